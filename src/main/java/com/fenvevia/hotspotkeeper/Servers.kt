/*
 * Resolves the market, shop and usage base URLs once, when the object first loads, from
 * hotspotkeeper.* system properties, falling back to the built-in defaults.
 */
package com.fenvevia.hotspotkeeper

// 服务器地址：默认是线上地址；运行或测试时用系统属性 hotspotkeeper.market / .shop / .usage 指向本机。
object Servers {
    val market: String = setting("market", "https://market.example")
    val shop: String = setting("shop", "https://shop.example")
    val usage: String = setting("usage", "https://usage.example")

    private fun setting(name: String, default: String): String =
        System.getProperty("hotspotkeeper.$name") ?: default
}
