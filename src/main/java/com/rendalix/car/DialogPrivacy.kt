/*
 * Shows HTML text from newInstance inside a WebView in a borderless dialog and reports which
 * button closed it. newInstance stores the text in the arguments bundle, and onCreate reads it
 * back into contentStr. onViewCreated then wires the two buttons and loads the text. Each button
 * sets dismissType before calling dismiss, and onDismiss hands that value to the listener given
 * through setOnDismiss. onStart sizes the window relative to the screen each time the dialog
 * becomes visible.
 */
package com.rendalix.car

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import com.rendalix.car.login.OnDismiss

class DialogPrivacy : DialogFragment() {

    /**
     * Receives dismissType from onDismiss; stays null unless setOnDismiss is called, in which case
     * closing reports nothing.
     */
    private var mOnDismiss: OnDismiss? = null
    /**
     * Starts as "取消", so a dismissal by outside touch or back reports "取消" unless "确定" was pressed
     * first.
     */
    private var dismissType = "取消"

    private var contentStr: String = ""

    companion object {
        /**
         * Passing the text through arguments rather than a constructor lets the fragment framework
         * restore it when it recreates the fragment.
         */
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
        if (arguments != null) {
            // The !! throws if arguments exist but hold no "key_content" string, so instances
            // should come from newInstance.
            contentStr = arguments?.getString("key_content")!!

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls allow closing by outside touch and by back, and neither path changes
        // dismissType.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setCancelable(true)

        var viewNotAgree=view.findViewById<View>(R.id.viewNotAgree)
        var viewAgree=view.findViewById<View>(R.id.viewAgree)
        var tvContent=view.findViewById<WebView>(R.id.tvContent)




        viewAgree.setOnClickListener {
            dismissType = "确定"
            dismiss()
        }
        viewNotAgree.setOnClickListener {
            dismissType = "取消"
            dismiss()
        }

               tvContent.settings.mediaPlaybackRequiresUserGesture = false
               tvContent.setVerticalScrollBarEnabled(false)
               tvContent.setVerticalFadingEdgeEnabled(false)
               // The asset base URL lets the HTML load files under the app's assets folder by
               // relative path; the text goes between the body tags as is, so it is rendered as
               // markup.
               tvContent.loadDataWithBaseURL("file:///android_asset/", "<HTML><HEAD></HEAD><body>" + contentStr + "</body></HTML>", "text/html", "utf-8", null);
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must run here, before the dialog's content is set, because requestWindowFeature fails
        // once content exists.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_privacy, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow = dialog!!.window
        if (dialogWindow != null) {
            // A transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            dialogWindow.setBackgroundDrawable(ColorDrawable(0))
            val lp = dialogWindow.attributes
            // Sizes come from the whole display: on a 1080×1920 screen the window is 950×1248
            // pixels (1080×0.88=950.4, 1920×0.65=1248), with the background dimmed by 40 percent.
            lp.width = (getScreenWidth() * 0.88f).toInt()
            lp.height = (getScreenHeight() * 0.65f).toInt()
            lp.dimAmount = 0.4f
            lp.alpha = 1.0f
            lp.gravity = Gravity.CENTER
            dialogWindow.attributes = lp
        }
    }

    private fun getScreenWidth(): Int {
        // Resources.getSystem gives system-wide metrics, independent of the fragment's context.
        return Resources.getSystem().displayMetrics.widthPixels
    }

    private fun getScreenHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }

    override fun onDestroyView() {
        // Clearing the dismiss message stops a retained dialog from dismissing itself when its
        // view is torn down.
        if (dialog != null && retainInstance) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (mOnDismiss != null) {
            // Fires on every dismissal path, including outside touch and back.
            mOnDismiss!!.dismissCallBack(dismissType)
        }

    }
}
