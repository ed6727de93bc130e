/*
 * Form screen for adding an emergency contact: the confirm button reads the name and phone fields,
 * stops with a toast if either is empty, and otherwise passes them to ContactsPresenter, which
 * closes this screen once the server accepts the contact.
 */
package com.rendalix.car.home

import android.text.TextUtils
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_contacts_add.*

class ContactsAddActivity : BaseActivity<ContactsPresenter>() {
    override fun setPresenter(): ContactsPresenter {
        return ContactsPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_contacts_add
    }

    override fun initData() {
    }

    override fun initView() {
        toolbar.setLeftButtonOnClickListener(this)
        confirmAdd.setOnClickListener {
            var name = contactsName.text.toString()
            var phone = contactsPhone.text.toString()
            // Only zero-length text is rejected; a value of spaces counts as input.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showLong("请输入联系人姓名")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showLong("请输入联系人电话")
                return@setOnClickListener
            }
            mPresenter.addContacts(name, phone)
        }
    }

}
