/*
 * Drives the landing-screen startup checks. Config and domain-list requests go through two OkHttp
 * clients, each tied to a URL provider whose interceptor points requests at the provider's current
 * host and moves to the provider's next URL on errors. The domain list is stored in AppRepo, every
 * domain is probed at the same time, and the fastest one becomes AppRepo.domainUrl. The config
 * JSON is then checked against the app version, and the resource zip is downloaded when its
 * checksum differs. checkJsonAndVersion takes the AutoLineType returned by initDomainHostAsync,
 * and resourceDownloadAsync reads the AppRepo.domainUrl that initDomainHostAsync may have set.
 */
package com.ae.portal.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ae.network.urlprovider.BaseUrlProvider
import com.ae.network.urlprovider.ConfigUrlProvider
import com.ae.network.urlprovider.DwjtUrlProvider
import com.ae.portal.AeApplication
import com.ae.portal.BuildConfig
import com.ae.portal.PortalHealthyMonitor
import com.ae.portal.StaticResourceHelper
import com.ae.portal.datamodel.AutoLineData
import com.ae.portal.datamodel.AutoLineType
import com.ae.portal.datamodel.FlowStatusType
import com.ae.portal.remote.AppConfigService
import com.ae.portal.repo.AppRepo
import com.ae.portal.repo.InfraDomainsRepo
import com.ae.portal.repo.Result
import com.ae.portal.service.ResourceService
import com.ae.portal.utils.HttpUtil
import com.ae.portal.widget.await
import com.ae.portal.widget.debugLog
import com.androidnetworking.interceptors.HttpLoggingInterceptor
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import dagger.hilt.android.lifecycle.HiltViewModel

import java.net.URL
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

