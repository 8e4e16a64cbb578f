/*
 * Describes one song record: id, type and href must be passed explicitly even though each may be
 * null, while attributes, relationships and meta default to null when omitted.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import pa.b_2

data class ShazamSong(
    @b_2("id") val id: String?,
    @b_2("type") val type: String?,
    @b_2("href") val href: String?,
    @b_2("attributes") val attributes: Attributes? = null,
    @b_2("relationships") val relationships: ShazamSongRelationships? = null,
    @b_2("meta") val meta: Meta? = null,
)
