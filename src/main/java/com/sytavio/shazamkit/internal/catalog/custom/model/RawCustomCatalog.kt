/*
 * Groups media-item entries and signature entries, and both lists default to empty.
 */
package com.sytavio.shazamkit.internal.catalog.custom.model

internal data class RawCustomCatalog(
    val idWithMediaItems: List<IdWithMediaItem> = emptyList(),
    val idWithRawSignatures: List<IdWithRawSignature> = emptyList()
)
