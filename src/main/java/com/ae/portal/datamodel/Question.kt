package com.ae.portal.datamodel

/**
 * 数据类，表示 DNS 查询的请求
 * @property name 域名名称
 * @property type 记录类型（1 表示 A 记录）
 */
data class Question(
    val name: String,
    val type: Int
)
