package com.rendalix.car.Tools;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 文件上传: posts one file as the multipart field "file"; blocking, call it off the main thread.
 */
public class UploadUtil {

    /**
     * The response body, or null when the file is missing, the request fails or the server answers
     * with an error status.
     */
    public static String uploadFile(File file, String requestURL) {
        if (file == null || !file.exists()) {
            return null;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        return MCHTTPRequest.execute(requestURL, body);
    }
}
