/*
 * Pairs nullable results and resources, with no defaults, so callers must handle either being
 * absent.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import pa.b_2

data class ResponseBody(
    @b_2("results") val results: Results?,
    @b_2("resources") val resources: Resources?,
)
