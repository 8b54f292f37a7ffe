package com.ae.portal.common.engagelab

import android.content.Context

import com.ae.portal.BuildConfig
import com.engagelab.privates.core.api.MTCorePrivatesApi

import javax.inject.Inject

/**
 * 初始化工具类
 */
class EngageLabHelper @Inject constructor() {

    /**
     * EngageLab的包
     */
    private val engageLabList = listOf("r16")

    /**
     * 获取离线RegisterId
     */
    fun getRegisterId(context: Context): String =
        MTCorePrivatesApi.getRegistrationId(context)


    /**
     * 是否使用EngageLab
     */
    fun isNeedEngageLab(): Boolean =
         BuildConfig.wlCode in engageLabList
}
