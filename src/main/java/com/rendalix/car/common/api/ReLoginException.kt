package com.rendalix.car.common.api

/**
 * The session has ended and the user must log in again.
 */
class ReLoginException(message: String) : RuntimeException(message)
