package com.rendalix.car.common.event

/**
 * 重新登陆事件
 */
class ReLoginEvent()
