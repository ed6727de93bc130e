/*
 * Holds the app's shared key names and integer codes in one object: SharedPreferences keys,
 * startActivityForResult request codes, a permission code, RxBus event codes, Intent extra keys
 * and share-link URL templates. Callers read these members so that writers and readers of a stored
 * value or extra use the same key. There is no shared state here apart from the constants
 * themselves. URL_SHARE_DOING_DETAIL has a custom getter, so it rebuilds its string from
 * Api.BaseUrl on every access and picks up the current base URL.
 */
package com.rendalix.car.common

import com.rendalix.car.common.api.Api

/**
 * @describe 管理全局常量表
 */
object Contacts {


    /**
     * 个人信息 --SharedPreferences
     */
    val SP_PHONE = "SP_PHONE"            //手机号
    /**
     * Stored data is found by the key string itself, so renaming a value makes values saved under
     * the old key unreachable.
     */
    val SP_TOKEN = "SP_TOKEN"            //token
    val SP_DEAL_UID = "SP_DEAL_UID"      //用户唯一id
    val SP_ALIAS = "SP_ALIAS"            //别名
    val SP_NAME = "SP_NAME"              //姓名
    val SP_ACCOUNT_ID = "SP_ACCOUNT_ID"
    val SP_CLIENT_ID = "SP_CLIENT_ID"
    val SP_GRADE = "SP_GRADE"            //会员等级
    val SP_PSWD = "SP_PSWD"              // 密码
    val SP_ORDER_ID = "SP_ORDER_ID"      // 订单id
    val SP_COOKIE = "SP_COOKIE"
    var SP_REMEMBER: String = "SP_REMEMBER"
    val SP_STATUS = "SP_STATUS"          // 认证状态
    val SP_AVATAR = "SP_AVATAR"          //用户头像
    val SP_USER_BEAN = "SP_USER_BEAN"    //用户信息
    val SP_IS_LOGIN = "SP_IS_LOGIN"      //是否登陆
    val SP_LOCATION_LAT = "SP_LOCATION_LAT"      //纬度
    /**
     * Unlike its neighbours this is const val, so the compiler copies its value into every use
     * site instead of reading the field.
     */
    const val SP_LOCATION_LON = "SP_LOCATION_LON"      //经度
    val SP_LOCATION_CITY = "SP_LOCATION_CITY"  //定位的城市
    val SP_LOCATION_PROV = "SP_LOCATION_PROV" //省份
    val SP_LOCATION_District = "SP_LOCATION_District" //区
    val SP_LOCATION_POINAME = "SP_LOCATION_POINAME" //街道
    val SP_LOCATION_ADCODE = "SP_LOCATION_ADCODE" //区域编码
    val SP_NICKNAME = "SP_NICKNAME"           //昵称
    val SP_SEX = "SP_SEX"                     //性别
    val SP_ISBINDWX = "SP_ISBINDWX"           //是否绑定微信
    val SP_RESCUE_TEL = "SP_RESCUE_TEL"       //救援电话

    /**
     * startActivityForResult code
     */
    const val RESULT_CODE_START_ADDRESS = 1024
    /**
     * The start and end codes differ by one, so a single result handler can tell which address
     * picker returned.
     */
    const val RESULT_CODE_END_ADDRESS = 1025

    /**
     * 权限
     */
    const val PERSSMISSION = 1000

    /**
     * 上传头像
     */
    val UP_AVATAR_BUS_CODE = 1010


    /**
     * RxBus
     */
    const val RELOGIN = 1111
    /**
     * Receivers tell events apart only by these integers, so the numbers must not repeat each
     * other.
     */
    const val ROUTE_STATUS_CHANGE = 2000 //同步路线状态

    /**
     * intent响应请求
     */
    val INTENT_PHONE = "INTENT_PHONE"
    val INTENT_GOODS_ID = "INTENT_GOODS_ID"
    val INTENT_TYPE = "INTENT_TYPE"
    val INTENT_ORDER_TYPE = "INTENT_ORDER_TYPE"
    val INTENT_EDIT_ADDRESS = "INTENT_EDIT_ADDRESS"
    val INTENT_MSG_ID = "INTENT_MSG_ID"
    val INTENT_MSG_STATUS = "INTENT_MSG_STATUS"
    val INTENT_MSG_TIME = "INTENT_MSG_TIME"
    val INTENT_MSG_CONTENT = "INTENT_MSG_CONTENT"
    val INTENT_START_DATA = "INTENT_START_DATA"
    val INTENT_END_DATA = "INTENT_END_DATA"
    val INTENT_PRODUCT_ID = "INTENT_PRODUCT_ID"
    val INTENT_ADDRESS_ID = "INTENT_ADDRESS_ID"
    val INTENT_PRODUCT_COUNT = "INTENT_PRODUCT_COUNT"
    val INTENT_CALLBACK_TAG = "INTENT_CALLBACK_TAG"
    val INTENT_RESULT_ADDRESS = "INTENT_RESULT_ADDRESS"
    val INTENT_RESULT_INVOICE = "INTENT_RESULT_INVOICE"
    val INTENT_GOODS_NAME = "INTENT_GOODS_NAME"
    val INTENT_GOODS_PRICE = "INTENT_GOODS_PRICE"
    val INTENT_ORDER_ADDRESS = "INTENT_ORDER_ADDRESS"
    val INTENT_NEWS_ID = "INTENT_NEWS_ID"
    val INTENT_NEWS_IS_LOVE = "INTENT_NEWS_IS_LOVE"
    val INTENT_NEWS_TITLE = "INTENT_NEWS_TITLE"
    val INTENT_ID_STATUS = "INTENT_ID_STATUS"              //是否认证
    val INTENT_ID_VERIFY_STATUS = "INTENT_ID_VERIFY_STATUS" //认证状态
    val PASSGER_VERIFY_STATUS = "PASSGER_VERIFY_STATUS" //乘客认证状态
    /**
     * These two values are lowercase and this one does not match its name, so code that builds a
     * key from the name instead of the value would miss it.
     */
    val HAS_SHOW_PRIVACY = "has_show_privacy" //是否已显示隐私协议
    val DRIVER_VERIFY_STATUS = "DRIVER_VERIFY_STATUS" //司机认证状态
    val ID_FACE_IMG = "id_face_img"

    val INTENT_ROUTE_ID = "INTENT_ROUTE_ID"
    val INTENT_ROUTE_FLAG = "INTENT_ROUTE_FLAG"
    val INTENT_ROUTE_STATE = "INTENT_ROUTE_STATE"

    val INTENT_USER_ID = "INTENT_USER_ID"

    val INTENT_OPENID = "INTENT_OPENID"
    /**
     * These keys are kept separate from INTENT_START_DATA and INTENT_END_DATA, so extras in a
     * returned result use different key names from the extras passed in.
     */
    val RESULT_INTENT_START_DATA = "RESULT_INTENT_START_DATA"
    val RESULT_INTENT_END_DATA = "RESULT_INTENT_END_DATA"

    /**
     * The three %s fill in order as type, user_id and route_id, so String.format(URL_SHARE, "1",
     * "42", "7") gives ...type=1&user_id=42&route_id=7.
     */
    val URL_SHARE = "http://share.example/web/download?type=%s&user_id=%s&route_id=%s"

    val SP_IS_DRIVER = "SP_IS_DRIVER"

    /** %s is the activity id. */
    val URL_SHARE_DOING_DETAIL get() = "${Api.BaseUrl}api/share_active?id=%s"

    val INTENT_JPUSH = "INTENT_JPUSH"
    val INTENT_ROUTE_INFO = "INTENT_ROUTE_INFO"
}
