package com.rendalix.car.public_welfare_message.public_welfare_message_news

import com.google.gson.annotations.Expose

/*
* 单个评论-实体
*/
data class Comment(var id: Int, var news_id: Int, var user_id: Int, var love: Int, var avator: String,
                   var nickname: String, var is_love: Int, var is_old: Int, var add_time: Long, var content: String,
                   @Expose var likeOrNot: Int =0, @Expose var isLikeFocus:Boolean = false )
