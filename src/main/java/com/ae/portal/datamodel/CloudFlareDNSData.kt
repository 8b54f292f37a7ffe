package com.ae.portal.datamodel

/**
 * 数据类，表示 DNS 查询的响应
 * @property Status DNS 查询状态码（0 表示成功）
 * @property TC 是否截断（true 表示响应被截断）
 * @property RD 是否请求递归解析
 * @property RA 是否支持递归解析
 * @property AD 是否通过 DNSSEC 验证
 * @property CD 是否禁用 DNSSEC 验证
 * @property Question 请求的 DNS 查询信息
 * @property Answer DNS 应答记录列表
 */
data class CloudFlareDNSData(
    val AD: Boolean,
    val Answer: List<Answer>,
    val CD: Boolean,
    val Question: List<Question>,
    val RA: Boolean,
    val RD: Boolean,
    val Status: Int,
    val TC: Boolean
)
