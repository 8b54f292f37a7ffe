/*
 * Checks whether this build needs FCM by looking up BuildConfig.wlCode in a fixed list of codes.
 * It also fetches the current FCM registration token.
 */
package com.ae.common.firebase

import com.ae.portal.BuildConfig
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.scopes.ActivityScoped
import javax.inject.Inject

@ActivityScoped
class FirebaseHelper @Inject constructor() {

    private val list = listOf("wp1", "wp2", "wp3", "t18", "p03", "v03", "vi9", "ta2", "tb9", "x05", "r16")

    fun isNeedFcm() = list.contains(BuildConfig.wlCode)

    fun waitForCompleteSuccessfulToken(action: (token: String) -> Unit) {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    action(task.result)
                }
            }
    }

    interface TokenCompleteListener {
        fun onComplete(token: String)
    }
}
