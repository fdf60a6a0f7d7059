package com.fenvevia.hotspotkeeper

// 应用市场中的一个应用，字段由 AppMarket.parse 从接口 JSON 填入。
data class MarketApp(
    val name: String,
    val desc: String,
    val tag: String,
    val version: String,
    val size: String,
    val detail: String,
    val icon: String,
    val bannerImg: String,
    val banner: Boolean,
    val url: String,
) {
    /** 下载保存用的 APK 文件名：下载链接路径的最后一段。 */
    val filename: String get() = url.substringBefore('?').substringAfterLast('/')
}
