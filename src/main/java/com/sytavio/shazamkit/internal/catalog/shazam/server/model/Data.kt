/*
 * Holds optional id, type and href strings, each of which may be null.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import pa.b_2

internal data class Data(
    @b_2("id")
    val id: String?,
    @b_2("type")
    val type: String?,
    @b_2("href")
    val href: String?
)
