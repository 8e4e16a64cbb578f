/*
 * Pairs an Id with a MediaItem to form one raw custom-catalog entry.
 */
package com.sytavio.shazamkit.internal.catalog.custom.model

import media.MediaItem

internal data class IdWithMediaItem(val id: Id, val mediaItem: MediaItem) : RawCustomCatalogEntry
