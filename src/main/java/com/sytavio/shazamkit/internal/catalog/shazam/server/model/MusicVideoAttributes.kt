/*
 * Holds a single optional URL string for a music video.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import pa.b_2

internal data class MusicVideoAttributes(
    @b_2("url")
    val url: String?
)
