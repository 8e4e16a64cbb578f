package com.draletro.music.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.abc.efg.shazamkit.library.ShazamkitManager;
import com.sytavio.shazamkit.MatchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The recognition SDK stand-in, fed through the app's ShazamkitManager: a catalog recording matches, other audio not. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionStandInTest {

    private static MatchResult recognize(byte[] pcm) throws Exception {
        CompletableFuture<MatchResult> result = new CompletableFuture<>();
        new ShazamkitManager("").simpleMicRecognize(pcm, result::complete);
        return result.get(30, TimeUnit.SECONDS);
    }

    @Test
    public void catalogRecordingMatchesFromAnyOffset() throws Exception {
        MatchResult r = recognize(Melody.B.pcm(48000 * 7 + 123, 48000 * 6));
        assertTrue(r instanceof MatchResult.Match);
        assertEquals("Melody B", ((MatchResult.Match) r).getMatchedMediaItems().get(0).getTitle());
    }

    @Test
    public void otherAudioDoesNotMatch() throws Exception {
        byte[] noise = new byte[48000 * 2 * 6];
        new Random(1).nextBytes(noise);
        assertTrue(recognize(noise) instanceof MatchResult.NoMatch);
        assertTrue(recognize(Melody.transposed(Melody.A, 2).pcm(0, 48000 * 6)) instanceof MatchResult.NoMatch);
    }
}
