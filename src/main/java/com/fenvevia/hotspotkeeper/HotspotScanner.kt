package com.fenvevia.hotspotkeeper

import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager

class HotspotScanner(private val context: Context) {
    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    fun startScan() {
        try {
            @Suppress("DEPRECATION")
            wifiManager.startScan()
        } catch (_: Exception) {
            // 扫描失败时忽略，沿用已有结果
        }
    }

    fun readResults(): List<HotspotCandidate> {
        if (!wifiManager.isWifiEnabled) return emptyList()
        val saved = savedSsids()
        return try {
            wifiManager.scanResults
                ?.filter { !it.SSID.isNullOrBlank() }
                ?.map { result ->
                    HotspotCandidate(
                        ssid = result.SSID,
                        level = result.level,
                        signal = WifiManager.calculateSignalLevel(result.level, 4),
                        saved = result.SSID in saved,
                        iphoneLike = result.SSID.contains("iPhone", ignoreCase = true)
                    )
                }
                ?.sortedByDescending { it.level } // 同名多个接入点时保留信号最强的
                ?.distinctBy { it.ssid }
                ?.sortedWith(compareByDescending<HotspotCandidate> { it.saved }.thenByDescending { it.level })
                ?: emptyList()
        } catch (_: SecurityException) {
            emptyList()
        }
    }

    fun savedSsids(): Set<String> {
        return try {
            @Suppress("DEPRECATION")
            wifiManager.configuredNetworks
                ?.mapNotNull { it.SSID?.trim('"') }
                ?.filter { it.isNotBlank() }
                ?.toSet()
                ?: emptySet()
        } catch (_: Exception) {
            emptySet()
        }
    }

    fun currentSsid(): String? {
        val ssid = wifiManager.connectionInfo?.ssid?.trim('"')
        return ssid.takeUnless { it.isNullOrBlank() || it == WifiManager.UNKNOWN_SSID }
    }

    // 定位服务是否开启（GPS 或网络定位其一即可）。
    fun isLocationEnabled(): Boolean {
        return try {
            val lm = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (_: Exception) { false }
    }

    fun autoPick(candidates: List<HotspotCandidate>): HotspotCandidate? {
        val current = currentSsid()
        return candidates.firstOrNull { it.ssid == current && (it.saved || it.iphoneLike) }
            ?: candidates.firstOrNull { it.saved && it.iphoneLike }
            ?: candidates.firstOrNull { it.saved }
            ?: candidates.firstOrNull { it.iphoneLike }
    }
}
