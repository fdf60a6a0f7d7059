package com.fenvevia.hotspotkeeper

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.os.Handler
import android.os.Looper

/**
 * 维持与目标热点的 WiFi 连接：Android 10+ 注册网络建议，断线后按退避间隔重试；
 * Android 9 走兼容模式。
 */
class WifiKeeper(
    private val context: Context,
    private val log: (String) -> Unit
) {
    private val wifiManager =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val connectivity =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val main = Handler(Looper.getMainLooper())

    private var target = ""
    private var key = ""

    // 是否已注册过联网回调
    private var registered = false

    // 断线冷却：避免反复快速重试
    private var retryCount = 0
    private var pending = false

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            if (!registered) return
            if (isConnectedTo(target)) {
                main.removeCallbacks(retry)
                pending = false
                retryCount = 0
                log("$target")
            } else {
                // 连上了别的 WiFi，稍后重试
                scheduleRetry()
            }
        }

        override fun onLost(network: Network) {
            if (!registered) return
            // 仅当真的掉了目标时才重试
            if (!isConnectedTo(target)) {
                scheduleRetry()
            }
        }
    }

    private val retry = Runnable {
        pending = false
        if (Prefs.enabled(context) && !isConnectedTo(target)) {
            // Android 9 及以下每次重试都走兼容模式重连
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                forceConnect(target, key)
            }
            scheduleRetry()
        } else {
            retryCount = 0
        }
    }

    fun matches(ssid: String, password: String): Boolean = target == ssid && key == password

    fun start(ssid: String, password: String) {
        if (ssid.isBlank()) {
            log("未填写热点名称，无法启动")
            return
        }
        target = ssid
        key = password
        if (isConnectedTo(ssid)) log("$ssid")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (password.isNotEmpty()) {
                registerSuggestion(ssid, password)
            } else {
                log("$ssid 已保存在系统时由系统自动重连")
            }
        } else {
            log("Android 9：使用兼容模式（建议网络不可用）")
        }
        watchNetwork()
        if (!isConnectedTo(ssid)) {
            forceConnect(ssid, password)  // 开始就强制连一次
            scheduleRetry()
        }
    }

    fun stop() {
        if (target.isEmpty()) return
        // 停止请求 + 取消注册
        activeRequest?.let { runCatching { connectivity.unregisterNetworkCallback(it) } }
        activeRequest = null
        main.removeCallbacksAndMessages(null)
        pending = false
        if (registered) {
            runCatching { connectivity.unregisterNetworkCallback(networkCallback) }
            registered = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            runCatching {
                if (target.isNotBlank() && key.isNotEmpty())
                    wifiManager.removeNetworkSuggestions(buildSuggestionList(target, key))
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun registerSuggestion(ssid: String, password: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
        runCatching {
            val status = wifiManager.addNetworkSuggestions(buildSuggestionList(ssid, password))
            when (status) {
                WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS ->
                    log("已注册建议网络：$ssid（系统将自动重连）")
                WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE ->
                    log("建议网络已存在：$ssid")
                else -> log("$status")
            }
        }.onFailure { log("${it.message}") }
    }

    private fun buildSuggestionList(ssid: String, password: String): List<WifiNetworkSuggestion> {
        val suggestion = WifiNetworkSuggestion.Builder()
            .setSsid(ssid)
            .apply { if (password.isNotEmpty()) setWpa2Passphrase(password) }
            .build()
        return listOf(suggestion)
    }

    // 当前挂着的强制连接请求（防止重复堆叠）
    private var activeRequest: ConnectivityManager.NetworkCallback? = null

    /**
     * 强制连接目标热点。Android 10+ 用 WifiNetworkSpecifier 发起网络请求；
     * 更低版本走兼容模式。
     */
    private fun forceConnect(ssid: String, password: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            legacyConnect(ssid, password)
            return
        }
        runCatching {
            val specifier = WifiNetworkSpecifier.Builder()
                .setSsid(ssid)
                .apply { if (password.isNotEmpty()) setWpa2Passphrase(password) }
                .build()
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(specifier)
                .build()
            // 已有挂起的请求或没有密码时不再发
            if (activeRequest != null || password.isEmpty()) return
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onUnavailable() {
                    if (activeRequest !== this) return
                    activeRequest = null
                    log("连接超时，请确认热点已开启")
                }

                override fun onLost(network: Network) {
                    if (activeRequest !== this) return
                    activeRequest = null
                    runCatching { connectivity.unregisterNetworkCallback(this) }
                    scheduleRetry()
                }
            }
            connectivity.requestNetwork(request, callback, main, 30_000)
            activeRequest = callback
            log("已请求连接：$ssid")
        }.onFailure { log("${it.message}") }
    }

    @Suppress("DEPRECATION")
    private fun legacyConnect(ssid: String, password: String) {
        runCatching {
            if (!wifiManager.isWifiEnabled) {
                log("WiFi 处于关闭状态，无法自动开启（Android 9 无权限）")
                return
            }
            val configured = wifiManager.configuredNetworks
            if (configured == null) {
                log("系统无已保存网络，请先在车机上手动连接一次该热点")
                return
            }
            var netId = -1
            for (n in configured) {
                if (n.SSID?.trim('"') == ssid) {
                    netId = n.networkId
                    break
                }
            }
            if (netId != -1) {
                if (!wifiManager.enableNetwork(netId, true)) {
                    log("$ssid")
                    return
                }
                val ok = wifiManager.reconnect()
                log(if (ok) "已请求重连：$ssid" else "")
            } else if (password.isNotEmpty()) {
                val wifi = WifiConfiguration().apply {
                    SSID = "\"$ssid\""
                    preSharedKey = "\"$password\""
                }
                val newId = wifiManager.addNetwork(wifi)
                if (newId >= 0) {
                    wifiManager.enableNetwork(newId, true)
                    wifiManager.saveConfiguration()
                    wifiManager.reconnect()
                    log("$ssid")
                } else {
                    log("已保存网络里没有 $ssid")
                }
            } else {
                log("已保存网络里没有 $ssid")
            }
        }.onFailure { log("${it.message}") }
    }

    private fun watchNetwork() {
        if (registered) return
        runCatching {
            val req = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build()
            connectivity.registerNetworkCallback(req, networkCallback, main)
            registered = true
        }.onFailure { log("${it.message}") }
    }

    /**
     * 判断当前是否已连上目标热点。
     * 先比对 connectionInfo 的 SSID；不行再在 Android 12+ 上枚举所有 Wi-Fi 网络，
     * 用 TransportInfo 拿 SSID 比对。
     */
    fun isConnectedTo(ssid: String): Boolean {
        val info = wifiManager.connectionInfo
        val currentSsid = info?.ssid?.trim('"')
        if (currentSsid == ssid) return true

        // Android 12+ 兜底：遍历所有 Wi-Fi transport 网络
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            for (network in connectivity.allNetworks) {
                val caps = connectivity.getNetworkCapabilities(network) ?: continue
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    val wifiInfo = (caps.transportInfo as? WifiInfo) ?: continue
                    if (wifiInfo.ssid?.trim('"') == ssid) return true
                }
            }
        }
        return false
    }

    private fun scheduleRetry() {
        if (pending || !Prefs.enabled(context)) return
        val seconds = 1 shl retryCount // 1,2,4,…,64 秒
        retryCount = (retryCount + 1).coerceAtMost(6)
        pending = true
        log("$target$seconds")
        main.postDelayed(retry, seconds * 1000L)
    }
}
