/*
 * Holds retry timing in milliseconds: retryInMilliseconds is null when omitted, while the
 * recording intermission defaults to 30000.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import pa.b_2

data class Retry(
    @b_2("retryInMilliseconds") val retryInMilliseconds: Long? = null,
    @b_2("recordingIntermissionInMilliseconds") val recordingIntermissionInMilliseconds: Long =
        30000L,
)
