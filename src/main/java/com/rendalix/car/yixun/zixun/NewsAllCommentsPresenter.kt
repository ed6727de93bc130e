/*
 * Sends the comment, like and list requests for NewsAllCommentsActivity and hands each successful
 * response back to one of its callbacks. The only state is pageInt, the page to fetch next, which
 * is shared by refresh and load-more calls.
 */
package com.rendalix.car.yixun.zixun

import com.rendalix.car.public_welfare_message.public_welfare_message_news.Comment
import com.rendalix.car.common.api.BaseObserver
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.base.BasePresenter

class NewsAllCommentsPresenter: BasePresenter<NewsAllCommentsActivity>() {

/**
 * Next page to fetch. It starts at 1 and moves forward only after a successful list response.
 */
var pageInt=1
 fun requestAllCommentList(isRefresh: Boolean,showLoading:Boolean,news_id:String,dev_id:String) {
  // A refresh restarts at page 1. Because the counter rises only in onSuccess, a failed request
  // asks for the same page again: refresh fetches 1 and leaves 2, then load-more fetches 2 and
  // leaves 3.
  if (isRefresh)
   pageInt = 1
  mApiService.getAllCommentList(pageInt.toString(),news_id,dev_id).compose(RxSchedulers.compose()).subscribe(object :
   BaseObserver<List<Comment>>(this, showLoading) {
   override fun onSuccess(data: List<Comment>) {
    mView.onAllCommentListSuccess(data)
    pageInt++
   }
  })
 }
fun postNewsComment(showLoading:Boolean,news_id:String,user_id:String,cont:String) {
 mApiService.postNewsComment(news_id,user_id,cont).compose(RxSchedulers.compose()).subscribe(object :
  BaseObserver<Any?>(this, showLoading) {
  // On success the activity reloads the list and dismisses the dialog. onComplete below dismisses
  // it once more.
  override fun onSuccess(data: Any?) {
   mView.onCommentSuccess(data)
  }
  override fun onComplete() {
   super.onComplete()
   mView.onCommentComplete()
  }
 })
}
 fun postCommentLike(showLoading:Boolean,evaluate_id:String,dev_id:String) {
  mApiService.postCommentLike(evaluate_id,dev_id).compose(RxSchedulers.compose()).subscribe(object :
   BaseObserver<Any?>(this, showLoading) {
   override fun onSuccess(data: Any?) {
    mView.onCommentLikeOrNot(data)
   }
  })
 }

 fun postNewsDetailLike(showLoading:Boolean,news_id:String,dev_id:String) {
  mApiService.postNewsLike(news_id,dev_id).compose(RxSchedulers.compose()).subscribe(object :
   BaseObserver<Any?>(this, showLoading) {
   override fun onSuccess(data: Any?) {
    mView.onNewsLikeSuccess(data)
   }
  })
 }
}
