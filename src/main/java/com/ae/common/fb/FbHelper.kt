/*
 * Wraps Facebook SDK login behind one app-scoped object. initSdk(context, id) sets the app id and
 * initializes the SDK only when it is not yet initialized, then registers one callback on the
 * lazily created LoginManager using the shared CallbackManager. Each logInWithReadPermissions call
 * stores its listener and starts login through that same CallbackManager. The registered callback
 * forwards success, cancel and error to whichever listener is stored when the result arrives, so
 * initSdk(context, id) must run before a login result can reach a listener.
 */
package com.ae.common.fb

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.ae.common.dependencyinjection.app.AppScope
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import javax.inject.Inject

@AppScope
class FbHelper @Inject constructor() {

    private val loginManager: LoginManager by lazy {
        LoginManager.getInstance()
    }
    private val callbackManager: CallbackManager by lazy {
        CallbackManager.Factory.create()
    }
    /**
     * Holds only one listener, and each login call replaces it, so an earlier caller stops getting
     * results.
     */
    private var listener: Listener? = null

    fun initSdk(context: Context, id: String) {
        if (!isInitialized()) {
            setApplicationId(id)
            initSdk(context)
        }
        // Runs even when the SDK was already initialized, so each call of this overload registers
        // the callback again.
        registerCallback()
    }

    fun initSdk(context: Context) {
        if (!isInitialized()) {
            FacebookSdk.sdkInitialize(context)
        }
    }

    fun isInitialized() = FacebookSdk.isInitialized()

    fun logInWithReadPermissions(fragment: Fragment, permissions: Collection<String>, listener: Listener) {
        this.listener = listener
        loginManager.logInWithReadPermissions(fragment, callbackManager, permissions)
    }

    fun logInWithReadPermissions(activity: AppCompatActivity, permissions: Collection<String>, listener: Listener) {
        this.listener = listener
        loginManager.logInWithReadPermissions(activity, callbackManager, permissions)
    }

    private fun registerCallback() {
        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                listener?.onSuccess(result)
            }

            override fun onCancel() {
                listener?.onCancel()
            }

            // The FacebookException is passed on as a plain Exception through onFailure.
            override fun onError(error: FacebookException) {
                listener?.onFailure(error)
            }
        })
    }

    fun logOut() {
        // When the SDK is not initialized, logout does nothing.
        if (isInitialized()) {
            loginManager.logOut()
        }
    }

    fun setApplicationId(id: String) {
        FacebookSdk.setApplicationId(id)
    }

    interface Listener {
        fun onSuccess(result: LoginResult)
        fun onCancel()
        fun onFailure(ex: Exception)
    }

}
