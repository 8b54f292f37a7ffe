/*
 * Receives Firebase messaging token and message events, and hands both to the base
 * FirebaseMessagingService.
 */
package com.ae.common.firebase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class TkFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        "FCM received: [${message.notification?.title} , ${message.notification?.body}]"
    }

}
