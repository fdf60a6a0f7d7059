package com.fenvevia.hotspotkeeper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager

class WifiStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (!Prefs.enabled(context)) return
        @Suppress("DEPRECATION")
        when (intent.action) {
            WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1) == WifiManager.WIFI_STATE_ENABLED) {
                    LogStore.add(context, "")
                    KeepAliveService.start(context)
                }
            }
            WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                if (info?.state == NetworkInfo.State.DISCONNECTED) {
                    LogStore.add(context, "")
                    KeepAliveService.start(context)
                }
            }
        }
    }
}
