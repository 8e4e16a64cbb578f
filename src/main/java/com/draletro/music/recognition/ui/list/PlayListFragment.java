/*
 * Shows the user's playlists as a sectioned list. A worker thread reads every book from the DAO
 * and splits it into created lists and liked collections. It then posts the result to the handler,
 * which builds the entries and the adapter. After that, playlist commands arriving over EventBus
 * are applied in place to the adapter's list instead of reloading, so every edit relies on the row
 * order showUI creates: a header at index 0, created rows or one placeholder from index 1, a
 * divider, then optionally a collection header, the liked collections and a closing divider. Each
 * edit runs inside a handler post and first checks that the adapter exists, since a command can
 * arrive before loading finishes.
 */
package com.draletro.music.recognition.ui.list;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.adapter.ListPlayListAdapter;
import com.draletro.music.recognition.database.PlayBookDao;
import com.draletro.music.recognition.database.PlayBookItem;
import com.draletro.music.recognition.items.BookType;
import com.draletro.music.recognition.items.ListPlayListItemEntry;
import com.draletro.music.recognition.items.PlayBookCommend;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayListFragment extends Fragment {

    private RecyclerView recyclerView;
    private ListPlayListAdapter adapter;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment; every adapter change below goes through it rather than running on the EventBus
     * background thread.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager adds the returned view to
        // the parent itself.
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        return layoutInflater.inflate(R.layout.fragment_list_playlist, parent, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with the unregister in onDestroyView, so commands are received only while the view
        // exists.
        EventBus.getDefault().register(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The database query runs off the main thread; load hands its results back through the
        // handler before any view is touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on a background thread, so the method only dispatches and each branch
     * defers its list edit to the handler. Created lists handle add, update and remove;
     * collections handle only remove, and other command codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAddMessage(PlayBookCommend commend) {

        if (commend != null && commend.getBookItem().getType() == BookType.CREATE) {

            // 0: add, 1: update, 2: remove
            switch (commend.getCommend()) {
                case 0:
                    reloadCreateAdd(commend.getBookItem());
                    break;
                case 2:
                    reloadCreateRemove(commend.getBookItem());
                    break;
                case 1:
                    // On the handler's thread, the first created row with the same id gets the new
                    // media ids, name and count copied into its existing book item, and only that
                    // row is redrawn, at the position the entry reports.
                    final PlayBookItem updated = commend.getBookItem();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                final List<ListPlayListItemEntry> entrys = adapter.getList();
                                for (final ListPlayListItemEntry entry : entrys) {
                                    if (entry.getView_type() == 2 &&
                                            entry.getBookItem().getType() == BookType.CREATE) {
                                        if (updated.getId().equals(entry.getBookItem().getId())) {
                                            entry.getBookItem().setMediaItemIds(updated.getMediaItemIds());
                                            entry.getBookItem().setName(updated.getName());
                                            entry.getBookItem().setCount(updated.getCount());
                                            adapter.notifyItemChanged(entry.getPosition());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    });
                    break;
            }
        } else if (commend != null && commend.getBookItem().getType() == BookType.COLLECTION) {
            if (commend.getCommend() == 2) {
                reloadCollectionRemove(commend.getBookItem());
            }
        }
    }

    /**
     * Created books and liked collection books are both shown with view type 2; collection books
     * whose isLike is false are dropped, and other types are skipped. A null query result leaves
     * the screen without an adapter, so later commands fall through their null checks.
     */
    private void load() {
        List<PlayBookItem> playBookItems = getAllBooks();
        if (playBookItems != null) {
            final List<ListPlayListItemEntry> creates = new ArrayList<>();
            final List<ListPlayListItemEntry> collections = new ArrayList<>();
            for (PlayBookItem item : playBookItems) {
                ListPlayListItemEntry entry = new ListPlayListItemEntry();
                if (item.getType() == BookType.CREATE) {
                    entry.setView_type(2);
                    entry.setBookItem(item);
                    creates.add(entry);
                } else if (item.getType() == BookType.COLLECTION) {
                    if (item.isLike()) {
                        entry.setView_type(2);
                        entry.setBookItem(item);
                        collections.add(entry);
                    }
                }
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    showUI(creates, collections);
                }
            });
        }
    }

    /**
     * Inserts the new list at index 1, the top of the created section. Index 1 always exists
     * because showUI puts either a created row or the type 3 placeholder there; if it is the
     * placeholder it is removed first, so [header, placeholder, divider] becomes [header, new,
     * divider].
     */
    private void reloadCreateAdd(final PlayBookItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    List<ListPlayListItemEntry> entrys = adapter.getList();
                    // position 1 holds either the first created list or the empty placeholder
                    ListPlayListItemEntry empty = entrys.get(1);
                    if (empty.getView_type() == 3) {
                        entrys.remove(empty);
                        adapter.notifyItemRemoved(1);
                        ListPlayListItemEntry entry = new ListPlayListItemEntry();
                        entry.setView_type(2);
                        entry.setBookItem(item);
                        entrys.add(1, entry);
                        adapter.notifyItemInserted(1);
                    } else {
                        ListPlayListItemEntry entry = new ListPlayListItemEntry();
                        entry.setView_type(2);
                        entry.setBookItem(item);
                        entrys.add(1, entry);
                        adapter.notifyItemInserted(1);
                    }

                    Toasty.custom(getContext(), R.string.label_created_list, null,
                            Toast.LENGTH_SHORT, false).show();
                }
            }
        });
    }

    /**
     * Removes the first type 2 row whose book id matches; collection rows share view type 2, so
     * only the id tells them apart. The range notification then refreshes the rows that moved up,
     * from the removed entry's reported position to the end.
     */
    private void reloadCreateRemove(final PlayBookItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    List<ListPlayListItemEntry> entrys = adapter.getList();
                    ListPlayListItemEntry target = null;
                    for (ListPlayListItemEntry entry : entrys) {
                        if (entry.getView_type() == 2) {
                            if (entry.getBookItem().getId().equals(item.getId())) {
                                target = entry;
                                break;
                            }
                        }
                    }
                    if (target != null) {
                        entrys.remove(target);
                        adapter.notifyItemRemoved(target.getPosition());
                        adapter.notifyItemRangeChanged(target.getPosition(), entrys.size() - target.getPosition());

                        // no created list left: show the empty placeholder
                        ListPlayListItemEntry entry = entrys.get(1);
                        // After the last created list is removed, index 1 holds the type 4
                        // divider, which triggers the placeholder insert; for example [header, A,
                        // divider] becomes [header, placeholder, divider].
                        if (entry.getView_type() != 2) {
                            ListPlayListItemEntry empty = new ListPlayListItemEntry();
                            empty.setView_type(3);
                            entrys.add(1, empty);
                            adapter.notifyItemInserted(1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes a liked collection by id. With one collection the tail is [collection header, entry,
     * divider], so size minus 3 is the type 5 header; with more, that slot holds another
     * collection and only the entry is removed. Example: [1,2,4,5,2,4] has size 6, index 3 is type
     * 5, so three rows go.
     */
    private void reloadCollectionRemove(final PlayBookItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    List<ListPlayListItemEntry> entrys = adapter.getList();
                    List<ListPlayListItemEntry> removes = new ArrayList<>();
                    for (ListPlayListItemEntry entry : entrys) {
                        if (entry.getView_type() == 2) {
                            if (entry.getBookItem().getId().equals(item.getId())) {
                                removes.add(entry);
                                // last collection: also drop its section header and trailing divider
                                if (entrys.get(entrys.size() - 3).getView_type() == 5) {
                                    removes.add(entrys.get(entrys.size() - 3));
                                    removes.add(entrys.get(entrys.size() - 1));
                                }
                                break;
                            }
                        }
                    }
                    if (removes.size() > 0) {
                        // When the header is included it is the earliest of the removed rows, so
                        // the range starts at its index; indexOf runs before removeAll while the
                        // indices are still valid.
                        int start = removes.size() > 1 ? entrys.indexOf(removes.get(1)) : entrys.indexOf(removes.get(0));
                        entrys.removeAll(removes);
                        adapter.notifyItemRangeRemoved(start, removes.size());
                    }
                }
            }
        });
    }

    private List<PlayBookItem> getAllBooks() {
        return PlayBookDao.getInstance(getContext()).queryAll();
    }

    /**
     * Builds the full row list in the fixed order that the command handlers depend on and replaces
     * the adapter; the type 5 header carries the number of collections shown.
     */
    private void showUI(List<ListPlayListItemEntry> creates,
                        List<ListPlayListItemEntry> collections) {
        List<ListPlayListItemEntry> entrys = new ArrayList<>();

        ListPlayListItemEntry header = new ListPlayListItemEntry();
        header.setView_type(1);
        entrys.add(header);
        if (creates.size() > 0) {
            entrys.addAll(creates);
        } else {
            ListPlayListItemEntry empty = new ListPlayListItemEntry();
            empty.setView_type(3);
            entrys.add(empty);
        }
        ListPlayListItemEntry divider = new ListPlayListItemEntry();
        divider.setView_type(4);
        entrys.add(divider);

        if (collections.size() > 0) {
            ListPlayListItemEntry entry = new ListPlayListItemEntry();
            entry.setView_type(5);
            entry.setCount(collections.size());
            entrys.add(entry);
            entrys.addAll(collections);

            divider = new ListPlayListItemEntry();
            divider.setView_type(4);
            entrys.add(divider);
        }

        adapter = new ListPlayListAdapter(getContext(), entrys);
        recyclerView.setAdapter(adapter);
    }
}
