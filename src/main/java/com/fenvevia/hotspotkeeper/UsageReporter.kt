/*
 * Sends a one-time JSON report of the device identifier, brand, model, Android release and app
 * version to a usage endpoint. reportOnce checks a SharedPreferences flag, posts on a new thread
 * and sets the flag only after a 2xx reply. Any failure leaves the flag unset, so the next call
 * tries again.
 */
package com.fenvevia.hotspotkeeper

import android.content.Context
import android.os.Build
import android.provider.Settings
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * App 使用上报（设备标识 + 设备信息）。
 * 在后台线程执行、不阻塞启动；失败静默忽略。
 * 成功送达一次后置 usage_report/reported=true，不再重复。
 */
object UsageReporter {

    private val ENDPOINT = "${Servers.usage}/install.php"
    private const val SP = "usage_report"
    private const val KEY_DONE = "reported"

    /** 尚未成功上报过时，在后台上报一次。 */
    fun reportOnce(context: Context) {
        // A blank endpoint turns reporting off entirely.
        if (ENDPOINT.isBlank()) return
        val sp = context.getSharedPreferences(SP, Context.MODE_PRIVATE)
        if (sp.getBoolean(KEY_DONE, false)) return
        Thread {
            try {
                // post returns false for non-2xx replies, and its exceptions fall into the catch
                // below.
                if (post(buildPayload(context))) {
                    sp.edit().putBoolean(KEY_DONE, true).apply()
                }
            } catch (_: Exception) {
                // 网络失败：下次启动再试；不打扰用户
            }
        }.start()
    }

    private fun buildPayload(context: Context): JSONObject {
        val androidId = Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val ver = context.packageManager.getPackageInfo(context.packageName, 0)
        return JSONObject().apply {
            put("device_id", androidId)
            put("brand", Build.BRAND)
            put("model", Build.MODEL)
            put("android", Build.VERSION.RELEASE)
            put("app_ver", ver.versionName ?: "1.0")
            // Seconds since the epoch at this attempt, so a retry sends a later time.
            put("first_at", System.currentTimeMillis() / 1000)
        }
    }

    private fun post(body: JSONObject): Boolean {
        val conn = URL(ENDPOINT).openConnection() as HttpURLConnection
        return try {
            conn.apply {
                requestMethod = "POST"
                connectTimeout = 8000
                readTimeout = 8000
                doOutput = true
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
            }
            conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            // Reading responseCode completes the exchange. Only 200–299 counts as delivered.
            conn.responseCode in 200..299
        } finally {
            // Runs even when writing or reading throws, and the exception still reaches
            // reportOnce.
            conn.disconnect()
        }
    }
}
