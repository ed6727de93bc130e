/*
 * Shows one notice in full. The activity reads the notice id from its launching intent and asks
 * NoticeDetailPresenter to fetch it. When the presenter calls back through onNoticeDetailSuccess,
 * it fills in the title, source, date, optional editor line and rich-text body.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_news

import android.view.View
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.DateUtil
import com.rendalix.car.common.view.ToolBarLayout
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_notice_detail.*

class NoticeDetailActivity : BaseActivity<NoticeDetailPresenter>(), View.OnClickListener {

    // Default "0" only lasts until initData overwrites it with the intent extra.
    private var noticeId: String = "0"

    override fun setPresenter(): NoticeDetailPresenter {
        return NoticeDetailPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_notice_detail
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.green_2e)
            .init()
    }

    override fun initData() {
        noticeDetailToolbar.setLeftButtonOnClickListener(this)
        // Whatever starts this screen must put the id under the "notice_id" key.
        noticeId = intent.getStringExtra("notice_id")
        // Passes true as showLoading for this first and only load.
        mPresenter.requestNoticeDetail(noticeId, true)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {

        }
    }

    fun onNoticeDetailSuccess(data: NoticeDetail) {
        noticeDetailTitle.text = data.title
        noticeDetailAuthor.text = data.source
        noticeDetailTime.text = DateUtil.changeLongToYYYYMMDD(data.add_time)
        // An empty editor hides the whole line instead of showing the label with no name after it.
        if (data.editor.isNotEmpty()) {
            noticeDetailEditorName.text = "责任编辑:${data.editor}"
        } else {
            noticeDetailEditorName.visibility = View.GONE
        }
        // Image caching for the rich body is set up against this activity before rendering starts.
        RichText.initCacheDir(this)
        // HTML content is rendered into noticeDetailContent with images scaled center_inside.
        RichText.from(data.content)
            .imageClick { urls, position -> }
            .scaleType(ImageHolder.ScaleType.center_inside)
            .into(noticeDetailContent)
    }
}
