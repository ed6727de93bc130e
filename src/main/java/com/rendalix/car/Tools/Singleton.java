package com.rendalix.car.Tools;

import com.rendalix.car.CarBrand.Car;
import com.rendalix.car.common.Contacts;
import com.rendalix.car.common.application.MyApplication;
import com.wellafen.love.utils.SPUtils;

import java.util.List;

/**
 * 全局单例: the signed-in user's token, the states of its identity (authstate1) and car-owner
 * (authstate2) verifications (0 未申请, 1 审核中, 2 成功, 3 失败), and the parsed car brands.
 */
public class Singleton {
    private static Singleton instance;

    public String token = "";
    public int authstate1;
    public int authstate2;
    public List<Car> carsListData;

    private Singleton() {
    }

    /**
     * The one instance, its token taken from the app's stored login each time.
     */
    public static synchronized Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        instance.token = (String) SPUtils.Companion.get(MyApplication.application, Contacts.INSTANCE.getSP_TOKEN(), "");
        return instance;
    }
}
