/*
 * Screen with two buttons that each produce a QR code bitmap and show it in one shared image view.
 * A click only sends a request code to a handler bound to the main looper. The handler starts a
 * worker thread that encodes the bitmap into a field and then sends a result code back. On that
 * result the handler sets the bitmap into the image view, and destroying the screen drops all
 * pending messages.
 */
package com.rendalix.car.yixun.huodong

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView

import android.support.v7.app.AppCompatActivity

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.rendalix.car.R

import java.lang.ref.WeakReference

class CreateActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Codes 1 and 2 ask the handler to start encoding, while 3 and 4 report that the matching
     * bitmap is ready; handleMessage dispatches on these values, so they must stay distinct.
     */
    private val msgCreate1: Int = 1
    private val msgCreate2: Int = 2
    private val msgCreate1Result: Int = 3
    private val msgCreate2Result: Int = 4

    /**
     * Written on a worker thread and read on the main thread once the result message arrives; null
     * until the first encode finishes.
     */
    private var bitmap1: Bitmap? = null
    private var bitmap2: Bitmap? = null

    /**
     * Built during construction, so the no-argument Handler binds to the looper of the thread
     * creating the activity.
     */
    private var myHandler: MyHandler = MyHandler(this)

    override fun onClick(v: View?) {
        // Views other than the two create buttons fall through with no action.
        when (v!!.id) {
            R.id.btnCreate1 -> myHandler.sendEmptyMessage(msgCreate1)
            R.id.btnCreate2 -> myHandler.sendEmptyMessage(msgCreate2)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create)
        findViewById<Button>(R.id.btnCreate1).setOnClickListener(this)
        findViewById<Button>(R.id.btnCreate2).setOnClickListener(this)
    }

    /**
     * Called on a worker thread started by the handler; the result message hands display back to
     * the looper thread.
     */
    internal fun createNoLogo() {
        // The side is 150 dp converted to pixels, for example 300 px at density 2.
        bitmap1 = QRCodeEncoder.syncEncodeQRCode(
            "bingoogolapple",
            BGAQRCodeUtil.dp2px(this, 150f),
            Color.parseColor("#ff0000")
        )
        myHandler.sendEmptyMessage(msgCreate1Result)
    }

    internal fun createLogo() {
        val logo = BitmapFactory.decodeResource(
            this.resources,
            R.mipmap.icon_launcher
        )
        // Same size and color as the plain code, with the decoded launcher icon passed as the
        // logo.
        bitmap2 = QRCodeEncoder.syncEncodeQRCode(
            "张三",
            BGAQRCodeUtil.dp2px(this, 150f),
            Color.parseColor("#ff0000"),
            logo
        )
        myHandler.sendEmptyMessage(msgCreate2Result)
    }


    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending message, so no result is shown after destruction,
        // though a worker already running still finishes and writes its field.
        myHandler.removeCallbacksAndMessages(null)
    }


    // Holds the activity weakly so pending messages don't keep it alive
    private class MyHandler(activity: CreateActivity) : Handler() {

        private val mActivity: WeakReference<CreateActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // The message codes are read from the activity, so nothing can be dispatched once it
            // has been collected.
            if (mActivity.get() == null) {
                return
            }
            val activity = mActivity.get()
            when (msg!!.what) {
                activity!!.msgCreate1 -> {
                    // Encoding runs off the looper thread, and each click starts a new thread, so
                    // repeated clicks encode in parallel.
                    Thread {
                        activity.createNoLogo()
                    }.start()
                }
                activity.msgCreate2 -> {
                    Thread {
                        activity.createLogo()
                    }.start()
                }
                // Both results target the same image view, so whichever arrives last stays
                // visible.
                activity.msgCreate2Result -> {
                    activity.findViewById<ImageView>(R.id.resultImage).setImageBitmap(activity.bitmap2)
                }
                activity.msgCreate1Result -> {
                    activity.findViewById<ImageView>(R.id.resultImage).setImageBitmap(activity.bitmap1)
                }
            }
        }
    }


}
