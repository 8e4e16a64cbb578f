/*
 * Wraps a map from string keys to ShazamSong values; it carries no b_2 key annotation.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

data class ShazamSongs(
    val shazamSongs: Map<String, ShazamSong>,
)
