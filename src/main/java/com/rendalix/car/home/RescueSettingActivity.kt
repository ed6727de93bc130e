/*
 * Shows the account's emergency contacts in a list and lets the user add or delete them, with one
 * toolbar button switching between a normal mode and a delete mode. The right button's label is
 * the only mode state. While it reads 编辑 (edit), the row checkboxes are hidden and the footer
 * opens ContactsAddActivity. Otherwise the checkboxes show and the footer deletes the ticked
 * contacts through the presenter. Each resume reloads the list, and the presenter hands results
 * back through onDataSuccess.
 */
package com.rendalix.car.home

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.adapter.BaseAdapter
import com.rendalix.car.common.adapter.ViewHolder
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.decoration.ColorDividerItemDecoration
import com.rendalix.car.common.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_rescue_setting.*

class RescueSettingActivity : BaseActivity<RescueSettingPresenter>() {

    override fun setPresenter(): RescueSettingPresenter = RescueSettingPresenter()

    override fun layoutId(): Int {
        return R.layout.activity_rescue_setting
    }

    private lateinit var mAdapter: BaseAdapter<ContactBean>
    // Collects each row checkbox as it is bound, so a mode switch can show or hide them without
    // rebinding the list.
    var viewList: ArrayList<View> = arrayListOf()
    lateinit var mFooterView: TextView
    override fun initView() {
        superTv.setRightString(MyApplication.getRescueTel())
        ImmersionBar.with(this)
                .statusBarColor(R.color.green_2e)
                .init()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(ColorDividerItemDecoration())
        mAdapter = object : BaseAdapter<ContactBean>(R.layout.item_rescue_contacts, null, recyclerView, false) {
            override fun bind(holder: ViewHolder, item: ContactBean) {
                holder.setText(R.id.itemRescueContactsName, item.tel_person)
                holder.setText(R.id.itemRescueContactsValue, item.tel_phone)
                // The listener is replaced before isChecked is set below, so a recycled row cannot
                // write this contact's tick into the previous contact's flag.
                holder.getView<CheckBox>(R.id.itemRescueContactsCheckBox).setOnCheckedChangeListener { buttonView, isChecked -> item.isDel_check = isChecked }
                // A reused row shows this contact's own tick, and its checkbox follows edit mode.
                holder.getView<CheckBox>(R.id.itemRescueContactsCheckBox).isChecked = item.isDel_check
                holder.getView<CheckBox>(R.id.itemRescueContactsCheckBox).visibility = if ("编辑" == toolbar.mRightButton.text.toString().trim()) View.GONE else View.VISIBLE
                viewList.add(holder.getView(R.id.itemRescueContactsCheckBox))
            }
        }
        mFooterView = LayoutInflater.from(this).inflate(R.layout.item_text1, null) as TextView
        mFooterView.setOnClickListener {
            if ("编辑" == toolbar.mRightButton.text.toString().trim()) {
                startActivity(Intent(this, ContactsAddActivity::class.java))
            } else {
                var ids = ""
                // Builds a comma-terminated id list from the ticked beans; for example, ticked ids
                // 3 and 7 give "3,7,". With nothing ticked the string stays empty, and the toast
                // below stops the request.
                mAdapter.data.forEach { if (it.isDel_check) ids += "${it.id}," }
                if (TextUtils.isEmpty(ids)) {
                    ToastUtil.showLong("请至少选择一个行程")
                    return@setOnClickListener
                }
                mPresenter.deleteContacts(ids)
            }

        }
        mAdapter.addFooterView(mFooterView)
    }

    override fun initData() {
        toolbar.setLeftButtonOnClickListener(this)
        // Flips the label, the footer text and the checkbox visibility together. The isDel_check
        // flags are left as they are, so ticks survive leaving delete mode.
        toolbar.setRightButtonOnClickListener {
            if ("编辑" == toolbar.mRightButton.text.toString().trim()) {
                toolbar.mRightButton.text = "完成"
                mFooterView.text = "删除紧急联系人"
                viewList.forEach { view -> view.visibility = View.VISIBLE }
            } else {
                toolbar.mRightButton.text = "编辑"
                mFooterView.text = "添加紧急联系人"
                viewList.forEach { view -> view.visibility = View.GONE }
            }
        }
    }

    // Reloading on every resume picks up a contact just added in ContactsAddActivity once the user
    // returns.
    override fun onResume() {
        super.onResume()
        mPresenter.requestData()
    }

    fun onDataSuccess(data: MutableList<ContactBean>) {
        mAdapter.setNewData(data)
        // At exactly five contacts the footer is removed, so this screen offers neither adding nor
        // deleting. Other sizes leave the footer as it is.
        if (data.size == 5) {
            mAdapter.removeAllFooterView()
        }
    }

}
