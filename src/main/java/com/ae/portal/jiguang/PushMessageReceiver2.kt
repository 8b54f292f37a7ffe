package com.ae.portal.jiguang

import cn.jpush.android.service.JPushMessageReceiver

class PushMessageReceiver2 : JPushMessageReceiver() {
    private val TAG: String = "PushMessageReceiver"
}
