/*
 * Loads recommendation channels and suggested songs on background threads. It prefers rows cached
 * in the local database and refreshes them from the remote service when a timestamp stored in
 * shared preferences is stale. Each public loader starts its own thread and calls its listener on
 * that thread, not on the caller's. The network helpers post a JSON request through the inherited
 * post method, parse the reply and upsert each item into PlayBookDao or MediaDao. They then stamp
 * the preference key ("recommemd" or "leader") and re-read the database, so a successful fetch
 * returns filtered database rows rather than the parsed objects. Database reads filter by country
 * with DatabaseUtils.contains and fall back to DEFAULT_LOC when the device country yields nothing.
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
import com.draletro.music.recognition.items.net.LeaderRequest;
import com.draletro.music.recognition.items.net.RecommendedListRequest;
import com.draletro.music.recognition.manager.HttpManager;
import com.draletro.music.recognition.manager.SearchManager;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.EncryptUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DataLoaderN extends HttpManager {
    /**
     * Matched against the channelId column of media rows in loadSuggestSongFromDb to select the
     * suggested songs written by loadSuggestSongFromNet.
     */
    public static final String Suggest_Song_ChannelId = "suggest_song_channel_id";
    public static final String DEFAULT_LAN = "";
    /**
     * Fallback location passed to every database filter when the device country matches no rows.
     */
    public static final String DEFAULT_LOC = "ALL";
    /**
     * Used for preferences, both DAOs, analytics and request building, and kept for the lifetime
     * of the loader.
     */
    private Context context;

    public DataLoaderN(Context context) {
        this.context = context;
    }

    public void loadRecommends(final DataLoader.OnLoadRecommendListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Written only by loadChannelsFromNet after a parsed, non-empty reply; the default
                // 0 makes the very first call count as stale.
                long last = SharedPreferencesUtils.getLongValue(context,"recommemd",0l);
                // refresh from the network at most every three days, keeping the stored entries
                // when that fails
                if((System.currentTimeMillis()-last)> 3*24*60*60*1000l) {
                    // The threshold is 3*24*60*60*1000 = 259,200,000 ms, computed as a long
                    // because of the trailing l.
                    List<RecommendEntry> netList = loadChannelsFromNet(Locale.getDefault().getCountry());
                    // Network failure or an empty result falls back to cached rows, first for the
                    // device country and then for DEFAULT_LOC.
                    if(netList == null || netList.size() <= 0) {
                        netList = loadChannelsFromDb(Locale.getDefault().getCountry());
                        if(netList.size() <= 0) {
                            netList = loadChannelsFromDb(DEFAULT_LOC);
                        }
                    }
                    // Never null on this path once the database fallback ran, because
                    // loadChannelsFromDb always returns a list, possibly empty.
                    listener.onLoadComplete(netList);
                }else {
                    // Fresh branch: the database is tried first, country and then global, and the
                    // network only when both give nothing.
                    List<RecommendEntry> dbSceneList = loadChannelsFromDb(Locale.getDefault().getCountry());
                    if(dbSceneList == null || dbSceneList.size() <= 0) {
                        List<RecommendEntry> dbGlobalList = loadChannelsFromDb(DEFAULT_LOC);
                        if(dbGlobalList == null || dbGlobalList.size() <= 0) {
                            List<RecommendEntry> netList = loadChannelsFromNet(Locale.getDefault().getCountry());
                            // Passes on whatever the network helper returns, which is null when
                            // the reply does not parse or carries no channels.
                            listener.onLoadComplete(netList);
                        }else {
                            listener.onLoadComplete(dbGlobalList);
                        }
                    }else {
                        listener.onLoadComplete(dbSceneList);
                    }
                }
            }
        }).start();
    }

    /**
     * Reads play books of the given channel type for loc and retries with DEFAULT_LOC when that
     * yields nothing. It makes no network call, and the result reaches the listener on the worker
     * thread.
     */
    public void searchChannels(int viewType,final int type, final String loc, final SearchManager.OnSearchBookListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PlayBookItem> sceneList = loadBookFromDb(type,loc);
                if(sceneList == null || sceneList.size() == 0) {
                    sceneList = loadBookFromDb(type,DEFAULT_LOC);
                }
                listener.onSearchComplete(sceneList);
            }
        }).start();
    }

    /**
     * Tries the network first when the "leader" timestamp is stale. If that fails or is empty, it
     * reads cached songs for the country and then for DEFAULT_LOC, and fetches again only when
     * both are empty. Example: with a fresh timestamp and an empty table, the first fetch is
     * skipped, both database reads return nothing, and one network request is made.
     */
    public void loadSuggestSong(final DataLoader.OnLoadLeaderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MediaItem> newList = null;
                // The default 0 makes the first call after install always fetch.
                long last = SharedPreferencesUtils.getLongValue(context,"leader",0l);
                // refresh from the network at most once a day
                if((System.currentTimeMillis()-last) > 24*60*60*1000l) {
                    newList = loadSuggestSongFromNet();
                }
                if(newList == null || newList.size() == 0) {
                    List<MediaItem> sceneList = loadSuggestSongFromDb(Locale.getDefault().getCountry());
                    if(sceneList == null || sceneList.size() <= 0) {
                        List<MediaItem> globalList = loadSuggestSongFromDb(DEFAULT_LOC);
                        if(globalList == null || globalList.size() <= 0) {
                            // When the timestamp was stale, this can be a second network request
                            // in the same run.
                            newList = loadSuggestSongFromNet();
                        }else {
                            newList = globalList;
                        }
                    }else {
                        newList = sceneList;
                    }
                }
                // Can be null if the final network attempt returned null.
                listener.onLoadComplete(newList);
            }
        }).start();
    }

    /**
     * Adapts suggested songs into RecommendEntry rows of VIEW_ITEM, each wrapping one MediaItem in
     * a LeaderItem. A null or empty media list becomes an empty entry list, so this listener never
     * gets null. It runs on the worker thread started by the other overload.
     */
    public void loadSuggestSong(final DataLoader.OnLoadRecommendListener listener) {
        loadSuggestSong(new DataLoader.OnLoadLeaderListener() {
            @Override
            public void onLoadComplete(List<MediaItem> medias) {
                List<RecommendEntry> entries = new ArrayList<>();
                if(medias != null && medias.size() > 0) {
                    for(MediaItem item : medias) {
                        RecommendEntry entry = new RecommendEntry();
                        entry.setViewType(RecommendEntry.VIEW_ITEM);
                        LeaderItem leaderItem = new LeaderItem();
                        leaderItem.setMediaItem(item);
                        entry.setLeaderItem(leaderItem);
                        entries.add(entry);
                    }
                }
                listener.onLoadComplete(entries);
            }
        });
    }

    private List<RecommendEntry> loadChannelsFromNet(String country) {
        List<RecommendEntry> entries = null;
        AnalytisUtils.logStatisticEvent(context, "load_net_recom_n_start", null);
        // One-element arrays are out-parameters filled by post; only errorCode is read here, for
        // the failure event.
        String[] errorCode = new String[1];
        int[] resultCode = new int[1];
        RecommendedListRequest request = new RecommendedListRequest(context,50,country);
        String data = post(request.getJSONObject().toString(), generateClassicUrl(), errorCode, resultCode);
        // parseClassic yields null for malformed JSON or a non-zero code, which leads to the
        // failure branch below.
        RecommendResults result = RecommendResults.parseClassic(data);
        if (result != null) {
            List<PlayBookItem> langueList = result.getChannels();
            if(langueList != null && langueList.size() > 0) {
                for(PlayBookItem item : langueList) {
                    // Upsert keyed by channel id. New ids are inserted whole, while existing rows
                    // keep their other fields and take location, language, thumbnails and
                    // lastQuery from the reply.
                    if (!PlayBookDao.getInstance(context).exitByChannelId(item.getChannelId())) {
                        PlayBookDao.getInstance(context).insert(item);
                    } else {
                        PlayBookItem oldItem = PlayBookDao.getInstance(context).serachByChannelId(item.getChannelId());
                        oldItem.setLoc(item.getLoc());
                        oldItem.setLan(item.getLan());
                        oldItem.setThumbnails_url_default(item.getThumbnails_url_default());
                        oldItem.setThumbnails_url_medium(item.getThumbnails_url_medium());
                        oldItem.setThumbnails_url_high(item.getThumbnails_url_high());
                        oldItem.setLastQuery(item.getLastQuery());
                        PlayBookDao.getInstance(context).update(oldItem);
                    }
                }
                // Results are re-read from the database so the caller gets the same filtered shape
                // as an offline load.
                entries = loadChannelsFromDb(country);
                if(entries == null || entries.size() == 0) {
                    entries = loadChannelsFromDb(DEFAULT_LOC);
                }
                if(entries != null && entries.size() > 0) {
                    AnalytisUtils.logStatisticEvent(context, "load_net_recom_n_get_succ", null);
                }
                // Reached only for a non-empty reply; an empty but valid reply leaves the
                // timestamp unchanged and returns null.
                SharedPreferencesUtils.setLongValue(context, "recommemd", System.currentTimeMillis());
                AnalytisUtils.logStatisticEvent(context, "load_net_recom_n_succ", null);
            }
        }else {
            // The error code reported by post is attached to the failure event.
            Bundle bundle = new Bundle();
            bundle.putString("code", errorCode[0]);
            AnalytisUtils.logStatisticEvent(context, "load_net_recom_n_fail", bundle);
        }
        return entries;
    }

    /**
     * Returns at most one entry: a classic-channel RecommendEntry tagged with country when any
     * collection book of channelType 3 matches that country. The matching books are not placed in
     * the entry, and the list is never null. Example: five rows, none matching "FR", give an empty
     * list, and the callers then try "ALL".
     */
    public List<RecommendEntry> loadChannelsFromDb(String country) {
        List<RecommendEntry> entries = new ArrayList<>();
        HashMap<String,Object> map = new HashMap<>();
        map.put("type",BookType.COLLECTION);
        map.put("channelType",3);
        List<PlayBookItem> books = PlayBookDao.getInstance(context).queryBy(map);
        if(books != null && books.size() > 0) {
            List<PlayBookItem> removeList = new ArrayList<>();
            for(PlayBookItem item : books) {
                // A row is dropped when DatabaseUtils.contains reports that its loc does not
                // include the country.
                if(!DatabaseUtils.contains(item.getLoc(),country)) {
                    removeList.add(item);
                }
            }
            // Removal happens after the loop because removing inside a for-each over the same list
            // would throw ConcurrentModificationException.
            books.removeAll(removeList);
            removeList.clear();
            if(books.size() > 0) {
                RecommendEntry entry = new RecommendEntry();
                entry.setChannelType(RecommendEntry.CHANNEL_TYPE_CLASSIS);
                entry.setLoc(country);
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * Applies the same location filter as loadChannelsFromDb to every type of book with this
     * channelType and returns the DAO's list itself, filtered in place.
     */
    private List<PlayBookItem> loadBookFromDb(int channelType,String country) {
        List<PlayBookItem> books = PlayBookDao.getInstance(context).queryBy("channelType", Integer.valueOf(channelType));
        if(books != null && books.size() > 0) {
            List<PlayBookItem> removeList = new ArrayList<>();
            for(PlayBookItem item : books) {
                if(!DatabaseUtils.contains(item.getLoc(),country)) {
                    removeList.add(item);
                }
            }
            books.removeAll(removeList);
            removeList.clear();
        }
        return books;
    }

    private List<MediaItem> loadSuggestSongFromNet() {
        List<MediaItem> medias = null;
        AnalytisUtils.logStatisticEvent(context, "load_net_leader_start", null);
        String[] errorCode = new String[1];
        int[] resultCode = new int[1];
        LeaderRequest request = new LeaderRequest(context,50);
        String data = post(request.getJSONObject().toString(), generateSuggestSongUrl(), errorCode, resultCode);
        SuggestSongResult result = SuggestSongResult.parse(data);
        if (result != null) {
            List<MediaItem> list = result.getList();
            if(list != null && list.size() > 0) {
                // One timestamp is shared by every item of this reply, so the whole batch carries
                // the same lastQuery.
                long currentTime = System.currentTimeMillis();
                for(MediaItem item : list) {
                    item.setLastQuery(currentTime);
                    // Upsert keyed by media id. Existing rows are updated field by field, and an
                    // id that exists but cannot be read back is skipped.
                    if (!MediaDao.getInstance(context).exitByMediaId(item.getMediaId())) {
                        MediaDao.getInstance(context).insert(item);
                    } else {
                        MediaItem oldItem = MediaDao.getInstance(context).serachByMediaId(item.getMediaId());
                        if(oldItem != null) {
                            oldItem.setLastQuery(currentTime);
                            oldItem.setIndex(item.getIndex());
                            oldItem.setTitle(item.getTitle());
                            oldItem.setArtists(item.getArtists());
                            oldItem.setChannelId(item.getChannelId());
                            oldItem.setThumbnails_url_default(item.getThumbnails_url_default());
                            oldItem.setThumbnails_url_medium(item.getThumbnails_url_medium());
                            oldItem.setThumbnails_url_high(item.getThumbnails_url_high());
                            oldItem.setLoc(item.getLoc());
                            MediaDao.getInstance(context).update(oldItem);
                        }
                    }
                }
                // The database re-read falls back to DEFAULT_LOC, mirroring loadChannelsFromNet.
                medias = loadSuggestSongFromDb(Locale.getDefault().getCountry());
                if(medias == null || medias.size() == 0) {
                    medias = loadSuggestSongFromDb(DEFAULT_LOC);
                }
                if(medias != null && medias.size() > 0) {
                    AnalytisUtils.logStatisticEvent(context, "load_net_leader_get_succ", null);
                }
                // Stamped only when the reply held at least one item, which gates the daily
                // refresh in loadSuggestSong.
                SharedPreferencesUtils.setLongValue(context, "leader", System.currentTimeMillis());
                AnalytisUtils.logStatisticEvent(context, "load_net_leader_succ", null);
            }
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("code", errorCode[0]);
            AnalytisUtils.logStatisticEvent(context, "load_net_leader_fail", bundle);
        }
        return medias;
    }

    /**
     * Selects media rows by channelId using Suggest_Song_ChannelId and the kind argument 1, then
     * removes rows whose location does not match country, after the loop.
     */
    private List<MediaItem> loadSuggestSongFromDb(String country) {
        List<MediaItem> songs = MediaDao.getInstance(context).queryLikeAndKind("channelId",
                Suggest_Song_ChannelId, 1);
        if(songs != null && songs.size() > 0) {
            List<MediaItem> removeList = new ArrayList<>();
            for(MediaItem item : songs) {
                if(!DatabaseUtils.contains(item.getLoc(),country)) {
                    removeList.add(item);
                }
            }
            songs.removeAll(removeList);
            removeList.clear();
        }
        return songs;
    }

    /**
     * Appends the recommended-list path to the base address returned by EncryptUtils; the
     * suggest-song URL below uses the same base.
     */
    private String generateClassicUrl() {
        String url = EncryptUtils.encryptAndDencrypt("",1561)
                +"local/recommendedList";
        return url;
    }

    private String generateSuggestSongUrl() {
        String url = EncryptUtils.encryptAndDencrypt("",1561)
                +"local/searchSuggestSong";
        return url;
    }
}
