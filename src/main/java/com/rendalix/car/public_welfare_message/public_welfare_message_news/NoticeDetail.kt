/*
 * Holds one notice's detail as plain data, with generated equals, hashCode, copy and toString;
 * every field is mutable and non-null.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_news

data class NoticeDetail(
	var id: Int,
	var title: String,
	var thumbs: List<String>,
	var videos: List<String>,
	var sort: String,
	var content: String,
	var notice_type: Int,
	var editor: String,
	var love: Int,
	var look: Int,
	var add_time: Long,
	var source: String,
	var valid_start: Long,
	var valid_end: Long,
	var source_name: String
)
