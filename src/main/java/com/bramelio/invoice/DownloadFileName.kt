/*
 * Picks a download's file name from three sources in order: a Content-Disposition filename, then
 * the last URL path segment if it contains a dot, then a fixed name chosen from the MIME type.
 */
package com.bramelio.invoice

import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

object DownloadFileName {
  fun from(url: String, mimeType: String?, contentDisposition: String? = null): String {
    contentDispositionFileName(contentDisposition)?.let { return sanitize(it) }
    // A URI parse error becomes null, and so does a path like "/a/" whose last segment is blank,
    // so the MIME fallback is used.
    val fromUrl = runCatching {
      URI(url).path
        ?.substringAfterLast('/')
        ?.takeIf { it.isNotBlank() }
        ?.substringBefore('?')
        ?.substringBefore('#')
        ?.takeIf { it.contains('.') }
    }.getOrNull()
    return fromUrl?.let { sanitize(it) } ?: fallback(mimeType.orEmpty())
  }

  private fun contentDispositionFileName(contentDisposition: String?): String? {
    val value = contentDisposition?.takeIf { it.isNotBlank() } ?: return null
    Regex("""filename\*=UTF-8''([^;]+)""", RegexOption.IGNORE_CASE)
      .find(value)
      ?.groupValues
      ?.getOrNull(1)
      ?.takeIf { it.isNotBlank() }
      ?.let {
        // Plus signs become %2B so URLDecoder keeps them instead of turning them into spaces; a
        // decode failure returns null without trying the plain filename= form.
        return runCatching { URLDecoder.decode(it.trim('"').replace("+", "%2B"), StandardCharsets.UTF_8.name()) }.getOrNull()
      }
    return Regex("""filename="?([^";]+)"?""", RegexOption.IGNORE_CASE)
      .find(value)
      ?.groupValues
      ?.getOrNull(1)
      ?.trim()
      ?.takeIf { it.isNotBlank() }
  }

  /**
   * For example, "a/b:c.pdf" becomes "a_b_c.pdf".
   */
  private fun sanitize(name: String): String =
    name.replace(Regex("""[\\/:*?"<>|]"""), "_").ifBlank { "fpcy-download" }

  private fun fallback(mimeType: String): String {
    // Order matters: "image/png" hits the png case before the generic image one.
    return when {
      mimeType.contains("apk", ignoreCase = true) -> "fpcy-update.apk"
      mimeType.contains("zip", ignoreCase = true) -> "fpcy-export.zip"
      mimeType.contains("png", ignoreCase = true) -> "fpcy-image.png"
      mimeType.contains("jpeg", ignoreCase = true) || mimeType.contains("jpg", ignoreCase = true) -> "fpcy-image.jpg"
      mimeType.contains("webp", ignoreCase = true) -> "fpcy-image.webp"
      mimeType.contains("image", ignoreCase = true) -> "fpcy-image.png"
      else -> "fpcy-download"
    }
  }
}
