/*
 * Maps one row of the Search_History table through ORMLite annotations; id is null on a new bean
 * until the database generates it on insert.
 */
package com.draletro.music.recognition.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A stored search query; where says which search page it came from. */
@DatabaseTable(tableName = "Search_History")
public class SearchHistoryBean {
    @DatabaseField(generatedId = true, columnName = "id")
    private Integer id;

    @DatabaseField(columnName = "query")
    private String query;

    /**
     * If setWhere is never called, this is saved as 0.
     */
    @DatabaseField(columnName = "where")
    private int where;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setWhere(int where) {
        this.where = where;
    }
}
