/*
 * Drives the app under Robolectric. Each test builds MainActivity, StoreActivity or
 * KeepAliveService through controllers and fakes Wi-Fi, connectivity and downloads through their
 * shadows. It then checks views, toasts, dialogs, Prefs, LicenseManager and LogStore. Work posted
 * to the main looper runs only when the test idles it, and waitUntil polls for results that finish
 * on other threads, such as network fetches. LogStore is a process-wide object, so the tests read
 * only its newest entries, through last or takeLast.
 */
package com.fenvevia.hotspotkeeper

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.net.URL
import java.time.Duration
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo

/** Each job from the main screen as a user does it, then the rules those jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class HotspotKeeperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val wifiManager = app.getSystemService(WifiManager::class.java)
    /**
     * Shadow used to plant scan results, the connection info and the on/off state that the code
     * under test reads.
     */
    private val wifi = shadowOf(wifiManager)
    /**
     * idle runs tasks that are due, and idleFor moves the clock forward so delayed retries and
     * polls fire.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    @Before
    fun touchScreenAndPermissions() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true) // a user taps the screen
        // Grants location, nearby-Wi-Fi and notification permissions before every test, so each
        // test starts with them held.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.POST_NOTIFICATIONS,
        )
    }

    // ---- jobs ----

    @Test
    fun picksHotspotFromScan() {
        saveNetwork("Home")
        // Strengths are -40, -70 and -50. The expected order puts saved Home first even though it
        // is weakest, then Cafe (-40) ahead of iPhone 15 (-50) by strength.
        scanFinds("Cafe" to -40, "Home" to -70, "iPhone 15" to -50)
        val a = launch()
        assertEquals(listOf("Home", "Cafe", "iPhone 15"), rowSsids(a))
        assertEquals("Home", a.text(R.id.etSsid)) // the saved network is picked by itself
        assertTrue(row(a, 0).findViewById<RadioButton>(R.id.rbPick).isChecked)
        // Home is already saved, so the password field stays hidden.
        assertEquals(View.GONE, a.view<View>(R.id.tilPwd).visibility)

        // Moving to the Nearby tab first shows that picking a row brings the control page back,
        // which controlPage.isShown checks below.
        a.view<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.tabNearby
        row(a, 1).performClick()
        assertEquals("Cafe", a.text(R.id.etSsid))
        assertTrue(row(a, 1).findViewById<RadioButton>(R.id.rbPick).isChecked)
        assertTrue(a.view<View>(R.id.controlPage).isShown)
        assertEquals(View.VISIBLE, a.view<View>(R.id.tilPwd).visibility) // not saved: needs a password
        // For an unsaved pick, focus moves to the password field so it can be typed at once.
        assertTrue(a.view<View>(R.id.etPwd).isFocused)
    }

    @Test
    fun typesSsidByHandAndTogglesBack() {
        saveNetwork("Home")
        scanFinds("Home" to -50)
        val a = launch()
        // Manual mode clears the SSID field, shows the manual area and the password field, and
        // unchecks the scanned row.
        a.click(R.id.btnManual)
        assertEquals("", a.text(R.id.etSsid))
        assertEquals(View.VISIBLE, a.view<View>(R.id.llManual).visibility)
        assertEquals(View.VISIBLE, a.view<View>(R.id.tilPwd).visibility)
        assertFalse(row(a, 0).findViewById<RadioButton>(R.id.rbPick).isChecked)
        a.view<EditText>(R.id.etSsid).setText("MyCar")
        assertEquals("启动保活", a.text(R.id.btnStart))

        // Toggling back restores the earlier Home pick and hides the manual area again.
        a.click(R.id.tvManualToggle)
        assertEquals("Home", a.text(R.id.etSsid))
        assertEquals(View.GONE, a.view<View>(R.id.llManual).visibility)
        assertTrue(row(a, 0).findViewById<RadioButton>(R.id.rbPick).isChecked)
    }

    @Test
    fun startsKeepAliveOnlyForValidInput() {
        val a = launch()
        a.click(R.id.btnManual)
        // An empty SSID is reported as an error on the field rather than as a toast.
        a.click(R.id.btnStart)
        assertEquals("请输入热点名称", a.view<EditText>(R.id.etSsid).error)
        enter(a, "车".repeat(11), "") // 33 UTF-8 bytes
        assertEquals("热点名称最多 32 字节，密码需为 8 至 63 位", ShadowToast.getTextOfLatestToast())
        // A 7-character password is one short of the 8 minimum and gets the same toast as the
        // overlong SSID.
        enter(a, "Car", "1234567")
        assertEquals("热点名称最多 32 字节，密码需为 8 至 63 位", ShadowToast.getTextOfLatestToast())
        // Neither rejected attempt saved the enabled flag or asked for the service.
        assertFalse(Prefs.enabled(a))
        assertNull(shadowOf(app).peekNextStartedService())

        // Smallest valid input: a 3-byte SSID and an 8-character password.
        enter(a, "Car", "12345678")
        assertTrue(Prefs.enabled(a))
        assertEquals("Car" to "12345678", Prefs.ssid(a) to Prefs.password(a))
        // Robolectric records startService calls without running them, so runStartedService runs
        // the requested start the way the system would.
        val notification = shadowOf(runStartedService().get()).lastForegroundNotification
        assertEquals(app.getString(R.string.notif_title), shadowOf(notification).contentTitle)
        // The status reads as the state, a newline, then the target SSID.
        assertEquals("等待连接\nCar", a.text(R.id.tvStatus))
        assertTrue(a.view<View>(R.id.btnStop).isEnabled)
        val log = LogStore.snapshot()
        // takeLast(4).first() is the fourth-newest entry and takeLast(3).first() the third-newest.
        // So the start message comes directly before the keeper's registration message.
        assertTrue(log.takeLast(4).first().endsWith("已启动，目标热点：Car"))
        assertTrue(log.takeLast(3).first().endsWith("已注册建议网络：Car（系统将自动重连）")) // from WifiKeeper
        // The log view shows the three newest entries, newest on top.
        assertEquals(log.takeLast(3).asReversed().joinToString("\n"), a.text(R.id.tvLog))
    }

    @Test
    fun stopsKeepAlive() {
        val a = launch()
        a.click(R.id.btnManual)
        enter(a, "Car", "12345678")
        val service = runStartedService()
        // Stop clears enabled and asks the system to stop KeepAliveService. The test then destroys
        // the service itself, as the system would.
        a.click(R.id.btnStop)
        assertFalse(Prefs.enabled(a))
        assertEquals(KeepAliveService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        assertTrue(connectivityCallbacks().isEmpty()) // the keeper no longer watches the network
        // The status goes back to waiting with the SSID kept, and the stop button is disabled.
        assertEquals("待启动\nCar", a.text(R.id.tvStatus))
        assertFalse(a.view<View>(R.id.btnStop).isEnabled)
        assertTrue(LogStore.snapshot().last().endsWith("已停止保活"))
    }

    @Test
    fun logDialogShowsEveryEntryNewestFirst() {
        val a = launch()
        // Added after launch, so it is the newest entry and must be the dialog's first line.
        LogStore.add(a, "newest entry")
        a.click(R.id.tvLog)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals(LogStore.snapshot().asReversed().joinToString("\n"), message)
        assertTrue(message.startsWith(LogStore.snapshot().last()))
        // First run was only just recorded, so the trial left is 7 days minus a few milliseconds,
        // which rounds up to 7.
        assertTrue(message.contains("试用中：剩余 7 天"))
    }

    @Test
    fun autoStartBringsServiceUpAfterBoot() {
        val a = launch()
        // Auto-start is switched on before keep-alive is enabled; both are saved in Prefs.
        a.view<View>(R.id.swAutoStart).performClick()
        assertTrue(Prefs.autoStart(a))
        a.click(R.id.btnManual)
        enter(a, "Car", "12345678")
        // Clears the start recorded by enter, so the next recorded start must come from the boot
        // broadcast.
        shadowOf(app).clearStartedServices()

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // The broadcast is delivered on the main looper, so the looper is idled before the check.
        looper.idle()
        assertEquals(KeepAliveService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(LogStore.snapshot().last().endsWith("开机自启：已拉起保活服务"))

        // With auto-start off, the same boot broadcast starts nothing, even though keep-alive is
        // still enabled.
        a.view<View>(R.id.swAutoStart).performClick()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        looper.idle()
        assertNull(shadowOf(app).peekNextStartedService())
    }

    @Test
    fun storeTabOpensStoreAndComesBack() {
        val a = launch()
        // Banner data arrives asynchronously, so the test polls until the flipper has children.
        waitUntil { a.view<ViewGroup>(R.id.bannerFlipper).childCount > 0 }
        assertEquals(View.VISIBLE, a.view<View>(R.id.bannerCard).visibility)
        val flipper = a.view<ViewGroup>(R.id.bannerFlipper)
        assertEquals(1, flipper.childCount) // only the flagged app is a banner
        // The expected banner text puts the tag in brackets before the description; the same app
        // fills row 0 of the store below.
        assertEquals("[音乐] 离线歌单，方向盘按键切歌", flipper.getChildAt(0).findViewById<TextView>(R.id.tvBannerDesc).text)

        val nav = a.view<BottomNavigationView>(R.id.bottomNav)
        nav.selectedItemId = R.id.tabStore
        // Choosing the store tab launches StoreActivity for a result and leaves the selected tab
        // on control.
        assertEquals(R.id.tabControl, nav.selectedItemId)
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(StoreActivity::class.java.name, started.intent.component!!.className)
        // Started activities are only recorded, so the store is built by hand from the recorded
        // intent.
        val store = Robolectric.buildActivity(StoreActivity::class.java, started.intent).setup().get()
        val apps = store.view<LinearLayout>(R.id.llApps)
        waitUntil { apps.childCount == 3 }
        // The expected row text joins tag, version, size and description with " · ".
        assertEquals("音乐 · v2.1.0 · 1 KB · 离线歌单，方向盘按键切歌", apps.getChildAt(0).findViewById<TextView>(R.id.tvDesc).text)
        apps.getChildAt(1).performClick() // no detail: no dialog
        assertNull(ShadowDialog.getLatestDialog())
        apps.getChildAt(0).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // Choosing Nearby inside the store finishes it with RESULT_OK. Feeding that result back
        // makes MainActivity show the nearby page instead of the control page.
        store.view<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.tabNearby
        assertTrue(store.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(store).resultCode)
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(store).resultIntent)
        assertTrue(a.view<View>(R.id.nearbyPage).isShown)
        assertFalse(a.view<View>(R.id.controlPage).isShown)
    }

    @Test
    fun bannerImageShowsAgainAfterRotate() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Looks the image up through controller.get() on every call, because recreate replaces the
        // activity instance.
        fun image() = controller.get().view<ViewGroup>(R.id.bannerFlipper).getChildAt(0)?.findViewById<View>(R.id.ivBannerImg)
        waitUntil { image()?.visibility == View.VISIBLE }
        controller.recreate() // the picture is cached now
        waitUntil { image()?.visibility == View.VISIBLE }
    }

    @Test
    fun storeDownloadsAnAppAndInstallsIt() {
        // Allowing package installs lets the flow continue as far as the install intent.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val store = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        val apps = store.view<LinearLayout>(R.id.llApps)
        waitUntil { apps.childCount == 3 }
        // The third row's button queues a download, and its label changes to 下载中.
        apps.getChildAt(2).findViewById<Button>(R.id.btnGet).performClick()
        assertEquals("下载中", apps.getChildAt(2).findViewById<Button>(R.id.btnGet).text)

        // The host's part: DownloadManager fetches the file and reports it done.
        val dm = store.getSystemService(DownloadManager::class.java)
        val id = 0L // the first download that this test queues
        val request = shadowOf(dm).getRequest(id)
        val shadowRequest = Shadow.extract<ShadowDownloadManager.ShadowRequest>(request)
        // The destination is the path the store chose, so file.name below checks the name it gave
        // the APK.
        val file = File(shadowRequest.destination.path!!)
        // Fetches the requested URI for real and writes the bytes where the store asked.
        file.writeBytes(URL(shadowRequest.uri.toString()).readBytes())
        shadowRequest.status = DownloadManager.STATUS_SUCCESSFUL
        // The completion broadcast names download 0, the same id whose request was read above.
        store.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        looper.idle()

        val install = shadowOf(store).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The install intent uses a content URI from the app's FileProvider authority, not a raw
        // file path.
        assertEquals("com.fenvevia.hotspotkeeper.fileprovider", install.data!!.authority)
        assertEquals("tire.apk", file.name)
        // Once the file is in place, the row's label becomes 安装.
        assertEquals("安装", apps.getChildAt(2).findViewById<Button>(R.id.btnGet).text)
    }

    @Test
    fun purchaseDialogRefusesWrongCodeAndPollsUnpaidOrder() {
        val a = launch()
        a.click(R.id.btnBuy)
        val dialog = ShadowDialog.getLatestDialog()
        // The existing-code path: a 32-character hex code is refused with an error on the field,
        // and the input dialog stays open.
        dialog.button("输入已有激活码").performClick()
        val input = ShadowAlertDialog.getLatestAlertDialog()
        val field = input.findViewById<ViewGroup>(android.R.id.content).find(EditText::class.java)!!
        field.setText("0123456789abcdef0123456789abcdef")
        input.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("激活码与本机不匹配", field.error)
        assertTrue(input.isShowing)
        assertFalse(LicenseManager.isActivated(a))
        input.dismiss()

        dialog.button("支付宝").performClick()
        val qr = dialog.findViewById<ViewGroup>(android.R.id.content).find(ImageView::class.java)!!
        // The QR image appears asynchronously once the order is created, so the test polls for it.
        waitUntil { qr.visibility == View.VISIBLE }
        val hint = dialog.findViewById<ViewGroup>(android.R.id.content).find(TextView::class.java) { it.text.startsWith("订单 ") }!!
        // The order id is read from the hint's first line, after the "订单 " prefix.
        val oid = hint.text.lines()[0].removePrefix("订单 ")
        assertTrue(hint.text.endsWith("请使用支付宝 扫码，支付后自动解锁"))

        runMainLooperFor(1000) // status queries answer unpaid, so polling goes on
        // Moves the paused clock three seconds between the two real-time waits; afterwards the
        // hint still starts with the order id.
        looper.idleFor(Duration.ofSeconds(3))
        runMainLooperFor(1000)
        assertTrue(hint.text.startsWith("订单 $oid"))
        // Jumping ten minutes, then stepping three seconds at a time, lets polling reach its limit
        // and show the timeout message that names the order.
        looper.idleFor(Duration.ofMinutes(10))
        waitUntil { looper.idleFor(Duration.ofSeconds(3)); hint.text.startsWith("查询超时") }
        assertEquals("查询超时，已付款请凭订单 $oid 联系卖家，避免重复支付", hint.text)
        // A timed-out order leaves the app unactivated.
        assertFalse(LicenseManager.isActivated(a))
    }

    @Test
    fun endedTrialRefusesStartAndPromptsPurchase() {
        // endTrial back-dates first run by eight days, past the seven-day trial, so canRun is
        // false at launch.
        endTrial()
        val a = launch()
        // With the trial over, the purchase dialog is shown at launch and the buy button reads 激活.
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        assertNotNull(prompt.button("支付宝"))
        assertEquals("激活", a.text(R.id.btnBuy))
        prompt.dismiss()

        a.click(R.id.btnManual)
        enter(a, "Car", "12345678")
        // Valid input is still refused: a toast plus the purchase dialog again, with nothing saved
        // and no service started.
        assertEquals("试用已结束，请先激活", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(Prefs.enabled(a))
        assertNull(shadowOf(app).peekNextStartedService())
    }

    @Test
    fun usageReportReachesServerOnce() {
        // nanoTime makes the model name unique, so only this run's reports are counted on the
        // usage server.
        val model = "usage-test-${System.nanoTime()}"
        ShadowBuild.setModel(model)
        launch()
        // Waits until the first launch records that its report was sent.
        waitUntil { app.getSharedPreferences("usage_report", 0).getBoolean("reported", false) }
        launch()
        // The second launch gets half a second; the server must still list exactly one report with
        // this model.
        runMainLooperFor(500)
        val reports = JSONArray(URL("${Servers.usage}/install.php").readText())
        assertEquals(1, (0 until reports.length()).count { reports.getJSONObject(it).optString("model") == model })
    }

    // ---- rules ----

    @Test
    fun autoPickPrefersConnectedThenSavedIphoneThenSavedThenIphone() {
        val scanner = HotspotScanner(app)
        // Candidates differ only in the saved and iphone flags; every other field is the same for
        // all of them.
        fun c(ssid: String, saved: Boolean, iphone: Boolean) = HotspotCandidate(ssid, -50, 3, saved, iphone)
        val plain = c("Plain", false, false)
        val saved = c("Saved", true, false)
        val phone = c("iPhone", false, true)
        val both = c("My iPhone", true, true)
        // A network that is neither saved nor an iPhone is never picked.
        assertNull(scanner.autoPick(listOf(plain)))
        assertEquals(phone, scanner.autoPick(listOf(plain, phone)))
        assertEquals(saved, scanner.autoPick(listOf(phone, saved)))
        assertEquals(both, scanner.autoPick(listOf(phone, saved, both)))
        connectTo("Plain") // connected, but neither saved nor an iPhone
        // Connected Plain is ignored because it is neither saved nor an iPhone, so the saved
        // iPhone wins.
        assertEquals(both, scanner.autoPick(listOf(plain, saved, both)))
        connectTo("Saved")
        // A connected saved network beats the saved iPhone, wherever it sits in the list.
        assertEquals(saved, scanner.autoPick(listOf(plain, both, saved)))
    }

    @Test
    fun scanResultsDropBlankNamesAndSortSavedThenStrongest() {
        saveNetwork("Saved")
        // The blank SSID at -30 is dropped despite being strongest. Saved at -90 still comes
        // first, then Strong (-40) ahead of Weak (-85).
        scanFinds("" to -30, "Weak" to -85, "Strong" to -40, "Saved" to -90)
        val results = HotspotScanner(app).readResults()
        assertEquals(listOf("Saved", "Strong", "Weak"), results.map { it.ssid })
        assertEquals(listOf(true, false, false), results.map { it.saved })
        // With Wi-Fi off the scanner returns nothing, even though the scan results are still set.
        wifiManager.isWifiEnabled = false
        assertTrue(HotspotScanner(app).readResults().isEmpty())
    }

    @Test
    fun ssidAndPasswordLimitsAtTheirEdges() {
        scanFinds("Cafe" to -40)
        val a = launch()
        row(a, 0).performClick()
        a.click(R.id.btnStart) // an unsaved scanned network with no password
        assertEquals("该热点未在车机保存过，请输入一次密码", ShadowToast.getTextOfLatestToast())
        assertFalse(Prefs.enabled(a))
        a.click(R.id.btnManual)
        // 64 characters is one more than the 63 maximum, so keep-alive stays off.
        enter(a, "Car", "p".repeat(64))
        assertFalse(Prefs.enabled(a))
        a.click(R.id.btnManual)
        // Ten 车 at 3 bytes each plus "ab" is exactly 32 bytes, and 63 characters is the top of the
        // password range.
        enter(a, "车".repeat(10) + "ab", "p".repeat(63)) // 32 bytes
        assertTrue(Prefs.enabled(a))
        a.click(R.id.btnManual)
        enter(a, "Open", "") // an open network needs no password
        // The open network is saved with no password.
        assertEquals("Open", Prefs.ssid(a))
    }

    @Test
    fun retryBacksOffToSixtyFourSecondsAndResetsOnReconnect() {
        Prefs.setEnabled(app, true)
        val logs = mutableListOf<String>()
        // The assertions expect each retry message to be the SSID followed by the next delay in
        // seconds, starting with Car1.
        val keeper = WifiKeeper(app) { logs += it }.also { it.start("Car", "12345678") }
        assertEquals("Car1", logs.last())
        // Each idle of n seconds fires the queued retry, and the next delay doubles up to a cap.
        // After 32 comes 64, and after 64 it stays 64, since minOf(128, 64) is 64.
        for (seconds in listOf(1L, 2, 4, 8, 16, 32, 64)) {
            looper.idleFor(Duration.ofSeconds(seconds))
            assertEquals("Car${minOf(seconds * 2, 64)}", logs.last())
        }
        connectTo("Car")
        // Reaching a network on the target SSID resets the backoff; the message is the bare SSID.
        connectivityCallbacks().forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        assertEquals("Car", logs.last())
        connectTo("Other")
        // A network on another SSID starts the retries again from 1 second.
        connectivityCallbacks().forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        assertEquals("Car1", logs.last())
        keeper.stop() // stopped while a retry is queued, then started again: retries go on
        keeper.start("Car", "12345678")
        assertEquals("Car2", logs.last())
        // With enabled cleared, 70 seconds (more than the largest 64-second delay) add no
        // messages.
        Prefs.setEnabled(app, false)
        val count = logs.size
        looper.idleFor(Duration.ofSeconds(70))
        assertEquals(count, logs.size)
    }

    @Test
    fun serviceRestartsKeeperOnlyForNewTargetAndRefusesAfterTrial() {
        // Sets the target and first run directly, so the service runs on its own inside the trial
        // without MainActivity.
        Prefs.setSsid(app, "Car"); Prefs.setPassword(app, "12345678"); Prefs.setEnabled(app, true)
        LicenseManager.ensureFirstRun(app)
        val controller = Robolectric.buildService(KeepAliveService::class.java).create()
        controller.startCommand(0, 1)
        val log = LogStore.snapshot()
        assertTrue(log.takeLast(3).first().endsWith("已注册建议网络：Car（系统将自动重连）"))
        controller.startCommand(0, 2) // same target: the running keeper stays
        assertEquals(log, LogStore.snapshot())
        // A new SSID makes matches fail, so the next start stops the old keeper and registers Bus.
        Prefs.setSsid(app, "Bus")
        controller.startCommand(0, 3)
        assertTrue(LogStore.snapshot().takeLast(3).first().endsWith("已注册建议网络：Bus（系统将自动重连）"))

        endTrial()
        // On the same service instance, the license check comes first; the service stops itself
        // and logs the refusal as its last entry.
        controller.startCommand(0, 4)
        assertTrue(LogStore.snapshot().last().endsWith("试用已结束，保活未启动"))
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }

    @Test
    fun wifiReceiverRestartsServiceOnlyWhileEnabled() {
        val wifiOn = Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
            .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED)
        @Suppress("DEPRECATION")
        val lost = Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(
            WifiManager.EXTRA_NETWORK_INFO,
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED),
        )
        // Wi-Fi coming on starts nothing while keep-alive is disabled.
        WifiStateReceiver().onReceive(app, wifiOn)
        assertNull(shadowOf(app).peekNextStartedService())
        Prefs.setEnabled(app, true)
        WifiStateReceiver().onReceive(app, wifiOn)
        // nextStartedService removes the record, so the peek that follows sees only newer starts.
        assertNotNull(shadowOf(app).nextStartedService)
        // Wi-Fi being turned off starts nothing, even while enabled.
        WifiStateReceiver().onReceive(app, Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED))
        assertNull(shadowOf(app).peekNextStartedService())
        // A lost Wi-Fi connection brings the service back up.
        WifiStateReceiver().onReceive(app, lost)
        assertNotNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun trialCountsSevenDaysFromFirstStartAndNoCodeActivates() {
        val day = 24 * 60 * 60 * 1000L
        val license = app.getSharedPreferences("license", 0)
        LicenseManager.ensureFirstRun(app)
        assertEquals(7L, LicenseManager.trialRemainingDays(app))
        // Back-dating by 6 days and 1 second leaves 1 day minus 1 second, which rounds up to 1.
        license.edit().putLong("first_run", System.currentTimeMillis() - 6 * day - 1000).commit()
        LicenseManager.ensureFirstRun(app) // a later start keeps the first one
        assertEquals(1L, LicenseManager.trialRemainingDays(app)) // part of a day counts as a day
        assertTrue(LicenseManager.canRun(app))
        // Exactly 7 days used leaves 0 days, so without activation canRun is false.
        license.edit().putLong("first_run", System.currentTimeMillis() - 7 * day).commit()
        assertEquals(0L, LicenseManager.trialRemainingDays(app))
        assertFalse(LicenseManager.canRun(app))
        // Even the device id itself, given as a code, does not activate.
        assertFalse(LicenseManager.activate(app, LicenseManager.deviceId(app)))

        license.edit().clear().commit()
        RuntimeEnvironment.setQualifiers("w480dp")
        // After clearing the license data and switching to a 480dp-wide configuration, the buy
        // button shows the trial label with 7 days left.
        assertEquals("试用中 · 剩余 7 天", launch().text(R.id.btnBuy))
    }

    @Test
    fun marketParsingSkipsIncompleteEntriesAndReadsBannerFlag() {
        // parse is private, so the test calls it through reflection on the AppMarket object.
        val parse = AppMarket::class.java.getDeclaredMethod("parse", String::class.java).apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val apps = parse.invoke(AppMarket, """{"apps":[{"name":" A ","url":" http://h/a.apk ","banner":"1"},
            {"name":"","url":"http://h/b.apk"},{"name":"C"},7,{"name":"D","url":"http://h/d.apk?v=2","banner":"true"}]}""") as List<MarketApp>
        assertEquals(listOf("A", "D"), apps.map { it.name })
        assertEquals(listOf(true, false), apps.map { it.banner })
        // filename drops the ?v=2 query before taking the last path segment.
        assertEquals(listOf("a.apk", "d.apk"), apps.map { it.filename })
        assertTrue((parse.invoke(AppMarket, "{}") as List<*>).isEmpty())
        assertEquals(3, AppMarket.fetch().size) // from the stand-in market
    }

    @Test
    fun storeKeepsApkFilesInsideItsFolder() {
        val store = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        val apkFile = StoreActivity::class.java.getDeclaredMethod("apkFile", String::class.java).apply { isAccessible = true }
        val dir = File(store.getExternalFilesDir(null), "apks").canonicalFile
        // Names resolve inside the canonical apks folder. sub/../y.apk normalizes to a file still
        // inside it, while ../x.apk and .. would leave the folder and give null.
        assertEquals(File(dir, "x.apk"), apkFile.invoke(store, "x.apk"))
        assertEquals(File(dir, "y.apk"), apkFile.invoke(store, "sub/../y.apk"))
        assertNull(apkFile.invoke(store, "../x.apk"))
        assertNull(apkFile.invoke(store, ".."))
    }

    // ---- helpers ----

    private fun launch(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { looper.idle() }

    /**
     * Each result gets a BSSID ending in its index, WPA2-PSK security and 2412 MHz. The index is a
     * single digit, so ten entries at most keep the BSSID well formed.
     */
    private fun scanFinds(vararg found: Pair<String, Int>) = wifi.setScanResults(
        found.mapIndexed { i, (ssid, level) -> ShadowScanResult.newInstance(ssid, "02:00:00:00:00:0$i", "[WPA2-PSK]", level, 2412) },
    )

    @Suppress("DEPRECATION")
    private fun saveNetwork(ssid: String) {
        // WifiConfiguration.SSID holds the name wrapped in double quotes, as the platform stores
        // it.
        wifiManager.addNetwork(WifiConfiguration().apply { SSID = "\"$ssid\"" })
    }

    /**
     * Only the SSID is set on the fake connection info.
     */
    private fun connectTo(ssid: String) =
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid) })

    private fun connectivityCallbacks() =
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.toList()

    private fun endTrial() {
        // Eight days back is past the seven-day trial. commit writes synchronously, so the next
        // read sees the new value.
        app.getSharedPreferences("license", 0).edit()
            .putLong("first_run", System.currentTimeMillis() - 8 * 24 * 60 * 60 * 1000L).commit()
    }

    /** Types into the SSID and password fields, as a user does, and presses start. */
    private fun enter(a: Activity, ssid: String, pwd: String) {
        a.view<EditText>(R.id.etSsid).setText(ssid)
        a.view<EditText>(R.id.etPwd).setText(pwd)
        a.click(R.id.btnStart)
    }

    /** Runs the service that the app asked to start, as the system does. */
    private fun runStartedService(): ServiceController<KeepAliveService> {
        // Takes and removes the next recorded start and checks that it targets KeepAliveService.
        val intent = shadowOf(app).nextStartedService
        assertEquals(KeepAliveService::class.java.name, intent.component!!.className)
        // Runs onCreate and onStartCommand with the recorded intent, then idles the looper so any
        // work they posted also runs.
        return Robolectric.buildService(KeepAliveService::class.java, intent).create().startCommand(0, 1)
            .also { looper.idle() }
    }

    private fun rowSsids(a: Activity): List<String> = (0 until a.view<ViewGroup>(R.id.llCandidates).childCount)
        .map { row(a, it).findViewById<TextView>(R.id.tvSsid).text.toString() }

    private fun row(a: Activity, i: Int): View = a.view<ViewGroup>(R.id.llCandidates).getChildAt(i)

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)
    private fun Activity.text(id: Int) = view<TextView>(id).text.toString()
    /**
     * performClick returns false when the view has no click listener, and check then fails the
     * test.
     */
    private fun Activity.click(id: Int) = check(view<View>(id).performClick())

    private fun android.app.Dialog.button(text: String): View =
        findViewById<ViewGroup>(android.R.id.content).find(TextView::class.java) { it.text.toString() == text }!!

    /**
     * Depth-first search that returns the first view of the given type passing match, checking the
     * view itself before its children.
     */
    private fun <T : View> View.find(type: Class<T>, match: (T) -> Boolean = { true }): T? {
        if (type.isInstance(this) && match(type.cast(this))) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type, match)?.let { return it }
        return null
    }

    private fun waitUntil(condition: () -> Boolean) {
        // Polls for up to ten seconds of real time, idling the main looper each round so callbacks
        // posted from background work are delivered.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            looper.idle()
            Thread.sleep(20)
        }
    }
}
