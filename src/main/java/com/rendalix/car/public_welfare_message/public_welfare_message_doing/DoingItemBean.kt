/*
 * Wraps the lst array of DoingItem records returned for one page.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

data class DoingItemBean(var lst: MutableList<DoingItem>)
