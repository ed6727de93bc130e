/*
 * Shows one news article as a detail page: rendered rich-text content, source and editor, like and
 * read counts, and up to three most-liked comments. initView takes the news id from the launching
 * intent and routes clicks to onClick, while initData and onResume ask the presenter for the
 * article detail and the first comment page. Public result methods such as onDetailSuccess and
 * onCommentListSuccess fill the views, and those run after posting a comment, liking the article
 * or liking a comment request fresh data. newsId, devId, isLove, loveCheck and newsTitle are
 * shared between these result methods and the click handlers. Text typed into the comment dialog
 * comes back through setCommentText, which posts it.
 */
package com.rendalix.car.yixun.zixun

import com.rendalix.car.public_welfare_message.public_welfare_message_news.Comment
import com.rendalix.car.public_welfare_message.public_welfare_message_news.NewsDetail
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
import com.rendalix.car.common.utils.DateUtil
import com.rendalix.car.common.utils.DeviceUtils
import com.rendalix.car.common.utils.DialogUtil
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.common.view.ToolBarLayout
import com.rendalix.car.public_welfare_message.DialogFragmentDataCallback
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener

/**
 * @desc   图文详情页
 */
class NewsImageTextDetailActivity : BaseActivity<NewsImageTextDetailPresenter>() ,OnItemClickListener, DialogFragmentDataCallback {

    /**
     * Holds is_love from the last detail result, where 1 means liked; it is passed on as a string
     * to the all-comments screen.
     */
    var isLove=0
    /**
     * Mirrors the like state drawn on screen; onNewsLikeSuccess flips it and redraws from the old
     * value.
     */
    var loveCheck=false
    /**
     * Built when the activity object is constructed, so it takes MyApplication.nickName as it is
     * at that moment.
     */
    private var commentDialogFragment =  CommentDialogFragment(MyApplication.nickName)//弹窗
    /**
     * Stays "-1" until initView replaces it with the intent extra.
     */
    var newsId: String = "-1"

    /**
     * Sent with every detail, comment and like request; the !! throws during construction if no id
     * comes back.
     */
    private val devId=DeviceUtils.getUniquePsuedoID()!!

     var listener: UMShareListener =object: UMShareListener{
        override fun onResult(p0: SHARE_MEDIA?) {}

        override fun onCancel(p0: SHARE_MEDIA?) {}

        // Only an error whose text contains the Chinese "app not installed" message gives
        // feedback, a toast saying WeChat is missing; other errors, results and cancels are
        // silent.
        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            if(p1.toString().contains("没有安装应用")){
                ToastUtil.showShort("没有安装微信")
            }}

