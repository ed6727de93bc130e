// Stand-in for the Tencent XG push SDK, written for this app: a tapped push notification.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
