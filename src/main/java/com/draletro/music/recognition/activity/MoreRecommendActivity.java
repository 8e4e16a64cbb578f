/*
 * Shows a two-column grid of play books for one channel type passed by intent, and opens a book's
 * details on tap. onCreate registers with EventBus, reads the channelType, title, loc and lan
 * extras, and starts a search for up to 50 results. Types 1 and 2 go to YKSearchManager with the
 * language, type 3 goes to DataLoaderN without it, and any other value loads nothing. Results are
 * posted to the handler before showUI builds the adapter. Like-state events from EventBus update
 * the database and the shown list until onDestroy unregisters.
 */
package com.draletro.music.recognition.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.adapter.MoreAdapter;
import com.draletro.music.recognition.base.ToolbarActivity;
import com.draletro.music.recognition.database.PlayBookDao;
import com.draletro.music.recognition.database.PlayBookItem;
import com.draletro.music.recognition.manager.SearchManager;
import com.draletro.music.recognition.manager.yk.DataLoaderN;
import com.draletro.music.recognition.manager.yk.YKSearchManager;
import com.draletro.music.recognition.utils.AnalytisUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreRecommendActivity extends ToolbarActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private MoreAdapter adapter;
    private String title;
    /**
     * Posts search results and event updates onto the thread that created the activity, where the
     * views are touched.
     */
    private Handler handler = new Handler();
    private YKSearchManager searchManager;
    private DataLoaderN dataLoaderN;

    @Override
    protected View onCreateView(ViewGroup container) {
        return LayoutInflater.from(this).inflate(R.layout.activity_more_recommend,container,false);
    }

    @Override
    protected String getTitleName() {
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        searchManager = new YKSearchManager(this);
        dataLoaderN = new DataLoaderN(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets half the margin on both sides, so two neighbouring cells add up
                // to one full margin between columns; with a 16 px margin that is 8 px per side.
                // Integer division drops a pixel when the margin is odd.
                outRect.left = outRect.right = getResources().getDimensionPixelOffset(R.dimen.list_margin_top)/2;
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.list_margin_top);
            }
        });

        Intent intent = getIntent();
        if(intent!=null){
            // -1 marks a missing extra and falls through both branches, leaving the grid empty;
            // the title is read from the intent here so getTitleName can return it.
            int channelType = intent.getIntExtra("channelType", -1);
            title = intent.getStringExtra("title");
            String loc = intent.getStringExtra("loc");
            String lan = intent.getStringExtra("lan");
            if(channelType==2 || channelType == 1){
                // 50 is the number of results requested, and this branch also passes lan.
                searchManager.searchChannels(50, channelType, loc,lan,new SearchManager.OnSearchBookListener() {
                    @Override
                    public void onSearchComplete(final List<PlayBookItem> list) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showUI(list);
                            }
                        });
                    }
                });
            }else if(channelType==3){
                dataLoaderN.searchChannels(50, channelType, loc, new SearchManager.OnSearchBookListener() {
                    @Override
                    public void onSearchComplete(final List<PlayBookItem> list) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showUI(list);
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isShowAdWhenExit() {
        return false;
    }

    /**
     * Replaces any earlier adapter; MoreAdapter gets this activity as its click listener, so taps
     * arrive in onClick.
     */
    private void showUI(List<PlayBookItem> list){
        adapter = new MoreAdapter(this, list, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs on a background thread, so the database write stays off the UI thread. The like flag is
     * copied on the UI thread, onto only the first book with the same channel id.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUptateMessage(final PlayBookItem item){
        if(item!=null){
            PlayBookDao.getInstance(this).update(item);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The adapter stays null until results have been shown, so an earlier event
                    // only reaches the database.
                    if (adapter == null) return;
                    List<PlayBookItem> books = adapter.getList();
                    for(PlayBookItem bookItem : books){
                        if(bookItem.getChannelId().equals(item.getChannelId())){
                            bookItem.setLike(item.isLike());
                            break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The tapped view carries its PlayBookItem as the tag, and views without a tag are
        // ignored.
        PlayBookItem item = (PlayBookItem) view.getTag();
        if(item!=null){
            Intent intent = new Intent(this, PlayBookDetailsActivity.class);
            // The book is passed whole under the extra key item, and the funnel event is logged
            // after the launch request.
            intent.putExtra("item", item);
            startActivity(intent);
            AnalytisUtils.logFunnelEvent(this, "More_click_to_BookDetails", null);
        }
    }
}
