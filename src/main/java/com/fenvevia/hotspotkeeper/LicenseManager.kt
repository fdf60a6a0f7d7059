/*
 * Decides whether the app may run. A trial is measured from a first-run time kept in the private
 * "license" SharedPreferences, and a saved code counts only if verify accepts it for this device's
 * ANDROID_ID. canRun allows either one. ensureFirstRun should run before the trial is read,
 * because a missing timestamp reads as now and always gives the full trial.
 */
package com.fenvevia.hotspotkeeper

import android.content.Context
import android.provider.Settings

// 授权：首次启动起算固定天数的试用；激活码须对本机设备编号校验通过才算激活。
object LicenseManager {
    private const val SP = "license"
    private const val KEY_FIRST = "first_run"
    private const val KEY_CODE = "code"
    private const val TRIAL_DAYS = 7L
    private const val DAY_MS = 24 * 60 * 60 * 1000L

    private fun sp(context: Context) = context.getSharedPreferences(SP, Context.MODE_PRIVATE)

    /** 只在第一次启动时记下时间。 */
    fun ensureFirstRun(context: Context) {
        val sp = sp(context)
        if (!sp.contains(KEY_FIRST)) sp.edit().putLong(KEY_FIRST, System.currentTimeMillis()).apply()
    }

    /** 剩余试用天数（不足一天按一天算），试用结束为 0。 */
    fun trialRemainingDays(context: Context): Long {
        val now = System.currentTimeMillis()
        // A missing first-run value defaults to now, so used is 0. A clock set back before the
        // stored time is clamped to 0 instead of going negative and adding days.
        val used = (now - sp(context).getLong(KEY_FIRST, now)).coerceAtLeast(0)
        val left = TRIAL_DAYS * DAY_MS - used
        // Ceiling division. With 6 days and 1 second used, left is 1 day minus 1 second, and (left
        // + DAY_MS - 1) / DAY_MS gives 1. With exactly 7 days used, left is 0 and the result is 0.
        return if (left <= 0) 0 else (left + DAY_MS - 1) / DAY_MS
    }

    fun trialActive(context: Context): Boolean = trialRemainingDays(context) > 0

    /** 已保存的激活码每次都重新校验，改写设置不能绕过。 */
    fun isActivated(context: Context): Boolean =
        verify(deviceId(context), sp(context).getString(KEY_CODE, null).orEmpty())

    fun canRun(context: Context): Boolean = isActivated(context) || trialActive(context)

    fun deviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun activate(context: Context, code: String): Boolean {
        val c = code.trim()
        // The trimmed code is stored only after it passes verify, so isActivated later checks the
        // same string.
        if (!verify(deviceId(context), c)) return false
        sp(context).edit().putString(KEY_CODE, c).apply()
        return true
    }

    /**
     * 激活码由卖家按设备编号签发，校验所需的密钥不在本工程中，
     * 因此这里不接受任何激活码：只有试用期可用。
     */
    @Suppress("UNUSED_PARAMETER")
    private fun verify(deviceId: String, code: String): Boolean = false
}
