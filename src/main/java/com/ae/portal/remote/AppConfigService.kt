/*
 * Retrofit GET endpoints that return dispatch-domain JSON as DispatchDomainData.
 */
package com.ae.portal.remote

import com.ae.portal.datamodel.DispatchDomainData

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface AppConfigService {
    @GET("u8cp8.json")
    suspend fun getDomainsInfoOfU8cp8(): Response<DispatchDomainData>

    /**
     * The whole relative URL comes from jsonName, which Retrofit path-encodes by default.
     */
    @GET(
        """{json}"""
    )
    suspend fun getDispatchDomainNew(@Path("json") jsonName: String): Response<DispatchDomainData>
}
