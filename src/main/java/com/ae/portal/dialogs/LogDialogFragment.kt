/*
 * A dialog shows a text passed in through newInstance and can also show the push registration IDs
 * for FCM, JPush and EngageLab, each with a copy button. newInstance puts the text into the
 * fragment arguments, and onCreateView reads it back. onCreateView also links each click flow to a
 * handler that runs in lifecycleScope. onStart then sets the dialog window to a fixed width.
 */
package com.ae.portal.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.ae.common.firebase.FirebaseHelper
import com.ae.portal.R
import com.ae.portal.ScreenUtils
import com.ae.portal.common.engagelab.EngageLabHelper
import com.ae.portal.common.jpush.JPushHelper
import com.ae.portal.databinding.LogBinding
import com.ae.portal.utils.ClickedEventCollector
import com.ae.portal.utils.ClipboardHelper
import com.ae.portal.widget.clicksEventEffect
import com.ae.portal.widget.show
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint(DialogFragment::class)
class LogDialogFragment : Hilt_LogDialogFragment() {

    @Inject
    lateinit var clickedEventCollector: ClickedEventCollector

    @Inject
    lateinit var firebaseHelper: FirebaseHelper

    @Inject
    lateinit var jPushHelper: JPushHelper

    @Inject
    lateinit var engageLabHelper: EngageLabHelper

    @Inject
    lateinit var clipboardHelper: ClipboardHelper

    /**
     * Inflated once, the first time it is used, and kept for the whole life of the fragment, so
     * every handler updates the same views.
     */
    internal val logBinding by lazy { LogBinding.inflate(layoutInflater) }

    /**
     * 85% of the screen width, rounded down. For example, 1080 px gives 918. It is computed lazily
     * on first use in onStart, when the context is attached.
     */
    private val width by lazy { (ScreenUtils.getScreenWidth(context) * 0.85).toInt() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If the key is missing, the text falls back to an empty string. If there are no arguments
        // at all, the text is set to null.
        logBinding.content.text =
            arguments?.getString(KEY_CONTENT, "")
        // Each click flow runs in the fragment's lifecycleScope, so its handler keeps collecting
        // until the fragment is destroyed.
        logBinding.confirm
            .clicksEventEffect()
            .onEach {
                dismiss()
            }.launchIn(lifecycleScope)

        logBinding.logTitle
            .clicksEventEffect()
            .onEach {
                // Nothing is revealed unless the collector reports a trigger. After that, each
                // provider is checked on its own, so any mix of the three groups can appear.
                if (clickedEventCollector.collectAndCheckIsTrigger()) {
                    if (firebaseHelper.isNeedFcm()) {
                        // The FCM field is filled from a callback, so it may appear later than the
                        // JPush and EngageLab fields.
                        firebaseHelper.waitForCompleteSuccessfulToken {
                            logBinding.fcm.text = it
                            logBinding.fcmGroup.show()
                        }
                    }
                    if (jPushHelper.isNeedJPush()) {
                        // Skipped when the fragment is detached, because looking up the ID needs a
                        // Context.
                        context?.let {
                            logBinding.jpush.text = jPushHelper.getJPushRegID(it)
                            logBinding.jpushGroup.show()
                        }
                    }

                    if (engageLabHelper.isNeedEngageLab()) {
                        context?.let {
                            logBinding.engageLab.text = engageLabHelper.getRegisterId(it)
                            logBinding.engageLabGroup.show()
                        }
                    }
                }
            }.launchIn(lifecycleScope)

        logBinding.copyFCM
            .clicksEventEffect()
            .onEach {
                context?.let {
                    // Copies whatever text the field holds right now, even if its group was never
                    // revealed.
                    logBinding.fcm.text?.let { fcm ->
                        clipboardHelper.copyToClipboard(
                            it,
                            fcm.toString()
                        )
                    }
                }
            }.launchIn(lifecycleScope)

        logBinding.copyJpush
            .clicksEventEffect()
            .onEach {
                context?.let {
                    logBinding.jpush.text?.let { jPush ->
                        clipboardHelper.copyToClipboard(
                            it,
                            jPush.toString()
                        )
                    }
                }
            }.launchIn(lifecycleScope)

        logBinding.copyEngageLab
            .clicksEventEffect()
            .onEach {
                context?.let {
                    logBinding.engageLab.text?.let { engageLab ->
                        clipboardHelper.copyToClipboard(
                            it,
                            engageLab.toString()
                        )
                    }
                }
            }.launchIn(lifecycleScope)

        return logBinding.root
    }

    override fun onStart() {
        super.onStart()
        // This is done in onStart because the dialog window exists by then, so the size can be
        // applied.
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.setLayout(
            width,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    companion object {
        private const val KEY_CONTENT = "KEY_CONTENT"
        /**
         * The text is kept in the arguments so that it is still there when the system recreates
         * the fragment.
         */
        fun newInstance(content: String) = LogDialogFragment().apply {
            arguments = bundleOf(KEY_CONTENT to content)
        }
    }
}
