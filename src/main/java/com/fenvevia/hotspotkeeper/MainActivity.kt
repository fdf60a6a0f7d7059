/*
 * Drives a screen where the user picks a Wi‑Fi hotspot, either from a scan or typed by hand, and
 * starts or stops KeepAliveService for it. Scan results come from the system broadcast or from a
 * 3-second fallback timer, and both paths end in onScanDone, which sets `selected` and rebuilds
 * the candidate rows. updateConfigUi and updateTargetUi then derive button labels, hints and
 * password visibility from `selected`, `manualMode` and the SSID field text. Target SSID, password
 * and the enabled flag live in Prefs, and refreshStatus reads them back with license state to
 * paint the status area. The log listener and scan receiver set up in onCreate are released in
 * onDestroy.
 */
package com.fenvevia.hotspotkeeper

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.fenvevia.hotspotkeeper.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var scanner: HotspotScanner
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Incremented for every scan request, so a fallback timer left over from an earlier scan can
     * see it is stale and do nothing.
     */
    private var scanId = 0
    /**
     * True from doScan until the broadcast or the timeout handles the results; whichever comes
     * first clears it, so each scan is processed once.
     */
    private var scanPending = false
    /**
     * Last scan result; rows are rebuilt from it, and leaving manual mode looks up SSIDs in it.
     */
    private var candidates: List<HotspotCandidate> = emptyList()
    private var selected: HotspotCandidate? = null
    /**
     * When true the SSID is typed by hand, no candidate row is checked and the password field is
     * always shown.
     */
    private var manualMode = false
    /**
     * SSID field text captured on entering manual mode, restored by the manual toggle.
     */
    private var previousSsid = ""

    /**
     * Not saved in the instance state, so the automatic purchase prompt can appear again after the
     * activity is recreated.
     */
    private var purchasePrompted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupNavigation(
            savedInstanceState?.getInt(STATE_TAB) ?: R.id.tabControl,
        )
        manualMode = savedInstanceState?.getBoolean(STATE_MANUAL) ?: false
        previousSsid = savedInstanceState?.getString(STATE_PREVIOUS_SSID).orEmpty()

        // Must be assigned before the receiver is registered, because onReceive calls
        // scanner.readResults on this lateinit field.
        scanner = HotspotScanner(this)
        UsageReporter.reportOnce(this)
        LicenseManager.ensureFirstRun(this)

        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver, while system
        // scan-result broadcasts still arrive.
        ContextCompat.registerReceiver(
            this,
            scanReceiver,
            IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // These fields are filled before the watcher is attached, so restoring them does not run
        // the watcher's logic.
        binding.etSsid.setText(Prefs.ssid(this))
        binding.etPwd.setText(Prefs.password(this))
        binding.etSsid.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only focused edits while the manual panel is visible switch to manual mode;
                // programmatic setText on an unfocused field leaves the mode alone.
                if (binding.etSsid.hasFocus() && binding.llManual.isVisible) {
                    manualMode = true
                }
                // The password follows the SSID. With stored "Home"/"pw12345678", typing "Hom"
                // clears the password and completing "Home" refills it, so a password never stays
                // attached to a different network.
                binding.etPwd.setText(
                    if (s.toString() == Prefs.ssid(this@MainActivity)) Prefs.password(this@MainActivity)
                    else "",
                )
                updateTargetUi()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.swAutoStart.isChecked = Prefs.autoStart(this)
        binding.swAutoStart.setOnCheckedChangeListener { _, checked -> Prefs.setAutoStart(this, checked) }

        binding.tvLog.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("最近运行日志")
                .setMessage(LogStore.snapshot().asReversed().joinToString("\n"))
                .setPositiveButton("关闭", null)
                .show()
        }

        binding.btnStart.setOnClickListener {
            // With a blank SSID outside manual mode the start button acts as a chooser and jumps
            // to the nearby tab.
            if (binding.etSsid.text.isNullOrBlank() && !manualMode) {
                binding.bottomNav.selectedItemId = R.id.tabNearby
            } else {
                startKeepAlive()
            }
        }
        binding.btnStop.setOnClickListener { stopKeepAlive() }
        binding.btnScan.setOnClickListener { doScan() }
        binding.btnManual.setOnClickListener {
            // Only the first press captures previousSsid, so pressing again while already manual
            // does not overwrite it with the empty field.
            if (!manualMode) {
                previousSsid = binding.etSsid.text.toString()
                manualMode = true
                binding.etSsid.text?.clear()
                updateConfigUi()
                renderCandidates()
            }
            binding.bottomNav.selectedItemId = R.id.tabControl
            binding.etSsid.requestFocus()
        }
        binding.tvManualToggle.setOnClickListener {
            binding.etSsid.clearFocus()
            manualMode = false
            // Becomes null if the previous SSID was not in the last scan.
            selected = candidates.firstOrNull { it.ssid == previousSsid }
            // Focus was cleared first, so the watcher fired by this setText does not turn manual
            // mode back on.
            binding.etSsid.setText(previousSsid)
            updateConfigUi()
            renderCandidates()
        }

        LogStore.setListener {
            // View updates run on the main thread whichever thread adds a log entry.
            runOnUiThread {
                refreshActivityLog()
                refreshStatus()
            }
        }
        refreshActivityLog()

        // Runs on every creation, so a recreated activity logs the license message again.
        if (LicenseManager.isActivated(this)) {
            LogStore.add(this, "已激活，感谢支持 ✓")
        } else if (LicenseManager.trialActive(this)) {
            LogStore.add(this, "试用中：剩余 ${LicenseManager.trialRemainingDays(this)} 天，点右上角「试用中」可提前激活")
        } else {
            LogStore.add(this, "试用已结束，进入「热点保活」点「激活」继续使用")
        }

        refreshStatus()
        updateConfigUi()
        requestPermissions()

        // Without permission the scan waits for onRequestPermissionsResult.
        if (hasLocationPermission()) {
            doScan()
        } else {
            binding.tvScanHint.text = "允许定位后可扫描附近热点"
        }

        loadMarket()

        binding.btnStoreBanner.setOnClickListener { openStore() }
        binding.btnBuy.setOnClickListener { openPurchase() }
    }

    private fun setupNavigation(initialTab: Int) {
        // Enabled only while a tab other than control is shown, so back first returns to the
        // control tab and otherwise falls through to the default behaviour.
        val backCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                binding.bottomNav.selectedItemId = R.id.tabControl
            }
        }
        onBackPressedDispatcher.addCallback(this, backCallback)
        binding.bottomNav.setOnItemSelectedListener { item ->
            if (item.itemId == R.id.tabStore) {
                openStore()
                // Returning false opens the store without marking its tab as selected.
                return@setOnItemSelectedListener false
            }
            // Hides the keyboard and drops focus before switching pages, so a focused SSID field
            // cannot keep typing into a hidden page.
            currentFocus?.let { focused ->
                getSystemService(InputMethodManager::class.java)
                    .hideSoftInputFromWindow(focused.windowToken, 0)
                focused.clearFocus()
            }
            binding.controlPage.isVisible = item.itemId == R.id.tabControl
            binding.nearbyPage.isVisible = item.itemId == R.id.tabNearby
            backCallback.isEnabled = item.itemId != R.id.tabControl
            binding.pageScroll.scrollTo(0, 0)
            true
        }
        // Assigning the id fires the listener above, which applies page visibility and the
        // back-callback state for the restored tab.
        binding.bottomNav.selectedItemId = initialTab
        binding.btnChoose.setOnClickListener { binding.bottomNav.selectedItemId = R.id.tabNearby }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // `selected` and `candidates` are not saved; the scan started in onCreate rebuilds them.
        outState.putInt(STATE_TAB, binding.bottomNav.selectedItemId)
        outState.putBoolean(STATE_MANUAL, manualMode)
        outState.putString(STATE_PREVIOUS_SSID, previousSsid)
        super.onSaveInstanceState(outState)
    }

    /**
     * Registered as a field initializer, before the activity starts. A returned "tab" extra
     * chooses the tab to show, defaulting to control; a result with no data leaves the tab
     * unchanged.
     */
    private val storeLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.data?.let { data ->
                binding.bottomNav.selectedItemId = data.getIntExtra("tab", R.id.tabControl)
            }
        }

    private fun loadMarket() {
        // The fetch runs off the main thread. An empty list leaves the banner card hidden, and UI
        // work is skipped if the activity is already finishing or destroyed.
        Thread {
            val apps = AppMarket.fetch()
            if (apps.isEmpty()) return@Thread
            runOnUiThread {
                if (isDestroyed || isFinishing) return@runOnUiThread
                binding.bannerCard.visibility = View.VISIBLE
                binding.bannerFlipper.removeAllViews()
                // Flagged banner entries are preferred, otherwise all entries are used, capped at
                // four. For example, six apps with two flagged give two pages, and six with none
                // flagged give the first four.
                for (app in apps.filter { it.banner }.ifEmpty { apps }.take(4)) {
                    val page = layoutInflater.inflate(R.layout.view_banner, binding.bannerFlipper, false)
                    page.findViewById<TextView>(R.id.tvBannerName).text = app.name
                    page.findViewById<TextView>(R.id.tvBannerDesc).text =
                        if (app.tag.isNotBlank()) "[${app.tag}] ${app.desc}" else app.desc
                    val iv = page.findViewById<ImageView>(R.id.ivBannerImg)
                    Bitmaps.load(app.bannerImg) { bmp ->
                        runOnUiThread {
                            // The image may arrive after the page has been replaced; unattached
                            // views and null bitmaps leave the image hidden.
                            if (bmp != null && iv.isAttachedToWindow) {
                                iv.setImageBitmap(bmp)
                                iv.isVisible = true
                            }
                        }
                    }
                    page.setOnClickListener { openStore() }
                    binding.bannerFlipper.addView(page)
                }
                binding.bannerFlipper.startFlipping()
            }
        }.start()
    }

    private fun openStore() {
        storeLauncher.launch(Intent(this, StoreActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // Connection or license state may have changed while the activity was in the background.
        refreshStatus()
        maybePromptPurchase()
    }

    private fun maybePromptPurchase() {
        // Prompts at most once per instance, and only when the license does not allow running.
        if (purchasePrompted || LicenseManager.canRun(this)) return
        purchasePrompted = true
        openPurchase()
    }

    private fun openPurchase() {
        PurchaseDialog.show(this) {
            refreshStatus()
            LogStore.add(this, "激活成功，感谢支持！")
            Toast.makeText(this, "已激活 ✓", Toast.LENGTH_LONG).show()
        }
    }

    override fun onDestroy() {
        // Cleared before teardown so later log entries no longer reach this activity's views;
        // pending fallback timers are dropped afterwards.
        LogStore.setListener(null)
        super.onDestroy()
        try { unregisterReceiver(scanReceiver) } catch (_: Exception) {}
        handler.removeCallbacksAndMessages(null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 100 matches requestPermissions; a scan already pending is not restarted.
        if (requestCode == 100 && hasLocationPermission() && !scanPending) doScan()
    }

    private fun doScan() {
        if (!hasLocationPermission()) {
            binding.tvScanHint.text = "需要「定位权限」才能扫描热点，请在弹窗中允许"
            requestPermissions()
            return
        }
        // Stays disabled until onScanDone re-enables it.
        binding.btnScan.isEnabled = false
        binding.tvScanHint.text = "正在扫描附近热点…"
        // Example: scan 1 starts at 0 s and scan 2 at 1 s; at 3 s the first timer sees id 1
        // against scanId 2 and does nothing.
        val id = ++scanId
        scanPending = true
        scanner.startScan()
        // Fallback when no broadcast arrives within 3 seconds; it reads whatever results the
        // scanner currently holds.
        handler.postDelayed({
            if (scanPending && id == scanId) {
                scanPending = false
                onScanDone(scanner.readResults())
            }
        }, 3000)
    }

    private val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts for scans this screen did not request, or whose results were already
            // handled, are ignored.
            if (!scanPending) return
            scanPending = false
            onScanDone(scanner.readResults())
        }
    }

    private fun onScanDone(list: List<HotspotCandidate>) {
        binding.btnScan.isEnabled = true
        candidates = list
        // The current selection wins over the field text. If the preferred SSID is non-blank but
        // absent, selection becomes null rather than auto-picked; for example, a field holding
        // "Car" with no "Car" in the list leaves `selected` null.
        val preferred = selected?.ssid ?: binding.etSsid.text.toString()
        selected = list.firstOrNull { it.ssid == preferred }
            ?: if (preferred.isBlank()) scanner.autoPick(list) else null

        binding.tvScanHint.text = when {
            list.isEmpty() && !scanner.isLocationEnabled() -> "请打开车机位置服务后重新扫描"
            list.isEmpty() -> "未发现热点，请确认手机热点已开启"
            else -> "发现 ${list.size} 个热点，点击名称选择"
        }
        renderCandidates()
        updateConfigUi()
    }

    private fun renderCandidates() {
        // All rows are rebuilt on every call, so checked state and highlight always reflect
        // `selected` and `manualMode`.
        binding.llCandidates.removeAllViews()
        if (candidates.isEmpty()) {
            binding.llCandidates.visibility = View.GONE
            return
        }
        binding.llCandidates.visibility = View.VISIBLE
        for (c in candidates) {
            val row = layoutInflater.inflate(R.layout.row_hotspot, binding.llCandidates, false)
            val rb = row.findViewById<RadioButton>(R.id.rbPick)
            rb.isChecked = !manualMode && c.ssid == selected?.ssid
            row.setBackgroundColor(
                if (rb.isChecked) ContextCompat.getColor(this, R.color.tip_bg) else 0,
            )
            row.findViewById<TextView>(R.id.tvSsid).text = c.ssid
            row.findViewById<TextView>(R.id.tvBadgeSaved).visibility =
                if (c.saved) View.VISIBLE else View.GONE
            row.findViewById<TextView>(R.id.tvBadgeIphone).visibility =
                if (c.iphoneLike) View.VISIBLE else View.GONE
            row.findViewById<TextView>(R.id.tvSignal).text =
                if (c.signal >= 3) "信号 强" else if (c.signal >= 2) "信号 中" else "信号 弱"
            row.setOnClickListener {
                manualMode = false
                selected = c
                renderCandidates()
                updateConfigUi()
                binding.bottomNav.selectedItemId = R.id.tabControl
                // A network not saved on the device needs a password, so focus goes there.
                if (!c.saved) binding.etPwd.requestFocus()
            }
            binding.llCandidates.addView(row)
        }
    }

    private fun updateConfigUi() {
        updateTargetUi()
        // Manual mode returns before syncing from `selected`, so the typed text is never
        // overwritten.
        if (manualMode) {
            binding.tvManualToggle.visibility = View.VISIBLE
            binding.llManual.visibility = View.VISIBLE
            binding.tilPwd.visibility = View.VISIBLE
            return
        }
        binding.tvManualToggle.visibility = View.GONE
        val sel = selected
        binding.llManual.visibility = View.GONE
        // Focus is cleared before the setText below, so the watcher does not treat it as manual
        // typing; that setText also resets the password field through the watcher.
        binding.etSsid.clearFocus()
        // 从附近列表选中时同步到输入框
        if (sel != null && binding.etSsid.text.toString() != sel.ssid) {
            binding.etSsid.setText(sel.ssid)
        }
        // Example: stored SSID "Home" with a non-blank password and "Home" selected hides the
        // password field even if the scan row is not marked saved.
        val knownPwd = sel?.ssid == Prefs.ssid(this) && Prefs.password(this).isNotBlank()
        binding.tilPwd.visibility = if (sel == null || sel.saved || knownPwd) View.GONE else View.VISIBLE
    }

    private fun startKeepAlive() {
        // The license check comes first, so nothing is validated or stored when running is not
        // allowed.
        if (!LicenseManager.canRun(this)) {
            Toast.makeText(this, "试用已结束，请先激活", Toast.LENGTH_SHORT).show()
            openPurchase()
            return
        }
        val ssid = binding.etSsid.text?.toString().orEmpty()
        val pwd = binding.etPwd.text?.toString().orEmpty()
        if (ssid.isBlank()) {
            binding.etSsid.requestFocus()
            binding.etSsid.error = "请输入热点名称"
            return
        }
        val sel = selected
        // A scanned network the device has not saved needs a password once; manual entries skip
        // this check.
        if (!manualMode && sel != null && sel.ssid == ssid && !sel.saved && pwd.isBlank()) {
            Toast.makeText(this, "该热点未在车机保存过，请输入一次密码", Toast.LENGTH_SHORT).show()
            return
        }
        // 限制检查放在所有状态改动之前，过不了就不动任何状态
        val ssidBytes = ssid.toByteArray(Charsets.UTF_8).size
        // SSIDs are measured in UTF-8 bytes, so 11 three-byte characters (33 bytes) fail. An empty
        // password passes; otherwise it must be 8 to 63 characters.
        if (ssidBytes > 32 || (pwd.isNotEmpty() && pwd.length !in 8..63)) {
            Toast.makeText(this, "热点名称最多 32 字节，密码需为 8 至 63 位", Toast.LENGTH_LONG).show()
            return
        }
        // Prefs are written before KeepAliveService.start is called.
        Prefs.setSsid(this, ssid)
        Prefs.setPassword(this, pwd)
        Prefs.setEnabled(this, true)
        if (manualMode) {
            binding.etSsid.clearFocus()
            manualMode = false
            // Leaving manual mode re-links the selection to a scanned row with the same SSID, if
            // there is one.
            selected = candidates.firstOrNull { it.ssid == ssid }
            renderCandidates()
        }
        updateConfigUi()
        KeepAliveService.start(this)
        refreshStatus()
        LogStore.add(this, "已启动，目标热点：$ssid")
    }

    private fun stopKeepAlive() {
        Prefs.setEnabled(this, false)
        KeepAliveService.stop(this)
        refreshStatus()
        LogStore.add(this, "已停止保活")
    }

    private fun updateTargetUi() {
        val target = binding.etSsid.text.toString()
        val active = Prefs.enabled(this)
        // Example: running on "A" with "B" in the field labels the button "switch"; with "A" in
        // the field it reads "update config".
        val switching = active && target.isNotBlank() && target != Prefs.ssid(this)
        binding.btnChoose.isVisible = target.isNotBlank() && !manualMode
        binding.btnChoose.text = "更换热点 · $target"
        binding.btnStart.text = when {
            target.isBlank() && !manualMode -> "选择热点"
            switching -> "切换热点"
            active -> "更新配置"
            else -> "启动保活"
        }
        // While keep-alive is enabled, the status text set by refreshStatus is left alone.
        if (!active) binding.tvStatus.text = if (target.isBlank()) "请选择热点" else "待启动\n$target"
        // The hint is not overwritten while a scan is still in progress.
        if (!scanPending && candidates.isNotEmpty()) {
            binding.tvScanHint.text = when {
                switching -> "已选 $target，点击「切换热点」生效"
                target.isNotBlank() -> "已选 $target"
                else -> "发现 ${candidates.size} 个热点，点击名称选择"
            }
        }
    }

    private fun refreshStatus() {
        val target = Prefs.ssid(this)
        // A WifiKeeper with a no-op callback is created only to query the current connection; a
        // blank target counts as not connected.
        val connected = target.isNotBlank() && WifiKeeper(this) { _ -> }.isConnectedTo(target)
        when {
            !Prefs.enabled(this) -> setStatus("保活未启动", R.color.status_stop_dot)
            connected -> setStatus("已连接\n$target", R.color.status_ok_dot)
            else -> setStatus("等待连接\n$target", R.color.status_wait_dot)
        }
    }

    private fun setStatus(text: String, dotRes: Int) {
        // The stop button is enabled only while keep-alive is enabled in Prefs.
        binding.btnStop.isEnabled = Prefs.enabled(this)
        val days = LicenseManager.trialRemainingDays(this)
        binding.btnBuy.isVisible = !LicenseManager.isActivated(this)
        // A remaining count of 0 shows the activate label; screens at least 420 dp wide also show
        // the number of days.
        binding.btnBuy.text =
            if (days == 0L) "激活"
            else if (resources.configuration.screenWidthDp >= 420) "试用中 · 剩余 $days 天"
            else "试用中"
        binding.btnBuy.contentDescription =
            if (days > 0) "试用中，剩余 $days 天，点击激活" else "激活"
        binding.tvStatus.text = text
        // When keep-alive is disabled, updateTargetUi replaces the text just set with the select
        // or pending message.
        updateTargetUi()
        binding.btnStop.alpha = if (binding.btnStop.isEnabled) 1f else 0.45f
        // mutate() keeps the tint from spreading to other views that share the same drawable
        // state.
        binding.statusDot.background.mutate()
            .setTint(ContextCompat.getColor(this, dotRes))
    }

    private fun refreshActivityLog() {
        // Shows the three latest entries, newest first.
        binding.tvLog.text = LogStore.snapshot().takeLast(3).asReversed().joinToString("\n")
    }

    private fun requestPermissions() {
        val list = mutableListOf<String>()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Coarse location is requested together with fine whenever fine location is missing.
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            list.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // The notification and nearby Wi‑Fi permissions are requested only on API 33 and above.
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS")
            != PackageManager.PERMISSION_GRANTED
        ) {
            list.add("android.permission.POST_NOTIFICATIONS")
        }
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.NEARBY_WIFI_DEVICES)
            != PackageManager.PERMISSION_GRANTED
        ) {
            list.add(Manifest.permission.NEARBY_WIFI_DEVICES)
        }
        if (list.isNotEmpty()) {
            // Nothing is requested when every permission is already granted; code 100 is matched
            // in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, list.toTypedArray(), 100)
        }
    }

    private fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    companion object {
        /**
         * Bundle keys used by onSaveInstanceState and onCreate.
         */
        private const val STATE_TAB = "tab"
        private const val STATE_MANUAL = "manual"
        private const val STATE_PREVIOUS_SSID = "previousSsid"
    }
}
