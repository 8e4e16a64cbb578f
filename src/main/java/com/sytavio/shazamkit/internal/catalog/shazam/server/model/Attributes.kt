/*
 * Holds an optional name, Shazam URL and artist name, each of which may be null.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import pa.b_2

data class Attributes(
    @b_2("name")
    val name: String?,
    @b_2("shazamUrl")
    val shazamUrl: String?,
    @b_2("artistName")
    val artistName: String?
)
