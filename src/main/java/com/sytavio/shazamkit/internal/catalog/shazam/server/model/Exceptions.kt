/*
 * Holds optional title and code strings, and both default to null when omitted.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import pa.b_2

data class Exceptions(
    @b_2("title")
    val title: String? = null,
    @b_2("code")
    val code: String? = null
)
