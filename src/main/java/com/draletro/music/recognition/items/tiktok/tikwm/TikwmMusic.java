/*
 * Holds the title, play, cover and author strings of one clip's sound. Each is filled through its
 * own setter and stored as given, with no checks or defaults, so any field left unset reads as
 * null.
 */
package com.draletro.music.recognition.items.tiktok.tikwm;

/** The "music_info" part of a tikwm answer. */
public class TikwmMusic {
    private String title;
    private String play;
    private String cover;
    private String author;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
