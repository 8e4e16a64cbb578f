/*
 * Shows one play book's songs in a RecyclerView: two header entries come first, then media entries
 * that PlayBookManager loads asynchronously and that are appended on the main thread through a
 * Handler. Scrolling past the top row swaps the in-list row 1 for the pinned book_details_header
 * view, which carries the song count. Item menus, the options menu and dialogs like, remove,
 * rename or delete. They persist through MediaDao or PlayBookDao and post PlayBookCommend events
 * on EventBus carrying the book, with commend 1 after updates and 2 after deletion. The activity
 * is registered on EventBus from onCreate to onDestroy and receives MediaItem events to sync like
 * flags.
 */
package com.draletro.music.recognition.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.adapter.BookDetailsAdapter;
import com.draletro.music.recognition.adapter.SearchItemAdapter;
import com.draletro.music.recognition.base.ToolbarActivity;
import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.PlayBookDao;
import com.draletro.music.recognition.database.PlayBookItem;
import com.draletro.music.recognition.dialog.AddToDialog;
import com.draletro.music.recognition.dialog.DeleteBookDialog;
import com.draletro.music.recognition.dialog.DialogUtils;
import com.draletro.music.recognition.dialog.EditBookDialog;
import com.draletro.music.recognition.dialog.MediaItemMenuDialog;
import com.draletro.music.recognition.items.BookDetailEntry;
import com.draletro.music.recognition.items.BookType;
import com.draletro.music.recognition.items.PlayBookCommend;
import com.draletro.music.recognition.manager.PlayBookManager;
import com.draletro.music.recognition.manager.SearchManager;
import com.draletro.music.recognition.utils.AnalytisUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's OnSearchItemListener, so row taps arrive in onItemClick and row menu taps
 * in onMenuClick.
 */
public class PlayBookDetailsActivity extends ToolbarActivity implements SearchItemAdapter.OnSearchItemListener{
    private RecyclerView recyclerView;
    private BookDetailsAdapter adapter;

    /**
     * Comes from the "item" extra. The header entries built in getList hold this same object, so
     * renaming it or setting its thumbnails shows after notifyItemChanged(0).
     */
    private PlayBookItem bookItem;
    private LottieAnimationView lottieAnimationView;
    /**
     * Created with the activity on the main thread, so Runnables posted to it run on the UI thread
     * even when the search callback does not.
     */
    private Handler handler = new Handler();
    private PlayBookManager playBookManager;
    /**
     * Pinned copy of the count header, shown only while list row 1 is scrolled away.
     */
    private View book_details_header;

