/*
 * Declares the storage operations for recognition results that RecognizeDao provides: insert,
 * delete and update, full and grouped listings, lookups by name and artists, by path or by id, and
 * an existence check.
 */
package com.draletro.music.recognition.database;

import com.draletro.music.recognition.items.recognition.RecognizeItem;

import java.util.List;

public interface RecognizeDaoInterface {

    public abstract int insert(RecognizeItem recognizeItem);
    public abstract void delete(RecognizeItem recognizeItem);
    public abstract void update(RecognizeItem recognizeItem);
    public abstract List<RecognizeItem> queryAll();
    public abstract List<RecognizeItem> queryAllDiary();
    public abstract RecognizeItem serach(String name, String artists);
    public abstract RecognizeItem serachByPath(String path);
    public abstract RecognizeItem serachById(long id);
    public abstract boolean exit(String name, String artists);
}
