/*
 * Parses a JSON share request into a title and files, dropping any file whose base64 is blank.
 */
package com.bramelio.invoice

import org.json.JSONException
import org.json.JSONObject

data class ShareFilesPayload(
  val title: String,
  val files: List<ShareFilePayload>,
) {
  companion object {
    @Throws(JSONException::class)
    fun parse(json: String): ShareFilesPayload {
      val root = JSONObject(json)
      // A missing "files" array throws IllegalStateException, not JSONException; missing strings
      // read as empty through optString.
      val filesJson = root.optJSONArray("files") ?: error("missing files")
      val files = (0 until filesJson.length()).map { index ->
        val item = filesJson.getJSONObject(index)
        ShareFilePayload(
          spec = ShareFileSpec.from(item.optString("name"), item.optString("mimeType")),
          base64 = item.optString("base64"),
        )
      }.filter { it.base64.isNotBlank() }
      return ShareFilesPayload(root.optString("title"), files)
    }
  }
}
