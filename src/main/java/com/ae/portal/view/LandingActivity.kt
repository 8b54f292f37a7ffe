/*
 * Runs the startup chain with a progress bar: fetch the app config, pick a line, check the config
 * and app version, download the resource package against the stored checksum, then check the site.
 * A config failure shows the 901 dialog, whose retry restarts the chain. Update offers and JSON
 * failure end in a dialog; any other status sets RESULT_OK with the status extra, marks static
 * resources ready and finishes, unless LauncherFragment is still showing. The line and version
 * steps run in closure classes that call back into progressControl, startResDownload and
 * handleFlowStatus.
 */
package com.ae.portal.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ae.portal.AeApplication
import com.ae.portal.BuildConfig
import com.ae.portal.LauncherFragment
import com.ae.portal.PortalHealthyMonitor
import com.ae.portal.R
import com.ae.portal.StaticResourceHelper
import com.ae.portal.databinding.ActivityLandingBinding
import com.ae.portal.datamodel.AutoLineType
import com.ae.portal.datamodel.FlowStatusType
import com.ae.portal.dialogs.ConfigFailDialogFragment
import com.ae.portal.dialogs.DialogsNavigator
import com.ae.portal.repo.AppRepo
import com.ae.portal.repo.Result
import com.ae.portal.viewmodel.LandingViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * 启动流程：配置 → 线路 → 版本 → 资源包 → 站点状态，结束后把结果交给 MainActivity
 */
@AndroidEntryPoint(AppCompatActivity::class)
class LandingActivity : Hilt_LandingActivity() {

    @Inject
    lateinit var dialogsNavigator: DialogsNavigator

    val viewModel: LandingViewModel by lazy { ViewModelProvider(this).get(LandingViewModel::class.java) }

    private lateinit var binding: ActivityLandingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLandingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.landingVersion.text = BuildConfig.VERSION_NAME
        if (savedInstanceState == null) {
            // Cleared first so the static package is not treated as ready until handleFlowStatus
            // ends the flow.
            StaticResourceHelper.setReady(false)
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, LauncherFragment(), LAUNCHER)
                .commit()
            // Started only on a fresh creation; after recreation the flow does not start again
            // here.
            startInitFlow()
        } else {
            // A 901 dialog brought back with the activity retries through this one
            supportFragmentManager.fragments.filterIsInstance<ConfigFailDialogFragment>().forEach { it.retryAction = { startInitFlow() } }
        }
    }

    fun progressControl(progress: Int) {
        binding.landingProgress.progress = progress
        // Shows the same percentage as text through R.string.progress.
        binding.landingProgressText.text = getString(R.string.progress, progress)
    }

    private fun startInitFlow() {
        progressControl(10)
        lifecycleScope.launch {
            val config = viewModel.getOnlyAppConfig()
            // Anything but Result.Success shows the 901 dialog, and its retry runs the whole flow
            // again from 10.
            if (config is Result.Success) {
                progressControl(30)
                // The config travels into the closure, which casts it to Success because only this
                // branch builds it.
                loadDWJT(LandingActivityStartInitFlowClosure(this@LandingActivity, config))
            } else {
                dialogsNavigator.showConfig901Dialog { startInitFlow() }
            }
        }
    }

    private fun loadDWJT(callBack: (AutoLineType) -> Unit) {
        lifecycleScope.launch(block = LandingActivityLoadDWJTClosure(callBack, this))
    }

    fun startResDownload() {
        progressControl(70)
        lifecycleScope.launch {
            // Waits for the download before the site check and moves on whatever it returns.
            viewModel.resourceDownloadAsync(AeApplication.instance().checkSumNew).await()
            progressControl(90)
            val portalType = try {
                viewModel.checkSiteStatus(AppRepo.domainUrl).await()
            } catch (e: Exception) {
                // Any exception from the check counts as LoadFailed, which MainActivity answers
                // with the line picker.
                PortalHealthyMonitor.PortalType.LoadFailed
            }
            handleFlowStatus(
                when (portalType) {
                    PortalHealthyMonitor.PortalType.Healthy -> FlowStatusType.InToHomePage
                    PortalHealthyMonitor.PortalType.Maintain -> FlowStatusType.SiteMaintain
                    PortalHealthyMonitor.PortalType.IPRestrict -> FlowStatusType.IpRestrict
                    PortalHealthyMonitor.PortalType.LoadFailed -> FlowStatusType.OtherFailed
                }
            )
        }
    }

    fun handleFlowStatus(status: FlowStatusType) {
        when (status) {
            // These three stop here: ForceUpdate and JsonFailed offer no cancel, while
            // UpdateAvailable's cancel goes on to the resource download.
            FlowStatusType.ForceUpdate -> showMessageDialog(getString(R.string.force_update), false)
            FlowStatusType.UpdateAvailable -> showMessageDialog(getString(R.string.update_available), true)
            FlowStatusType.JsonFailed -> showMessageDialog(getString(R.string.json_failed) + "\n" + viewModel.errorMsg, false)
            else -> {
                // Maintenance and IP restriction still end with RESULT_OK, so MainActivity loads
                // home; only the message here differs.
                binding.landingMessage.text = when (status) {
                    FlowStatusType.SiteMaintain -> getString(R.string.site_maintain)
                    FlowStatusType.IpRestrict -> getString(R.string.ip_restrict)
                    else -> ""
                }
                progressControl(100)
                // The result is set before finish so MainActivity's launcher receives the status.
                setResult(RESULT_OK, Intent().putExtra(EXTRA_STATUS, status))
                // Set only once a status is handed on, matching the clear at the start of a fresh
                // flow.
                StaticResourceHelper.setReady(true)
                // While the intro shows, its end finishes this activity
                if (supportFragmentManager.findFragmentByTag(LAUNCHER) == null) finish()
            }
        }
    }

    private fun showMessageDialog(message: String, showCancel: Boolean) {
        CustomDialogFragment.newInstance(
            R.layout.dialog_title_message,
            LandingActivityShowMessageDialogClosure(message, showCancel, "", this) { viewId ->
                if (viewId == R.id.txtConfirm) {
                    // Confirm opens AppRepo.appDownloadUrl in another app; any other reported view
                    // id resumes the resource download.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppRepo.appDownloadUrl)))
                } else {
                    startResDownload()
                }
            }
        ).show(supportFragmentManager, null)
    }

    companion object {
        /**
         * Extra key under which the FlowStatusType goes back to MainActivity.
         */
        const val EXTRA_STATUS = "status"
        /**
         * Tag for finding LauncherFragment; when it is gone the flow finishes by itself.
         */
        private const val LAUNCHER = "launcher"
    }
}
