/*
 * Builds a list of TimeBean month entries that runs from January of last year through the current
 * month, newest first. Each entry holds a year-month label with a 1-based month, the epoch millis
 * of the first of that month, and that date's toString. A single reused Calendar is reset to year,
 * month and day 1 for every entry, so the time of day stays that of the call.
 */
package com.rendalix.car.common.utils;

import com.rendalix.car.mine.TimeBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * 日期辅助类
 */

public class DateHelper {
    public static ArrayList<TimeBean> getDateList() {
        ArrayList<TimeBean> dateList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        Date data = new Date();
        calendar.setTime(data);

        int year = calendar.get(Calendar.YEAR);
        Calendar tempCalendar = Calendar.getInstance();
        Date tempData = new Date();
        tempCalendar.setTime(tempData);
        // Last year is found by subtracting one from the year, so the first loop covers that
        // single year, all twelve months.
        tempCalendar.set(Calendar.YEAR, year - 1);
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH);//月份从0开始，第一个月索引为0
        int yearBefore = tempCalendar.get(Calendar.YEAR);

        Calendar dateCalendar = Calendar.getInstance();
        //这里是遍历之前需要展示的时间线条目
        for (int i = yearBefore; i < yearNow; i++) {
            for (int j = 0; j < 12; j++) {
                TimeBean timeBean = new TimeBean();
                dateCalendar.set(Calendar.YEAR, i);
                dateCalendar.set(Calendar.MONTH, j);
                dateCalendar.set(Calendar.DAY_OF_MONTH, 1);

                timeBean.setTime(i + "-" + (j + 1));
                timeBean.setDate(dateCalendar.getTime().getTime());
                timeBean.setDateStr(new Date(dateCalendar.getTime().getTime()).toString());

                dateList.add(timeBean);
            }
        }

        // monthNow is zero-based: in March it is 2, and this loop adds entries labelled 1 to 3.
        for (int i = 0; i <= monthNow; i++) {
            TimeBean timeBean = new TimeBean();
            dateCalendar.set(Calendar.YEAR, yearNow);
            dateCalendar.set(Calendar.MONTH, i);
            dateCalendar.set(Calendar.DAY_OF_MONTH, 1);

            timeBean.setTime(yearNow + "-" + (i + 1));
            timeBean.setDate(dateCalendar.getTime().getTime());
            timeBean.setDateStr(new Date(dateCalendar.getTime().getTime()).toString());

            dateList.add(timeBean);
        }

        //做反转
        Collections.reverse(dateList);
        return dateList;
    }
}
