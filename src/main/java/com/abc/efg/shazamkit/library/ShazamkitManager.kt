/*
 * Records 48 kHz mono 16-bit microphone audio and matches it against a ShazamKit catalog,
 * reporting results through callback interfaces. startMicRecognize gets the cached catalog,
 * records a query of the requested length with the private simpleMicRecording, builds a signature
 * and matches it on a GlobalScope coroutine. simpleMicRecognize does the same for bytes the caller
 * already holds. The public simpleMicRecording overload instead streams up to 12 seconds of audio
 * to a RecordingCallback. The volatile cancel flag is cleared by startMicRecognize, set by
 * cancel(), and checked while recording and again before a match is delivered.
 */
package com.abc.efg.shazamkit.library

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.SystemClock
import android.util.Log
import com.sytavio.shazamkit.Catalog
import com.sytavio.shazamkit.MatchResult
import com.sytavio.shazamkit.ShazamKit
import com.sytavio.shazamkit.ShazamKitResult
import com.pelrato.shazamkit.MyDeveloperTokenProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.nio.ByteBuffer
import java.util.Locale

class ShazamkitManager constructor(private_key_str: String) {
    /**
     * Passed to a new token provider each time generateCatalog rebuilds the catalog.
     */
    private var key_str = ""
    /**
     * Cached catalog, paired with time, the millisecond timestamp of its creation.
     */
    private var mCatalog: Catalog? = null
    private var time: Long = 0
    /**
     * Written by cancel() on the caller's thread and read on coroutine threads, hence volatile; it
     * starts true, so it only allows delivery after startMicRecognize resets it.
     */
    @Volatile
    private var cancel: Boolean? = true
    /**
     * True only while the streaming overload of simpleMicRecording is between startRecording and
     * release.
     */
    private var recording: Boolean? = false

    init {
        key_str = private_key_str
    }

    companion object {
        @JvmStatic
        val TAG : String = "ShazamkitManager "
    }

    interface Callback {
        fun onSuccess(matchResult: MatchResult)
    }

     /**
      * isRunning is polled before each microphone read; returning false stops the stream.
      */
     interface RecordingCallback {
        val isRunning : Boolean
        fun onSuccess(bytes: ByteArray)
    }

    /**
     * The bytes are fed to a 48 kHz signature generator, so they must be 48 kHz PCM; if the
     * catalog or session cannot be made, the callback receives MatchResult.NoMatch.
     */
    fun simpleMicRecognize(bytes: ByteArray, callback: Callback) {
        Log.e("ShazamkitManager",TAG+"simpleMicRecognize")
        GlobalScope.launch {
            val generator = ShazamKit.createSignatureGenerator(com.sytavio.shazamkit.AudioSampleRateInHz.SAMPLE_RATE_48000)
            val signatureGenerator = (generator as ShazamKitResult.Success).data
            val ct= System.currentTimeMillis()
            signatureGenerator.append(bytes,bytes.size,ct)
            val signature = signatureGenerator.generateSignature()
            val session = generateCatalog()?.let { ShazamKit.createSession(it) }
            val match : MatchResult= (session as? ShazamKitResult.Success)?.data?.match(signature) ?: MatchResult.NoMatch
            callback.onSuccess(match)
        }
    }

    /**
     * Nothing is reported when the catalog is null or cancel() is called during recording or
     * matching.
     */
    fun startMicRecognize(querySignatureDurationInMs : Long, callback: Callback) {
        cancel = false
        GlobalScope.launch {
            val catalog:Catalog = generateCatalog()?: return@launch

            SystemClock.sleep(200)
            val bytes: ByteArray = simpleMicRecording(querySignatureDurationInMs,catalog)
            // cancel() also ends the recording loop early, so a partly filled buffer is discarded
            // here.
            if(cancel == true) {
                Log.e("ShazamkitManager", "ShazamkitManager  return 1 ")
                return@launch
            }
            val session = (ShazamKit.createSession(catalog) as? ShazamKitResult.Success)?.data
            val signatureGenerator = ShazamKit.createSignatureGenerator(com.sytavio.shazamkit.AudioSampleRateInHz.SAMPLE_RATE_48000)
            val generator = (signatureGenerator as ShazamKitResult.Success).data
            val ct= System.currentTimeMillis()
            generator.append(bytes,bytes.size,ct)
            val signature = generator.generateSignature()
            val match : MatchResult = session?.match(signature) ?: MatchResult.NoMatch
            if(cancel == true){
                Log.e("ShazamkitManager","ShazamkitManager  return 2 ")
                return@launch
            }
            callback.onSuccess(match)
        }
    }

    fun isCancel(): Boolean? {
        return cancel
    }

    fun cancel() {
        cancel = true
    }


    /**
     * Writes only as many bytes as fit, so the last read cannot overflow the buffer: with 1,000
     * bytes left and a 3,840-byte read, only the first 1,000 are stored.
     */
    fun ByteBuffer.putTrimming(byteArray: ByteArray){
        if(byteArray.size <= this.capacity() - this.position()){
            this.put(byteArray)
        } else{
            this.put(byteArray,0,this.capacity() - this.position())
        }
    }

    /**
     * Bytes per sample; only 16-bit PCM is accepted, any other encoding throws.
     */
    private fun toByteAllocation(encoding:Int): Int {
        val allocation = when (encoding) {
            AudioFormat.ENCODING_PCM_16BIT -> 2
            else -> throw IllegalArgumentException("Unsupported encoding")
        }
        return allocation
    }

