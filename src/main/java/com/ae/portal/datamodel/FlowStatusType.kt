package com.ae.portal.datamodel

//启动流程
enum class FlowStatusType {
    StartLoading,//app 启动
    ForceUpdate,//强制更新
    UpdateAvailable,//有更新，可以选r更新 或者不更新
    Updated,//不用更新或者可更新可不更新选了不更新
    OtherFailed,//其他获取信息失败
    JsonFailed,//Json文件获取失败
    DWJTDone,//dispatchDomainWorker&jsonData&translate获取结束
    ResDownloadDone,//资源下载完毕
    ResDownloadError,//资源下载失败
    DNSVerifyDone,//DNS验证完毕
    SiteMaintain,//维护
    IpRestrict,//IP限制
    InToHomePage//进入PersonF或茫茫人海
}
