/*
 * Contract for MediaItem storage: basic writes, equality and list-pattern queries, and single-row
 * lookups by mediaId, media path or id.
 */
package com.draletro.music.recognition.database;

import java.util.List;
import java.util.Map;

public interface MediaDaoInterface {
    int insert(MediaItem item);


    void delete(MediaItem item);


    void update(MediaItem item);


    List<MediaItem> queryAll();


    List<MediaItem> queryBy(String column, Object columnValue);

    List<MediaItem> queryByLoc(String column, Object columnValue);

    List<MediaItem> queryBy(Map<String, Object> list);

    MediaItem serachByMediaId(String id);

    boolean exitByMediaId(String id);

    MediaItem serachByMediaPath(String media_path);

    MediaItem serachById(String id);


    boolean exitByMediaPath(String media_path);


    List<MediaItem> queryByQueryAndKind(String query, int kind);

    /**
     * In MediaDao the first argument is used as the column name, and results come back sorted by
     * index in descending order.
     */
    List<MediaItem> queryLikeAndKind(String query, String value, int kind);
}
