/*
 * Shows the user's identity verification state and lets them photograph an identity card and
 * submit it. The state is read once from an intent extra; it sets up the status banner in initView
 * and decides what the submit button does in click. Tapping the picture opens CameraActivity. The
 * result is re-read from a fixed file in filesDir, shrunk, re-saved and previewed. A submit in the
 * unverified state passes that file to VerifyIdentityPresenter.
 */
package com.rendalix.car.mine.certification

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.example.orclibrary.CameraActivity
import com.example.orclibrary.util.FileUtil
import com.example.orclibrary.util.ImageUtil
import com.example.orclibrary.util.PictureUtil
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.log.LogUtil
import java.io.File

class VerifyIdentityActivity : BaseActivity<VerifyIdentityPresenter>() {

    /**
     * Holds -1 for unverified, which is also the default when the extra is absent, 0 for under
     * review, 1 for passed and 2 for failed. click may reset 2 to -1.
     */
    private var status = 0
    private var identPicFile: File? = null
    /**
     * Used both for the camera output path and in onActivityResult, which rebuilds the path from
     * filesDir and this name rather than reading the result Intent.
     */
    private val FILE_NAME = "identPic.jpg"
    /**
     * onActivityResult never compares this code, so any RESULT_OK result is treated as the
     * identity photo.
     */
    private val REQUEST_IDENT_CAMERA = 1006
    override fun setPresenter(): VerifyIdentityPresenter {
        return VerifyIdentityPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_verify_ident
    }

    override fun initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.green_2e)
                .init()
        status = intent.getIntExtra(Contacts.INTENT_ID_VERIFY_STATUS, -1)

        // The banner is shown first and hidden only for -1, so a status outside -1..2 keeps it
        // with whatever text the layout defines.
        findViewById<FrameLayout>(R.id.verifyStatusLayout).visibility = View.VISIBLE
        when (status) {
            -1 -> {// 未认证
                findViewById<FrameLayout>(R.id.verifyStatusLayout).visibility = View.GONE
                findViewById<Button>(R.id.identSubmit).text = "开始上传"
            }
            0 -> { // 审核中
                findViewById<TextView>(R.id.verifyStatus).setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.icon_veriting), null, null)
                setText(findViewById<TextView>(R.id.verifyTitle), "正在审核")
                findViewById<TextView>(R.id.verifyStatus).text = "正在审核"
                findViewById<Button>(R.id.identSubmit).text = "确定"
            }
            1 -> { // 完成
                findViewById<TextView>(R.id.verifyStatus).setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.icon_verity_success), null, null)
                setText(findViewById<TextView>(R.id.verifyTitle), "认证通过")
                findViewById<TextView>(R.id.verifyStatus).text = "认证通过"

                findViewById<Button>(R.id.identSubmit).text = "开启顺风车之旅"
            }
            2 -> { // 失败
                findViewById<TextView>(R.id.verifyStatus).setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.icon_verity_fail), null, null)
                setText(findViewById<TextView>(R.id.verifyTitle), "认证失败")
                findViewById<TextView>(R.id.verifyStatus).text = "认证失败"

                findViewById<Button>(R.id.identSubmit).text = "重新识别"
            }
        }
        findViewById<ImageView>(R.id.identityPic).setOnClickListener(this)
        findViewById<Button>(R.id.identSubmit).setOnClickListener(this)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.toolbar_left).setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val filePath = File(this.filesDir, FILE_NAME).absolutePath
            if (TextUtils.isEmpty(filePath)) {
                ToastUtil.showShort("照片获取失败,请重新拍摄")
                return
            }
            // Loads a downscaled bitmap and writes it back over the same path as JPEG at quality
            // 70. identPicFile, and so the upload, therefore carries the compressed image rather
            // than the camera's original.
            val smallBitmap = PictureUtil.getSmallBitmap(filePath)
            PictureUtil.saveBitmap(smallBitmap, 70, filePath, Bitmap.CompressFormat.JPEG)
            identPicFile = File(filePath)
            // The view size read directly can still be 0 before layout, so it is logged again
            // inside post, which runs later on the UI thread.
            val wh = ImageUtil.getImageWidthHeight(filePath)
            LogUtil.l("w=" + wh[0] + ",h= " + wh[1])
            LogUtil.l("宽=" + findViewById<ImageView>(R.id.identityPic).width + ",高= " + findViewById<ImageView>(R.id.identityPic).height)
            findViewById<ImageView>(R.id.identityPic).post {
                LogUtil.l("宽=" + findViewById<ImageView>(R.id.identityPic).width + ",高= " + findViewById<ImageView>(R.id.identityPic).height)
            }

            // The preview changes only when decoding produced a bitmap. identPicFile is set even
            // when smallBitmap is null.
            if (identPicFile != null && smallBitmap != null) {
                findViewById<ImageView>(R.id.identityPic).setImageBitmap(smallBitmap)
            }
        }
    }

    override fun click(v: View) {
        super.click(v)
        when (v.id) {
            R.id.identityPic -> {
                intent = Intent(this, CameraActivity::class.java)
                intent.putExtra("outputFilePath", FileUtil.getSaveFile(application, FILE_NAME).absolutePath)
                intent.putExtra("contentType", "IDCardFront")
                startActivityForResult(intent, REQUEST_IDENT_CAMERA)
            }
            R.id.identSubmit -> {
                when (status) {
                    -1 -> {
                        // identPicFile is set only by a RESULT_OK camera result. A submit before
                        // any photo stops here with a toast.
                        if (identPicFile == null) {
                            ToastUtil.showShort("请上传身份证正面照")
                            return
                        }
                        mPresenter.requestVerify(identPicFile!!)
                    }

                    0 -> { // 审核
                        finish()
                    }
                    1 -> { // 完成
                        finish()
                    }

                    // Switches to the unverified flow in place by setting status to -1, so the
                    // next tap takes the upload branch. Only the verifyStatus text is hidden;
                    // verifyStatusLayout stays visible.
                    2 -> { // 身份证识别
                        findViewById<TextView>(R.id.verifyStatus).visibility = View.GONE
                        findViewById<Button>(R.id.identSubmit).text = "开始上传"
                        status = -1
                    }
                }
            }
        }
    }
}
