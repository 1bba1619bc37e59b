/*
 * Returns no URIs unless the result is OK, else the first non-empty source: clip data, then parsed
 * URIs, then the camera URI.
 */
package com.bramelio.invoice

object FileChooserResult {
  fun <T> selectedUris(resultOk: Boolean, clipDataUris: List<T>, parsedUris: List<T>, cameraUri: T?): List<T> {
    if (!resultOk) return emptyList()
    if (clipDataUris.isNotEmpty()) return clipDataUris
    if (parsedUris.isNotEmpty()) return parsedUris
    if (cameraUri != null) return listOf(cameraUri)
    return emptyList()
  }
}
