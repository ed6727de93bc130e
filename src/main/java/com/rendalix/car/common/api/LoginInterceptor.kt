/*
 * Adds the stored token and account id as headers, plus one Cookie header per entry of
 * MyApplication.cookie, to every outgoing request before it proceeds.
 */
package com.rendalix.car.common.api

import com.wellafen.love.utils.SPUtils
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication
import java.io.IOException
import okhttp3.Interceptor

class LoginInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val builder = chain.request().newBuilder()
        // When nothing is stored, the empty default is still sent, so the header is always
        // present.
        val token = SPUtils.get(MyApplication.application, Contacts.SP_TOKEN, "") as String
        builder.addHeader("token", token)
        val account = SPUtils.get(MyApplication.application, Contacts.SP_ACCOUNT_ID, "") as String
        builder.addHeader("account", account)

        // An empty collection adds no Cookie header.
        for (item in MyApplication.cookie) {
            builder.addHeader("Cookie", item)
        }

        return chain.proceed(builder.build())
    }


}
