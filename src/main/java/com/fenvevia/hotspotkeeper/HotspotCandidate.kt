package com.fenvevia.hotspotkeeper

data class HotspotCandidate(
    val ssid: String,
    val level: Int,
    val signal: Int,
    val saved: Boolean,
    val iphoneLike: Boolean
)
