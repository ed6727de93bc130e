/*
 * Generates a red 150dp QR code bitmap on a button click, either plain or with the launcher icon
 * as logo, and shows it in one image view. A click posts a request code to the handler, which
 * starts a worker thread. That thread encodes into a bitmap field and posts a result code back,
 * and the handler then displays that field.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.ImageView

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.rendalix.car.R

import java.lang.ref.WeakReference

class CreateActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Codes 1 and 2 request encoding and 3 and 4 report a finished bitmap; the handler dispatches
     * on these values, so they must stay distinct.
     */
    private val msgCreate1 = 1
    private val msgCreate2 = 2
    private val msgCreate1Result = 3
    private val msgCreate2Result = 4

    /**
     * Written on worker threads and read on the handler's thread only after the matching result
     * message; null before the first encode.
     */
    private var bitmap1: Bitmap? = null
    private var bitmap2: Bitmap? = null

    private var myHandler = MyHandler(this@CreateActivity)

    // Holds the activity weakly so pending messages don't keep it alive
    private class MyHandler(activity: CreateActivity) : Handler() {

        private val mActivity = WeakReference(activity)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            // Messages can outlive the activity; once it has been collected, the message is simply
            // dropped.
            if (mActivity.get() == null) return

            val activity = mActivity.get()!!

            when{
                msg!!.what == activity.msgCreate1 -> {
                    // Each request starts a new thread, so encoding stays off the main thread and
                    // repeated clicks encode concurrently.
                    Thread{
                        activity.createNoLogo()
                    }.start()
                }
                msg.what == activity.msgCreate2 ->{
                    Thread{
                        activity.createLogo()
                    }.start()
                }
                // Both results target the same view, so whichever encode finishes last stays
                // shown.
                msg.what == activity.msgCreate2Result ->{
                    (activity.findViewById(R.id.resultImage) as ImageView).setImageBitmap(activity.bitmap2)
                }
                msg.what == activity.msgCreate1Result ->{
                    (activity.findViewById(R.id.resultImage) as ImageView).setImageBitmap(activity.bitmap1)
                }

            }
        }

    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.btnCreate1 ->{
                myHandler.sendEmptyMessage(msgCreate1)
            }
            R.id.btnCreate2 ->{
                myHandler.sendEmptyMessage(msgCreate2)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create)
        findViewById<Button>(R.id.btnCreate1).setOnClickListener(this@CreateActivity)
        findViewById<Button>(R.id.btnCreate2).setOnClickListener(this@CreateActivity)

    }

    private fun createNoLogo(){
        bitmap1 = QRCodeEncoder.syncEncodeQRCode(
            "bingoogolapple",
            BGAQRCodeUtil.dp2px(this,150f),
            Color.parseColor("#ff0000")
        )

        // Posting from the worker thread hands display back to the handler's thread, which owns
        // the views.
        myHandler.sendEmptyMessage(msgCreate1Result)
    }

    private fun createLogo(){
        // Decoded on every call and passed to the encoder as the logo drawn into the code.
        val logoBitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_launcher)
        bitmap2 = QRCodeEncoder.syncEncodeQRCode(
            "张三",
            BGAQRCodeUtil.dp2px(this, 150f),
            Color.parseColor("#ff0000"),
            logoBitmap
        )
        myHandler.sendEmptyMessage(msgCreate2Result)
    }



    override fun onDestroy() {
        super.onDestroy()
        // Clears every queued request and result message, so none of them is handled after the
        // activity is destroyed.
        myHandler.removeCallbacksAndMessages(null)
    }
}
