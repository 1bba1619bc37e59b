package com.bramelio.invoice

import android.webkit.WebView
import org.junit.Assert.assertEquals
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
}
