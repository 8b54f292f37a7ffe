package com.ae.portal.datamodel

/**
 * 数据类，表示单个 DNS 应答记录
 * @property name 域名名称
 * @property type 记录类型（1 表示 A 记录）
 * @property TTL 生存时间（秒）
 * @property data 解析后的 IP 地址或其他数据
 */
data class Answer(
    val TTL: Int,
    val data: String,
    val name: String,
    val type: Int
)
