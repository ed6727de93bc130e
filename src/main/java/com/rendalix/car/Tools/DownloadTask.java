/*
 * Runs one HTTP GET on the shared MCHTTPRequest client in the background and streams the body to a
 * fixed file. The task's pre, progress and post steps are forwarded to the listener on the main
 * thread. A failure comes back as a message string rather than as a thrown exception.
 */
package com.rendalix.car.Tools;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载安装包: downloads the URL to com.rendalix.car.apk in the external storage root, where
 * SplashActivity.installApk looks for it, and reports its progress in percent. The result is null on
 * success, else what went wrong.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {
    private DownloadListener mListener;

    public interface DownloadListener {
        void onPreExecute();

        void onProgressUpdate(Integer progress);

        void onPostExecute(String result);
    }

    /** The context is the screen that starts the download; the task needs nothing from it. */
    public DownloadTask(Context context) {
    }

    public void setDownloadListener(DownloadListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.onPreExecute();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        File apk = new File(Environment.getExternalStorageDirectory().getPath() + "/com.rendalix.car.apk");
        try {
            Response response = MCHTTPRequest.CLIENT.newCall(new Request.Builder().url(urls[0]).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    return "Server returned HTTP " + response.code();
                }
                // contentLength is -1 when the server gives no length, and progress is then never
                // published.
                long total = response.body().contentLength();
                InputStream is = response.body().byteStream();
                OutputStream os = new FileOutputStream(apk);
                try {
                    byte[] buff = new byte[4096];
                    long done = 0;
                    int len;
                    while ((len = is.read(buff)) != -1) {
                        // Checked once per 4 KB chunk, so a cancel stops the copy within one read.
                        if (isCancelled()) {
                            return "cancelled";
                        }
                        os.write(buff, 0, len);
                        done += len;
                        if (total > 0) {
                            // done * 100 is computed as a long so large files can't overflow it:
                            // 500,000 of 2,000,000 bytes gives 25.
                            publishProgress((int) (done * 100 / total));
                        }
                    }
                } finally {
                    // The nested finally blocks close the file and then the response on every
                    // return, including the early ones.
                    os.close();
                }
                return null;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            // Any exception from the request or the file ends here, and its text becomes the
            // result.
            LogUtil.e("DownloadTask", e.toString());
            return e.toString();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mListener != null) {
            mListener.onProgressUpdate(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (mListener != null) {
            mListener.onPostExecute(result);
        }
    }
}
