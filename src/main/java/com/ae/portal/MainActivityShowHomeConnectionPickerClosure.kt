/*
 * Takes freshly profiled lines, dismisses the old picker and opens a new, cancellable one.
 */
package com.ae.portal

import android.content.DialogInterface
import com.ae.portal.datamodel.AutoLineData

class MainActivityShowHomeConnectionPickerClosure(
    val dialog: DialogInterface,
    val activity: MainActivity
) : (List<AutoLineData>) -> Unit {
    override fun invoke(autoLines: List<AutoLineData>) {
        dialog.dismiss()
        activity.showHomeConnectionPicker(autoLines)
    }
}
