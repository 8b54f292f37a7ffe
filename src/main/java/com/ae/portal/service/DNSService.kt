/*
 * Resolves domains to IP addresses, either by DNS over HTTPS or by the platform resolver, and can
 * also send a request to a public IP-info service. One OkHttp client is shared by all of this
 * network work. The async methods start their work on the caller's scope and return a Deferred
 * that the caller must await. Lookup failures come back as an empty string or an empty list.
 */
package com.ae.portal.service

import android.content.Context
import com.ae.portal.remote.DNSAPIService
import com.ae.portal.repo.AppRepo
import com.ae.portal.repo.DNSServiceRepo
import com.ae.portal.repo.Result
import com.ae.portal.utils.HttpUtil
import com.ae.portal.widget.await
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.OkHttpClient
import okhttp3.Request

object DNSService {
    // DNS over HTTPS base, a setting so that runs and tests can point it elsewhere
    private val dohBaseUrl get() = System.getProperty("portal.doh", "https://1.1.1.1/")

    /**
     * Connect, read and write are each capped at 3 seconds, so a stalled resolver fails fast
     * instead of holding the coroutine.
     */
    private val dnsOkhttp = OkHttpClient()
        .newBuilder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(3, TimeUnit.SECONDS)
        .writeTimeout(3, TimeUnit.SECONDS)
        .build()

    // Prints the string in chunks of 2000 characters, at most 100 chunks
    private fun printChunks(s:String){
        val CHUNK_SIZE=2000
        var startIndex = 0
        var endIndex = CHUNK_SIZE

        // For example, 4500 characters print as [0,2000), then [2000,4000), then [4000,4500) from
        // the else branch before the loop stops. A string of exactly 2000 characters prints in one
        // chunk. Text past 200000 characters is never printed.
        for(i in 0..99){
            if(s.length > endIndex) {
                println("[okhttp]:${s.substring(startIndex, endIndex)}")
                startIndex = endIndex
                endIndex += CHUNK_SIZE
            } else {
                println("[okhttp]:${s.substring(startIndex, s.length)}")
                break
            }
        }
    }

    private fun getHostHeaders(domain: String = ""): MutableMap<String, String> {
        val hashMap = HashMap<String, String>()
        hashMap["Host"] = AppRepo.domainUrl
        return hashMap
    }

    suspend fun changeIpByCloudFlareAsync(
        coroutineScope: CoroutineScope,
        domain: String
    ): Deferred<String> {
        // A new API service is built on each call, always from the shared client.
        return coroutineScope.async(Dispatchers.Default) {
            val cloudFlareDNSAPIService = HttpUtil.createAPIService(
                dnsOkhttp,
                dohBaseUrl,
                DNSAPIService::class.java
            )

            val dnsRepo = DNSServiceRepo(cloudFlareDNSAPIService)
            // The scheme is stripped so that only the bare host is queried. Only the first
            // answer's data is returned. A non-Success result or an empty answer list gives "".
            when (val result =
                dnsRepo.getCloudFlareDNSResult(domain.removePrefix("https://"))) {
                is Result.Success -> return@async result.data.Answer.firstOrNull()?.data ?: ""
                else -> {}
            }
            return@async ""
        }
    }

    suspend fun getIpListByCloudFlareAsync(
        coroutineScope: CoroutineScope,
        domain: String
    ): Deferred<List<String>> {
        return coroutineScope.async(Dispatchers.Default) {
            val cloudFlareDNSAPIService = HttpUtil.createAPIService(
                dnsOkhttp,
                dohBaseUrl,
                DNSAPIService::class.java
            )

            val dnsRepo = DNSServiceRepo(cloudFlareDNSAPIService)
            // The data of every answer is kept, in response order. A non-Success result gives an
            // empty list.
            when (val result =
                dnsRepo.getCloudFlareDNSResult(domain.removePrefix("https://"))) {
                is Result.Success -> return@async result.data.Answer.map { it.data }.toList()
                else -> {}
            }
            return@async listOf()
        }


    }

    fun getLocalAccessIP(domain: String): String {
        return try {
            // The lookup goes through the system resolver rather than DNS over HTTPS, and any
            // exception, such as an unknown host, becomes "".
            InetAddress.getByName(domain.removePrefix("https://")).hostAddress
        } catch (e: Exception) {
            ""
        }
    }

    suspend fun getUserLocalInfo(coroutineScope: CoroutineScope, context: Context): Deferred<Unit> {
        return coroutineScope.async(Dispatchers.IO) {
            val request = Request.Builder().url("http://ip-api.com/json/").build()
            val httpCall = dnsOkhttp.newCall(request)
            // The response is closed without reading its body, so the returned Deferred carries
            // only completion.
            val response = httpCall.await()
            response.close()
        }
    }
}
