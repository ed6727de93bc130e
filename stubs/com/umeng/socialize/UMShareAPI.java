// Stand-in for the Umeng share SDK, written for this app. WeChat sign-in is not rebuilt:
// getPlatformInfo hands back, on the main looper, the account given by the system properties
// wx.openid, wx.unionid, wx.name, wx.gender, wx.iconurl, wx.country, wx.province and wx.city
// (each key only when set), or onError when wx.openid is not set.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static final String[] KEYS = {"openid", "unionid", "name", "gender", "iconurl", "country", "province", "city"};
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** Shares and sign-ins report straight to their listeners, so a result needs no handling. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> account = new HashMap<>();
        for (String key : KEYS) {
            String value = System.getProperty("wx." + key);
            if (value != null) account.put(key, value);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (account.get("openid") == null || account.get("openid").isEmpty()) {
                    listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("未登录微信账号"));
                } else {
                    listener.onComplete(platform, ACTION_GET_PROFILE, account);
                }
            }
        });
    }
}
