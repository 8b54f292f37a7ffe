package com.ae.portal.common.adjust

import android.content.Context

import com.adjust.sdk.Adjust

import kotlin.jvm.internal.Ref

// Prefers the Google ad id and falls back to the Adjust id when it is empty
private fun Ref.ObjectRef<String>.onGoogleAdId(googleAdId: String) {
    when {
        googleAdId.isNotEmpty() -> element = googleAdId

        Adjust.getAdid() != null -> element = Adjust.getAdid()
    }
}

/**
 * 获取用于广告平台的ID
 */
class AdjustHelper {

    fun fetchAdid(context: Context): String {

        val adId = Ref.ObjectRef<String>()
        adId.element = ""
        Adjust.getGoogleAdId(context) { adId.onGoogleAdId(it ?: "") }
        return adId.element ?: ""
    }
}
