/*
 * JPush receiver that overrides nothing, so every callback keeps the base class's handling.
 */
package com.ae.portal.jiguang

import cn.jpush.android.service.JPushMessageReceiver

class PushMessageReceiver : JPushMessageReceiver() {
    private val TAG: String = "PushMessageReceiver"
}
