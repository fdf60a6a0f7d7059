/*
 * Builds the unlock screen in code and runs the purchase flow from it. A payment button sends a
 * create request on a worker thread and shows the returned pay link as a QR code. The main-thread
 * handler then polls order status until the order is paid, invalid or refunded, or ten minutes
 * pass. A generation counter shared by every callback changes on each new order and on dismiss, so
 * results from an older order or a closed dialog are dropped. Activation, whether by payment or by
 * a typed code, goes through LicenseManager.activate and closes the dialog only when that
 * succeeds.
 */
package com.fenvevia.hotspotkeeper

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

object PurchaseDialog {
    private val API = "${Servers.shop}/apporder.php"
    private const val PRICE_TEXT = "一次买断，金额以收银台为准"

    /** 点付款方式 → 取二维码 → 轮询订单 → 校验激活码；也可手动输码。 */
    fun show(activity: Activity, onActivated: (() -> Unit)? = null) {
        val ctx = activity
        // Density converts dp to pixels, so pad is 20dp: at density 3 that is 60 px.
        val d = ctx.resources.displayMetrics.density
        val pad = (20 * d).toInt()

        val title = TextView(ctx).apply {
            text = "解锁完整版"; textSize = 19f
            setTypeface(typeface, Typeface.BOLD)
            setPadding(pad, pad, pad, 0)
        }
        val price = TextView(ctx).apply {
            text = PRICE_TEXT; textSize = 13f
            setTextColor(0xFF667085.toInt())
            setPadding(pad, 8, pad, 0)
        }
        val ivQr = ImageView(ctx).apply {
            visibility = View.GONE
        }
        val tvHint = TextView(ctx).apply {
            text = "选择支付方式，扫码支付后自动解锁"
            textSize = 13f
            gravity = Gravity.CENTER
            setPadding(pad, 16, pad, 8)
        }
        val btnAlipay = Button(ctx).apply { text = "支付宝" }
        val btnWxpay = Button(ctx).apply { text = "微信" }
        val row = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(pad, 8, pad, 0)
            addView(btnAlipay, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginEnd = (12 * d).toInt() })
            addView(btnWxpay, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        val btnClose = TextView(ctx).apply {
            text = "稍后再说"; gravity = Gravity.CENTER
            setPadding(0, (24 * d).toInt(), 0, pad)
            setTextColor(0xFF98A2B3.toInt())
        }
        // 已有激活码也能用，不强制走支付。
        val manual = Button(ctx).apply { text = "输入已有激活码" }
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(title); addView(price); addView(ivQr)
            addView(tvHint); addView(row); addView(manual); addView(btnClose)
        }

        val dlg = Dialog(ctx)
        dlg.setContentView(ScrollView(ctx).apply { addView(root) })
        // Width is the smaller of 460dp and 94% of the screen. For example, density 2 on a 720 px
        // wide screen gives min(920, 676) = 676 px.
        dlg.window?.setLayout(
            minOf((460 * d).toInt(), (ctx.resources.displayMetrics.widthPixels * 0.94f).toInt()),
            ViewGroup.LayoutParams.WRAP_CONTENT)
        dlg.show()

        // generation 用于作废旧的异步回调：对话框关闭或重新下单后，旧的网络结果不再更新界面。
        val handler = Handler(Looper.getMainLooper())
        var generation = 0
        // Every dismiss path, including a successful activate, bumps generation and clears queued
        // polls, so no pending work reaches this dialog again.
        dlg.setOnDismissListener {
            generation++
            handler.removeCallbacksAndMessages(null)
        }
        // An id stays current only while no newer order or dismiss has happened and the dialog and
        // activity are still alive, so late callbacks never touch views of a dead window.
        fun isCurrent(id: Int): Boolean =
            generation == id && dlg.isShowing && !activity.isFinishing && !activity.isDestroyed

        // A rejected code returns false and leaves the dialog open. On success, dismiss runs
        // before onActivated, which already stops any polling.
        fun activate(code: String): Boolean {
            if (!LicenseManager.activate(ctx, code)) return false
            dlg.dismiss()
            onActivated?.invoke()
            return true
        }

