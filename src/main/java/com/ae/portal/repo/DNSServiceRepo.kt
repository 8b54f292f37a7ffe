/*
 * These methods wrap the DNS lookup so that failures come back as Result values, not exceptions.
 * Both run the request on the IO dispatcher. The first suspends until the lookup is done, and the
 * second returns a Deferred for the caller to await.
 */
package com.ae.portal.repo

import com.ae.portal.datamodel.CloudFlareDNSData
import com.ae.portal.remote.DNSAPIService

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class DNSServiceRepo(private val service: DNSAPIService) {

    suspend fun getCloudFlareDNSResult(covertDomain: String): Result<CloudFlareDNSData> {
        return withContext(Dispatchers.IO) {
            try {
                val response = service.getCloudFlareDNSResult(covertDomain)
                // A non-2xx status or an empty body yields NetworkError with an empty message.
                if (response.isSuccessful && response.body() != null) {
                    Result.Success(response.body()!!)
                } else {
                    Result.NetworkError("")
                }
            } catch (e: Exception) {
                Result.NetworkError(e.message ?: "")
            }
        }
    }

    suspend fun getCloudFlareDNSResultAsync(covertDomain: String): Deferred<Result<CloudFlareDNSData>> {
        // The async job starts in the caller's context, so it is a child of the caller's Job and
        // is cancelled along with it.
        return CoroutineScope(coroutineContext).async(Dispatchers.IO) {
            try {
                val response = service.getCloudFlareDNSResult(covertDomain)
                if (response.isSuccessful && response.body() != null) {
                    Result.Success(response.body()!!)
                } else {
                    Result.NetworkError("")
                }
            } catch (e: Exception) {
                Result.NetworkError(e.message ?: "")
            }
        }
    }
}
