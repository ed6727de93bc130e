/*
 * Shows a fixed list of colour names. Tapping a row returns the chosen name to the caller under
 * KEY_CAR_COLOR with RESULT_OK; the back button finishes without a result.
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

public class CarColorActivity extends AppCompatActivity {
    /**
     * Extra key read by CarTypeActivity.onActivityResult.
     */
    public static final String KEY_CAR_COLOR = "color_car";

    /**
     * Array index equals row position, so row 0 returns the first name.
     */
    private static final String[] colorList = { "白色", "红色", "黑色", "银色", "香槟色", "灰色",
            "蓝色", "黄色", "绿色", "咖啡色", "橙色", "其他"};
    ListView carColorListView;
    String selCarColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("颜色选择页面");
        setContentView(R.layout.activity_car_color);
        LogUtil.d("颜色选择页面+++++");
        initView();
        LogUtil.d("颜色选择页面==---====");
    }

    void initView(){
        LogUtil.d("颜色选择页面0");
        carColorListView = (ListView)findViewById(R.id.car_color_list);
        LogUtil.d("颜色选择页面1");
        TextView backItem = (TextView)findViewById(R.id.back);
        LogUtil.d("颜色选择页面2");
        backItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LogUtil.d("颜色选择页面3");
        carColorListView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, colorList));
        LogUtil.d("颜色选择页面4");
        carColorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the position is out of range, selCarColor keeps its earlier value (null when
                // nothing was picked before), and that value is still sent back.
                if(position < colorList.length){
                    selCarColor = colorList[position];
                }
                backWithData(selCarColor);
            }
        });
        LogUtil.d("颜色选择页面5");
    }

    /**
     * 将选择结果返回
     * @param carColor
     */
    private void backWithData(String carColor) {
        // Finishing right after setResult hands the colour to the activity that started this one.
        Intent data = new Intent();
        data.putExtra(CarColorActivity.KEY_CAR_COLOR, carColor);
        setResult(RESULT_OK, data);
        finish();
    }
}
