/*
 * A bottom-anchored dialog for writing a comment, whose host activity must implement
 * DialogFragmentDataCallback. onCreateDialog fills the layout, pre-fills the editor from the
 * callback's commentText, and requests focus and the soft keyboard. A TextWatcher then switches
 * the send button's enabled state and background as text appears or disappears. Send writes the
 * editor text back through setCommentText, hides the keyboard and dismisses. The back key also
 * hides the keyboard and dismisses, but does not write the text back.
 */
package com.rendalix.car.public_welfare_message.public_welfare_message_news

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnKeyListener
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.rendalix.car.R
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.public_welfare_message.DialogFragmentDataCallback

class CommentDialogFragment(private val nickNameStr: String = MyApplication.nickName) : DialogFragment(), View.OnClickListener, OnKeyListener {
    private var commnentEditor: EditText? = null
    private var nickNameComment: TextView? = null
    private var inputMethodManager: InputMethodManager? = null
    private var dataCallback: DialogFragmentDataCallback? = null
    private var imm: InputMethodManager? = null
    private var commentSend: TextView? = null
    override fun onAttach(context: Context) {
        // Failing here makes a host without the interface show up on attach, instead of at the
        // cast in fillEditText.
        if (activity !is DialogFragmentDataCallback) {
            throw IllegalStateException(
                "DialogFragment 所在的 activity 必须实现 DialogFragmentDataCallback 接口"
            )
        }
        this.imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        super.onAttach(context)
    }

    // Enables the send button only while the editor has text
    private val mTextWatcher = object : TextWatcher {
        // afterTextChanged dereferences this with !!. It never runs before beforeTextChanged for
        // the same edit, so temp is already set by then.
        private var temp: CharSequence? = null

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            temp = s
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
           // For example, typing one character into an empty editor enables the send button, and
           // deleting it disables the button again.
           if(temp!!.length>0){
            commentSend!!.setEnabled(true);
            commentSend!!.setBackground(activity!!.getResources().getDrawable(R.drawable.shape_news_detail_comment_send));
            commentSend!!.setClickable(true);
        } else {

            commentSend!!.setEnabled(false);
            commentSend!!.setBackground(activity!!.getResources().getDrawable(R.drawable.shape_news_detail_comment));
            commentSend!!.setClickable(false);
        }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.BottomDialog)
        dialog.requestWindowFeature(STYLE_NO_TITLE)
        dialog.setContentView(R.layout.alertext_comment)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        if (window != null) {
            val layoutParams = window.attributes
            // Bottom gravity with MATCH_PARENT width stretches the dialog across the bottom edge
            // of the screen.
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }
        // These casts throw if the layout lacks the ids. After this point the fields are non-null,
        // which every later !! relies on.
        commnentEditor = dialog.findViewById<View>(R.id.commnentEditor) as EditText
        nickNameComment = dialog.findViewById<View>(R.id.nickNameComment) as TextView
        nickNameComment!!.setText(nickNameStr)
        commentSend = dialog.findViewById<View>(R.id.commentSend) as TextView
        // This runs before the watcher is attached, so setText on the draft does not trigger it.
        // fillEditText sets the initial button state itself, and needs commentSend to be looked up
        // first.
        fillEditText()
        setSoftKeyboard()
        commnentEditor!!.addTextChangedListener(mTextWatcher)
        commentSend!!.setOnClickListener(this)
        dialog.setOnKeyListener(this)
        return dialog

    }

    private fun fillEditText() {
        // onAttach has already checked that the activity implements the interface, so this cast
        // succeeds.
        dataCallback = activity as DialogFragmentDataCallback
        commnentEditor!!.setText(dataCallback!!.commentText)
        // Puts the cursor after a restored draft, so typing continues at its end.
        commnentEditor!!.setSelection(dataCallback!!.commentText.length)
        val text = dataCallback!!.commentText
        // Only the empty case is handled here. With a non-empty draft the button keeps the state
        // the layout gives it.
        if (text.length == 0) {
            commentSend!!.setEnabled(false)
            commentSend!!.setBackground(activity!!.resources.getDrawable(R.drawable.shape_news_detail_comment))
        }
    }

    private fun closeKeyBoard() {
        // Dropping focusability first stops the editor from taking focus again while the dialog
        // closes.
        commnentEditor!!.setFocusable(false)
        commnentEditor!!.setFocusableInTouchMode(false)
        imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm!!.hideSoftInputFromWindow(commnentEditor!!.windowToken, 0)
    }
    private fun setSoftKeyboard() {
        commnentEditor!!.setFocusable(true)
        commnentEditor!!.setFocusableInTouchMode(true)
        commnentEditor!!.requestFocus()
        val vto = commnentEditor!!.getViewTreeObserver()
        // Keeps trying to show the keyboard on layout until it succeeds
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // showSoftInput returns false while the window is not ready yet. The listener
                // removes itself after the first true result, so later layout passes do not reopen
                // the keyboard.
                if (inputMethodManager != null && inputMethodManager!!.showSoftInput(commnentEditor, 0)) {
                    commnentEditor!!.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.commentSend -> {
                    // The callback gets the raw editor text. The watcher only enables send while
                    // that text is non-empty.
                    dataCallback!!.setCommentText(commnentEditor!!.text.toString())
                    closeKeyBoard()
                    dismiss()
                }
            }
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
        }

        override fun onCancel(dialog: DialogInterface) {
            super.onCancel(dialog)
        }

        override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            // Returning true consumes the back key, so the dialog's default cancel path and
            // onCancel are not reached. The draft is not passed to the callback here.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                closeKeyBoard()
                dismiss()
                return true
            }
            // Every other key falls through to the dialog's default handling.
            return false
        }
    }
