package com.ae.portal.datamodel

import java.io.Serializable

/**
 * 仅在需要多个线路同时进/自动择优选线路时使用
 *
 * displayName: 名称
 * url: 连接地址
 * speed: 网站的ping结果
 */
data class AutoLineData(val url: String = "", var displayName: String = "", var speed: Int = -1) :
    Serializable
