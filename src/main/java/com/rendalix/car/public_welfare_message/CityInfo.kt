package com.rendalix.car.public_welfare_message

/**
 * The city part of a weather reply. Nothing reads its fields, so none are declared.
 */
class CityInfo
