/*
 * Shows one news detail. initData reads the notice_id extra and asks the presenter for that item.
 * The presenter then calls onNoticeDetailSuccess, which fills in the title, source, date, editor
 * line and rich-text body.
 */
package com.rendalix.car.yixun.zixun

import com.rendalix.car.public_welfare_message.public_welfare_message_news.NoticeDetail
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.DateUtil
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_notice_detail.*

//资讯详情
class NoticeDetailActivity : BaseActivity<NoticeDetailPresenter>(), View.OnClickListener {

    // Starts as "0" and is replaced from the intent in initData before any request is made.
    private var noticeId :String = "0"

    override fun setPresenter(): NoticeDetailPresenter {
        return NoticeDetailPresenter()
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
    }

    override fun initData() {
        noticeDetailToolbar.setLeftButtonOnClickListener(this)
        noticeId = intent.getStringExtra("notice_id")


        // Passing true asks the observer to show loading while this request runs.
        mPresenter.requestNoticeDetail(noticeId, true)
    }

    /**
     * OnClickListener
     * @param v View
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {

        }
    }

    fun onNoticeDetailSuccess(data: NoticeDetail) {
        noticeDetailTitle.text = data.title
        noticeDetailAuthor.text = data.source
        noticeDetailTime.text = DateUtil.changeLongToYYYYMMDD(data.add_time)
        // When there is no editor, the editor label is hidden rather than showing only the prefix.
        if (data.editor.isEmpty()) {
            noticeDetailEditorName.visibility = View.GONE
        }else noticeDetailEditorName.text = "责任编辑:${data.editor}"
        // The cache directory is set before RichText.from, so images in the body have a place to
        // be cached.
        RichText.initCacheDir(this)
        // Content is parsed as rich text into noticeDetailContent. Images are scaled with
        // center_inside, and taps on them do nothing.
        RichText.from(data.content)
            .imageClick { _,_ ->
            }
            .scaleType(ImageHolder.ScaleType.center_inside)
            .into(noticeDetailContent)


    }

    override fun layoutId(): Int {
        return R.layout.activity_notice_detail
    }
}
