package com.bramelio.invoice

import android.app.DownloadManager
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  private val webView = shadowOf(activity).contentView as WebView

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
}
