/*
 * Holds one recognized song as an ORMLite row and as a Parcelable that can be passed between
 * Android components. mediaItemIds keeps linked media ids as a comma-joined string.
 * addMediaItemIdList appends to that string and getMediaItemIdList parses it back into numbers.
 * Parceling writes and reads eight fields in one fixed order and leaves out id.
 */
package com.draletro.music.recognition.items.recognition;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draletro.music.recognition.database.MediaItem;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "Recognize_List")
public class RecognizeItem implements Parcelable {

    /**
     * Assigned by the database on insert; it is not parceled, so an unparceled copy has a null id.
     */
    @DatabaseField(generatedId = true)
    private Long id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "album")
    private String album;

    @DatabaseField(columnName = "artists")
    private String artists;

    @DatabaseField(columnName = "artworkURL")
    private String artworkURL;

    @DatabaseField(columnName = "imagePath")
    private String imagePath;

    /**
     * Comma-separated ids, e.g. "3,5,6".
     */
    @DatabaseField(columnName = "mediaItemIds")
    private String mediaItemIds;

    @DatabaseField(columnName = "recognizePath")
    private String recognizePath;

    /**
     * Defaults to 0 until setLastRecognize runs.
     */
    @DatabaseField(columnName = "lastRecognize")
    private long lastRecognize;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtists() {
        return artists;
    }

    public void setArtists(String artists) {
        this.artists = artists;
    }

    public String getArtworkURL() {
        return artworkURL;
    }

    public void setArtworkURL(String artworkURL) {
        this.artworkURL = artworkURL;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getMediaItemIds() {
        return mediaItemIds;
    }

    public void setMediaItemIds(String mediaItemIds) {
        this.mediaItemIds = mediaItemIds;
    }

    public String getRecognizePath() {
        return recognizePath;
    }

    public void setRecognizePath(String recognizePath) {
        this.recognizePath = recognizePath;
    }

    public long getLastRecognize() {
        return lastRecognize;
    }

    public void setLastRecognize(long lastRecognize) {
        this.lastRecognize = lastRecognize;
    }

    /**
     * Splits on commas and parses each piece with Long.valueOf, e.g. "3,5" gives [3, 5]; a null or
     * empty string gives an empty list, and a piece that is not a number throws
     * NumberFormatException.
     */
    public List<Long> getMediaItemIdList() {
        List<Long> list = new ArrayList<>();
        if(!TextUtils.isEmpty(mediaItemIds)){
            String[] ids = mediaItemIds.split(",");
            if(ids != null && ids.length > 0){
                for(String id : ids){
                    // Pieces are not trimmed, so "3, 5" throws on " 5".
                    list.add(Long.valueOf(id));
                }
            }
        }
        return list;
    }

    /**
     * Null or empty input leaves mediaItemIds unchanged. Items are appended to any existing value,
     * e.g. "3" plus item 5 gives "3,5", and "3" plus items 5 and 6 gives "3,5,6".
     */
    public void addMediaItemIdList(List<MediaItem> mediaItems){
        // Ids already present are not checked, so adding item 3 to "3" gives "3,3".
        if(mediaItems != null && mediaItems.size() > 0){
            if(mediaItems.size() == 1){
                // The single-item case uses the same empty check as the loop, e.g. null plus item
                // 5 gives "5".
                mediaItemIds = TextUtils.isEmpty(mediaItemIds) ? "" + mediaItems.get(0).getId() : mediaItemIds + "," + mediaItems.get(0).getId();
            }else{
                for(MediaItem mediaItem : mediaItems){
                    if (TextUtils.isEmpty(mediaItemIds)) {
                        mediaItemIds = "" + mediaItem.getId();
                    } else {
                        mediaItemIds = mediaItemIds + "," + mediaItem.getId();
                    }
                }
            }
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Rebuilds an item by reading values in exactly the order writeToParcel writes them; changing
     * either order alone mixes the fields up.
     */
    public static final Creator<RecognizeItem> CREATOR = new Creator<RecognizeItem>() {

        @Override
        public RecognizeItem createFromParcel(Parcel source) {
            RecognizeItem localMusicItem = new RecognizeItem();
            localMusicItem.setName(source.readString());
            localMusicItem.setAlbum(source.readString());
            localMusicItem.setArtists(source.readString());
            localMusicItem.setArtworkURL(source.readString());
            localMusicItem.setImagePath(source.readString());
            localMusicItem.setMediaItemIds(source.readString());
            localMusicItem.setRecognizePath(source.readString());
            localMusicItem.setLastRecognize(source.readLong());
            return localMusicItem;
        }

        @Override
        public RecognizeItem[] newArray(int size) {
            return new RecognizeItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(album);
        dest.writeString(artists);
        dest.writeString(artworkURL);
        dest.writeString(imagePath);
        dest.writeString(mediaItemIds);
        dest.writeString(recognizePath);
        dest.writeLong(lastRecognize);
    }

    /**
     * Fills an existing instance from a parcel in the same order as CREATOR, leaving id as it was.
     */
    public void readFromParcel(Parcel source) {
        name = source.readString();
        album = source.readString();
        artists = source.readString();
        artworkURL = source.readString();
        imagePath = source.readString();
        mediaItemIds = source.readString();
        recognizePath = source.readString();
        lastRecognize = source.readLong();
    }
}
