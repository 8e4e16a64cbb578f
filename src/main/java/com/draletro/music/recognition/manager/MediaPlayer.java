/*
 * Contract for a player that is set up with a URI, controlled by play, pause, seek and previous or
 * next, reports to an OnPlayerListener and is freed by release, plus small and fullscreen display
 * flags, a media id and a play mode.
 */
package com.draletro.music.recognition.manager;

import com.draletro.music.recognition.items.OnPlayerListener;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.PlayState;

public interface MediaPlayer {

    public void initialize(String uri);

    public void setOnPlayerListener(OnPlayerListener onPlayerListener);

    public void play();

    public void pause();

    public PlayState getPlayState();

    public void prev();

    public void next();

    public void seekToMillis(int ms);

    public void release();

    public void setSmall(boolean isSmall);

    public void setFullscreen(boolean fullscreen);

    public boolean isFullscreen();

    public void setMediaId(String mediaId);

    public void setMode(PlayMode mode);

}
