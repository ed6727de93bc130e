package com.rendalix.car.Tools;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框: one loading dialog at a time.
 */
public class MCDialogUtils {
    private static Dialog mDialog;

    /**
     * Shows a loading dialog with the message and keeps it for closeDialog.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        closeDialog();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        mDialog = dialog;
        return dialog;
    }

    /**
     * Closes the loading dialog, from any thread.
     */
    public static void closeDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
