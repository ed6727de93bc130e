/*
 * Shows a user's evaluations and an overall rating bar, loaded through MineEvaluatePresenter.
 * initData requests the first page. Pull-to-refresh and load-more call requestData with true or
 * false. The presenter answers through onDataSuccess, which replaces the adapter's items on a
 * refresh and appends them otherwise.
 */
package com.rendalix.car.mine

import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView

import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.adapter.BaseAdapter
import com.rendalix.car.common.adapter.ViewHolder
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.ImageUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_my_evaluate.*

class MineEvaluateActivity:BaseActivity<MineEvaluatePresenter>(),OnRefreshListener,OnLoadmoreListener {

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        // The spinner is closed right away, before the request finishes, so the gesture never
        // waits on the network.
        refreshlayout?.finishRefresh()
        mPresenter.requestData(true)
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        refreshlayout?.finishLoadmore()
        mPresenter.requestData(false)
    }

    override fun setPresenter(): MineEvaluatePresenter {
        return MineEvaluatePresenter()
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_evaluate
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
        smartRefresh.setOnRefreshListener(this)
        smartRefresh.setOnLoadmoreListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = object :BaseAdapter<LstBean>(R.layout.item_evaluate,null,recyclerView){
            override fun bind(holder: ViewHolder, item: LstBean) {
                ImageUtil.setImage(item.avator,holder.getView(R.id.item_avator) as ImageView)
                // Only 1 selects the male icon. Any other value, including 0, falls through to the
                // female icon.
                if (item.sex==1) {
                holder.setImageResource(R.id.item_sex,R.mipmap.icon_man_white)
                }else{
                    holder.setImageResource(R.id.item_sex,R.mipmap.icon_woman_white)
                }
                holder.setText(R.id.item_nickname,item.nickname)
                // The %s placeholder receives the Int heart value, so 12 is shown as the fixed
                // label followed by 12.
                holder.setText(R.id.item_donate_value, String.format("爱心值%s",item.heartVal))
                holder.setText(R.id.item_evaluate_content,item.content)
            }
        }
    }

    // lateinit, so initView must build it before the first onDataSuccess; an earlier access
    // throws.
    private lateinit var mAdapter:BaseAdapter<LstBean>
    override fun initData() {
        mPresenter.requestData(true)
        toolbar.setLeftButtonOnClickListener(this)
    }

    fun onDataSuccess(refresh: Boolean, data: EvaluateListBean) {
        // Updated on every page, load-more included, so the bar always reflects the latest
        // response.
        tatingBar.rating = data.info
        if (refresh){
            mAdapter.setNewData(data.lst)
        }else{
            mAdapter.addData(data.lst)
        }
    }
}
