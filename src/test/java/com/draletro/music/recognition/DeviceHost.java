package com.draletro.music.recognition;

import android.app.Service;

import org.robolectric.shadows.ShadowChoreographer;

/** Host part for playing audio: the device's media store, bound services, a clock that frames follow. */
public final class DeviceHost {
    private DeviceHost() {
    }

    /** The media store, the service bindable, and frames that wait for the clock instead of moving it. */
    public static void setUp(Class<? extends Service> service) {
        DeviceMedia.setUp(service);
        ShadowChoreographer.setPaused(true);
    }
}
