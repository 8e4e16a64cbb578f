/*
 * Holds optional id and kind strings, each of which may be null.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import pa.b_2

internal data class PlayParams(
    @b_2("id")
    val id: String?,
    @b_2("kind")
    val kind: String?
)
