/*
 * Wraps one file path string, stored exactly as given with no checks.
 */
package com.draletro.music.recognition.items.recognition;

public class FileItem {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
