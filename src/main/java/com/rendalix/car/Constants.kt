/*
 * Declares one top-level string constant whose value equals its own name.
 */
package com.rendalix.car

const val SP_LOCATION_CITY = "SP_LOCATION_CITY"
