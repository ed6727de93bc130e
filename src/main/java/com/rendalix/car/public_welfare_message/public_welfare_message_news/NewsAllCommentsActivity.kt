/*
 * Shows every comment on one news item, plus a hot list of the three most-liked comments. From
 * this screen the user can like the news, write a comment, share it to the WEIXIN targets and like
 * single comments. initView reads the news id, title and liked flag from the intent, and initData
 * then requests the first page. Pull-to-refresh starts the list over and load-more asks for a
 * further page. Each list result rebuilds both adapters from the comments gathered so far. The
 * other public on-methods either reload the list from the first page or update the like icon after
 * a post.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_news

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.alertview.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.api.Api
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.DeviceUtils
import com.rendalix.car.common.utils.DialogUtil
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.common.view.ToolBarLayout
import com.rendalix.car.public_welfare_message.DialogFragmentDataCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

class NewsAllCommentsActivity : BaseActivity<NewsAllCommentsPresenter>(), OnItemClickListener, View.OnClickListener, DialogFragmentDataCallback, OnRefreshListener, OnLoadmoreListener  {
    /**
     * The refresh spinner closes at once, not when data arrives. The list is then requested again
     * from the first page.
     */
    override fun onRefresh(refreshlayout: RefreshLayout) { findViewById<SmartRefreshLayout>(R.id.allCommentSmartRefresh).finishRefresh()
        mPresenter.requestAllCommentList(true, true, this.newsId, devId)
    }

    override fun onLoadmore(refreshlayout: RefreshLayout) {
        findViewById<SmartRefreshLayout>(R.id.allCommentSmartRefresh).finishLoadmore()
        // isRefresh false asks for a further page instead of restarting.
        mPresenter.requestAllCommentList(false, true, this.newsId, devId)
    }


    override fun getCommentText(): String { return findViewById<TextView>(R.id.newsDetailAllComment).text.toString() }

    /**
     * Null or blank text is dropped without posting. Otherwise the comment is posted under the
     * current news id and account, and the text stays on the entry view.
     */
    override fun setCommentText(commentTextTemp: String?) {
        if (commentTextTemp != null && commentTextTemp.isNotBlank()) {
            mPresenter.postNewsComment(true, newsId, MyApplication.account, commentTextTemp.toString())
            findViewById<TextView>(R.id.newsDetailAllComment).text = commentTextTemp.toString()
        }
    }

    override fun layoutId(): Int { return R.layout.activity_news_all_comments }
    override fun setPresenter(): NewsAllCommentsPresenter { return NewsAllCommentsPresenter() }
    override fun onItemClick(item: Any?, position: Int) {}

    /**
     * A new dialog is created on each tap of the comment entry. onCommentSuccess and
     * onCommentComplete dismiss it, so they expect it to have been assigned first.
     */
    private lateinit var commentDialogFragment: CommentDialogFragment
    /**
     * Tracks whether the like icon shows the liked state. Only onNewsLikeSuccess flips it after
     * initView sets it.
     */
    var isLoveCheck = false
    var isLove = 0

    /**
     * Holds this value until initView reads the real id from the intent.
     */
    private var newsId = "-1"
    /**
     * Device identifier sent with list and like requests.
     */
    val devId = DeviceUtils.getUniquePsuedoID()
    var newsTitle = ""

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()

        findViewById<SmartRefreshLayout>(R.id.allCommentSmartRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.allCommentSmartRefresh).setOnLoadmoreListener(this)
        findViewById<SmartRefreshLayout>(R.id.allCommentSmartRefresh).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.allCommentSmartRefresh).setEnableAutoLoadmore(true)
        findViewById<SmartRefreshLayout>(R.id.allCommentSmartRefresh).setEnableLoadmore(true)

        findViewById<ToolBarLayout>(R.id.newsAllCommentstoolbar).setLeftButtonOnClickListener(this)
        findViewById<ImageView>(R.id.newsDetailAllCommentsLike).setOnClickListener(this)
        findViewById<ImageView>(R.id.newsDetailAllCommentsShare).setOnClickListener(this)
        findViewById<ImageView>(R.id.newsDetailAllCommentsLike).setOnClickListener(this)

        newsId = intent.getStringExtra(Contacts.INTENT_NEWS_ID)
        newsTitle = intent.getStringExtra(Contacts.INTENT_NEWS_TITLE)
        // The extra must be an integer string: "1" shows the checked icon, and any other number
        // shows the plain one.
        isLove = intent.getStringExtra(Contacts.INTENT_NEWS_IS_LOVE).toInt()
        if (isLove == 1) {
            findViewById<ImageView>(R.id.newsDetailAllCommentsLike).setImageResource(R.mipmap.news_detail_like_check)
            isLoveCheck = true
        } else {
            findViewById<ImageView>(R.id.newsDetailAllCommentsLike).setImageResource(R.mipmap.news_detail_like)
            isLoveCheck = false
        }
        findViewById<android.widget.TextView>(R.id.newsDetailAllComment).setOnClickListener(this)
    }

    fun onCommentLikeOrNot(data: Any?) {
        mPresenter.requestAllCommentList(true, true, this.newsId, devId)
    }

    override fun initData() {
        // Both layout managers are set before the first request, so the first result can be shown.
        findViewById<RecyclerView>(R.id.recyAllComment).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyHotComment).layoutManager = LinearLayoutManager(this)
        mPresenter.requestAllCommentList(true, true, this.newsId, devId)
    }

    /**
     * The comments loaded so far: a refresh starts over, each further page is added.
     */
    private var comments = listOf<Comment>()

    fun onAllCommentListSuccess(page: List<Comment>, refresh: Boolean) {
        // A refresh replaces the gathered comments, and otherwise the page is appended. The copy
        // is then sorted by love, highest first; for example, loves 2, 9, 5 become 9, 5, 2.
        comments = if (refresh) page else comments + page
        val data = comments.toMutableList()
        if (data.size > 1) {
            data.sortByDescending { it.love }
        }

        val allCommentAdapter = CommentAdapter(R.layout.item_find_news_comment, data)
        findViewById<RecyclerView>(R.id.recyAllComment).adapter = allCommentAdapter

        // With fewer than three comments the hot list shows the same rows as the full list. With
        // three or more it shows only the first three, which are the most liked.
        var hotCommentAdapter = CommentAdapter(R.layout.item_find_news_comment, data)
        if (data.size > 3 || data.size == 3) {
            hotCommentAdapter = CommentAdapter(R.layout.item_find_news_comment, data.subList(0, 3))
        }
        // Hot-list positions match the first positions of data, so data[position] finds the right
        // comment in both adapters.
        hotCommentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val id = data[position].id.toString()
            mPresenter.postCommentLike(false,id,  devId)
        }

        allCommentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val id = data[position].id.toString()
            mPresenter.postCommentLike(false,id,  devId)
        }

        findViewById<RecyclerView>(R.id.recyHotComment).adapter = hotCommentAdapter
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            // The icon is not changed here; it toggles only in onNewsLikeSuccess.
            R.id.newsDetailAllCommentsLike -> mPresenter.postNewsDetailLike(false, newsId, devId)

            R.id.newsDetailAllComment ->
                if (MyApplication.isLogin()) {
                    commentDialogFragment = CommentDialogFragment(MyApplication.nickName)
                    commentDialogFragment.show(fragmentManager, "CommentDialogFragment")
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }

            R.id.newsDetailAllCommentsShare -> {
                // The share link is built from newsId, with a fixed title and the news title as
                // the description.
                val web = UMWeb(Api.getSharePath(newsId))
                web.title = "示例出行发布了一条资讯，邀请你来看"
                web.description = newsTitle

                ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(listener).open()
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding the result lets the share SDK finish its callback after the user returns from
        // the target app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    fun onCommentSuccess(data: Any?) {
        // The list reloads from page 1 so the new comment appears, and then the dialog closes.
        mPresenter.requestAllCommentList(true, true, this.newsId, devId)
        commentDialogFragment.dismiss()
    }

    fun onCommentComplete() {
        commentDialogFragment.dismiss()
    }

    var listener: UMShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {}

        override fun onResult(platform: SHARE_MEDIA?) {}
        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
            // Only an error whose text contains the fixed marker shows a toast; other errors,
            // results and cancels are ignored.
            if (throwable.toString().contains("没有安装应用")) ToastUtil.showShort("没有安装微信")
        }
        override fun onCancel(platform: SHARE_MEDIA?) {}
    }

    fun onNewsLikeSuccess(data: Any?) {
        // The icon flips from its state before the request: if the item was liked, the plain icon
        // is shown and isLoveCheck becomes false.
        if (isLoveCheck) findViewById<ImageView>(R.id.newsDetailAllCommentsLike).setImageResource(R.mipmap.news_detail_like)
        else findViewById<ImageView>(R.id.newsDetailAllCommentsLike).setImageResource(R.mipmap.news_detail_like_check)
        isLoveCheck = !isLoveCheck
    }
}
