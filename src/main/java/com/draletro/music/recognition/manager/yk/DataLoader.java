/*
 * Loads recommendation channels and leaderboard media lists on background threads, choosing
 * between a network fetch and stored database rows by how long ago the last fetch succeeded.
 * Timestamps kept in shared preferences under "recommemd" and "leader" gate the network calls.
 * Every network load upserts the fetched rows through PlayBookDao or MediaDao and then re-reads
 * them from the database, so a successful fetch hands back what the database now holds. Results
 * arrive through the two listener interfaces, invoked on the worker thread. The Spotify
 * leaderboard path shares the "leader" timestamp with the plain leaderboard, so a refresh by
 * either one postpones the other's network refresh.
 */
package com.draletro.music.recognition.manager.yk;

import android.content.Context;
import android.os.Bundle;

import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.PlayBookDao;
import com.draletro.music.recognition.database.PlayBookItem;
import com.draletro.music.recognition.database.utils.DatabaseUtils;
import com.draletro.music.recognition.items.BookType;
import com.draletro.music.recognition.items.LeaderItem;
import com.draletro.music.recognition.items.RecommendEntry;
import com.draletro.music.recognition.items.net.ChannelRequest;
import com.draletro.music.recognition.items.net.LeaderRequest;
import com.draletro.music.recognition.manager.HttpManager;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.EncryptUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DataLoader extends HttpManager {

    /**
     * Region fallback used when no leaderboard rows match the device country; it goes through the
     * same location filter as a country code.
     */
    public static final String DEFAULT_LOC = "ALL";
    /**
     * Language fallback for channel loads; loadChannelsFromDb only copies it onto the entries it
     * builds.
     */
    public static final String DEFAULT_LAN = "";

    /**
     * Used from the worker threads for shared preferences, DAO singletons and analytics, so it is
     * held for as long as this loader lives.
     */
    private Context context;

    public DataLoader(Context cxt) {
        context = cxt;
    }

    /**
     * Runs on a new thread and calls the listener once from there. When the stored time is fresh
     * it tries stored channels for the device language, then for DEFAULT_LAN, and only then the
     * network, whose result may be null.
     */
    public void loadRecommends(final OnLoadRecommendListener onLoadRecommendListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A missing key reads as 0, so the first run counts as stale and goes to the
                // network.
                long lastLoadTime = SharedPreferencesUtils.getLongValue(context, "recommemd", 0L);
                long distance = System.currentTimeMillis() - lastLoadTime;
                // refresh from the network every three days, keeping the stored entries when that fails
                if (distance > 259200000L) {
                    List<RecommendEntry> list = loadChannelsFromNet(Locale.getDefault().getCountry(), Locale.getDefault().getLanguage(), 2);
                    if (list == null || list.size() == 0) {
                        list = loadChannelsFromDb(Locale.getDefault().getCountry(), Locale.getDefault().getLanguage(), 2);
                    }
                    // On this branch list is never null, since loadChannelsFromDb always returns a
                    // list, though it may be empty.
                    onLoadRecommendListener.onLoadComplete(list);
                } else {
                    List<RecommendEntry> list = loadChannelsFromDb(Locale.getDefault().getCountry(), Locale.getDefault().getLanguage(), 2);
                    if (list != null && list.size() > 0) {
                        onLoadRecommendListener.onLoadComplete(list);
                    } else {
                        List<RecommendEntry> defList = loadChannelsFromDb(Locale.getDefault().getCountry(), DEFAULT_LAN, 2);
                        if (defList != null && defList.size() > 0) {
                            onLoadRecommendListener.onLoadComplete(defList);
                        } else {
                            List<RecommendEntry> retryList = loadChannelsFromNet(Locale.getDefault().getCountry(), Locale.getDefault().getLanguage(), 2);
                            onLoadRecommendListener.onLoadComplete(retryList);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches from the network when the "leader" stamp is over a day old, then falls back to
     * stored rows for the device country, then for DEFAULT_LOC, then a second network try. The
     * listener is called in every case, with null or an empty list when every source fails.
     */
    public void loadLeaderboard(final OnLoadLeaderListener onLoadLeaderListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MediaItem> list = null;
                long lastLoadTime = SharedPreferencesUtils.getLongValue(context, "leader", 0L);
                long distance = System.currentTimeMillis() - lastLoadTime;
                // refresh from the network once a day
                if (distance > 86400000L) {
                    // A failed or empty fetch leaves list null, which sends control into the
                    // database fallbacks below.
                    list = loadLeaderFromNet();
                }
                if (list == null || list.size() == 0) {
                    list = loadLeaderFromDb(Locale.getDefault().getCountry());
                    if (list == null || list.size() <= 0) {
                        list = loadLeaderFromDb(DEFAULT_LOC);
                        if (list == null || list.size() <= 0) {
                            // Also reached on a fresh stamp when the database holds no leader rows
                            // at all, for example after the stored data is cleared.
                            list = loadLeaderFromNet();
                        }
                    }
                }
                onLoadLeaderListener.onLoadComplete(list);
            }
        }).start();
    }

    /**
     * Same fallback order as loadLeaderboard, but the network side uses loadLeaderSpotifyFromNet
     * and the listener is called only for a non-empty list, so when every source fails the caller
     * gets no callback.
     */
    public void loadLeaderboardSpotify(final OnLoadLeaderListener onLoadLeaderListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MediaItem> list = null;
                // Shares the "leader" stamp with loadLeaderboard: a successful fetch by either
                // method keeps the other off the network for the next day.
                long lastLoadTime = SharedPreferencesUtils.getLongValue(context, "leader", 0L);
                long distance = System.currentTimeMillis() - lastLoadTime;
                // refresh from the network once a day
                if (distance > 86400000L) {
                    list = loadLeaderSpotifyFromNet();
                }
                if (list == null || list.size() == 0) {
                    list = loadLeaderSpotifyFromDb(Locale.getDefault().getCountry());
                    if (list == null || list.size() <= 0) {
                        list = loadLeaderSpotifyFromDb(DEFAULT_LOC);
                        if (list == null || list.size() <= 0) {
                            list = loadLeaderSpotifyFromNet();
                        }
                    }
                }
                if (list != null && list.size() > 0) {
                    onLoadLeaderListener.onLoadComplete(list);
                }
            }
        }).start();
    }

    /**
     * Runs on loadLeaderboard's worker thread and wraps each leaderboard item in a VIEW_ITEM entry
     * holding a LeaderItem; a null or empty leaderboard gives the listener an empty, non-null
     * list.
     */
    public void loadRecommendLeader(final OnLoadRecommendListener onLoadRecommendListener) {
        loadLeaderboard(new OnLoadLeaderListener() {
            @Override
            public void onLoadComplete(List<MediaItem> list) {
                List<RecommendEntry> result = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (MediaItem item : list) {
                        RecommendEntry recommendEntry = new RecommendEntry();
                        recommendEntry.setViewType(RecommendEntry.VIEW_ITEM);
                        LeaderItem leaderItem = new LeaderItem();
                        leaderItem.setMediaItem(item);
                        recommendEntry.setLeaderItem(leaderItem);
                        result.add(recommendEntry);
                    }
                }
                onLoadRecommendListener.onLoadComplete(result);
            }
        });
    }

    /**
     * Posts a channel request, upserts each returned PlayBookItem by channel id, then reads
     * channels back from the database for lan and, if none, for DEFAULT_LAN. Returns null when the
     * reply does not parse or carries no channels; only a parse failure is logged as a fail event,
     * with the error code taken from the post call.
     */
    private List<RecommendEntry> loadChannelsFromNet(String loc, String lan, int channelType) {
        AnalytisUtils.logStatisticEvent(context, "load_net_recom_start", null);
        List<RecommendEntry> result = null;
        String[] errorCode = new String[1];
        // errorCode is read back only for the fail event below; the int array is passed and not
        // kept.
        String resultString = post(new ChannelRequest(context, 50, loc, lan).getJSONObject().toString(), generateChannelUrl(), errorCode, new int[1]);
        RecommendResults recommendResults = RecommendResults.parse(resultString);
        if (recommendResults != null) {
            List<PlayBookItem> playBookItems = recommendResults.getChannels();
            if (playBookItems != null && playBookItems.size() > 0) {
                for (PlayBookItem item : playBookItems) {
                    // Existing rows keep their other stored fields and only take the new loc, lan
                    // and last query time.
                    if (!PlayBookDao.getInstance(context).exitByChannelId(item.getChannelId())) {
                        PlayBookDao.getInstance(context).insert(item);
                    } else {
                        PlayBookItem origin = PlayBookDao.getInstance(context).serachByChannelId(item.getChannelId());
                        origin.setLoc(item.getLoc());
                        origin.setLan(item.getLan());
                        origin.setLastQuery(item.getLastQuery());
                        PlayBookDao.getInstance(context).update(origin);
                    }
                }
                result = loadChannelsFromDb(loc, lan, channelType);
                if (result == null || result.size() == 0)
                    result = loadChannelsFromDb(loc, DEFAULT_LAN, channelType);
                if (result != null && result.size() > 0)
                    AnalytisUtils.logStatisticEvent(context, "load_net_recom_get_succ", null);
                // The stamp is written once channels arrive, even if the read-back found nothing,
                // so an empty read-back still holds off the next network fetch for three days.
                SharedPreferencesUtils.setLongValue(context, "recommemd", System.currentTimeMillis());
                AnalytisUtils.logStatisticEvent(context, "load_net_recom_succ", null);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("code", errorCode[0]);
            AnalytisUtils.logStatisticEvent(context, "load_net_recom_fail", bundle);
        }
        return result;
    }

    /**
     * Queries stored COLLECTION rows of the given channel type and turns them into one entry per
     * distinct channel type, titled with the first row seen for that type. loc and lan are not
     * part of the query and are only copied onto each entry. Always returns a list, empty when
     * nothing matches.
     */
    private List<RecommendEntry> loadChannelsFromDb(String loc, String lan, int channelType) {
        List<RecommendEntry> result = new ArrayList<>();
        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put("type", BookType.COLLECTION);
        queryMap.put("channelType", channelType);
        List<PlayBookItem> items = PlayBookDao.getInstance(context).queryBy(queryMap);
        if (items != null && items.size() > 0) {
            // LinkedHashMap keeps first-seen order, so entries follow the DAO's row order; rows of
            // types 2, 2, 5 give two entries, 2 then 5, each with its first row's title.
            LinkedHashMap<Integer, String> recommends = new LinkedHashMap<>();
            for (PlayBookItem item : items) {
                if (!recommends.containsKey(item.getChannelType())) {
                    recommends.put(item.getChannelType(), item.getChannelTitle());
                }
            }
            Set<Integer> keys = recommends.keySet();
            for (int key :
                    keys) {
                RecommendEntry entry = new RecommendEntry();
                entry.setChannelType(key);
                entry.setTitle(recommends.get(key));
                entry.setLoc(loc);
                entry.setLan(lan);
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Posts a leaderboard request, marks every returned item as a leader with one shared last
     * query time, upserts by media id, then reads leaders back for the device country or, failing
     * that, DEFAULT_LOC. Returns null when the reply does not parse or holds no items.
     */
    private List<MediaItem> loadLeaderFromNet() {
        AnalytisUtils.logStatisticEvent(context, "load_net_leader_start", null);
        List<MediaItem> result = null;
        String[] errorCode = new String[1];
        String resultString = post(new LeaderRequest(context, 50).getJSONObject().toString(), generateLeaderUrl(), errorCode, new int[1]);
        LeaderResults recommendResults = LeaderResults.parse(resultString);
        if (recommendResults != null) {
            List<MediaItem> mediaItems = recommendResults.getList();
            if (mediaItems != null && mediaItems.size() > 0) {
                // One timestamp for the whole batch, so all items of a fetch share the same last
                // query value.
                long lastQueryTime = System.currentTimeMillis() ;
                for (MediaItem item : mediaItems) {
                    item.setLastQuery(lastQueryTime);
                    item.setLeader(true);
                    if (!MediaDao.getInstance(context).exitByMediaId(item.getMediaId())) {
                        MediaDao.getInstance(context).insert(item);
                    } else {
                        // Stored rows are updated field by field rather than replaced, so columns
                        // not copied here keep their stored values.
                        MediaItem origin = MediaDao.getInstance(context).serachByMediaId(item.getMediaId());
                        if (origin != null) {
                            origin.setLastQuery(lastQueryTime);
                            origin.setLeader(true);
                            origin.setIndex(item.getIndex());
                            origin.setTitle(item.getTitle());
                            origin.setArtists(item.getArtists());
                            origin.setLeader(item.isLeader());
                            origin.setChannelId(item.getChannelId());
                            origin.setThumbnails_url_default(item.getThumbnails_url_default());
                            origin.setThumbnails_url_medium(item.getThumbnails_url_medium());
                            origin.setThumbnails_url_high(item.getThumbnails_url_high());
                            origin.setLoc(item.getLoc());
                            origin.setLan(item.getLan());
                            MediaDao.getInstance(context).update(origin);
                        }
                    }
                }
                result = loadLeaderFromDb(Locale.getDefault().getCountry());
                if (result == null || result.size() == 0)
                    result = loadLeaderFromDb(DEFAULT_LOC);
                if (result != null && result.size() > 0)
                    AnalytisUtils.logStatisticEvent(context, "load_net_leader_get_succ", null);
                // Written whenever items arrive, whether or not the read-back matched the country.
                SharedPreferencesUtils.setLongValue(context, "leader", System.currentTimeMillis());
                AnalytisUtils.logStatisticEvent(context, "load_net_leader_succ", null);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("code", errorCode[0]);
            AnalytisUtils.logStatisticEvent(context, "load_net_leader_fail", bundle);
        }
        return result;
    }

    /**
     * Reads every stored leader row of kind 1 and drops those for which
     * DatabaseUtils.contains(item loc, loc) is false. Removal goes through a separate list and
     * removeAll so the query list is not changed while it is being iterated. Returns the DAO's
     * list itself, which may be null or empty.
     */
    private List<MediaItem> loadLeaderFromDb(String loc) {
        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put("isLeader", true);
        queryMap.put("kind", 1);
        List<MediaItem> mediaItems = MediaDao.getInstance(context).queryBy(queryMap);
        if (mediaItems != null && mediaItems.size() > 0) {
            List<MediaItem> result = new ArrayList<>();
            for (MediaItem item : mediaItems) {
                if (!DatabaseUtils.contains(item.getLoc(), loc)) {
                    result.add(item);
                }
            }
            mediaItems.removeAll(result);
            result.clear();
        }
        return mediaItems;
    }

    /**
     * Posts to the path from generateLeaderYoutubeUrl and upserts like loadLeaderFromNet, but also
     * copies previous and sets a create time; returns null on an unparsed or empty reply.
     */
    private List<MediaItem> loadLeaderSpotifyFromNet() {
        List<MediaItem> result = null;
        String[] errorCode = new String[1];
        LeaderRequest leaderRequest = new LeaderRequest(context, 50);
        String resultString = post(leaderRequest.getJSONObject().toString(), generateLeaderYoutubeUrl(), errorCode, new int[1]);
        LeaderResults recommendResults = LeaderResults.parse(resultString);
        if (recommendResults != null) {
            List<MediaItem> mediaItems = recommendResults.getList();
            if (mediaItems != null && mediaItems.size() > 0) {
                long lastQueryTime = System.currentTimeMillis();
                // Walking the list from its end gives each item a fresh create time, so earlier
                // list items get later or equal times; for items A, B, C, C is stamped first and A
                // last, so a newest-first sort by create time keeps the server order, up to equal
                // times.
                for (int i = mediaItems.size() - 1; i >= 0; i--) {
                    MediaItem item = mediaItems.get(i);
                    item.setLastQuery(lastQueryTime);
                    item.setLeader(true);
                    long createtime = System.currentTimeMillis();
                    item.setCreatetime(createtime);
                    if (!MediaDao.getInstance(context).exitByMediaId(item.getMediaId())) {
                        MediaDao.getInstance(context).insert(item);
                    } else {
                        MediaItem origin = MediaDao.getInstance(context).serachByMediaId(item.getMediaId());
                        if (origin != null) {
                            origin.setLastQuery(lastQueryTime);
                            origin.setLeader(true);
                            origin.setIndex(item.getIndex());
                            origin.setTitle(item.getTitle());
                            origin.setArtists(item.getArtists());
                            origin.setLeader(item.isLeader());
                            origin.setChannelId(item.getChannelId());
                            origin.setThumbnails_url_default(item.getThumbnails_url_default());
                            origin.setThumbnails_url_medium(item.getThumbnails_url_medium());
                            origin.setThumbnails_url_high(item.getThumbnails_url_high());
                            origin.setLoc(item.getLoc());
                            origin.setLan(item.getLan());
                            origin.setPrevious(item.getPrevious());
                            // Overwrites the stored create time with this item's, so refreshed
                            // rows sort the same way as newly inserted ones.
                            origin.setCreatetime(createtime);
                            MediaDao.getInstance(context).update(origin);
                        }
                    }
                }
                result = loadLeaderSpotifyFromDb(Locale.getDefault().getCountry());
                if (result == null || result.size() == 0)
                    result = loadLeaderSpotifyFromDb(DEFAULT_LOC);
                // Writes the same "leader" key as loadLeaderFromNet.
                SharedPreferencesUtils.setLongValue(context, "leader", System.currentTimeMillis());
            }
        } else {
            new Bundle().putString("code", errorCode[0]);
        }
        return result;
    }

    /**
     * Same query and location filter as loadLeaderFromDb, returning the DAO's list with
     * non-matching rows removed.
     */
    private List<MediaItem> loadLeaderSpotifyFromDb(String loc) {
        HashMap<String, Object> queryMap = new HashMap<>();
        queryMap.put("isLeader", true);
        queryMap.put("kind", 1);
        List<MediaItem> mediaItems = MediaDao.getInstance(context).queryBy(queryMap);
        if (mediaItems != null && mediaItems.size() > 0) {
            List<MediaItem> result = new ArrayList<>();
            for (MediaItem item : mediaItems) {
                if (!DatabaseUtils.contains(item.getLoc(), loc)) {
                    result.add(item);
                }
            }
            mediaItems.removeAll(result);
            result.clear();
        }
        return mediaItems;
    }

    /**
     * Every endpoint builder below appends its own path to the same base returned by
     * EncryptUtils.encryptAndDencrypt with identical arguments, so all requests share one base.
     */
    private String generateChannelUrl() {
        return EncryptUtils.encryptAndDencrypt("", 1561) + "local/channels";
    }

    private String generateLeaderUrl() {
        return EncryptUtils.encryptAndDencrypt("", 1561) + "local/leaderboards";
    }

    private String generateLeaderSpotifyUrl() {
        return EncryptUtils.encryptAndDencrypt("", 1561) + "local/spotifyLeaderboards";
    }

    private String generateLeaderYoutubeUrl() {
        return EncryptUtils.encryptAndDencrypt("", 1561) + "local/youtubeDayLeaderboards";
    }

    private String generateClassicUrl() {
        return EncryptUtils.encryptAndDencrypt("", 1561) + "local/recommendedList";
    }

    /**
     * Called on a worker thread, so listeners must hand UI work over to the main thread.
     */
    public interface OnLoadRecommendListener {
        void onLoadComplete(List<RecommendEntry> list);
    }

    /**
     * Called on the worker thread started by the leaderboard loaders; loadLeaderboard may pass
     * null or an empty list, while loadLeaderboardSpotify passes only non-empty lists.
     */
    public interface OnLoadLeaderListener {
        void onLoadComplete(List<MediaItem> list);
    }

}
