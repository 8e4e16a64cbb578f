/*
 * Wraps a map from string keys to ResourcesSong entries; unlike the other models here, it has no
 * b_2 key annotations.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

data class ResourcesSongs(
    val songs: Map<String, ResourcesSong>,
)
