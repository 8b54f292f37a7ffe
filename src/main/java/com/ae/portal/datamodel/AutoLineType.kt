package com.ae.portal.datamodel

//延后的启动操作需要看现在进入首页的状态是什么样的
enum class AutoLineType {
    FirstHealthyDomain,//第一个可用线路
    CompleteInfraTask,//对应domain_work_service 0
    NotUseInfra,//对应 domain_work_service 1 和原始框架
    None,//其他状态
    Checking//域名验证过程中
}
