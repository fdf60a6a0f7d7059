/*
 * Lists market apps fetched off the UI thread, downloads a chosen APK through DownloadManager into
 * the app's external "apks" folder and hands the finished file to the system installer through a
 * FileProvider URI. pendingDownloads links each filename to its DownloadManager id. startDownload
 * adds the entry, and the completion receiver removes it, checks the status and starts the
 * install. render rebuilds every row from apps, pendingDownloads and whether the file is on disk,
 * so each change of state ends with a render call.
 */
package com.fenvevia.hotspotkeeper

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.fenvevia.hotspotkeeper.databinding.ActivityStoreBinding
import com.google.android.material.button.MaterialButton
import java.io.File

class StoreActivity : AppCompatActivity() {

    private lateinit var binding: ActivityStoreBinding
    private var apps: List<MarketApp> = emptyList()
    /** 文件名 -> 下载ID */
    private val pendingDownloads = HashMap<String, Long>()

    /**
     * Created on first use. The "apks" name must match the subfolder passed to
     * setDestinationInExternalFilesDir, or apkFile would look in a different place than downloads
     * land.
     */
    private val apkDir by lazy { File(getExternalFilesDir(null), "apks").apply { mkdirs() } }

    /** 解析 apks 目录下的文件；名称指向目录之外时返回 null */
    private fun apkFile(filename: String): File? = try {
        val base = apkDir.canonicalFile
        val f = File(base, filename).canonicalFile
        // The separator suffix stops sibling folders from passing: with base ".../apks", the name
        // "../apks-old/a.apk" canonicalizes to ".../apks-old/a.apk", which lacks ".../apks/" and
        // yields null, as does "../x.apk".
        if (f.path.startsWith(base.path + File.separator)) f else null
    } catch (_: java.io.IOException) {
        null
    }

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            // The download is found by id. Completions for ids not in the map, including downloads
            // started before the activity was recreated, are ignored.
            val filename = pendingDownloads.entries.firstOrNull { it.value == id }?.key ?: return
            // Removed before render so the row leaves the 下载中 state whether or not the download
            // succeeded.
            pendingDownloads.remove(filename)
            if (downloadOk(id)) installApk(filename)
            render()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStoreBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }

        binding.bottomNav.selectedItemId = R.id.tabStore
        binding.bottomNav.setOnItemSelectedListener { item ->
            if (item.itemId != R.id.tabStore) {
                // The chosen tab id goes back to the caller as the "tab" extra. Returning false
                // keeps the Store item highlighted.
                setResult(RESULT_OK, Intent().putExtra("tab", item.itemId)); finish()
            }
            false
        }

        ContextCompat.registerReceiver(
            this, downloadReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        binding.tvEmpty.setOnClickListener { load() }
        load()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Errors from unregistering are swallowed so onDestroy always completes.
        try { unregisterReceiver(downloadReceiver) } catch (_: Exception) {}
    }

    private fun load() {
        Thread {
            val list = AppMarket.fetch()
            runOnUiThread {
                // The fetch can finish after the activity is closing, so its views are left
                // untouched.
                if (isFinishing || isDestroyed) return@runOnUiThread
                apps = list
                // An empty result shows the tap-to-reload text, whose click listener calls load
                // again.
                binding.tvEmpty.visibility = if (apps.isEmpty()) View.VISIBLE else View.GONE
                binding.tvEmpty.text = "暂无可用应用，点此重新加载"
                render()
            }
        }.start()
    }

    private fun render() {
        // Each call discards all rows and starts new icon loads for them.
        binding.llApps.removeAllViews()
        apps.forEach { app ->
            val row = layoutInflater.inflate(R.layout.row_market_app, binding.llApps, false)

            // 图标字母占位
            val tvAvatar = row.findViewById<TextView>(R.id.tvAvatar)
            tvAvatar.text = app.name.take(1)

            // 真实图标：有 icon URL 就异步加载（失败/没有则保留字母占位）
            val ivIcon = row.findViewById<ImageView>(R.id.ivIcon)
            Bitmaps.load(app.icon) { bmp ->
                runOnUiThread {
                    // A later render may have replaced this row before the bitmap arrives. A
                    // detached view is skipped, and the letter placeholder stays on failure.
                    if (bmp != null && ivIcon.isAttachedToWindow) {
                        ivIcon.setImageBitmap(bmp)
                        ivIcon.visibility = View.VISIBLE
                        tvAvatar.visibility = View.GONE
                    }
                }
            }

            row.findViewById<TextView>(R.id.tvName).text = app.name

            // 副标题：分类 · 版本 · 大小 · 简介
            row.findViewById<TextView>(R.id.tvDesc).text = listOf(
                app.tag, app.version.takeIf { it.isNotBlank() }?.let { "v$it" }, app.size, app.desc
            ).filter { !it.isNullOrBlank() }.joinToString(" · ")

            val btn = row.findViewById<MaterialButton>(R.id.btnGet)
            // Order matters: no URL disables first, and an in-progress download wins over an
            // existing file so a half-written file is never offered for install.
            when {
                app.url.isBlank() -> { btn.text = "暂未上架"; btn.isEnabled = false }
                pendingDownloads.containsKey(app.filename) -> { btn.text = "下载中"; btn.isEnabled = false }
                apkFile(app.filename)?.exists() == true -> {
                    btn.text = "安装"
                    btn.setOnClickListener { installApk(app.filename) }
                }
                else -> btn.setOnClickListener { startDownload(app) }
            }

            row.setOnClickListener {
                // Rows with no URL or no detail text ignore taps.
                if (app.url.isBlank() || app.detail.isBlank()) return@setOnClickListener
                AlertDialog.Builder(this)
                    .setTitle(app.name)
                    .setMessage(buildString {
                        if (app.version.isNotBlank()) append("版本：${app.version}\n")
                        if (app.size.isNotBlank()) append("大小：${app.size}\n")
                        appendLine(); append(app.detail)
                    })
                    .setPositiveButton("下载") { _, _ -> startDownload(app) }
                    .setNegativeButton("关闭", null).show()
            }

            binding.llApps.addView(row)
        }
    }

    private fun startDownload(app: MarketApp) {
        // Prevents enqueuing the same filename twice.
        if (pendingDownloads.containsKey(app.filename)) return
        try {
            // An unsafe filename throws here and lands in the RuntimeException handler, showing
            // the same toast as a bad URL.
            val f = apkFile(app.filename) ?: throw IllegalArgumentException(app.filename)
            // The old copy is deleted so a failed download leaves the row on the download button
            // rather than offering the stale file.
            if (f.exists()) f.delete()
            val dm = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val req = DownloadManager.Request(Uri.parse(app.url)).apply {
                setTitle(app.name)
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setDestinationInExternalFilesDir(this@StoreActivity, "apks", app.filename)
            }
            pendingDownloads[app.filename] = dm.enqueue(req)
        } catch (e: RuntimeException) {
            Toast.makeText(this, "无法开始下载，请检查链接和存储空间", Toast.LENGTH_LONG).show()
        }
        // Runs after success or failure, so the row shows 下载中 or keeps its button.
        render()
    }

    /**
     * True only when the id still has a row whose status is successful. An unknown or removed id
     * gives false.
     */
    private fun downloadOk(id: Long): Boolean {
        val dm = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        dm.query(DownloadManager.Query().setFilterById(id)).use { c ->
            if (c.moveToFirst()) {
                val s = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                return s == DownloadManager.STATUS_SUCCESSFUL
            }
        }
        return false
    }

    private fun installApk(filename: String) {
        // Without permission it opens the settings screen and stops. The file stays, so the row
        // keeps its 安装 button for a later retry.
        if (!packageManager.canRequestPackageInstalls()) {
            try {
                startActivity(
                    Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:$packageName"))
                )
            } catch (_: Exception) {}
            return
        }
        val apk = apkFile(filename) ?: run {
            Toast.makeText(this, "安装失败，请重试", Toast.LENGTH_SHORT).show()
            return
        }
        // The authority must match the FileProvider declared for this package, or getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", apk)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try { startActivity(intent) } catch (e: Exception) {
            Toast.makeText(this, "安装失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }
}
