/*
 * Reads the archive twice: a first pass sums the entries' sizes for the percentage, and a second
 * writes each file below the output folder, publishing progress as bytes are copied. Progress and
 * the outcome reach the screen only when the context is a SplashActivity. Success hands on through
 * closProgress; failure shows FILE_UPDATA_ERROR and finishes the screen.
 */
package com.rendalix.car.Tools;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rendalix.car.R;
import com.rendalix.car.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压资源包: unpacks the zip file into the output folder (replaceAll: files already there are
 * overwritten, else kept). Started by SplashActivity, whose progress bar shows the unzip progress;
 * once done it goes on through closProgress, and on a failure it says so and closes.
 */
public class ZipExtractorTask extends AsyncTask<Void, Integer, Boolean> {
    private final File mInput;
    private final File mOutput;
    private final Context mContext;
    private final boolean mReplaceAll;

    public ZipExtractorTask(String in, String out, Context context, boolean replaceAll) {
        mInput = new File(in);
        mOutput = new File(out);
        mContext = context;
        mReplaceAll = replaceAll;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            ZipFile zip = new ZipFile(mInput);
            try {
                long total = 0;
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    // getSize is -1 when the size is unknown, so such an entry counts as 0; if
                    // every size is unknown the total stays 0 and no progress is published.
                    total += Math.max(0, e.nextElement().getSize());
                }
                long done = 0;
                byte[] buff = new byte[8192];
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();
                    File file = new File(mOutput, entry.getName());
                    if (entry.isDirectory()) {
                        // Directory entries only create their folder and add nothing to the
                        // progress.
                        file.mkdirs();
                        continue;
                    }
                    // Without replaceAll an existing file is left as it is, and its bytes are not
                    // counted in done.
                    if (file.exists() && !mReplaceAll) {
                        continue;
                    }
                    // An entry can name a file inside folders that have no entry of their own, so
                    // the parents are created first.
                    file.getParentFile().mkdirs();
                    InputStream is = zip.getInputStream(entry);
                    OutputStream os = new FileOutputStream(file);
                    int len;
                    while ((len = is.read(buff)) != -1) {
                        os.write(buff, 0, len);
                        done += len;
                        if (total > 0) {
                            // With 40,000 of 160,000 bytes written this publishes 25; the long
                            // product avoids overflow.
                            publishProgress((int) (done * 100 / total));
                        }
                    }
                    os.close();
                    is.close();
                }
            } finally {
                // Closed on success and failure alike before the result is returned.
                zip.close();
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("解压资源文件", "错误 = " + e);
            // false carries any IO failure to onPostExecute, which then closes the screen.
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mContext instanceof SplashActivity) {
            ((SplashActivity) mContext).showProgress("解压", values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (!(mContext instanceof SplashActivity)) {
            return;
        }
        SplashActivity activity = (SplashActivity) mContext;
        if (ok) {
            activity.closProgress();
        } else {
            Toast.makeText(activity, R.string.FILE_UPDATA_ERROR, Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
