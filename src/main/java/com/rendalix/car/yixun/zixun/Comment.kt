/*
 * Holds one news comment with author, post time and like state; the two @Expose fields default to
 * unliked and unfocused.
 */
package com.rendalix.car.yixun.zixun

import com.google.gson.annotations.Expose

data class Comment(var id:Int,var news_id:Int
                   ,var user_id:Int,var love:Int
                   ,var avator:String,var nickname:String
                   ,var is_love:Int,var is_old:Int,var add_time:Long,var content:String,@Expose var likeOrNot:Int=0,
                   @Expose var isLikeFocus:Boolean=false)
