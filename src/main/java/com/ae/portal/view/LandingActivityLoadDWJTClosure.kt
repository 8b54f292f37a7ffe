/*
 * Suspending block that awaits the view model's domain-host setup and hands the AutoLineType to
 * callBack.
 */
package com.ae.portal.view

import com.ae.portal.datamodel.AutoLineType
import kotlinx.coroutines.CoroutineScope

internal class LandingActivityLoadDWJTClosure(
    private val callBack: (AutoLineType) -> Unit,
    private val activity: LandingActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // await suspends; if the Deferred failed, it rethrows and callBack never runs.
        callBack(activity.viewModel.initDomainHostAsync().await())
    }
}
