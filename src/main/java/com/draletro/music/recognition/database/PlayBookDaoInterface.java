/*
 * Declares the PlayBookItem storage operations that PlayBookDao implements: writes, ordered and
 * filtered queries, and existence checks by channelId or id.
 */
package com.draletro.music.recognition.database;

import java.util.List;
import java.util.Map;

public interface PlayBookDaoInterface {

    int insert(PlayBookItem item);

    void delete(PlayBookItem item);

    void update(PlayBookItem item);

    List<PlayBookItem> queryAll();

    List<PlayBookItem> queryBy(String columnName, Object value);

    List<PlayBookItem> queryBy(Map<String, Object> args);

    List<PlayBookItem> queryByLoc(String columnName, Object value, String loc, String lan);

    PlayBookItem serachByChannelId(String channelId);

    boolean exitByChannelId(String channelId);

    boolean exitById(Long id);
}
