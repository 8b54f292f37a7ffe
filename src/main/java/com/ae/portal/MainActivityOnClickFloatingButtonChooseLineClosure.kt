/*
 * Menu action for choosing a line: with dispatch domains in AppRepo it profiles them and shows a
 * cancellable picker; with none the choice does nothing.
 */
package com.ae.portal

import com.ae.portal.repo.AppRepo
import kotlinx.coroutines.CoroutineScope

class MainActivityOnClickFloatingButtonChooseLineClosure(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (AppRepo.dispatchDomainList.isNotEmpty()) {
            activity.startLineProfiler { activity.showHomeConnectionPicker(it) }
        }
    }
}
