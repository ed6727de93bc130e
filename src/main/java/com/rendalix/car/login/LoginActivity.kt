/*
 * Runs a phone-number based login, registration and password-reset flow inside one activity by
 * switching between step layouts, with at most one visible at a time. Each step first calls
 * resetView and then shows its own layout. The presenter is asked to verify the number, send
 * codes, log in or register, and it calls back into the public onXxxSuccess methods, which move
 * the screen to the next step. The shared fields mIsLogin, mType and the visibility of resetMobile
 * decide which request a typed code or password leads to. Province, city and area come from
 * location updates or from a three-level picker, whose data is parsed from an asset on a
 * background thread that the handler starts.
 */
package com.rendalix.car.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.amap.api.location.AMapLocation
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.example.orclibrary.CameraActivity
import com.example.orclibrary.util.FileUtil
import com.example.orclibrary.util.PictureUtil
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.MainActivity
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.api.RxSchedulers
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.CheckUtil
import com.rendalix.car.common.utils.DataHelper
import com.rendalix.car.common.utils.SimpleTextWatcher
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.home.UserInfoBean
import com.rendalix.car.home.route.CityBean
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONArray

/**
 * Every clickable view gets this activity as its listener in initView, and click branches on the
 * view id; after a successful login it saves profile status to SPUtils and opens MainActivity.
 */
class LoginActivity : BaseActivity<LoginPresenter>(), View.OnClickListener {


    companion object {
        /**
         * @param back 是否返回
         */
        fun start(context: Context, back: Boolean) {
            // Only the back flag is passed here; initView reads it into the back field.
            context.startActivity(Intent(context, LoginActivity::class.java).putExtra("back", back))
        }
    }

