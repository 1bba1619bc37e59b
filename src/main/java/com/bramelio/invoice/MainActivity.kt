package com.bramelio.invoice

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

class MainActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val webView = WebView(this)
    webView.settings.javaScriptEnabled = true
    setContentView(webView)
    webView.loadUrl(getString(R.string.start_url))
  }
}
