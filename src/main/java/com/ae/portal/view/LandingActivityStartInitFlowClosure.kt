/*
 * Receives the chosen line type, sets progress to 50 and checks the config data and app version.
 * UpdateAvailable, ForceUpdate and JsonFailed go to handleFlowStatus for a dialog; every other
 * result starts the resource download. The cast to Success holds because only the success branch
 * of startInitFlow creates this closure.
 */
package com.ae.portal.view

import com.ae.portal.datamodel.AutoLineType
import com.ae.portal.datamodel.FlowStatusType
import com.ae.portal.repo.Result
import com.google.gson.JsonObject

internal class LandingActivityStartInitFlowClosure(
    private val activity: LandingActivity,
    private val config: Result<JsonObject>
) : (AutoLineType) -> Unit {
    override fun invoke(infraType: AutoLineType) {
        activity.progressControl(50)
        when (val result = activity.viewModel.checkJsonAndVersion((config as Result.Success).data, infraType)) {
            FlowStatusType.UpdateAvailable,
            FlowStatusType.ForceUpdate,
            FlowStatusType.JsonFailed -> {
                activity.handleFlowStatus(result)
            }
            else -> {
                activity.startResDownload()
            }
        }
    }
}
