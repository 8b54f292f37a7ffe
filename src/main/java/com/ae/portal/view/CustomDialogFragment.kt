/*
 * Dialog fragment that inflates layoutId and hands the view and itself to the callback, which
 * binds the content and its clicks. Both values are plain fields set by newInstance, so only
 * instances built through newInstance carry them; without a callback the layout shows unbound.
 */
package com.ae.portal.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * 通用弹窗：显示 layoutId 的布局，由 callback 绑定内容
 */
class CustomDialogFragment : DialogFragment() {

    interface CustomDialogCallback {
        fun onGetView(view: View, dialogFragment: CustomDialogFragment)
    }

    private var layoutId = 0
    private var callback: CustomDialogCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(layoutId, container, false).also { callback?.onGetView(it, this) }

    companion object {
        fun newInstance(layoutId: Int, callback: CustomDialogCallback) = CustomDialogFragment().apply {
            this.layoutId = layoutId
            this.callback = callback
        }
    }
}
