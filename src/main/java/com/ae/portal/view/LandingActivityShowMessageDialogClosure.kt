/*
 * Fills a title-and-message dialog when its view is created: the title is hidden when empty, and
 * the confirm and optional cancel buttons report their view id to callBack. Click flows are
 * collected in the activity's lifecycleScope, so they stop when the activity is destroyed, not
 * when the dialog closes.
 */
package com.ae.portal.view

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.ae.portal.R
import com.ae.portal.databinding.DialogTitleMessageBinding
import com.ae.portal.widget.clicksEffectFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class LandingActivityShowMessageDialogClosure(
    private val message: String,
    private val showCancel: Boolean,
    private val title: String,
    private val activity: LandingActivity,
    private val callBack: (viewId: Int) -> Unit
) : CustomDialogFragment.CustomDialogCallback {
    override fun onGetView(view: View, dialogFragment: CustomDialogFragment) {
        // Back and outside taps won't close it; cancel dismisses itself, but confirm leaves
        // closing to callBack.
        dialogFragment.isCancelable = false
        DialogTitleMessageBinding.bind(view).run {
            txtTitle.run {
                isVisible = title.isNotEmpty()
                text = title
            }
            txtMessage.text = message
            txtConfirm.run {
                text = activity.getString(R.string.upgrade)
                clicksEffectFlow().onEach {
                    callBack(txtConfirm.id)
                }.launchIn(activity.lifecycleScope)
            }
            // Hides the whole cancel group when showCancel is false.
            groupCancel.isGone = !showCancel
            txtCancel.run {
                text = activity.getString(R.string.cancel)
                clicksEffectFlow().onEach {
                    dialogFragment.dismiss()
                    callBack(txtCancel.id)
                }.launchIn(activity.lifecycleScope)
            }

        }
    }
}
