/*
 * Checks naming rules for downloads and share specs, with no Android runtime needed.
 */
package com.bramelio.invoice

import org.junit.*
import org.junit.Assert.*

class RulesTest {
  @Test fun namesDownloads() {
    // filename* takes priority over filename and is percent-decoded.
    assertEquals("a b+c.pdf", DownloadFileName.from("x", null, "inline; filename=\"c.pdf\"; filename*=UTF-8''a%20b+c.pdf"))
    assertEquals("fpcy-image.jpg", DownloadFileName.from("x", "image/jpeg"))
  }

  @Test fun makesShareSpecs() {
    // A name with nothing usable and a null type fall back to defaults.
    assertEquals(ShareFileSpec("fpcy-share", "application/octet-stream"), ShareFileSpec.from("a\\", null))
    assertEquals("*/*", ShareFileSpec.intentType(listOf(ShareFileSpec("a", "text/plain"), ShareFileSpec("b", "image/png"))))
  }
}
