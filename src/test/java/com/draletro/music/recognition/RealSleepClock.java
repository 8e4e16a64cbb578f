package com.draletro.music.recognition;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.time.Duration;

/**
 * Host part: Robolectric's SystemClock.sleep only moves the fake clock, so a worker thread that polls
 * with it spins. Here worker threads sleep for real; the main thread still moves the clock.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            advanceBy(Duration.ofMillis(millis));
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }
}
