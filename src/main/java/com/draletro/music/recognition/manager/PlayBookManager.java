/*
 * Turns a PlayBookItem into media items according to its type. Collection items are fetched by
 * channel id through a YKSearchManager, created items are rebuilt from the comma-separated media
 * ids stored on the item, and favorites come from media rows flagged as liked. The created and
 * favorites paths read the DAO synchronously and call the listener on the caller's thread; the
 * collection path calls it whenever the search manager does.
 */
package com.draletro.music.recognition.manager;

import android.content.Context;
import android.text.TextUtils;

import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.PlayBookDao;
import com.draletro.music.recognition.database.PlayBookItem;
import com.draletro.music.recognition.items.BookType;
import com.draletro.music.recognition.manager.yk.YKSearchManager;

import java.util.ArrayList;
import java.util.List;

public class PlayBookManager {

    private SearchManager searchManager;
    private Context context;

    public PlayBookManager(Context context) {
        this.context = context;
        searchManager = new YKSearchManager(context);
    }

    /**
     * A type other than the three handled leaves the listener uncalled.
     */
    public void loadPlayBookItem(PlayBookItem playBookItem, SearchManager.OnSearchListener listener){
        if (playBookItem.getType() == BookType.COLLECTION){
            loadPlayBookItemByChannelId(playBookItem, listener);
        } else if (playBookItem.getType() == BookType.CREATE){

            loadPlayBookItemByMediaIds(playBookItem, listener);
        }else if (playBookItem.getType() == BookType.FAVORITES){
            loadPlayBookItemFromLiked(playBookItem, listener);
        }
    }

    private void loadPlayBookItemByChannelId(final PlayBookItem playBookItem, final SearchManager.OnSearchListener listener){
        // Passes 50 as the count argument.
        searchManager.searchByChannelId(50, playBookItem.getChannelId(), playBookItem.getChannelType(), new SearchManager.OnSearchListener() {
            @Override
            public void onSearchComplete(List<MediaItem> list) {
                // A null result becomes an empty list and the stored count is left alone; a
                // non-null result sets the item's count to the list size and saves it before the
                // listener is called.
                if (list == null){
                    list = new ArrayList<>();
                } else {
                    int count = list.size();
                    playBookItem.setCount(count);
                    PlayBookDao.getInstance(context).update(playBookItem);
                }
                listener.onSearchComplete(list);
            }
        });
    }

    private void loadPlayBookItemFromLiked(final PlayBookItem playBookItem, final SearchManager.OnSearchListener listener){
        // Reads media rows whose like field is true.
        List<MediaItem> list = MediaDao.getInstance(context).queryBy("like",true);
        if (list == null){
            list = new ArrayList<>();
        }
        listener.onSearchComplete(list);
    }

    private void loadPlayBookItemByMediaIds(final PlayBookItem playBookItem, final SearchManager.OnSearchListener listener){
        List<MediaItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(playBookItem.getMediaItemIds())){
            // Ids are split on commas without trimming, and ids with no stored row are skipped, so
            // the list keeps id order but may be shorter: "4,9,12" with 9 missing yields the items
            // for 4 and 12.
            String[] ids = playBookItem.getMediaItemIds().split(",");
            if (ids != null && ids.length > 0){
                for (String id : ids){
                    MediaItem item = MediaDao.getInstance(context).serachById(id);
                    if (item != null){
                        list.add(item);
                    }
                }
            }
        }
        listener.onSearchComplete(list);
    }

}
