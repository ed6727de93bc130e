/*
 * Binds news rows of three kinds (text, single image and video), each tied in init to its own
 * layout, and convert fills the views of the row's kind from the item's newsLstBean. All three
 * kinds toggle a top marker and set title, source and add_time. Image rows also load the first
 * thumbnail, and video rows set up the JzvdStd player from the first video URL with the first
 * thumbnail as cover.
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

/*
资讯页面  列表多类型 itemAdapter
 */
class NewsItemMultipleQuickAdapter constructor(data: List<NewsItemMultiple>) :
    BaseMultiItemQuickAdapter<NewsItemMultiple, BaseViewHolder>(data) {


    /**
     * Each type constant needs its layout registered here before rows of that type are created,
     * because the base adapter picks the layout by the item's type.
     */
    init {
        //图文
        addItemType(NewsItemMultiple.TEXT, R.layout.item_information_news_type_text)
        //单图
        addItemType(NewsItemMultiple.IMAGE, R.layout.item_information_news_type_image)
        //视频
        addItemType(NewsItemMultiple.VIDEO, R.layout.item_information_news_type_video)

    }

    /**
     * 设置置顶的textView
     */
    private fun setTopText(textView: TextView, topInt: Int) {
        // Only a value of exactly 1 shows the marker; any other value hides it. The else branch
        // matters because rows are reused, and a recycled row would otherwise keep a visible
        // marker.
        if (topInt == 1) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    /**
     * Every branch dereferences the nullable item with !!, so a null item throws. A view type
     * other than the three registered ones binds nothing.
     */
    override fun convert(helper: BaseViewHolder, item: NewsItemMultiple?) {
        when (helper.itemViewType) {
            //文字item
            NewsItemMultiple.TEXT -> {
                setTopText(helper.getView(R.id.findnews_text_top), item!!.newsLstBean.top)
                helper.setText(R.id.findnews_text_title, item.newsLstBean.title)//标题
                helper.setText(
                    R.id.findnews_text_author, item.newsLstBean.source
                )//作者
                helper.setText(R.id.findnews_text_date, item.newsLstBean.add_time)//时间
            }

            //图片item
            NewsItemMultiple.IMAGE -> {
                setTopText(helper.getView(R.id.findnews_image_top), item!!.newsLstBean.top)
                helper.setText(R.id.findnews_image_title, item.newsLstBean.title)//标题
                helper.setText(
                    R.id.findnews_image_author, item.newsLstBean.source
                )//作者
                helper.setText(R.id.findnews_image_date, item.newsLstBean.add_time)//时间

                // With no thumbnails the image view is not touched. A first URL longer than 10
                // characters is loaded, while a 5-character one falls back to the launcher icon.
                if (item.newsLstBean.thumbs.size > 0) {
                    if (item.newsLstBean.thumbs.get(0).length > 10) {
                        ImageUtil.setImage(
                            item.newsLstBean.thumbs.get(0),
                            helper.getView(R.id.findnews_image_iv)
                        )
                    } else {
                        helper.setImageResource(
                            R.id.findnews_image_iv,
                            R.mipmap.icon_launcher
                        )
                    }
                }

            }

            //视频item
            NewsItemMultiple.VIDEO -> {
                setTopText(helper.getView(R.id.findnews_video_top), item!!.newsLstBean.top)
                //----------------------------------------------------------------------------
                // 设定视频的imageView
                var jzvdStd: JzvdStd = helper.getView(R.id.jzvdStd)
                helper.setText(R.id.findnews_title_video, item.newsLstBean.title)
                helper.setText(R.id.findnews_video_author, item.newsLstBean.source)
                helper.setText(R.id.findnews_video_date, item.newsLstBean.add_time)
                //视频封面
                if (item.newsLstBean.videos.size > 0) {
                    if (item.newsLstBean.thumbs.size > 0) {
                        (jzvdStd.thumbImageView)!!.scaleType =
                            ImageView.ScaleType.FIT_XY;
                        ImageUtil.setImage(
                            (item.newsLstBean.thumbs.get(0)),
                            jzvdStd.thumbImageView
                        )
                    } else {
                        (jzvdStd.thumbImageView)!!.scaleType =
                            ImageView.ScaleType.FIT_XY;
                        ImageUtil.setImage(
                            R.mipmap.icon_launcher,
                            jzvdStd.thumbImageView
                        )
                    }
                    Jzvd.setVideoImageDisplayType(2)
                    var url: String = item.newsLstBean.videos.get(0)
                    // A URL of 10 characters or fewer leaves the player without a data source.
                    if (url.length > 10) {
                        jzvdStd.setUp(url, item.newsLstBean.title, Jzvd.SCREEN_NORMAL)
                        // Dropping any stored position for this URL makes the row start playing
                        // from the beginning.
                        Jzvd.clearSavedProgress(helper.itemView.context, url)
                    }
                }
            }
        }


    }
}
