/*
 * Maps one row of the Media_List table through ORMLite annotations, and the same object can be
 * passed between Android components as a Parcelable. Most columns are wrapped by plain getters and
 * setters. Title and artists are HTML-decoded on read, and the setters for channelId, query, loc
 * and lan add to a comma-separated value instead of replacing it. writeToParcel, readFromParcel
 * and CREATOR must handle the fields in the same order and with the same types, because a Parcel
 * carries no field names. Items sort by descending index, and play hands the mediaId to a
 * MediaPlayer.
 */
package com.draletro.music.recognition.database;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draletro.music.recognition.database.utils.DatabaseUtils;
import com.draletro.music.recognition.items.BaseMediaItem;
import com.draletro.music.recognition.manager.MediaPlayer;
import com.draletro.music.recognition.utils.TextUtils2;

/**
 * Queries refer to these column names as plain strings, so renaming a column in an annotation also
 * breaks every query string that names it.
 */
@DatabaseTable(tableName = "Media_List")
public class MediaItem extends BaseMediaItem implements Parcelable,
        Comparable<MediaItem> {

    /**
     * ORMLite fills this in on insert because generatedId is set, so a newly built item holds null
     * here until it has been stored.
     */
    @DatabaseField(generatedId = true)
    private Long id;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "description")
    private String description;
    @DatabaseField(columnName = "artists")
    private String artists;
    @DatabaseField(columnName = "album")
    private String album;
    @DatabaseField(columnName = "time")
    private long time;

    @DatabaseField(columnName = "thumbnails_path_default")
    private String thumbnails_path_default;
    @DatabaseField(columnName = "thumbnails_path_medium")
    private String thumbnails_path_medium;
    @DatabaseField(columnName = "thumbnails_path_high")
    private String thumbnails_path_high;

    @DatabaseField(columnName = "thumbnails_url_default")
    private String thumbnails_url_default;
    @DatabaseField(columnName = "thumbnails_url_medium")
    private String thumbnails_url_medium;
    @DatabaseField(columnName = "thumbnails_url_high")
    private String thumbnails_url_high;

    @DatabaseField(columnName = "channelId")
    private String channelId;

    @DatabaseField(columnName = "mediaId")
    private String mediaId;

    /**
     * A new item counts as online until setOnline(false) is called. ORMLite builds rows through
     * the no-argument constructor and then overwrites this with the stored value.
     */
    @DatabaseField(columnName = "online")
    private boolean online = true;
    @DatabaseField(columnName = "media_path")
    private String media_path;

    @DatabaseField(columnName = "kind")
    private int kind;

    @DatabaseField(columnName = "list_index")
    private int list_index;

    @DatabaseField(columnName = "like")
    private boolean like;

    @DatabaseField(columnName = "createtime")
    private long createtime;

    @DatabaseField(columnName = "size")
    private long size;

    @DatabaseField(columnName = "history")
    private boolean history;

    @DatabaseField(columnName = "query")
    private String query;

    @DatabaseField(columnName = "lastQuery")
    private long lastQuery;

    @DatabaseField(columnName = "isLeader")
    private boolean isLeader;

    /**
     * compareTo sorts by this column; list_index is a separate column that sorting ignores.
     */
    @DatabaseField(columnName = "index")
    private int index;

    @DatabaseField(columnName = "loc")
    private String loc;

    @DatabaseField(columnName = "lan")
    private String lan;

    @DatabaseField(columnName = "previous")
    private String previous;

    @DatabaseField(columnName = "externalUrls")
    private String externalUrls;

    @DatabaseField(columnName = "releaseDate")
    private String releaseDate;

    @DatabaseField(columnName = "trackNumber")
    private int trackNumber;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Stored text may hold HTML entities, and the getter decodes them: "Rock &amp; Roll" reads as
     * "Rock & Roll". Null and empty values are returned as is. The field keeps the raw form, which
     * is what gets stored and parceled.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return title;
        }
        return Html.fromHtml(title).toString();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Decodes HTML entities the same way getTitle does and leaves the stored raw text untouched.
     */
    public String getArtists() {
        if (TextUtils.isEmpty(artists)) {
            return artists;
        }
        return Html.fromHtml(artists).toString();
    }

    public void setArtists(String artists) {
        this.artists = artists;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getThumbnails_path_default() {
        return thumbnails_path_default;
    }

    public void setThumbnails_path_default(String thumbnails_path_default) {
        this.thumbnails_path_default = thumbnails_path_default;
    }

    public String getThumbnails_path_medium() {
        return thumbnails_path_medium;
    }

    public void setThumbnails_path_medium(String thumbnails_path_medium) {
        this.thumbnails_path_medium = thumbnails_path_medium;
    }

    public String getThumbnails_path_high() {
        return thumbnails_path_high;
    }

    public void setThumbnails_path_high(String thumbnails_path_high) {
        this.thumbnails_path_high = thumbnails_path_high;
    }

    public String getThumbnails_url_default() {
        return thumbnails_url_default;
    }

    public void setThumbnails_url_default(String thumbnails_url_default) {
        this.thumbnails_url_default = thumbnails_url_default;
    }

    public String getThumbnails_url_medium() {
        return thumbnails_url_medium;
    }

    public void setThumbnails_url_medium(String thumbnails_url_medium) {
        this.thumbnails_url_medium = thumbnails_url_medium;
    }

    public String getThumbnails_url_high() {
        return thumbnails_url_high;
    }

    public void setThumbnails_url_high(String thumbnails_url_high) {
        this.thumbnails_url_high = thumbnails_url_high;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getChannelId() {
        return channelId;
    }

    // Appends to the comma-separated list unless the value is already present
    public void setChannelId(String channelId) {
        // An argument that TextUtils2.isEmpty rejects is skipped, so this setter can never clear
        // or shorten the stored value.
        if(TextUtils2.isEmpty(channelId)) return;
        if(TextUtils2.isEmpty(this.channelId)){
            this.channelId = channelId;
        }else if (!DatabaseUtils.contains(this.channelId, channelId)) {
            // For example, a stored "a" plus a call with "b" gives "a,b", and a later call with
            // "a" leaves "a,b" as it is.
            this.channelId += ("," + channelId);
        }
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getMedia_path() {
        return media_path;
    }

    public void setMedia_path(String media_path) {
        this.media_path = media_path;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getList_index() {
        return list_index;
    }

    public void setList_index(int list_index) {
        this.list_index = list_index;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public String getQuery() {
        return query;
    }

    // Appends to the comma-separated list unless the value is already present
    public void setQuery(String query) {
        // Behaves like setChannelId: empty input is skipped, and the first value is stored with no
        // leading comma.
        if(TextUtils2.isEmpty(query)) return;
        if(TextUtils2.isEmpty(this.query)){
            this.query = query;
        }else if (!DatabaseUtils.contains(this.query, query)) {
            this.query += ("," + query);
        }
    }

    public long getLastQuery() {
        return lastQuery;
    }

    public void setLastQuery(long lastQuery) {
        this.lastQuery = lastQuery;
    }

    public boolean isLeader() {
        return isLeader;
    }

    public void setLeader(boolean leader) {
        isLeader = leader;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLoc() {
        return loc;
    }

    // Appends to the comma-separated list unless the value is already present
    public void setLoc(String loc) {
        // Follows the same accumulate-once rule as setChannelId and setQuery.
        if(TextUtils2.isEmpty(loc)) return;
        if(TextUtils2.isEmpty(this.loc)){
            this.loc = loc;
        }else if (!DatabaseUtils.contains(this.loc, loc)) {
            this.loc += ("," + loc);
        }
    }

    public String getLan() {
        return lan;
    }

    // Appends to the comma-separated list unless the value is already present
    public void setLan(String lan) {
        // Follows the same accumulate-once rule as setLoc.
        if(TextUtils2.isEmpty(lan)) return;
        if(TextUtils2.isEmpty(this.lan)){
            this.lan = lan;
        }else if (!DatabaseUtils.contains(this.lan, lan)) {
            this.lan += ("," + lan);
        }
    }

    public String getPrevious() {
        return previous;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public String getExternalUrls() {
        return externalUrls;
    }

    public void setExternalUrls(String externalUrls) {
        this.externalUrls = externalUrls;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    @Override
    public int describeContents() {
        // A value of 0 declares that the parceled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of the writes here is the wire format. readFromParcel and CREATOR read back in
        // exactly this sequence, so adding, removing or moving a field means changing all three
        // together.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(artists);
        dest.writeString(album);
        dest.writeLong(time);

        dest.writeString(thumbnails_path_default);
        dest.writeString(thumbnails_path_medium);
        dest.writeString(thumbnails_path_high);

        dest.writeString(thumbnails_url_default);
        dest.writeString(thumbnails_url_medium);
        dest.writeString(thumbnails_url_high);

        dest.writeString(channelId);
        dest.writeString(mediaId);

        // Each boolean is sent as a single byte, 1 or 0, because the readers test for 1.
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeString(media_path);
        dest.writeInt(kind);
        dest.writeInt(list_index);

        dest.writeByte((byte) (like ? 1 : 0));
        dest.writeLong(createtime);
        dest.writeLong(size);

        dest.writeByte((byte) (history ? 1 : 0));
        dest.writeString(query);
        dest.writeLong(lastQuery);

        dest.writeByte((byte) (isLeader ? 1 : 0));
        dest.writeInt(index);

        dest.writeString(loc);
        dest.writeString(lan);
        dest.writeString(previous);

        dest.writeString(externalUrls);
        dest.writeString(releaseDate);
        dest.writeInt(trackNumber);
    }

    /**
     * Refills an existing instance by assigning the fields directly. channelId, query, loc and lan
     * therefore take the parceled text as it is, replacing what the item held rather than
     * appending to it.
     */
    public void readFromParcel(Parcel in) {
        id = in.readLong();
        title = in.readString();
        description = in.readString();
        artists = in.readString();
        album = in.readString();
        time = in.readLong();

        thumbnails_path_default = in.readString();
        thumbnails_path_medium = in.readString();
        thumbnails_path_high = in.readString();

        thumbnails_url_default = in.readString();
        thumbnails_url_medium = in.readString();
        thumbnails_url_high = in.readString();

        channelId = in.readString();
        mediaId = in.readString();

        // Any byte other than 1 reads back as false.
        online = in.readByte() == 1 ? true : false;
        media_path = in.readString();
        kind = in.readInt();
        list_index = in.readInt();

        like = in.readByte() == 1 ? true : false;
        createtime = in.readLong();
        size = in.readLong();

        history = in.readByte() == 1 ? true : false;
        query = in.readString();
        lastQuery = in.readLong();

        isLeader = in.readByte() == 1 ? true : false;
        index = in.readInt();

        loc = in.readString();
        lan = in.readString();
        previous = in.readString();

        externalUrls = in.readString();
        releaseDate = in.readString();
        trackNumber = in.readInt();
    }

    /**
     * Android uses this to rebuild items from a Parcel. It reads values in the same order that
     * writeToParcel writes them.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {

        @Override
        public MediaItem createFromParcel(Parcel source) {
            // A fresh item starts with null text fields, so the appending setters below act as
            // plain assignments for non-empty values.
            MediaItem item = new MediaItem();

            item.setId(source.readLong());
            item.setTitle(source.readString());
            item.setDescription(source.readString());
            item.setArtists(source.readString());
            item.setAlbum(source.readString());
            item.setTime(source.readLong());

            item.setThumbnails_path_default(source.readString());
            item.setThumbnails_path_medium(source.readString());
            item.setThumbnails_path_high(source.readString());

            item.setThumbnails_url_default(source.readString());
            item.setThumbnails_url_medium(source.readString());
            item.setThumbnails_url_high(source.readString());

            // This goes through setChannelId, so a parceled value that TextUtils2.isEmpty rejects
            // leaves the field null. query, loc and lan below behave the same way, unlike in
            // readFromParcel.
            item.setChannelId(source.readString());
            item.setMediaId(source.readString());

            // Reads the byte written for online; only a 1 gives true.
            item.setOnline(source.readByte() == 1 ? true : false);
            item.setMedia_path(source.readString());
            item.setKind(source.readInt());
            item.setList_index(source.readInt());

            item.setLike(source.readByte() == 1 ? true : false);
            item.setCreatetime(source.readLong());
            item.setSize(source.readLong());

            item.setHistory(source.readByte() == 1 ? true : false);
            item.setQuery(source.readString());
            item.setLastQuery(source.readLong());

            item.setLeader(source.readByte() == 1 ? true : false);
            item.setIndex(source.readInt());

            item.setLoc(source.readString());
            item.setLan(source.readString());
            item.setPrevious(source.readString());

            item.setExternalUrls(source.readString());
            item.setReleaseDate(source.readString());
            item.setTrackNumber(source.readInt());

            return item;
        }

        @Override
        public MediaItem[] newArray(int size) {
            // Android calls this to allocate arrays for parceled collections; the slots start as
            // null.
            return new MediaItem[size];
        }
    };

    @Override
    public void play(MediaPlayer player) {
        // Only mediaId is passed on, and a null player makes the call do nothing.
        if (player != null)
            player.setMediaId(mediaId);

    }

    @Override
    public int compareTo(MediaItem another) {
        // Subtracting this item's index from the other item's index gives a descending order. With
        // this.index 2 and another.index 5 the result is 3, so this item sorts after the other and
        // higher indexes come first.
        return another.getIndex() - getIndex();
    }

}
