/*
 * Builds one shared Retrofit setup for the app's server. It parses JSON with Gson, returns RxJava2
 * Observables and sends requests through an OkHttp client that has a request-line logger plus
 * login and cookie interceptors. getInstance turns this setup into ApiService proxies.
 */
package com.rendalix.car.common.api

import com.rendalix.car.log.HttpLogger

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object Api {
    /**
     * 服务器地址; the system property api.base.url, when set, points the app at another server
     */
    var BaseUrl: String = System.getProperty("api.base.url", "http://carpool.example/")
    /**
     * The JvmName stops this getter from clashing on the JVM with getBaseUrl, the getter of
     * BaseUrl.
     */
    val baseUrl @JvmName("baseUrl") get() = BaseUrl


    /**
     * OkHttp构造体
     */
    private var client : OkHttpClient = OkHttpClient.Builder()
            .addNetworkInterceptor(getLoggingInterceptor())
            .addInterceptor(LoginInterceptor())
            .addInterceptor(CookieSaveInterceptor())
            .build()


    /**
     * Retrofit reads BaseUrl only once, here, so a later change to BaseUrl reaches getSharePath
     * but not the requests made through instance.
     */
    var instance: Retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(BaseUrl)
            .client(client)
            .build()

    /**
     * 获取日志拦截器对象
     */
    private fun getLoggingInterceptor(): HttpLoggingInterceptor {
        val logInterceptor = HttpLoggingInterceptor(HttpLogger())
        // 只记录请求行，避免密码等请求体内容进入日志
        logInterceptor.level = HttpLoggingInterceptor.Level.BASIC
        return logInterceptor
    }
    /**
     * 获取服务对象
     */
    fun getInstance(): ApiService {
        return instance.create(ApiService::class.java)
    }

    fun getSharePath(id :String): String {
        return "${BaseUrl}api/share_news?id=$id"
    }
}
