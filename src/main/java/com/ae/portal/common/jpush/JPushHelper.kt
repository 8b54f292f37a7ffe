/*
 * Gates JPush by build: isNeedJPush checks BuildConfig.wlCode against a fixed code list, and init
 * starts analytics and push only when that check passes.
 */
package com.ae.portal.common.jpush

import android.content.Context

import cn.jiguang.analytics.android.api.JAnalyticsInterface
import cn.jpush.android.api.JPushInterface
import com.ae.portal.BuildConfig

import javax.inject.Inject

/**
 * 初始化工具类
 */
class JPushHelper @Inject constructor() {

    /**
     * JPush的包
     */
    private val jPush = listOf("wp1", "wp3", "b02","v91")

    /**
     * 获取离线RegID
     */
    fun getJPushRegID(context: Context): String? =
        JPushInterface.getRegistrationID(context)

    /**
     * Jpush初始化
     */
    fun init(context: Context) {
        // Unlisted wlCode values skip both SDK inits, and analytics initializes before push.
        if (isNeedJPush()) {
            JAnalyticsInterface.init(context)
            JPushInterface.init(context)
        }
    }

    /**
     * 是否使用JPush
     */
    fun isNeedJPush(): Boolean =
        BuildConfig.wlCode in jPush
}
