/*
 * Connects the news detail screen to its API calls. Each method calls one mApiService endpoint,
 * applies RxSchedulers.compose() for threading and subscribes with a BaseObserver that takes the
 * caller's showLoading flag. On success it forwards the data to the matching callback on the
 * activity held in mView. Only the comment-list request handles errors itself, so the activity can
 * hide its comment section.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_news

import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class NewsImageTextDetailPresenter : BasePresenter<NewsImageTextDetailActivity>() {

    /**
     * Forwards the article detail to onDetailSuccess.
     */
    fun requestNewsDetail( showLoading: Boolean, id: String,dev_id:String) {
        mApiService.getNewsDetail(id,dev_id)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<NewsDetail>(this, showLoading) {
                    override fun onSuccess(data: NewsDetail) {
                        mView.onDetailSuccess(data)
                    }
                })
    }

    fun postNewsComment(showLoading: Boolean, news_id: String, user_id: String, cont: String) {
        // The response body is ignored, and success only triggers a comment-list reload in the
        // activity.
        mApiService.postNewsComment(news_id, user_id, cont)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any?>(this, showLoading) {
                    override fun onSuccess(data: Any?) {
                        mView.onCommentSuccess()
                    }
                })
    }

    fun requestCommentList(showLoading: Boolean, page: String,news_id: String,dev_id:String) {
        mApiService.getAllCommentList(page,news_id,dev_id)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<List<Comment>>(this, showLoading) {
                    override fun onSuccess(data: List<Comment>) {
                        // Converted to a mutable list because onCommentListSuccess sorts it in
                        // place.
                        mView.onCommentListSuccess(data.toMutableList())
                    }

                    // Replaces BaseObserver's error handling. It calls onHttpComplete so the
                    // request's completion step still runs, then hides the comment section.
                    override fun onError(e: Throwable) {
                        super.onHttpComplete()
                        mView.onCommentListError()
                    }
                })
    }

    fun postCommentLike(showLoading: Boolean, evaluate_id: String, dev_id: String) {
        // evaluate_id is the id of the comment being liked. Success makes the activity reload the
        // comments.
        mApiService.postCommentLike(evaluate_id, dev_id)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any?>(this, showLoading) {
                    override fun onSuccess(data: Any?) {
                        mView.onCommentLikeOrNot()
                    }
                })
    }

    fun postNewsDetailLike(showLoading: Boolean,news_id:String,dev_id: String) {
        // The activity treats each success as a toggle of the article's like state.
        mApiService.postNewsLike(news_id,dev_id)
                .compose(RxSchedulers.compose())
                .subscribe(object : BaseObserver<Any?>(this, showLoading) {
                    override fun onSuccess(data: Any?) {
                        mView.onNewsLikeSuccess()
                    }
                })
    }
}