        override fun onStart(p0: SHARE_MEDIA?) {}
    }




    /**
     * 实现回调获取评论框文本内容
     */
    override fun getCommentText(): String {
        return findViewById<TextView>(R.id.newsDetailImageComment).text.toString()
    }

    /**
     * 实现评论框输入文本内容变化后的回调
     */
    override fun setCommentText(commentTextTemp: String?) {
        // Null or blank input is ignored; otherwise the text is mirrored into the comment bar and
        // posted under MyApplication.account.
        if(!commentTextTemp.isNullOrBlank()){
            val newsDetailImageComment = findViewById<TextView>(R.id.newsDetailImageComment)
            newsDetailImageComment.text=commentTextTemp
            // The reply arrives in onCommentSuccess, which reloads the comment list.
            mPresenter.postNewsComment(true,newsId,MyApplication.account,commentTextTemp.toString())
        }
    }

    override fun setPresenter(): NewsImageTextDetailPresenter {
        return NewsImageTextDetailPresenter()
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        newsId = intent.getStringExtra(Contacts.INTENT_NEWS_ID)
        val newsDetailImageSeeMore = findViewById<TextView>(R.id.newsDetailImageSeeMore)
        // Every registered view routes to onClick, which picks the action by view id.
        newsDetailImageSeeMore.setOnClickListener(this)
        findViewById<TextView>(R.id.newsDetailImageComment).setOnClickListener(this)
        findViewById<ImageView>(R.id.newsDetailImageLike).setOnClickListener(this)
        findViewById<ImageView>(R.id.newsDetailImageShare).setOnClickListener(this)
        val newsDetailImageComnentHotList = findViewById<RecyclerView>(R.id.newsDetailImageComnentHotList)
        newsDetailImageComnentHotList.layoutManager = LinearLayoutManager(this)

    }

    override fun initData() {
        val toolbar = findViewById<ToolBarLayout>(R.id.newsDetailImagetoolbar)
        toolbar.setLeftButtonOnClickListener(this)
        mPresenter.requestNewsDetail(true,newsId,devId)
        // Only page "1" is requested here, since the page shows at most three hot comments.
        mPresenter.requestCommentList(false,"1",newsId,devId)

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.newsDetailImageSeeMore ->{//评论跳转
                val intent = Intent(this,NewsAllCommentsActivity::class.java)
                intent.putExtra(Contacts.INTENT_NEWS_ID,newsId)
                // newsTitle is still empty if the detail has not loaded yet.
                intent.putExtra(Contacts.INTENT_NEWS_IS_LOVE,isLove.toString())
                intent.putExtra(Contacts.INTENT_NEWS_TITLE, newsTitle)
                startActivity(intent)
            }
            R.id.newsDetailImageComment -> {
                // Logged-in users get the comment dialog; everyone else gets the login hint.
                if(MyApplication.isLogin()){
                    commentDialogFragment.show(fragmentManager,"NewsImageTextDetailActivity")
                }else{
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            R.id.newsDetailImageLike -> {//点赞等
                // No icon change happens here; onNewsLikeSuccess redraws once the request
                // succeeds.
                mPresenter.postNewsDetailLike(false,newsId,devId)
            }
            R.id.newsDetailImageShare -> {//分享
                // The shared link is built from newsId and the description uses newsTitle, offered
                // for WeChat chats and Moments only.
                val web = UMWeb(Api.getSharePath(newsId))
                    web.setTitle("畅行车友发布了一条资讯，邀请你来看")
                    web.setDescription(newsTitle)
                    ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(listener).open()
            }
        }
    }

    override fun onItemClick(view: Any?, position: Int) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding the result lets the share SDK finish its flow and reach listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    var newsTitle =""
    fun onDetailSuccess(data: NewsDetail){
        newsTitle=data.title
        findViewById<TextView>(R.id.newsDetailImageTitle).text=data.title//标题
        findViewById<TextView>(R.id.newsDetailImageAuthor).text=data.source//来源
        findViewById<TextView>(R.id.newsDetailImageTime).text=DateUtil.changeLongToYYYYMMDD(data.add_time)//时间
        // An empty source_img falls back to the default avatar drawable.
        if(data.source_img.length==0){
            ImageUtil.setImage(resources.getDrawable(R.mipmap.icon_default_avator),findViewById(R.id.newsDetailImageAuthorIv))
        }else{
            ImageUtil.setImage(data.source_img,findViewById(R.id.newsDetailImageAuthorIv))//头像
        }
        // With no editor the editor line is hidden instead of showing an empty label.
        if(data.editor.length==0){
            findViewById<TextView>(R.id.newsDetailEditorName).visibility=View.GONE
        }else{
            findViewById<TextView>(R.id.newsDetailEditorName).text="责任编辑:"+data.editor
        }

        // The cache directory is set before rendering the HTML content; images are scaled
        // center_inside and image taps do nothing.
        RichText.initCacheDir(this)
        RichText.from(data.content).imageClick(object : OnImageClickListener {
            override fun imageClicked(imageUrls: MutableList<String>?, position: Int) {

            }
        }).scaleType(ImageHolder.ScaleType.center_inside).into(findViewById<TextView>(R.id.newsDetailImageContent))

        isLove=data.is_love
        // Liked shows the checked icon with black count text; anything other than 1 shows the
        // plain icon with red text.
        if(isLove==1) {//点赞判断
            loveCheck=true
            findViewById<ImageView>(R.id.newsDetailImageLike).setImageResource(R.mipmap.news_detail_like_check)
            findViewById<TextView>(R.id.newsDetailTextLike).setTextColor(resources.getColor(R.color.black))
        }else{
            loveCheck=false
            findViewById<ImageView>(R.id.newsDetailImageLike).setImageResource(R.mipmap.news_detail_like)
            findViewById<TextView>(R.id.newsDetailTextLike).setTextColor(resources.getColor(R.color.red_color))
        }

        // Stays empty when love is 0. Below 10000 the plain number shows; 30000 shows "3万" and
        // 25000 shows "2万+", because integer division drops the remainder.
        var loveNum=""
        if(data.love!=0){
            loveNum = (if(data.love>=10000){
                if(data.love%10000==0){
                    "${data.love/10000}"+"万"
                }else {
                    "${data.love / 10000}"+"万"+"+"
                }
            }else{
                "${data.love}"
            }).toString()
        }
        findViewById<TextView>(R.id.newsDetailTextLike).text=loveNum


        // Same rule with a read suffix: 0 leaves it empty, 8500 gives "8500人已读", 20000 gives
        // "2万人已读", 12345 gives "1万+人已读".
        var readNum=""
        if(data.look!=0){
            readNum = (if(data.look>=10000){
                if(data.look%10000==0){
                    "${data.look/10000}"+"万人已读"
                }else {
                    "${data.look / 10000}"+"万+人已读"
                }
            }else{
                "${data.look}人已读"
            }).toString()
        }
        findViewById<TextView>(R.id.newsDetailReadNum).text=readNum//阅读量
    }

    /**
     * 评论成功回调
     */
    fun onCommentSuccess() {
         mPresenter.requestCommentList(false,"1",newsId,devId)
    }

    /**
     * 评论列表回调
     */
    fun onCommentListSuccess(data:MutableList<Comment>) {//最热评论
        // An empty list changes nothing, so views and adapter from an earlier load stay as they
        // were.
        if(data.isNotEmpty()){
            findViewById<ImageView>(R.id.newsDetailImageComnentIv).visibility=View.VISIBLE//最热评论图标
            findViewById<TextView>(R.id.newsDetailImageComnentHot).visibility=View.VISIBLE//最热评论
            findViewById<TextView>(R.id.newsDetailImageSeeMore).visibility=View.VISIBLE//查看所有评论

            data.apply {
                // Sorts the received list in place by love, highest first, so the top rows are the
                // most liked.
                if(data.size>1){
                    sortByDescending {
                        it.love//根据点赞数降序
                    }
                }
            }
            // The condition is simply size below 3: zero to two comments are shown whole,
            // otherwise a subList view of the first three.
            var adapter :CommentAdapter = if(data.size<=3&&data.size!=3){
                CommentAdapter(R.layout.item_find_news_comment,data)
            }else{
                CommentAdapter(R.layout.item_find_news_comment,data.subList(0,3))//最热评论只展示三条
            }

            adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    childView: View,
                    position: Int
                ) {
                    // position indexes the sorted data, whose first rows are exactly the rows
                    // shown, so the like targets the tapped comment.
                    mPresenter.postCommentLike(false,data[position].id.toString(),devId)
                }
            })
            findViewById<RecyclerView>(R.id.newsDetailImageComnentHotList).adapter=adapter
        }
    }

    /**
     * Hides the hot-comment header, icon and see-more link when the list request fails.
     */
    fun onCommentListError() {
        findViewById<ImageView>(R.id.newsDetailImageComnentIv).visibility=View.GONE//最热评论图标
        findViewById<TextView>(R.id.newsDetailImageComnentHot).visibility=View.GONE//最热评论
        findViewById<TextView>(R.id.newsDetailImageSeeMore).visibility=View.GONE//查看所有评论
    }

    /**
     * Reloads the comment list so like counts and ordering match the server after a comment like.
     */
    fun onCommentLikeOrNot() {
        mPresenter.requestCommentList(false,"1",newsId,devId)

    }

    fun onNewsLikeSuccess() {
        // Redraws from the pre-toggle value: if it was liked, the plain icon returns. The detail
        // reload then sets isLove and the icon again from is_love.
        if(loveCheck){
            findViewById<ImageView>(R.id.newsDetailImageLike).setImageResource(R.mipmap.news_detail_like)
            findViewById<TextView>(R.id.newsDetailTextLike).setTextColor(resources.getColor(R.color.red_color))
        }else{
            findViewById<ImageView>(R.id.newsDetailImageLike).setImageResource(R.mipmap.news_detail_like_check)
            findViewById<TextView>(R.id.newsDetailTextLike).setTextColor(resources.getColor(R.color.black))
        }
        loveCheck=!loveCheck
        mPresenter.requestNewsDetail(false,newsId,devId)
    }

    override fun onResume() {
        super.onResume()
        // Reloads both on every resume, so counts refresh after returning from the all-comments
        // screen or a share.
        mPresenter.requestNewsDetail(false,newsId,devId)
        mPresenter.requestCommentList(false,"1",newsId,devId)
    }

    override fun layoutId(): Int {
        return R.layout.activity_news_image_text_detail
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the RichText resources that were bound to this activity while rendering the
        // content.
        RichText.clear(this)
    }
}
