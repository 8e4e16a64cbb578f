/*
 * Lists the device's videos in a three-column grid and opens FileSearchSongActivity with the path
 * of the tapped file. Setup waits for the ad step: both onAfterAdShow and onAfterNoAdShow build
 * the grid and then load the videos if the permission check passes; otherwise loading waits for
 * EasyPermissions to report a grant. Videos are queried on a background thread, and the list is
 * posted back through the Handler, which builds the adapter.
 */
package com.draletro.music.recognition.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.adapter.FileSearchAdapter;
import com.draletro.music.recognition.base.ToolbarActivity;
import com.draletro.music.recognition.items.recognition.FileItem;
import com.draletro.music.recognition.items.recognition.VideoFileItem;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.MediaUtils;
import com.draletro.music.recognition.utils.PermissionUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class FileSelectActivity extends ToolbarActivity implements EasyPermissions.PermissionCallbacks {
    private RecyclerView recyclerView;
    private FileSearchAdapter adapter;
    private Handler handler = new Handler();

    @Override
    protected View onCreateView(ViewGroup root) {
        return LayoutInflater.from(this).inflate(R.layout.activity_file_selected, root, false);
    }

    @Override
    protected String getTitleName() {
        return getResources().getString(R.string.title_file_search_song);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onAfterAdShow() {
        super.onAfterAdShow();

        initView();

        if (PermissionUtils.checkPermissions(this, null)) {
            loadLocalVideos();
        }
    }

    @Override
    protected void onAfterNoAdShow() {
        super.onAfterNoAdShow();

        initView();

        if (PermissionUtils.checkPermissions(this, null)) {
            loadLocalVideos();
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        getGridMarginLeft();
        // Every cell gets the same offsets, history_margin_top above and gap on each side, so two
        // neighbouring cells are separated by twice gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.top = getResources().getDimensionPixelOffset(R.dimen.history_margin_top);

                outRect.left = outRect.right = getResources().getDimensionPixelOffset(R.dimen.gap);
            }
        });
    }

    /**
     * Splits the width left over by three columns into four equal gaps; a 1080 px wide display
     * with 300 px items gives (1080 - 900) / 4 = 45 px.
     */
    private int getGridMarginLeft() {
        int item_width = getResources().getDimensionPixelOffset(R.dimen.grid_item_width);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return (point.x - item_width * 3) / 4;
    }

    private void loadLocalVideos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<VideoFileItem> list = MediaUtils.getFilesByVideo(FileSelectActivity.this);
                // A null or empty result posts nothing, leaving the grid without an adapter.
                if (list != null && list.size() > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showList(list);
                        }
                    });
                }
            }
        }).start();

    }

    private void showList(List<VideoFileItem> list) {
        adapter = new FileSearchAdapter(this, list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag is read as a FileItem; a null tag does nothing.
                FileItem item = (FileItem) v.getTag();
                if (item != null) {
                    startFileSearchSongActivity(item);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void startFileSearchSongActivity(FileItem item) {
        Intent intent = new Intent(this, FileSearchSongActivity.class);
        intent.putExtra("path", item.getPath());
        startActivity(intent);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.log("onPermissionsGranted " + requestCode);
        // Only the request code from PermissionUtils triggers loading.
        if (requestCode == PermissionUtils.RC_PERMISSIONS) {
            loadLocalVideos();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected boolean isShowAdWhenExit() {
        return true;
    }

    @Override
    protected boolean isShowAdWhenEnter() {
        return true;
    }
}
