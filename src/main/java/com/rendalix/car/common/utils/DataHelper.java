/*
 * Converts data between forms. It reads an asset file into a UTF-8 string, and it turns a List
 * into a Base64 string of its Java-serialized bytes and back again. listToString and StringToList
 * are inverses, so a string from one can be passed to the other as long as the list's elements are
 * serializable.
 */
package com.rendalix.car.common.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

/**
 * Data format conversion
 */
public class DataHelper {
    public static String getStringFromAssert(Context context, String path) {
        // The result stays empty if the asset cannot be opened or read, because the exception is
        // only printed.
        String json = "";
        try {
            InputStream is = context.getResources().getAssets().open(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            json = new String(buffer, 0, buffer.length, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String listToString(List<?> list) throws IOException {
        String list2String;
        ByteArrayOutputStream byteArrayOutputStream = new
                ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                byteArrayOutputStream);
        objectOutputStream.writeObject(list);
        // Encoded with the same DEFAULT flag that StringToList decodes with, which keeps the two
        // methods compatible.
        list2String = new String(Base64.encode(byteArrayOutputStream
                .toByteArray(), Base64.DEFAULT));
        objectOutputStream.close();
        return list2String;
    }

    public static List<?> StringToList(String listString) throws StreamCorruptedException,
            IOException, ClassNotFoundException {
        List<?> list;
        byte[] bytes = Base64.decode(listString.getBytes(),
                Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new
                ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        // The cast does not check element types; a string that does not hold a serialized List
        // throws ClassCastException here.
        list = (List<?>) objectInputStream.readObject();
        objectInputStream.close();
        return list;
    }

}
