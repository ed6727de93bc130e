/*
 * Event object carrying whether the network is connected when connectivity changes.
 */
package com.rendalix.car.common.network;

/**
 * 网络状态更改事件
 */

public class NetworkChangeEvent {
    public boolean isConnected = true;//是否连接上网络

    public NetworkChangeEvent(boolean connected) {
        isConnected = connected;
    }
}
