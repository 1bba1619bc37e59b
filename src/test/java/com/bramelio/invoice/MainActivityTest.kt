/*
 * Robolectric tests drive the real activity through its WebView shadow. They fire the download
 * listener, call the JavaScript bridge directly, and replay file-chooser results. choose opens the
 * chooser, takes the started intent and feeds a result back through onActivityResult. The picked
 * field records what the page's callback received.
 */
package com.bramelio.invoice

import android.app.*
import android.content.*
import android.content.Intent.*
import android.net.Uri
import android.provider.MediaStore.*
import android.webkit.*
import androidx.core.content.FileProvider
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  private val shadow = shadowOf(activity)
  private val page = shadowOf(shadow.contentView as WebView)
  private val bridge = page.getJavascriptInterface("Android") as MainActivity
  private val a = Uri.parse("a:1")
  private var picked: List<Uri>? = null

  /**
   * FileProvider caches path strategies by authority; clearing the cache makes this test's
   * activity resolve against its own cacheDir rather than one from an earlier test.
   */
  init { (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear() }

  private fun Intent.inner() = getParcelableExtra<Intent>(EXTRA_INTENT)!!

  private fun Intent.camera() = getParcelableArrayExtra(EXTRA_INITIAL_INTENTS)!![0] as Intent

  /**
   * Returns the chooser intent so tests can check its inner and camera intents after the result
   * has been delivered.
   */
  private fun choose(resultCode: Int, data: Intent?): Intent {
    page.webChromeClient!!.onShowFileChooser(null, { picked = it.toList() }, object : WebChromeClient.FileChooserParams() {
      override fun getMode() = 0
      override fun getAcceptTypes() = null
      override fun isCaptureEnabled() = false
      override fun getTitle() = null
      override fun getFilenameHint() = null
      override fun createIntent() = Intent(ACTION_GET_CONTENT)
    })
    return shadow.nextStartedActivityForResult.intent.also { shadow.receiveResult(it, resultCode, data) }
  }

  @Test fun startsOnTheWebApp() {
    assertEquals(activity.getString(R.string.start_url), page.lastLoadedUrl)
    assertEquals("Invoice", activity.getString(R.string.app_name))
  }

  @Test fun savesDownloads() {
    // The Content-Disposition name wins, and its colon becomes an underscore.
    page.downloadListener.onDownloadStart("http://h/get", "", "inline; filename=\"May:1.pdf\"", "application/pdf", 1)
    // With no disposition, the name comes from the URL path, percent-decoded: "a%20b+%25.csv"
    // becomes "a b+%.csv".
    page.downloadListener.onDownloadStart("http://h/a%20b+%25.csv", "", null, "text/csv", 1)
    val manager = shadowOf(activity.getSystemService(DownloadManager::class.java))
    // DownloadManager ids count from 0 in enqueue order.
    val names = (0L..1).map { shadowOf(manager.getRequest(it)).destination.path!!.substringAfter("/Download/") }
    assertEquals(listOf("May_1.pdf", "a b+%.csv"), names)
  }

  @Test fun sharesFiles() {
    val file = { name: String -> """{"name":"$name","mimeType":"text/plain","base64":"aGk="}""" }
    bridge.shareFiles("""{"title":"Send","files":[${file("a")},${file("b")}]}""")
    val chooser = shadow.nextStartedActivity
    val uris = chooser.inner().getParcelableArrayListExtra<Uri>(EXTRA_STREAM)!!
    assertEquals(listOf("Send", ACTION_SEND_MULTIPLE, "text/plain", 2, "hi"),
      listOf(chooser.getStringExtra(EXTRA_TITLE), chooser.inner().action, chooser.inner().type, uris.size, File(activity.cacheDir, "b").readText()))
    // The JSON name decodes to x/y\\c:d. Only the part after the last slash or backslash is kept,
    // and ':' becomes '_', giving "c_d".
    bridge.shareFiles("""{"files":[${file("x/y\\\\c:d")}]}""")
    val single = shadow.nextStartedActivity.inner()
    assertEquals(listOf(ACTION_SEND, "c_d"), listOf(single.action, single.getParcelableExtra<Uri>(EXTRA_STREAM)!!.lastPathSegment))
  }

  @Test fun sharesNothingWithoutFiles() {
    assertThrows(IllegalStateException::class.java) { bridge.shareFiles("{}") }
    // A payload whose file list ends up empty returns early and starts nothing.
    bridge.shareFiles("""{"files":[{"base64":""}]}""")
    assertNull(shadow.nextStartedActivity)
  }

  @Test fun uploadsPickedFiles() {
    // Two clip items, both a, with no data URI, so the clip list is returned.
    val chooser = choose(Activity.RESULT_OK, Intent().apply { clipData = ClipData.newRawUri(null, a).apply { addItem(ClipData.Item(a)) } })
    assertEquals(listOf(ACTION_GET_CONTENT, ACTION_IMAGE_CAPTURE), listOf(chooser.inner().action, chooser.camera().action))
    assertEquals(listOf(a, a), picked)
  }

  @Test fun uploadsOnePickCameraOrNothing() {
    choose(Activity.RESULT_OK, Intent().setData(a))
    assertEquals(listOf(a), picked)
    // With RESULT_OK and no data, the fixed camera URI is returned.
    assertEquals(listOf(choose(Activity.RESULT_OK, null).camera().getParcelableExtra<Uri>(EXTRA_OUTPUT)), picked)
    // Any result other than RESULT_OK yields an empty list.
    choose(0, Intent().setData(a))
    assertEquals(listOf<Uri>(), picked)
  }
}
