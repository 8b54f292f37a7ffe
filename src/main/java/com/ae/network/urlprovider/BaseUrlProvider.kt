/*
 * Holds ordered candidate URLs and a current base URL; failover swaps only the base URL's host for
 * the next listed host, keeping scheme and path.
 */
package com.ae.network.urlprovider

import java.net.MalformedURLException
import java.net.URL

open class BaseUrlProvider {

    val urlList: MutableList<String> = mutableListOf()
    var baseUrl: String = ""

    @Throws(MalformedURLException::class)
    fun changeToNext(): Boolean {
        if (hasNext()) {
            baseUrl = baseUrl.replace(
                URL(baseUrl).host,
                URL(urlList[urlList.indexOfFirst { URL(it).host == URL(baseUrl).host } + 1]).host
            )
            return true
        }
        return false
    }

    @Throws(MalformedURLException::class)
    fun hasNext(): Boolean {
        // An unlisted host gives index -1, so any non-empty list reports a next entry: its first.
        return urlList.indexOfFirst { URL(it).host == URL(baseUrl).host } < (urlList.size - 1)
    }

}
