package com.rendalix.car.receiver

/**
 * Asks the screens that keep locating to stop.
 */
class StopLocationEvent
