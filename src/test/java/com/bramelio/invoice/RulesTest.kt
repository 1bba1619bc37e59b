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

  @Test fun makesShareSpecsSafe() {
    assertEquals(ShareFileSpec("c_d.pdf", "application/octet-stream"), ShareFileSpec.from("a/b\\c:d.pdf", null))
    assertEquals(ShareFileSpec("fpcy-share", "text/plain"), ShareFileSpec.from("a\\", "text/plain"))
    assertEquals("*/*", ShareFileSpec.intentType(listOf(ShareFileSpec("a", "text/plain"), ShareFileSpec("b", "image/png"))))
  }
}
