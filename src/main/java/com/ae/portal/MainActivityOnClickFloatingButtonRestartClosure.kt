/*
 * Relaunches the app a second after the menu choice: it starts the package's launch intent with
 * FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing instance of the launch activity are
 * cleared.
 */
package com.ae.portal

import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivityOnClickFloatingButtonRestartClosure(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) {
            delay(1000)    //1 second
        }.join()

        val i = activity.baseContext.packageManager
            .getLaunchIntentForPackage(activity.baseContext.packageName)
        i!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(i)
    }
}
