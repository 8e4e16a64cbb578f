/*
 * Holds an optional relationship whose b_2 key is the hyphenated "music-videos", unlike the
 * camel-case property name.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import pa.b_2

data class SongRelationships(
    @b_2("music-videos") val musicVideos: Relationship?,
)
