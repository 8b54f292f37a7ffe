/*
 * Produces an encrypted, Base64 device identifier for a given context. The Android ID is read and
 * encrypted first, and only when that comes back empty is the advertising ID tried. The
 * advertising ID is skipped when ad tracking is limited or the ID is all zeros.
 */
package com.ae.common.device

import android.content.Context
import android.provider.Settings
import com.ae.common.AESCryptUtil
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceHelper {

    private val encryptKey = "ENCRYPT_KEY_PLACEHOLDER"

    /**
     * Android ID 가져오기
     *
     * @return String
     */
    suspend fun getDeviceAndroidId(context: Context): String {
        // Both lookups run on Dispatchers.Default, and no exception from the settings read, the
        // advertising ID lookup or encryption is caught here, so each reaches the caller.
        return withContext(Dispatchers.Default) {
            val androidID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            if (!androidID.isNullOrEmpty()) {
                AESCryptUtil.encrypt(androidID, encryptKey)
            } else {
                ""
            }
        }
    }

    /**
     * 구글 인증 광고 아이디 가져오기
     *
     * @return String
     */
    suspend fun getDeviceGAID(context: Context): String {
        return withContext(Dispatchers.Default) {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)

            // 광고추적 제한을 설정하지 않은 경우
            if (adInfo.isLimitAdTrackingEnabled().not()) {
                val adId = adInfo.id ?: ""

                if (adId != "00000000-0000-0000-0000-000000000000") {
                    AESCryptUtil.encrypt(adId, encryptKey)
                } else {
                    ""
                }
            } else {
                ""
            }
        }
    }

    /**
     * Returns the encrypted Android ID, or the encrypted advertising ID when the Android ID is empty.
     */
    suspend fun getDeviceUUIDFlow(context: Context): String {
        // An empty result means the Android ID was missing, so the advertising ID is asked for
        // next; if that is also unavailable, the empty string is returned.
        var deviceUUID = getDeviceAndroidId(context)

        if(deviceUUID.isEmpty()) {
            deviceUUID = getDeviceGAID(context)
        }

        return deviceUUID
    }
}
