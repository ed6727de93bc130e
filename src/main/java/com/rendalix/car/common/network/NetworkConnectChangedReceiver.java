/*
 * On each broadcast, checks current connectivity, logs it and posts a NetworkChangeEvent on the
 * default EventBus for subscribers.
 */
package com.rendalix.car.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rendalix.car.log.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络状态改变的广播
 */

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent itself is not inspected; the state is queried fresh.
        boolean connected = NetUtils.isConnected(context);

        LogUtil.INSTANCE.l("当前网络是否可用:" + connected);
        //发送监听网络变化的eventbus
        EventBus.getDefault().post(new NetworkChangeEvent(connected));
    }
}