        // 每 3 秒查询一次订单状态，直到有结果或超时。
        fun poll(oid: String, id: Int, deadline: Long) {
            // This runs before the deadline check, so a stale loop ends silently instead of
            // writing a timeout message.
            if (!isCurrent(id)) return
            if (SystemClock.elapsedRealtime() >= deadline) {
                tvHint.text = "查询超时，已付款请凭订单 $oid 联系卖家，避免重复支付"; return
            }
            Thread {
                // A network error or a body that is not JSON becomes null. Null falls into the
                // retry branch, so a failed query is retried rather than ending the polling.
                val res = runCatching {
                    val conn = URL("$API?action=status&oid=$oid&device_id=${LicenseManager.deviceId(ctx)}")
                        .openConnection() as HttpURLConnection
                    try { conn.connectTimeout = 8000; conn.readTimeout = 8000
                        JSONObject(conn.inputStream.bufferedReader().use { it.readText() }) } finally { conn.disconnect() }
                }.getOrNull()
                // Results go back to the main thread. A post queued after the handler was cleared
                // still runs, so isCurrent is what guards it.
                handler.post {
                    if (!isCurrent(id)) return@post
                    // A missing or unknown status, including a failed request, schedules the next
                    // poll in 3 s with the same id and deadline. Only the three named states stop
                    // polling.
                    when (res?.optString("status")) {
                        "paid" -> {
                            // Paid counts only with ok == 1 and a license that LicenseManager
                            // accepts. Otherwise the order id is shown and polling stops.
                            if (res.optInt("ok") == 1 && activate(res.optString("license"))) return@post
                            tvHint.text = "激活校验失败，请联系卖家（订单 $oid）"
                        }
                        "invalid" -> tvHint.text = "订单无效或设备不匹配"
                        "refunded" -> tvHint.text = "订单已退款"
                        else -> handler.postDelayed({ poll(oid, id, deadline) }, 3000)
                    }
                }
            }.start()
        }

        fun startPay(channel: String) {
            // The new id makes every callback of the previous order stale, and removing callbacks
            // drops its queued poll.
            val id = ++generation
            handler.removeCallbacksAndMessages(null)
            tvHint.text = "正在创建订单…"; ivQr.visibility = View.GONE
            Thread {
                val res = runCatching {
                    val conn = URL(API).openConnection() as HttpURLConnection
                    try {
                        conn.requestMethod = "POST"; conn.connectTimeout = 8000; conn.readTimeout = 8000
                        conn.doOutput = true
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                        val body = "action=create&channel=$channel&device_id=${LicenseManager.deviceId(ctx)}"
                        conn.outputStream.use { it.write(body.toByteArray()) }
                        val j = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
                        // getString throws if a key is missing and require throws for any other
                        // link. runCatching turns both into null, which shows the failure message.
                        val url = j.getString("pay_url")
                        // 只接受本站的支付链接生成二维码。
                        require(url.startsWith("${Servers.shop}/pay.php?"))
                        j.getString("oid") to qrBitmap(url)
                    } finally { conn.disconnect() }
                }.getOrNull()
                handler.post {
                    if (!isCurrent(id)) return@post
                    if (res == null) { tvHint.text = "创建订单失败，请检查网络后重试"; return@post }
                    val (oid, bmp) = res
                    ivQr.setImageBitmap(bmp); ivQr.visibility = View.VISIBLE
                    val ch = if (channel == "wxpay") "微信" else "支付宝"
                    tvHint.text = "订单 $oid\n请使用$ch 扫码，支付后自动解锁"
                    // The deadline is 10 × 60,000 = 600,000 ms after the QR code appears.
                    poll(oid, id, SystemClock.elapsedRealtime() + 10 * 60_000L)
                }
            }.start()
        }

        manual.setOnClickListener {
            val input = EditText(ctx).apply { hint = "请输入 32 位激活码"; isSingleLine = true }
            val r = AlertDialog.Builder(ctx).setTitle("激活本机")
                .setMessage("设备编号：${LicenseManager.deviceId(ctx)}").setView(input)
                .setNegativeButton("取消", null).setPositiveButton("激活", null).show()
            // The positive button's listener is replaced after show(), so a wrong code keeps the
            // input dialog open with an error instead of closing it.
            r.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                if (activate(input.text.toString())) r.dismiss() else input.error = "激活码与本机不匹配"
            }
        }
        btnAlipay.setOnClickListener { startPay("alipay") }
        btnWxpay.setOnClickListener { startPay("wxpay") }
        // Dismiss also bumps generation, so an in-flight create or status request is ignored when
        // it returns.
        btnClose.setOnClickListener { handler.removeCallbacksAndMessages(null); dlg.dismiss() }
    }

    /**
     * Encodes content with a one-module margin into a size × size RGB_565 bitmap, 460 px by
     * default. Pixels are set one at a time: set matrix bits become black and the rest white.
     */
    private fun qrBitmap(content: String, size: Int = 460): Bitmap {
        val m = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
            mapOf(EncodeHintType.MARGIN to 1))
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        for (x in 0 until size) for (y in 0 until size)
            bmp.setPixel(x, y, if (m[x, y]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt())
        return bmp
    }

}
