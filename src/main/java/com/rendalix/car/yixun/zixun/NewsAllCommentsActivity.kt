/*
 * Shows every comment on one news item, sorted by likes, plus a hot list of the top three, and
 * lets the user post a comment, like a comment, like the news item and share it to WeChat. Clicks
 * and refresh gestures here call NewsAllCommentsPresenter, which sends the request and calls back
 * into the on…Success methods below. Those callbacks either rebuild both lists or change the news
 * like icon. The news id, title and like state arrive through the intent in initView. newsId and
 * devId are sent with almost every request.
 */
package com.rendalix.car.yixun.zixun

import com.rendalix.car.public_welfare_message.public_welfare_message_news.Comment
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.bigkoo.alertview.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

class NewsAllCommentsActivity :
    BaseActivity<NewsAllCommentsPresenter>(),OnItemClickListener, View.OnClickListener,
    DialogFragmentDataCallback,OnRefreshListener, OnLoadMoreListener {
    private lateinit var commentDialogFragment: CommentDialogFragment
    /**
     * Holds a placeholder until initView replaces it with the id from the intent.
     */
    private  var newsId :String= "-1"
    /**
     * Like state passed in by the intent; 1 means the news item is already liked.
     */
    var isLove = 0
    /**
     * The like state currently drawn on the icon; onNewsLikeSuccess flips it.
     */
    var isLoveCheck=false
    val devId= DeviceUtils.getUniquePsuedoID()
    var newsTitle=""
    /**
     * The spinner is closed at once rather than when data arrives; the presenter resets to page 1
     * because isRefresh is true.
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        refreshlayout.finishRefresh()
        mPresenter.requestAllCommentList(true,true,newsId,devId)
    }

    /**
     * Asks for the presenter's current page without resetting it. Each success still replaces both
     * lists with only the returned page.
     */
    override fun onLoadMore(refreshlayout: RefreshLayout) {
        refreshlayout.finishLoadMore()
        mPresenter.requestAllCommentList(false,true,newsId,devId)
    }
    override fun getCommentText(): String {
        return findViewById<TextView>(R.id.newsDetailAllComment).text.toString()
    }
    /**
     * Called back with the dialog's text. Null or blank text is ignored; otherwise the comment is
     * posted and echoed into the input view.
     */
    override fun setCommentText(commentTextTemp: String?) {
        commentTextTemp?.let {
            if (!it.isBlank()){
                mPresenter.postNewsComment(true,newsId,MyApplication.account,it)
                findViewById<TextView>(R.id.newsDetailAllComment).text=it
            }
        }
    }
    /**
     * Only errors are handled: when the error text contains the app-missing marker, a short toast
     * is shown.
     */
    var listener   = object: UMShareListener {
        override fun onResult(p0: SHARE_MEDIA?) {}

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            if (p1.toString().contains("没有安装应用")){
                ToastUtil.showShort("没有安装微信")
            }
        }

        override fun onCancel(p0: SHARE_MEDIA?) {}

        override fun onStart(p0: SHARE_MEDIA?) {}

    }

    override fun setPresenter(): NewsAllCommentsPresenter {
        return NewsAllCommentsPresenter()
    }
    override fun layoutId(): Int {
        return R.layout.activity_news_all_comments
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        findViewById<SmartRefreshLayout>(R.id.allCommentSmartRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.allCommentSmartRefresh).setOnLoadMoreListener(this)
        findViewById<SmartRefreshLayout>(R.id.allCommentSmartRefresh).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.allCommentSmartRefresh).setEnableAutoLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.allCommentSmartRefresh).setEnableLoadMore(true)
        findViewById<ToolBarLayout>(R.id.newsAllCommentstoolbar).setLeftButtonOnClickListener(this)
        findViewById<ImageView>(R.id.newsDetailAllCommentsLike).setOnClickListener(this)
        findViewById<ImageView>(R.id.newsDetailAllCommentsShare).setOnClickListener(this)
        findViewById<ImageView>(R.id.newsDetailAllCommentsLike).setOnClickListener(this)
        newsId=intent.getStringExtra(Contacts.INTENT_NEWS_ID)
        newsTitle=intent.getStringExtra(Contacts.INTENT_NEWS_TITLE)
        // The extra is a string, so it is converted to an int before it is compared with 1 below.
        isLove=intent.getStringExtra(Contacts.INTENT_NEWS_IS_LOVE).toInt()
        if (isLove==1){
            findViewById<ImageView>(R.id.newsDetailAllCommentsLike).setImageResource(R.mipmap.news_detail_like_check)
            isLoveCheck=true
        }else{
            findViewById<ImageView>(R.id.newsDetailAllCommentsLike).setImageResource(R.mipmap.news_detail_like)
            isLoveCheck=false
        }
        findViewById<TextView>(R.id.newsDetailAllComment).setOnClickListener(this)
    }

    /**
     * Reloads page 1 after a comment like so the like counts and the order are fresh.
     */
    fun onCommentLikeOrNot(data: Any?) {
        mPresenter.requestAllCommentList(true,true,newsId,devId)
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recyAllComment).layoutManager = LinearLayoutManager(this@NewsAllCommentsActivity)
        findViewById<RecyclerView>(R.id.recyHotComment).layoutManager = LinearLayoutManager(this@NewsAllCommentsActivity)
        mPresenter.requestAllCommentList(true,true,newsId,devId)
    }

    override fun onItemClick(o: Any?, position: Int) {

    }

    fun onAllCommentListSuccess(data: List<Comment>) {
        // Sorting is done in place, so data and dataMutable are the same sorted list. For example,
        // likes [2, 9, 5, 7] become [9, 7, 5, 2], and the hot list then shows 9, 7 and 5.
        val dataMutable=data as MutableList<Comment>
        if (data.size>1)
            dataMutable.sortByDescending{it.love}
        val allCommentAdapter=CommentAdapter(R.layout.item_find_news_comment,dataMutable)
        findViewById<RecyclerView>(R.id.recyAllComment).adapter=allCommentAdapter
        // the hot list shows the three most liked comments
        val hotCommentAdapter=if (data.size>3||data.size==3) CommentAdapter(R.layout.item_find_news_comment,dataMutable.subList(0,3))
        else
            CommentAdapter(R.layout.item_find_news_comment,dataMutable)
        // The click position i indexes data, which is already sorted, so it matches the row shown.
        // Hot rows are at most three, so i stays within the top three.
        hotCommentAdapter.setOnItemChildClickListener(object :
            BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, i: Int) {
                mPresenter.postCommentLike(false,data[i].id.toString(),devId)
            }
        })
        allCommentAdapter.setOnItemChildClickListener(object :
            BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, i: Int) {
                mPresenter.postCommentLike(false,data[i].id.toString(),devId)
            }
        })


        findViewById<RecyclerView>(R.id.recyHotComment).adapter=hotCommentAdapter
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            // Only a logged-in user gets the comment dialog; others see a login hint. The dialog
            // is created here, and the comment callbacks dismiss it later.
            R.id.newsDetailAllComment->{
                if (MyApplication.isLogin()) {
                    commentDialogFragment=CommentDialogFragment(MyApplication.nickName)
                    commentDialogFragment.show(fragmentManager,"CommentDialogFragment")
                }else{
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            R.id.newsDetailAllCommentsLike->{
                mPresenter.postNewsDetailLike(false,newsId,devId)
            }
            R.id.newsDetailAllCommentsShare->{
                // The shared link is built from the news id. The news title becomes the
                // description, and only WeChat and WeChat Moments are offered.
                val web=UMWeb(Api.getSharePath(newsId))
                web.title="示例应用发布了一条资讯，邀请你来看"
                web.setDescription(newsTitle)
                ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback (listener).open()
            }
        }
    }
    /**
     * Hands the result on to the share SDK so the share outcome reaches listener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
    /**
     * Reloads page 1 so the new comment appears, then closes the dialog.
     */
    fun onCommentSuccess(data: Any?) {
        mPresenter.requestAllCommentList(true,true,newsId,devId)
        commentDialogFragment.dismiss()
    }
    fun onCommentComplete() {
        commentDialogFragment.dismiss()
    }

    /**
     * Flips the icon and the flag locally without reading data, so the icon tracks taps that
     * succeed, starting from the intent's like state.
     */
    fun onNewsLikeSuccess(data: Any?) {
        if (isLoveCheck){
            findViewById<ImageView>(R.id.newsDetailAllCommentsLike).setImageResource(R.mipmap.news_detail_like)
        }else{
            findViewById<ImageView>(R.id.newsDetailAllCommentsLike).setImageResource(R.mipmap.news_detail_like_check)
        }
        isLoveCheck=!isLoveCheck
    }
}
