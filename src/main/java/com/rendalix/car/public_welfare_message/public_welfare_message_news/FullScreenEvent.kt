package com.rendalix.car.public_welfare_message.public_welfare_message_news

/**
 * Sent by MyJzvdStd: type 1 when a video goes full screen, type 2 when it comes back.
 */
class FullScreenEvent(val type: Int)
