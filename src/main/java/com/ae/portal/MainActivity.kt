/*
 * Hosts the portal in a WebView with JavaScript and DOM storage on, and on a fresh start first
 * launches LandingActivity, whose result decides whether the home url loads or this activity
 * finishes. Loading home sets agent cookies when BuildConfig.agentid is set and points a
 * PortalHealthyMonitor at that url. Two draggable floating buttons open a menu built from
 * AppRepo.functionMenuList, whose entries open a browser, profile lines into a connection picker,
 * wipe web data and relaunch, show logs, or go home. The asynchronous steps run as closure classes
 * launched on lifecycleScope.
 */
package com.ae.portal

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ae.common.device.DeviceHelper
import com.ae.common.firebase.FirebaseHelper
import com.ae.common.google.GoogleHelper
import com.ae.portal.databinding.ActivityMainBinding
import com.ae.portal.datamodel.AutoLineData
import com.ae.portal.datamodel.FlowStatusType
import com.ae.portal.datamodel.FunctionMenuData
import com.ae.portal.dialogs.DialogsNavigator
import com.ae.portal.repo.AppRepo
import com.ae.portal.view.LandingActivity
import com.ae.portal.viewmodel.LandingViewModel
import com.ae.portal.viewmodel.MainViewModel
import com.ae.portal.widget.AutoLineAdapter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * 主页：WebView 显示站点，悬浮按钮打开功能菜单；启动时先由 LandingActivity 选出站点
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var firebaseHelper: FirebaseHelper

    @Inject
    lateinit var dialogsNavigator: DialogsNavigator

    @Inject
    lateinit var googleHelper: GoogleHelper

    @Inject
    lateinit var deviceHelper: DeviceHelper

    lateinit var binding: ActivityMainBinding
    var homeUrl = ""
    var loadingExternalUrl: String? = null

    private val viewModel: MainViewModel by lazy { ViewModelProvider(this).get(MainViewModel::class.java) }
    private val landingViewModel: LandingViewModel by lazy { ViewModelProvider(this).get(LandingViewModel::class.java) }
    /**
     * Gathers every page console message, one per line, until resetConsoleMessageLogger empties
     * it.
     */
    private val consoleMessages = StringBuilder()
    private val healthyMonitor = PortalHealthyMonitor()

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registered during onCreate, as the Activity Result API requires; the helper gets the
        // sign-in result back through onActivityResult.
        googleHelper.setOntTapLauncher(
            registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { googleHelper.onActivityResult(it) }
        )
        lifecycleScope.launch {
            // A failure to read the device UUID leaves AppRepo.deviceUUID as an empty string
            // instead of ending the coroutine.
            AppRepo.deviceUUID = try {
                deviceHelper.getDeviceUUIDFlow(this@MainActivity)
            } catch (e: Exception) {
                ""
            }
        }

        binding.webview.settings.javaScriptEnabled = true
        binding.webview.settings.domStorageEnabled = true
        binding.webview.webViewClient = AeWebViewClient(this, viewModel, binding.webview).apply { setGoogleHelper(googleHelper) }
        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Each report gets its own coroutine so the closure can wait before hiding the
                // full bar without blocking the WebView callback.
                lifecycleScope.launch(block = MainActivityChromeClientOnProgressChangedClosure(this@MainActivity, newProgress))
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                consoleMessages.append(consoleMessage.message()).append('\n')
                return super.onConsoleMessage(consoleMessage)
            }
        }

        // DraggableImageView takes every touch itself: a press that ends where it began is a tap
        val onFloatingTouch = View.OnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) view.post { if (isTap(view as DraggableImageView)) onClickFloatingButton() }
            // Returning false leaves the event to the view; the tap check is posted so it runs
            // after the view's own handling has recorded the up event's position and time.
            false
        }
        binding.imgDrag.setOnTouchListener(onFloatingTouch)
        binding.imgDrag2.setOnTouchListener(onFloatingTouch)

        // Registered on every creation so a result still arrives after recreation, while only a
        // fresh start launches LandingActivity.
        val landing = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != RESULT_OK) {
                // Any result but RESULT_OK, such as backing out of landing, closes the main page
                // too.
                finish()
                return@registerForActivityResult
            }
            loadHome()
            // OtherFailed means the site check failed: home still loads, and a picker that cannot
            // be dismissed opens once the lines are profiled.
            if (result.data?.getSerializableExtra(LandingActivity.EXTRA_STATUS) == FlowStatusType.OtherFailed) {
                startLineProfiler(MainActivityOnCreateClosure(this))
            }
        }
        if (savedInstanceState == null) landing.launch(Intent(this, LandingActivity::class.java))
    }

    private fun loadHome() {
        // Read anew on each call, so choosing a line, which sets AppRepo.domainUrl first, moves
        // home to it.
        homeUrl = AppRepo.domainUrl
        if (BuildConfig.agentid.isNotEmpty()) {
            // Cookies are set before loadUrl so the first request already carries them.
            CookieManager.getInstance().setCookie(homeUrl, viewModel.getRegisterAgentCookie(BuildConfig.agentid))
            CookieManager.getInstance().setCookie(homeUrl, viewModel.getRegisterUAgentCookie(BuildConfig.agentid))
        }
        binding.webview.loadUrl(homeUrl)
        // Each load points the same monitor at the new home url and starts it; onDestroy stops it.
        healthyMonitor.setUrl(homeUrl)
        healthyMonitor.setListener { DLOG.i("site status $it") }
        healthyMonitor.start()
    }

    /**
     * Example: begin (100, 200), last (106, 195), 300 ms apart gives 6 < 10, 5 < 10 and 300 < 500,
     * a tap; a 12-unit move or a 600 ms hold counts as a drag.
     */
    private fun isTap(view: DraggableImageView) =
        abs(view.lastX - view.beginX) < TAP_SLOP && abs(view.lastY - view.beginY) < TAP_SLOP &&
            view.endTime - view.startTime < TAP_MILLIS

    private fun onClickFloatingButton() {
        // Only types with a title in menuTitles are shown, in list order, and the dialog's index
        // picks from this filtered list.
        val menus = AppRepo.functionMenuList.filter { menuTitles.containsKey(it.type) }
        AlertDialog.Builder(this)
            .setItems(menus.map { getString(menuTitles.getValue(it.type)) }.toTypedArray()) { _, which ->
                val menu = menus[which]
                when (menu.type) {
                    FunctionMenuData.Type.OPEN_BROWSER ->
                        simpleOpenExternalUrl(if (menu.url.isNullOrEmpty()) binding.webview.url ?: homeUrl else menu.url)
                    FunctionMenuData.Type.CHOOSE_LINE ->
                        lifecycleScope.launch(block = MainActivityOnClickFloatingButtonChooseLineClosure(this))
                    FunctionMenuData.Type.CACHE -> {
                        // Cache, web storage and cookies are all cleared before the closure waits
                        // a second and relaunches the app.
                        binding.webview.clearCache(true)
                        WebStorage.getInstance().deleteAllData()
                        CookieManager.getInstance().removeAllCookies(null)
                        lifecycleScope.launch(block = MainActivityOnClickFloatingButtonRestartClosure(this))
                    }
                    FunctionMenuData.Type.LOGS ->
                        lifecycleScope.launch(block = MainActivityOnClickFloatingButtonLogsClosure(this))
                    FunctionMenuData.Type.HOME -> binding.webview.loadUrl(homeUrl)
                }
            }
            .show()
    }

    /**
     * Profiles every dispatch domain against checkUrlPath with the current time appended, so each
     * probe url differs, then hands the lines to callback from lifecycleScope on the main thread.
     */
    fun startLineProfiler(callback: (List<AutoLineData>) -> Unit) {
        lifecycleScope.launch {
            callback(landingViewModel.getAutoLinesInfo(AppRepo.dispatchDomainList, AppRepo.checkUrlPath + System.currentTimeMillis()))
        }
    }

    /**
     * With isFirst the dialog cannot be cancelled, so a line must be chosen; a row sets
     * AppRepo.domainUrl and reloads home, and Refresh profiles again, after which the closure
     * dismisses this dialog and opens a new one.
     */
    fun showHomeConnectionPicker(lines: List<AutoLineData>, isFirst: Boolean = false) {
        val adapter = AutoLineAdapter(this, lines, homeUrl).apply { isShowLineInfo = AppRepo.isShowInfo }
        AlertDialog.Builder(this)
            .setTitle(R.string.menu_chooseline)
            .setCancelable(!isFirst)
            .setAdapter(adapter) { _, which ->
                AppRepo.domainUrl = adapter.getItem(which).url
                loadHome()
            }
            .setNeutralButton(R.string.refresh) { dialog, _ ->
                startLineProfiler(MainActivityShowHomeConnectionPickerClosure(dialog, this))
            }
            .show()
    }

    fun hideSystemUI() {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    fun popTopWebView() {
        binding.webview.stopLoading()
        // Stops whatever is loading and returns to home.
        binding.webview.loadUrl(homeUrl)
    }

    fun showLoading(url: String) {
        binding.statusText.visibility = View.GONE
        binding.webviewProgress.visibility = View.VISIBLE
        // The url is only logged; the view change is swapping the status text for the progress
        // bar.
        DLOG.i("loading $url")
    }

    fun resetConsoleMessageLogger() {
        consoleMessages.setLength(0)
    }

    fun showError(title: String, message: String?) {
        binding.webviewProgress.visibility = View.GONE
        // Empty title shows the message alone; otherwise title and message on two lines, and a
        // null message there appears as "null".
        binding.statusText.text = if (title.isEmpty()) message else "$title\n$message"
        binding.statusText.visibility = View.VISIBLE
    }

    // An app link (line, messenger, telegram or any other scheme) goes to the app that takes it
    fun openExternalUrl(url: String) {
        // Recorded before the attempt, so it stays set even when no app takes the link and the
        // error shows.
        loadingExternalUrl = url
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            showError(getString(R.string.error_connection), url)
        }
    }

    fun simpleOpenExternalUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back walks WebView history first; the activity's default back runs only when none is
        // left.
        if (binding.webview.canGoBack()) binding.webview.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // Stops the monitor before the activity is torn down.
        healthyMonitor.stop()
        super.onDestroy()
    }

    companion object {
        /**
         * Tap limits: under 10 units of movement on each axis and under 500 ms from press to
         * release.
         */
        private const val TAP_SLOP = 10f
        private const val TAP_MILLIS = 500L
        /**
         * Keys are nullable so a menu entry's type can be looked up directly; the map both titles
         * the menu and decides which types appear.
         */
        private val menuTitles = mapOf<String?, Int>(
            FunctionMenuData.Type.OPEN_BROWSER to R.string.menu_openbrowser,
            FunctionMenuData.Type.CHOOSE_LINE to R.string.menu_chooseline,
            FunctionMenuData.Type.CACHE to R.string.menu_cache,
            FunctionMenuData.Type.LOGS to R.string.menu_logs,
            FunctionMenuData.Type.HOME to R.string.menu_home
        )
    }
}
