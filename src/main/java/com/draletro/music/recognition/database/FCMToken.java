/*
 * ORMLite entity mapped to the Token_List table, holding a token string, a loc value, a registered
 * flag and a creation time.
 */
package com.draletro.music.recognition.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Token_List")
public class FCMToken {

        /**
         * Filled by the database on insert; no accessor exposes it.
         */
        @DatabaseField(generatedId = true)
        private Long id;

        /**
         * The column names "token" and "loc" are the strings FCMRegistrationDao queries on, so
         * renaming them breaks getFCMToken.
         */
        @DatabaseField(columnName = "token")
        private String token;

        @DatabaseField(columnName = "loc")
        private String loc;

        @DatabaseField(columnName = "register")
        private boolean register;

        @DatabaseField(columnName = "createTime")
        private  long createTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
