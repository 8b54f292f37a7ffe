package com.ae.portal.datamodel

/**
 * size: 文件大小（HEAD 的 Content-Length）
 * checkSum: 服务端的 .cs 校验值
 */
data class SnapShotTaskData(val size: Int, val checkSum: String)
