package com.rendalix.car.Tools;

import android.content.Context;

/**
 * 读取assets目录下的json数据文件 (the same reader as AppJsonFileReader, as an instance)
 */
public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {
        return AppJsonFileReader.getJson(context, fileName);
    }
}
