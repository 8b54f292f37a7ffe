/*
 * Pairs a nullable menu type string with a nullable URL, and Type groups the known type string
 * constants.
 */
package com.ae.portal.datamodel

import java.io.Serializable

data class FunctionMenuData(val type: String?, val url: String?) : Serializable {
    object Type {
        const val OPEN_BROWSER = "openbrowser"
        const val CHOOSE_LINE = "chooseline"
        const val CACHE = "cache"
        const val LOGS = "logs"
        const val HOME = "home"
    }
}
