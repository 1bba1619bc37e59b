package com.bramelio.invoice

import android.app.Activity
import android.app.DownloadManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.webkit.WebView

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
    setContentView(webView)
    webView.loadUrl(getString(R.string.start_url))
  }
}