    @SuppressLint("NewApi")
    private fun simpleMicRecording(querySignatureDurationInMs : Long, catalog: Catalog): ByteArray {
        // The exception leaves the launching coroutine, so no callback runs.
        if (querySignatureDurationInMs > catalog.maximumQuerySignatureDurationInMs
            || querySignatureDurationInMs < catalog.minimumQuerySignatureDurationInMs){
            throw Exception("querySignatureDurationInMs invalid")
        }


        val audioFormat =  AudioFormat.Builder()
            .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
            .setSampleRate(48000)
            .build()
        val audioRecord = AudioRecord.Builder()
            .setAudioSource(MediaRecorder.AudioSource.UNPROCESSED)
            .setAudioFormat(audioFormat)
            .build()
        // Whole seconds only: 3,500 ms gives 3 s, so 48,000 × 2 × 3 = 288,000 bytes.
        val size_1 = audioFormat.sampleRate * toByteAllocation(audioFormat.encoding) * (querySignatureDurationInMs / 1000)
        val readBuffer: ByteBuffer = ByteBuffer.allocate(size_1.toInt())
        val minAudioBufSize: Int = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // Applies to the current coroutine worker thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)
        audioRecord.startRecording()
        val tempBuffer: ByteArray = ByteArray(minAudioBufSize)

        while (readBuffer.remaining()>0 && cancel != true) {
            val bytesRead = audioRecord.read(tempBuffer, 0, tempBuffer.size)

            // A negative read result is an error and ends the recording with what was read so far.
            if (bytesRead < 0) break
            readBuffer.putTrimming(tempBuffer.sliceArray(0 until bytesRead))
        }
        audioRecord.release()
        // The full backing array is returned; bytes never written stay zero.
        return readBuffer.array()
    }

    // Hands the whole buffer to the callback after every 3 seconds of recorded audio
    @SuppressLint("NewApi")
    fun simpleMicRecording(support_unprocessed : Boolean, callback : RecordingCallback){
        Log.e("Manager",TAG+"simpleMicRecording support_unprocessed "+support_unprocessed)
        // VOICE_RECOGNITION is used unless the caller says UNPROCESSED is supported.
        var audioSource = if(!support_unprocessed)
        MediaRecorder.AudioSource.VOICE_RECOGNITION
        else
        MediaRecorder.AudioSource.UNPROCESSED
        val audioFormat =  AudioFormat.Builder()
            .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
            .setSampleRate(48000)
            .build()
        val audioRecord = AudioRecord.Builder()
            .setAudioSource(audioSource)
            .setAudioFormat(audioFormat)
            .build()
        // 12 seconds of audio: 48,000 × 2 × 12 = 1,152,000 bytes.
        val size_1 = audioFormat.sampleRate * toByteAllocation(audioFormat.encoding) * 12
        val readBuffer: ByteBuffer = ByteBuffer.allocate(size_1)
        val minAudioBufSize: Int = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // 3 seconds, 288,000 bytes, the delivery interval.
        val size_3 = audioFormat.sampleRate * toByteAllocation(audioFormat.encoding) * (2 +1)
        Log.e("Manager",TAG+"audioRecord size_3 "+size_3)
        recording = true
        audioRecord.startRecording()
        val tempBuffer: ByteArray = ByteArray(minAudioBufSize)
        var recordSize =0
        // Ends when 12 seconds are stored, the callback stops running, or a read fails.
        while (readBuffer.remaining()>0) {
            if(!callback.isRunning){
                Log.e("Manager","break")
                break
            }
            val bytesRead = audioRecord.read(tempBuffer, 0, tempBuffer.size)

            if (bytesRead < 0) break
            readBuffer.putTrimming(tempBuffer.sliceArray(0 until bytesRead))
            // Audio is passed on whenever the write position crosses a 3-second boundary.
            if(readBuffer.position() / size_3 > recordSize / size_3){
                // Each delivered array is the whole 1,152,000-byte backing array, with zeros past
                // the position.
                if(recordSize != readBuffer.position()) {
                    val sliceArray = readBuffer.array()
                    callback.onSuccess(sliceArray)
                    recordSize = readBuffer.position()
                }
            }
        }
        // Audio recorded after the last callback, when the loop stops early, is delivered
        // once here.
        if(readBuffer.position() != recordSize){
            val byte = readBuffer.array()
            callback.onSuccess(byte)
        }
        audioRecord.release()
        Log.e("Manager",TAG+"audioRecord release")
        // Reset only after release, so isRecoding stays true until the microphone is freed.
        recording = false
    }



    internal fun generateCatalog(): Catalog? {
        // The catalog is rebuilt on first use or once it is over 900,000 ms (15 minutes) old;
        // otherwise the cached one is returned.
        if(mCatalog == null || (System.currentTimeMillis() - time > 15*60*1000)) {
            time = System.currentTimeMillis()
            val developerTokenProvider = MyDeveloperTokenProvider(key_str)
            mCatalog = ShazamKit.createShazamCatalog(developerTokenProvider, Locale.getDefault())
            return mCatalog
        } else {
            return mCatalog
        }
    }


    fun isRecoding():Boolean?{
        return recording
    }

}
