/*
 * Builds the content view for a two-choice error dialog. It inflates a title/message layout, hides
 * the title, labels the cancel and confirm buttons with the line label resource plus " 1" and "
 * 2", and shows the retry-failure message tagged "(901)". Clicks on each button are collected as
 * flows in the caller's coroutine scope and passed on to the Listener.
 */
package com.ae.portal.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ae.portal.R
import com.ae.portal.databinding.DialogTitleMessageBinding
import com.ae.portal.widget.clicksEffectFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class Config901ViewMvx(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    coroutineScope: CoroutineScope
)  {

    /**
     * Inflated with attachToParent false, so the caller attaches rootView itself.
     */
    private val binding = DialogTitleMessageBinding.inflate(layoutInflater, parent, false)

    /**
     * Read on every click, so a listener set after construction still gets events; while it is
     * null, clicks are dropped.
     */
    var listener: Listener? = null

    val rootView: RelativeLayout = binding.root

    private val context: Context get() = rootView.context

    init {

        // Both collections run until coroutineScope is cancelled.
        binding.txtCancel.clicksEffectFlow().onEach {
            listener?.onRoute1Clicked()
        }.launchIn(coroutineScope)

        binding.txtConfirm.clicksEffectFlow().onEach {
            listener?.onRoute2Clicked()
        }.launchIn(coroutineScope)

        binding.txtTitle.visibility = View.GONE
        binding.txtCancel.text = context.getString(R.string.chooseline_profile_line_text) + " 1"
        binding.txtConfirm.text = context.getString(R.string.chooseline_profile_line_text) + " 2"
        binding.txtMessage.text = context.getString(R.string.network_message_failed_retry) + " (901)"

    }

    interface Listener {
        fun onRoute1Clicked()
        fun onRoute2Clicked()
    }

    /**
     * Replaces the default "(901)" message set in init.
     */
    fun bindCustomMessage(errorMsg: String) {
        binding.txtMessage.text = errorMsg
    }
}
