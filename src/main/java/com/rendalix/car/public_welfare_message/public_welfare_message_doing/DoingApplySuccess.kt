/*
 * Holds one mutable URL string; the generated data class methods compare and copy instances by it.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

data class DoingApplySuccess(
    var url:String
)
