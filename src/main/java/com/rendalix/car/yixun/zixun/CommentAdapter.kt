/*
 * Fills one list row per comment with the author name, formatted post time, like count, like icon,
 * text and avatar. Clicks on the like icon are registered as child clicks, so the screen that owns
 * the list handles liking, not this adapter.
 */
package com.rendalix.car.yixun.zixun

import com.rendalix.car.public_welfare_message.public_welfare_message_news.Comment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rendalix.car.R
import com.rendalix.car.common.utils.DateUtil
import com.rendalix.car.common.utils.ImageUtil

class CommentAdapter(layoutResId: Int, data: List<Comment>): BaseQuickAdapter<Comment, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Comment) {
        helper.setText(R.id.commentAuthorName,item.nickname)
        // The post time fills the view named for association, formatted from the Long add_time.
        helper.setText(R.id.commentAuthorAssociation, DateUtil.changeLongToYYYYMMDDHHmm(item.add_time))
        // love is the displayed count; is_love below only chooses the icon.
        helper.setText(R.id.commentLikeNums,item.love.toString())

        // Only is_love of exactly 1 (the user liked it) shows the checked icon; any other value
        // shows the plain one.
        if(item.is_love == 1){
            ImageUtil.setImage(R.mipmap.good_checked,helper.getView(R.id.newsDetailCommentLike))
        }else{
            ImageUtil.setImage(R.mipmap.good,helper.getView(R.id.newsDetailCommentLike))
        }
        helper.setText(R.id.commentContent,item.content)
        // Short avatar values are treated as missing
        if(item.avator.length>9){
            ImageUtil.setImage(item.avator,helper.getView(R.id.commentAuthorIv))
        }else{
            ImageUtil.setImage(R.mipmap.icon_default_avator,helper.getView(R.id.commentAuthorIv))
        }
        // Registered on each bind, so every recycled row reports clicks on its like icon.
        helper.addOnClickListener(R.id.newsDetailCommentLike)

    }
}
