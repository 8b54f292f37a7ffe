/*
 * A process-wide singleton holds the app settings, and processJson fills them from a config JSON
 * object. Each known key that is present overwrites its field, and absent keys leave earlier
 * values as they were.
 */
package com.ae.portal.repo

import com.ae.portal.datamodel.FunctionMenuData
import com.ae.portal.widget.printThreadInfo
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

object AppRepo {
    var domainUrl = "";
    var deviceUUID = "";
    val checkUrlPath = "/t.ico?v=1&t="
    var useECResource = false
    var infraFastestDomain = ""
    var firstDispatchDomain = ""
    val dispatchDomainList = ArrayList<String>()
    var appDownloadUrl = ""
    var resZipUrl = arrayListOf<String>()
    var latestVersion = ""; // 最新版本
    var forceVersion = ""; // 強制升級版本
    var domainUrl2IP = ""
    var useDNS2IP = false
    var useInfraDispatchDomain = false
    val initApiCallLog: MutableList<String> = ArrayList(1)
    var isShowInfo = false

    val functionMenuList = mutableListOf<FunctionMenuData>()
    val demoGameList = ArrayList<JsonElement>()

    /**
     * Returns false if any read throws, for example when "site" is not a string or "android" is
     * not an object. Fields set before the throw keep their new values. When useInfraDomain is
     * true, "site" is skipped entirely.
     */
    fun processJson(jsonObject: JsonObject, useInfraDomain: Boolean = false): Boolean {
        try {
            if (!useInfraDomain && jsonObject.has("site")) {
                val site = jsonObject.get("site").takeUnless { it.isJsonNull }?.asString ?: ""
                // Each call that has a site appends to the list, so repeated calls can add
                // duplicates. A JSON null site adds an empty string.
                dispatchDomainList.add(site)
                domainUrl = site
            }
            if (jsonObject.has("appDownloadUrl")) {
                appDownloadUrl = jsonObject.get("appDownloadUrl").takeUnless { it.isJsonNull }?.asString ?: ""
            }
            if (jsonObject.has("android")) {
                val android = jsonObject.get("android").asJsonObject

                if (android.has("version")) {
                    latestVersion = android.get("version").asString
                }
                if (android.has("min")) {
                    forceVersion = android.get("min").asString
                }
            }
            if (jsonObject.has("isShowInfo")) {
                isShowInfo = when (jsonObject.get("isShowInfo").isJsonNull) {
                    true -> false
                    else -> jsonObject.get("isShowInfo").asBoolean
                }
            }
            if (jsonObject.has("menuList")) {
                // The list is cleared only when menuList is present. A null menuList therefore
                // empties the list, while a missing one keeps it.
                functionMenuList.clear()
                val jsonArray: Iterable<JsonElement> = when (jsonObject.get("menuList").isJsonNull) {
                    true -> emptyList<JsonElement>()
                    else -> jsonObject.getAsJsonArray("menuList")
                }
                for (item in jsonArray) {
                    // A new Gson is built for each item. If one element fails to map, the call
                    // returns false and leaves the list partly filled.
                    val data = Gson().fromJson(item, FunctionMenuData::class.java)
                    functionMenuList.add(data)
                }
            }
        } catch (ex: Exception) {
            (ex.message ?: "").printThreadInfo()
            return false
        }
        return true
    }
}
