/*
 * Lets the user add one media item to a playlist, either a new one or an existing user-created
 * one, through a popup. show reads the CREATE-type playlists off the UI thread and passes them
 * back through a Handler to shouUI, which builds the popup. Both paths change the playlist through
 * PlayBookDao and then post a PlayBookCommend on the default EventBus: commend 0 after an insert
 * and 1 after an update, so listeners elsewhere can refresh.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.adapter.AddToBooKAdapter;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.database.PlayBookDao;
import com.draletro.music.recognition.database.PlayBookItem;
import com.draletro.music.recognition.items.BookType;
import com.draletro.music.recognition.items.PlayBookCommend;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddToDialog {

    /**
     * The database query runs on a new thread and the UI work is posted back, so show must be
     * called from a thread with a Looper, normally the main thread, because the Handler is created
     * here.
     */
    public static void show(final Activity activity, final MediaItem mediaItem){
        // Bound to the calling thread, so the posted shouUI call runs on that same thread, where
        // building views is allowed.
        final Handler handler = new Handler();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Only playlists whose type column equals BookType.CREATE are offered; an empty or
                // null result leaves just the new-list row in the popup.
                final List<PlayBookItem> bookItems = PlayBookDao.getInstance(activity).queryBy("type",BookType.CREATE);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shouUI(activity,mediaItem,bookItems);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * The top row always offers a new playlist; the list below it is filled only when
     * playBookItems has entries.
     */
    private static void shouUI(final Activity activity, final MediaItem mediaItem, List<PlayBookItem> playBookItems) {
        View contentView= LayoutInflater.from(activity).inflate(R.layout.dialog_add_to,null,false);
        final PopupWindow popupWindow = PopupWindowUtils.show(activity,contentView);
        ((ImageView) contentView.findViewById(R.id.image)).setImageResource(R.mipmap.add_to_create_icon);
        contentView.findViewById(R.id.itemLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser closes before the name prompt opens, so only one popup is on screen
                // at a time.
                popupWindow.dismiss();
                EditBookDialog.showDialog(activity, activity.getResources().getString(R.string.label_cancel),
                        activity.getResources().getString(R.string.label_new_list),
                        activity.getResources().getString(R.string.label_finish),
                        new EditBookDialog.EditListener() {
                            @Override
                            public void onComplete(final String txt) {
                                // The insert runs on its own thread to keep the database write off
                                // the UI thread, so the event is also posted from this worker
                                // thread.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        final PlayBookItem bookItem = new PlayBookItem();
                                        bookItem.setName(txt);
                                        bookItem.setType(BookType.CREATE);
                                        // The new playlist starts with exactly this one media id.
                                        bookItem.addMediaItem(mediaItem.getId());
                                        PlayBookDao.getInstance(activity).insert(bookItem);
                                        final PlayBookCommend playBookCommend = new PlayBookCommend();
                                        // Commend 0 marks a newly inserted playlist, unlike 1 used
                                        // below for an updated one.
                                        playBookCommend.setCommend(0);
                                        playBookCommend.setBookItem(bookItem);
                                        EventBus.getDefault().post(playBookCommend);
                                    }
                                });
                                thread.start();
                            }
                        });
            }
        });
        ((TextView) contentView.findViewById(R.id.title)).setText(R.string.label_new_list);
        // When the list is null or empty the RecyclerView gets no layout manager or adapter and
        // stays blank.
        if(playBookItems !=null && playBookItems.size()>0){
            RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every row, the first included, gets the same top gap from
                    // history_margin_top.
                    outRect.top = activity.getResources().getDimensionPixelOffset(R.dimen.history_margin_top);
                }
            });
            AddToBooKAdapter addToBooKAdapter = new AddToBooKAdapter(activity, playBookItems, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter is expected to tag each clicked row view with its PlayBookItem;
                    // a view without that tag is ignored and the popup stays open.
                    PlayBookItem playBookItem = (PlayBookItem)view.getTag();
                    if(playBookItem !=null){
                        playBookItem.addMediaItem(mediaItem.getId());
                        // Unlike the insert above, this update runs directly in the click handler
                        // on the UI thread and completes before the event is posted.
                        PlayBookDao.getInstance(activity).update(playBookItem);
                        PlayBookCommend playBookCommend = new PlayBookCommend();
                        playBookCommend.setCommend(1);
                        playBookCommend.setBookItem(playBookItem);
                        EventBus.getDefault().post(playBookCommend);
                        ToastDialog.show(activity,R.string.label_added_to_list);
                        popupWindow.dismiss();
                    }
                }
            });
            recyclerView.setAdapter(addToBooKAdapter);
        }

    }
}
