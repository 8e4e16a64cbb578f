/*
 * Shows saved search queries as tappable tags and keeps them in step with SearchHistoryDao, where
 * records are grouped by an int where value. The in-memory list feeds the tags: each change to it
 * runs on the handler's thread and is followed by message 1, whose handling rebuilds the
 * TagAdapter from the list. loadHistory and addHistory do their database work on a new thread and
 * send list edits back through the same handler, so each edit runs before the rebuild queued after
 * it. Tapping a tag passes its text to the listener's onSearch, and the clear icon asks for
 * confirmation before calling onCleanAll.
 */
package com.draletro.music.recognition.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.database.SearchHistoryBean;
import com.draletro.music.recognition.database.SearchHistoryDao;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryBar extends RelativeLayout {
    private ImageView clear;
    private TagFlowLayout flow;
    private List<String> list;
    private OnSearchHistoryListener listener;
    /**
     * Created with no Looper argument, so it runs on the thread that builds the view. Any message
     * it gets rebuilds the whole tag set from list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            flow.setAdapter(new TagAdapter<String>(list) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.history_item_view, flow, false);
                    TextView textView = view.findViewById(R.id.txt);
                    textView.setText(s);
                    return view;
                }
            });
        }
    };

    public SearchHistoryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_search_history, this);
        init();
    }

    private void init() {
        list = new ArrayList<>();
        clear = findViewById(R.id.clear);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        flow = findViewById(R.id.id_flowlayout);
        flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (listener != null) {
                    // The query is read from the tapped tag's text view, not looked up in list by
                    // position.
                    TextView textView = view.findViewById(R.id.txt);
                    String query = textView.getText().toString();
                    listener.onSearch(query);
                }
                return true;
            }
        });
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_clean_history, null, false);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        view.findViewById(R.id.cancel_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.view_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only notifies the listener; the dialog itself deletes nothing.
                listener.onCleanAll();
                dialog.dismiss();
            }
        });
    }

    /**
     * Appends the stored queries for this where value to list in the order queryBy returns them,
     * without clearing what list already holds. The rebuild message is sent even when nothing is
     * found, so the tags are still drawn.
     */
    public void loadHistory(Context context, final int where) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<SearchHistoryBean> list1 = SearchHistoryDao.getInstance(context).queryBy("where", where);
                if (list1 != null && list1.size() > 0) {
                    // Posted before the rebuild message on the same handler, so the items are
                    // already in list when the adapter is rebuilt.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (SearchHistoryBean searchHistoryBean : list1) {
                                list.add(searchHistoryBean.getQuery());
                            }
                        }
                    });
                }
                handler.sendEmptyMessageDelayed(1, 0);
            }
        }).start();


    }

    public void addHistory(final String q, final int where) {
        if (TextUtils.isEmpty(q)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Moves a repeated query to the front instead of listing it twice: [a, b,
                        // c] plus "b" gives [b, a, c].
                        if (list.contains(q)) {
                            list.remove(q);
                        }
                        list.add(0, q);
                    }
                });
                // The database is de-duplicated the same way: any record found for q is deleted,
                // and a new one is inserted with this where value.
                SearchHistoryBean searchHistoryBean = SearchHistoryDao.getInstance(getContext()).serach(q);
                if (searchHistoryBean != null) {
                    SearchHistoryDao.getInstance(getContext()).delete(searchHistoryBean);
                }
                SearchHistoryBean bean = new SearchHistoryBean();
                bean.setQuery(q);
                bean.setWhere(where);
                SearchHistoryDao.getInstance(getContext()).insert(bean);
                handler.sendEmptyMessageDelayed(1, 0);
            }
        }).start();


    }

    /**
     * Unlike load and add, all of this runs on the calling thread. The list is emptied and the
     * rebuild queued first, then the records for this where value are deleted.
     */
    public void cleanAll(int where) {
        list.clear();
        handler.sendEmptyMessageDelayed(1, 0);
        SearchHistoryDao.getInstance(getContext()).deleteBy("where", where);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void setListener(OnSearchHistoryListener listener) {
        this.listener = listener;
    }

    public interface OnSearchHistoryListener {
        void onSearch(String q);

        void onCleanAll();
    }
}
