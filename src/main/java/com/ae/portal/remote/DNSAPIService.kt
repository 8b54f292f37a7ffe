/*
 * Retrofit endpoint that resolves a domain through a DNS-over-HTTPS JSON query.
 */
package com.ae.portal.remote

import com.ae.portal.datamodel.CloudFlareDNSData

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface DNSAPIService {

    /**
     * This accept header selects the resolver's JSON answer format.
     */
    @Headers("accept:application/dns-json")
    @GET("dns-query")
    suspend fun getCloudFlareDNSResult(
        @Query("name") domain: String,
    ): Response<CloudFlareDNSData>
}
