/*
 * Holds a single nullable uri string under the b_2 key "uri".
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import pa.b_2

data class Signature(@b_2("uri") val uri: String?)
