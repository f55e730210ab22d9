package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valvanor.ccplus.widget.CustomPopupWindow;

/**
 * 对话框工具类：一个实例管理一个加载框
 */
public class DialogUtil {

    private final Context context;
    private ProgressDialog loadingDialog;

    public DialogUtil(Context context) {
        this.context = context;
    }

    public void showLoading(int resId) {
        showLoading(context.getString(resId));
    }

    /**
     * Shows the loading dialog with the message; a dialog already showing just gets the new
     * message.
     */
    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.setMessage(message);
        if (!(context instanceof Activity && ((Activity) context).isFinishing()) && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A message with 确定 and 取消; onConfirm runs for 确定, 取消 only closes the dialog.
     */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener onConfirm) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", onConfirm)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * A full-screen, focusable popup of contentView over a transparent background. menuView is the
     * menu inside it: it takes the taps that hit no menu entry, so they do not reach the
     * background behind the menu.
     */
    public static CustomPopupWindow createPopup(Activity activity, View contentView, LinearLayout menuView) {
        CustomPopupWindow popup = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(true);
        menuView.setClickable(true);
        return popup;
    }
}
