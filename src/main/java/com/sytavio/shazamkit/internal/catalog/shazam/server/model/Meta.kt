/*
 * Holds a nullable float offset, speed skew and frequency skew, and the offset property is
 * annotated as matchOffset.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import pa.b_2

data class Meta(
    @b_2("matchOffset")
    val offsetInSeconds: Float?,
    @b_2("speedSkew")
    val speedSkew: Float?,
    @b_2("frequencySkew")
    val frequencySkew: Float?
)
