package com.fenvevia.hotspotkeeper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import java.net.HttpURLConnection
import java.util.concurrent.Executors

// 应用市场图片加载器：内存缓存 + 后台线程。
object Bitmaps {
    private val workers = Executors.newFixedThreadPool(3)

    // 最多缓存约 8MB，按字节大小淘汰
    private val cache = object : LruCache<String, Bitmap>(8 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }

    fun load(url: String, onReady: (Bitmap?) -> Unit) {
        if (url.isBlank()) { onReady(null); return }
        // 命中缓存时也在后台线程回调，调用方先把视图加入父布局再收到图片
        workers.execute {
            cache.get(url)?.let { onReady(it); return@execute }
            val bmp = try {
                val conn = java.net.URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 6000; conn.readTimeout = 6000
                conn.inputStream.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) { null }
            if (bmp != null) cache.put(url, bmp)
            onReady(bmp)
        }
    }
}
