/*
 * Pairs a file's name and MIME type with its base64 text.
 */
package com.bramelio.invoice

data class ShareFilePayload(val spec: ShareFileSpec, val base64: String)
