/*
 * newInstance puts the image bytes, a path and a type into the fragment's arguments. onCreateView
 * reads them to build a white column holding a title, the decoded image at 200 dp square and a
 * button. The host is found in onAttach by casting the context and is dropped in onDetach.
 * onDismiss passes the stored path to the host on every dismissal, whether it comes from the
 * button or any other way.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_doing

import android.content.Context
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shows the user's sign-in QR code: after applying (type "create") or on request (type "show").
 * Closing it hands the image's file name to the host activity.
 */
class AlertSuccessDialogFragment : DialogFragment() {

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(filePath: String?)
    }

    private var listener: OnFragmentInteractionListener? = null

    companion object {
        private const val ARG_IMAGE = "image"
        private const val ARG_PATH = "path"
        private const val ARG_TYPE = "type"

        @JvmStatic
        fun newInstance(image: ByteArray, path: String, type: String): AlertSuccessDialogFragment {
            return AlertSuccessDialogFragment().apply {
                arguments = Bundle().apply {
                    putByteArray(ARG_IMAGE, image)
                    putString(ARG_PATH, path)
                    putString(ARG_TYPE, type)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? leaves listener null when the host does not implement the interface; the dialog
        // still shows, but it reports nothing.
        listener = context as? OnFragmentInteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx = inflater.context
        val density = ctx.resources.displayMetrics.density
        val padding = (16 * density).toInt()
        // Both !! throw when the fragment was created without newInstance or without image bytes.
        val image = arguments!!.getByteArray(ARG_IMAGE)!!
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(Color.WHITE)
            addView(TextView(ctx).apply {
                // Any type other than "create", including a missing one, gives the 我的二维码 title.
                text = if (arguments!!.getString(ARG_TYPE) == "create") "报名成功" else "我的二维码"
                textSize = 18f
                setTextColor(Color.BLACK)
            })
            addView(ImageView(ctx).apply {
                // decodeByteArray returns null for bytes that are not an image, which leaves the
                // view blank.
                setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.size))
            }, LinearLayout.LayoutParams((200 * density).toInt(), (200 * density).toInt()))
            addView(Button(ctx).apply {
                text = "确定"
                setOnClickListener { dismiss() }
            })
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // arguments?. yields a null path instead of throwing, and the listener receives it even
        // when it is null.
        listener?.onFragmentInteraction(arguments?.getString(ARG_PATH))
    }
}
