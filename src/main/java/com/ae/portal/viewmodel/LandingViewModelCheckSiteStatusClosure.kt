/*
 * Sends one GET to the domain with redirects turned off, stores the HTTP status code on the view
 * model, and turns that code into a portal type. Nothing here catches errors, so anything the
 * awaited call throws reaches the caller.
 */
package com.ae.portal.viewmodel

import com.ae.portal.PortalHealthyMonitor
import com.ae.portal.widget.await
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import okhttp3.Request

internal class LandingViewModelCheckSiteStatusClosure(
    private val domain: String,
    private val viewModel: LandingViewModel,
) : suspend (CoroutineScope) -> PortalHealthyMonitor.PortalType {

    override suspend fun invoke(scope: CoroutineScope): PortalHealthyMonitor.PortalType {
        // Without this, a 302 would be followed and the target's code read instead. Here it stays
        // 302 and counts as LoadFailed.
        val client = OkHttpClient.Builder()
            .followRedirects(false)
            .build()
        val request = Request.Builder()
            .get()
            .url(domain)
            .build()

        // await 是协程的支持方法, 获取响应结果
        val response = client.newCall(request).await()
        // Only the status code is used, so the body is closed at once; the code can still be read
        // afterwards.
        response.close()
        viewModel.checkSiteHttpCode = response.code

        // For example, 204 gives Healthy, 302 and 400 give LoadFailed, 561 gives IPRestrict and
        // 503 gives Maintain. A code outside 100 to 600 falls to the else branch and counts as
        // Healthy.
        return when (response.code) {
            in 100..299 -> PortalHealthyMonitor.PortalType.Healthy
            in 300..400 -> PortalHealthyMonitor.PortalType.LoadFailed
            in 401..499 -> PortalHealthyMonitor.PortalType.LoadFailed
            in 500..600 -> {
                when (response.code) {
                    560, 561, 562, 563 -> PortalHealthyMonitor.PortalType.IPRestrict
                    550 -> PortalHealthyMonitor.PortalType.Maintain
                    else -> PortalHealthyMonitor.PortalType.Maintain
                }
            }
            else -> PortalHealthyMonitor.PortalType.Healthy
        }
    }
}
