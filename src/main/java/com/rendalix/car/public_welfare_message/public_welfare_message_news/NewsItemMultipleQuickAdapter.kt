/*
 * Binds news rows in a list. The init block maps each of the three type constants to a layout, and
 * convert fills that layout's pin badge, title, source and date from the wrapped news. It then
 * loads a thumbnail for image rows or sets up a video player for video rows.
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

class NewsItemMultipleQuickAdapter(data: MutableList<NewsItemMultiple>) :
    BaseMultiItemQuickAdapter<NewsItemMultiple, BaseViewHolder>(data) {

    init {
        addItemType(NewsItemMultiple.TEXT, R.layout.item_information_news_type_text)
        addItemType(NewsItemMultiple.IMAGE, R.layout.item_information_news_type_image)
        addItemType(NewsItemMultiple.VIDEO, R.layout.item_information_news_type_video)
    }

    /**
     * Shows the pin label only when top is exactly 1; any other value, including the default 0,
     * hides it with GONE so it takes no space.
     */
    private fun setTopText(textView: TextView, topInt: Int){
        if (topInt==1) textView.visibility=View.VISIBLE
        else textView.visibility=View.GONE
    }

    /**
     * Dispatches on the holder's view type, which the base adapter takes from getItemType; each
     * branch sets the pin, title, source and date of its own layout's view ids.
     */
    override fun convert(helper: BaseViewHolder?, item: NewsItemMultiple?) {
        when (helper!!.itemViewType) {

            NewsItemMultiple.TEXT -> {
                setTopText(helper.getView<TextView>(R.id.findnews_text_top), item!!.newsLstBean.top)
                helper.setText(R.id.findnews_text_title, item.newsLstBean.title)
                helper.setText(R.id.findnews_text_author, item.newsLstBean.source )
                helper.setText(R.id.findnews_text_date, item.newsLstBean.add_time)
            }

            NewsItemMultiple.IMAGE -> {
                setTopText(helper.getView<TextView>(R.id.findnews_image_top), item!!.newsLstBean.top)
                helper.setText(R.id.findnews_image_title, item.newsLstBean.title)
                helper.setText(R.id.findnews_image_author, item.newsLstBean.source)
                helper.setText(R.id.findnews_image_date, item.newsLstBean.add_time)

                // Only the first thumb is used. An empty list, or a thumb of 10 characters or
                // fewer, shows the launcher icon instead.
                if (item.newsLstBean.thumbs.size>0 && item.newsLstBean.thumbs[0].length>10) ImageUtil.setImage(item.newsLstBean.thumbs[0], helper.getView(R.id.findnews_image_iv))
                else helper.setImageResource(R.id.findnews_image_iv, R.mipmap.icon_launcher)



            }

            NewsItemMultiple.VIDEO -> {
                setTopText(helper.getView<TextView>(R.id.findnews_video_top), item!!.newsLstBean.top)
                helper.setText(R.id.findnews_title_video, item.newsLstBean.title)
                helper.setText(R.id.findnews_video_author, item.newsLstBean.source)
                helper.setText(R.id.findnews_video_date, item.newsLstBean.add_time)
                val jzvdStd = helper.getView<JzvdStd>(R.id.jzvdStd)

                // With no video URL the player is left as it is; with at least one, the first
                // thumb, or the launcher icon when there are no thumbs, becomes the stretched
                // cover.
                if (item.newsLstBean.videos.size > 0) {
                    if (item.newsLstBean.thumbs.size > 0) {
                        jzvdStd.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY)
                        ImageUtil.setImage(item.newsLstBean.thumbs[0], jzvdStd.thumbImageView)
                    } else {
                        jzvdStd.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY)
                        ImageUtil.setImage(R.mipmap.icon_launcher, jzvdStd.thumbImageView)
                    }
                    Jzvd.setVideoImageDisplayType(2)
                    val url = item.newsLstBean.videos[0]
                    // Only the first video URL is used, and only when it is longer than 10
                    // characters, like the thumb check above; a 10-character URL leaves the player
                    // unset.
                    if (url.length > 10) {
                        jzvdStd.setUp(url, item.newsLstBean.title, Jzvd.SCREEN_NORMAL)
                        // Clears any saved playback position for this URL after setUp, so the row
                        // starts from the beginning rather than resuming.
                        Jzvd.clearSavedProgress(helper.itemView.context, url)
                    }
                }
            }
        }
    }
}
