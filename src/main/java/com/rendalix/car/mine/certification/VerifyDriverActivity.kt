/*
 * Collects up to three camera photos for driver verification and sends them through the presenter.
 * Tapping a picture slot launches CameraActivity with that slot's request code and file name;
 * onActivityResult maps the code back to a file, shrinks and recompresses the image, and
 * setFilePath shows it and stores it in params. The passenger status from the intent decides which
 * slots can be tapped, and whether submit needs two or three photos and calls verifyDriver or
 * verifyDriverAll. params is saved in onSaveInstanceState and replayed through setFilePath in
 * onViewSetting, so photos survive a recreated screen.
 */
package com.rendalix.car.mine.certification

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.example.orclibrary.CameraActivity
import com.example.orclibrary.util.FileUtil
import com.example.orclibrary.util.PictureUtil
import com.gyf.immersionbar.ImmersionBar
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.ImageUtil
import com.rendalix.car.common.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_verify_driver.*
import java.io.File
import java.util.HashMap

class VerifyDriverActivity : BaseActivity<VerifyDriverPresenter>() {

    var status = -1
    /**
     * Read from the intent in initView; -1, the default when the extra is missing, leaves every
     * slot open, while 0, 1 and 2 each get their own label and slot rules.
     */
    private var passengerStatus = -1
    private var driverStatus = -1
    /**
     * These names pick the slot in setFilePath and serve as the params keys, so they must stay
     * distinct.
     */
    private val nameA = "photo_a.jpg"
    private val nameB = "photo_b.jpg"
    private val nameC = "photo_c.jpg"
    /**
     * Each request code ties a camera result back to one slot; onActivityResult turns it into
     * nameA, nameB or nameC.
     */
    private val requestACamera = 1000
    private val requestBCamera = 1001
    private val requestCCamera = 1002
    /**
     * Set in click() before every camera launch. setFilePath picks the slot from the photo's file
     * name instead, which still holds when the screen was recreated while the camera was open.
     */
    private lateinit var mCurrFileName: String
    private var filePath: String? = null
    private var file: File? = null
    private var smallBitmap: Bitmap? = null
    /**
     * Keyed by nameA/B/C, so retaking a photo replaces its entry. size counts distinct photos
     * taken. Kept in the saved state, so a recreated screen still has the photos taken before.
     */
    private var params = HashMap<String, File>()

