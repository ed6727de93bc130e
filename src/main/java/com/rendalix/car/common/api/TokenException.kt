package com.rendalix.car.common.api

/**
 * The server refused the request's token.
 */
class TokenException(message: String) : RuntimeException(message)
