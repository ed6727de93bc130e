/*
 * Shows car brands grouped by initial letter, lets the user pick one, and returns the brand, type
 * and colour chosen in the follow-up pages. Brand data is parsed from the JSON file "car.data" and
 * cached in Singleton.carsListData, so later visits reuse the list without reading the file again.
 * Tapping a brand opens CarTypeActivity for a result. That result is appended to the brand name
 * and sent back to this page's caller with RESULT_OK. The side letter bar scrolls the list to the
 * adapter's position for the touched letter.
 */
package com.rendalix.car;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalix.car.CarBrand.Car;
import com.rendalix.car.CarBrand.CarListAdapter;
import com.rendalix.car.CarBrand.view.SideLetterBar;
import com.rendalix.car.Tools.AppJsonFileReader;
import com.rendalix.car.Tools.JsonUtil;
import com.rendalix.car.Tools.LogUtil;
import com.rendalix.car.Tools.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarBrandActivity extends AppCompatActivity {


    private ListView mListView;
    private CarListAdapter mCarListAdapter;
    private SideLetterBar mLetterBar;
    /**
     * Either filled from the JSON file or taken from the singleton cache. When it is filled and
     * not empty, this same list object becomes the cache.
     */
    private List<Car> carsList;
    /**
     * Set to the tapped brand's name, then extended with the returned type before it is sent back.
     */
    private String selCarBrand;

    /**
     * Matched in onActivityResult so that only the type page's answer is handled.
     */
    public static final int REQUEST_CODE_PICK_CAR_TYPE = 600;
    /**
     * Fixed A–Z order used to look up JSON keys. The list follows this order, and any top-level
     * key outside it is never read.
     */
    private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};

    /**
     * Used both as the saved-instance-state key and as the result extra key.
     */
    public static final String KEY_CAR_BRAND = "picked_car";
    /**
     * Name handed to AppJsonFileReader.getJson to load the brand JSON.
     */
    private static final String fileName = "car.data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brand);
        if (savedInstanceState != null) { // the brand picked before the page was recreated
            selCarBrand = savedInstanceState.getString(KEY_CAR_BRAND);
        }

        // initData must run before initView because initView gives mCarListAdapter to the
        // ListView, and the letter listener reads it too.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                initData();
                initView();
            }

        }, 100);
    }
    private void initData() {
        // The file is parsed only when no cached list exists.
        if(Singleton.getInstance().carsListData == null){
            carsList = new ArrayList<>();
            // run() is called directly rather than start(), so parsing happens on this thread and
            // carsList is filled before the adapter below is built.
            new DataThread().run();
        }else{
            carsList = Singleton.getInstance().carsListData;
        }

        mCarListAdapter = new CarListAdapter(this, carsList);
        mCarListAdapter.setOnCarClickListener(new CarListAdapter.OnCarClickListener() {
            @Override
            public void onCarClick(Car car) {
                LogUtil.d("选择的车辆类型数据 " + car.toString());
                selCarBrand = car.getName();
                OpenType(car);
            }
        });
    }

    /**
     * 选择车辆类型
     */
    private void OpenType(Car car){
        // OpenType casts this list to ArrayList for the bundle, so getTypeList must return an
        // ArrayList or a ClassCastException is thrown.
        List typeList = car.getTypeList();
        LogUtil.d("选择的车辆类型数据 " + typeList.toString());
        Intent intent = new Intent(this,CarTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(CarTypeActivity.CAR_TYPE_LIST_KEY, (ArrayList<String>) typeList);
        intent.putExtras(bundle);
        // The answer comes back in onActivityResult under REQUEST_CODE_PICK_CAR_TYPE.
        startActivityForResult(intent, REQUEST_CODE_PICK_CAR_TYPE);
    }

    private void initView() {
        TextView backItem = (TextView)findViewById(R.id.back);
        backItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.car_brand_list);
        mListView.setAdapter(mCarListAdapter);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {

            @Override
            public void onLetterChanged(String letter) {
                // The adapter maps the letter to the row where that letter's group starts.
                // setSelection then jumps the list there.
                int position = mCarListAdapter.getLetterPosition(letter);
                LogUtil.d("选择的区" + position + selCarBrand);
                mListView.setSelection(position);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, so a recreated page still knows which brand was tapped.
        outState.putString(KEY_CAR_BRAND, selCarBrand);
    }

    private void backWithData(String carBrand) {
        Intent data = new Intent();
        data.putExtra(CarBrandActivity.KEY_CAR_BRAND, carBrand);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*选择类型对话框的回调*/
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_CAR_TYPE){
            LogUtil.d("选择类型回调" , data.toString());
            String type = data.getStringExtra(CarTypeActivity.KEY_CAR_TYPE);
            LogUtil.d("选择类型回调", selCarBrand + "type = " + type);
            // The type already carries its colour, so brand "B" with returned "T  C" becomes "B T
            // C".
            selCarBrand = selCarBrand + " " + type;
            LogUtil.d("选择类型回调" + "====", selCarBrand);
            backWithData(selCarBrand);
        }
    }

    class DataThread extends Thread{

        @Override
        public void run() {
            // Reads the raw JSON text of "car.data" through the activity's base context.
            String jsonStr = AppJsonFileReader.getJson(CarBrandActivity.this.getBaseContext(), fileName);
            Object dataObj = JsonUtil.jsonParse(jsonStr);
            // The top level must parse to a Map keyed by letter; otherwise carsList stays empty
            // and nothing is cached.
            if (dataObj instanceof Map) {
                Map<String, Object> dataMap = (Map) dataObj;
                for (int i = 0; i < letters.length; i++){
                    String key = letters[i];
                    if (dataMap.containsKey(key)) {
                        Object valueObj = dataMap.get(key);
                        LogUtil.d(key, valueObj.toString());
                        HashMap<String, String> dataDic = new HashMap<>();
                        // Only ArrayList values are read. Each Map element becomes a Car tagged
                        // with its letter, and other elements are skipped.
                        if (valueObj instanceof ArrayList) {
                            ArrayList<Object> valueList = (ArrayList) valueObj;
                            for (int j = 0; j < valueList.size(); j++) {
                                Object carObj = valueList.get(j);
                                if (carObj instanceof Map) {
                                    Car car = new Car(key,(Map) carObj);
                                    carsList.add(car);
                                }
                            }
                        }
                    }
                }

                // An empty result is not cached, so the file is read again on the next visit.
                if(carsList.size() != 0){
                    Singleton.getInstance().carsListData = carsList;
                }
            }
        }
    }
}
