/*
 * Takes free text, finds the first link in it and fetches song information for that link. The
 * result is stored in local databases and reported through OnLineListener. Work starts on one
 * background thread in startRecognize, which extracts URLs, then moves to a second thread in
 * loadInfo. There TikwmManager is asked first, with a Jsoup scrape of the page's script tags as
 * fallback. saveItem writes each recognized song to RecognizeDao and the video record to OnlineDao
 * before onSuccess fires. Error codes are 1 when the text has no link, 2 when the fetch throws,
 * and 3 when the page has no parsable "videoData" script.
 */
package com.draletro.music.recognition.manager.recognize;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.draletro.music.recognition.database.OnlineDao;
import com.draletro.music.recognition.database.RecognizeDao;
import com.draletro.music.recognition.items.recognition.OnlineItem;
import com.draletro.music.recognition.items.recognition.RecognizeItem;
import com.draletro.music.recognition.manager.tiktok.tikwm.TikwmManager;
import com.draletro.music.recognition.utils.LogUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class OnlineManager{
    public static final int SUCCESS_CODE = 0;
    /**
     * Reported by startRecognize when the text contains no link.
     */
    public static final int ERROR_CODE_1 = 1;
    public static final int CANCEL_CODE = 20;
    private Context context;
    private String userAgent;
    private OnLineListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());
    private TikwmManager tikwmManager;

    public OnlineManager(Context context, String userAgent, OnLineListener listener) {
        this.context = context;
        this.userAgent = userAgent;
        this.listener = listener;
        tikwmManager = new TikwmManager();
    }

    public void startRecognize(String url) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> urls = getURLS(url);
                    if (urls != null && urls.size() > 0) {
                        loadInfo(urls.get(0),listener);
                    } else {
                        // onError is called on this worker thread, not the main thread.
                        listener.onError(ERROR_CODE_1);
                    }
                }
            }).start();
    }

    /**
     * Only forwards onCancel to the listener; threads already started by startRecognize keep
     * running.
     */
    public void cancel(){
        listener.onCancel();
    }

    private final ArrayList<String> getURLS(String text) {
        ArrayList<String> links = new ArrayList<>();
        String regex = "\\(?\\b(https?://|www[.]|ftp://)[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
        Matcher m = Pattern.compile(regex).matcher(text);
        while(m.find()){
            String urlStr = m.group();
            if (urlStr.startsWith("(") && urlStr.endsWith(")"))
            {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
            links.add(urlStr);
        }
        return links;
    }

    private void loadInfo(String url,OnLineListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets getItem hand back an error code beside its return
                // value; it stays 0 when TikwmManager supplies the item.
                int[] code = new int[1];
                OnlineItem onlineItem = tikwmManager.getInfo(url);
                if (onlineItem == null){
                    onlineItem = getItem(url,code);
                }
               if (onlineItem != null) {
                   // Saving comes before onSuccess so the database ids that saveItem sets on the
                   // item are visible to the listener.
                   saveItem(onlineItem);
                   listener.onSuccess(onlineItem);
               } else
                    listener.onError(code[0]);

            }
        }).start();
    }

    /**
     * Parses the first script whose text contains "videoData" and stops there; later scripts are
     * ignored.
     */
    private OnlineItem getItem(String url,int[] code){
        OnlineItem item = null;
        try {
            // download html
            Connection connection = Jsoup.connect(url);
            Document content = connection.userAgent(userAgent).get();
            for (Element page : content.select("script")) {
                String data = page.data();
                if (data.contains("videoData")) {
                    item = OnlineItem.parse((data));
                    break;
                }
            }
            // Code 3 covers both no matching script and OnlineItem.parse returning null.
            if (item == null)
                code[0] = 3;
        }catch (Exception e){
            LogUtils.log(e.getMessage());
            // Any exception, network or parsing, is reported as code 2.
            code[0] = 2;
        }
        return item;
    }

    /**
     * Rebuilds an item from the databases. For stored ids "4,7", songs 4 and 7 are looked up and
     * missing ones skipped. It returns null when there is no record or the id list is empty. A
     * non-numeric entry makes Long.valueOf throw NumberFormatException.
     */
    private OnlineItem loadItem(String videoID) {
        OnlineItem onlineItem = OnlineDao.getInstance(context).serachByVideoId(videoID);
        if (onlineItem != null) {
            if (!TextUtils.isEmpty(onlineItem.getItemIds())) {
                String[] ids = onlineItem.getItemIds().split(",");
                if (ids != null) {
                    for (String s : ids) {
                        RecognizeItem recognizeItem = RecognizeDao.getInstance(context).serachById(Long.valueOf(s));
                        if (recognizeItem != null) {
                            onlineItem.addRecognizeItem(recognizeItem);
                        }
                    }
                    return onlineItem;
                }
            }
        }
        return null;
    }

    private void saveItem(OnlineItem item) {
        List<RecognizeItem> recognizeItems = item.getRecognizeItemList();
        if (recognizeItems != null && recognizeItems.size() > 0) {
            RecognizeDao recognizeDao = RecognizeDao.getInstance(context);
            for (RecognizeItem recognizeItem : recognizeItems) {
                // A song counts as present when name and artists match. A new one is inserted and
                // then read back to learn its generated id; an existing one reuses its stored id.
                // Either way the id is added to the item's id list.
                if (!recognizeDao.exit(recognizeItem.getName(), recognizeItem.getArtists())) {
                    // Only a result of exactly 1 is taken as a successful insert; otherwise the
                    // song gets no id and is left out of the id list.
                    if (recognizeDao.insert(recognizeItem) == 1) {
                        RecognizeItem recognizeItem1 = recognizeDao.serach(recognizeItem.getName(), recognizeItem.getArtists());
                        recognizeItem.setId(recognizeItem1.getId());
                        item.addItemIds("" + recognizeItem1.getId());
                    }
                } else {
                    RecognizeItem recognizeItem1 = recognizeDao.serach(recognizeItem.getName(), recognizeItem.getArtists());
                    if (recognizeItem1 != null) {
                        long id = recognizeItem1.getId();
                        recognizeItem.setId(id);
                        item.addItemIds("" + id);
                    }
                }
            }
        }
        // For a video already stored, only the play address, download address and item ids are
        // updated; its other stored fields are kept.
        if (OnlineDao.getInstance(context).exit(item.getVideoId())) {
            OnlineItem onlineItem = OnlineDao.getInstance(context).serachByVideoId(item.getVideoId());
            if (onlineItem != null) {
                onlineItem.setPlayAddr(item.getPlayAddr());
                onlineItem.setDownloadWAddr(item.getDownloadWAddr());
                onlineItem.setItemIds(item.getItemIds());
                OnlineDao.getInstance(context).update(onlineItem);
            }
        }else{
            OnlineDao.getInstance(context).insert(item);
        }
    }

    /**
     * Blocking network call, so it cannot run on Android's main thread. With redirects turned off,
     * it returns the Location header of the first response. It returns null when that header is
     * absent or on any exception.
     */
    public static String getRedirectsURL(String url) {
        HttpURLConnection conn = null;
        try {
            URL url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();
            conn.setInstanceFollowRedirects(false);
            return conn.getHeaderField("Location");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return null;
    }

    private String getVideoIdFromUrl(String url) {
        return null;
    }

    /**
     * onSuccess and onError are called from worker threads; onCancel is called on whatever thread
     * calls cancel().
     */
    public interface OnLineListener {
        void onSuccess(OnlineItem item);

        void onError(int code);

        void onCancel();
    }
}
