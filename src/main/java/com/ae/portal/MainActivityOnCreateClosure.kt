/*
 * Opens the line picker with isFirst true, so this first choice cannot be dismissed.
 */
package com.ae.portal

import com.ae.portal.datamodel.AutoLineData

class MainActivityOnCreateClosure(private val activity: MainActivity) : (List<AutoLineData>) -> Unit {
    override fun invoke(autoLines: List<AutoLineData>) {
        activity.showHomeConnectionPicker(autoLines, true)
    }
}
