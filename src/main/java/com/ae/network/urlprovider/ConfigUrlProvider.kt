/*
 * Builds the app-download failover list, picking one production domain by whether
 * BuildConfig.wlCode is in customList, and starts the base URL at that domain plus the FLAVOR_app
 * path segment.
 */
package com.ae.network.urlprovider

import com.ae.common.dependencyinjection.app.AppScope
import com.ae.portal.BuildConfig
import java.net.URL
import javax.inject.Inject

@AppScope
class ConfigUrlProvider @Inject constructor() : BaseUrlProvider() {
    private val customList = listOf(
        "ta9",
        "u15",
        "u13",
        "u11",
        "vd5",
        "v02",
        "h03",
        "u21",
        "u20",
        "vh5",
        "vd8",
        "p12",
        "p21",
        "u17",
        "vi3",
        "u18",
        "u23",
        "tc6",
        "v65",
        "u26",
        "v33",
        "ve9",
        "va7"
    )
    private val confProds =
        if (customList.contains(BuildConfig.wlCode))
            listOf("https://app-download.first-domain.example/")
        else
            listOf("https://app-download.second-domain.example/")
    private val configUat = "https://app-download.test-domain.example/"

    init {
        urlList.addAll(confProds)
        baseUrl = urlList.first() + BuildConfig.FLAVOR_app + "/"
    }

    /**
     * Rebuilds the list from confProds, moves the entry at index to the end and points the base
     * host at it, so hasNext then reports false. An index at or above the size is ignored; a
     * negative one makes removeAt throw.
     */
    fun setAndPutLast(index: Int) {
        if (index < urlList.size) {
            urlList.clear()
            urlList.addAll(confProds)
            // With one entry, index 0 leaves the list as it was.
            urlList.add(urlList.removeAt(index))
            baseUrl = baseUrl.replace(URL(baseUrl).host, URL(urlList.last()).host)
        }
    }

}
