/*
 * Holds one feedback submission as three plain fields: a rating number, the message text and an
 * email address, with no checks on any of them.
 */
package com.draletro.music.recognition.items;

public class FeedBackItem {
    private int rate;
    private String content;
    private String email;

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
