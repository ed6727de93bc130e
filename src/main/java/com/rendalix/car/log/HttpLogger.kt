package com.rendalix.car.log

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Writes OkHttp's request log lines to the app log.
 */
class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        LogUtil.l(message)
    }
}
