/*
 * Receives a list of type names from its caller and shows them. A tap records the type and opens
 * CarColorActivity for a result. The returned colour is appended to the type, and the combined
 * text goes back under KEY_CAR_TYPE with RESULT_OK. The back button finishes without a result.
 */
package com.rendalix.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalix.car.Tools.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CarTypeActivity extends AppCompatActivity {

    /**
     * Bundle key CarBrandActivity.OpenType uses to pass the type names.
     */
    public static final String CAR_TYPE_LIST_KEY = "type";

    private ListView carTypeListView;
    /**
     * Result extra key read by CarBrandActivity.onActivityResult.
     */
    public static final String KEY_CAR_TYPE = "type_car";
    /**
     * Matched in onActivityResult so that only the colour page's answer is handled.
     */
    private static final int REQUEST_CODE_PICK_CAR_COLOR = 900;
    /**
     * Set on tap before the colour page opens, then extended with the colour.
     */
    private String selCarType;
    private List typeList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_type);
        initView();
    }

    void initView(){

        // The activity must be started with an extras bundle holding this list. Without it,
        // getExtras() or the toString call below throws.
        typeList = getIntent().getExtras().getStringArrayList(CAR_TYPE_LIST_KEY);
        LogUtil.i("获取到的typeList值为",typeList.toString());
        carTypeListView = (ListView)findViewById(R.id.car_type_list);
        TextView backItem = (TextView)findViewById(R.id.back);
        backItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        carTypeListView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, typeList));
        carTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("点击选择 汽车类型" + position + "数据"+String.valueOf(typeList));
                // Taps outside the list's range are ignored and do not open the colour page.
                if(typeList != null && position < typeList.size()){
                    LogUtil.d("点击选择 汽车类型" + position + "数据"+selCarType);
                    // Must be stored before OpenColor, because the colour callback appends to this
                    // value.
                    selCarType = typeList.get(position).toString();
                    LogUtil.d("点击选择 汽车类型" + "selCarType==" + selCarType);
                    OpenColor();
                }
            }
        });
    }

    /**
     * 打开颜色选择选择
     */
    private void OpenColor(){
        LogUtil.d("打开颜色选择");
        Intent intent = new Intent(this,CarColorActivity.class);
        LogUtil.d("打开颜色选择++++++");
        // The colour comes back in onActivityResult under REQUEST_CODE_PICK_CAR_COLOR.
        startActivityForResult(intent, REQUEST_CODE_PICK_CAR_COLOR);
        LogUtil.d("打开颜色选择========");
    }

    /**
     * 设置结果返回
     * @param carType
     */
    private void backWithData(String carType) {
        Intent data = new Intent();
        data.putExtra(CarTypeActivity.KEY_CAR_TYPE, carType);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the colour page leaves this page open so another type can be picked.
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_CAR_COLOR){
            LogUtil.d("选择颜色回调" , data.toString());
            String color = data.getStringExtra(CarColorActivity.KEY_CAR_COLOR);
            LogUtil.d("选择颜色回调" + "color", color);
            // Joined with two spaces, so type "T" and colour "C" give "T  C".
            selCarType = selCarType + "  " + color;
            LogUtil.d("选择颜色回调" + "selCarType", selCarType);
            backWithData(selCarType);
        }
    }
}
