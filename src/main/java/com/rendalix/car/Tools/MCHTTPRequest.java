package com.rendalix.car.Tools;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求: blocking GET and form POST; call them off the main thread.
 */
public class MCHTTPRequest {
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * The response body, or null when the request fails or the server answers with an error status.
     */
    public String executeHttpGet(String url) {
        return execute(url, null);
    }

    /**
     * Posts the params as a form; the response body, or null as for executeHttpGet.
     */
    public String executeHttpPost(String url, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return execute(url, body.build());
    }

    /** GET without a body, POST with one. */
    static String execute(String url, RequestBody body) {
        try {
            Request.Builder request = new Request.Builder().url(url);
            if (body != null) {
                request.post(body);
            }
            Response response = CLIENT.newCall(request.build()).execute();
            try {
                if (!response.isSuccessful()) {
                    LogUtil.e("MCHTTPRequest", url + " -> " + response.code());
                    return null;
                }
                return response.body().string();
            } finally {
                response.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.e("MCHTTPRequest", url + " -> " + e);
            return null;
        }
    }
}
