/*
 * Wraps a WebView in a FrameLayout and drives a YouTube IFrame player inside it. initialize loads
 * the page once with the first video id. After that, setMediaId, play, pause and seekToMillis send
 * short JavaScript calls to the page's player object through js. Reports come back through Bridge,
 * which updates the cached state and calls the listener on the UI thread. Commands sent before the
 * IFrame API is ready are dropped, not queued.
 */
package com.draletro.music.recognition.manager.youtube;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.draletro.music.recognition.items.OnPlayerListener;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.items.PlayState;
import com.draletro.music.recognition.manager.MediaPlayer;

/**
 * Plays a YouTube video through the IFrame player API in a WebView. The page reports state
 * changes and, once a second, the position in seconds back through the "Android" interface.
 */
public class YoutubeMediaPlayer extends FrameLayout implements MediaPlayer {

    /**
     * The video id slot is the only %s, because the other percent signs are followed by ; or '.
     * The interval checks getCurrentTime because the player's methods appear only once it is
     * ready.
     */
    private static final String HTML = "<html><head><meta name=\"viewport\" content=\"width=device-width\">"
            + "<style>html,body{height:100%;margin:0;background:#000}</style></head><body><div id=\"player\"></div>"
            + "<script src=\"https://www.youtube.com/iframe_api\"></script><script>var player;"
            + "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{width:'100%',height:'100%',"
            + "videoId:'%s',playerVars:{autoplay:1,playsinline:1},"
            + "events:{onStateChange:function(e){Android.onStateChange(e.data);}}});"
            + "setInterval(function(){if(player.getCurrentTime)Android.onTime(player.getCurrentTime(),player.getDuration());},1000);}"
            + "</script></body></html>";

    private Activity activity;
    private WebView webView;
    private OnPlayerListener listener;
    /**
     * Null until the page reports its first state, and getPlayState returns it as is.
     */
    private PlayState state;
    private boolean fullscreen;

    @SuppressLint("SetJavaScriptEnabled")
    public YoutubeMediaPlayer(Activity activity) {
        super(activity);
        this.activity = activity;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets autoplay:1 start playback without a tap on the WebView.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Added before initialize loads the page, because a WebView exposes a new interface to
        // scripts only from the next page load; the name must match the Android calls in HTML.
        webView.addJavascriptInterface(new Bridge(), "Android");
        addView(webView);
    }

    /**
     * Called by the page on the WebView's JavaBridge thread, so each report is posted to the UI
     * thread.
     */
    public class Bridge {
        @JavascriptInterface
        public void onStateChange(final int code) {
            post(new Runnable() {
                @Override
                public void run() {
                    // IFrame codes: 0 ended, 1 playing, 2 paused, 3 buffering.
                    PlayState[] states = {PlayState.STOP, PlayState.PLAYING, PlayState.PAUSE, PlayState.BUFFERING};
                    // Codes -1 (unstarted) and 5 (cued) fall outside the table and leave the last
                    // state unchanged.
                    if (code < 0 || code >= states.length) return;
                    state = states[code];
                    if (listener != null) listener.onPlayStateChange(state);
                }
            });
        }

        @JavascriptInterface
        public void onTime(final float current, final float duration) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Both values are cut to whole seconds: 83.9 of 215.4 arrives as 83 and 215.
                    if (listener != null) listener.onPlayAt((int) current, (int) duration);
                }
            });
        }
    }

    private void js(String script) {
        // Before the API is ready, player is undefined or lacks playVideo, so the call does
        // nothing; its result is discarded.
        webView.evaluateJavascript("if(player&&player.playVideo)" + script, null);
    }

    @Override
    public void initialize(String mediaId) {
        webView.loadDataWithBaseURL("https://www.youtube.com", HTML.replace("%s", mediaId), "text/html", "utf-8", null);
    }

    @Override
    public void setMediaId(String mediaId) {
        // Reuses the loaded page, so the bridge and the timer keep running; loadVideoById starts
        // the new video at once.
        js("player.loadVideoById('" + mediaId + "');");
    }

    @Override
    public void setOnPlayerListener(OnPlayerListener onPlayerListener) {
        listener = onPlayerListener;
    }

    @Override
    public void play() {
        js("player.playVideo();");
    }

    @Override
    public void pause() {
        js("player.pauseVideo();");
    }

    @Override
    public PlayState getPlayState() {
        return state;
    }

    @Override
    public void prev() {
    }

    @Override
    public void next() {
    }

    @Override
    public void seekToMillis(int ms) {
        // Float division keeps fractions: 90500 ms becomes 90.5 seconds. The true argument lets
        // the player load beyond what is buffered.
        js("player.seekTo(" + ms / 1000f + ",true);");
    }

    @Override
    public void release() {
        // The WebView is unusable afterwards, so no other method may be called on this player.
        webView.destroy();
    }

    @Override
    public void setSmall(boolean isSmall) {
    }

    /**
     * Fullscreen turns the screen to landscape; leaving it turns back to portrait.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        activity.setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public void setMode(PlayMode mode) {
    }
}
