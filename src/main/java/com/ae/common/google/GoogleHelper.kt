/*
 * Runs Google Identity sign-in through an intent sender and reports the ID token to a listener.
 * The caller must first call init, setOntTapLauncher and registerSignInListener. Then signIn asks
 * the client for a sign-in intent and starts it with the launcher. The caller must pass the
 * launcher's ActivityResult to onActivityResult, which reads the credential and calls onSuccess,
 * onFailure or onCancel.
 */
package com.ae.common.google

import android.app.Activity.RESULT_OK
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.common.api.ApiException
import java.util.Date
import javax.inject.Inject
import android.content.IntentSender

class GoogleHelper @Inject constructor() {

    /**
     * These lateinit fields throw UninitializedPropertyAccessException if signIn or
     * onActivityResult runs before init and setOntTapLauncher.
     */
    private lateinit var oneTapClient: SignInClient
    private lateinit var getSignInIntentRequest: GetSignInIntentRequest
    private lateinit var oneTapLauncher: ActivityResultLauncher<IntentSenderRequest>
    /**
     * Results that arrive while no listener is registered are dropped.
     */
    private var signInListener: SignInListener? = null
    private val TAG = "GoogleHelper"

    fun init(activity: AppCompatActivity, clientId: String) {
        oneTapClient = Identity.getSignInClient(activity)
        // The nonce is the current time in milliseconds as a string, made once per init, so later
        // signIn calls reuse it until init runs again.
        getSignInIntentRequest = GetSignInIntentRequest.builder()
            .setNonce(Date().time.toString())
            .setServerClientId(clientId)
            .build()
    }

    fun registerSignInListener(listener: SignInListener) {
        signInListener = listener
    }

    fun setOntTapLauncher(oneTapLauncher: ActivityResultLauncher<IntentSenderRequest>) {
        this.oneTapLauncher = oneTapLauncher
    }

    fun signIn() {
        // On success this only shows the sign-in UI; the credential arrives later through
        // onActivityResult.
        oneTapClient.getSignInIntent(getSignInIntentRequest)
            .addOnSuccessListener { result ->
                try {
                    oneTapLauncher.launch(IntentSenderRequest.Builder(result).build())
                } catch (e: IntentSender.SendIntentException) {
                    Log.e(TAG, "Couldn't start One Tap UI: ${e.localizedMessage}")
                    signInListener?.onFailure("Google sign in exception: ${e.localizedMessage}")
                }
            }
            .addOnFailureListener { e ->
                signInListener?.onFailure("Google sign in failure: ${e.localizedMessage}")
            }
    }

    fun onActivityResult(result: ActivityResult) {
        // Any result other than RESULT_OK, including the user closing the UI, is reported as
        // onCancel.
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            try {
                val credential = oneTapClient.getSignInCredentialFromIntent(data)
                if (credential.googleIdToken == null) {
                    signInListener?.onFailure("GoogleIdToken is null")
                } else {
                    signInListener?.onSuccess(credential.googleIdToken!!)
                }
            } catch (e: ApiException) {
                signInListener?.onFailure("Google sign in failed")
            }
        } else {
            signInListener?.onCancel()
        }
    }

    interface SignInListener {
        fun onSuccess(token: String)
        fun onCancel()
        fun onFailure(message: String)
    }
}
