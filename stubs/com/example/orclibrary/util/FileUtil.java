// Stand-in for the original project's local module "orclibrary" (camera/OCR), written for this app.
package com.example.orclibrary.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /** The file under the app's files directory where a photo named fileName is kept. */
    public static File getSaveFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName);
    }
}
