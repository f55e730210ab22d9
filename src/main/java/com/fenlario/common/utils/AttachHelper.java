/*
 * Maps attachment file names to icon drawables and MIME types, builds attachment lists from paired
 * comma-separated name and URL strings, and opens a local file in an app that can view it.
 * buildAttachList uses the icon lookup for each name. openFile uses getMimeType to decide whether
 * an extension can be opened at all. Both lookups cover the same extensions except .rar, which
 * gets its own icon but no MIME type, so opening a .rar file shows the unsupported message.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenlario.activity.PluginInstallActivity;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.ToastUtil;

import java.io.File;
import java.util.List;

public class AttachHelper {
    /**
     * Matching is by case-sensitive suffix, so "A.DOC" gets the unsupported icon, and so do null
     * and empty names.
     */
    public static int getFileIconRes(String fileName) {
        int resId = R.drawable.image_not_support;
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                resId = R.drawable.image_word;
            } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                resId = R.drawable.image_excel;
            } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
                resId = R.drawable.image_ppt;
            } else if (fileName.endsWith(".pdf")) {
                resId = R.drawable.image_pdf;
            } else if (fileName.endsWith(".txt")) {
                resId = R.drawable.image_txt;
            } else if (fileName.endsWith(".rar")) {
                resId = R.drawable.image_rar;
            }
        }

        return resId;
    }

    public static Group<Attach> buildAttachList(String fileNames, String fileUrls) {
        Group<Attach> attachList = new Group<>();
        if (!TextUtils.isEmpty(fileNames)) {
            // Names and URLs are paired by position, so the i-th name gets the i-th URL; with no
            // URL string the array holds only nulls and each Attach gets a null URL.
            String[] files = fileNames.split(",");
            String[] urls;

            if (!TextUtils.isEmpty(fileUrls)) {
                urls = fileUrls.split(",");
            } else {
                urls = new String[files.length];
            }

            for (int i = 0; i < files.length; i++) {
                int iconRes = getFileIconRes(files[i]);
                Attach attach = new Attach(null, iconRes, urls[i], files[i], null);
                attachList.add(attach);
            }
        }

        return attachList;
    }

    public static void openFile(Context context, String filePath) {
        // This literal matches the value HttpFileLoader's download returns on
        // FileNotFoundException, so it is checked before any extension lookup.
        if ("file_not_found".equals(filePath)) {
            ToastUtil.showToastRes(context, R.string.file_not_found, Toast.LENGTH_SHORT);
            return;
        }
        String type = getMimeType(filePath);
        // An empty type means getMimeType does not know the extension, for example "a.rar" or
        // "a.jpg".
        if (type.length() == 0) {
            ToastUtil.showToastRes(context, R.string.file_not_support, Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = FileUtil.getOpenFileIntent(context, new File(filePath), type);
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() > 0) {
            // 只有QQ浏览器能打开时，转到插件安装页
            if (activities.size() == 1 && "com.tencent.mtt".equals(activities.get(0).activityInfo.packageName)) {
                intent = new Intent(context, PluginInstallActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            context.startActivity(intent);
        } else {
            // No app handles the type, so the user is sent to the plugin install screen instead;
            // if that screen fails to start, the error is only logged.
            try {
                intent = new Intent(context, PluginInstallActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String getMimeType(String filePath) {
        String type = "";
        if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {
            type = "application/msword";
        } else if (filePath.endsWith(".xls") || filePath.endsWith(".xlsx")) {
            type = "application/vnd.ms-excel";
        } else if (filePath.endsWith(".ppt") || filePath.endsWith(".pptx")) {
            type = "application/vnd.ms-powerpoint";
        } else if (filePath.endsWith(".pdf")) {
            type = "application/pdf";
        } else if (filePath.endsWith(".txt")) {
            type = "text/plain";
        }

        return type;
    }
}
