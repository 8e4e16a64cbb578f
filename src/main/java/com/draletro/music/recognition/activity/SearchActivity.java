/*
 * Runs a search screen whose single result tab depends on the "where" intent extra: LOCAL gets a
 * local-results fragment, and any other value gets a YouTube fragment. Queries come from the
 * search bar, which also records them in the history bar, or from tapping a history entry. Both
 * paths go through startSearch, which switches between the history list and the results area and
 * then passes the query to the fragments. The fragments call back into onItemClick and
 * onMenuClick, which open a player, a preview screen or a per-item menu. For Spotify items, the
 * menu can look up YouTube matches through searchManager and play the first hit.
 */
package com.draletro.music.recognition.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.adapter.ViewPagerFragmentAdapter;
import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.dialog.AddToDialog;
import com.draletro.music.recognition.dialog.MediaItemMenuDialog;
import com.draletro.music.recognition.dialog.SpotifyItemMenuDialog;
import com.draletro.music.recognition.dialog.WaitingDialog;
import com.draletro.music.recognition.items.FragmentEntry;
import com.draletro.music.recognition.items.Kind;
import com.draletro.music.recognition.items.PlayMode;
import com.draletro.music.recognition.manager.SearchManager;
import com.draletro.music.recognition.manager.yk.YKSearchManager;
import com.draletro.music.recognition.ui.fragment.LocalSearchFragment;
import com.draletro.music.recognition.ui.fragment.SearchFragment;
import com.draletro.music.recognition.ui.fragment.YoutubeSearchFragment;
import com.draletro.music.recognition.ui.widget.SearchBar;
import com.draletro.music.recognition.ui.widget.SearchHistoryBar;
import com.draletro.music.recognition.utils.AnalytisUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends FullAdScreenActivity implements SearchFragment.OnSearchFragmentListener {
    private SearchBar                    searchBar;
    private SearchHistoryBar             searchHistoryBar;
    private View                         search_results;
    private TabLayout                    tabLayout;
    private ViewPager                    viewPager;
    private SearchManager                searchManager;
    private ViewPagerFragmentAdapter     resultAdapter;
    /**
     * Mode read from the intent in onCreate. The history bar calls and onItemClick both branch on
     * it, so it must be set before any search or click arrives.
     */
    public  int                          where;
    public static final String   WHERE    = "where";
    public static final int      LOCAL    = 0;
    public static final int      REMOTE   = 1;
    /**
     * isShowAdWhenExit returns true in this class, so onBack takes the close() branch here.
     */
    private SearchBar.OnSearchBarListener searchBarListener = new SearchBar.OnSearchBarListener() {
        @Override
        public void onBack() {
            if (isShowAdWhenExit()) {
                close();
            } else {
                finish();
            }
        }

        @Override
        public void onSearch(String q) {
            // The query is stored in the history under the current mode before the search runs.
            searchHistoryBar.addHistory(q, where);
            startSearch(q);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    };

    private SearchHistoryBar.OnSearchHistoryListener searchHistoryListener = new SearchHistoryBar.OnSearchHistoryListener() {

        @Override
        public void onSearch(String q) {
            // Blank history entries are dropped here. The search-bar path does not check, so an
            // empty query from it reaches startSearch.
            if (TextUtils.isEmpty(q)){
                return;
            }
            // Puts the chosen entry into the search bar so the visible text matches the results.
            searchBar.setQuery(q);
            startSearch(q);
        }

        @Override
        public void onCleanAll() {
            searchHistoryBar.cleanAll(where);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchManager = new YKSearchManager(this);
        if (getIntent() != null) {
            // The assignment inside the argument stores the mode in the field and passes the same
            // value to initView. A missing extra defaults to REMOTE.
            initView(where = getIntent().getIntExtra(WHERE, REMOTE));
        }
    }

    @Override
    protected boolean isShowAdWhenExit() {
        return true;
    }

    private void initView(int where) {
        searchBar = (SearchBar)findViewById(R.id.search_bar);
        searchBar.setListener(searchBarListener);
        searchHistoryBar = (SearchHistoryBar)findViewById(R.id.search_history_bar);
        // History is loaded for this mode before the listener is attached.
        searchHistoryBar.loadHistory(this, where);
        searchHistoryBar.setListener(searchHistoryListener);
        viewPager = findViewById(R.id.viewpaper);
        tabLayout = findViewById(R.id.tablayout);
        // getList returns a one-entry list, so the pager and tab strip show a single page.
        resultAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), getList(where));
        viewPager.setAdapter(resultAdapter);
        tabLayout.setupWithViewPager(viewPager);
        search_results = findViewById(R.id.search_results);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Builds the pager pages. Each fragment gets this activity as its listener, so its clicks come
     * back to onItemClick and onMenuClick. LOCAL uses the label_result title; every other value of
     * where takes the YouTube branch.
     */
    private List<FragmentEntry> getList(int where) {
        List<FragmentEntry> list = new ArrayList<>();
        FragmentEntry entry;
        if (where == LOCAL) {
            entry = new FragmentEntry();
            entry.setTitle(getResources().getString(R.string.label_result));
            LocalSearchFragment localSearchFragment = new LocalSearchFragment();
            localSearchFragment.setListener(this, this);
            entry.setFragment(localSearchFragment);
            list.add(entry);
        } else {
            entry = new FragmentEntry();
            entry.setTitle(getResources().getString(R.string.youtube_label));
            YoutubeSearchFragment youtubeSearchFragment = new YoutubeSearchFragment();
            youtubeSearchFragment.setListener(this, this);
            entry.setFragment(youtubeSearchFragment);
            list.add(entry);
        }
        return list;
    }

    /**
     * An empty query brings back the history and hides the results, and a non-empty one does the
     * reverse. In both cases the query, even when empty, is still passed on to the fragments.
     */
    private void startSearch(String q) {
        if (TextUtils.isEmpty(q)){
            searchHistoryBar.show();
            search_results.setVisibility(View.GONE);
        } else {
            searchHistoryBar.hide();
            search_results.setVisibility(View.VISIBLE);
        }
        startAllSearch(q);
    }

    private void startAllSearch(String q) {
        if (resultAdapter != null) {
            // Every page in the adapter receives the same query.
            for (FragmentEntry entry : resultAdapter.getList()) {
                ((SearchFragment)entry.getFragment()).startSearch(q);
            }
        }
    }

    /**
     * Searches only page 0 and then moves the pager to that page.
     */
    private void startFirstPageSearch(String q) {
        if (resultAdapter != null) {
            ((SearchFragment)resultAdapter.getList().get(0).getFragment()).startSearch(q);
        }
        viewPager.setCurrentItem(0);
    }

    private void startSecondPageSearch(String q) {
        if (resultAdapter != null) {
            ((SearchFragment)resultAdapter.getList().get(1).getFragment()).startSearch(q);
        }
    }

    @Override
    public void onItemClick(List<MediaItem> list, int position) {
        // playList is a copy of the fragment's list. LOCAL passes position and the full copy to
        // AudioPlayerActivity. For YouTube, only the tapped item goes in clickItem with start
        // index 0; for example, tapping position 3 of 5 sends [item3] plus all 5. Spotify passes
        // position and the whole list to PreviewActivity in Cycle mode. Any other kind does
        // nothing.
        ArrayList<MediaItem> clickItem = new ArrayList<>();
        ArrayList<MediaItem> playList = new ArrayList<>();
        playList.addAll(list);
        if(where == LOCAL){
            clickItem.add(list.get(position));
            AudioPlayerActivity.start(this, position, playList);
        } else if (list.get(position).getKind() == Kind.YOUTUBE) {
            clickItem.add(list.get(position));
            YoutubePlayerActivity.start(this, 0, clickItem, playList);
            AnalytisUtils.logFunnelEvent(this, "search_click_to_youtube", null);
        } else if (list.get(position).getKind() == Kind.SPOTIFY) {
            clickItem.addAll(list);
            PreviewActivity.start(this, position, clickItem, playList, 1, false, true, PlayMode.Cycle.ordinal());
            AnalytisUtils.logFunnelEvent(this, "search_click_to_preview", null);
        }
    }

    @Override
    public void onMenuClick(MediaItem item) {
        // Only YouTube and Spotify items get a menu; other kinds are ignored. The YouTube menu's
        // first action saves the item through MediaDao, and its second opens AddToDialog.
        if(item.getKind() == Kind.YOUTUBE){
            MediaItemMenuDialog.showDialog(this, item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalytisUtils.logFunnelEvent(SearchActivity.this, "Search_menu_to_add_like", null);
                    // The item is read from the clicked view's tag. A null tag skips the update.
                    MediaItem mediaItem = (MediaItem) v.getTag();
                    if (mediaItem !=null ) {
                        MediaDao.getInstance(SearchActivity.this).update(mediaItem);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalytisUtils.logFunnelEvent(SearchActivity.this, "Search_menu_to_add_book", null);
                    MediaItem mediaItem = (MediaItem) v.getTag();
                    if (mediaItem !=null ) {
                        AddToDialog.show(SearchActivity.this, mediaItem);
                    }
                }
            }, null );
        }else if(item.getKind() == Kind.SPOTIFY){
            SpotifyItemMenuDialog.show(this, item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalytisUtils.logFunnelEvent(SearchActivity.this, "Search_Spot_menu_to_Youtube", null);
                    // The waiting dialog is shown before the asynchronous lookup and is closed
                    // first in the callback, whatever the result.
                    final AlertDialog dialog = WaitingDialog.show(SearchActivity.this);
                    // Looks up YouTube matches for the Spotify item's title and artists, passing 5
                    // as the first argument.
                    searchManager.search(5, item.getTitle(), item.getArtists(), Kind.YOUTUBE, new SearchManager.OnSearchListener() {
                        @Override
                        public void onSearchComplete(List<MediaItem> mediaItemList) {
                            WaitingDialog.close(dialog);
                            // A null or empty result opens nothing. Otherwise the first match is
                            // played, with all matches as the playlist.
                            if (mediaItemList != null && mediaItemList.size() > 0) {
                                ArrayList<MediaItem> clickItem = new ArrayList<>();
                                clickItem.add(mediaItemList.get(0));
                                ArrayList<MediaItem> playList = new ArrayList<>();
                                playList.addAll(mediaItemList);
                                YoutubePlayerActivity.start(SearchActivity.this, 0, clickItem, playList);
                            }
                        }
                    });
                }
            });
        }
    }
}
