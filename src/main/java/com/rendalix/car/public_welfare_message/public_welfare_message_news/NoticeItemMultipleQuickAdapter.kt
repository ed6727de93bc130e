/*
 * Binds notice list rows of three kinds, text, image and video, each with its own layout
 * registered in init. BaseMultiItemQuickAdapter picks the layout from each item's type and then
 * calls convert. Every kind hides its top marker and fills in title, source and date. Image rows
 * then load a thumbnail, and video rows set up an embedded player.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_news

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rendalix.car.R
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.home.NoticeItemMultiple

class NoticeItemMultipleQuickAdapter(data: MutableList<NoticeItemMultiple>) : BaseMultiItemQuickAdapter<NoticeItemMultiple,BaseViewHolder>(data) {

    init {

        // item types: 2 = text, 0 = image, 1 = video
        addItemType(NoticeItemMultiple.TEXT, R.layout.item_information_news_type_text)
        addItemType(NoticeItemMultiple.IMAGE, R.layout.item_information_news_type_image)
        addItemType(NoticeItemMultiple.VIDEO, R.layout.item_information_news_type_video)

    }

    override fun convert(helper: BaseViewHolder?, item: NoticeItemMultiple?) {
        // The branch follows the holder's view type, which comes from the item type registered in
        // init, so each branch looks up ids from its own layout only.
        when (helper!!.itemViewType) {
            NoticeItemMultiple.TEXT -> {
                // The top marker view is hidden for every text row.
                helper.getView<TextView>(R.id.findnews_text_top).visibility = View.GONE

                helper.setText(R.id.findnews_text_title, item!!.noticeItem.title)
                helper.setText(R.id.findnews_text_author, item.noticeItem.source)
                // add_time is shown as delivered, while the detail screen formats its time through
                // DateUtil.
                helper.setText(R.id.findnews_text_date, item.noticeItem.add_time)
            }

            NoticeItemMultiple.IMAGE -> {
                // The top marker view is hidden for every image row.
                helper.getView<TextView>(R.id.findnews_image_top).visibility = View.GONE

                helper.setText(R.id.findnews_image_title, item!!.noticeItem.title)
                helper.setText(R.id.findnews_image_author, item.noticeItem.source)
                helper.setText(R.id.findnews_image_date, item.noticeItem.add_time)

                // Only the first thumb is used. A URL of 10 characters or fewer shows the launcher
                // icon instead, as do no thumbs.
                if (item.noticeItem.thumbs.size > 0) {
                    val url= item.noticeItem.thumbs[0]
                    if(url.length>10){
                        ImageUtil.setImage(item.noticeItem.thumbs[0], helper.getView(R.id.findnews_image_iv))
                    }else{
                        helper.setImageResource(R.id.findnews_image_iv, R.mipmap.icon_launcher)
                    }
                } else helper.setImageResource(R.id.findnews_image_iv, R.mipmap.icon_launcher)
            }

            NoticeItemMultiple.VIDEO -> {
                // The top marker view is hidden for every video row.
                helper.getView<TextView>(R.id.findnews_video_top).visibility = View.GONE

                helper.setText(R.id.findnews_title_video, item!!.noticeItem.title)
                helper.setText(R.id.findnews_video_author, item.noticeItem.source)
                helper.setText(R.id.findnews_video_date, item.noticeItem.add_time)

                val jzvdStd = helper.getView<JzvdStd>(R.id.jzvdStd)

                // Player setup runs only when the item has at least one video. The cover is the
                // first thumb if there is one, otherwise the launcher icon, and both are stretched
                // with FIT_XY.
                if (item.noticeItem.videos.size > 0) {
                    if(item.noticeItem.thumbs.size > 0){
                        val imgUrl = item.noticeItem.thumbs[0]
                        jzvdStd.thumbImageView.scaleType = ImageView.ScaleType.FIT_XY
                        ImageUtil.setImage(imgUrl, jzvdStd.thumbImageView)
                    }else{
                        jzvdStd.thumbImageView.scaleType = ImageView.ScaleType.FIT_XY
                        ImageUtil.setImage(R.mipmap.icon_launcher, jzvdStd.thumbImageView)
                    }
                    // setVideoImageDisplayType is static on Jzvd, so the value applies to every
                    // player, not only this row.
                    Jzvd.setVideoImageDisplayType(2)
                    val videoUrl = item.noticeItem.videos[0]
                    // As with image thumbs, a video URL of 10 characters or fewer is skipped and
                    // the player is left without setUp.
                    if(videoUrl.length>10){
                        jzvdStd.setUp(videoUrl, item.noticeItem.title, Jzvd.SCREEN_NORMAL)
                        // Saved progress for this URL is cleared right after setUp, so the row
                        // starts from the beginning when played.
                        Jzvd.clearSavedProgress(helper.itemView.context, videoUrl)
                    }
                }
            }
        }
    }
}
