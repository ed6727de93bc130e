/*
 * Shows HTML agreement text in a centred, title-less dialog with agree and disagree buttons, and
 * reports which one closed it. newInstance stores the text in the arguments, onCreate reads it
 * back, and onViewCreated renders it with RichText and wires the buttons. Each button sets
 * dismissType before dismissing, and onDismiss hands that value to the callback registered through
 * setOnDismiss.
 */
package com.rendalix.car.login

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.rendalix.car.R
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText

/**
 *@description 注册协议窗口
 *
 */
class DialogPrivacy : DialogFragment() {

    /**
     * Optional; when it is null, dismissal reports nothing.
     */
    private var mOnDismiss: OnDismiss? = null

    /**
     * Passed to the callback on dismiss: 确定 after agree, 取消 after disagree. It starts as 取消, and
     * back or an outside touch leave it unchanged.
     */
    private var dismissType = "取消"

    private var contentStr = ""

    companion object {
        fun newInstance(content: String): DialogPrivacy {
            val dialogPrivacy = DialogPrivacy()
            val bundle = Bundle()
            bundle.putString("key_content", content)
            dialogPrivacy.arguments = bundle
            return dialogPrivacy
        }
    }

    fun setOnDismiss(mOnDismiss: OnDismiss?) {
        this.mOnDismiss = mOnDismiss
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Expects arguments built by newInstance; without arguments the content stays empty.
        if (arguments != null) {
            contentStr = arguments?.getString("key_content")!!
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setCancelable(true)

        val notAgree: View = view.findViewById(R.id.viewNotAgree)
        val agree: View = view.findViewById(R.id.viewAgree)
        val contentTv: TextView = view.findViewById(R.id.tvContent)

        agree.setOnClickListener {
            dismissType = "确定"
            dismiss()
        }
        notAgree.setOnClickListener {
            dismissType = "取消"
            dismiss()
        }
        // The cache directory is set up before fromHtml, which renders the HTML with images scaled
        // center_inside into tvContent.
        RichText.initCacheDir(requireActivity())
        RichText.fromHtml(contentStr).scaleType(ImageHolder.ScaleType.center_inside).into(contentTv)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window feature has to be requested before content is added, so it is requested here
        // rather than later in the lifecycle.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_privacy_text, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The size is set in onStart, when the window exists: a 1080x1920 screen, for example,
        // gives a 950x1248 pixel dialog with 40% dimming behind it.
        val window = dialog!!.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val attributes = window.attributes
            attributes.width = (getScreenWidth() * 0.88f).toInt()
            attributes.height = (getScreenHeight() * 0.65f).toInt()
            attributes.dimAmount = 0.40f
            attributes.alpha = 1f
            attributes.gravity = Gravity.CENTER
            window.attributes = attributes
        }
    }

    private fun getScreenWidth(): Int {
        // System resources give the whole display size, not the size of this fragment's container.
        return Resources.getSystem().displayMetrics.widthPixels
    }

    private fun getScreenHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }

    override fun onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the destruction of the view
        // from sending a dismiss that would close the dialog.
        if (dialog != null && retainInstance) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal on every close path, so the callback receives whichever
        // value the last button set.
        if (mOnDismiss != null) {
            mOnDismiss!!.dismissCallBack(dismissType)
        }
    }
}
