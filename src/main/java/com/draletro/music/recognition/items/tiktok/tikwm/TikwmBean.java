/*
 * Holds one video record decoded from a JSON response, plus a nested TikwmMusic for its
 * soundtrack. The static parse method is the only code here that fills it. It reads the top-level
 * code, then the data object and its music_info child, and copies a subset of string fields into a
 * new bean. Callers get null when the response reports a nonzero code or an expected key is
 * missing or mistyped, so a null check is the only failure signal.
 */
package com.draletro.music.recognition.items.tiktok.tikwm;

import org.json.JSONException;
import org.json.JSONObject;

public class TikwmBean {
    /**
     * parse never assigns region, duration, size, wm_size or the five counters. A parsed bean
     * keeps null and 0 for these unless a caller sets them.
     */
    private String id;
    private String region;
    private String title;
    private String cover;
    private String origin_cover;
    private long duration;
    private String play;
    private String wmplay;
    private long size;
    private long wm_size;
    private String music;

    /**
     * Soundtrack details copied from data.music_info. This is separate from the music string
     * field, which parse copies from data.music.
     */
    private TikwmMusic tikwmMusic;

    private int play_count;
    private int digg_count;
    private int comment_count;
    private int share_count;
    private int download_count;
    public TikwmBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getOrigin_cover() {
        return origin_cover;
    }

    public void setOrigin_cover(String origin_cover) {
        this.origin_cover = origin_cover;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPlay() {
        return play;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public String getWmplay() {
        return wmplay;
    }

    public void setWmplay(String wmplay) {
        this.wmplay = wmplay;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getWm_size() {
        return wm_size;
    }

    public void setWm_size(long wm_size) {
        this.wm_size = wm_size;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public TikwmMusic getTikwmMusic() {
        return tikwmMusic;
    }

    public void setTikwmMusic(TikwmMusic tikwmMusic) {
        this.tikwmMusic = tikwmMusic;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getDigg_count() {
        return digg_count;
    }

    public void setDigg_count(int digg_count) {
        this.digg_count = digg_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public int getDownload_count() {
        return download_count;
    }

    public void setDownload_count(int download_count) {
        this.download_count = download_count;
    }

    /**
     * Returns null when the body is not valid JSON, when code is anything but 0, or when a
     * required key under data or data.music_info is absent or of the wrong type. In those cases
     * getInt, getJSONObject and getString throw JSONException, and the catch returns the
     * still-null local.
     */
    public static TikwmBean parse(String result) {
        TikwmBean structTingwu = null;
        try {
            JSONObject obj = new JSONObject(result);
            int code = obj.getInt("code");
            // A response such as {"code":-1} returns here before data is read, so an error payload
            // without a data object does not throw.
            if(code!=0) {
                return structTingwu;
            }
            JSONObject structTingwuObj = obj.getJSONObject("data");
            String id = structTingwuObj.getString("id");
            String title = structTingwuObj.getString("title");
            String cover = structTingwuObj.getString("cover");

            String originCover = structTingwuObj.getString("origin_cover");
            String play = structTingwuObj.getString("play");
            String wmplay = structTingwuObj.getString("wmplay");

            String music = structTingwuObj.getString("music");

            // music_info and all four of its keys are required. If author is missing, the whole
            // parse fails and the video fields read above are discarded.
            JSONObject musicInfoObj = structTingwuObj.getJSONObject("music_info");
            String musicInfoTitle = musicInfoObj.getString("title");
            String musicInfoPlay = musicInfoObj.getString("play");
            String musicInfoCover = musicInfoObj.getString("cover");
            String musicInfoAuthor = musicInfoObj.getString("author");

            TikwmMusic tikwmMusic = new TikwmMusic();
            tikwmMusic.setTitle(musicInfoTitle);
            tikwmMusic.setPlay(musicInfoPlay);
            tikwmMusic.setCover(musicInfoCover);
            tikwmMusic.setAuthor(musicInfoAuthor);

            // The bean is created only after every read has succeeded, so a partly filled bean is
            // never returned.
            structTingwu = new TikwmBean();
            structTingwu.setId(id);
            structTingwu.setTitle(title);
            structTingwu.setCover(cover);
            structTingwu.setOrigin_cover(originCover);
            structTingwu.setPlay(play);
            structTingwu.setWmplay(wmplay);
            structTingwu.setMusic(music);
            structTingwu.setTikwmMusic(tikwmMusic);
        } catch (JSONException e) {
            return structTingwu;
        }
        return structTingwu;
    }
}
