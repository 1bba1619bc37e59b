package com.bramelio.invoice

import org.junit.Assert.assertEquals
import org.junit.Test

class RulesTest {
  @Test fun namesDownloads() {
    val both = "attachment; filename=\"plain.pdf\"; filename*=UTF-8''R%C3%A9sum%C3%A9.pdf"
    assertEquals("Résumé.pdf", DownloadFileName.from("https://x.test/a.txt", null, both))
    assertEquals("a_b_c.pdf", DownloadFileName.from("https://x.test/a.txt", null, "inline; filename=\"a:b*c.pdf\""))
    assertEquals("fpcy-image.jpg", DownloadFileName.from("https://x.test/get", "image/jpeg"))
  }
}
