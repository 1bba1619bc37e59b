package com.bramelio.invoice

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.core.content.FileProvider
import java.io.File

class MainActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val webView = WebView(this)
    webView.settings.javaScriptEnabled = true
    webView.setDownloadListener { url, _, contentDisposition, mimeType, _ ->
      val name = DownloadFileName.from(url, mimeType, contentDisposition)
      getSystemService(DownloadManager::class.java).enqueue(
        DownloadManager.Request(Uri.parse(url)).setMimeType(mimeType)
          .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name),
      )
    }
    webView.addJavascriptInterface(this, "Android")
    setContentView(webView)
    webView.loadUrl(getString(R.string.start_url))
  }

  @JavascriptInterface
  fun shareFiles(json: String) {
    val payload = ShareFilesPayload.parse(json)
    if (payload.files.isEmpty()) return
    val uris = ArrayList(payload.files.map {
      contentUri(File(cacheDir, it.spec.name).apply { writeBytes(Base64.decode(it.base64, Base64.DEFAULT)) })
    })
    val intent = if (uris.size == 1) Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
    else Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
    intent.setType(ShareFileSpec.intentType(payload.files.map { it.spec })).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivity(Intent.createChooser(intent, payload.title))
  }

  private fun contentUri(file: File) = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", file)
}
