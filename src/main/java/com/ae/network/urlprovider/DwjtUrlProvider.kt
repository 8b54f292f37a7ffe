/*
 * Sets up the dwjt failover list with one production URL, picked by whether BuildConfig.wlCode
 * appears in customList, and uses that entry unchanged as the base URL, with no path appended.
 */
package com.ae.network.urlprovider

import com.ae.common.dependencyinjection.app.AppScope
import com.ae.portal.BuildConfig
import javax.inject.Inject

@AppScope
class DwjtUrlProvider @Inject constructor() : BaseUrlProvider() {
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
    private val dwjtProds =
        if (customList.contains(BuildConfig.wlCode))
            listOf("https://dwjt.first-domain.example/")
        else
            listOf("https://dwjt.second-domain.example/")
    private val dwjtUat = "https://app-dwjt.test-domain.example/"
    private val dwjtStg = "https://app-dwjt.test-domain.example/"

    init {
        urlList.addAll(dwjtProds)
        // With a single entry, hasNext is false from the start, so changeToNext returns false and
        // leaves baseUrl as it is.
        baseUrl = urlList.first()
    }
}
