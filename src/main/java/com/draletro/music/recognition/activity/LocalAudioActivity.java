/*
 * Lists audio files for one of four sources chosen by the integer "where" extra, and lets the user
 * play, describe, share or delete them, or set them as ringtones. Setup waits for the ad hooks:
 * either ad outcome calls initView and then load. load reads the extra, sets the title and, for
 * LOCAL or ALL, checks permissions before AudioManager fills the RecyclerView through showListUi.
 * SAVE and DOWNLOAD instead show a two-tab ViewPager of LocalAudioFragment pages that share this
 * activity's AudioManager. Row taps and menu-icon taps both arrive in onClick, which tells them
 * apart by view type and takes the AudioFileItem from the view tag.
 */
package com.draletro.music.recognition.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.adapter.AudioFileAdapter;
import com.draletro.music.recognition.adapter.ViewPagerFragmentAdapter;
import com.draletro.music.recognition.base.ToolbarActivity;
import com.draletro.music.recognition.controller.RingtonesController;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.dialog.AudioFileMenuDialog;
import com.draletro.music.recognition.dialog.DescriptionDialog;
import com.draletro.music.recognition.dialog.RingtonesSetDialog;
import com.draletro.music.recognition.items.FragmentEntry;
import com.draletro.music.recognition.items.recognition.AudioFileItem;
import com.draletro.music.recognition.manager.AudioManager;
import com.draletro.music.recognition.ui.fragment.LocalAudioFragment;
import com.draletro.music.recognition.ui.widget.SpinnerItemView;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.FileUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.MediaUtils;
import com.draletro.music.recognition.utils.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class LocalAudioActivity extends ToolbarActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks{
    /**
     * Intent extra key holding one of the constants below; load() does nothing when it is absent.
     */
    public static final String WHERE = "where";

    /**
     * Source codes for WHERE: SAVE and DOWNLOAD show the tabbed pager, while LOCAL and ALL show
     * the flat list.
     */
    public static final int SAVE = 1;
    public static final int LOCAL=2;
    public static final int ALL = 3;
    public static final int DOWNLOAD = 4;

    private RecyclerView recyclerView;
    private AudioFileAdapter adapter;
    /**
     * Created along with the activity, so posted work runs on the looper of the thread that built
     * it; showListUi uses it to set the adapter there.
     */
    private Handler handler = new Handler();
    private AudioManager audioManager;

    /**
     * Stays null until load(int) sets it, and the ALL source never sets it.
     */
    private String title;

    @Override
    protected View onCreateView(ViewGroup container) {
        return LayoutInflater.from(this).inflate(R.layout.activity_local_audio,container,false);
    }

    @Override
    protected String getTitleName() {
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isShowAdWhenExit() {
        return true;
    }

    @Override
    protected boolean isShowAdWhenEnter() {
        return true;
    }

    @Override
    protected void onAfterAdShow() {
        super.onAfterAdShow();
        // Both ad outcomes run the same setup, so views are wired and data loaded only once the ad
        // step has finished, whichever way it went.
        initView();
        load();
    }

    @Override
    protected void onAfterNoAdShow() {
        super.onAfterNoAdShow();
        initView();
        load();
    }

    private void initView(){
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds the list_margin_top dimension above every row, the first one included.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.list_margin_top);
            }
        });
        // Must exist before load runs, since both the list path and the fragments built in getList
        // use this one instance.
        audioManager = new AudioManager(this);
    }

    private void load(){
        Intent intent = getIntent();
        if(intent!=null){
            // -1 marks a missing extra, in which case nothing loads.
            int where = intent.getIntExtra(WHERE, -1);
            if(where!=-1){
                load(where);
            }
        }
    }

    /**
     * For example, LOCAL sets the local-music title, passes the permission check, hides
     * search_results and asks AudioManager for files; DOWNLOAD sets the saved-files title and
     * builds the pager with the Download tab selected.
     */
    private void load(int where){
        if(where == SAVE || where == DOWNLOAD){
            title = getResources().getString(R.string.label_saved_files);
        }else if(where == LOCAL){
            title = getResources().getString(R.string.label_local_music);
        }
        if(where==LOCAL || where == ALL){
            boolean aPer = PermissionUtils.checkPermissions(this,
                    getResources().getString(R.string.label_required_permissions_cutter));
            // A failed check ends the load here; onPermissionsGranted calls load() again when the
            // grant arrives with RC_PERMISSIONS.
            if(!aPer){
                return;
            }
        }
        if(where == LOCAL || where == ALL){
            findViewById(R.id.search_results).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            audioManager.loadAudio(this, where, new AudioManager.OnLoadListener() {
                @Override
                public void onComplete(List<AudioFileItem> list) {
                    showListUi(list);
                }
            });
        }else if(where == SAVE || where == DOWNLOAD){
            findViewById(R.id.search_results).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            showSaveAndDownloadUI(where);
        }
    }

    private void showListUi(List<AudioFileItem> list){
        final List<AudioFileItem> finalList = list;
        // The adapter is created and attached inside a handler post, so the RecyclerView is
        // touched on the handler's thread whichever thread delivers the list.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter = new AudioFileAdapter(LocalAudioActivity.this, finalList,isShowItemMenu(), LocalAudioActivity.this);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    private void showSaveAndDownloadUI(int where){
        // getList builds Download first and Save second, which is why DOWNLOAD selects page 0 and
        // SAVE selects page 1 below.
        ViewPagerFragmentAdapter pagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), getList());
        ViewPager viewPager = findViewById(R.id.viewpaper);
        TabLayout tabLayout = findViewById(R.id.tablayout);
        viewPager.setAdapter(pagerFragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        if(where == DOWNLOAD){
            viewPager.setCurrentItem(0);
        }else if(where == SAVE){
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View view) {
        // The row and its menu icon carry the same AudioFileItem tag, and the view's class decides
        // the action.
        final AudioFileItem fileItem = (AudioFileItem) view.getTag();
        if(view instanceof RelativeLayout){
            if(fileItem!=null && adapter!=null){
                List<AudioFileItem> list = adapter.getList();
                // Finds the tapped item's position by comparing media paths, so the player starts
                // at that track within the whole list.
                int index = 0;
                for(AudioFileItem fi : list){
                    if(fi.getMedia_path().equals(fileItem.getMedia_path())){
                        break;
                    }
                    index++;
                }
                ArrayList<MediaItem> mediaItems = new ArrayList<>();
                // AudioFileItem entries go in as MediaItem, so the player receives the full list
                // rather than a single track.
                mediaItems.addAll(list);
                AudioPlayerActivity.start(this, index, mediaItems);
            }
        }else if(view instanceof ImageView){
            if(fileItem!=null){
                AudioFileMenuDialog.show(this, fileItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Changing ringtones needs the write-settings permission; without it the
                        // user is shown the dialog that asks for it instead.
                        if(PermissionUtils.checkWriteSettings(LocalAudioActivity.this)){
                            setRingtones(LocalAudioActivity.this, fileItem);
                        }else{
                            PermissionUtils.showWriteSettingsDialog(LocalAudioActivity.this);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dercFile(fileItem);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareFile(fileItem);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteFile(fileItem);
                    }
                });
            }
        }
    }

    /**
     * Static so other screens can reuse it with any Activity. After the user picks types in the
     * dialog, one RingtonesItem built from the file path is applied once for each selected type.
     * The artist is left blank, and the size comes from File.length, which is 0 for a missing
     * file.
     */
    public static void setRingtones(final Activity activity, final AudioFileItem fileItem){
        RingtonesSetDialog.showDialog(activity, new RingtonesSetDialog.OnRingtonesSetListener() {
            @Override
            public void onRingtonesSet(Context context, List<SpinnerItemView.RINGTONESTYPE> types) {
                String path = fileItem.getMedia_path();
                RingtonesController.RingtonesItem item = new RingtonesController.RingtonesItem();
                item.setName(FileUtils.getFileName(new File(path).getName()));
                item.setArtist("");
                item.setPath(path);
                item.setSize(new File(path).length());
                for (SpinnerItemView.RINGTONESTYPE type : types) {
                    RingtonesController.setRingtones(context, item, type);
                }
            }
        });
    }

    private void dercFile(final AudioFileItem fileItem){
        DescriptionDialog.show(this, fileItem);
    }

    private void shareFile(AudioFileItem fileItem) {
        // Success is logged only when shareAudio returns without throwing; any exception logs the
        // fail event instead.
        AnalytisUtils.logStatisticEvent(this, "Share_Audio_File_start", null);
        try {
            FileUtils.shareAudio(this, fileItem.getMedia_path());
            AnalytisUtils.logStatisticEvent(this, "Share_Audio_File_success", null);
        } catch (Exception e) {
            e.printStackTrace();
            AnalytisUtils.logStatisticEvent(this, "Share_Audio_File_fail", null);
        }
    }

    private void deleteFile(AudioFileItem item){
        AnalytisUtils.logStatisticEvent(this, "Delete_Audio_File_start", null);
        if(FileUtils.deleteFile(item.getMedia_path())){
            AnalytisUtils.logStatisticEvent(this, "Delete_Audio_File_success", null);
        }else{
            AnalytisUtils.logStatisticEvent(this, "Delete_Audio_File_fail", null);
            // A failed delete still goes on when the file is already gone; if the file is still on
            // disk, nothing else is touched.
            if (FileUtils.checkFileExits(item.getMedia_path())) return;
        }
        // The media store entry is removed only once the file itself is gone.
        MediaUtils.deleteAudioMediaByPath(this, item.getMedia_path());

        if(adapter!=null){
            List<AudioFileItem> list = adapter.getList();
            // Size taken before the removal, used to tell whether the removed row was the last
            // one.
            int cou = list.size();
            int index = 0;
            for(AudioFileItem fi : list){
                if(fi.getMedia_path().equals(item.getMedia_path())){
                    break;
                }
                index++;
            }
            list.remove(item);
            adapter.notifyItemRemoved(index);
            // Items after the removed one need their sort ids renumbered
            if(index != cou-1){
                refreshList(index);
            }
        }
    }

    /**
     * Renumbers sortId from 1 across the whole list but notifies only the range from startPosition
     * to the end. For example, deleting index 1 from five rows leaves four; their sortIds become 1
     * to 4, and positions 1 to 3 are redrawn.
     */
    private void refreshList(int startPosition){
        int seq = 0;
        List<AudioFileItem> audioFileItems = adapter.getList();
        for(AudioFileItem it : audioFileItems){
            seq++;
            it.setSortId(seq);
        }
        adapter.notifyItemRangeChanged(startPosition, audioFileItems.size()-startPosition);
    }

    /**
     * Passed to AudioFileAdapter for every row; subclasses can override it to change that flag.
     */
    protected boolean isShowItemMenu(){
        return true;
    }

    /**
     * Each fragment receives the shared AudioManager together with its source code, DOWNLOAD or
     * SAVE.
     */
    private List<FragmentEntry> getList(){
        List<FragmentEntry> list = new ArrayList<>();

        FragmentEntry entry2 = new FragmentEntry();
        entry2.setTitle(getResources().getString(R.string.label_download));
        LocalAudioFragment localAudioFragment2 = new LocalAudioFragment();
        localAudioFragment2.setAudioManager(audioManager,DOWNLOAD);
        entry2.setFragment(localAudioFragment2);
        list.add(entry2);

        FragmentEntry entry = new FragmentEntry();
        entry.setTitle(getResources().getString(R.string.label_save));
        LocalAudioFragment localAudioFragment = new LocalAudioFragment();
        localAudioFragment.setAudioManager(audioManager,SAVE);
        entry.setFragment(localAudioFragment);
        list.add(entry);

        return list;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to EasyPermissions, which then calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtils.log("onPermissionsGranted " + requestCode);
        // Only RC_PERMISSIONS re-runs load(), which reads the extra again and repeats the
        // permission check before listing.
        if(requestCode == PermissionUtils.RC_PERMISSIONS){
            load();
        }
    }

    /**
     * A denial leaves the screen as it is, with nothing loaded.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }
}
