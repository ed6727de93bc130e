/*
 * Collects a star rating, toggled tag words and free text about a route, and hands them to
 * EvaluatePresenter to submit for the user named in the launching intent. initView reads the route
 * and user IDs, turns the six tag views into toggles and adds a draggable rescue button. initData
 * wires the toolbar, the phone links and the submit button. Each tag keeps its chosen state in the
 * view's isSelected flag, which the submit handler reads back to build the evaluation text.
 */
package com.rendalix.car.home

import android.content.Intent
import android.net.Uri
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.MainActivity
import com.rendalix.car.R
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.DialogUtil
import com.rendalix.car.common.view.DragViewCtr
import kotlinx.android.synthetic.main.activity_evaluate.*

class EvaluateActivity : BaseActivity<EvaluatePresenter>() {
    // Both IDs stay -1 when the intent lacks the extra, and submit checks for that value.
    private var mUserID = -1
    private var mRouteID = -1
    override fun setPresenter(): EvaluatePresenter = EvaluatePresenter()
    override fun initView() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.green_2e)
            .init()
        mRouteID = intent.getIntExtra(Contacts.INTENT_ROUTE_ID, -1)
        mUserID = intent.getIntExtra(Contacts.INTENT_USER_ID, -1)

        checkEvalWords()
        DragViewCtr(this)
            .showDragCallView {
                if (MyApplication.isLogin()) {
                    DialogUtil.showEmergencyRescueDialog(this) { _, position ->
                        if (position == 0) {
                            // Choosing dialog item 0 opens the dialer with the rescue number and
                            // also asks the presenter to notify the server.
                            startActivity(
                                Intent(
                                    Intent.ACTION_DIAL,
                                    Uri.parse("tel:${MyApplication.rescueTel}")
                                )
                            )
                            mPresenter.sendRescueMsg()
                        }
                    }
                } else
                    DialogUtil.showLoginHintDialog(this)
            }
    }

    private fun checkEvalWords() {
        // Each tap flips isSelected, so a tag works like a checkbox whose state submit reads
        // later.
        evalTv1.setOnClickListener { evalTv1.isSelected = !evalTv1.isSelected }
        evalTv2.setOnClickListener { evalTv2.isSelected = !evalTv2.isSelected }
        evalTv3.setOnClickListener { evalTv3.isSelected = !evalTv3.isSelected }
        evalTv4.setOnClickListener { evalTv4.isSelected = !evalTv4.isSelected }
        evalTv5.setOnClickListener { evalTv5.isSelected = !evalTv5.isSelected }
        evalTv6.setOnClickListener { evalTv6.isSelected = !evalTv6.isSelected }
    }

    override fun initData() {
        // Goes back to MainActivity and finishes this screen so it is not left in the back stack.
        toolbar.setRightButtonOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        // Both this link and the contact link below open the dialer with the same rescue number.
        complaintTv.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:${MyApplication.rescueTel}")
                )
            )
        }
        evalContactUs.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:${MyApplication.rescueTel}")
                )
            )
        }
        evaluateSubmit.setOnClickListener {
            val rating = evaluateRatingBar.rating
            val evaluateWords = StringBuilder()
            // Each selected tag adds its text plus a comma, so picking tags 1 and 3 gives "A,C,".
            if (evalTv1.isSelected) evaluateWords.append(evalTv1.text).append(",")
            if (evalTv2.isSelected) evaluateWords.append(evalTv2.text).append(",")
            if (evalTv3.isSelected) evaluateWords.append(evalTv3.text).append(",")
            if (evalTv4.isSelected) evaluateWords.append(evalTv4.text).append(",")
            if (evalTv5.isSelected) evaluateWords.append(evalTv5.text).append(",")
            if (evalTv6.isSelected) evaluateWords.append(evalTv6.text).append(",")

            val freeText = evaluateInput.text.toString().trim()
            // Without free text, drop the trailing comma of the selected tags
            if(evaluateWords.isEmpty()){
                if(freeText.isEmpty()){
                    evaluateWords.append("")
                }else{
                    evaluateWords.append(freeText)
                }
            }else{
                if(freeText.isEmpty()){
                    evaluateWords.deleteCharAt(evaluateWords.lastIndex)
                }else{
                    evaluateWords.append(freeText)
                }
            }
            // If either ID was missing from the intent, submit does nothing and sends no request.
            if (mUserID == -1 || mRouteID == -1)
                return@setOnClickListener
            mPresenter.requestEvaluate(
                mUserID.toString(),
                evaluateWords.toString(),
                rating,
                mRouteID.toString()
            )
        }
    }

    override fun layoutId() = R.layout.activity_evaluate
}
