package com.bramelio.invoice

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import androidx.core.content.FileProvider
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  private val webView = shadowOf(activity).contentView as WebView
  private val bridge = shadowOf(webView).getJavascriptInterface("Android") as MainActivity

  @Before fun clearFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

  @Test fun startsOnTheWebApp() {
    assertEquals(activity.getString(R.string.start_url), shadowOf(webView).lastLoadedUrl)
    assertEquals("Invoice", activity.getString(R.string.app_name))
  }

  @Test fun savesDownloadsUnderTheirNames() {
    val manager = shadowOf(activity.getSystemService(DownloadManager::class.java))
    val listener = shadowOf(webView).downloadListener
    listener.onDownloadStart("https://x.test/get?id=1", "", "attachment; filename=\"May.pdf\"", "application/pdf", 1)
    listener.onDownloadStart("https://x.test/files/a%20b.csv", "", null, "text/csv", 1)
    listOf("Download/May.pdf", "Download/a b.csv").forEachIndexed { id, path ->
      assertTrue(shadowOf(manager.getRequest(id.toLong())).destination.path!!.endsWith(path))
    }
  }

  @Test fun sharesFilesThroughTheChooser() {
    val file = { name: String -> """{"name":"$name","mimeType":"text/plain","base64":"aGk="}""" }
    bridge.shareFiles("""{"title":"Send","files":[${file("a.txt")},${file("b.txt")}]}""")
    val chooser = shadowOf(activity).nextStartedActivity
    val intent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals("Send", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
    assertEquals(listOf(Intent.ACTION_SEND_MULTIPLE, "text/plain"), listOf(intent.action, intent.type))
    val texts = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map {
      activity.contentResolver.openInputStream(it)!!.reader().readText()
    }
    assertEquals(listOf("hi", "hi"), texts)
    bridge.shareFiles("""{"files":[${file("c.txt")}]}""")
    val single = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals(Intent.ACTION_SEND, single.action)
    assertTrue(single.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!.endsWith("c.txt"))
  }

  @Test fun sharesNothingWithoutFiles() {
    assertThrows(IllegalStateException::class.java) { bridge.shareFiles("{}") }
    bridge.shareFiles("""{"files":[{"name":"a.txt","base64":""}]}""")
    assertNull(shadowOf(activity).nextStartedActivity)
  }
}
