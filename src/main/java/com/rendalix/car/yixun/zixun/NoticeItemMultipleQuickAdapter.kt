/*
 * Binds a mixed news list in which each item's view type picks a text, image or video layout. init
 * registers the three layouts. convert then fills the views of the matching layout from
 * item.noticeItem. Every type shows title, source and add_time. Image items also show the first
 * thumb, and video items set up the player with the first video and thumb. Each layout's top
 * marker view is hidden on every bind.
 */
package com.rendalix.car.yixun.zixun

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

//内容项-Multiple
class NoticeItemMultipleQuickAdapter(data: MutableList<NoticeItemMultiple>):
    BaseMultiItemQuickAdapter<NoticeItemMultiple, BaseViewHolder>(data){

    // 0: image, 1: video, 2: text
    init {
        // Each type is registered with its layout here because convert picks its branch from
        // helper.itemViewType.
        addItemType(NoticeItemMultiple.TEXT, R.layout.item_information_news_type_text)
        addItemType(NoticeItemMultiple.IMAGE, R.layout.item_information_news_type_image)
        addItemType(NoticeItemMultiple.VIDEO, R.layout.item_information_news_type_video)
    }

    /**
     * item is nullable in the signature, but each branch asserts it with !!, so a null item
     * throws. A view type other than the three constants binds nothing.
     */
    override fun convert(helper: BaseViewHolder, item: NoticeItemMultiple?) {
        when (helper.itemViewType) {
            NoticeItemMultiple.IMAGE -> {
                helper.getView<TextView>(R.id.findnews_image_top).visibility = View.GONE
                item!!.let {
                    helper.setText(R.id.findnews_image_title, it.noticeItem.title)
                    helper.setText(R.id.findnews_image_author,it.noticeItem.source)
                    helper.setText(R.id.findnews_image_date, it.noticeItem.add_time)
                    // With no thumbs the launcher icon is shown; only the first thumb is used.
                    if (it.noticeItem.thumbs.size > 0) {
                        val url = it.noticeItem.thumbs[0]
                        // A URL must be longer than 10 characters to load. An 11-character URL is
                        // loaded, while a 10-character one shows the launcher icon.
                        if (url.length > 10) {
                            ImageUtil.setImage(it.noticeItem.thumbs[0], helper.getView<ImageView>(R.id.findnews_image_iv))
                        }else helper.setImageResource(R.id.findnews_image_iv, R.mipmap.icon_launcher)
                    } else helper.setImageResource(R.id.findnews_image_iv, R.mipmap.icon_launcher)

                }
            }
            NoticeItemMultiple.VIDEO -> {
                helper.getView<TextView>(R.id.findnews_video_top).visibility = View.GONE
                item!!.let {
                    helper.setText(R.id.findnews_title_video, it.noticeItem.title)
                    helper.setText(R.id.findnews_video_author,it.noticeItem.source)
                    helper.setText(R.id.findnews_video_date, it.noticeItem.add_time)

                    val videoController = helper.getView<JzvdStd>(R.id.jzvdStd)
                    // With no videos, both the cover and the player setup are skipped.
                    if (it.noticeItem.videos.size > 0) {
                        if (it.noticeItem.thumbs.size > 0) {
                            val thumb = it.noticeItem.thumbs[0]
                            videoController.thumbImageView.scaleType = ImageView.ScaleType.FIT_XY
                            ImageUtil.setImage(thumb, videoController.thumbImageView)
                        }else {
                            videoController.thumbImageView.scaleType = ImageView.ScaleType.FIT_XY
                            // With no thumb, the launcher icon becomes the player's cover,
                            // stretched with FIT_XY.
                            ImageUtil.setImage(R.mipmap.icon_launcher, videoController.thumbImageView)
                        }
                        // This is a static call on Jzvd, so the display type is set for all
                        // players, not only this one.
                        Jzvd.setVideoImageDisplayType(2)
                        val url = it.noticeItem.videos[0]
                        // As with images, the player is set up only for a URL longer than 10
                        // characters.
                        if (url.length > 10) {
                            videoController.setUp(url, it.noticeItem.title, Jzvd.SCREEN_NORMAL)
                            // Saved progress for this URL is cleared, so playback from the list
                            // starts at the beginning.
                            Jzvd.clearSavedProgress(helper.itemView.context, url)
                        }

                    }
                }
            }
            // Text items show only title, source and date, with no media.
            NoticeItemMultiple.TEXT -> {
                helper.getView<TextView>(R.id.findnews_text_top).visibility = View.GONE
                item!!.let {
                    helper.setText(R.id.findnews_text_title, it.noticeItem.title)
                    helper.setText(R.id.findnews_text_author,it.noticeItem.source)
                    helper.setText(R.id.findnews_text_date, it.noticeItem.add_time)
                }
            }
        }
    }

}
