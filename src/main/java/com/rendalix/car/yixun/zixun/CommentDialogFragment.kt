/*
 * A bottom-anchored comment input dialog that takes its starting text from the host activity and
 * hands the edited text back to it. onAttach requires the activity to implement
 * DialogFragmentDataCallback. onCreateDialog builds the window, shows the target nickname,
 * prefills the editor through fillEditText, opens the soft keyboard and then wires the text
 * watcher, the send click and the back-key listeners. Sending writes the text back with
 * setCommentText, hides the keyboard and dismisses. The back key hides the keyboard and dismisses
 * without writing anything back.
 */
package com.rendalix.car.yixun.zixun

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.rendalix.car.R
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.public_welfare_message.DialogFragmentDataCallback

@SuppressLint("ValidFragment")
class CommentDialogFragment(private val nickNameStr: String = MyApplication.nickName) : DialogFragment(), View.OnClickListener, DialogInterface.OnKeyListener {
    private var commnentEditor : EditText ? = null
    private var commentSend : TextView ? = null //发送评论
    private var nickNameComment : TextView? = null//评论对象昵称
    /**
     * Assigned in fillEditText from the host activity; onClick dereferences it, so it must be set
     * before the send button can be pressed.
     */
    private var dataCallback : DialogFragmentDataCallback ? = null
    private var imm: InputMethodManager? = null
    private var inputMethodManager: InputMethodManager? = null//输入法

    override fun onAttach(context: Context)
    {
        // Failing here at attach time is what lets fillEditText cast the activity to
        // DialogFragmentDataCallback without a further check.
        if(activity !is DialogFragmentDataCallback)
        {
            throw IllegalStateException("DialogFragment 所在的 activity 必须实现 DialogFragmentDataCallback 接口")
        }
        imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.BottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.alertext_comment)
        dialog.setCanceledOnTouchOutside(true)

        // Bottom gravity combined with MATCH_PARENT width pins the dialog to the bottom edge
        // across the full screen width.
        dialog.window?.let { window ->
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }

        commnentEditor = dialog.findViewById(R.id.commnentEditor) as EditText
        nickNameComment = dialog.findViewById(R.id.nickNameComment) as TextView
        nickNameComment!!.text = nickNameStr
        commentSend = dialog.findViewById(R.id.commentSend) as TextView

        // fillEditText runs before the watcher is added, so its prefill setText does not trigger
        // mTextWatcher; the initial send-button state is set inside fillEditText instead.
        fillEditText()
        setSoftKeyboard()
        commnentEditor!!.addTextChangedListener(mTextWatcher)
        commentSend!!.setOnClickListener(this)
        dialog.setOnKeyListener(this)
        return dialog
    }

    /**
     * temp keeps the sequence passed to beforeTextChanged, and afterTextChanged chooses the send
     * button's state from it.
     */
    private val mTextWatcher = object: TextWatcher {
        private var temp: CharSequence? = null
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            temp = s
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // A non-empty temp enables the button with the send drawable; an empty one disables it
            // with the plain drawable and makes it unclickable.
            if (temp!!.isNotEmpty()) {
                commentSend!!.isEnabled = true
                commentSend!!.background = activity!!.resources.getDrawable(R.drawable.shape_news_detail_comment_send)
                commentSend!!.isClickable = true
            } else {
                commentSend!!.isEnabled = false
                commentSend!!.background = activity!!.resources.getDrawable(R.drawable.shape_news_detail_comment)
                commentSend!!.isClickable = false
            }
        }
    }

    /**
     * Prefills the editor from the callback and moves the cursor to the end. For example, a stored
     * text of "ok" puts the selection at 2. An empty text disables the send button.
     */
    private fun fillEditText()
    {
        dataCallback = activity as DialogFragmentDataCallback
        this.commnentEditor!!.setText(this.dataCallback!!.getCommentText())
        this.commnentEditor!!.setSelection(this.dataCallback!!.getCommentText().length) //光标后移

        if (this.dataCallback!!.getCommentText().isEmpty()){
            commentSend!!.isEnabled = false
            commentSend!!.background = activity!!.resources.getDrawable(R.drawable.shape_news_detail_comment)
        }
    }

    /**
     * Focusability is removed before the keyboard is hidden, and the editor's window token
     * identifies which window's input to close.
     */
    private fun closeKeyBoard() {
        commnentEditor!!.isFocusable = false
        commnentEditor!!.isFocusableInTouchMode = false

        //隐藏输入法
        imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm!!.hideSoftInputFromWindow(commnentEditor!!.windowToken, 0)
    }

    //自动打开 弹出输入法
    private fun setSoftKeyboard(){
        commnentEditor!!.isFocusable = true
        commnentEditor!!.isFocusableInTouchMode = true
        commnentEditor!!.requestFocus()

        val commentEditorTree = commnentEditor!!.viewTreeObserver
        commentEditorTree.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (inputMethodManager != null) {
                    var isOpen : Boolean = inputMethodManager!!.showSoftInput(commnentEditor, 0)
                    if (isOpen){
                        //销毁监听
                        commnentEditor!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            }
        })
    }

    override fun onClick(v: View) {
        when(v.id)
        {
            R.id.commentSend->{  //发送评论
                // The text is stored through the callback before dismissing, so the activity holds
                // the new comment by the time the dialog closes.
                this.dataCallback!!.setCommentText(this.commnentEditor!!.text.toString())
                closeKeyBoard()
                this.dismiss()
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
        // Returning true consumes the back key, so the dialog's default cancel handling is skipped
        // and setCommentText is never called on this path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.closeKeyBoard()
            this.dismiss()
            return true;
        } else {
            return false;
        }
    }


}
