/*
 * Wraps signature bytes so that equality and hashing follow the array contents rather than array
 * identity.
 */
package com.sytavio.shazamkit.internal.catalog.custom.model

/**
 * The raw binary data for a signature encoded as a ByteArray.
 */
internal data class RawSignature(val data: ByteArray) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as RawSignature

        // Two distinct arrays that hold the same bytes in the same order count as equal.
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        return data.contentHashCode()
    }

    override fun toString(): String {
        // Shows the bytes decoded as UTF-8 text.
        return String(data, Charsets.UTF_8)
    }
}
