/*
 * Shows one category tab of a project list, chosen by an id from 0 to 4, and opens a project's
 * detail screen when a row is tapped. newsInstance packs the title, id, city and a flag into the
 * arguments, and onCreate reads them back. When the page becomes visible and has a view, it
 * registers for EventBus and asks its presenter for page 1. The presenter answers through
 * onRequestProjectList, which builds a new adapter over the matching list of the ProjectBean. A
 * SearchEvent clears that list and asks for page 1 again with the event's city and keyword, and
 * onDestroy unregisters from EventBus.
 */
package com.rendalix.car.public_welfare

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.rendalix.car.R
import com.rendalix.car.common.base.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("ValidFragment")
class AllProjectItemFragment : BaseFragment<AllProjectItemFragmentPresenter>() {
    companion object {

        /**
         * The keys below are shared with onCreate, so a key renamed in one place must be renamed
         * in the other, or onCreate reads defaults or nulls.
         */
        fun newsInstance(mTitle: String, id: Int, city: String, activityFromPublishRouteActivity: Boolean): AllProjectItemFragment {
            val fragment = AllProjectItemFragment()
            val bundle = Bundle()
            bundle.putSerializable(fragmentTitle, mTitle)
            bundle.putSerializable(fragmentId, id)
            bundle.putSerializable(fragmentCity, city)
            bundle.putSerializable(activityFromFlag, activityFromPublishRouteActivity)
            fragment.arguments = bundle
            return fragment
        }

        const val fragmentTitle = "All_ProjectItem_Fragment_Title"
        const val fragmentId = "All_ProjectItem_Fragment_Id"
        const val fragmentCity = "All_ProjectItem_Fragment_City"
        const val activityFromFlag = "Activity_From_PublishRouteActivity"
    }

    private var fragmentTitleStr = ""
    /**
     * The value 0 selects all, 1 to 4 select arr1 to arr4, and it is also sent as benefit_type.
     * Any other id matches no when branch, so no adapter is built and the list stays empty.
     */
    private var fragmentIdInt = 0
    private var fragmentCityStr = ""
    /**
     * When true, taps start the detail screen for a result, and the host activity must then be an
     * AllProjectActivity.
     */
    private var activityFromPublishRouteActivity = false
    /**
     * A new adapter is made on each response and replaces this one.
     */
    var projectItemAdapter: ProjectItemAdapter? = null
    /**
     * This holds the last ProjectBean received; onSearchViewEvent empties its list before the next
     * request.
     */
    var tempData: ProjectBean? = null

    override fun initImmersionBar() {
        super.immersionBarEnabled()
    }

    override fun setPresenter(): AllProjectItemFragmentPresenter {
        return AllProjectItemFragmentPresenter()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_all_project_item
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be made through newsInstance, since the !! throws when arguments is
        // null.
        fragmentTitleStr = arguments!!.getString(fragmentTitle)
        fragmentIdInt = arguments!!.getInt(fragmentId)
        fragmentCityStr = arguments!!.getString(fragmentCity)
        activityFromPublishRouteActivity = arguments!!.getBoolean(activityFromFlag)
    }

    override fun initData() {
        // The pager can mark this page visible before it exists; the page then loads now.
        if (userVisibleHint) setUserVisibleHint(true)
    }

