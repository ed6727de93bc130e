/*
 * Base for fragments driven by a presenter of type P, which is created and attached in
 * onCreateView and detached in onDestroy. The host activity must be a BaseActivity, because the
 * presenter context, the login start and the resource helpers all cast to it. Clicks pass a
 * debounce check before reaching click. Helpers cover null-tolerant text setting, a stored login
 * flag and relative day labels.
 */
package com.rendalix.car.common.base

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gyf.immersionbar.components.SimpleImmersionFragment
import com.wellafen.love.utils.SPUtils
import com.rendalix.car.common.Contacts
import com.rendalix.car.common.application.MyApplication
import com.rendalix.car.common.utils.DateUtil
import com.rendalix.car.common.utils.HandleBackInterface
import com.rendalix.car.common.utils.SingleClickUtils
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.login.LoginActivity
import java.util.Date

abstract class BaseFragment<P : BasePresenter<*>>: SimpleImmersionFragment() ,BaseView, View.OnClickListener, HandleBackInterface {
    lateinit var mPresenter: P
    var rootView: View? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(layoutId(),null)
        mPresenter = setPresenter()
        // Attaching here, before onViewCreated calls initView and initData, lets subclass init
        // code already use mPresenter.
        mPresenter.attachView(this)
        mPresenter.setContext(activity as BaseActivity<*>)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // detachView cancels the presenter's tracked requests and clears its weak view reference.
        mPresenter.detachView()
    }
    abstract fun layoutId():Int

    abstract fun setPresenter():P

    abstract fun initView()

    abstract fun initData()

    fun setText(view: TextView?, text: String?) {
        if (view != null) {
            view.text = text
        }
    }

    fun setTextHint(view: TextView?, text: String?) {
        if (view != null) {
            view.hint = text
        }
    }

    //判断是否登录
    fun isLogin(): Boolean{
        var isLogin = false
        // Reads the stored login flag, with false as the default. When the flag is false, a toast
        // is shown, LoginActivity is started and the caller gets false.
        isLogin = SPUtils.get(MyApplication.application, Contacts.SP_IS_LOGIN, false) as Boolean

        if (isLogin) { //已登陆继续
            return true
        } else { //未登陆进入登陆页
            ToastUtil.showLong("请先登录，享受优质购物体~！")
            LoginActivity.start(activity as BaseActivity<*>, false)
        }
        return false
    }

    override fun onClick(v:View) {
        // Clicks that SingleClickUtils flags as fast repeats never reach click, which subclasses
        // override instead of onClick.
        if (!SingleClickUtils.isFastDoubleClick())
            click(v)
    }

    open fun click(v:View){

    }

    fun drawable(id:Int):Drawable{
        return ContextCompat.getDrawable(activity as BaseActivity<*>,id)!!
    }

    fun color(id:Int):Int{
        return ContextCompat.getColor(activity as BaseActivity<*>,id)
    }

    fun getDataString(time:Long):String{
        // time is in seconds, so it is scaled to milliseconds. getDayString gives 0, 1 or 2 for
        // today and the next two days, and any other value, past days included, falls back to
        // MM-dd.
        val date = Date(time * 1000)
        val day : Int = DateUtil.getDayString(date)
        return when(day){
            0 -> {
                "今天"
            }
            1 -> {
                "明天"
            }
            2 -> {
                "后天"
            }
            else -> {
                DateUtil.getDateFormat(date,"MM-dd")
            }
        }

    }

}
