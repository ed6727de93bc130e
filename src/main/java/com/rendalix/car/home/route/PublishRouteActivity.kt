/*
 * Lets the user publish a trip between two places. It receives start and end PoiItems through the
 * launching Intent, shows them as address text, and draws the driving route on an AMap map by
 * asking the presenter for a route search whose result comes back in onRouteSearchSuccess. The
 * seat count and an earliest and latest departure time are gathered through bottom sheets,
 * starting with the seat sheet opened from initView, whose confirmation leads into the time sheet.
 * mIsStart is the shared switch that decides whether a chosen time fills the earliest or the
 * latest field, and both times are kept as epoch milliseconds with 0 meaning unset. Submitting
 * sends the data to the presenter; on success the new route id is used to request matching routes,
 * and the result either opens MatchingRouteActivity and finishes this screen or shows a dialog.
 */
package com.rendalix.car.home.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RouteSearch
import com.bigkoo.alertview.OnItemClickListener
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.contrarywind.view.WheelView
import com.gyf.immersionbar.ImmersionBar
import com.rendalix.car.R
import com.rendalix.car.common.Contacts.INTENT_CALLBACK_TAG
import com.rendalix.car.common.Contacts.INTENT_END_DATA
import com.rendalix.car.common.Contacts.INTENT_ROUTE_INFO
import com.rendalix.car.common.Contacts.INTENT_START_DATA
import com.rendalix.car.common.Contacts.RESULT_CODE_END_ADDRESS
import com.rendalix.car.common.Contacts.RESULT_CODE_START_ADDRESS
import com.rendalix.car.common.Contacts.RESULT_INTENT_END_DATA
import com.rendalix.car.common.Contacts.RESULT_INTENT_START_DATA
import com.rendalix.car.common.api.Response
import com.rendalix.car.common.application.MyApplication.Companion.identityType
import com.rendalix.car.common.base.BaseActivity
import com.rendalix.car.common.utils.AMapUtil
import com.rendalix.car.common.utils.DateUtil
import com.rendalix.car.common.utils.DialogUtil
import com.rendalix.car.common.utils.DrivingRouteOverlay
import com.rendalix.car.common.utils.ToastUtil
import com.rendalix.car.home.MatchingBean
import com.rendalix.car.home.MatchingRouteActivity
import com.rendalix.car.home.PublishRoutBean
import com.rendalix.car.home.RouteBean
import com.rendalix.car.home.SelectAddressActivity
import com.rendalix.car.log.LogUtil
import kotlinx.android.synthetic.main.activity_publish_route.*
import java.util.Calendar

/**
 * 发布行程页面
 */
class PublishRouteActivity :BaseActivity<PublishRoutePresenter>(){
   /**
    * Created once in onViewSetting from publishMapView. Every use goes through safe calls, so
    * nothing is drawn before the map exists.
    */
   var aMap:AMap?=null
    var startPoi: PoiItem?=null
    var endPoi: PoiItem?=null
    /**
     * Starts at 1 and is replaced by the integer parsed from the checked radio button's label in
     * the seat sheet.
     */
    var mSeatNum:Int = 1    //座位数
   /**
    * Assigned only in onRouteSearchSuccess when the search returned at least one path, and read
    * only right after that assignment.
    */
   private lateinit var mDriveRouteResult: DriveRouteResult
    /**
     * A result that arrives with this request code and result code 1 sends the user to the
     * matching page for routeId.
     */
    private val activityRequestCode = 16
    /**
     * True means the next confirmed time becomes the earliest departure, false the latest. Callers
     * may set it after showing the sheet, because it is read only when a time is confirmed.
     */
    private var mIsStart:Boolean = true
    /**
     * Never changed here and passed to requestMatchingRoute.
     */
    private var mScreenStatus = 1//匹配筛选状态


