package com.rendalix.car.common.base

/**
 * Marks the view side (screens and fragments) that a presenter is attached to.
 */
interface BaseView
