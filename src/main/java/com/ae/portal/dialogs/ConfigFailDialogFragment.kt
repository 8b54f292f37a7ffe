/*
 * A Hilt-injected dialog fragment that hosts Config901ViewMvx and lets the user choose one of two
 * routes. Each button passes its index (0 or 1) to ConfigUrlProvider.setAndPutLast, runs the retry
 * callback, and then dismisses the dialog.
 */
package com.ae.portal.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ae.network.urlprovider.ConfigUrlProvider
import com.ae.portal.viewmodel.LandingViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(DialogFragment::class)
class ConfigFailDialogFragment : Hilt_ConfigFailDialogFragment(),
    Config901ViewMvx.Listener {

    companion object {
        fun newInstance(retryAction: () -> Unit): ConfigFailDialogFragment {
            val f = ConfigFailDialogFragment()
            // The callback is kept only in a field, not in the arguments, so it is null on a
            // fragment the system re-creates, and the invoke is then skipped.
            f.retryAction = retryAction
            return f
        }
    }

    @Inject
    lateinit var configUrlProvider: ConfigUrlProvider

    var retryAction: (() -> Unit)? = null
    private var viewMvx: Config901ViewMvx? = null

    private val viewModel: LandingViewModel by lazy {
        ViewModelProvider(requireActivity()).get(LandingViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Parent is null because the dialog builder hosts the view, and lifecycleScope ties click
        // collection to this fragment.
        viewMvx = Config901ViewMvx(LayoutInflater.from(requireContext()), null, lifecycleScope)
        viewMvx!!.listener = this

        val dialog = MaterialAlertDialogBuilder(requireActivity())
            .setView(viewMvx!!.rootView)
            .create()

        // The transparent window background means only the inflated layout draws.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touches outside do not close the dialog.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onRoute1Clicked() {
        // Called before retryAction, so the retry runs after the chosen index has been passed on.
        configUrlProvider.setAndPutLast(0)
        retryAction?.invoke()
        // Dismissal goes ahead even after state has been saved.
        dismissAllowingStateLoss()
    }

    override fun onRoute2Clicked() {
        configUrlProvider.setAndPutLast(1)
        retryAction?.invoke()
        dismissAllowingStateLoss()
    }
}
