package com.fenvevia.hotspotkeeper

import java.net.HttpURLConnection
import org.json.JSONObject

// 应用市场：从接口拉取应用列表（JSON）。
object AppMarket {
    private val URL = "${Servers.market}/apps.php"

    fun fetch(): List<MarketApp> {
        var conn: HttpURLConnection? = null
        return try {
            conn = java.net.URL(URL).openConnection() as HttpURLConnection
            conn.connectTimeout = 6000; conn.readTimeout = 6000
            val text = conn.inputStream.bufferedReader().use { it.readText() }
            parse(text)
        } catch (e: Exception) { emptyList() } finally { conn?.disconnect() }
    }

    private fun parse(text: String): List<MarketApp> {
        val out = mutableListOf<MarketApp>()
        val arr = JSONObject(text).optJSONArray("apps") ?: return out
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val name = o.optString("name").trim()
            val url = o.optString("url").trim()
            if (name.isEmpty() || url.isEmpty()) continue
            out.add(
                MarketApp(
                    name = name,
                    desc = o.optString("desc"),
                    tag = o.optString("tag"),
                    version = o.optString("version"),
                    size = o.optString("size"),
                    detail = o.optString("detail"),
                    icon = o.optString("icon"),
                    bannerImg = o.optString("bannerImg"),
                    banner = o.optString("banner") == "1",
                    url = url,
                )
            )
        }
        return out
    }
}
