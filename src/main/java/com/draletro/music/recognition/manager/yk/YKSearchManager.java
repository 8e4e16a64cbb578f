/*
 * Serves song, channel and playbook searches for the yk source, each on a new background thread
 * that reports to a listener. Media searches read a database cache through MediaDao first. They
 * treat cached rows as stale after 24 hours for text queries and 72 hours for channels. On a stale
 * or empty cache they post a JSON request and upsert the parsed items. They then re-read from the
 * database, so results always come from stored rows. Text-search results are finally reordered so
 * the title that best matches the query sits first. Playbook searches use only the database,
 * filtered and reordered by location.
 */
package com.draletro.music.recognition.manager.yk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.PlayBookDao;
import com.draletro.music.recognition.database.PlayBookItem;
import com.draletro.music.recognition.database.utils.DatabaseUtils;
import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.items.net.MediaRequest;
import com.draletro.music.recognition.items.net.SearchRequest;
import com.draletro.music.recognition.items.net.SongRequest;
import com.draletro.music.recognition.manager.SearchManager;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.EncryptUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.MatchUtils;
import com.draletro.music.recognition.utils.TextUtils2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class YKSearchManager extends SearchManager {

    public YKSearchManager(Context context) {
        super(context);
    }

    @Override
    public void search(final int maxResult, final String query, final int mediaKind, final OnSearchListener listener) {
        // An empty artists string makes the cache key the query alone.
        search(maxResult, query, "", mediaKind, listener);
    }

    @Override
    public void search(final int maxResult, final String query, final String artists, final int mediaKind, final OnSearchListener listener) {
        // The listener is called on this new thread, not on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MediaItem> mediaItems = null;
                String qkey = query;
                if (!TextUtils2.isEmpty(artists)) {
                    // The key joins query and artists, e.g. "Hello" and "Adele" give
                    // "Hello-Adele". loadMediasFromNet stores rows under the same key, so later
                    // searches find them here.
                    qkey = query+"-"+artists;
                }
                mediaItems = loadMediasFromDb(qkey, mediaKind);
                // A null result means the cache was empty or older than 24 hours, and either case
                // falls through to the network.
                if (mediaItems == null || mediaItems.size() == 0) {
                    mediaItems = loadMediasFromNet(maxResult, query, artists, mediaKind);
                }
                if (mediaItems == null) {
                    mediaItems = new ArrayList<>();
                }else if (mediaItems.size() > 1) {
                    swap(query, artists, mediaItems);
                }
                listener.onSearchComplete(mediaItems);
            }
        }).start();
    }

    @Override
    public void searchByChannelId(final int maxResult, final String channelId, final int channelType, final OnSearchListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MediaItem> mediaItems = loadMediasFromDbByChannelId(channelId);
                if (mediaItems == null || mediaItems.size() == 0) {
                    // Only used when the channel cache is empty, filtered to nothing or older than
                    // 72 hours.
                    mediaItems = loadMediasFromNetByChannelId(maxResult, channelId, channelType);
                }
                if (mediaItems == null) {
                    mediaItems = new ArrayList<>();
                }
                listener.onSearchComplete(mediaItems);
            }
        }).start();
    }

    @Override
    public void searchChannels(final int maxResult, final int channelType, final String loc, final String lan, final OnSearchBookListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // There is no network fallback here. Unlike the media searches, a null list from
                // the database is passed to the listener as is.
                List<PlayBookItem> playBookItems = loadBookFromDb(channelType, loc, lan);
                listener.onSearchComplete(playBookItems);
            }
        }).start();
    }

    private String generateUrl(int mediaKind) {
        String base = EncryptUtils.encryptAndDencrypt("", 1561);
        String url = "";
        // Spotify-kind searches use the searchSpotify path and every other kind uses search, both
        // on the same base.
        if (mediaKind == Kind.SPOTIFY) {
            url = base + "local/searchSpotify";
        }else {
            url = base + "local/search";
        }
        return url;
    }

    private String generateUrlByChannelId() {
        String base = EncryptUtils.encryptAndDencrypt("", 1561);
        String url = base + "local/mediaIds";
        return url;
    }

    private String generateUrlBySongId() {
        String base = EncryptUtils.encryptAndDencrypt("", 1561);
        String url = base + "local/searchSongList";
        return url;
    }

    /**
     * 在线搜索歌曲，结果存入数据库后从数据库返回
     */
    private List<MediaItem> loadMediasFromNet(final int maxResult, final String query, final String artists, int mediaKind) {
        List<MediaItem> results = null;
        String qkey = query;
        if (!TextUtils2.isEmpty(artists)) {
            qkey = query+"-"+artists;
        }
        FirebaseAnalytics.getInstance(context).logEvent("query_search_start_" + mediaKind, new Bundle());
        SearchRequest searchRequest = new SearchRequest(context, maxResult, query, artists);
        JSONObject jsonRequest = searchRequest.getJSONObject();
        // One-element arrays act as out parameters that post fills. codes[0] is later logged with
        // the failure event.
        int rcode[] = new int[1];
        String[] codes = new String[1];
        // The endpoint is chosen by mediaKind, while the request body carries query and artists
        // separately.
        String rlt = post(jsonRequest.toString(), generateUrl(mediaKind), codes, rcode);

        MediaResults mediaResults = MediaResults.parse(rlt);
        if (mediaResults != null && mediaResults.getList() != null && mediaResults.getList().size() > 0) {
            long querytime = System.currentTimeMillis();
            for (MediaItem item : mediaResults.getList()) {
                item.setQuery(qkey);
                item.setLastQuery(querytime);
                // This is an upsert keyed by media id. New ids are inserted. Existing rows get the
                // new query key, time and channel id, and previous is overwritten only when the
                // new value is non-empty, so a stored value is not blanked.
                if (!MediaDao.getInstance(context).exitByMediaId(item.getMediaId())) {
                    MediaDao.getInstance(context).insert(item);
                }
                else {
                    MediaItem serachItem = MediaDao.getInstance(context).serachByMediaId(item.getMediaId());
                    if (serachItem != null) {
                        serachItem.setQuery(qkey);
                        serachItem.setLastQuery(querytime);
                        serachItem.setChannelId(item.getChannelId());
                        if (!TextUtils2.isEmpty(item.getPrevious())) {
                            serachItem.setPrevious(item.getPrevious());
                        }
                        MediaDao.getInstance(context).update(serachItem);
                    }
                }
            }
            // The list is read back from the database rather than taken from the response, so it
            // reflects the stored rows for this key and kind.
            results = MediaDao.getInstance(context).queryByQueryAndKind(qkey, mediaKind);
            FirebaseAnalytics.getInstance(context).logEvent("query_search_success_" + mediaKind, new Bundle());
        }
        // This also runs when the response parsed but the read-back returned null. In both cases
        // it falls back to whatever the database holds, even if stale, and logs a failure.
        if (results == null) {
            results = MediaDao.getInstance(context).queryByQueryAndKind(qkey, mediaKind);
            Bundle bundle = new Bundle();
            bundle.putString("code", codes[0]);
            FirebaseAnalytics.getInstance(context).logEvent("query_search_fail_" + mediaKind, bundle);
        }
        return results;
    }

    private List<MediaItem> loadMediasFromDb(String query, int mediaKind) {
        List<MediaItem> items = MediaDao.getInstance(context).queryByQueryAndKind(query, mediaKind);
        if (items != null && items.size() > 0) {
            // Freshness is judged by the newest lastQuery in the group. If that stamp is 25 hours
            // old it exceeds the 86,400,000 ms window, and the method returns null.
            long lastQueryTime = getLastTime(items);
            long delta = 24*3600*1000;
            if (System.currentTimeMillis() - lastQueryTime > delta) {
                items = null;
            }
        }
        return items;
    }

    private List<PlayBookItem> loadBookFromDb(int channelType, String region, String language) {
        List<PlayBookItem> bookItems = PlayBookDao.getInstance(context).queryBy("channelType", channelType);
        if (bookItems != null && bookItems.size() > 0) {
            List<PlayBookItem> removes = new ArrayList<>();
            List<Integer> indexSwap = new ArrayList<>();
            int index = 0;
            for (PlayBookItem bookItem : bookItems) {
                // A book is kept if its loc contains the region or "ALL", and queued for removal
                // otherwise.
                if (!DatabaseUtils.contains(bookItem.getLoc(), region)) {
                    if (!DatabaseUtils.contains(bookItem.getLoc(), "ALL")) {
                        removes.add(bookItem);
                    }
                }
                // This is the default locale's country display name, used to spot books named
                // after the user's country.
                String countryName = Locale.getDefault().getDisplayCountry(new Locale("")).trim();
                LogUtils.log("bookItem Name " + bookItem.getName());
                if (!TextUtils.isEmpty(bookItem.getName())) {
                    if (bookItem.getName().trim().contains(countryName)) {
                        indexSwap.add(index);
                    }
                }
                index++;
            }
            // Matching books are moved to the front by swapping the i-th slot with the i-th match.
            // Matches at 2 and 5 give swap(0,2) then swap(1,5). Nothing moves when no book matches
            // or when every book matches.
            if (indexSwap.size() > 0 && bookItems.size() > indexSwap.size()) {
                for (int i = 0; i < indexSwap.size(); i++) {
                    try {
                        Collections.swap(bookItems, i, indexSwap.get(i));
                    } catch (Exception e) {

                    }
                }
            }
            // Removal comes after the swaps so the recorded indices still point at the original
            // positions. removeAll matches by equality, so the moved positions do not matter.
            bookItems.removeAll(removes);
            removes.clear();
        }
        return bookItems;
    }

    /**
     * 按频道在线获取歌曲，结果存入数据库后从数据库返回
     */
    private List<MediaItem> loadMediasFromNetByChannelId(final int maxResult, final String channelId, final int channelType) {
        AnalytisUtils.logStatisticEvent(context, "load_net_medias_by_cId__start", null);
        List<MediaItem> results = null;
        String[] codes = new String[1];
        MediaResults mediaResults = null;
        // Type 2 posts to the mediaIds endpoint and type 3 to the song list endpoint, passing
        // channelId to the parser. Any other type sends no request, leaves mediaResults null and
        // is logged as a failure.
        if (channelType == 2) {
            MediaRequest mediaRequest = new MediaRequest(context, maxResult, channelId, channelType);
            JSONObject jsonRequest = mediaRequest.getJSONObject();
            int rcode[] = new int[1];
            String rlt = post(jsonRequest.toString(), generateUrlByChannelId(), codes, rcode);
            mediaResults = MediaResults.parse(rlt);
        }
        else if (channelType == 3) {
            SongRequest songRequest = new SongRequest(context, maxResult, channelId);
            JSONObject jsonRequest = songRequest.getJSONObject();
            int rcode[] = new int[1];

            String rlt = post(jsonRequest.toString(), generateUrlBySongId(), codes, rcode);
            mediaResults = MediaResults.parse(rlt, channelId);
        }
        if (mediaResults != null) {
            if (mediaResults.getList() != null && mediaResults.getList().size() > 0) {
                long querytime = System.currentTimeMillis();
                for (MediaItem item : mediaResults.getList()) {
                    item.setLastQuery(querytime);
                    // This is the same upsert as the text search, except that existing rows only
                    // get the new time and channel id.
                    if (!MediaDao.getInstance(context).exitByMediaId(item.getMediaId())) {
                        MediaDao.getInstance(context).insert(item);
                    }
                    else {
                        MediaItem serachItem = MediaDao.getInstance(context).serachByMediaId(item.getMediaId());
                        if (serachItem != null) {
                            serachItem.setLastQuery(querytime);
                            serachItem.setChannelId(item.getChannelId());
                            MediaDao.getInstance(context).update(serachItem);
                        }
                    }
                }
                results = loadMediasFromDbByChannelId(channelId);
                AnalytisUtils.logStatisticEvent(context, "load_net_medias_by_cId__succ", null);
            }
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putString("code", codes[0]);
            AnalytisUtils.logStatisticEvent(context, "load_net_medias_by_cId_fail", bundle);
        }

        if (results == null) {
            results = loadMediasFromDbByChannelId(channelId);
        }
        return results;
    }

    private List<MediaItem> loadMediasFromDbByChannelId(String channelId) {
        // Rows from the LIKE query are re-checked with DatabaseUtils.contains, and those that fail
        // are dropped before the age check.
        List<MediaItem> items = MediaDao.getInstance(context).queryLikeAndKind("channelId", channelId, 1);
        if (items != null && items.size() > 0) {
            List<MediaItem> removes = new ArrayList<>();
            for (MediaItem mediaItem : items) {
                if (!DatabaseUtils.contains(mediaItem.getChannelId(), channelId)) {
                    removes.add(mediaItem);
                }
            }
            items.removeAll(removes);
            removes.clear();

            // Returning null when filtering empties the list sends the caller to the network.
            if (items.size() == 0) return null;
            long lastQueryTime = getLastTime(items);
            // The window is 72 hours, which is 259,200,000 ms. The long operand keeps the product
            // in long arithmetic.
            long delta = 72 * 3600 * 1000;
            if (System.currentTimeMillis() - lastQueryTime > delta) {
                items = null;
            }
        }
        return items;
    }

    private long getLastTime(List<MediaItem> mediaItems) {
        // An empty list or one with no stamps gives 0, which is older than any window, so the list
        // counts as stale.
        long result = 0;
        if (mediaItems != null && mediaItems.size() > 0) {
            for (MediaItem item : mediaItems) {
                if (item.getLastQuery() > result) {
                    result = item.getLastQuery();
                }
            }
        }
        return result;
    }

    /**
     * Moves the best title match to index 0. A title matches when it equals or contains the query,
     * or the query contains it. A full match must also contain artists. With empty artists every
     * title passes the artist check, and with an empty query every title passes the query check.
     */
    private void swap(String query, String artists, List<MediaItem> items) {
        if (TextUtils.isEmpty(query)) {
            query = "";
        }
        if (TextUtils.isEmpty(artists)) {
            artists = "";
        }
        String title = items.get(0).getTitle();
        if (title == null) {
            title = "";
        }
        // The first item already fully matches, so the order is kept.
        if ((title.equals(query) || title.contains(query) || query.contains(title)) && title.contains(artists)) {
            LogUtils.log("fix already match_2");
        }
        else {
            int size = items.size();
            int match_1 = -1;
            int match_2 = -1;
            for (int i=0;i<size;i++) {
                title = items.get(i).getTitle();
                if (title == null) {
                    title = "";
                }
                // Only the first full match and the first query-only match are recorded. For query
                // "Hello", artists "Adele" and titles ["Hello Cover", "Adele - Hello"], match_1 =
                // 0 and match_2 = 1, so items 0 and 1 swap.
                if ((title.equals(query) || title.contains(query) || query.contains(title)) && title.contains(artists)) {
                    if (match_2 == -1) {
                        match_2 = i;
                    }
                }
                else if (title.equals(query) || title.contains(query) || query.contains(title)) {
                    if (match_1 == -1) {
                        match_1 = i;
                    }
                }
            }
            if (match_2 != -1) {
                try {
                    Collections.swap(items, 0, match_2);
                    LogUtils.log("fix swap match_2");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (match_1 != -1) {
                // A query-only match is not moved up when the first title already equals the query
                // exactly.
                if (!query.equals(items.get(0).getTitle())) {
                    try {
                        Collections.swap(items, 0, match_1);
                        LogUtils.log("fix swap match_1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.log("fix already match_1");
                }
            }
        }
    }

    /**
     * Picks the item whose title plus artists is most similar to query plus artists and swaps it
     * to the front. The strict comparison keeps the earliest of tied items, and when every ratio
     * is 0 nothing moves.
     */
    private void swap2(String query, String artists, List<MediaItem> items) {
        int match_index = 0;
        float ratio = 0.0f;
        for (int i=0;i<items.size();i++) {
            String qkey = query+artists;
            MediaItem item = items.get(i);
            String title = item.getTitle();
            String artistName = item.getArtists();
            title += artistName;
            float ratio2 = MatchUtils.getSimilarityRatio(qkey, title);
            LogUtils.log(""+item.getTitle()+" "+ratio2);
            if (ratio < ratio2) {
                match_index = i;
                ratio = ratio2;
            }
        }
        LogUtils.log(""+ratio + " match_index:"+match_index);
        if (match_index > 0) {
            try {
                Collections.swap(items, 0, match_index);
                LogUtils.log("fix swap match_2");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
