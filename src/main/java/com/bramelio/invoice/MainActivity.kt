/*
 * Hosts one WebView that loads the start URL and links the page to Android. Downloads go to
 * DownloadManager, and file inputs open a chooser that also offers the camera. The page can call
 * shareFiles on the "Android" object. fileCallback holds the upload callback from
 * onShowFileChooser until onActivityResult delivers the URIs.
 */
package com.bramelio.invoice

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.webkit.*
import androidx.core.content.FileProvider
import java.io.File

class MainActivity : Activity() {
  /**
   * Non-null only while a chooser is open; cleared after one delivery.
   */
  private var fileCallback: ValueCallback<Array<Uri>>? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val webView = WebView(this)
    webView.settings.javaScriptEnabled = true
    webView.setDownloadListener { url, _, contentDisposition, mimeType, _ ->
      getSystemService(DownloadManager::class.java).enqueue(
        DownloadManager.Request(Uri.parse(url)).setMimeType(mimeType).setDestinationInExternalPublicDir(
          Environment.DIRECTORY_DOWNLOADS, Uri.encode(DownloadFileName.from(url, mimeType, contentDisposition)),
        ),
      )
    }
    // The activity itself is the bridge, so only its @JavascriptInterface methods are callable
    // from the page.
    webView.addJavascriptInterface(this, "Android")
    webView.webChromeClient = object : WebChromeClient() {
      override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
        fileCallback = callback
        val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri())
        startActivityForResult(Intent.createChooser(params.createIntent(), null).putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(camera)), 1)
        // Returning true commits to calling the callback later, which onActivityResult does.
        return true
      }
    }
    setContentView(webView)
    webView.loadUrl(getString(R.string.start_url))
  }

  @JavascriptInterface
  fun shareFiles(json: String) {
    val payload = ShareFilesPayload.parse(json)
    if (payload.files.isEmpty()) return
    val uris = ArrayList(payload.files.map {
      // Each file is written into cacheDir under the spec's name, so a repeated name overwrites
      // the earlier file.
      contentUri(File(cacheDir, it.spec.name).apply { writeBytes(Base64.decode(it.base64, Base64.DEFAULT)) })
    })
    val intent = if (uris.size == 1) Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
    else Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
    // The read grant lets the receiving app open these content URIs.
    intent.setType(ShareFileSpec.intentType(payload.files.map { it.spec })).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivity(Intent.createChooser(intent, payload.title))
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    val clip = data?.clipData
    // clip!! only runs when clip is non-null, since a null clip gives a count of zero.
    val picked = List(clip?.itemCount ?: 0) { clip!!.getItemAt(it).uri }
    fileCallback?.onReceiveValue(FileChooserResult.selectedUris(resultCode == RESULT_OK, picked, listOfNotNull(data?.data), cameraUri()).toTypedArray())
    fileCallback = null
  }

  /**
   * Always the same file, so the URI given to the camera equals the one returned as the result.
   */
  private fun cameraUri() = contentUri(File(cacheDir, "camera.jpg"))

  private fun contentUri(file: File) = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", file)
}
