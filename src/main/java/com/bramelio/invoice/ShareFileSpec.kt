/*
 * Builds share file specs with a base name free of path separators and a non-blank MIME type, and
 * picks one intent type for a set of files.
 */
package com.bramelio.invoice

data class ShareFileSpec(val name: String, val mimeType: String) {
  companion object {
    fun from(name: String, mimeType: String?): ShareFileSpec {
      val safeName = name
        .substringAfterLast('/')
        .substringAfterLast('\\')
        .replace(Regex("""[\\/:*?"<>|]"""), "_")
        .ifBlank { "fpcy-share" }
      return ShareFileSpec(safeName, mimeType.orEmpty().ifBlank { "application/octet-stream" })
    }

    fun intentType(files: List<ShareFileSpec>): String {
      val types = files.map { it.mimeType }.filter { it.isNotBlank() }.distinct()
      return if (types.size == 1) types[0] else "*/*"
    }
  }
}
