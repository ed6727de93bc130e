package com.rendalix.car.public_welfare_message

/**
 * The forecast part of a weather reply. Nothing reads its fields, so none are declared.
 */
class DataResult
