/*
 * Wraps two remote domain-data calls on the IO dispatcher and turns every outcome into a two-case
 * result. Both methods follow the same path: they call the service and wrap a successful response
 * with a non-null body in Success. An unsuccessful response, a null body or any thrown error
 * becomes Failure. Only cancellation is rethrown, so the calling coroutine still stops.
 */
package com.ae.portal.repo

import com.ae.portal.datamodel.DispatchDomainData
import com.ae.portal.remote.AppConfigService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InfraDomainsRepo(private val infraService: AppConfigService) {

    /**
     * Because it is nested, Result inside this class means this two-case type, not the generic
     * Result in the same package.
     */
    sealed class Result {
        data class Success(val domainsInfo: DispatchDomainData) : Result()
        object Failure : Result()
    }

    suspend fun fetchDomainsInfoOfU8cp8(): Result {
        return withContext(Dispatchers.IO) {
            try {
                val response = infraService.getDomainsInfoOfU8cp8()
                if (response.isSuccessful) {
                    val domains = response.body()
                    if (domains != null) {
                        return@withContext Result.Success(domains)
                    }
                }
                return@withContext Result.Failure
            } catch (e: Throwable) {
                if (e is CancellationException) {
                    // Let coroutine cancellation propagate to the caller
                    throw e
                }
                return@withContext Result.Failure
            }
        }
    }

    /**
     * Same flow as the method above, except that jsonName picks which file the service requests.
     */
    suspend fun getDomainList(jsonName: String): Result {
        return withContext(Dispatchers.IO) {
            try {
                val response = infraService.getDispatchDomainNew(jsonName)
                if (response.isSuccessful) {
                    val domains = response.body()
                    if (domains != null) {
                        return@withContext Result.Success(domains)
                    }
                }
                return@withContext Result.Failure
            } catch (e: Throwable) {
                if (e is CancellationException) {
                    // Let coroutine cancellation propagate to the caller
                    throw e
                }
                return@withContext Result.Failure
            }
        }
    }
}
