/*
 * Holds a single optional preview URL string, which may be null.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import pa.b_2

internal data class Preview(
    @b_2("url")
    val url: String?
)
