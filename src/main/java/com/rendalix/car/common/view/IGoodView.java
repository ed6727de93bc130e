package com.rendalix.car.common.view;

import android.graphics.Color;

/**
 * Interface fields are implicitly public static final, so every implementer shares these
 * constants.
 */
public interface IGoodView {
	
	public String TEXT = "";		//显示文字
    public int TEXT_SIZE = 16;	//文字大小（sp）
    public int TEXT_COLOR = Color.BLACK;	//此颜色可自己调整
    public int DURATION = 800;		//动画长度
    public float FROM_ALPHA = 1.0f;		//初始的透明度
    public float TO_ALPHA = 0.0f;			//最后完全透明
    public int FROM_Y_DELTA = 0;		//可改为负数尝试，向上飞，还是向下飞！！
    public int TO_Y_DELTA = 60;		//   ^__^  间距多少自己衡量~
    public int DISTANCE = 60;		//   水平间距差 +即向右偏
}
