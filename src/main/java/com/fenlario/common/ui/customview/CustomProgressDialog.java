package com.fenlario.common.ui.customview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's loading dialog: an indeterminate spinner that a touch outside does not close. The
 * caller sets the message and whether back cancels it.
 */
public class CustomProgressDialog {

    public static ProgressDialog create(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