    @Suppress("UNCHECKED_CAST")
    override fun onViewSetting(savedInstanceState: Bundle?) {
        (savedInstanceState?.getSerializable("params") as HashMap<String, File>?)?.forEach { (_, f) ->
            PictureUtil.getSmallBitmap(f.absolutePath)?.let { setFilePath(it, f) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // HashMap and File are both Serializable; the "params" key must match the one read in
        // onViewSetting.
        outState.putSerializable("params", params)
    }

    override fun setPresenter(): VerifyDriverPresenter {
        return VerifyDriverPresenter()
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        status = intent.getIntExtra(Contacts.INTENT_ID_VERIFY_STATUS, -1)
        passengerStatus = intent.getIntExtra(Contacts.PASSGER_VERIFY_STATUS, -1)
        driverStatus = intent.getIntExtra(Contacts.DRIVER_VERIFY_STATUS, -1)
        Log.e("认证点击", "passengerStatus=$passengerStatus")

        // With -1 all three slots and submit get listeners; otherwise slot A shows the stored face
        // image and can be retaken only when the status is 2.
        if (passengerStatus == -1) {
            imageViewA.setOnClickListener(this)
            imageViewB.setOnClickListener(this)
            imageViewC.setOnClickListener(this)
            verifyDriverSubmit.setOnClickListener(this)
        }
        else {
            // An empty saved face path means there is no passenger verification image, so the
            // screen shows a toast and closes. A status other than 0, 1 or 2 leaves the slots and
            // submit without listeners.
            val face = SPUtils.get(this, Contacts.ID_FACE_IMG, "") as String
            if (face.isNotEmpty()) {
                ImageUtil.setImage(face, imageViewA)
                when (passengerStatus) {
                    0 -> {
                        tvA.text = "乘客身份认证正在审核！"
                        imageViewB.setOnClickListener(this)
                        imageViewC.setOnClickListener(this)
                        verifyDriverSubmit.setOnClickListener(this)
                    }
                    1 -> {
                        tvA.text = "乘客身份认证已通过！"
                        imageViewB.setOnClickListener(this)
                        imageViewC.setOnClickListener(this)
                        verifyDriverSubmit.setOnClickListener(this)
                    }
                    2 -> {
                        tvA.text = "乘客身份认证失败，请重新上传！"
                        imageViewA.setOnClickListener(this)
                        imageViewB.setOnClickListener(this)
                        imageViewC.setOnClickListener(this)
                        verifyDriverSubmit.setOnClickListener(this)
                    }
                }
            } else {
                ToastUtil.showLong("请先进行乘客实名认证!")
                finish()
            }
        }
        verifyDriverSubmit.text = "开始上传"
    }

    override fun initData() {
        toolbar_left.setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as backing out of the camera, leaves the slot and params
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Reset first, so a request code other than the three known ones leaves filePath null
            // and ends at the toast below.
            filePath = null

            if (requestCode == requestACamera) {
                filePath = File(filesDir, nameA).absolutePath
            } else if (requestCode == requestBCamera) {
                filePath = File(filesDir, nameB).absolutePath
            } else if (requestCode == requestCCamera) {
                filePath = File(filesDir, nameC).absolutePath
            }

            if (TextUtils.isEmpty(filePath)) {
                ToastUtil.showShort("照片获取失败,请重新拍摄")
                return
            }

            // Decodes a reduced bitmap and writes it back over the same path as JPEG at quality
            // 70, so the file stored in params is the smaller one.
            smallBitmap = PictureUtil.getSmallBitmap(filePath)
            PictureUtil.saveBitmap(
                smallBitmap,
                70,
                filePath,
                Bitmap.CompressFormat.JPEG
            )

            file = File(filePath)

            if (file != null && smallBitmap != null) {
                setFilePath(smallBitmap!!, file!!)
            }
        }
    }

    private fun setFilePath(smallBitmap: Bitmap, file: File) {
        // The slot comes from the file's name, which onActivityResult takes from the request code.
        if (nameA == file.name) {
            imageViewA.setImageBitmap(smallBitmap)
            params[nameA] = file
        } else if (nameB == file.name) {
            imageViewB.setImageBitmap(smallBitmap)
            params[nameB] = file
        } else if (nameC == file.name) {
            imageViewC.setImageBitmap(smallBitmap)
            params[nameC] = file
        }
    }

    override fun click(v: View) {
        when (v.id) {
            // The required count follows passengerStatus: -1 and 2 need all three photos for
            // verifyDriverAll, 0 and 1 need two for verifyDriver. Since params counts distinct
            // keys, taking A and B and then retaking B still gives a size of 2, which fails the
            // three-photo check.
            R.id.verifyDriverSubmit -> {
                when (passengerStatus) {
                    -1 -> {
                        if (params.size < 3) {
                            ToastUtil.showLong("请补全认证图片")
                            return
                        }
                        mPresenter.verifyDriverAll(params)
                    }
                    0 -> {
                        if (params.size < 2) {
                            ToastUtil.showLong("请补全认证图片")
                            return
                        }

                        mPresenter.verifyDriver(params)
                    }
                    1 -> {
                        if (params.size < 2) {
                            ToastUtil.showLong("请补全认证图片")
                            return
                        }
                        mPresenter.verifyDriver(params)
                    }
                    2 -> {
                        if (params.size < 3) {
                            ToastUtil.showLong("请补全认证图片")
                            return
                        }
                        mPresenter.verifyDriverAll(params)
                    }
                }

            }
            R.id.imageViewA -> {
                mCurrFileName = nameA
                // Replaces the activity's own intent property; initView has already read the
                // status extras from it.
                intent = Intent(this, CameraActivity::class.java)
                // The same two extras are sent for all three slots, differing only in the output
                // file name; the request code says which slot the result belongs to.
                intent.putExtra(
                    "outputFilePath",
                    FileUtil.getSaveFile(application, nameA).absolutePath
                )
                intent.putExtra(
                    "contentType",
                    "bankCard"
                )
                startActivityForResult(intent, requestACamera)
                Log.e("认证点击", "imageViewA")
            }
            R.id.imageViewB -> {
                mCurrFileName = nameB
                intent = Intent(this, CameraActivity::class.java)
                intent.putExtra(
                    "outputFilePath",
                    FileUtil.getSaveFile(application, nameB).absolutePath
                )
                intent.putExtra(
                    "contentType",
                    "bankCard"
                )
                startActivityForResult(intent, requestBCamera)
            }
            R.id.imageViewC -> {
                mCurrFileName = nameC
                intent = Intent(this, CameraActivity::class.java)
                intent.putExtra(
                    "outputFilePath",
                    FileUtil.getSaveFile(application, nameC).absolutePath
                )
                intent.putExtra(
                    "contentType",
                    "bankCard"
                )
                startActivityForResult(intent, requestCCamera)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_verify_driver
    }


}
