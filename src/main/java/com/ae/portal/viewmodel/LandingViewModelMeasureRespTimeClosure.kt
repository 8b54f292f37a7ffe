/*
 * Times one GET to the given URL and returns the milliseconds it took, or -1 when the answer isn't
 * a 2xx or the call throws.
 */
package com.ae.portal.viewmodel

import com.ae.portal.widget.await
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

internal class LandingViewModelMeasureRespTimeClosure(
    private val url: String,
) : suspend (CoroutineScope) -> Int {

    override suspend fun invoke(scope: CoroutineScope): Int {
        return try {
            val request = Request.Builder()
                .get()
                .url(url)
                .build()
            val client = OkHttpClient().newBuilder()//创建OkHttpClient
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时
                .writeTimeout(10, TimeUnit.SECONDS)//设置写入超时
                .build()
            val call = client.newCall(request)
            // The clock starts after the client and call are built, so only the wait inside await
            // is measured.
            val start = System.currentTimeMillis()
            val response = call.await()
            response.close()

            // isSuccessful covers 200 to 299. A 404, or a connection that gives up at one of the
            // ten-second limits, yields -1, while a 2xx answer after 350 ms yields 350.
            if (response.isSuccessful) {
                (System.currentTimeMillis() - start).toInt()
            } else
                -1
        } catch (ignored: Exception) {
            -1
        }
    }
}
