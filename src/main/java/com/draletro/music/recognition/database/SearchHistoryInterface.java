/*
 * Declares the search-history storage operations that SearchHistoryDao provides: insert and
 * delete, deletion and listing by a column value, a full listing, and lookup or existence check by
 * query text.
 */
package com.draletro.music.recognition.database;

import java.util.List;

public interface SearchHistoryInterface {

    public abstract int insert(SearchHistoryBean searchHistoryBean);
    public abstract void delete(SearchHistoryBean searchHistoryBean);
    public abstract void deleteBy(String field, Object value);
    public abstract List<SearchHistoryBean> queryAll();
    public abstract List<SearchHistoryBean> queryBy(String field, Object value);
    public abstract SearchHistoryBean serach(String query);
    public abstract boolean exit(String query);
}
