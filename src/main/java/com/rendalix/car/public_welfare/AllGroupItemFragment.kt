/*
 * Shows one tab of a grouped organisation list and opens a group's home page when a row is tapped.
 * newsInstance packs the title, id and city into the arguments, onCreate reads them back, and the
 * id picks which list of the result the page shows. The first fetch waits until the page is
 * visible, and the presenter hands the result back through orgListSuccess. While visible, the page
 * is subscribed to EventBus, so a SearchEvent empties the shown list and fetches again with the
 * event's city and keyword; onDestroy ends the subscription.
 */
package com.rendalix.car.public_welfare

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_all_group_item.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AllGroupItemFragment : BaseFragment<AllGroupItemFragmentPresenter>() {

    var fragmentTitleStr: String = ""
    /**
     * Selects the list: 0 shows all, 1 to 4 show arr1 to arr4, and any other value leaves the list
     * with no adapter.
     */
    var fragmentIdInt: Int = 0
    var fragmentCityStr: String = ""

    /**
     * Gates the fetch in setUserVisibleHint; it is set true in setPresenter.
     */
    private var isFirstLoading: Boolean = false
    /**
     * Last result from orgListSuccess, null until the first one arrives; onSearchViewEvent empties
     * this page's list inside it.
     */
    var tempData: GroupBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The values were stored with putSerializable, and Bundle keeps them by key, so getString
        // and getInt read the same String and Int back. A missing title or city throws here.
        fragmentTitleStr = arguments!!.getString(fragmentTitle)!!
        fragmentIdInt = arguments!!.getInt(fragmentId)
        fragmentCityStr = arguments!!.getString(fragmentCity)!!
    }

    override fun initImmersionBar() {
        super.immersionBarEnabled()
    }

    override fun onDestroy() {
        // Registration happens only when the page becomes visible, so a page that was never shown
        // is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_all_group_item
    }

    companion object {
        var fragmentTitle = "All_GroupItem_Fragment_Title" //key，value:String
        var fragmentId = "All_GroupItem_Fragment_Id" //key，value:Int
        var fragmentCity = "All_GroupItem_Fragment_City" //key，value:String

        /**
         * Sets the arguments before the fragment is attached, so onCreate can read them; for
         * example ("A", 2, city) gives a page that shows arr2 for that city.
         */
        fun newsInstance(mTitle: String, mFragmentId: Int, city: String): AllGroupItemFragment {
            val fragment = AllGroupItemFragment()
            val bundle = Bundle()
            bundle.putSerializable(fragmentTitle, mTitle)
            bundle.putSerializable(fragmentId, mFragmentId)
            bundle.putSerializable(fragmentCity, city)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setPresenter(): AllGroupItemFragmentPresenter {
        isFirstLoading = true
        return AllGroupItemFragmentPresenter()
    }

    override fun initView() {
        view!!.group_item_rv.layoutManager = LinearLayoutManager(context)
        view!!.group_item_rv.isNestedScrollingEnabled = false
    }

    //主要是懒加载，不是可见的时候就不去获取数据
    @SuppressLint("CheckResult")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Subscribes each time the page becomes visible. The isRegistered check keeps a repeat
        // call from registering twice, which EventBus rejects.
        if (isVisibleToUser) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            if (isFirstLoading) {
                // Fetches page 1 with the argument city, an empty keyword and the id as
                // benefit_type. Nothing in this class sets isFirstLoading back to false, so this
                // runs every time the page turns visible.
                mPresenter.getOrgList("1", fragmentCityStr, "", fragmentIdInt.toString(), true)
            }
        }
    }

    /**
     * Adapter for the current result; it is replaced on every orgListSuccess and is null before
     * the first one.
     */
    var groupItemAdapter: GroupItemAdapter? = null
    fun orgListSuccess(data: GroupBean) {
        tempData = data
        // Each branch builds a new adapter over one list of the result and binds a click that
        // passes that row's id as group_id; for id 3, a tap on position 1 sends data.arr3[1].id.
        when (fragmentIdInt) {
            0 -> {
                groupItemAdapter = GroupItemAdapter(R.layout.item_group, data.all)
                view!!.group_item_rv.adapter = groupItemAdapter
                groupItemAdapter!!.setOnItemClickListener { adapter, view, position ->
                    val intent =
                        Intent(activity, GroupHomePageActivity::class.java)
                    intent.putExtra("group_id", data.all[position].id)
                    activity!!.startActivity(intent)
                }
            }
            1 -> {
                groupItemAdapter = GroupItemAdapter(R.layout.item_group, data.arr1)
                view!!.group_item_rv.adapter = groupItemAdapter
                groupItemAdapter!!.setOnItemClickListener { adapter, view, position ->
                    val intent =
                        Intent(activity, GroupHomePageActivity::class.java)
                    intent.putExtra("group_id", data.arr1[position].id)
                    activity!!.startActivity(intent)
                }
            }
            2 -> {
                groupItemAdapter = GroupItemAdapter(R.layout.item_group, data.arr2)
                view!!.group_item_rv.adapter = groupItemAdapter
                groupItemAdapter!!.setOnItemClickListener { adapter, view, position ->
                    val intent =
                        Intent(activity, GroupHomePageActivity::class.java)
                    intent.putExtra("group_id", data.arr2[position].id)
                    activity!!.startActivity(intent)
                }
            }
            3 -> {
                groupItemAdapter = GroupItemAdapter(R.layout.item_group, data.arr3)
                view!!.group_item_rv.adapter = groupItemAdapter
                groupItemAdapter!!.setOnItemClickListener { adapter, view, position ->
                    val intent =
                        Intent(activity, GroupHomePageActivity::class.java)
                    intent.putExtra("group_id", data.arr3[position].id)
                    activity!!.startActivity(intent)
                }
            }
            4 -> {
                groupItemAdapter = GroupItemAdapter(R.layout.item_group, data.arr4)
                view!!.group_item_rv.adapter = groupItemAdapter
                groupItemAdapter!!.setOnItemClickListener { adapter, view, position ->
                    val intent =
                        Intent(activity, GroupHomePageActivity::class.java)
                    intent.putExtra("group_id", data.arr4[position].id)
                    activity!!.startActivity(intent)
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }


    /**
     * Delivered on the main thread, so it can touch the views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchViewEvent(searchEvent: SearchEvent) {
        // tempData and groupItemAdapter are set only in orgListSuccess, so before it there is
        // nothing to empty. A page whose view is gone reloads when shown again.
        if (view == null) return
        // Empties only the list this page shows; the other lists in tempData stay as they were.
        when (fragmentIdInt) {
            0 -> {
                if (tempData?.all != null) {
                    tempData!!.all.clear()
                }
            }
            1 -> {
                if (tempData?.arr1 != null) {
                    tempData!!.arr1.clear()
                }
            }
            2 -> {
                if (tempData?.arr2 != null) {
                    tempData!!.arr2.clear()
                }
            }
            3 -> {
                if (tempData?.arr3 != null) {
                    tempData!!.arr3.clear()
                }
            }
            4 -> {
                if (tempData?.arr4 != null) {
                    tempData!!.arr4.clear()
                }
            }
        }
        // Redraws the current adapter, if there is one, before the fetch below replaces it through
        // orgListSuccess.
        groupItemAdapter?.notifyDataSetChanged()
        // Uses the event's city rather than fragmentCityStr, and an empty keyword when the event
        // has none.
        mPresenter.getOrgList(
            "1",
            searchEvent.getCity(),
            searchEvent.getKeyWord() ?: "",
            fragmentIdInt.toString(),
            true
        )
    }

    /**
     * Builds the divider from the activity's resources, so this needs an attached activity as well
     * as the view.
     */
    override fun initData() {
        view!!.group_item_rv.addItemDecoration(
            RecycleViewDivider(
                activity,
                LinearLayoutManager.VERTICAL,
                20,
                activity!!.resources.getColor(R.color.bg_white)
            )
        )
        // The pager can mark this page visible before it exists; the page then loads now.
        if (userVisibleHint) setUserVisibleHint(true)
    }
}
