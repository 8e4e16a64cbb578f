/*
 * Groups matches, an optional retry and exceptions; leaving out either list when constructing
 * gives an empty list rather than null.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import pa.b_2

data class Results(
    @b_2("matches") val matches: List<Match> = emptyList(),
    @b_2("retry") val retry: Retry? = null,
    @b_2("exceptions") val exceptions: List<Exceptions> = emptyList(),
)
