/*
 * Runs the hotspot keep-alive as a foreground service. Each start command first posts the ongoing
 * notification, then checks LicenseManager. If running is not allowed it stops itself. Otherwise
 * it reads the target SSID and password from Prefs and keeps a single WifiKeeper for them, whose
 * messages go to LogStore. The companion start and stop are the entry points other code calls, and
 * onDestroy stops the keeper.
 */
package com.fenvevia.hotspotkeeper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

// 前台保活服务：常驻通知，按 Prefs 中的目标热点运行 WifiKeeper，日志写入 LogStore。
class KeepAliveService : Service() {
    /**
     * Null until the first allowed start command, and null again after onDestroy. The old keeper
     * is stopped before it is replaced, so only one is active at a time.
     */
    private var keeper: WifiKeeper? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // startForeground runs before the license check, so a service launched through
        // startForegroundService still posts its notification even when it then stops itself at
        // once.
        startForeground(NOTIFICATION_ID, buildNotification())
        // 开机自启等入口同样受授权约束
        if (!LicenseManager.canRun(this)) {
            LogStore.add(this, "试用已结束，保活未启动")
            stopSelf()
            // START_NOT_STICKY keeps the system from recreating a service that has just refused to
            // run.
            return START_NOT_STICKY
        }
        val ssid = Prefs.ssid(this)
        val pwd = Prefs.password(this)
        // 目标或密码变了才重建 WifiKeeper
        if (keeper?.matches(ssid, pwd) != true) {
            keeper?.stop()
            keeper = WifiKeeper(this) { LogStore.add(this, it) }.also { it.start(ssid, pwd) }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again with the saved target.
        return START_STICKY
    }

    override fun onDestroy() {
        keeper?.stop()
        keeper = null
        super.onDestroy()
    }

    private fun buildNotification(): Notification {
        val channel = NotificationChannel(
            CHANNEL_ID, getString(R.string.notif_channel_name), NotificationManager.IMPORTANCE_LOW,
        ).apply { description = getString(R.string.notif_channel_desc) }
        // Runs on every start command; registering a channel id that already exists does not add a
        // second channel.
        getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        val open = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE,
        )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.notif_title))
            .setContentText(Prefs.ssid(this))
            .setSmallIcon(R.drawable.ic_wifi)
            .setOngoing(true)
            .setContentIntent(open)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "keep_alive"
        private const val NOTIFICATION_ID = 1

        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, KeepAliveService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, KeepAliveService::class.java))
        }
    }
}
