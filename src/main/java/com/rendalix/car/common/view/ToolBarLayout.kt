/*
 * Builds the title bar in code instead of inflating a layout. The constructor adds four child
 * views to the FrameLayout and reads the title and right-button texts straight from the raw
 * attribute set. The setters then change texts, listeners, visibility and line colour afterwards.
 * The right button is public so screens can reach it directly, and hideRightImgView and
 * setRightButtonText switch its visibility off and on.
 */
package com.rendalix.car.common.view

import android.content.Context
import android.graphics.Color
import android.support.v7.content.res.AppCompatResources
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.rendalix.car.R

/**
 * Title bar: a back button on the left (id R.id.back), the title in the middle, a text button on
 * the right (id R.id.toolbar_right) and a line along the bottom. The layout gives the texts with
 * app:title and app:rightText.
 */
class ToolBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val mLeftButton = ImageView(context)
    private val mTitle = TextView(context)
    val mRightButton = TextView(context)
    private val mTitleLine = View(context)

    init {
        // Sizes are in dp turned into px: 12 dp of side padding and a 48 dp minimum height, which
        // at density 3 come to 36 px and 144 px.
        val density = resources.displayMetrics.density
        val padding = (12 * density).toInt()
        minimumHeight = (48 * density).toInt()
        // A background set in the layout is kept; white is used only when there is none.
        if (background == null) setBackgroundColor(Color.WHITE)

        mLeftButton.id = R.id.back
        mLeftButton.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material))
        mLeftButton.setColorFilter(Color.parseColor("#333333"))
        mLeftButton.scaleType = ImageView.ScaleType.CENTER
        mLeftButton.setPadding(padding, 0, padding, 0)
        addView(mLeftButton, LayoutParams(WRAP_CONTENT, MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))

        mTitle.textSize = 18f
        mTitle.setTextColor(Color.parseColor("#333333"))
        mTitle.setSingleLine()
        mTitle.ellipsize = TextUtils.TruncateAt.END
        mTitle.text = attrText(attrs, "title")
        // Centred in the whole bar, not between the buttons; FrameLayout children overlap, so a
        // long title can run under them before the end ellipsis cuts it.
        addView(mTitle, LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))

        mRightButton.id = R.id.toolbar_right
        mRightButton.textSize = 15f
        mRightButton.setTextColor(Color.parseColor("#333333"))
        mRightButton.gravity = Gravity.CENTER
        mRightButton.setPadding(padding, 0, padding, 0)
        mRightButton.text = attrText(attrs, "rightText")
        addView(mRightButton, LayoutParams(WRAP_CONTENT, MATCH_PARENT, Gravity.END or Gravity.CENTER_VERTICAL))

        mTitleLine.setBackgroundColor(Color.parseColor("#EEEEEE"))
        // One px thick (not dp), drawn over the bottom edge of the other children.
        addView(mTitleLine, LayoutParams(MATCH_PARENT, 1, Gravity.BOTTOM))
    }

    /** The layout attribute of that name, as text or a string resource; null when absent. */
    private fun attrText(attrs: AttributeSet?, name: String): CharSequence? {
        // Attributes are matched by name alone, with no styleable, and the first match is
        // returned.
        for (i in 0 until (attrs?.attributeCount ?: 0)) {
            if (attrs!!.getAttributeName(i) != name) continue
            val resId = attrs.getAttributeResourceValue(i, 0)
            // A reference such as a string resource gives a non-zero id and is resolved; plain
            // text gives 0 and its raw value is used.
            return if (resId != 0) context.getText(resId) else attrs.getAttributeValue(i)
        }
        return null
    }

    fun setTitle(title: String?) {
        mTitle.text = title
    }

    fun setLeftButtonOnClickListener(listener: View.OnClickListener?) {
        mLeftButton.setOnClickListener(listener)
    }

    fun setRightButtonOnClickListener(listener: View.OnClickListener?) {
        mRightButton.setOnClickListener(listener)
    }

    fun setRightButtonText(text: String?) {
        mRightButton.text = text
        // Also brings the button back after hideRightImgView.
        mRightButton.visibility = View.VISIBLE
    }

    fun hideRightImgView() {
        mRightButton.visibility = View.GONE
    }

    fun setTitleLineColor(color: Int) {
        mTitleLine.setBackgroundColor(color)
    }
}
