/*
 * Declares the insert, delete, update and videoId lookup operations on OnlineItem that OnlineDao
 * implements.
 */
package com.draletro.music.recognition.database;

import com.draletro.music.recognition.items.recognition.OnlineItem;

public interface OnlineInterface {

    int insert(OnlineItem item);

    void delete(OnlineItem item);

    void update(OnlineItem item);

    OnlineItem serachByVideoId(String videoId);

    boolean exit(String videoId);
}
