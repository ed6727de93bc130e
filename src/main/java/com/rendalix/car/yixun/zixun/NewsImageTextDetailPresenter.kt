/*
 * Connects the news image-and-text detail screen to the API for five requests: load the article,
 * post a comment, page through comments, like or unlike a comment, and like or unlike the news.
 * Each request follows the same path. An mApiService call is composed with RxSchedulers.compose()
 * and subscribed through a BaseObserver built from this presenter and the showLoading flag. On
 * success, the result goes to one callback on the attached view.
 */
package com.rendalix.car.yixun.zixun

import com.rendalix.car.public_welfare_message.public_welfare_message_news.Comment
import com.rendalix.car.public_welfare_message.public_welfare_message_news.NewsDetail
import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class NewsImageTextDetailPresenter : BasePresenter<NewsImageTextDetailActivity>() {

    /**
     * 获取新闻详情
     */
    fun requestNewsDetail(showLoading: Boolean, id: String, dev_id: String) {
        mApiService.getNewsDetail(id, dev_id).compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<NewsDetail>(this, showLoading) {
                override fun onSuccess(data: NewsDetail) {
                    // The safe call on mView drops the result when no view is attached, so a
                    // response arriving after the screen is gone is discarded.
                    mView?.onDetailSuccess(data)
                }
            })
    }

    /**
     * 新闻详情页发信评论
     */
    fun postNewsComment(showLoading: Boolean, news_id: String, user_id: String, cont: String) {
        mApiService.postNewsComment(news_id, user_id, cont).compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>(this, showLoading) {
                override fun onSuccess(data: Any) {
                    mView?.onCommentSuccess()
                }
            })
    }

    /**
     * 获取评论列表
     */
    fun requestCommentList(showLoading: Boolean, page: String, news_id: String, dev_id: String) {
        mApiService.getAllCommentList(page, news_id, dev_id)
            .compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<List<Comment>>(this, showLoading) {
                override fun onSuccess(data: List<Comment>) {
                    // The response is copied into a new mutable list before it is handed to the
                    // view, so the view gets a list it can change.
                    mView?.onCommentListSuccess(data.toMutableList())
                }

                // This override replaces BaseObserver's error handling for this request only, so
                // onHttpComplete is called here first, and then onCommentListError tells the view
                // the page failed to load.
                override fun onError(e: Throwable) {
                    onHttpComplete()
                    mView?.onCommentListError()
                }
            })
    }

    /**
     * 评论点赞/取消
     */
    fun postCommentLike(showLoading: Boolean, evaluate_id: String, dev_id: String) {
        mApiService.postCommentLike(evaluate_id, dev_id).compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>(this, showLoading) {
                override fun onSuccess(data: Any) {
                    mView?.onCommentLikeOrNot()
                }
            })
    }

    /**
     * 新闻点赞/取消
     */
    fun postNewsDetailLike(showLoading: Boolean, news_id: String, dev_id: String) {
        mApiService.postNewsLike(news_id, dev_id).compose(RxSchedulers.compose())
            .subscribe(object : BaseObserver<Any>(this, showLoading) {
                override fun onSuccess(data: Any) {
                    mView?.onNewsLikeSuccess()
                }
            })
    }
}