    override fun initView() {
        // The list is laid out vertically with nested scrolling off, and a vertical divider is
        // drawn in the color_e2e2e2 color. The adapter is attached later in onRequestProjectList.
        view!!.findViewById<RecyclerView>(R.id.project_item_recyclerView).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.project_item_recyclerView).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.project_item_recyclerView).addItemDecoration(RecycleViewDivider(activity, LinearLayoutManager.VERTICAL, 1, activity!!.resources.getColor(R.color.color_e2e2e2
        )))

    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onDestroy() {
        // Registration only happens once the page has been visible with a view, so a page never
        // shown may not be registered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Before a first response tempData and projectItemAdapter are null and there is nothing to
     * empty. The shown list is emptied and redrawn before the page-1 search request goes out, so
     * old results do not stay on screen while it loads. A page whose view is gone reloads when
     * shown again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchViewEvent(searchEvent: SearchEvent) {
        if (view == null) return
        // The same id picks which list of tempData to empty, matching the list the adapter was
        // built on.
        when (fragmentIdInt) {
            0 -> {
                tempData?.all?.let { tempData!!.all.clear() }
            }
            1 -> {
                tempData?.arr1?.let { tempData!!.arr1.clear() }
            }
            2 -> {
                tempData?.arr2?.let { tempData!!.arr2.clear() }
            }
            3 -> {
                tempData?.arr3?.let { tempData!!.arr3.clear() }
            }
            4 -> {
                tempData?.arr4?.let { tempData!!.arr4.clear() }
            }
        }
        projectItemAdapter?.notifyDataSetChanged()
        // This requests page "1" for the event's city. A null keyword is sent as "", and the id
        // goes as benefit_type. fragmentCityStr is not changed here, so a later reload from
        // setUserVisibleHint still uses the city from the arguments.
        mPresenter.requestProjectList("1", searchEvent.city, if (null != searchEvent.keyWord) searchEvent.keyWord else "", fragmentIdInt.toString(), true)
    }

    /**
     * 加载初调用此方法
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The pager may call this before onCreateView, and without a view the request's answer
        // would have no list to fill. initData repeats the call once the view exists. Each time
        // the page is shown again, page 1 is loaded again.
        if (isVisibleToUser && view != null) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            // The first load for this page uses the argument city and an empty keyword.
            mPresenter.requestProjectList("1", fragmentCityStr, "", fragmentIdInt.toString(), true)
        }
    }

    /**
     * The presenter calls this on success. For example, with fragmentIdInt 2 the adapter shows
     * data.arr2, and a tap at position 3 sends data.arr2[3].id.
     */
    fun onRequestProjectList(data: ProjectBean) {
        tempData = data
        when (fragmentIdInt) {
            0 -> {
                projectItemAdapter = ProjectItemAdapter(R.layout.item_project, data.all)
                view!!.findViewById<RecyclerView>(R.id.project_item_recyclerView).adapter = projectItemAdapter
                // position indexes the same list the adapter was given, so the id sent matches the
                // tapped row.
                projectItemAdapter!!.setOnItemClickListener { _, _, position ->
                    val intent = Intent(activity, ProjectDetailActivity::class.java)
                    intent.putExtra("project_id", data.all[position].id)
                    if (activityFromPublishRouteActivity) {
                        intent.putExtra("activityFromPublishRouteActivity", activityFromPublishRouteActivity)
                        // The request code is taken from the host AllProjectActivity, so the cast
                        // fails in any other activity.
                        activity!!.startActivityForResult(intent, (activity as AllProjectActivity).activityRequestCode)
                    } else {
                        activity!!.startActivity(intent)
                    }
                }
            }
            // Cases 1 to 4 repeat case 0, each over its own list arr1 to arr4, so a change to one
            // case usually needs the same change in all five.
            1 -> {
                projectItemAdapter = ProjectItemAdapter(R.layout.item_project, data.arr1)
                view!!.findViewById<RecyclerView>(R.id.project_item_recyclerView).adapter = projectItemAdapter
                projectItemAdapter!!.setOnItemClickListener { _, _, position ->
                    val intent = Intent(activity, ProjectDetailActivity::class.java)
                    intent.putExtra("project_id", data.arr1[position].id)
                    if (activityFromPublishRouteActivity) {
                        intent.putExtra("activityFromPublishRouteActivity", activityFromPublishRouteActivity)
                        activity!!.startActivityForResult(intent, (activity as AllProjectActivity).activityRequestCode)
                    } else {
                        activity!!.startActivity(intent)
                    }
                }
            }
            2 -> {
                projectItemAdapter = ProjectItemAdapter(R.layout.item_project, data.arr2)
                view!!.findViewById<RecyclerView>(R.id.project_item_recyclerView).adapter = projectItemAdapter
                projectItemAdapter!!.setOnItemClickListener { _, _, position ->
                    val intent = Intent(activity, ProjectDetailActivity::class.java)
                    intent.putExtra("project_id", data.arr2[position].id)
                    if (activityFromPublishRouteActivity) {
                        intent.putExtra("activityFromPublishRouteActivity", activityFromPublishRouteActivity)
                        activity!!.startActivityForResult(intent, (activity as AllProjectActivity).activityRequestCode)
                    } else {
                        activity!!.startActivity(intent)
                    }
                }
            }
            3 -> {
                projectItemAdapter = ProjectItemAdapter(R.layout.item_project, data.arr3)
                view!!.findViewById<RecyclerView>(R.id.project_item_recyclerView).adapter = projectItemAdapter
                projectItemAdapter!!.setOnItemClickListener { _, _, position ->
                    val intent = Intent(activity, ProjectDetailActivity::class.java)
                    intent.putExtra("project_id", data.arr3[position].id)
                    if (activityFromPublishRouteActivity) {
                        intent.putExtra("activityFromPublishRouteActivity", activityFromPublishRouteActivity)
                        activity!!.startActivityForResult(intent, (activity as AllProjectActivity).activityRequestCode)
                    } else {
                        activity!!.startActivity(intent)
                    }
                }
            }
            4 -> {
                projectItemAdapter = ProjectItemAdapter(R.layout.item_project, data.arr4)
                view!!.findViewById<RecyclerView>(R.id.project_item_recyclerView).adapter = projectItemAdapter
                projectItemAdapter!!.setOnItemClickListener { _, _, position ->
                    val intent = Intent(activity, ProjectDetailActivity::class.java)
                    intent.putExtra("project_id", data.arr4[position].id)
                    if (activityFromPublishRouteActivity) {
                        intent.putExtra("activityFromPublishRouteActivity", activityFromPublishRouteActivity)
                        activity!!.startActivityForResult(intent, (activity as AllProjectActivity).activityRequestCode)
                    } else {
                        activity!!.startActivity(intent)
                    }
                }
            }
        }
    }
}
