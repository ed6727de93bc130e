/*
 * Reads a bundled asset file to text in one go, for the JSON data files.
 */
package com.rendalix.car.Tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets目录下的json数据文件
 */
public class AppJsonFileReader {

    /**
     * The whole asset file as UTF-8 text, or "" when it can't be read.
     */
    public static String getJson(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream is = context.getAssets().open(fileName);
            byte[] buff = new byte[4096];
            int len;
            // All bytes are gathered before decoding, so a multi-byte UTF-8 character split across
            // two reads stays whole.
            while ((len = is.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
