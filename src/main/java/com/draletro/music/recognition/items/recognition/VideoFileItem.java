/*
 * Adds a video id, a thumbnail path and a duration to FileItem, each with a plain getter and
 * setter and defaulting to 0 or null.
 */
package com.draletro.music.recognition.items.recognition;

public class VideoFileItem extends FileItem{

    private long video_id;

    private String thumb_path;

    private long duration;

    public long getVideo_id() {
        return video_id;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    public String getThumb_path() {
        return thumb_path;
    }

    public void setThumb_path(String thumb_path) {
        this.thumb_path = thumb_path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
