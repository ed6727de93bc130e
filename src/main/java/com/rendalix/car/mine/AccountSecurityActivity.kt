/*
 * Lets the user view account details, change the avatar, nickname and password, or dial customer
 * service. initView loads the avatar and builds a nickname AlertView around an embedded EditText.
 * initData fills the fields from MyApplication and routes taps to click. A photo taken in
 * CameraActivity comes back in onActivityResult, which shrinks it and hands it to
 * AccountSecurityPresenter. The presenter reports back through onupdateHeadImgSuccess and
 * onUpdateNickNameSuccess. initView must run before click, because mAlertViewExt and imm are
 * lateinit and are first set there.
 */
package com.rendalix.car.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.example.orclibrary.CameraActivity
import com.example.orclibrary.util.FileUtil
import com.example.orclibrary.util.PictureUtil
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.login.ResetPwdActivity
import kotlinx.android.synthetic.main.activity_account_security.*

import java.io.File

/**
 * 账户安全
 */
open class AccountSecurityActivity : BaseActivity<AccountSecurityPresenter>() {
    /**
     * Request code passed to startActivityForResult when the camera is launched.
     */
    private val REQUEST_AVATOR_CAMERA = 1005
    /**
     * File name of the captured avatar photo, used both for the camera's output path and when the
     * result is read back.
     */
    private val AVATOR_NAME = "user_header_pic.jpg"
    private lateinit var avatorFile: File
    /**
     * Nickname dialog, built once in initView and shown again on every tap of textNickName.
     */
    private lateinit var mAlertViewExt: AlertView//:布局的Dialog
    private lateinit var imm: InputMethodManager

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()

        ImageUtil.setImage(MyApplication.avatarUrl, updateUserAvator)

        val context: Context = this
        val inflater = LayoutInflater.from(context)
        // Inflated with a null parent because the form is attached to the dialog later through
        // addExtView.
        val root = inflater.inflate(R.layout.alertext_form, null) as ViewGroup
        val etName = root.findViewById<EditText>(R.id.etName)
        etName.setText(MyApplication.nickName)
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        mAlertViewExt = AlertView("提示", "请输入新的昵称！", "取消", null, arrayOf("确定"), context, AlertView.Style.Alert,
                object : OnItemClickListener {
                    override fun onItemClick(o: Any?, position: Int) {
                        // Position 0 matches the only entry in the button array passed above. The
                        // keyboard is hidden first, and an empty nickname is ignored without any
                        // message.
                        if (position == 0) {
                            closeKeyboard()
                            val text = etName.text.toString()
                            if (text.isNotEmpty())
                                mPresenter.requestUpdateNickName(MyApplication.account, text)
                        }

                    }
                })

        mAlertViewExt.addExtView(root)
        // Raises the dialog by 120 so the keyboard does not cover it while the field has focus and
        // the input method is active, and sets it back to 0 otherwise.
        etName.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus -> mAlertViewExt.setMarginBottom(if (imm.isActive && hasFocus) 120 else 0) }
    }

    override fun initData() {
        toolbar.setLeftButtonOnClickListener(this)
        consUpdateUserAvator.setOnClickListener(this)
        textNickName.setOnClickListener(this)
        textChangePwd.setOnClickListener(this)
        customer.setOnClickListener(this)


        textNickName.text = MyApplication.nickName
        val mobile = MyApplication.mobile
        // Masks the middle of the number and keeps characters 0–3 and 8–10, so 13812345678 shows
        // as 1381*****678. mobile must have at least 11 characters, or substring throws.
        textMobile.text = mobile.subSequence(0, 4).toString() + "*****" + mobile.substring(8, 11)
        textSex.text = MyApplication.sex
        textWeChat.text = MyApplication.wxBind

    }


    override fun click(v: View) {
        super.click(v)
        when (v.id) {
            // ACTION_DIAL opens the dialer with the rescue number filled in but does not place the
            // call itself.
            R.id.customer ->  //客服
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + MyApplication.rescueTel)))

            R.id.textChangePwd ->  //修改密码
                startActivity(Intent(this, ResetPwdActivity::class.java))

            // The camera screen writes the photo to outputFilePath, and the result comes back in
            // onActivityResult.
            R.id.consUpdateUserAvator -> {
                //修改头像  拍照
                val intent = Intent(this, CameraActivity::class.java)
                //设置图片存放位置
                intent.putExtra(
                        "outputFilePath",
                        FileUtil.getSaveFile(application, AVATOR_NAME).absolutePath
                )
                //设置模式（通用）
                intent.putExtra("contentType", "general")
                startActivityForResult(intent, REQUEST_AVATOR_CAMERA)

            }

            R.id.textNickName -> mAlertViewExt.show()

            else -> {
            }
        }
    }

    /**
     * 隐藏键盘
     */
    fun closeKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(findViewById<EditText>(R.id.etName).windowToken, 0)
        // Resets the bottom margin that the focus listener in initView raised while the keyboard
        // was open.
        mAlertViewExt.setMarginBottom(0)
    }


    /**
     * Receives the upload response as text, shows it as the new avatar and stores it under
     * SP_AVATAR for later screens.
     */
    fun onupdateHeadImgSuccess(data: String) {
        ImageUtil.setImage(data, updateUserAvator)
        SPUtils.put(MyApplication.getApplication(), Contacts.SP_AVATAR, data)
        ToastUtil.showShort("头像修改成功!")
    }


    fun onupdateHeadImgError() {
        ToastUtil.showShort("头像修改失败!")
    }


    override fun setPresenter(): AccountSecurityPresenter {
        return AccountSecurityPresenter()
    }

    /**
     * The label is refreshed from MyApplication.nickName, not from the text the user typed.
     */
    fun onUpdateNickNameSuccess() {
        ToastUtil.showShort("昵称修改成功!")
        textNickName.text = MyApplication.nickName
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        //头像
        if (resultCode == Activity.RESULT_OK) {
            //照相结果返回
            val filePath = File(filesDir, AVATOR_NAME).absolutePath
            if (TextUtils.isEmpty(filePath)) {
                ToastUtil.showShort("照片获取失败,请重新拍摄")
                return
            }
            // Downscales the photo and saves it back over the same path as JPEG at quality 70
            // before upload, which keeps the multipart body small.
            val bitmap = PictureUtil.getSmallBitmap(filePath)
            PictureUtil.saveBitmap(
                    bitmap, 70,
                    filePath, Bitmap.CompressFormat.JPEG
            )
            avatorFile = File(filePath)
            // Starts the upload; on success the presenter calls back onupdateHeadImgSuccess.
            mPresenter.requestUpdateHeadImg(MyApplication.account, avatorFile)

        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_account_security
    }
}
