/*
 * Lists local audio files in a RecyclerView and handles taps on them. setAudioManager supplies the
 * loader and the where value, and onViewCreated uses them to load items, which showListUi posts
 * into a new AudioFileAdapter. A row tap opens AudioPlayerActivity at that row with the full list.
 * An image tap opens a menu whose actions set a ringtone, show a description, share or delete the
 * file, and a delete also updates the media store and the list.
 */
package com.draletro.music.recognition.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.activity.AudioPlayerActivity;
import com.draletro.music.recognition.activity.LocalAudioActivity;
import com.draletro.music.recognition.adapter.AudioFileAdapter;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.dialog.AudioFileMenuDialog;
import com.draletro.music.recognition.dialog.DescriptionDialog;
import com.draletro.music.recognition.items.recognition.AudioFileItem;
import com.draletro.music.recognition.manager.AudioManager;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.FileUtils;
import com.draletro.music.recognition.utils.MediaUtils;
import com.draletro.music.recognition.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalAudioFragment extends Fragment implements View.OnClickListener{

    private RecyclerView recyclerView;
    private AudioFileAdapter adapter;
    /**
     * Created in the constructor, so it posts to the looper of the thread that constructed the
     * fragment.
     */
    private Handler handler;

    private AudioManager audioManager;
    private int where;

    public LocalAudioFragment(){
        handler = new Handler();
    }

    /**
     * Has to be called before onViewCreated: when audioManager is null, no loading happens at all.
     */
    public void setAudioManager(AudioManager audioManager,int where){
        this.audioManager = audioManager;
        this.where = where;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_search_results,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared layout's loading and empty views are hidden up front, so a null or empty
        // result just leaves a blank list.
        view.findViewById(R.id.lottieView).setVisibility(View.GONE);
        view.findViewById(R.id.noContent).setVisibility(View.GONE);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, the first included, gets the same top spacing.
                outRect.top=  getResources().getDimensionPixelOffset(R.dimen.list_margin_top);
            }
        });

        if (isAdded() && audioManager != null){
            audioManager.loadAudio(getContext(), where, new AudioManager.OnLoadListener() {
                @Override
                public void onComplete(List<AudioFileItem> list) {
                    if (list!=null&&list.size()>0){
                        showListUi(list);
                    }
                }
            });
        }
    }

    /**
     * Posting moves adapter creation onto the handler's thread, whichever thread onComplete is
     * called on.
     */
    private void showListUi(final List<AudioFileItem> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter = new AudioFileAdapter(getContext(),list,true,LocalAudioFragment.this);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold its AudioFileItem. A RelativeLayout is treated as the
        // row and an ImageView as its menu button.
        final AudioFileItem fileItem = (AudioFileItem)v.getTag();
        if (v instanceof RelativeLayout){
            if (fileItem!=null&&adapter!=null){
                List<AudioFileItem> list = adapter.getList();
                // Finds the row by media path. For example, with paths a, b, c and b clicked,
                // index becomes 1, and with no match it ends at the list size.
                int index = 0;
                for (AudioFileItem item: list) {
                    if (item.getMedia_path().equals(fileItem.getMedia_path())){
                        break;
                    }
                    index++;
                }

                // addAll compiles only because AudioFileItem is a MediaItem, so the player
                // receives the whole list plus a start position.
                ArrayList<MediaItem> playList = new ArrayList<>();
                playList.addAll(list);
                AudioPlayerActivity.start(getContext(),index,playList);
            }
        }else if (v instanceof ImageView&&fileItem!=null){
            AudioFileMenuDialog.show(getActivity(),fileItem, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting a ringtone needs the write-settings permission; without it, a dialog
                    // prompting for it is shown.
                    if (PermissionUtils.checkWriteSettings(getContext())){
                        LocalAudioActivity.setRingtones(getActivity(),fileItem);
                    }else{
                        PermissionUtils.showWriteSettingsDialog(getActivity());
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dercFile(fileItem);
                }
            },new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareFile(fileItem);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFile(fileItem);
                }
            });
        }
    }

    private void dercFile(AudioFileItem fileItem){
        DescriptionDialog.show(getActivity(),fileItem);
    }

    /**
     * Any exception from sharing is caught and logged as a fail event rather than rethrown.
     */
    private void shareFile(AudioFileItem fileItem){
        AnalytisUtils.logStatisticEvent(getContext(), "Share_Audio_File_start",null);
        try {
            FileUtils.shareAudio(getContext(),fileItem.getMedia_path());
            AnalytisUtils.logStatisticEvent(getContext(), "Share_Audio_File_success",null);
        }catch (Exception e){
            e.printStackTrace();
            AnalytisUtils.logStatisticEvent(getContext(), "Share_Audio_File_fail",null);
        }
    }

    /**
     * A failed delete continues only when the file no longer exists. If it is still there, the
     * method returns with the list and the media store untouched.
     */
    private void deleteFile(AudioFileItem fileItem){
        AnalytisUtils.logStatisticEvent(getContext(), "Delete_Audio_File_start",null);
        if (FileUtils.deleteFile(fileItem.getMedia_path())){
            AnalytisUtils.logStatisticEvent(getContext(), "Delete_Audio_File_success",null);
        }else{
            AnalytisUtils.logStatisticEvent(getContext(), "Delete_Audio_File_fail",null);
            if (FileUtils.checkFileExits(fileItem.getMedia_path())) return;
        }

        // The media store entry is removed only once the file itself is gone.
        MediaUtils.deleteAudioMediaByPath(getContext(),fileItem.getMedia_path());
        if (adapter!=null){
            List<AudioFileItem> list = adapter.getList();
            int size = list.size();

            // The position is found by path before removal, so notifyItemRemoved gets the old
            // index.
            int index = 0;
            for (AudioFileItem item : list) {
                if (item.getMedia_path().equals(fileItem.getMedia_path())){
                    break;
                }
                index++;
            }
            list.remove(fileItem);
            adapter.notifyItemRemoved(index);
            // --size gives the old last index. For example, removing index 2 of 5 gives 2 != 4 and
            // later rows are renumbered, while removing index 4 skips that step because nothing
            // follows it.
            if (index != --size){
                refreshList(index);
            }
        }
    }

    /**
     * Renumbers sortId from 1 across the whole list but notifies only from startPosition to the
     * end. For example, after removing index 2 from 5 items, it notifies range (2, 2).
     */
    private void refreshList(int startPosition){
        List<AudioFileItem> list = adapter.getList();
        int index = 0;
        for (AudioFileItem item : list) {
            item.setSortId(++index);
        }

        adapter.notifyItemRangeChanged(startPosition,list.size()-startPosition);
    }
}
