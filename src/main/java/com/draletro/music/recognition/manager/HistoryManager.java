/*
 * Stores recognized songs and matches them against cached media items, reporting results through
 * listener callbacks on worker threads. addRecognition stamps an item with the current time and
 * inserts it on the caller's thread. uploadRecognition first answers from stored kind-2 media for
 * the recognized name, then hands off to uploadRecognitionFromNet, which merges any parsed results
 * into the media table and re-reads it. Both paths pass the list through swap so the closest title
 * and artist match sits first before the listener sees it. The history and diary loaders read
 * RecognizeDao on a new thread per call and deliver the list from that thread.
 */
package com.draletro.music.recognition.manager;

import android.content.Context;

import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.RecognizeDao;
import com.draletro.music.recognition.items.net.RecognitionRequest;
import com.draletro.music.recognition.items.recognition.RecognizeItem;
import com.draletro.music.recognition.manager.yk.MediaResults;
import com.draletro.music.recognition.utils.EncryptUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.TextUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryManager extends HttpManager {
    public static final int MAX_MATCH = 1;
    private Context context;
    /**
     * Single shared instance, created lazily by getInstance; it keeps the context from the first
     * call.
     */
    private static HistoryManager historyManager;

    /**
     * Returns the shared instance, creating it with the first context passed; context arguments on
     * later calls are ignored.
     */
    public static HistoryManager getInstance(Context context){
        if (historyManager == null){
            historyManager = new HistoryManager(context);
        }
        return historyManager;
    }

    public HistoryManager(Context context){
        this.context = context;
    }

    /**
     * Runs on the caller's thread, so the insert is synchronous; the timestamp overwrites any
     * lastRecognize value already on the item.
     */
    public void addRecognition(RecognizeItem recognizeItem) {
        RecognizeDao recognizeDao = RecognizeDao.getInstance(context);
        recognizeItem.setLastRecognize(System.currentTimeMillis());
        recognizeDao.insert(recognizeItem);

    }

    /**
     * Local first: if kind-2 items for the name are already stored, the listener gets them at once
     * and the network path still runs with a null listener so it only updates the table. Otherwise
     * the network path receives the listener and reports its own result, so the listener is called
     * once either way on normal completion. The listener must be non-null, since the local branch
     * calls it without a check.
     */
    public void uploadRecognition(RecognizeItem recognizeItem, SearchManager.OnSearchListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MediaItem> localList = MediaDao.getInstance(context).queryByQueryAndKind(recognizeItem.getName(), 2);
                if (localList != null && localList.size() > 0){
                    // The match type swap returns is discarded; only the reordering matters here.
                    swap(recognizeItem.getName(), recognizeItem.getArtists(), localList);
                    listener.onSearchComplete(localList);
                    // A null listener keeps the same listener from being called a second time.
                    uploadRecognitionFromNet(recognizeItem, null);
                } else {
                    uploadRecognitionFromNet(recognizeItem, listener);
                }
            }
        }).start();


    }

    /**
     * Starts its own thread even when called from uploadRecognition's thread. The listener may be
     * null, in which case the table is only updated and nothing is reported.
     */
    public void uploadRecognitionFromNet(RecognizeItem recognizeItem, SearchManager.OnSearchListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RecognitionRequest request = new RecognitionRequest(context, 5);
                request.setTitle(recognizeItem.getName());
                request.setArtists(recognizeItem.getArtists());
                request.setTh_ur(recognizeItem.getArtworkURL());

                String result = "";
                List<MediaItem> netList = null;
                MediaResults results = MediaResults.parse(result);
                // parse may return null; the merge is then skipped and the list falls back to the
                // stored rows below.
                if (results != null){
                    List<MediaItem> resultList = results.getList();
                    if (resultList != null && resultList.size() > 0){
                        // One timestamp is shared by every item in the batch, so they all carry
                        // the same lastQuery.
                        long time = System.currentTimeMillis();
                        for (MediaItem item : resultList){
                            item.setQuery(recognizeItem.getName());
                            item.setLastQuery(time);
                            // Unknown media ids are inserted as they are; known ids have their
                            // stored row loaded and updated rather than inserted again.
                            if (!MediaDao.getInstance(context).exitByMediaId(item.getMediaId())){
                                MediaDao.getInstance(context).insert(item);
                            } else {
                                MediaItem mediaItem = MediaDao.getInstance(context).serachByMediaId(item.getMediaId());
                                if (mediaItem != null){
                                    mediaItem.setLastQuery(time);
                                    mediaItem.setQuery(recognizeItem.getName());
                                    // The stored previous value is replaced only when the new item
                                    // carries a non-empty one, so an empty field in the result
                                    // does not erase it.
                                    if (!TextUtils2.isEmpty(item.getPrevious())){
                                        mediaItem.setPrevious(item.getPrevious());
                                    }
                                    MediaDao.getInstance(context).update(mediaItem);
                                }
                            }
                        }
                        // Re-reads from the table so the listener receives the stored rows rather
                        // than the parsed objects.
                        netList = MediaDao.getInstance(context).queryByQueryAndKind(recognizeItem.getName(), 2);
                    }
                }

                // Covers a null parse or an empty result list: the items already stored for this
                // name are returned instead.
                if (netList == null){
                    netList = MediaDao.getInstance(context).queryByQueryAndKind(recognizeItem.getName(), 2);
                }

                // Guarantees a non-null list for swap and the listener.
                if (netList == null) {
                    netList = new ArrayList<>();
                }

                swap(recognizeItem.getName(), recognizeItem.getArtists(), netList);


                if (listener != null){
                    listener.onSearchComplete(netList);
                }
            }
        }).start();


    }

    private String generateUrl(){
        return EncryptUtils.encryptAndDencrypt(host,1561)+"local/recognition";
    }

    public void loadRecognitionByPath(String videoPath, OnLoadListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {

            }
        }).start();
    }

    /**
     * Passes the list from queryAll to the listener unchanged, from the new thread; only
     * onHistoryLoaded is called.
     */
    public void loadRecognizeHistory(OnLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<RecognizeItem> list = RecognizeDao.getInstance(context).queryAll();
                listener.onHistoryLoaded(list);

            }
        }).start();
    }

    /**
     * Same as loadRecognizeHistory but reads queryAllDiary.
     */
    public void loadRecognizeDiary(OnLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<RecognizeItem> list = RecognizeDao.getInstance(context).queryAllDiary();
                listener.onHistoryLoaded(list);
            }
        }).start();
    }

    public void loadMediaItems(RecognizeItem item, OnMatchListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<MediaItem> mediaItems = new ArrayList<MediaItem>();
                listener.onSearchComplete(mediaItems, 0);
            }
        }).start();

    }

    /**
     * Moves the best match for the given title and artist to the front of the list.
     * Returns 2 for an exact title and artist match, 1 for a partial match, 0 otherwise.
     */
    private int swap(String uploadTitle, String uploadArtist, List<MediaItem> mediaItems) {
        int matchType = 0;

        // Lists of zero or one item are left as they are and report 0.
        if (mediaItems != null && mediaItems.size() > 1) {
            // Null inputs become empty strings so the equals and contains checks below never see
            // null.
            String title = uploadTitle == null ? "" : uploadTitle;
            String artists = uploadArtist == null ? "" : uploadArtist;

            String netTitle = mediaItems.get(0).getTitle();
            netTitle = netTitle == null ? "" : netTitle;
            String netArtist = mediaItems.get(0).getArtists();
            netArtist = netArtist == null ? "" : netArtist;
            // A first item that already matches title and artist exactly ends the search without
            // scanning the rest.
            if (netTitle.equals(title) && netArtist.equals(artists)) {
                matchType = 2;
                LogUtils.log("fix already match_2");
            } else {
                // Each index holds the first position found for its tier; -1 means that tier had
                // no match.
                int textIndex = -1;
                int titleIndex = -1;
                int likeIndex = -1;

                int size = mediaItems.size();
                for (int j = 0; j < size; j++) {
                    MediaItem item = mediaItems.get(j);
                    String mediaTitle = item.getTitle();
                    mediaTitle = mediaTitle == null ? "" : mediaTitle;
                    String mediaArtist = item.getArtists();
                    mediaArtist = mediaArtist == null ? "" : mediaArtist;
                    if (mediaTitle.equals(title) && mediaArtist.equals(artists)) {
                        if(textIndex == -1){
                            textIndex = j;
                        }
                        matchType = 2;
                    } else if (mediaTitle.equals(title)) {
                        if (titleIndex == -1){
                            titleIndex = j;
                        }
                        matchType = 1;
                    } else if (
                            ((mediaTitle.contains(title) || title.contains(mediaTitle)) && (mediaArtist.equals(artists) || mediaArtist.contains(artists) || artists.contains(mediaArtist)))
                    ) {
                        // Reached when the titles contain one another in either direction and the
                        // artists are equal or contain one another; for example, title "Hello"
                        // with artist "Adele" matches an item titled "Hello (Live)" by "Adele".
                        if (likeIndex == -1){
                            likeIndex = j;
                        }
                        matchType = 1;
                    }
                }
                // Tier priority is exact, then title only, then like; only the first item of the
                // best tier found moves to index 0, and the old first item takes its place.
                if (textIndex != -1) {
                    try {
                        // Collections.swap uses set, so the catch covers lists that reject it,
                        // such as unmodifiable ones, and leaves the order unchanged.
                        Collections.swap(mediaItems, 0, textIndex);
                        LogUtils.log("fix swap match_2");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (titleIndex != -1) {
                    // If the first item already has the same title it stays in place, even when
                    // another item also matched on title.
                    if (!netTitle.equals(title)) {
                        try {
                            Collections.swap(mediaItems, 0, titleIndex);
                            LogUtils.log("fix swap match_1");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtils.log("fix already match_1");
                    }
                } else if (likeIndex != -1) {
                    try {
                        Collections.swap(mediaItems, 0, likeIndex);
                        LogUtils.log("fix swap like_1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.log("fix swap not");
                }
            }
        }

        return matchType;

    }

    public interface OnMatchListener {
        void onSearchComplete(List<MediaItem> list, int matchType);
    }

    /**
     * Callback for the history and diary loaders, which call only onHistoryLoaded.
     */
    public interface OnLoadListener{
        void onHistoryLoaded(List<RecognizeItem> list);

        void onItemLoaded(RecognizeItem item);
    }

}