    override fun setPresenter(): LoginPresenter {
        return LoginPresenter()
    }


    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        // The title comes from an extra that start does not put, so when started through start,
        // getStringExtra returns null here.
        val loginOrLogIn = intent.getStringExtra("loginOrLogIn")
        toolbarLogin.setTitle(loginOrLogIn)
        back = intent.getBooleanExtra("back", false)
        toolbarLogin.setLeftButtonOnClickListener(this)
        getAuthCode.setOnClickListener(this)
        mobileNext.setOnClickListener(this)
        pwd_next.setOnClickListener(this)
        pwdLogin.setOnClickListener(this)
        forgetPwd.setOnClickListener(this)
        nickNameConfirm.setOnClickListener(this)
        authCodeLogin.setOnClickListener(this)
        userHeaderPic.setOnClickListener(this)
        nextPwdLogin.setOnClickListener(this)
        resetPwdSubmit.setOnClickListener(this)
        resetMobile.setOnClickListener(this)
        followingCarProtocol.setOnClickListener(this)
        followingCarPrvProtocol.setOnClickListener(this)
        weixinLogin.setOnClickListener(this)
        tvCurrentLocation.setOnClickListener(this)
    }


    override fun initData() {
        // 设置性别
        sexRadioGroup.setOnCheckedChangeListener { _, p1 ->
            when (p1) {
                R.id.rbMale -> {
                    sexStatus = "男"
                }
                R.id.rbWoman -> {
                    sexStatus = "女"
                }
            }
        }
        //设置verifycode的监听
        auth_code_input.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // 判断是否达到输入六位验证码
                if (s.length == 6) {
                    // 获取手机号
                    val mobile = loginMobileInput.text.toString().trim()
                    // The visibility of resetMobile marks the flow: onAuthCodeSuccess leaves it
                    // GONE for types 0 and 1 and INVISIBLE for type 2, so any other state means
                    // forgot-password; in that case the code is not checked here but is sent later
                    // with the new password from resetPwdSubmit.
                    if (resetMobile.visibility == View.GONE) {
                        // mIsLogin true means the number is already registered, so the code logs
                        // in directly with an empty password and mode 2; otherwise the code is
                        // checked as a registration code.
                        if (mIsLogin) {
                            mPresenter.requestLogin(mobile, "", s.toString(), 2)
                        } else {
                            mPresenter.verifyAuthCode(mobile, s.toString(), 0)
                        }
                    } else {
                        resetView()
                        resed_pwd_layout.visibility = View.VISIBLE
                    }

                }
            }
        })
        // Starts loading the region data for the picker; the handler creates the parsing thread
        // only once.
        myHandler.sendEmptyMessage(msgLoadData)


    }



    /**
     * 用户登陆成功
     */
    fun onLoginSuccess() {
        //获取用户信息
        mPresenter.requestUserInfo(false)

    }

    // 判断用户信息
    fun onUserInfoSuccess(data: UserInfoBean) {
        // 0表示乘客个人信息，1表示司机个人信息
        val idStatus: Int
        // A driver id of 0 or less is treated as "no driver profile". If there is also no
        // passenger record, the passenger status is stored as -1. Example: driver.id 0,
        // passenger.id 5 with status 2 gives idStatus 0 and a stored passenger status of 2.
        if (data.driver.id <= 0) {
            idStatus = 0
            val statusP = if (data.passenger.id > 0) data.passenger.status else -1
            SPUtils.put(
                MyApplication.application,
                Contacts.PASSGER_VERIFY_STATUS,
                statusP
            )
        } else {
            idStatus = 1
            val statusD = data.driver.status
            // SP_IS_DRIVER is only ever written as true, and only for status 1; any other status
            // leaves an earlier stored value untouched.
            if (statusD == 1) {
                SPUtils.put(MyApplication.application, Contacts.SP_IS_DRIVER, true)
            }
            SPUtils.put(
                MyApplication.application,
                Contacts.DRIVER_VERIFY_STATUS,
                statusD
            )
            // For a driver without a passenger record, the previously stored passenger status is
            // kept.
            if (data.passenger.id > 0) {
                val statusP = data.passenger.status
                SPUtils.put(
                    MyApplication.application,
                    Contacts.PASSGER_VERIFY_STATUS,
                    statusP
                )
            }

        }
        SPUtils.put(
            MyApplication.application,
            Contacts.INTENT_ID_STATUS,
            idStatus
        )
        //保存个人信息
        SPUtils.put(MyApplication.application, Contacts.SP_AVATAR, data.user.avator)
        SPUtils.put(MyApplication.application, Contacts.SP_NICKNAME, data.user.nickname)

        // The keyboard is hidden and this activity finished after MainActivity starts, so Back
        // from the main screen does not return to login.
        MainActivity.start(this@LoginActivity, -1)
        hintKeyboard()
        finish()
    }

    // 隐藏软键盘
    private fun hintKeyboard() {
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // hideSoftInputFromWindow needs the window token of the focused view, so nothing is done
        // without a focused view and token.
        if (imm.isActive && currentFocus != null) {
            if (currentFocus!!.windowToken != null) {
                imm.hideSoftInputFromWindow(
                    currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }

    /**
     * Set only by onVerifyMobileSuccess; it selects login or registration both in the code watcher
     * and on the password button.
     */
    private var mIsLogin: Boolean = false
    /**
     * Called after verifyMobile. A registered number goes to the password login step; an
     * unregistered one gets a registration code straight away.
     */
    fun onVerifyMobileSuccess(isLogin: Boolean, phone: String) {
        mIsLogin = isLogin
        Log.e("登录", "$isLogin==$phone")
        // 已经注册
        if (isLogin) {
            resetView()
            pwdLoginLayout.visibility = View.VISIBLE
        } else {
            // 还未注册
            mType = 0
            mPresenter.authCode(phone, 0)
        }
    }

    fun onVerifyAuthCodeSuccess() {
        // 重置界面
        resetView()
        // 输入密码布局
        input_pwd_layout.visibility = View.VISIBLE
    }


    //获取搜到验证码隐藏当前界面，显示统一布局
    fun onAuthCodeSuccess(type: Int) {
        // Both toggles are reset to GONE before the per-type choice, so state from an earlier flow
        // does not carry over; type 2 uses INVISIBLE instead of GONE because the code watcher
        // reads that as the forgot-password marker.
        resetView()
        auth_code_layout.visibility = View.VISIBLE
        nextPwdLogin.visibility = View.GONE
        resetMobile.visibility = View.GONE
        when (type) {
            0 -> {
                // 注册界面
            }
            1 -> {
                // 登录验证码界面
                nextPwdLogin.visibility = View.VISIBLE
            }
            2 -> {
                //忘记密码界面
                resetMobile.visibility = View.INVISIBLE
            }

        }
        // The countdown starts only after the presenter reports that the code was sent.
        startTimeDown()

    }


    /**
     * Replaced on each startTimeDown call; getAuthCode stays disabled while a countdown runs, so
     * taps cannot start a second one.
     */
    private lateinit var mTimeDownSubscriber: DisposableSubscriber<Long>
    // 60秒
    private fun startTimeDown() {
        getAuthCode.isEnabled = false
        mTimeDownSubscriber = object : DisposableSubscriber<Long>() {
            override fun onNext(aLong: Long?) {
                // interval with zero delay emits 0, 1, … 59, so the label counts from 60 down to
                // 1; after 60 items take completes and onComplete restores the button.
                val time = 60 - aLong!!
                setText(getAuthCode, String.format(
                    "%d秒后重新发送",
                    time
                ))
                getAuthCode.setTextColor(resources.getColor(R.color.hint_color))
            }

            override fun onError(t: Throwable) {
            }

            override fun onComplete() {
                getAuthCode.isEnabled = true
                setText(getAuthCode, "重新获取验证码")
                getAuthCode.setTextColor(resources.getColor(R.color.green_2e))
                //取消订阅
                if (!mTimeDownSubscriber.isDisposed) {
                    mTimeDownSubscriber.dispose()
                }

            }
        }
        // Ticks are produced on a new thread and observed on the main thread, because the
        // subscriber touches views.
        Flowable.interval(
            0, 1, TimeUnit.SECONDS, Schedulers.newThread()
        )
            .take(60)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxSchedulers.transform(mPresenter))
            .subscribe(mTimeDownSubscriber)
    }


    // 隐藏所有步骤布局
    fun resetView() {
        // Hides all six step layouts; each step change calls this first and then shows exactly one
        // layout.
        input_mobile_layout.visibility = View.GONE
        auth_code_layout.visibility = View.GONE
        pwdLoginLayout.visibility = View.GONE
        input_pwd_layout.visibility = View.GONE
        nickNameLayout.visibility = View.GONE
        resed_pwd_layout.visibility = View.GONE

    }


    /**
     * errorCode 0 is success; a non-null location is assumed. On failure it toasts and starts
     * location again, which repeats until a fix arrives.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        super.onLocationChanged(location)
        if (location!!.errorCode == 0) {
            mProvince = location.province
            mCity = location.city
            mArea = location.district
            SPUtils.put(this, Contacts.SP_LOCATION_LAT, location.latitude.toString())
            // Latitude is stored under a Contacts key, while longitude and city use these literal
            // keys; readers must use the same strings.
            SPUtils.put(this, "SP_LOCATION_LON", location.longitude.toString())
            SPUtils.put(this, "SP_LOCATION_CITY", location.city)
            SPUtils.put(this, Contacts.SP_LOCATION_POINAME, location.poiName)
            // When the province equals the city, it is not repeated. Example: province "A", city
            // "A", area "B" gives "AB"; province "P", city "C", area "B" gives "PCB".
            val centerString =
                if (mProvince == mCity) mCity + mArea else mProvince + mCity + mArea
            tvCurrentLocation.centerString = centerString
        } else {
            ToastUtil.showShort("定位失败!")
            // 如果定位失败重新定位
            startLocation()

        }
    }

    /**
     * 上传头像
     */
    private var avatarFile: File? = null
    private val avatarName = "user_header_pic.jpg"
    private val requestAvatarCamera = 1005
    private val gpsRequestCode = 1006
    /**
     * Any RESULT_OK is handled, whatever the request code, by reading the fixed avatarName file in
     * filesDir. The image is shrunk, written back over the same path as 70% quality JPEG, and kept
     * as avatarFile for registration. The preview is updated only when the bitmap is non-null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val path = File(filesDir, avatarName).absolutePath
            if (TextUtils.isEmpty(path)) {
                ToastUtil.showShort("照片获取失败,请重新拍摄")
                return
            }
            val smallBitmap = PictureUtil.getSmallBitmap(path)
            PictureUtil.saveBitmap(smallBitmap, 70, path, Bitmap.CompressFormat.JPEG)
            avatarFile = File(path)
            if (avatarFile != null && smallBitmap != null) userHeaderPic.setImageBitmap(smallBitmap)
        }
    }

    /**
     * Returns to the mobile step and clears every input, like the Back key does, so a new flow
     * starts empty.
     */
    fun onForgetPwdSuccess() {
        resetView()
        // 输入手机号布局
        input_mobile_layout.visibility = View.VISIBLE
        // 重置所有输入框的值
        setText(auth_code_input, "")
        setText(userNickName, "")
        setText(register_input_pwd, "")
        setText(login_input_pwd, "")
        setText(resetPwd_input_pwd, "")

    }

    // 返回键：不在手机号输入界面时回到手机号输入界面，否则按默认处理
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = when (keyCode) {
        KeyEvent.KEYCODE_BACK -> {
            if (input_mobile_layout.visibility == View.GONE) {
                resetView()
                // 输入手机号布局
                input_mobile_layout.visibility = View.VISIBLE

                // 重置所有输入框的值
                setText(auth_code_input, "")
                setText(userNickName, "")
                setText(register_input_pwd, "")
                setText(login_input_pwd, "")
                setText(resetPwd_input_pwd, "")
                true
            } else {
                super.onKeyDown(keyCode, event)
            }
        }

        else -> super.onKeyDown(keyCode, event)

    }


    // 微信登录
    private fun wxLogin() {
        // The user info map from the WeChat platform is passed to the presenter, and a non-null
        // map is assumed on completion.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onComplete(share_media: SHARE_MEDIA?, action: Int, map: Map<String, String>?) {
                mPresenter.requestWxLogin(map!!)
            }

            override fun onCancel(share_media: SHARE_MEDIA?, action: Int) {
                ToastUtil.showLong("取消操作")
            }

            override fun onError(share_media: SHARE_MEDIA?, action: Int, evt: Throwable?) {
                ToastUtil.showLong("错误" + evt!!.message)
            }

            override fun onStart(share_media: SHARE_MEDIA?) {
            }

        })

    }

    // 是否返回
    private var back = false

    // 0 注册 1 登录 2 忘记密码
    private var mType = 0
    private var sexStatus = "男"
    // 当前选择或定位到的省市区
    private var mProvince = ""
    private var mCity = ""
    private var mArea = ""

    /**
     * 控件的点击事件
     */
    override fun click(v: View) {
        super.click(v)
        when (v.id) {

            // The agreement box is checked before the number; a number that fails
            // CheckUtil.isMobile sends no request.
            R.id.mobileNext -> {
                // 验证手机号是否合法
                val mobile = loginMobileInput.text.toString().trim()
                resultBack = mobile
                if (!radioButton.isChecked) {
                    ToastUtil.showLong("请先阅读并同意用户协议")
                    return
                }
                if (CheckUtil.isMobile(mobile)) {
                    mPresenter.verifyMobile(mobile, "")
                }
            }
            R.id.getAuthCode -> {
                //获取验证码
                val mobile = loginMobileInput.text.toString().trim()
                // Resends using the current flow's mType, and starts location if the province is
                // still unknown, because registration needs it.
                mPresenter.authCode(mobile, mType)
                if (TextUtils.isEmpty(mProvince)) {
                    startLocation()
                }
            }

            R.id.authCodeLogin -> {
                // 切换成验证码登录
                val mobile = loginMobileInput.text.toString().trim()
                if (TextUtils.isEmpty(mProvince)) {
                    startLocation()
                }
                mType = 1
                mPresenter.authCode(mobile, 1)
            }
            R.id.nextPwdLogin -> {
                resetView()
                // 设置密码登录注册
                pwdLoginLayout.visibility = View.VISIBLE
            }
            // With a valid password, a registered number logs in with mode 1; an unregistered one
            // moves on to the nickname step.
            R.id.pwdLogin -> {
                val mobile = loginMobileInput.text.toString().trim()
                val loginPwd = login_input_pwd.text.toString().trim()
                if (CheckUtil.isPwd(loginPwd)) {
                    if (mIsLogin) {
                        // 登录
                        mPresenter.requestLogin(mobile, loginPwd, "", 1)
                    } else {
                        // 执行注册
                        resetView()
                        nickNameLayout.visibility = View.VISIBLE
                    }
                }
            }
            R.id.forgetPwd -> {
                // 发起忘记密码其实就是发验证码 和 非空校验
                val mobile = loginMobileInput.text.toString().trim()
                if (TextUtils.isEmpty(mProvince)) {
                    startLocation()
                }
                mType = 2
                mPresenter.authCode(mobile, 2)
            }
            // If any of the three location parts is missing, location is restarted with true, but
            // the step still moves on to the nickname step.
            R.id.pwd_next -> {
                val pwd = register_input_pwd.text
                // 如果不符合密码规则 直接返回
                if (!CheckUtil.isPwd(pwd.trim().toString())) {
                    return
                }
                if (TextUtils.isEmpty(mProvince) || TextUtils.isEmpty(mCity)
                    || TextUtils.isEmpty(mArea)
                ) {
                    startLocation(true)
                }
                resetView()
                nickNameLayout.visibility = View.VISIBLE
            }
            // The code typed earlier into auth_code_input goes with the new password, since the
            // forgot-password watcher branch does not send it.
            R.id.resetPwdSubmit -> { //    忘记密码设置新密码
                val mobile = loginMobileInput.text.toString().trim()
                val newPwd = resetPwd_input_pwd.text.toString().trim()
                val newAuthCode = auth_code_input.text.toString().trim()
                // 符合流程走请求
                if (CheckUtil.isPwd(newPwd))
                    mPresenter.forgetPwd(mobile, newPwd, newAuthCode)
            }
            // A default avatar file is made from a mipmap when no photo was taken. Registration
            // waits only when province, city and area are all empty.
            R.id.nickNameConfirm -> {
                val mobile = loginMobileInput.text.toString().trim()
                val pwd = register_input_pwd.text.toString().trim()
                val authCode = auth_code_input.text.toString().trim()
                var nickName = userNickName.text.toString().trim()
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtil.showShort("请输入用户昵称")
                    return
                }
                // 正式注册接口
                if (CheckUtil.isMobile(mobile)) {
                    if (avatarFile == null) {
                        avatarFile = drawableToFile(
                            this,
                            R.mipmap.icon_default_avator
                        )
                    }
                    if (TextUtils.isEmpty(mProvince) && TextUtils.isEmpty(mCity)
                        && TextUtils.isEmpty(mArea)
                    ) {
                        ToastUtil.showLong("正在获取位置信息...")
                        return
                    }
                    mPresenter.requestRegister(
                        mobile,
                        pwd,
                        authCode,
                        nickName,
                        mProvince, mCity, mArea, avatarFile, sexStatus
                    )
                }
            }
            R.id.userHeaderPic -> {
                // This assigns the activity's own intent, so later reads of intent extras see this
                // camera intent instead of the launching one.
                intent =
                    Intent(this, CameraActivity::class.java)
                intent.putExtra(
                    "outputFilePath",
                    FileUtil.getSaveFile(
                        application,
                        avatarName
                    ).absolutePath
                )
                intent.putExtra(
                    "contentType",
                    "general"
                )
                startActivityForResult(intent, requestAvatarCamera)
            }
            R.id.weixinLogin -> {
                wxLogin()
            }
            // The picker opens only after msgLoadSuccess has set isLoaded.
            R.id.tvCurrentLocation -> {
                if (isLoaded) {
                    showPickerView()
                } else {
                    ToastUtil.showShort("数据正在解析,请稍后再试!")
                }
            }
            R.id.followingCarProtocol -> {
                startActivity(
                    Intent(this, ProtocolActivity::class.java)
                )
            }

            // Same screen as the user agreement, but with INTENT_TYPE 3; the other link sends no
            // type.
            R.id.followingCarPrvProtocol -> {
                startActivity(
                    Intent(this, ProtocolActivity::class.java)
                        .putExtra(Contacts.INTENT_TYPE, 3)
                )
            }
        }

    }


    /**
     * 微信校验成功，跳转绑定页面
     */
    fun onCheckWxSuccess(openid: String) {
        // An empty openid only shows a toast; otherwise the binding screen receives it.
        if (TextUtils.isEmpty(openid)) {
            ToastUtil.showLong("openId获取失败")
        } else {
            startActivity(
                Intent(this, BandWXActivity::class.java)
                    .putExtra(Contacts.INTENT_OPENID, openid)
            )
        }
    }

    /**
     * 将 drawable 转换成文件
     */
    private fun drawableToFile(mContext: Context, drawableId: Int): File? {
        val bitmap = BitmapFactory.decodeResource(mContext.resources, drawableId)
        val path = mContext.filesDir.absolutePath + "/defaultGoodInfo"
        val fileP = File(path)
        if (!fileP.exists()) {
            fileP.mkdirs()
        }

        val fileN = path + "/temp1234"
        val file = File(fileN)

        try {
            file.createNewFile()
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 20, fos)
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }


    /**
     * Set only on the main thread by msgLoadSuccess; it gates showPickerView.
     */
    private var isLoaded: Boolean = false

    // 选择器相关
    private val msgLoadData = 0x0001
    private val msgLoadSuccess = 0x0002
    private val msgLoadFailed = 0x0003

    /**
     * Guards against a second parsing thread if msgLoadData arrives again.
     */
    private var thread: Thread? = null

    /**
     * The three lists share indexes: options2Items[i] holds the city names of province i, and
     * options3Items[i][j] holds the areas of city j in province i.
     */
    private var options1Items: List<CityBean> =
        ArrayList()
    private val options2Items: MutableList<MutableList<String>> =
        ArrayList()
    private val options3Items: MutableList<MutableList<MutableList<String>>> =
        ArrayList()


    /**
     * Created during field initialisation with this activity, so it runs on the main looper.
     */
    private var myHandler: MyHandler = MyHandler(this)

    private var resultBack = ""

    /**
     * Each array element is converted to CityBean through Gson; on an exception the items parsed
     * so far are returned and msgLoadFailed is posted.
     */
    private fun parseData(result: String): List<CityBean> {//Gson 解析
        val detail = ArrayList<CityBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(
                    data.optJSONObject(i).toString(),
                    CityBean::class.java
                )
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            myHandler.sendEmptyMessage(msgLoadFailed)
        }

        return detail
    }


    /**
     * Runs on the background thread from MyHandler. msgLoadSuccess is posted after the loop even
     * when parseData failed, so isLoaded can become true with fewer or no entries.
     */
    private fun initJsonData() {
        val jsonData = DataHelper.getStringFromAssert(this, "province.json")

        // 将json数据变成实体类模型
        val jsonBean = parseData(jsonData)
        options1Items = jsonBean


        var cityNames: MutableList<String>
        var areaLists: MutableList<MutableList<String>>
        (0 until jsonBean.size).forEach { i ->
            //遍历省份
            cityNames = ArrayList()
            areaLists = ArrayList()
            cityNames.apply {
                // Each province is expected to carry a non-null city list.
                jsonBean[i].city!!.let { city ->
                    (0 until city.size).forEach { j ->
                        //遍历该省份的所有城市
                        cityNames.add(city[j].name)
                        //遍历该城市的所有县区-----------------------------
                        val arealist = ArrayList<String>()
                        // Each city's areas are copied into a new list so that options3Items has
                        // its own mutable lists.
                        arealist.addAll(city[j].area)
                        areaLists.add(arealist)
                    }
                }
            }
            options2Items.add(cityNames)
            options3Items.add(areaLists)
        }
        myHandler.sendEmptyMessage(msgLoadSuccess)

    }


    // 显示地址选择器
    private fun showPickerView() {// 弹出选择器

        val pvOptions = OptionsPickerBuilder(
            this@LoginActivity,
            OnOptionsSelectListener { options1, options2, options3, v ->
                val province = if (options1Items.size > 0)
                    options1Items[options1].name
                else
                    ""

                val city = if (options2Items.size > 0
                    && options2Items[options1].size > 0
                )
                    options2Items[options1][options2]
                else
                    ""


                val area = if (options2Items.size > 0
                    && options3Items[options1].size > 0
                    && options3Items[options1][options2].size > 0
                )
                    options3Items[options1][options2][options3]
                else
                    ""


                var tx = province + city + area

                mProvince = province
                mCity = city
                mArea = area
                // Only the label drops the repeated name. Example: province "X", city "X", area
                // "Y" shows "XY", while mCity still holds "X".
                if (province == city) tx = province + area

                tvCurrentLocation.centerString = tx
            })
            .setTitleText("归属地选择")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<Any>()

        // The picker was built with Any, so the string lists are cast to match its generic
        // signature.
        pvOptions.setPicker(options1Items, options2Items as List<List<Any>>, options3Items as List<List<List<Any>>>)//三级选择器
        pvOptions.show()
    }

    /**
     * A weak reference keeps queued messages from holding a destroyed activity; the no-argument
     * Handler binds to the looper of the creating thread.
     */
    private class MyHandler(activity: LoginActivity) : Handler() {

        private val mActivity: WeakReference<LoginActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Drops the message once the activity has been collected.
            val theActivity = mActivity.get() ?: return
            when (msg!!.what) {
                // The cases compare against the activity's own message constants.
                theActivity.msgLoadData -> {
                    if (theActivity.thread == null) {//如果已创建就不再重新创建子线程了
                        theActivity.thread = Thread { theActivity.initJsonData() }
                        theActivity.thread!!.start()
                    }
                }

                theActivity.msgLoadSuccess -> {
                    theActivity.isLoaded = true
                }

                theActivity.msgLoadFailed -> {
                }
            }
        }
    }

    /**
     * Pending handler messages are removed here; the parsing thread itself is not stopped.
     */
    override fun onDestroy() {
        super.onDestroy()
        myHandler.removeCallbacksAndMessages(null)


    }

}