    /**
     * Built on first use and reused, so its allowed date range is fixed at that moment.
     */
    private var mtimePickerWindow: TimePickerView? = null
    /**
     * Epoch milliseconds, where 0 means not chosen yet. Submit checks this, and so does the seat
     * sheet when it decides whether to open the time sheet.
     */
    private var mPublishStartTime:Long = 0 //发布行程的 最早出发时间
    private var mPublishEndTime:Long = 0  //发布行程的 最晚出发时间
    /**
     * Built once by showDateSelectorWindow and reused for both the earliest and the latest time,
     * so the wheels keep the positions the user last left them at.
     */
    var bottomSheetDialog: BottomSheetDialog? = null

    var isSwitch: Boolean = false
    /**
     * Set from the publish response and used when opening the matching page.
     */
    private var routeId: Int = 0

    companion object {
        fun start(context: Context,startPoi:PoiItem,endPoi:PoiItem){
            val intent = Intent(context,PublishRouteActivity::class.java)
            // Needed because the caller may pass a non-Activity Context, and starting an activity
            // from one requires a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(INTENT_START_DATA,startPoi)
            intent.putExtra(INTENT_END_DATA,endPoi)
            context.startActivity(intent)
        }
    }

    override fun setPresenter(): PublishRoutePresenter {
        return PublishRoutePresenter()
    }
    override fun onViewSetting(savedInstanceState: Bundle?) {
        // MapView must receive onCreate with the saved state before its map is used. The overrides
        // below forward destroy, resume, pause and state saving in the same way.
        publishMapView.onCreate(savedInstanceState)
        // The null check keeps the location style and UI settings from being applied again if this
        // runs a second time.
        if (aMap==null){
            aMap = publishMapView.map
            val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
            aMap?.setMyLocationStyle(myLocationStyle)
            aMap?.uiSettings?.isMyLocationButtonEnabled = true
            aMap?.uiSettings?.zoomPosition = 1
            aMap?.isMyLocationEnabled = true
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        publishMapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        publishMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        publishMapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        publishMapView.onSaveInstanceState(outState)
    }
    override fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.green_2e).init()
      // Both extras must hold a PoiItem with a non-null title and cityName, because the casts
      // below throw on null.
      startPoi = intent.getParcelableExtra(INTENT_START_DATA)
        endPoi = intent.getParcelableExtra(INTENT_END_DATA)
        // Avoids repeating the city: with cityName "Springfield" and title "Central Station" the
        // field shows "SpringfieldCentral Station", while a title that already contains
        // "Springfield" is shown alone. The hint always holds "city title" with a space, and
        // submit sends the hint, not the text.
        if ((startPoi?.title as CharSequence).contains(startPoi?.cityName as CharSequence)){
            setText( publishStartAddress,startPoi?.title)
        }else{
            setText( publishStartAddress,startPoi?.cityName+startPoi?.title)
        }
        setTextHint(publishStartAddress, "${startPoi?.cityName} ${startPoi?.title}")
        if ((endPoi?.title as CharSequence).contains(endPoi?.cityName as CharSequence)){
            setText( publishEndAddress,endPoi?.title)
        }else{
            setText( publishEndAddress,endPoi?.cityName+endPoi?.title)
        }
        setTextHint(publishEndAddress, "${endPoi?.cityName} ${endPoi?.title}")
     // Starts the input chain: confirming the seat count opens the time sheet while a time is
     // still unset.
     showSeatSwitchDialog()
        // Draws start and end markers and asks for a driving route between the two places.
        searchRoute(startPoi, endPoi)

    }

    override fun initData() {

        // Every listener is this activity, and taps are handled by view id in click.
        publishSeatNum.setOnClickListener(this)
        publishSubmit.setOnClickListener(this)
        publishStartTime.setOnClickListener(this)
        publishStartAddress.setOnClickListener(this)
        publishEndAddress.setOnClickListener(this)
        publishEndTime.setOnClickListener(this)
        publishToolBar.setLeftButtonOnClickListener(this)
        publishSwitch.setOnClickListener(this)
    }
    /**
     * 座位数选择对话框
     */
    private fun showSeatSwitchDialog() {
        // A new sheet is built on every call, so the radio group starts from its layout default
        // each time rather than from the previous choice.
        var dialog = BottomSheetDialog(this)

        val view = LayoutInflater.from(this).inflate(R.layout.dialog_select_reat,null)
        val rg = view.findViewById<RadioGroup>(R.id.reatSelectRadioGroup)
        view.findViewById<TextView>(R.id.dialogCancel).setOnClickListener {
            // The checked button's label must be plain integer text, since it is parsed with toInt
            // to become mSeatNum.
            val seatText = rg.findViewById<RadioButton>(rg.checkedRadioButtonId).text.toString()
            mSeatNum = seatText.toInt()
            publishSeatNum.text = String.format(resources.getString(R.string.unit_seat),seatText)
            dialog.dismiss()
            //如果已经选过来了时间,那就不弹出来了
            if (mPublishStartTime==0L||mPublishEndTime==0L){
                // Only shows the time sheet. It fills the earliest time first because mIsStart is
                // set to true below, before the user can confirm.
                showDateSelectorWindow()
            }

            mIsStart = true

        }
        dialog.setContentView(view)
        dialog.show()
    }
    private fun afterOrNotBinding(routId:Int) {
            // Forwards to goToMatchingRoutActivity, which finishes this activity.
            goToMatchingRoutActivity(routId)
    }
    private fun showDateSelectorWindow() {
        // The sheet and its listeners are built only once; later calls just show it again. The
        // default wheel positions below therefore reflect the time of the first call.
        if (bottomSheetDialog == null ) {
            bottomSheetDialog = BottomSheetDialog(this)
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_date_time_select,null)
            // Not cancelable, so the user can leave it only through the more-time link or the
            // complete button.
            bottomSheetDialog?.setCancelable(false)

            bottomSheetDialog?.setContentView(view)

            val wv_day = view.findViewById<WheelView>(R.id.wv_day)
            val wv_hour = view.findViewById<WheelView>(R.id.wv_hour)
            val wv_minute = view.findViewById<WheelView>(R.id.wv_minute)
            val tv_more_time = view.findViewById<TextView>(R.id.tv_more_time)
            val tv_complete = view.findViewById<TextView>(R.id.tv_complete)
            //指针日期
            val dayData = ArrayList<String>()
            // Wheel indexes 0, 1 and 2 stand for a day offset of 0, 1 and 2, added when the time
            // is confirmed.
            dayData.add("今天")
            dayData.add("明天")
            dayData.add("后天")

            wv_day.adapter =  ArrayWheelAdapter<String>(dayData)
            wv_day.isCyclic = false
            //指针时
            val hourData = ArrayList<String>()
            // The wheel index equals the hour, so hourData[i] is i as text.
            for (i in 0 until 24){
                hourData.add(i.toString())
            }
            wv_hour.adapter =  ArrayWheelAdapter<String>(hourData)
            wv_hour.isCyclic = false
            wv_hour.setLabel("点")

            //指针分
            val minuteData = ArrayList<String>()
            // Twelve entries, "00" to "55" in steps of five; index i stands for minute 5*i.
            var minuter = 0
            while (minuter<60){
                val minuteStr = if(minuter<10) "0$minuter" else minuter.toString()
                minuteData.add(minuteStr)
                minuter+=5
            }
            wv_minute.adapter = ArrayWheelAdapter<String>(minuteData)

            wv_minute.isCyclic = false
            wv_minute.setLabel("分")

            //获取当前时间
            val curHour = DateUtil.getCurrentHour()
            // Rounds the minute down to a multiple of five, so the default lands about 30 minutes
            // ahead.
            val curMinute = (DateUtil.getCurrentMinute()/5) * 5
            val beforeMinute = curMinute-30
            // Defaults to now plus 30 minutes. At 14:47, curMinute is 45 and beforeMinute is 15,
            // so the wheels show today 15:15. At 14:12, beforeMinute is -20, so they show today
            // 14:40. At 23:40 the hour wraps to 0 and the day wheel moves to tomorrow.
            if (beforeMinute>=0){
                //需要移动分
                wv_minute.setCurrentItem(beforeMinute/5)
                //需要移动时
                if ((curHour+1)>=24){
                    wv_hour.setCurrentItem(0)
                    wv_day.setCurrentItem(1)
                }else{
                    wv_hour.setCurrentItem(curHour+1)
                    wv_day.setCurrentItem(0)
                }

            }else{
                wv_minute.setCurrentItem((curMinute+30)/5)
                wv_hour.setCurrentItem(curHour)
                wv_day.setCurrentItem(0)
            }

            //跳转到时间选择对话框
            tv_more_time.setOnClickListener {
                //点击以后关闭当前对话框
                bottomSheetDialog?.dismiss()

                //直接打开时间选择对话框
                showDatePicker()
            }

            //完成
            tv_complete.setOnClickListener {
                // The sheet is dismissed before validation, so after a rejected time it stays
                // closed and the user must reopen it from a time field.
                bottomSheetDialog?.dismiss()

                // Builds "year-month-day HH:mm" for today from the wheel hour and minute. The hour
                // is padded to two digits because the index equals the hour.
                val time_range_str = "${DateUtil.getCurrentYear()}-"+DateUtil.getCurrentMonth()+"-"+DateUtil.getCurrentDay()+" "+
                        (if (wv_hour.currentItem<10) "0${hourData[wv_hour.currentItem]}" else hourData[wv_hour.currentItem])+":"+
                        minuteData[wv_minute.currentItem]
                //比较当前时间
                var time_long = DateUtil.changeTimeSeconds(time_range_str)!!.toLong()

                // The parsed value is treated as seconds, so the day wheel adds 86400 seconds for
                // tomorrow and 172800 for the day after.
                if (wv_day.currentItem==1){
                    time_long+=24*60*60
                }else if (wv_day.currentItem==2){
                    time_long+=2*24*60*60
                }
                //检测选择的时间是否大于当前系统时间
                if (("${time_long}000").toLong()<=System.currentTimeMillis()){
                    // Appending "000" turns the seconds into milliseconds before the comparison
                    // with the clock. Any time equal to or before now is rejected.
                    ToastUtil.showShort("出发时间不能早于当前时间")
                    return@setOnClickListener
                }

                //检测最晚时间是否小于最早时间
                if (!mIsStart){

                    // Checked only when filling the latest time. While the earliest time is still
                    // 0, any value passes.
                    val endTime = time_long*1000
                    if (endTime<mPublishStartTime){
                        ToastUtil.showShort("最晚开始时间不能小于最早开始时间")
                        return@setOnClickListener
                    }

                }
                //设置时间
                if (mIsStart){
                    // Stored in milliseconds, matching the picker path and the submit checks.
                    mPublishStartTime = time_long*1000

                    setText(publishStartTime, dayData[wv_day.currentItem] + " "+
                            hourData[wv_hour.currentItem]+":"+minuteData[wv_minute.currentItem])
                }else{
                    mPublishEndTime = time_long*1000

                    setText(publishEndTime, dayData[wv_day.currentItem] + " "+
                            hourData[wv_hour.currentItem]+":"+minuteData[wv_minute.currentItem])
                }
                // 选最早时间之后弹出最晚时间要求选择窗口
                if (mIsStart){
                    // Once the earliest time is set, the same sheet is shown again and mIsStart
                    // becomes false, so the next confirmation fills the latest time. Confirming
                    // the latest time does not reopen the sheet.
                    showDateSelectorWindow()
                    mIsStart = false
                }
            }

        }

    bottomSheetDialog?.show()

    }

    /**
     * 显示时间选择器
     */
    private fun showDatePicker() {
        // The range runs from five minutes after now to December 31 of next year. Calendar months
        // are zero-based, hence the month minus one and 11 for December, and a minute past 59
        // rolls into the next hour under Calendar's default lenient handling. setType shows year,
        // month, day, hour and minute and hides seconds.
        if (mtimePickerWindow == null) {
            val startCalendar  = Calendar.getInstance()
           startCalendar.set(DateUtil.getCurrentYear(), DateUtil.getCurrentMonth()-1, DateUtil.getCurrentDay(), DateUtil.getCurrentHour(), (DateUtil.getCurrentMinute()+5))
            val endCalendar = Calendar.getInstance()

            endCalendar.set(DateUtil.getCurrentYear()+1,11,31)

            mtimePickerWindow = TimePickerBuilder(this, OnTimeSelectListener { date, v ->//选中事件回调
                if (date.time<=System.currentTimeMillis()){
                    // Rejects a time equal to or before now and leaves both stored times
                    // unchanged.
                    ToastUtil.showShort("出发时间不能早于当前时间")
                    return@OnTimeSelectListener
                }
                if (mIsStart){
                    mPublishStartTime = date.time
                    //格式化并且展示
                    setText(publishStartTime, DateUtil.format("yyyy-MM-dd HH:mm",date))
                }else{
                    //检测最晚时间是否小于最早时间
                    if (date.time<mPublishStartTime){
                        // The latest time must not come before the earliest; equal times are
                        // accepted.
                        ToastUtil.showShort("最晚开始时间不能小于最早开始时间")
                        return@OnTimeSelectListener
                    }
                    mPublishEndTime = date.time
                    setText(publishEndTime, DateUtil.format("yyyy-MM-dd HH:mm",date))
                }
                // Reached after either field is set, so after the earliest time is picked here,
                // the next pick fills the latest. Unlike the wheel sheet, nothing here opens the
                // latest-time choice automatically.
                mIsStart = false

            })
                    .setTimeSelectChangeListener { OnTimeSelectChangeListener { } }.setType(booleanArrayOf(true, true, true, true, true,false)).isDialog(false)
                    .setRangDate(startCalendar, endCalendar)
                .build()
        }
        mtimePickerWindow?.show()
    }
    private fun searchRoute(start: PoiItem?, end: PoiItem?) {
        // Does nothing unless both places are known, and the map then keeps its previous overlays.
        if (start != null && end != null) {

                // The markers added here last only until the search result arrives, because
                // onRouteSearchSuccess clears the map again before drawing the route.
                aMap?.clear()// 清理地图上的所有覆盖物
                aMap?.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(start.latLonPoint)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.start)))
                aMap?.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(end.latLonPoint)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.end)))

                val fromAndTo =  RouteSearch.FromAndTo(start.latLonPoint, end.latLonPoint)
                // The result is delivered to onRouteSearchSuccess.
                mPresenter.searchRotue(fromAndTo)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with data changes anything. The RESULT_CODE constants serve as
        // the request codes passed to startActivityForResult in click.
        if (resultCode == Activity.RESULT_OK && data!=null){
            when(requestCode){
                RESULT_CODE_START_ADDRESS -> {
                    startPoi = data.getParcelableExtra<PoiItem>(RESULT_INTENT_START_DATA)
                    if ((startPoi?.title as CharSequence).contains(startPoi?.cityName as CharSequence)){
                        setText( publishStartAddress,startPoi?.title)
                    }else{
                        setText( publishStartAddress,startPoi?.cityName+startPoi?.title)
                    }
                    setTextHint(publishStartAddress, "${startPoi?.cityName} ${startPoi?.title}")
                    // Redraws the route with the new start and the current end; searchRoute skips
                    // the search while the end is still null.
                    searchRoute(startPoi, endPoi)
                }
                RESULT_CODE_END_ADDRESS -> {
                    endPoi = data.getParcelableExtra<PoiItem>(RESULT_INTENT_END_DATA)
                    if ((endPoi?.title as CharSequence).contains(endPoi?.cityName as CharSequence)){
                        setText( publishEndAddress,endPoi?.title)
                    }else{
                        setText( publishEndAddress,endPoi?.cityName+endPoi?.title)
                    }
                    setTextHint(publishEndAddress, "${endPoi?.cityName} ${endPoi?.title}")

                    searchRoute(startPoi, endPoi)
                }
            }

        }

        // Independent of the block above, so it runs for any result code 1 with data on
        // activityRequestCode.
        if (requestCode == activityRequestCode && resultCode == 1 && data!=null){
            data.getStringExtra("request")
            afterOrNotBinding(routeId)
        }
    }
    override fun layoutId(): Int {
       return R.layout.activity_publish_route
    }

    override fun click(v: View) {
      when(v.id){
          R.id.publishSeatNum ->{
              showSeatSwitchDialog()
          }
          R.id.publishSubmit ->{
              LogUtil.l("mPublishStartTime=$mPublishStartTime")
              // The checks run in order: earliest set, latest set, then latest not before
              // earliest. Equal times pass.
              if (mPublishStartTime==0L){
                  ToastUtil.showShort("请选择最早出发时间")
                  return
              }else if (mPublishEndTime==0L){
                  ToastUtil.showShort("请选择最晚出发时间")

                  return
              }
              if (mPublishEndTime < mPublishStartTime) {
                  ToastUtil.showShort("最晚开始时间不能小于最早开始时间")
                  return
              }
              // Sends the hint texts, which always take the form "city title", rather than the
              // displayed address text.
              mPresenter.requestPublishRoute(identityType,
                      mSeatNum,
                      publishStartAddress.hint.toString().trim(),
                      publishEndAddress.hint.toString().trim(),
                      mPublishStartTime,
                      mPublishEndTime,
                      publishRemark.text.toString().trim()
              )
          }
          R.id.publishStartTime ->{
              // The sheet is shown first and mIsStart is set afterwards. Confirmation reads the
              // flag later, so the chosen time lands in the earliest field.
              showDateSelectorWindow()
              mIsStart = true
          }
          R.id.publishEndTime ->{
              showDateSelectorWindow()
              mIsStart = false
          }
          R.id.publishSwitch ->{
              // startPoi and endPoi trade places, so a place picked later replaces the one shown
              // in its field. isSwitch stays false, so the branch below shows the addresses and
              // draws the route in that order.
              startPoi = endPoi.also { endPoi = startPoi }
              if (isSwitch){
                  if ((endPoi?.title as CharSequence).contains(endPoi?.cityName as CharSequence)){
                      setText( publishStartAddress,endPoi?.title)
                  }else{
                      setText( publishStartAddress,endPoi?.cityName+endPoi?.title)
                  }
                  setTextHint(publishStartAddress, "${endPoi?.cityName} ${endPoi?.title}")
                  if ((startPoi?.title as CharSequence).contains(startPoi?.cityName as CharSequence)){
                      setText( publishEndAddress,startPoi?.title)
                  }else{
                      setText( publishEndAddress,startPoi?.cityName+startPoi?.title)
                  }
                  setTextHint(publishEndAddress, "${startPoi?.cityName} ${startPoi?.title}")
                  searchRoute(endPoi,startPoi)
              }else{
                  if ((startPoi?.title as CharSequence).contains(startPoi?.cityName as CharSequence)){
                      setText( publishStartAddress,startPoi?.title)
                  }else{
                      setText( publishStartAddress,startPoi?.cityName+startPoi?.title)
                  }
                  setTextHint(publishStartAddress, "${startPoi?.cityName} ${startPoi?.title}")
                  if ((endPoi?.title as CharSequence).contains(endPoi?.cityName as CharSequence)){
                      setText( publishEndAddress,endPoi?.title)
                  }else{
                      setText( publishEndAddress,endPoi?.cityName+endPoi?.title)
                  }
                  setTextHint(publishEndAddress, "${endPoi?.cityName} ${endPoi?.title}")
                  searchRoute(startPoi, endPoi)


              }
          }
          R.id.publishEndAddress ->{

              // The end address can be chosen only after a start exists, and the start place is
              // passed to the picker. The start picker below gets endPoi, which may be null.
              if (startPoi!=null){
                  startActivityForResult(Intent(this,SelectAddressActivity::class.java)
                          .putExtra(INTENT_START_DATA,startPoi)
                          .putExtra(INTENT_CALLBACK_TAG,true),RESULT_CODE_END_ADDRESS)
              }else{
                  ToastUtil.showShort("请先选择起始地")
              }
          }
          R.id.publishStartAddress ->{
              startActivityForResult(Intent(this,SelectAddressActivity::class.java)
                      .putExtra(INTENT_END_DATA,endPoi)
                      .putExtra(INTENT_CALLBACK_TAG,true),RESULT_CODE_START_ADDRESS)
          }
      }
    }
    /** 发布行程成功 **/
    fun onPublishRouteSuccess(data: PublishRoutBean) {
        // Kept for goToMatchingRoutActivity, which uses it when matches exist or when a result
        // arrives on activityRequestCode.
        routeId = data.route_id
        requestMatchByTheWay(data.route_id)

    }
    /** 通过行程匹配 **/
    private fun requestMatchByTheWay(routeId: Int) {
            // Asks for matches for the new route with the flag true and the current filter status.
            // The answer arrives in matchByTheWaySuccess.
            mPresenter.requestMatchingRoute(routeId,true,mScreenStatus)
    }

    /**
     * 跳转到匹配行程页面并关闭当前页面
     */
    private fun goToMatchingRoutActivity(routId:Int) {
        // The RouteBean takes its addresses from the displayed text, not from the hints sent on
        // submit. It also carries the seat count, both times in milliseconds, the route id and
        // identityType. finish removes this screen, so back does not return to the published form.
        var routeinfo = RouteBean()
        routeinfo.seat = mSeatNum
        routeinfo.start_point = publishStartAddress.text.toString().trim()
        routeinfo.end_point = publishEndAddress.text.toString().trim()
        routeinfo.go_time = mPublishStartTime
        routeinfo.go_time_range = mPublishEndTime
        routeinfo.id = routId
        routeinfo.type = identityType

        startActivity(Intent(this,MatchingRouteActivity::class.java)
                .putExtra(INTENT_ROUTE_INFO,routeinfo)
                .putExtra("from_publish","fromPublish"))

        finish()

    }
    /** 通过发布行程匹配行程成功 **/
    fun matchByTheWaySuccess(data: MatchingBean, refresh: Boolean) {
        // total is converted with toInt. Any positive count opens the matching page; otherwise a
        // dialog is shown whose item clicks do nothing, and this activity stays open.
        if (data.total.toInt()>0){
            //进入匹配行程页面
           goToMatchingRoutActivity(routeId)
        }else{

            DialogUtil.showPublishRouteDialog(this, object : OnItemClickListener {
                override fun onItemClick(o: Any?, position: Int) {
                }
            })
        }
    }
    /** 关闭当前页面 **/
    fun matchByTheWay_Success(t: Response<MatchingBean>) {
        // Closes this screen without reading the response.
        finish()
    }
    /** 线路查询成功 **/
    fun onRouteSearchSuccess(result: DriveRouteResult?,errorCode: Int) {
        // The map is cleared first, so it is left empty on any failure code, null result or empty
        // path list.
        aMap?.clear()// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.paths != null) {
                if (result.paths.size > 0) {
                    mDriveRouteResult = result
                    // Only the first path is drawn. A null first path ends the method here, with
                    // the map still cleared.
                    val drivePath = mDriveRouteResult.paths[0]
                    if (drivePath == null) {
                        return
                    }
                    val drivingRouteOverlay = DrivingRouteOverlay(
                            mCurrentActivity, aMap, drivePath,
                            mDriveRouteResult.startPos,
                            mDriveRouteResult.targetPos, null)
                    drivingRouteOverlay.setNodeIconVisibility(false)//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(true)//是否用颜色展示交通拥堵情况
                    drivingRouteOverlay.removeFromMap()
                    drivingRouteOverlay.addToMap()
                    // Moves the camera so the whole route is visible.
                    drivingRouteOverlay.zoomToSpan()
                }
            }
        }
    }

}
