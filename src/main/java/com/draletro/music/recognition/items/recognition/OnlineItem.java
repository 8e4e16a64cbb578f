/*
 * Stores one online video entry as an ORMLite row and builds such entries from page source. parse
 * finds the last videoData marker and cuts out the first balanced JSON object after it. It then
 * reads the id, description, video addresses and music details from itemInfo.itemStruct and
 * returns an OnlineItem holding one RecognizeItem for the music. Annotated fields are persisted,
 * while from and recognizeItemList are held only in memory. itemIds grows as a comma-joined list
 * through addItemIds.
 */
package com.draletro.music.recognition.items.recognition;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draletro.music.recognition.database.utils.DatabaseUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.TextUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@DatabaseTable(tableName = "OnlineItem_List")
public class OnlineItem {

    /**
     * Assigned by the database on insert, so it stays null until the row is saved.
     */
    @DatabaseField(generatedId = true)
    private Long id;

    @DatabaseField(columnName = "videoId")
    private String videoId;

    @DatabaseField(columnName = "vid")
    private String vid;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "playAddr")
    private String playAddr;

    @DatabaseField(columnName = "downloadWAddr")
    private String downloadWAddr;

    @DatabaseField(columnName = "downloadNWAddr")
    private String downloadNWAddr;

    @DatabaseField(columnName = "musicPlayUrl")
    private String musicPlayUrl;

    @DatabaseField(columnName = "musicFilePath")
    private String musicFilePath;

    @DatabaseField(columnName = "fileWPath")
    private String fileWPath;

    @DatabaseField(columnName = "fileNWPath")
    private String fileNWPath;

    @DatabaseField(columnName = "url")
    private String url;

    @DatabaseField(columnName = "zoomCover")
    private String zoomCover;

    @DatabaseField(columnName = "referer")
    private String referer;

    /**
     * Never set by parse, so parsed entries keep the int default 0.
     */
    @DatabaseField(columnName = "kind")
    private int kind;

    /**
     * Comma-separated ids, built up by addItemIds.
     */
    @DatabaseField(columnName = "itemIds")
    private String itemIds;

    private String from;

    /**
     * Not persisted either, and created empty with each instance, so addRecognizeItem never sees
     * null.
     */
    private List<RecognizeItem> recognizeItemList = new ArrayList<>();

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayAddr() {
        return playAddr;
    }

    public void setPlayAddr(String playAddr) {
        this.playAddr = playAddr;
    }

    public String getDownloadWAddr() {
        return downloadWAddr;
    }

    public void setDownloadWAddr(String downloadWAddr) {
        this.downloadWAddr = downloadWAddr;
    }

    public String getDownloadNWAddr() {
        return downloadNWAddr;
    }

    public void setDownloadNWAddr(String downloadNWAddr) {
        this.downloadNWAddr = downloadNWAddr;
    }

    public String getFileWPath() {
        return fileWPath;
    }

    public void setFileWPath(String fileWPath) {
        this.fileWPath = fileWPath;
    }

    public String getFileNWPath() {
        return fileNWPath;
    }

    public void setFileNWPath(String fileNWPath) {
        this.fileNWPath = fileNWPath;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Returns the live list, not a copy, so changes made through it reach this item.
     */
    public List<RecognizeItem> getRecognizeItemList() {
        return recognizeItemList;
    }


    public void addRecognizeItem(RecognizeItem recognizeItem) {
        // Additions lock on the list object itself; code that iterates the returned list from
        // another thread needs the same lock.
        synchronized (recognizeItemList) {
            recognizeItemList.add(recognizeItem);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZoomCover() {
        return zoomCover;
    }

    public void setZoomCover(String zoomCover) {
        this.zoomCover = zoomCover;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getItemIds() {
        return itemIds;
    }

    public void setItemIds(String itemIds) {
        this.itemIds = itemIds;
    }

    public void addItemIds(String itemIds) {
        // Null or empty input is ignored and leaves the value as it was.
        if (TextUtils2.isEmpty(itemIds)) {
            return;
        }
        if (TextUtils2.isEmpty(this.itemIds)) {
            this.itemIds = itemIds;
        } else if (!DatabaseUtils.contains(this.itemIds, itemIds)) {
            this.itemIds = this.itemIds + "," + itemIds;
        }
    }

    public String getMusicPlayUrl() {
        return musicPlayUrl;
    }

    public void setMusicPlayUrl(String musicPlayUrl) {
        this.musicPlayUrl = musicPlayUrl;
    }

    public String getMusicFilePath() {
        return musicFilePath;
    }

    public void setMusicFilePath(String musicFilePath) {
        this.musicFilePath = musicFilePath;
    }

    /**
     * Returns null when anything fails: a missing marker, no brace, unbalanced braces, malformed
     * JSON or a missing key; each exception is logged with its message.
     */
    public static OnlineItem parse(String htmlSoure) {
        OnlineItem onlineItem = null;
        try {
            // Uses the last occurrence of the marker; if it is absent, lastIndexOf gives -1,
            // substring throws and the result is null.
            int endIndex = htmlSoure.lastIndexOf("videoData");
            String videoData = htmlSoure.substring(endIndex);
            if(!TextUtils.isEmpty(videoData)){
                // endIndex is reused as the position of the first '{' after the marker, counted
                // within videoData.
                endIndex = videoData.indexOf('{');
                if (endIndex != -1) {
                    // find the brace that closes the first JSON object
                    int shouldClose = 0;
                    // If the braces never balance, end stays 0 and the substring below throws,
                    // because endIndex lies past the marker text.
                    int end = 0;
                    boolean inString = false;
                    boolean escaped = false;
                    // Depth counting. For {"a":{"b":1}} the depth goes 1, 2, 1, 0, so end lands on
                    // the final brace. Braces inside string values are not counted.
                    for (int i = endIndex; i < videoData.length(); i++) {
                        char c = videoData.charAt(i);
                        // While inside a string only escape state and the closing quote matter; a
                        // backslash makes the next character literal, so an escaped quote does not
                        // end the string.
                        if (inString) {
                            if (escaped) {
                                escaped = false;
                            } else if (c == '\\') {
                                escaped = true;
                            } else if (c == '"') {
                                inString = false;
                            }
                            continue;
                        }
                        if (c == '"') {
                            inString = true;
                        } else if (c == '{') {
                            shouldClose ++;
                        } else if (c == '}') {
                            shouldClose --;
                        }

                        // The first character read is the opening brace, so depth is 1 after it
                        // and can only return to 0 at the matching close.
                        if (shouldClose == 0) {
                            end = i;
                            break;
                        }
                    }

                    // end is inclusive, so end + 1 is passed as substring's exclusive bound, e.g.
                    // braces at 12 and 40 give substring(12, 41).
                    String videoJsonD = videoData.substring(endIndex, end + 1);

                    JSONObject jsonObject = new JSONObject(videoJsonD);
                    // Every lookup here uses getJSONObject or getString, which throw JSONException
                    // on a missing key, so one absent field makes the whole method return null.
                    String id = jsonObject.getJSONObject("itemInfo").getJSONObject("itemStruct").getString("id");
                    String title = jsonObject.getJSONObject("itemInfo").getJSONObject("itemStruct").getString("desc");
                    String playAddr = jsonObject.getJSONObject("itemInfo").getJSONObject("itemStruct").getJSONObject("video").getString("playAddr");
                    String downloadAddr = jsonObject.getJSONObject("itemInfo").getJSONObject("itemStruct").getJSONObject("video").getString("downloadAddr");
                    JSONObject json = jsonObject.getJSONObject("itemInfo").getJSONObject("itemStruct").getJSONObject("music");
                    String musicName = json.getString("title");
                    String musicArtist = json.getString("authorName");
                    String musicPlayUrl = json.getString("playUrl");
                    String coverUrl = json.getString("coverThumb");

                    // The music title, author, play URL and cover thumbnail become a
                    // RecognizeItem, whose recognizePath holds the music play URL.
                    RecognizeItem recognizeItem = new RecognizeItem();
                    recognizeItem.setName(musicName);
                    recognizeItem.setArtists(musicArtist);
                    recognizeItem.setRecognizePath(musicPlayUrl);
                    recognizeItem.setArtworkURL(coverUrl);

                    // Only downloadWAddr is filled; downloadNWAddr, the file paths, url, zoomCover
                    // and itemIds stay null.
                    onlineItem = new OnlineItem();
                    onlineItem.setReferer("https://www.tiktok.com/");
                    onlineItem.setVideoId(id);
                    onlineItem.setTitle(title);
                    onlineItem.setPlayAddr(playAddr);
                    onlineItem.setDownloadWAddr(downloadAddr);
                    onlineItem.setMusicPlayUrl(musicPlayUrl);
                    onlineItem.addRecognizeItem(recognizeItem);
                    onlineItem.setFrom("online");
                }
            }
        }catch (Exception e){
            LogUtils.log(e.getMessage());
        }
        return onlineItem;
    }

    /**
     * Removes every literal occurrence of the text u002F from str and returns the result; a
     * backslash before it, if any, is kept.
     */
    private static String unicodeToString(String str) {
        str = str.replace("u002F", "");
        return str;
    }
}