    @Override
    protected View onCreateView(ViewGroup root) {
        return LayoutInflater.from(this).inflate(R.layout.activity_book_details,root,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        playBookManager = new PlayBookManager(this);
        lottieAnimationView = (LottieAnimationView)findViewById(R.id.lottieView);

        book_details_header = findViewById(R.id.book_details_header);
        // Starts hidden because at first the in-list header at row 1 is on screen.
        book_details_header.setVisibility(View.GONE);

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // The first two adapter positions (the headers) get no top offset. Every other row
                // is pushed down by history_margin_top.
                int position = parent.getChildAdapterPosition(view);
                if (position != 0 && position != 1) {
                    int headerHeight = getResources().getDimensionPixelOffset(R.dimen.history_margin_top);
                    outRect.top = headerHeight;
                }

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                Log.e("recyclerView","recyclerView findFirstVisibleItemPosition "+findFirstVisibleItemPosition);
                View itemView = linearLayoutManager.findViewByPosition(1);
                // A first visible position of 1 or more means row 0 has left the screen. The
                // pinned header is then shown and row 1 is made invisible, so the count never
                // appears twice. findViewByPosition returns null once row 1 has no laid-out view,
                // hence the null checks.
                if(findFirstVisibleItemPosition>=1){
                    book_details_header.setVisibility(View.VISIBLE);
                    if(itemView!=null){
                        itemView.setVisibility(View.INVISIBLE);
                    }

                }else{
                    book_details_header.setVisibility(View.GONE);
                    if(itemView!=null){
                        itemView.setVisibility(View.VISIBLE);
                    }

                }


            }
        });

        // Without the extra nothing loads and the list stays empty.
        Intent intent = getIntent();
        if(intent!=null) {
            PlayBookItem playBookItem = (PlayBookItem) intent.getSerializableExtra("item");
            this.bookItem = playBookItem;
            if(playBookItem!=null) {
                loadPlayBookItem(playBookItem);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Leaving a collection book that is not liked posts commend 2. That is the same value
        // showDeleteDialog posts after deleting a book.
        if(bookItem.getType()==BookType.COLLECTION) {
            if (!bookItem.isLike()) {
                PlayBookCommend playBookCommend = new PlayBookCommend();
                playBookCommend.setCommend(2);
                playBookCommend.setBookItem(bookItem);
                EventBus.getDefault().post(playBookCommend);
            }
        }
    }

    /**
     * Runs on the main thread. Only the like flag of the first entry whose id matches is
     * changed in place. No notify is sent, so bound rows show the change only when they rebind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUptateMessage(MediaItem mediaItem) {
        if(mediaItem!=null) {
            if(adapter!=null) {
                List<BookDetailEntry> list = adapter.getList();
                for(BookDetailEntry entry:list){
                    MediaItem item = entry.getMediaItem();
                    if(item!=null) {
                        if (item.getId().equals(mediaItem.getId())) {
                            item.setLike(mediaItem.isLike());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The adapter is attached with only the two headers, so they show while songs load. The result
     * is posted to the handler, so all adapter changes happen on the main thread.
     */
    private void loadPlayBookItem(PlayBookItem bookItem){
        adapter = new BookDetailsAdapter(this,getList(bookItem),this);
        recyclerView.setAdapter(adapter);

         playBookManager.loadPlayBookItem(bookItem, new SearchManager.OnSearchListener() {
             @Override
             public void onSearchComplete(List<MediaItem> list) {
                 handler.post(new Runnable() {
                     @Override
                     public void run() {
                         shouUI(list);
                     }
                 });
             }
         });

    }

    /**
     * Produces exactly two entries: position 0 is the info header and position 1 is the header
     * that shouUI refreshes with the count. Media entries are appended after these.
     */
    private List<BookDetailEntry> getList(PlayBookItem bookItem){
        List<BookDetailEntry> list = new ArrayList<>();
        BookDetailEntry header = new BookDetailEntry();
        header.setView_type(BookDetailEntry.VIEW_TYPE_INFO_HEADER);
        header.setBookItem(bookItem);
        list.add(header);

        BookDetailEntry searchHeader = new BookDetailEntry();
        searchHeader.setView_type(BookDetailEntry.VIEW_TYPE_HEADER);
        searchHeader.setBookItem(bookItem);
        list.add(searchHeader);
        
        return  list;
    }

    /**
     * Appends one entry per song after the headers. For example, 5 songs become positions 2 to 6,
     * signalled by notifyItemRangeInserted(2, 5). Row 1 is rebound so its count updates. The
     * loading animation is stopped even when the adapter is null.
     */
    private void shouUI(List<MediaItem> list){
        updateDetailsHeader(list.size());
        if(adapter!=null){
            for(MediaItem item:list){
                BookDetailEntry entry = new BookDetailEntry();
                entry.setMediaItem(item);
                adapter.getList().add(entry);
            }
            adapter.notifyItemRangeInserted(2,list.size());
            adapter.notifyItemChanged(1);

            if(list!=null&&list.size()>0){
                BookDetailEntry itemHeader = adapter.getList().get(0);
                PlayBookItem bookItem = itemHeader.getBookItem();
                // Only CREATE and FAVORITES books take their cover from the first loaded song. Row
                // 0 is then rebound to show it.
                if(bookItem.getType()==BookType.CREATE||bookItem.getType()==BookType.FAVORITES){
                    MediaItem firstItem = list.get(0);
                    bookItem.setThumbnails_url_default(firstItem.getThumbnails_url_default());
                    bookItem.setThumbnails_url_medium(firstItem.getThumbnails_url_medium());
                    bookItem.setThumbnails_url_high(firstItem.getThumbnails_url_high());

                    adapter.notifyItemChanged(0);

                }
            }

        }

        lottieAnimationView.cancelAnimation();
        lottieAnimationView.setVisibility(View.GONE);
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected boolean isShowAdWhenExit() {
        return false;
    }

    @Override
    public void onMenuClick(MediaItem mediaItem) {
        View.OnClickListener removeOnClickListener = null;
        // Removal first updates the book's own item list and saves it through PlayBookDao. Only
        // after that does it drop the row from the adapter.
        if(bookItem.getType()== BookType.CREATE){
            removeOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaItem item = (MediaItem)v.getTag();
                    bookItem.removeMediaItem(item);
                    PlayBookDao.getInstance(PlayBookDetailsActivity.this).update(bookItem);
                    if(item!=null){
                        removeMediaItem(item);
                    }

                }
            };
        }
        MediaItemMenuDialog.showDialog(this, mediaItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like toggle arrives as the MediaItem tag and is saved through MediaDao. In a
                // FAVORITES book an un-liked song is removed from the list. Commend 1 is posted
                // for every type.
                MediaItem item = (MediaItem)v.getTag();
                if(item!=null){
                    MediaDao.getInstance(PlayBookDetailsActivity.this).update(item);

                    if(!item.isLike()&&bookItem.getType()==BookType.FAVORITES){
                        removeMediaItem(item);
                    }

                    PlayBookCommend playBookCommend = new PlayBookCommend();
                    playBookCommend.setCommend(1);
                    playBookCommend.setBookItem(bookItem);
                    EventBus.getDefault().post(playBookCommend);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaItem item = (MediaItem)v.getTag();
                if(item!=null){
                    AddToDialog.show(PlayBookDetailsActivity.this,item);
                }
            }
        }, removeOnClickListener);
    }

    @Override
    public void onItemClick(MediaItem mediaItem, int position) {
        List<BookDetailEntry> list = adapter.getList();
        // Collects only media entries, in adapter order, so the song at adapter position p is at
        // index p-2 here. For example, position 4 maps to index 2. The same list is passed as both
        // list arguments.
        ArrayList<MediaItem> youtubeMediaList = new ArrayList<>();
        for(BookDetailEntry entry:list){
            if(entry.getView_type()==BookDetailEntry.VIEW_TYPE_MEDIA){
                youtubeMediaList.add(entry.getMediaItem());
            }
        }

        // the first two adapter entries are headers
        YoutubePlayerActivity.start(this, position-2,youtubeMediaList,youtubeMediaList);

        AnalytisUtils.logFunnelEvent(this,"BookDetails_click_to_youtube",null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details,menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Runs each time the menu is prepared, so the edit entry appears only for CREATE books.
        if(bookItem.getType()==BookType.CREATE){
            MenuItem menuItem = menu.findItem(R.id.menuEdit);
            menuItem.setVisible(true);
        }else{
            MenuItem menuItem = menu.findItem(R.id.menuEdit);
            menuItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The edit entry opens DeleteBookDialog with two actions. The first renames the book
        // through EditBookDialog and the second asks for deletion confirmation.
        if(id == R.id.menuEdit){
            DeleteBookDialog.show(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditBookDialog.showDialog(PlayBookDetailsActivity.this, getResources().getString(R.string.label_cancel), getResources().getString(R.string.label_rename), getResources().getString(R.string.label_complete), new EditBookDialog.EditListener() {
                        @Override
                        public void onComplete(String newName) {
                            // The rename is saved and row 0 is rebound, because it holds this same
                            // book object. Commend 1 then tells listeners that the book changed.
                            bookItem.setName(newName);
                            PlayBookDao.getInstance(PlayBookDetailsActivity.this).update(bookItem);
                            PlayBookDetailsActivity.this.adapter.notifyItemChanged(0);

                            PlayBookCommend playBookCommend = new PlayBookCommend();
                            playBookCommend.setCommend(1);
                            playBookCommend.setBookItem(bookItem);
                            EventBus.getDefault().post(playBookCommend);
                        }
                    });
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bookItem!=null)
                        showDeleteDialog(bookItem);
                }
            });
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs only after the user confirms. It deletes the book from PlayBookDao, posts commend 2
     * with that book and finishes the activity, so no further code here uses the deleted book.
     */
    private void showDeleteDialog(PlayBookItem item){
        DialogUtils.show(this,getResources().getString(R.string.label_cancel), getResources().getString(R.string.label_delete_request), getResources().getString(R.string.label_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PlayBookDao.getInstance(PlayBookDetailsActivity.this).delete(item);

                PlayBookCommend playBookCommend = new PlayBookCommend();
                playBookCommend.setCommend(2);
                playBookCommend.setBookItem(item);
                EventBus.getDefault().post(playBookCommend);
                finish();
            }
        });
    }

    /**
     * Matches by getMediaId, unlike onUptateMessage, which matches by getId. Only the first
     * matching media entry is removed; if nothing matches, nothing changes.
     */
    private void removeMediaItem(MediaItem mediaItem){
        if(adapter!=null){
            BookDetailEntry removeItem = null;
            List<BookDetailEntry> list = adapter.getList();
            for(BookDetailEntry entry:list){
                if(entry.getView_type()==BookDetailEntry.VIEW_TYPE_MEDIA&&entry.getMediaItem().getMediaId().equals(mediaItem.getMediaId())){
                    removeItem = entry;
                    break;
                }
            }
            if(removeItem!=null){
                list.remove(removeItem);
                // Uses the position stored in the entry, then rebinds every row from there to the
                // end so the rows below pick up their shifted positions. For example, with 7
                // entries and removal at 3, the list shrinks to 6 and rows 3 to 5 are rebound.
                adapter.notifyItemRemoved(removeItem.getPosition());
                adapter.notifyItemRangeChanged(removeItem.getPosition(),list.size()-removeItem.getPosition());
            }


        }
    }

    /**
     * Writes into the pinned header only; the in-list row 1 gets its count through the adapter.
     * With 5 songs the text is "(5 " plus label_songs plus ")".
     */
    private void updateDetailsHeader(int count){
        TextView textView = book_details_header.findViewById(R.id.listCount);
        textView.setText("("+ count+" "+getResources().getString(R.string.label_songs)+")");
    }

}
