/*
 * Builds a Retrofit implementation of service on the given OkHttp client, decoding bodies with
 * Gson; Retrofit needs baseUrl to end with "/".
 */
package com.ae.portal.utils

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object HttpUtil {
    fun <T> createAPIService(client: OkHttpClient, baseUrl: String, service: Class<T>): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
}
