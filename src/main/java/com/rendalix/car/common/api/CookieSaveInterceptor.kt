/*
 * Stores every Set-Cookie header of each response in shared preferences under SP_COOKIE, and
 * passes the response on unchanged.
 */
package com.rendalix.car.common.api

import com.wellafen.love.utils.SPUtils
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication
import java.io.IOException
import okhttp3.Interceptor

class CookieSaveInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val originalResponse = chain.proceed(chain.request())

        // The set is written after each header is added, so the last write holds all headers; a
        // response without Set-Cookie leaves the stored value untouched.
        val list = HashSet<String>()
        if (!originalResponse.headers("Set-Cookie").isEmpty()) {
            for (header in originalResponse.headers("Set-Cookie")) {
                list.add(header)
                SPUtils.put(MyApplication.application, Contacts.SP_COOKIE, list)
            }
        }

        return originalResponse
    }


}
