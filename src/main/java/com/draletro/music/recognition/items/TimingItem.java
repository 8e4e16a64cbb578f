/*
 * Holds one sleep-timer option: a label, a duration and the checked flag the list shows; a
 * 30-minute choice, for example, holds 30 × 60 × 1000 = 1800000.
 */
package com.draletro.music.recognition.items;

/** Sleep-timer choice: time in ms, 0 for off. */
public class TimingItem {
    private String title;
    private long time;
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
