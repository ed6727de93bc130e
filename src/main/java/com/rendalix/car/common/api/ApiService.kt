/*
 * Declares the app's server calls as a Retrofit interface, used through Api.getInstance(). Most
 * calls are form-encoded POSTs whose @Field names become the server's keys. A few send a
 * RequestBody that the caller builds, and getWeatherInfo is a GET that puts the city code into the
 * path. Each method returns an RxJava2 Observable that sends its request only when subscribed, and
 * each new subscription sends a new request. Every method except getWeatherInfo wraps its result
 * in Response<T>, where T is a bean, a list or Any, depending on the endpoint.
 */
package com.rendalix.car.common.api

import com.rendalix.car.VersionBean
import com.rendalix.car.common.bean.LoginBean
import com.rendalix.car.home.BannerBean
import com.rendalix.car.home.CommonData
import com.rendalix.car.home.CommonRoute
import com.rendalix.car.home.ContactBean
import com.rendalix.car.home.MatchingBean
import com.rendalix.car.home.MsgListBean
import com.rendalix.car.home.NearlyBean
import com.rendalix.car.home.NoticeItem
import com.rendalix.car.home.PublishRoutBean
import com.rendalix.car.home.RouteDetailBean
import com.rendalix.car.home.RouteList
import com.rendalix.car.home.TelBean
import com.rendalix.car.home.UserInfoBean
import com.rendalix.car.mine.EvaluateListBean
import com.rendalix.car.mine.OrderRecordBean
import com.rendalix.car.mine.help_center.HelpCenter
import com.rendalix.car.mine.help_center.HelpCenterDetail
import com.rendalix.car.mine.historical_sharing.HistoricalSharing
import com.rendalix.car.mine.lovevalue.ExchangeDetail
import com.rendalix.car.mine.lovevalue.ExchangeIndex
import com.rendalix.car.mine.lovevalue.ExchangeList
import com.rendalix.car.mine.lovevalue.LoveValueRanking
import com.rendalix.car.mine.lovevalue.LoveValueRecordBean
import com.rendalix.car.park.BindCarInfo
import com.rendalix.car.park.BindCarInfoDetail
import com.rendalix.car.public_welfare.BenefitIndexBean
import com.rendalix.car.public_welfare.GroupBean
import com.rendalix.car.public_welfare.GroupDetailBean
import com.rendalix.car.public_welfare.ProjectBean
import com.rendalix.car.public_welfare.ProjectDetailBean
import com.rendalix.car.public_welfare_message.WeatherResultBean
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingApplySuccess
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingDetailBean
import com.rendalix.car.public_welfare_message.public_welfare_message_doing.DoingItemBean
import com.rendalix.car.public_welfare_message.public_welfare_message_news.Comment
import com.rendalix.car.public_welfare_message.public_welfare_message_news.NewsDetail
import com.rendalix.car.public_welfare_message.public_welfare_message_news.NewsItem
import com.rendalix.car.public_welfare_message.public_welfare_message_news.NoticeDetail
import com.rendalix.car.receiver.JPushBean

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiService {
    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("api/login")
    fun login(@Field("mobile") phone: String,
              @Field("pwd") pwd: String,
              @Field("code") code: String,
              @Field("type") type : Int): Observable<Response<LoginBean>>


    /**
     * 密码重置
     */

    @FormUrlEncoded
    @POST("api/findPwd")
    fun forgetPwd(@Field("mobile") mobile: String,
                  @Field("pwd") pwd: String,
                  @Field("code") code: String): Observable<Response<Any>>

    /**
     * 验证账号
     */

    @POST("/api/check")
    @FormUrlEncoded
    fun verifyAccount(@Field("mobile") mobile: String,
                      @Field("code") code: String,
                      @Field("type") type: Int): Observable<Response<Any>>


    /**
     * 申请司机认证
     */
    @POST("api/applyDriver")
    fun verifyDriver(@Body requestBody: RequestBody): Observable<Response<Any>>

    /**
     * 申请乘客认证
     */
    @POST("api/applyPassenger")
    fun verifyIdent(@Body requestBody: RequestBody): Observable<Response<Any>>
    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("api/sendCode")
    fun getAuthCode(@Field("mobile") phone: String,
                    @Field("type") type: Int): Observable<Response<Any>>

    /**
     * 注册
     */
    @POST("api/register")
    fun register(@Body requestBody: RequestBody): Observable<Response<LoginBean>>

    /**
     * 验证码
     */
    @FormUrlEncoded
    @POST("api/sendCode")
    fun sendCode(@Field("mobile") mobile: String,
                 @Field("type") type : String): Observable<Response<Any>>

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("home/personal/updatepas")
    fun resetPwd(@Field("account") account: String,
                 @Field("oldpassword") oldPwd: String,
                 @Field("password") newPwd: String,
                 @Field("newpassword") newPwd1: String): Observable<Response<Any>>



    /**
     * 当地救援电话
     */
    @FormUrlEncoded
    @POST("api/rescue_tel")
    fun rescueTel(@Field("prov") prov: String,
                @Field("city") city: String,
                @Field("area") area: String): Observable<Response<TelBean>>

    /**
     * 历史共乘添加删除黑名单接口
     */
    @FormUrlEncoded
    @POST("api/deal_black")
    fun historyAlongBlack(@Field("user_id") user_id: String,@Field("black_user_id") black_user_id: String,@Field("type") type: Int): Observable<Response<Any>>
    /**
     * 历史共乘接口
     */
    @FormUrlEncoded
    @POST("api/historyAlong")
    fun historyAlong(@Field("user_id") user_id: String, @Field("page") page: Int): Observable<Response<HistoricalSharing>>

    /**
     * 紧急联系人列表
     */
    @FormUrlEncoded
    @POST("api/emergencyLst")
    fun requesEmergencyLst(@Field("user_id") user_id: String): Observable<Response<List<ContactBean>>>

    /**
     * 添加紧急联系人列表
     */
    @FormUrlEncoded
    @POST("api/addEmergency")
    fun addEmergencyLst(@Field("user_id") user_id: String,
                        @Field("mobile") mobile: String,
                        @Field("person") person : String): Observable<Response<Any>>

    /**
     * 编辑紧急联系人列表
     */
    @FormUrlEncoded
    @POST("api/editEmergency")
    fun editEmergencyLst(@Field("user_id") user_id: String,
                         @Field("mobile") mobile: String,
                         @Field("person") person: String): Observable<Response<Any>>

    /**
     * 删除紧急联系人
     */
    @FormUrlEncoded
    @POST("api/delEmergency")
    fun delEmergencyLst(@Field("id") id: String): Observable<Response<Any>>

    /**
     * 发布信息紧急联系人
     */
    @FormUrlEncoded
    @POST("api/msgToEmergency")
    fun msgEmergencyLst(@Field("user_id") user_id: String): Observable<Response<Any>>

    /**
     * 首页banner接口
     */
    @FormUrlEncoded
    @POST("api/ad_indexTop")
    fun banner(@Field("position") position: Int): Observable<Response<BannerBean>>

    /**
     * 司机是否同意乘客接口
     */
    @FormUrlEncoded
    @POST("api/driverIsAgree")
    fun driverAgree(@Field("user_id") account: String,
                    @Field("route_id") route_id: Int,
                    @Field("passenger_id") passenger_id: String,
                    @Field("opt") opt: Int,
                    @Field("reason") reason :String): Observable<Response<CommonData>>

    /**
     * 乘客是否同意司机
     */
    @FormUrlEncoded
    @POST("api/passengerIsAgree")
    fun passengerAgree(@Field("user_id") account: String,
                       @Field("route_id") route_id: Int?,
                       @Field("driver_id") driver_id: String,
                       @Field("opt") opt: Int,
                       @Field("reason") reason :String): Observable<Response<CommonData>>
    /**
     * 查询新消息数量
     */
    @FormUrlEncoded
    @POST("api/newMsg")
    fun msgCount(@Field("user_id") account: String, @Field("type") identType: Int): Observable<Response<CommonData>>

    /**
     * 消息列表
     */
    @FormUrlEncoded
    @POST("api/msgLst")
    fun msgList(@Field("user_id") account: String, @Field("type") identType: Int, @Field("page") page: Int): Observable<Response<List<MsgListBean>>>

    /**
     * 消息详情
     */
    @FormUrlEncoded
    @POST("api/msgDet")
    fun msgDetail(@Field("id") msgId: Int): Observable<Response<JPushBean>>

    /**
     * 查询是否需要更新
     */
    @POST("api/version")
    @FormUrlEncoded
    fun getVersionInfo(@Field("version") versionName: String,
                       @Field("client_type") type: Int): Observable<Response<VersionBean>>

    /**
     * 获取指定城市天气
     */
    @GET("city/{citycode}")
    fun getWeatherInfo(@Path("citycode") citycode: String): Observable<WeatherResultBean>

    /**
     * 取消共乘
     */
    @FormUrlEncoded
    @POST("api/cancelOrder")
    fun cancelRoute(@Field("user_id") user_id: String, @Field("type") type: Int, @Field("order_id") order_id: String, @Field("reason") reason: String): Observable<Response<Any>>

    /**
     * 司机状态切换
     */
    @FormUrlEncoded
    @POST("api/driverDealRoute")
    fun switchDriverRouteStatus(@Field("user_id") account: String, @Field("order_id") mOrderId: String, @Field("opt") opt: Int,@Field("point") point: String,@Field(value = "lat_lng") lat_lng: String): Observable<Response<Any>>

    /**
     * 乘客状态切换
     */
    @FormUrlEncoded
    @POST("api/passengerDealRoute")
    fun switchPassengerRouteStatus(@Field("user_id") account: String, @Field("order_id") mOrderId: String,  @Field("point") point: String, @Field(value = "lat_lng") lat_lng: String, @Field("opt") opt: Int): Observable<Response<Any>>

    /**
     * 根据路线查询接口
     */
    @FormUrlEncoded
    @POST("api/matchByTheWay")
    fun matchingRoute(@Field("route_id") route_id: Int, @Field("lat") lat: String, @Field("lng") lng: String, @Field("page") page: Int,  @Field("search_by") search_by: Int): Observable<Response<MatchingBean>>

    /**
     * 根据附近查询接口
     */
    @FormUrlEncoded
    @POST("api/nearlyRoute")
    fun nearlyRoute(@Field(value = "lng") locationLon: String,
                    @Field(value = "lat")  locationLat: String,
                    @Field("type") identType: Int,
                    @Field("user_id") account: String,
                    @Field("lst_type") type: Int,
                    @Field("city") locationCity: String,
                    @Field("page") page: Int,
                    @Field("sort_by") sort_by: Int,
                    @Field("search_by") search_by: String): Observable<Response<NearlyBean>>

    /**
     * 乘客拼车接口
     */
    @FormUrlEncoded
    @POST("api/applyRoute")
    fun together(@Field("user_id") user_id: String,
                 @Field("type") type: Int,
                 @Field("route_id") route_id: Int,
                 @Field("seat_num") seat_num: String): Observable<Response<Any>>

    /**
     * 发布路线
     */
    @FormUrlEncoded
    @POST("api/pubRoute")
    fun publishRoute(@Field("client_id") client_id: String,
                     @Field("user_id") user_id: String,
                     @Field("type") type: Int,
                     @Field("seat_num") seat_num: Int,
                     @Field("start_point") start_point: String,
                     @Field("end_point") end_point: String,
                     @Field("go_time") go_time: String,
                     @Field("go_time_range") go_time_range: String,
                     @Field("remark") remark: String): Observable<Response<PublishRoutBean>>

    /**
     * 查询个人信息接口
     */
    @FormUrlEncoded
    @POST("api/identityInfo")
    fun userInfo(@Field("user_id") user_id: String): Observable<Response<UserInfoBean>>

    /**
     * 更新通知信息
     */
    @FormUrlEncoded
    @POST("api/hasRead")
    fun readAll(@Field("id") ids: String): Observable<Response<Any>>

    /**
     * 查询历史行程接口
     */
    @FormUrlEncoded
    @POST("api/historyRoute")
    fun orderRecord(@Field("user_id") account: String, @Field("type") identType: Int, @Field("search_date") search_dat: String, @Field("page") page: Int): Observable<Response<OrderRecordBean>>

    /**
     * 删除常用路线接口
     */
    @POST("api/delCommonRoute")
    @FormUrlEncoded
    fun deleteCommonRoute(@Field("route_id") ids: String, @Field("user_id") user_id: String): Observable<Response<Any>>

    /**
     * 删除路线接口
     */
    @POST("api/delRoute")
    @FormUrlEncoded
    fun deleteRoute(@Field("user_id") user_id: String, @Field("route_id") route_id: Int): Observable<Response<Any>>

    /**
     * 常用路线模版接口
     */
    @POST("api/commonRouteLst")
    @FormUrlEncoded
    fun commonRoute(@Field("user_id") user_id: String, @Field("type") type: Int): Observable<Response<MutableList<CommonRoute>>>

    /**
     * 常用路线模版添加接口
     */
    @FormUrlEncoded
    @POST("api/commonRouteAdd")
    fun addCommonRoute(@Field("user_id") user_id: String,
                       @Field("type") type: Int,
                       @Field("route_name") route_name: String,
                       @Field("start_point") start_point: String,
                       @Field("end_point") end_point: String,
    ): Observable<Response<Any>>

    /**
     * 我的日程接口
     */
    @FormUrlEncoded
    @POST("api/myRoute")
    fun getMyRoute(@Field("user_id") user_id: String): Observable<Response<RouteList>>

    /**
     * 点位打卡接口
     */
    @POST("api/pointLog")
    @FormUrlEncoded
    fun upLocation(@Field("user_id") user_id: String,@Field("order_id") order_id: String, @Field("point") point: String, @Field(value = "lat_lng") lat_lng: String): Observable<Response<Any>>

    /**
     * 查询未加入的商会活动列表
     */
    @POST("api/org/active_lst")
    @FormUrlEncoded
    fun activeList(@Field("page") page: Int, @Field("city") city: String): Observable<Response<DoingItemBean>>

    /**
     * 公益商会活动报名
     */
    @POST("api/org/active_apply")
    @FormUrlEncoded
    fun activeApply(@Field("act_id") actId: String, @Field("user_id") userId: String): Observable<Response<DoingApplySuccess>>

    /**
     * 公益商会活动扫码报名
     */
    @POST("api/org/scan_join")
    @FormUrlEncoded
    fun activeScanApply(@Field("act_id") actId: String, @Field("act_user_id") actUserId: String, @Field("user_id") userId: String): Observable<Response<Any>>

    /**
     * 公益商会活动详情
     */
    @POST("api/org/active_det")
    @FormUrlEncoded
    fun activeDetail(@Field("id") id: Int, @Field("user_id") userId: String): Observable<Response<DoingDetailBean>>

    /**
     * 机构帮助中心接口
     */
    @POST("api/help_lst")
    fun helpCenterList(): Observable<Response<HelpCenter>>

    /**
     * 机构帮助中心详情接口
     */
    @POST("api/help_info")
    @FormUrlEncoded
    fun helpCenterDetail(@Field("id") id: Int): Observable<Response<HelpCenterDetail>>

    /**
     * 历史参与活动接口
     */
    @POST("api/org/history_apply")
    @FormUrlEncoded
    fun activeHistoryApply(@Field("page") page: Int, @Field("user_id") userId: String): Observable<Response<DoingItemBean>>


    /**
     * 最新公告接口
     */
    @POST("api/noticeLst")
    @FormUrlEncoded
    fun getNoticeList(@Field("page")page: String): Observable<Response<MutableList<NoticeItem>>>


    /**
     * 最新公告详情接口
     */
    @POST("api/noticeDet")
    @FormUrlEncoded
    fun getNoticeDetail(@Field("id")id: String): Observable<Response<NoticeDetail>>

    /**
     * 权益标签接口
     */
    @POST("api/benefit/index")
    @FormUrlEncoded
    fun getBenefitIndex(@Field("page") page: String): Observable<Response<BenefitIndexBean>>


    /**
     * 推荐项目列表接口
     */
    @POST("api/benefit/lst")
    @FormUrlEncoded
    fun getProjectLst(@Field("page") page: String, @Field("city") city: String,@Field("keyword") keyword: String?,@Field("benefit_type") benefit_type: String): Observable<Response<ProjectBean>>

    /**
     * 推荐商会列表接口
     */
    @POST("api/org/lst")
    @FormUrlEncoded
    fun getOrgList(@Field("page") page: String, @Field("city") city: String,@Field("keyword") keyword: String?,@Field("benefit_type") benefit_type: String): Observable<Response<GroupBean>>

    /**
     * 项目商会详情接口
     */
    @POST("api/org/det")
    @FormUrlEncoded
    fun getGroupDetail(@Field("id") id: String,@Field("user_id") user_id: String,@Field("page") page: String): Observable<Response<GroupDetailBean>>

    /**
     * 公益商会参加接口
     */
    @POST("api/org/_join")
    @FormUrlEncoded
    fun joinGroupDetail(@Field("user_id") user_id: String, @Field("join_type") join_type: String, @Field("id") id: String): Observable<Response<Any>>
    /**
     * 推荐项目详情接口
     */
    @POST("api/benefit/det")
    @FormUrlEncoded
    fun getProjectDetail(@Field("id") id: String,@Field("user_id") user_id: String): Observable<Response<ProjectDetailBean>>

    /**
     * 推荐项目参与接口
     */
    @POST("api/benefit/_bind")
    @FormUrlEncoded
    fun bindProjectDetail(@Field("user_id") user_id: String, @Field("bind_type") bind_type: String, @Field("id") id: String): Observable<Response<Any>>

    /**
     * 新闻列表
     */
    @POST("api/newsLst")
    @FormUrlEncoded
    fun newsList(@Field("page") page: String,@Field("city") city: String,@Field("area") area: String,): Observable<Response<ArrayList<NewsItem>>>

    /**
     * 新闻详情页
     */
    @POST("api/newsDet")
    @FormUrlEncoded
    fun getNewsDetail(@Field("id") id: String,@Field("dev_id") dev_id: String): Observable<Response<NewsDetail>>

    /**
     * 全部评论
     */
    @POST("api/news_evaluate_lst")
    @FormUrlEncoded
    fun getAllCommentList(@Field("page") page: String,@Field("news_id") news_id: String,@Field("dev_id") dev_id: String): Observable<Response<List<Comment>>>



    /**
     * 评论点赞
     */
    @FormUrlEncoded
    @POST("api/evaluate_love")
    fun postCommentLike(@Field("evaluate_id") evaluate_id: String,
                        @Field("dev_id") dev_id: String): Observable<Response<Any>>

    /**
     * 新闻点赞
     */
    @FormUrlEncoded
    @POST("api/news_love")
    fun postNewsLike(@Field("news_id") news_id: String,
                     @Field("dev_id") dev_id: String): Observable<Response<Any>>

    /**
     *发送评论
     */
    @FormUrlEncoded
    @POST("api/news_evaluate")
    fun postNewsComment(@Field("news_id") news_id: String,
                        @Field("user_id") user_id: String,
                        @Field("cont") cont: String): Observable<Response<Any>>

    /**
     * 挪车通知接口
     */
    @POST("api/move/notify")
    @FormUrlEncoded
    fun parkNotify(@Field("user_id")user_id: String, @Field("union_code")union_code: String): Observable<Response<Any>>

    /**
     * 验证识别码绑定验证
     */
    @POST("api/move/check_bind")
    @FormUrlEncoded
    fun checkBind(@Field("user_id")user_id: String, @Field("union_code")union_code: String): Observable<Response<BindCarInfo>>

    /**
     * 解绑车辆
     */
    @POST("api/move/un_bind")
    @FormUrlEncoded
    fun unBindCar(@Field("user_id")user_id: String, @Field("union_code")union_code: String): Observable<Response<Any>>

    /**
     * 车辆绑定列表查询
     */
    @POST("api/move/bind_lst")
    @FormUrlEncoded
    fun bindList(@Field("user_id")user_id: String): Observable<Response<MutableList<BindCarInfoDetail>>>

    /**
     * 设置车辆属性
     */
    @POST("api/move/bind")
    @FormUrlEncoded
    fun bindCode(@Field("license_no")license_no: String,@Field("mobile")mobile: String,@Field("user_id")user_id: String,@Field("code")code: String,@Field("union_code")union_code: String): Observable<Response<Any>>

    /**
     * 修改车辆绑定手机号
     */
    @POST("api/move/modify_bind")
    @FormUrlEncoded
    fun bindCarModifyTel(@Field("mobile")mobile: String,@Field("user_id")user_id: String,@Field("code")code: String,@Field("union_code")union_code: String): Observable<Response<Any>>



    /**
     * 设置停车时间
     */
    @POST("api/move/set_time")
    @FormUrlEncoded
    fun bindCarSetTime(@Field("user_id")user_id: String,@Field("union_code")union_code: String,@Field("time")time: String): Observable<Response<Any>>


    /**
     * 微信登录
     */
    @POST("api/wx_login")
    @FormUrlEncoded
    fun requestWxLogin(@Field("openid")openid: String?,
                       @Field("unionid")unionid: String?,
                       @Field("nickname")nickname: String?,
                       @Field("sex")sex: Int,
                       @Field("headimgurl")headimgurl: String?,
                       @Field("country")country: String?,
                       @Field("province")province: String?,
                       @Field("city")city: String?
    ): Observable<Response<LoginBean>>
    /**
     * 微信绑定登录
     */
    @POST("api/wx_bind_tel")
    @FormUrlEncoded
    fun requestBandWxLogin(@Field("mobile")mobile: String,@Field("pwd")pwd: String,@Field("code")code: String,@Field("openid")openid: String?,@Field("province")province: String?,@Field("city")city: String?, @Field("area")area: String?): Observable<Response<LoginBean>>



    /**
     * 上传图片
     */
    @POST("api/upd_headImg")
    fun updateHeadImg(@Body requestBody: RequestBody): Observable<Response<Any>>

    /**
     * 上传图片
     */
    @POST("api/change_run_licence")
    fun changeRunLicence(@Body requestBody: RequestBody): Observable<Response<Any>>

    /**
     * 上传用户昵称
     */
    @POST("api/upd_nickName")
    @FormUrlEncoded
    fun updateNickName(@Field("user_id")user_id: String,@Field("nickname")nickname: String): Observable<Response<Any>>
    /**
     * 我的-私人定制
     */
    @POST("api/protocol")
    @FormUrlEncoded
    fun requestProtocol(@Field("temp")temp: Int): Observable<Response<CommonData>>


    /**
     * 我的评价
     */
    @POST("api/evaluateLst")
    @FormUrlEncoded
    fun evaluateList(@Field("user_id")account: String,@Field("type")identType: Int,@Field("page")page: Int): Observable<Response<EvaluateListBean>>


    /**
     * 评价乘客接口
     */
    @POST("api/evaluate")
    @FormUrlEncoded
    fun evaluate(@Field("user_id")user_id: String,
                 @Field("type")type: Int,
                 @Field("to_id")to_id: String,
                 @Field("content")content: String,
                 @Field("score")score: Float,
                 @Field("route_id")route_id: String): Observable<Response<Any>>


    /**
     * 路线详情
     */
    @POST("api/routeDet")
    @FormUrlEncoded
    fun getRouteInfo(@Field("route_id")route_id: Int,@Field("type")type: Int): Observable<Response<RouteDetailBean>>


    /**
     * 能量值接口
     */
    @POST("api/heart_val/_intro")
    fun whatLoveValue(): Observable<Response<Any>>

    /**
     * 能量值获得记录
     */
    @POST("api/heart_val/log")
    @FormUrlEncoded
    fun loveValueRecordType(@Field("user_id")user_id: String,@Field("page")page: String,@Field("_type")_type: String):Observable<Response<MutableList<LoveValueRecordBean>>>

    /**
     * 能量值获得记录
     */
    @POST("api/heart_val/log")
    @FormUrlEncoded
    fun loveValueRecord(@Field("user_id")user_id: String,@Field("page")page: String):Observable<Response<MutableList< LoveValueRecordBean>>>




    /**
     * 心爱兑换列表（接口）
     */
    @POST("api/goods/index")
    fun loveValueExchangeIndex(): Observable<Response<ExchangeIndex>>



    /**
     * 能量值能量值列表
     */
    @POST("api/goods/lst")
    @FormUrlEncoded
    fun loveValueExchangeList(@Field("page") page: Int,@Field("type") type: Int):Observable<Response<MutableList<ExchangeList>>>

    /**
     * 能量值能量值详情
     *
     */
    @POST("api/goods/detail")
    @FormUrlEncoded
    fun loveValueExchangeDetail(@Field("id") id: Int):Observable<Response<ExchangeDetail>>


    /**
     * 能量值兑换
     * id : 兑换id
     */
    @POST("api/goods/exchange")
    @FormUrlEncoded
    fun loveValueExchange(@Field("user_id") user_id: String,
                          @Field("id") id: Int,
                          @Field("province") province: String,
                          @Field("city") city: String,
                          @Field("area") area: String,
                          ):Observable<Response<Any>>




    /**
     * 爱心值排行（city 为空时为全国榜）
     */
    @POST("api/heart_val/rank")
    @FormUrlEncoded
    fun loveValueRankingList(@Field("city") city: String, @Field("page") page: String): Observable<Response<MutableList<LoveValueRanking>>>
}
