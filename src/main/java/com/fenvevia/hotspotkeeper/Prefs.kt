/*
 * Stores the keep-alive settings (target SSID, password, enabled flag and auto-start flag) in the
 * private "keeper_prefs" SharedPreferences, so they survive restarts. Missing strings read as
 * empty and missing flags read as false.
 */
package com.fenvevia.hotspotkeeper

import android.content.Context

// 保活配置：目标热点、密码、保活开关与开机自启，存于 SharedPreferences，重启后仍在。
object Prefs {
    private const val SP = "keeper_prefs"

    private fun sp(context: Context) = context.getSharedPreferences(SP, Context.MODE_PRIVATE)

    fun ssid(context: Context): String = sp(context).getString("ssid", null).orEmpty()
    fun password(context: Context): String = sp(context).getString("password", null).orEmpty()
    fun enabled(context: Context): Boolean = sp(context).getBoolean("enabled", false)
    fun autoStart(context: Context): Boolean = sp(context).getBoolean("auto_start", false)

    /**
     * The setters use apply, which writes to disk in the background. The new value is visible to
     * the getters immediately in the same process.
     */
    fun setSsid(context: Context, value: String) = sp(context).edit().putString("ssid", value).apply()
    fun setPassword(context: Context, value: String) = sp(context).edit().putString("password", value).apply()
    fun setEnabled(context: Context, value: Boolean) = sp(context).edit().putBoolean("enabled", value).apply()
    fun setAutoStart(context: Context, value: Boolean) = sp(context).edit().putBoolean("auto_start", value).apply()
}
