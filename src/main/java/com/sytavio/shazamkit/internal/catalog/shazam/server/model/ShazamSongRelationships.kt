/*
 * Holds an optional songs relationship under the b_2 key "songs", with no default value.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import pa.b_2

data class ShazamSongRelationships(
    @b_2("songs") val songs: Relationship?,
)
