/*
 * Shows dialogs by adding fragments, with no tag, to the injected FragmentManager.
 */
package com.ae.portal.dialogs

import androidx.fragment.app.FragmentManager
import javax.inject.Inject

class DialogsNavigator @Inject constructor(
    private val fragmentManager: FragmentManager
) {

    fun showConfig901Dialog(retryAction: () -> Unit) {
        // commitAllowingStateLoss commits even after state is saved. There is no tag check, so
        // each call adds another dialog.
        fragmentManager.beginTransaction()
            .add(ConfigFailDialogFragment.newInstance(retryAction), null)
            .commitAllowingStateLoss()
    }

    fun showLogDialog(content: String) {
        fragmentManager.beginTransaction()
            .add(LogDialogFragment.newInstance(content), null)
            .commitAllowingStateLoss()
    }
}
