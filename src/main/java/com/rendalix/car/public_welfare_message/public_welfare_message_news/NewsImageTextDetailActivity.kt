/*
 * Shows one news article with its author, like and read counts, rich-text body and up to three top
 * comments, and lets the user comment, like, share or open the full comment list. The activity
 * asks NewsImageTextDetailPresenter for the article detail and comment page "1" in initData and
 * again in onResume. The presenter answers through onDetailSuccess, onCommentListSuccess,
 * onCommentListError, onCommentSuccess, onCommentLikeOrNot and onNewsLikeSuccess, and those
 * callbacks fill in the views. Every request uses the shared newsId and devId. newsTitle, isLove
 * and loveCheck hold the last loaded detail, so the share and see-more actions and the like toggle
 * can use it.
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

class NewsImageTextDetailActivity : BaseActivity<NewsImageTextDetailPresenter>(), OnItemClickListener, DialogFragmentDataCallback {

    override fun setPresenter(): NewsImageTextDetailPresenter {
        return NewsImageTextDetailPresenter()
    }

    /**
     * Reads the article id from the launching intent and routes clicks on the four bottom controls
     * to onClick. It also gives the hot-comment list a vertical linear layout.
     */
    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        newsId = intent.getStringExtra(Contacts.INTENT_NEWS_ID)
        findViewById<TextView>(R.id.newsDetailImageSeeMore).setOnClickListener(this)
        findViewById<TextView>(R.id.newsDetailImageComment).setOnClickListener(this)
        findViewById<ImageView>(R.id.newsDetailImageLike).setOnClickListener(this)
        findViewById<ImageView>(R.id.newsDetailImageShare).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.newsDetailImageComnentHotList).layoutManager = LinearLayoutManager(this)
    }

    /**
     * Created with the current nickname when the activity is built. The fragment talks back
     * through this activity's DialogFragmentDataCallback methods, getCommentText and
     * setCommentText.
     */
    private var commentDialogFragment = CommentDialogFragment(MyApplication.nickName)

    /**
     * Stays "-1" until initView replaces it with the intent extra. It is used in every request, in
     * the share link and in the all-comments launch.
     */
    var newsId = "-1"
    /**
     * Holds is_love from the last loaded detail, where 1 means liked. It is passed as a string to
     * the all-comments screen.
     */
    var isLove: Int = 0
    /**
     * Computed once when the activity is built, and sent with every request. The !! throws if the
     * utility returns null.
     */
    private val devId: String = DeviceUtils.getUniquePsuedoID()!!

    /**
     * Loads the detail with a loading indicator and the first comment page without one. Both
     * requests depend on newsId having been read in initView.
     */
    override fun initData() {
        findViewById<ToolBarLayout>(R.id.newsDetailImagetoolbar).setLeftButtonOnClickListener(this)
        mPresenter.requestNewsDetail(true, newsId, devId)
        mPresenter.requestCommentList(false, "1", newsId, devId)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.newsDetailImageComment -> {
                // Users who are not logged in get a login hint instead of the comment dialog.
                if (MyApplication.isLogin()) {
                    commentDialogFragment.show(fragmentManager, "NewsImageTextDetailActivity")
                } else {
                    DialogUtil.showLoginHintDialog(this)
                }
            }
            R.id.newsDetailImageSeeMore -> {
                // Passes the id, like state and title to the full comment list. newsTitle is still
                // empty if the detail has not loaded yet.
                val intent = Intent(this, NewsAllCommentsActivity::class.java)
                intent.putExtra(Contacts.INTENT_NEWS_ID, newsId)
                intent.putExtra(Contacts.INTENT_NEWS_IS_LOVE, isLove.toString())
                intent.putExtra(Contacts.INTENT_NEWS_TITLE, newsTitle)
                startActivity(intent)
            }
            R.id.newsDetailImageShare -> {
                // Shares a web link built from the article id, with a fixed invitation title and
                // the article title as description. Only WeChat and WeChat Moments are offered.
                val web = UMWeb(Api.getSharePath(newsId))
                web.title = "顺风益族发布了一条资讯，邀请你来看"//标题
                web.setDescription(newsTitle)
                ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(listener)
                        .open()
            }
            R.id.newsDetailImageLike -> {
                // The like icon does not change here. It changes only in onNewsLikeSuccess, after
                // the server accepts the request.
                mPresenter.postNewsDetailLike(false, newsId, devId)
            }
        }
    }

    var listener: UMShareListener = object : UMShareListener {
        override fun onCancel(p0: SHARE_MEDIA?) {
        }

        override fun onResult(p0: SHARE_MEDIA?) {
        }

        override fun onStart(p0: SHARE_MEDIA?) {

        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            // Shows a "WeChat not installed" toast only when the error text contains the
            // app-not-installed message. All other share errors and outcomes are ignored.
            if (p1.toString().contains("没有安装应用"))
                ToastUtil.showShort("没有安装微信")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the result to UMShareAPI so the share SDK can complete its flow after returning
        // from WeChat.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    var newsTitle = ""
    /**
     * Runs on every detail refresh, which happens after initData, in onResume and after each
     * successful like. It rewrites all header fields each time.
     */
    fun onDetailSuccess(data: NewsDetail) {
        newsTitle = data.title
        findViewById<TextView>(R.id.newsDetailImageTitle).text = data.title
        findViewById<TextView>(R.id.newsDetailImageAuthor).text = data.source
        findViewById<TextView>(R.id.newsDetailImageTime).text = DateUtil.changeLongToYYYYMMDD(data.add_time)
        // An empty source_img falls back to the bundled default avatar.
        if (data.source_img.isEmpty())
            ImageUtil.setImage(resources.getDrawable(R.mipmap.icon_default_avator), findViewById<ImageView>(R.id.newsDetailImageAuthorIv))
        else
            ImageUtil.setImage(data.source_img, findViewById<ImageView>(R.id.newsDetailImageAuthorIv))
        // An empty editor hides the editor line. Otherwise the name is shown after the "editor in
        // charge" label.
        if (data.editor.isEmpty())
            findViewById<TextView>(R.id.newsDetailEditorName).visibility = View.GONE
        else
            findViewById<TextView>(R.id.newsDetailEditorName).text = "责任编辑:" + data.editor
        // Sets up the cache directory before rendering the content. onDestroy releases what
        // RichText holds for this activity.
        RichText.initCacheDir(this)
        RichText.from(data.content).imageClick { imageUrls, position ->

        }.scaleType(ImageHolder.ScaleType.center_inside)
                .into(findViewById(R.id.newsDetailImageContent))
        // Resyncs the local like state from the server, overriding any toggle made in
        // onNewsLikeSuccess.
        isLove = data.is_love
        if (isLove == 1) {
            loveCheck = true
            findViewById<ImageView>(R.id.newsDetailImageLike).setImageResource(R.mipmap.news_detail_like_check)
            findViewById<TextView>(R.id.newsDetailTextLike).setTextColor(resources.getColor(R.color.black))

        } else {
            loveCheck = false
            findViewById<ImageView>(R.id.newsDetailImageLike).setImageResource(R.mipmap.news_detail_like)
            findViewById<TextView>(R.id.newsDetailTextLike).setTextColor(resources.getColor(R.color.red_color))

        }
        // A count of 0 shows as blank and counts below 10000 show as they are. Larger counts show
        // in ten-thousands with "万", plus "+" when there is a remainder: 10000 gives "1万" and
        // 12345 gives "1万+".
        val loveNum = if (data.love == 0) {
            ""
        } else {
            if (data.love < 10000) {
                data.love.toString()
            } else {
                if (data.love % 10000 == 0)//刚刚10000整数倍数
                    (data.love / 10000).toString() + "万"
                else
                    (data.love / 10000).toString() + "万+"
            }
        }
        findViewById<TextView>(R.id.newsDetailTextLike).text = loveNum//点赞数
        // Uses the same rule with the "read" suffix: 8 gives "8人已读", 20000 gives "2万人已读" and 25000
        // gives "2万+人已读".
        val readNum = if (data.look == 0) {
            ""
        } else {
            if (data.look < 10000) {
                data.look.toString() + "人已读"
            } else {
                if (data.look % 10000 == 0)//刚刚10000整数倍数
                    (data.look / 10000).toString() + "万人已读"
                else
                    (data.look / 10000).toString() + "万+人已读"
            }
        }
        findViewById<TextView>(R.id.newsDetailReadNum).text = readNum//阅读量
    }

    //评论成功
    fun onCommentSuccess() {
        // Reloads the first page so the new comment can appear among the top three.
        mPresenter.requestCommentList(false, "1", newsId, devId)
    }

    //热门评论前三条
    fun onCommentListSuccess(data: MutableList<Comment>) {
        // An empty list changes nothing, so a section left hidden by onCommentListError stays
        // hidden.
        if (!data.isEmpty()) {
            findViewById<ImageView>(R.id.newsDetailImageComnentIv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.newsDetailImageComnentHot).visibility = View.VISIBLE
            findViewById<TextView>(R.id.newsDetailImageSeeMore).visibility = View.VISIBLE
            if (data.size > 1) {
                // Sorts the presenter's list in place, most-liked first.
                data.sortByDescending { it.love }//点赞数数量倒序
            }
            // With three or more comments only the first three of the sorted list are shown, so
            // five comments show the top three. Fewer than three are all shown.
            var adapter = if (data.size > 3 || data.size == 3)
                CommentAdapter(R.layout.item_find_news_comment, data.subList(0, 3))
            else
                CommentAdapter(R.layout.item_find_news_comment, data)
            // Clicking a child view likes or unlikes that comment. data[position] matches the row
            // because the adapter's list is a prefix of the sorted data.
            adapter.setOnItemChildClickListener { adapter, view, position ->
                mPresenter.postCommentLike(false, data[position].id.toString(), devId)
            }
            findViewById<RecyclerView>(R.id.newsDetailImageComnentHotList).adapter = adapter
        }
    }

    //获取评论失败 本身还是显示的，隐掉
    fun onCommentListError() {
        findViewById<ImageView>(R.id.newsDetailImageComnentIv).visibility = View.GONE
        findViewById<TextView>(R.id.newsDetailImageComnentHot).visibility = View.GONE
        findViewById<TextView>(R.id.newsDetailImageSeeMore).visibility = View.GONE
    }

    //评论点赞or取消评论 评论数量和点赞数量 顺序
    fun onCommentLikeOrNot() {
        // Reloads so the like counts and the resulting top-three order are up to date.
        mPresenter.requestCommentList(false, "1", newsId, devId)
    }

    /**
     * Local like state. It flips on each successful like post and is reset from is_love whenever a
     * detail loads.
     */
    var loveCheck = false
    //文章点赞or取消
    fun onNewsLikeSuccess() {
        // Shows the opposite of the current state, then flips the flag to match.
        if (loveCheck) {
            findViewById<ImageView>(R.id.newsDetailImageLike).setImageResource(R.mipmap.news_detail_like)
            findViewById<TextView>(R.id.newsDetailTextLike).setTextColor(resources.getColor(R.color.red_color))

        } else {
            findViewById<ImageView>(R.id.newsDetailImageLike).setImageResource(R.mipmap.news_detail_like_check)
            findViewById<TextView>(R.id.newsDetailTextLike).setTextColor(resources.getColor(R.color.black))

        }
        loveCheck = !loveCheck
        // The refreshed detail updates the like count and overwrites loveCheck with the server's
        // state.
        mPresenter.requestNewsDetail(false, newsId, devId)//重新请求刷新数据 点赞数量，点赞状态
    }

    /**
     * Lets the comment dialog read what the bottom comment bar currently shows.
     */
    override fun getCommentText(): String {
            return findViewById<TextView>(R.id.newsDetailImageComment).text.toString()
        }
    /**
     * Null or blank text is ignored. Otherwise the text is shown in the comment bar and posted
     * under MyApplication.account with a loading indicator, and success triggers onCommentSuccess.
     */
    override fun setCommentText(commentTextTemp: String?) {
            if (!commentTextTemp.isNullOrBlank()) {
                findViewById<TextView>(R.id.newsDetailImageComment).text = commentTextTemp
                mPresenter.postNewsComment(true, newsId, MyApplication.account, commentTextTemp.toString())
            }
        }

    /**
     * Refreshes the detail and comments whenever the screen returns, for example after the full
     * comment list, where likes may have changed.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.requestNewsDetail(false, newsId, devId)
        mPresenter.requestCommentList(false, "1", newsId, devId)
    }

    override fun onDestroy() {
        super.onDestroy()
        RichText.clear(this)
    }

    override fun onItemClick(o: Any?, position: Int) {

    }

    override fun layoutId(): Int {
        return R.layout.activity_news_image_text_detail
    }
}
