/*
 * Lets the user replace the vehicle licence photo. The screen shows the current image from the
 * "run_licence_img" extra and takes a new photo through CameraActivity, then shrinks and
 * recompresses it. The params map holds the result under the key "photo_c.jpg". onActivityResult
 * fills that entry, and the submit handler checks it before VerifyResultChangePresenter uploads
 * it.
 */
package com.rendalix.car.mine.certification

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View

import com.example.orclibrary.CameraActivity
import com.example.orclibrary.util.FileUtil
import com.example.orclibrary.util.PictureUtil
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.ToastUtil

import java.io.File

import kotlinx.android.synthetic.main.activity_verify_result_change.*

class VerifyResultChangeActivity : BaseActivity<VerifyResultChangePresenter>() {

    private var mCurrFileName: String? = null // 当前打开的文件
    private val nameC = "photo_c.jpg"
    // Request code sent to CameraActivity and checked in onActivityResult.
    private val requestCCamera = 1002
    private var file: File? = null
    private var filePath: String? = null
    private var smallBitmap: Bitmap? = null
    private val params = HashMap<String, File>()
    private var runLicenceImg = ""

    override fun setPresenter(): VerifyResultChangePresenter {
        return VerifyResultChangePresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_verify_result_change
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        toolbar.setLeftButtonOnClickListener(this)
        // The URL of the current licence image, which VerifyResultActivity passes from its
        // runLicenceImg.
        runLicenceImg = intent.getStringExtra("run_licence_img")
        identityPic.setOnClickListener(this)
        identitySubmit.setOnClickListener(this)
    }

    override fun initData() {
        ImageUtil.setImage(runLicenceImg,identityPic)
    }

    private fun setFilePath(smallBitmap: Bitmap, file: File) {
        identityPic.setImageBitmap(smallBitmap)
        // Using the same key each time means a new capture replaces the earlier one.
        params[nameC] = file
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            filePath = null
            // Any other request code leaves filePath null, which leads to the retry toast below.
            if (requestCode == requestCCamera) {
                filePath = File(filesDir, nameC).absolutePath
            }
            if (TextUtils.isEmpty(filePath)) {
                ToastUtil.showShort("照片获取失败,请重新拍摄")
                return
            }
            // The photo is scaled down, then written back to the same path as a quality-70 JPEG,
            // so the file sent for upload is the compressed one.
            smallBitmap = PictureUtil.getSmallBitmap(filePath)
            PictureUtil.saveBitmap(smallBitmap, 70, filePath, Bitmap.CompressFormat.JPEG)
            file = File(filePath)
            if (file != null && smallBitmap != null) {
                setFilePath(smallBitmap!!, file!!)
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.identityPic -> {
                mCurrFileName = nameC
                intent = Intent(this, CameraActivity::class.java)
                // "outputFilePath" tells CameraActivity where to write the picture.
                intent.putExtra("outputFilePath", FileUtil.getSaveFile(application, nameC).absolutePath)
                intent.putExtra("contentType", "bankCard")
                startActivityForResult(intent, requestCCamera)
            }
            R.id.identitySubmit -> {
                // The presenter needs the photo_c.jpg entry, which exists only after a successful
                // capture; without it the user is asked for the photo.
                if (params[nameC] == null) {
                    ToastUtil.showShort("请补全认证图片")
                    return
                }
                mPresenter.verifyChangeRunLicence(params)
            }
        }
    }
}
