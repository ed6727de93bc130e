/*
 * Adds its own key panel to the activity's content frame when constructed and keeps it hidden
 * until showKeyboard. The keys are rebuilt on show and, while the panel is shown, after every text
 * change, so the key set switches between provinces and letters as the field becomes empty or not.
 * Key clicks go to press, which edits the field's Editable at the cursor. The system keyboard has
 * to be kept closed separately with hideSoftInputMethod.
 */
package com.rendalix.car.park

import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * Plate-number keyboard for one EditText: a panel of keys at the bottom of the activity. An empty
 * field gets the province abbreviations, otherwise digits and letters (no I or O). Keys insert at
 * the cursor; 删除 deletes before it and 完成 hides the panel.
 */
class KeyboardUtil(private val activity: Activity, private val editText: EditText) {

    var isShow = false
        private set

    private val panel = LinearLayout(activity)

    init {
        panel.orientation = LinearLayout.VERTICAL
        panel.setBackgroundColor(Color.parseColor("#D5D8DD"))
        panel.visibility = View.GONE
        // Bottom gravity in the content FrameLayout lays the panel over the screen's content
        // rather than pushing the content up.
        activity.findViewById<FrameLayout>(android.R.id.content).addView(panel,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (isShow) {
                    buildKeys()
                }
            }
        })
    }

    fun showKeyboard() {
        buildKeys()
        panel.visibility = View.VISIBLE
        isShow = true
    }

    fun hideKeyboard() {
        panel.visibility = View.GONE
        isShow = false
    }

    /**
     * Keeps the system keyboard from opening when the field takes focus.
     */
    fun hideSoftInputMethod() {
        editText.showSoftInputOnFocus = false
    }

    private fun buildKeys() {
        // Provinces give 31 keys plus the 2 action keys, 33 in all, in rows of 10, 10, 10 and 3.
        // Digits and letters give 34 plus 2, 36 in all, in rows of 10, 10, 10 and 6.
        val keys = (if (editText.text.isEmpty()) PROVINCES else LETTERS).map { it.toString() } + DELETE + DONE
        panel.removeAllViews()
        for (row in keys.chunked(10)) {
            val line = LinearLayout(activity)
            for (key in row) {
                val button = Button(activity)
                button.text = key
                // Zero minimum width and padding let ten equal-weight buttons share the row width.
                button.minWidth = 0
                button.minimumWidth = 0
                button.setPadding(0, 0, 0, 0)
                button.setOnClickListener { press(key) }
                line.addView(button, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            panel.addView(line)
        }
    }

    private fun press(key: String) {
        // selectionStart can be -1 when the field has no selection, so it is clamped to 0.
        val cursor = Math.max(editText.selectionStart, 0)
        when (key) {
            // Removes the one character before the cursor; at position 0 it does nothing.
            DELETE -> if (cursor > 0) editText.text.delete(cursor - 1, cursor)
            DONE -> hideKeyboard()
            else -> editText.text.insert(cursor, key)
        }
    }

    companion object {
        private const val PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼"
        private const val LETTERS = "1234567890QWERTYUPASDFGHJKLZXCVBNM"
        private const val DELETE = "删除"
        private const val DONE = "完成"
    }
}
