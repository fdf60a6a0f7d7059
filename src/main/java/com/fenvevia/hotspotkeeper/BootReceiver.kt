package com.fenvevia.hotspotkeeper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (!Prefs.autoStart(context)) return
        if (!Prefs.enabled(context)) return
        if (Prefs.ssid(context).isBlank()) return
        context.startForegroundService(Intent(context, KeepAliveService::class.java))
        LogStore.add(context, "开机自启：已拉起保活服务")
    }
}
