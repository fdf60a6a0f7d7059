/*
 * Keeps an in-memory log of at most 200 timestamped lines, oldest first, and calls one registered
 * listener after each add. Entries last only as long as the process.
 */
package com.fenvevia.hotspotkeeper

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 运行日志：内存中保留最近的若干条（带时间），每次新增时通知界面。
object LogStore {
    private const val MAX = 200
    private val entries = ArrayDeque<String>()
    private var listener: (() -> Unit)? = null

    fun add(context: Context, text: String) {
        val time = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
        synchronized(entries) {
            entries.addLast("$time $text")
            // Trimming from the front keeps only the newest MAX entries.
            while (entries.size > MAX) entries.removeFirst()
        }
        // Called outside the lock, on whichever thread called add.
        listener?.invoke()
    }

    /** 全部日志，旧的在前。 */
    fun snapshot(): List<String> = synchronized(entries) { entries.toList() }

    fun setListener(l: (() -> Unit)?) {
        listener = l
    }
}
