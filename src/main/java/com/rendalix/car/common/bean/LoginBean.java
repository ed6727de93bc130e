/*
 * Plain data holder for a logged-in user's profile, exposed as mutable public fields with no
 * logic: location ids, ID card number and images, social account details, login token, client id
 * and account status.
 */
package com.rendalix.car.common.bean;

public class LoginBean {
    public String province_id;
    public String city_id;
    public String area_id;
    public String id_card;
    public String id_face_img;
    public String id_back_img;
    public long add_time;
    public String id;
    public String openid;         //用户的微信openid(非必填)
    public String   nickname;       //微信昵称
    public int sex;                //用户的性别，值为1时是男性，值为 2时是女性，值为0时是未知(非必填)
    public String avator;         //用户头像(非必填)
    public String token;          //登陆凭证
    public String client_id;      //个推客户端ID
    public int status;         //1正常 2禁止登陆  3其他
    public String salt;           //加密盐
    public String mobile;         //手机号
    public int last_login;     //最后登录时间
}
