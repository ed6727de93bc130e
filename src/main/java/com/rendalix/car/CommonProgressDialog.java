package com.rendalix.car;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度对话框: the progress dialog SplashActivity shows while the new APK downloads.
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
    }
}
