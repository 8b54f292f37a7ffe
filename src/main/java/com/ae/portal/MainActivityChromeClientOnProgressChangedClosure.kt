/*
 * Applies one WebView progress report to the activity's bar: below 100 it shows the bar at that
 * value, at 100 it waits 500 ms in a child coroutine and then hides it.
 */
package com.ae.portal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivityChromeClientOnProgressChangedClosure(
    private val activity: MainActivity,
    private val newProgress: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.binding.webviewProgress.progress = newProgress
        if (newProgress < 100) {
            activity.binding.webviewProgress.visibility = android.view.View.VISIBLE
        } else {
            // keep the full bar on screen briefly before hiding it
            scope.launch(Dispatchers.IO) {
                delay(500)
            }.join()
            // Runs after join on the launching scope's dispatcher, so the view is changed back on
            // the main thread.
            activity.binding.webviewProgress.visibility = android.view.View.GONE
        }
    }
}
