/*
 * Implements the MediaPlayer contract with no playback behaviour. Each control and setter call
 * returns at once without touching any state, so calls may come in any order and any number of
 * times.
 */
package com.draletro.music.recognition.manager.audio;

import com.draletro.music.recognition.items.OnPlayerListener;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.PlayState;
import com.draletro.music.recognition.manager.MediaPlayer;

public class AudioPlayer implements MediaPlayer {

    @Override
    public void initialize(String mediaId) {

    }

    @Override
    public void setMediaId(String mediaId) {

    }

    @Override
    public void play() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void prev() {

    }

    @Override
    public void next() {

    }

    @Override
    public void seekToMillis(int millis) {

    }

    @Override
    public void setOnPlayerListener(OnPlayerListener listener) {

    }

    @Override
    public void release() {

    }

    @Override
    public PlayState getPlayState() {
        // Callers get null rather than a PlayState, so code that reads the state must handle null.
        return null;
    }

    @Override
    public void setSmall(boolean small) {

    }

    @Override
    public void setMode(PlayMode mode) {

    }

    @Override
    public boolean isFullscreen() {
        // Always reports not fullscreen, whatever setFullscreen was given.
        return false;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {

    }
}
