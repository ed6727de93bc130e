/*
 * Binds each Comment to a list row: author nickname, add_time through DateUtil, like count, a like
 * icon picked by is_love, content text and avatar. The like icon is registered as a child click
 * target, so taps on it reach the adapter's child-click listener instead of the row's item click.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_news

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rendalix.car.R
import com.rendalix.car.common.utils.DateUtil
import com.rendalix.car.common.utils.ImageUtil

class CommentAdapter(layoutResId: Int, data: MutableList<Comment>?) : BaseQuickAdapter<Comment, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Comment) {
        helper.setText(R.id.commentAuthorName, item.nickname)
        helper.setText(R.id.commentAuthorAssociation, DateUtil.changeLongToYYYYMMDDHHmm(item.add_time))
        // Concatenating with an empty string makes the count a CharSequence; a bare Int would be
        // taken as a string resource id.
        helper.setText(R.id.commentLikeNums,""+item.love)
        // The icon shows whether the user liked the comment, not how many did.
        if( item.is_love ==1){
            ImageUtil.setImage(R.mipmap.good_checked,helper.getView(R.id.newsDetailCommentLike))

        }else{
            ImageUtil.setImage(R.mipmap.good,helper.getView(R.id.newsDetailCommentLike))

        }


        helper.setText(R.id.commentContent, item.content)
        // Short values are treated as missing avatars
        if(item.avator.length>9){
            ImageUtil.setImage(item.avator,helper.getView(R.id.commentAuthorIv))
        }else{
            ImageUtil.setImage(R.mipmap.icon_default_avator,helper.getView(R.id.commentAuthorIv))
        }
        // Has to be re-registered on every bind, because the holder is recycled across items.
        helper.addOnClickListener(R.id.newsDetailCommentLike)
    }
}
