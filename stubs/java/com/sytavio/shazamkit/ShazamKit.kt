// Stand-in for the recognition SDK com.sytavio.shazamkit (not served; its catalog server is out of reach).
// It matches against the small catalog in shazamkit/catalog.txt (stubs/resources). A signature is the list of
// pitch events of 48 kHz mono 16-bit PCM: per 50 ms frame the strongest semitone band (Goertzel, MIDI 48-95)
// if it stands out of the others; an event is a change to a band that holds for two frames. Events are paired
// into (band, band, gap) hashes, and a catalog entry matches when enough hashes agree on one time offset.
package com.sytavio.shazamkit

import java.io.ByteArrayOutputStream
import java.net.URL
import java.util.Locale
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow

object ShazamKit {
    fun createSignatureGenerator(rate: AudioSampleRateInHz): ShazamKitResult<SignatureGenerator> =
        ShazamKitResult.Success(SignatureGenerator(rate.hz))

    fun createSession(catalog: Catalog): ShazamKitResult<Session> = ShazamKitResult.Success(Session(catalog))

    fun createShazamCatalog(provider: DeveloperTokenProvider, locale: Locale): Catalog {
        val lines = javaClass.getResourceAsStream("/shazamkit/catalog.txt")!!.bufferedReader().readLines()
            .filter { it.isNotBlank() && !it.startsWith("#") }
        val range = lines[0].split(" ").map { it.toLong() }
        return Catalog(range[0], range[1], lines.drop(1).map { line ->
            val f = line.split("|")
            MatchedMediaItem(f[0], f[1], URL(f[2])) to Signature(f[3].split(" ").map { e ->
                e.split(":").let { it[0].toInt() to it[1].toInt() }
            })
        })
    }
}

sealed class ShazamKitResult<out T> {
    class Success<out T>(val data: T) : ShazamKitResult<T>()
}

enum class AudioSampleRateInHz(val hz: Int) { SAMPLE_RATE_48000(48000) }

class DeveloperToken(val token: String)

interface DeveloperTokenProvider {
    fun provideDeveloperToken(): DeveloperToken
}

class MatchedMediaItem(val title: String, val artist: String, val artworkURL: URL)

sealed class MatchResult {
    class Match(val matchedMediaItems: List<MatchedMediaItem>) : MatchResult()
    object NoMatch : MatchResult()
}

class Catalog internal constructor(
    val minimumQuerySignatureDurationInMs: Long,
    val maximumQuerySignatureDurationInMs: Long,
    internal val entries: List<Pair<MatchedMediaItem, Signature>>
)

/** events: (frame of 50 ms, MIDI band) */
class Signature internal constructor(internal val events: List<Pair<Int, Int>>) {
    internal fun hashes(): List<Pair<Int, Int>> = events.indices.flatMap { i ->
        (i + 1..min(i + 3, events.size - 1)).map { j ->
            ((events[i].second * 128 + events[j].second) * 1024 + min(events[j].first - events[i].first, 1023)) to events[i].first
        }
    }
}

class SignatureGenerator internal constructor(private val rate: Int) {
    private val pcm = ByteArrayOutputStream()

    fun append(data: ByteArray, length: Int, timestamp: Long) = pcm.write(data, 0, length)

    fun generateSignature(): Signature {
        val b = pcm.toByteArray()
        val n = rate / 20
        val bands = IntArray(b.size / 2 / n) { band(DoubleArray(n) { i ->
            val k = 2 * (it * n + i)
            ((b[k + 1].toInt() shl 8) or (b[k].toInt() and 0xff)).toDouble()
        }) }
        return Signature((1 until bands.size - 1).filter {
            bands[it] >= 0 && bands[it] != bands[it - 1] && bands[it] == bands[it + 1]
        }.map { it to bands[it] })
    }

    private fun band(x: DoubleArray): Int {
        val p = DoubleArray(48) { k ->
            val c = 2 * cos(2 * PI * 440 * 2.0.pow((k + 48 - 69) / 12.0) / rate)
            var s1 = 0.0
            var s2 = 0.0
            for (v in x) {
                val s = v + c * s1 - s2
                s2 = s1
                s1 = s
            }
            s1 * s1 + s2 * s2 - c * s1 * s2
        }
        val k = p.indices.maxByOrNull { p[it] }!!
        return if (p[k] > 8 * p.average()) k + 48 else -1
    }
}

class Session internal constructor(private val catalog: Catalog) {
    fun match(signature: Signature): MatchResult {
        val q = signature.hashes()
        val best = catalog.entries.map { it.first to score(q, it.second.hashes()) }.maxByOrNull { it.second }
        return if (best != null && best.second >= 8 && best.second * 3 >= q.size) MatchResult.Match(listOf(best.first))
        else MatchResult.NoMatch
    }

    private fun score(q: List<Pair<Int, Int>>, c: List<Pair<Int, Int>>): Int {
        val at = c.groupBy({ it.first }, { it.second })
        val votes = HashMap<Int, Int>()
        for ((h, t) in q) at[h]?.forEach { votes.merge(it - t, 1, Int::plus) }
        return votes.keys.maxOfOrNull { votes[it]!! + (votes[it + 1] ?: 0) } ?: 0
    }
}