@HiltViewModel
class LandingViewModel @Inject constructor(
    private val configUrlProvider: ConfigUrlProvider,
    private val dwjtUrlProvider: DwjtUrlProvider
) : ViewModel() {
    /**
     * Built in init with the configUrlProvider interceptor and used for the app config request.
     */
    private val configOkhttp: OkHttpClient
    /**
     * Built in init with the dwjtUrlProvider interceptor and used by infraDomainsRepo.
     */
    private val dwjtOkhttp: OkHttpClient

    var checkSiteHttpCode = -1
    /**
     * Overwritten by whichever step failed last: getOnlyAppConfig, checkJsonAndVersion or
     * resourceDownloadAsync. HTTP failures are stored as "[code]:message".
     */
    var errorMsg = ""
    init {
        // The failover interceptor is added before the logging interceptor, so each attempt's
        // rewritten request is the one that gets logged. Every timeout is 5 seconds per attempt.
        configOkhttp = OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .addInterceptor {
                    val response: Response =
                        proceedInterceptorChain(it, configUrlProvider)
                    // Reads the whole body into memory and wraps it in a new ResponseBody with the
                    // original content type, so callers get a body that is fully buffered.
                    return@addInterceptor response.newBuilder().body((response.body?.string() ?: "").toResponseBody(response.body!!.contentType())).build()
                }
                .addInterceptor(getHttpLoggingInterceptor(HttpLoggingInterceptor.Level.BODY))
                .build()

        dwjtOkhttp = OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .addInterceptor {
                    val response: Response =
                        proceedInterceptorChain(it, dwjtUrlProvider)
                    return@addInterceptor response.newBuilder().body((response.body?.string() ?: "").toResponseBody(response.body!!.contentType())).build()
                }
                .addInterceptor(getHttpLoggingInterceptor(HttpLoggingInterceptor.Level.BODY))
                .build()
    }
    /**
     * Lazy, so dwjtUrlProvider.baseUrl is read on first access. Later provider switches still take
     * effect because the interceptor rewrites each request's host.
     */
    private val infraDomainsRepo: InfraDomainsRepo by lazy { InfraDomainsRepo(HttpUtil.createAPIService(dwjtOkhttp, dwjtUrlProvider.baseUrl, AppConfigService::class.java)) }

    private fun proceedInterceptorChain(chain: Interceptor.Chain, urlProvider: BaseUrlProvider): Response {
        val request = chain.request()
        return proceedRequest(chain, request, urlProvider)
    }

    /**
     * Recursive failover. For example, with provider URLs A and B, a request to host X is sent to
     * A's host. If A answers 503 or throws, changeToNext selects B and the call recurses with B's
     * host. When hasNext is false, the last response is returned unchanged, or the last exception
     * is rethrown.
     */
    private fun proceedRequest(chain: Interceptor.Chain, request: Request, urlProvider: BaseUrlProvider): Response {
        var newRequest = request
        if(getHost(urlProvider.baseUrl) != newRequest.url.host){
            // The current host text in the URL string is swapped for the provider's host, keeping
            // the rest of the URL.
            val newUrl = newRequest.url.toString().replace(newRequest.url.host,getHost(urlProvider.baseUrl))
            newRequest = newRequest.newBuilder().url(newUrl).build()
        }
        return try{
            var response = chain.proceed(newRequest)
            if(!response.isSuccessful && urlProvider.hasNext()){
                urlProvider.changeToNext()
                // The failed response body is closed before retrying so its connection is
                // released.
                response.body?.close()
                response = proceedRequest(chain, newRequest, urlProvider)
            }
            response
        }catch (t: Exception){
            if(urlProvider.hasNext()){
                urlProvider.changeToNext()
                return proceedRequest(chain, newRequest, urlProvider)
            }else{
                throw t
            }
        }
    }


    /**
     * Log lines go to standard output with a "LinNet" prefix.
     */
    private fun getHttpLoggingInterceptor(level: HttpLoggingInterceptor.Level): HttpLoggingInterceptor {
        return HttpLoggingInterceptor { s ->
            println("LinNet  $s")
        }.apply { this.level = level }
    }

    suspend fun getAutoLinesInfo(urls: List<String>, path: String = ""): List<AutoLineData> {
        val defList = mutableListOf<Deferred<Int>>()
        val autoLineList = urls.mapIndexed { i, it ->
            AutoLineData(if (!it.startsWith("https://")) "https://$it" else it, (i + 1).toString(), -1)
        }

        autoLineList.forEach {
            defList.add(measureRespTime(it.url + path))
        }
        // awaitAll keeps the order in which probes were added, so index i updates the entry with
        // the same index.
        defList.awaitAll().forEachIndexed { i: Int, speed: Int ->
            autoLineList[i].speed = speed
        }
        return autoLineList
    }

    /**
     * Drops entries left at speed -1 and picks the smallest time, taking the first on ties. Speeds
     * [320, -1, 150] pick the third URL. Returns "" when no entry has a speed above -1.
     */
    suspend fun getFastestDomain(hosts: List<String>, path: String = ""): String {
        var fastestDomain = ""
        getAutoLinesInfo(hosts, path)
            .filter { it.speed > -1 }
            .minByOrNull { it.speed }
            ?.run { fastestDomain = url }
        return fastestDomain
    }

    // Response time in milliseconds, -1 when the site cannot be reached
    private suspend fun measureRespTime(url: String): Deferred<Int> =
        viewModelScope.async(Dispatchers.IO, block = LandingViewModelMeasureRespTimeClosure(url))

    /**
     * Runs on the IO dispatcher and bypasses the HTTP cache. baseUrl is joined to "appH5.json" by
     * plain concatenation, so it must end with "/". Provider failover happens inside the
     * interceptor, so this sees only the final attempt. A body that is not a JSON object throws
     * and becomes a NetworkError.
     */
    suspend fun getOnlyAppConfig(): Result<JsonObject> = withContext(Dispatchers.IO) {
        return@withContext try {
            val url = configUrlProvider.baseUrl + "appH5.json"
            val request = Request.Builder().get().url(url).cacheControl(CacheControl.FORCE_NETWORK).build()
            val call = configOkhttp.newCall(request)

            val response = call.await()
            if (response.isSuccessful && response.body != null) {
                Result.Success(JsonParser().parse(response.body!!.string()).asJsonObject)
            } else {
                errorMsg = "[" + response.code.toString() +"]:"+ response.message
                Result.NetworkError(errorMsg)
            }
        } catch (e: Exception) {
            ("[Step1]" + (e.message ?: "")).debugLog()
            errorMsg = e.message ?: ""
            Result.NetworkError(errorMsg)
        }
    }

    /**
     * Runs on the Default dispatcher. When jsonName is empty, the file name comes from the build
     * flavor. Every path without a usable fastest domain, including exceptions, yields
     * NotUseInfra. AppRepo's fastest-domain fields are written only on CompleteInfraTask.
     */
    fun initDomainHostAsync(jsonName: String = ""): Deferred<AutoLineType> = viewModelScope.async(Dispatchers.Default) {
        try {
            val jsonFileName = if(jsonName.isNotEmpty()) jsonName else getDWJTJsonName()
            return@async when (val requestedResult = infraDomainsRepo.getDomainList(jsonFileName)) {
                is InfraDomainsRepo.Result.Success -> {
                    val dispatchDomainList =
                        requestedResult.domainsInfo.urlList.map { "www." + it }
                    if (dispatchDomainList.isNotEmpty()) {
                        val firstDispatchDomain = dispatchDomainList.first()
                        AppRepo.firstDispatchDomain = firstDispatchDomain
                        // Clear before addAll so a repeated call replaces the stored list instead
                        // of appending to it.
                        AppRepo.dispatchDomainList.clear()
                        AppRepo.dispatchDomainList.addAll(dispatchDomainList)
                        // 初始化基于动态域名调度的 baseUrl
                        val fastestDomain = getFastestDomain(dispatchDomainList, AppRepo.checkUrlPath+System.currentTimeMillis())
                        if (fastestDomain.isNotEmpty()) {
                            AppRepo.infraFastestDomain = fastestDomain
                            AppRepo.domainUrl = fastestDomain
                            AppRepo.useInfraDispatchDomain = true
                            return@async AutoLineType.CompleteInfraTask
                        } else {
                            return@async AutoLineType.NotUseInfra
                        }
                    } else {
                        return@async AutoLineType.NotUseInfra
                    }
                }
                else -> {
                    return@async AutoLineType.NotUseInfra
                }
            }
        } catch (e: Exception) {
            ("[Step2]" + (e.message ?: "")).debugLog()
            return@async AutoLineType.NotUseInfra
        }
    }

    /**
     * Strips "_light" so both flavor variants share one file: a flavor "x_light" reads "x.json".
     */
    private fun getDWJTJsonName(): String{
         return  BuildConfig.FLAVOR_app.replace("_light","")+".json"
    }

    /**
     * Requires AppRepo.processJson to succeed and an "android" object to exist, otherwise
     * JsonFailed. "min" is checked before "version", so a forced update wins over an optional one.
     * A non-numeric version piece throws NumberFormatException, which also ends in JsonFailed.
     */
    fun checkJsonAndVersion(configJsonObject: JsonObject, infraType: AutoLineType): FlowStatusType {

        return try {
            if (AppRepo.processJson(configJsonObject, infraType == AutoLineType.CompleteInfraTask)
                && configJsonObject.has("android")
            ) {
                val jVersion = configJsonObject["android"].asJsonObject
                if (jVersion.has("min")) {
                    val minVersion = jVersion["min"].asString
                    val currentVersion = getVersion()
                    if (compareVersion(minVersion, currentVersion) > 0) {
                        return FlowStatusType.ForceUpdate
                    }
                }
                if (jVersion.has("version")) {
                    val version = jVersion["version"].asString
                    if (compareVersion(version, getVersion()) > 0) {
                        return FlowStatusType.UpdateAvailable
                    }
                }
                FlowStatusType.Updated
            } else {
                FlowStatusType.JsonFailed
            }
        } catch (e: Exception) {
            errorMsg = e.message ?: ""
            ("[Step3]"+errorMsg).debugLog()
            return FlowStatusType.JsonFailed
        }
    }

    private fun getVersion(): String {
        return BuildConfig.VERSION_NAME
    }

    fun resourceDownloadAsync(currentCheckSum: String = ""): Deferred<FlowStatusType> {
        return viewModelScope.async{
            var result : FlowStatusType
            try {
                delay(100)
                val fileName = "ec.zip"
                val host = URL(AppRepo.domainUrl)
                val resCheckSumUrl = URL(host, "ec.cs").toString()
                val resZipUrl = URL(host, "ec.zip").toString()
                // 判断是否最新的
                if (ResourceService.isLocalCheckSumLatest(viewModelScope, resCheckSumUrl, currentCheckSum).await()) {
                    result = FlowStatusType.ResDownloadDone
                    AppRepo.useECResource = true
                } else {
                    val downLoadFile = StaticResourceHelper.getDocumentFile(fileName)
                    //下载zip
                    val downLoadFileDeferred =
                        ResourceService.downLoadResAsync(viewModelScope, resZipUrl, downLoadFile, "zip")
                    val downLoadFileResult = downLoadFileDeferred.await()
                    if (downLoadFileResult == null) {
                        AppRepo.useECResource = false
                        result = FlowStatusType.ResDownloadError
                    } else {
                        //解压zip
                        val extractResult =
                            ResourceService.extractZipAsync(viewModelScope, downLoadFileResult).await()
                        if (extractResult.isEmpty()) {
                            // The new checksum is saved only after a successful extraction, so a
                            // failed extract leads to another download next time.
                            AeApplication.instance().setCheckSumNew(ResourceService.latestCheckSum)
                            AppRepo.useECResource = true
                            result = FlowStatusType.ResDownloadDone
                        } else {
                            AppRepo.useECResource = false
                            result = FlowStatusType.ResDownloadError
                        }
                    }
                }
            } catch (e: Exception) {
                AppRepo.useECResource = false
                errorMsg = e.message ?: ""
                ("[Step4]"+errorMsg).debugLog()
                // Exceptions still return ResDownloadDone, but with useECResource set to false.
                result = FlowStatusType.ResDownloadDone//任何异常都放行
            }
            return@async result
        }
    }

    /**
     * Runs on the Default dispatcher in viewModelScope and passes this ViewModel to the block.
     */
    suspend fun checkSiteStatus(domain: String = ""): Deferred<PortalHealthyMonitor.PortalType> =
        viewModelScope.async(Dispatchers.Default, block = LandingViewModelCheckSiteStatusClosure(domain, this))

    fun getHost(url: String): String{
        return URL(url).host
    }

    /**
     * Splits on dots, dropping trailing empty pieces, and treats missing pieces as 0. It returns
     * the difference at the first piece that differs. "2.1" versus "2.1.0" gives 0, and "2.3"
     * versus "2.10" gives 3 − 10 = −7. A positive result means the first argument is newer.
     */
    private fun compareVersion(minVersion: String, version: String): Int {
        val minVers = minVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val vers = version.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in 0 until maxOf(minVers.size, vers.size)) {
            val a1 = minVers.getOrNull(i)?.toInt() ?: 0
            val a2 = vers.getOrNull(i)?.toInt() ?: 0
            if (a1 != a2) {
                return a1 - a2
            }
        }
        return 0
    }

}
