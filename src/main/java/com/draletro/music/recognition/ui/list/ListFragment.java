/*
 * Builds the list page: onCreateView inflates fragment_list, checks that the search bar, settings
 * icon and title play bar exist, and keeps the play bar. onViewCreated then sets up a two-page
 * pager with HistoryRecognizeFragment and PlayListFragment, and routes taps on five views to
 * onClick. onClick opens other activities, and the saved and local blocks go through
 * openLocalAudio. On every resume a worker thread counts liked, saved plus downloaded, and local
 * audio items. It posts the three numbers back through the shared handler into the count views
 * found in onViewCreated.
 */
package com.draletro.music.recognition.ui.list;

import com.draletro.music.recognition.utils.AnalytisUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import androidx.viewbinding.ViewBindings;

import com.draletro.music.recognition.utils.PermissionUtils;

import com.google.android.material.tabs.TabLayout;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.activity.LocalAudioActivity;
import com.draletro.music.recognition.activity.PlayBookDetailsActivity;
import com.draletro.music.recognition.activity.SearchActivity;
import com.draletro.music.recognition.activity.SettingActivity;
import com.draletro.music.recognition.ui.widget.TitlePlayBar;

import com.draletro.music.recognition.database.PlayBookItem;

import com.draletro.music.recognition.items.FragmentEntry;

import java.util.ArrayList;
import java.util.List;

import com.draletro.music.recognition.database.MediaDao;
import com.draletro.music.recognition.database.MediaItem;

import com.draletro.music.recognition.utils.MediaUtils;

import com.draletro.music.recognition.ui.fragment.PlayBarFrament;

import com.draletro.music.recognition.adapter.ViewPagerFragmentAdapter;

public class ListFragment extends PlayBarFrament implements View.OnClickListener {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public View localView, likedView, savedView, searchBarView;
    public TextView likedCountText, savedCountText, localCountText; //点击的歌曲数、识别保存的歌曲数、本地歌曲数
    public TitlePlayBar titlePlayBar;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * onResume posts through it so the TextViews are written on that thread rather than on the
     * worker.
     */
    public Handler handler = new Handler();
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.saved) { //将 已保存的歌曲 用LocalAudioActivity页面展示
            openLocalAudio(4);
        }else if (v.getId() == R.id.local) { // 本地音乐
            openLocalAudio(2);
        }else if(v.getId() == R.id.liked){ //点击爱心
            // Only the type code 3 and the favorites title are set here before the item goes to
            // PlayBookDetailsActivity as the "item" extra.
            PlayBookItem item = new PlayBookItem();
            item.setType(3);
            item.setName(getResources().getString(R.string.label_my_favorites_music));
            Intent intent = new Intent(getContext(), PlayBookDetailsActivity.class);
            intent.putExtra("item", item);
            getContext().startActivity(intent);
            AnalytisUtils.logFunnelEvent(getContext(), "Page_List_click_fravorites", null);
        }
        else if(v.getId() == R.id.setting) { // 设置
            Intent intent = new Intent(getContext(), SettingActivity.class);
            startActivity(intent);
        }
        else if(v.getId() == R.id.search_bar) {

            // 创建Intent，指定要启动的Activity类
            Intent intent = new Intent(getContext(), SearchActivity.class);
            // SearchActivity gets where 0, and no permission check happens on this path.
            intent.putExtra("where", 0);
            // 启动Activity
            getContext().startActivity(intent);
        }
    }


    /**
     * @param where 页面类型，4 和 1 直接打开，其余类型需先通过权限检测
     */
    private void openLocalAudio(int where){
        Intent intent = new Intent(getContext(), LocalAudioActivity.class);
        intent.putExtra("where", where);
        // Every code passed to openLocalAudio also carries the "ad" extra set to true.
        intent.putExtra("ad", true);
        // The local block passes 2, so its activity opens only when checkPermissions returns true.
        // On false, this method starts nothing.
        if(where == 4 || where == 1){
            startActivity(intent);
        }else if(PermissionUtils.checkPermissions(getActivity(), getResources().getString(R.string.label_required_permissions_cutter))) { //权限检测
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // 校验布局中必需的子视图，缺失时抛出异常
        int missingId = R.id.search_bar;
        // The checks run in the order search_bar, setting, titlePlayBar. missingId is moved
        // forward before each test, so the exception names the first view that is absent.
        if ((LinearLayout) ViewBindings.findChildViewById(view, R.id.search_bar) != null) {
            missingId = R.id.setting;
            if ((ImageView) ViewBindings.findChildViewById(view, R.id.setting) != null) {
                if ((TitlePlayBar) ViewBindings.findChildViewById(view, R.id.titlePlayBar) != null) {
                    // This cast assumes the layout root is a ConstraintLayout; any other root type
                    // throws ClassCastException.
                    ConstraintLayout root = (ConstraintLayout) view;
                    titlePlayBar = root.findViewById(R.id.titlePlayBar);
                    // The play bar indicator is given the two green colour resources.
                    titlePlayBar.setColorIndicator(getResources().getColor(R.color.green), getResources().getColor(R.color.green_49));
                    return root;
                }
                missingId = R.id.titlePlayBar;
            }
        }
        // getResourceName returns the full "package:type/entry" name, which makes the message
        // point at the exact view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // 恢复时启动统计数据的加载任务
    @Override
    public void onResume() {
        super.onResume();
        // The context is read once on the main thread, and the worker uses that captured value.
        Context context = getContext();
        // The counts load on a new thread on every resume, so they refresh each time the page
        // comes back: liked songs, saved plus downloaded files, and local audio.
        new Thread(() -> {
            List<MediaItem> liked = MediaDao.getInstance(context).queryBy("like", true);
            // A null query result counts as zero liked songs.
            int likedCount = liked == null ? 0 : liked.size();
            // This figure sums two lists, so 3 saved and 2 downloaded files show as 5.
            int savedCount = MediaUtils.getListFromSave().size() + MediaUtils.getListFromDownload().size();
            int localCount = MediaUtils.getFilesByAudio(context).size();
            // The views are only touched inside this posted block, after all three counts are
            // ready.
            handler.post(() -> {
                likedCountText.setText(String.valueOf(likedCount));
                savedCountText.setText(String.valueOf(savedCount));
                localCountText.setText(String.valueOf(localCount));
            });
        }).start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // 获取 ViewPager 和 TabLayout 的引用
        viewPager = view.findViewById(R.id.viewpaper);
        tabLayout = view.findViewById(R.id.tablayout);

        // 设置 ViewPager 的适配器
        FragmentManager childFm = getChildFragmentManager();
        // List order sets page order: the history entry is page 0 and the music entry is page 1.
        ArrayList<FragmentEntry> list = new ArrayList<>();
        FragmentEntry histroyItem = new FragmentEntry();
        histroyItem.setTitle(getResources().getString(R.string.label_history));
        histroyItem.setFragment(new HistoryRecognizeFragment());
        list.add(histroyItem);

        FragmentEntry musicItem = new FragmentEntry();
        musicItem.setTitle(getResources().getString(R.string.label_music));
        musicItem.setFragment(new PlayListFragment());
        list.add(musicItem);


        ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(childFm, list);
        viewPager.setAdapter(adapter);
        // One tab is created per adapter page, and tab taps and pager swipes stay in sync.
        tabLayout.setupWithViewPager(viewPager);
        ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
        // 如果布局参数是 ViewGroup.MarginLayoutParams 或其子类，设置起始外边距
        if (params instanceof ViewGroup.MarginLayoutParams) {
            // The list_margin_top dimension is applied as the tab strip's start margin, and only
            // when its params can hold margins.
            int paddingTop = getResources().getDimensionPixelOffset(R.dimen.list_margin_top);
            ((ViewGroup.MarginLayoutParams) params).setMarginStart(paddingTop);
        }
        //显示 search_results 视图
        View searchResultslayout = view.findViewById(R.id.search_results);
        // The search_results view is made visible every time the view is created.
        searchResultslayout.setVisibility(View.VISIBLE);

        //声明数字统计块
        savedView = view.findViewById(R.id.saved);
        // Each of these views uses this fragment as its listener, and onClick tells them apart by
        // view id.
        savedView.setOnClickListener(this);
        savedCountText = view.findViewById(R.id.saved_count);
        localView = view.findViewById(R.id.local);
        localView.setOnClickListener(this);
        likedView = view.findViewById(R.id.liked);
        likedView.setOnClickListener(this);
        ImageView settingView = view.findViewById(R.id.setting);
        settingView.setOnClickListener(this);
        searchBarView = view.findViewById(R.id.search_bar); // 输入框
        searchBarView.setOnClickListener(this);


        // These assignments happen before onResume in the fragment lifecycle, so the posted block
        // finds the TextViews already set.
        this.likedCountText = view.findViewById(R.id.liked_count);
        this.savedCountText = view.findViewById(R.id.saved_count);
        this.localCountText = view.findViewById(R.id.local_count);

        // The page event is logged each time the view is rebuilt, not only on the first creation.
        AnalytisUtils.logFunnelEvent(getContext(), "Page_ListFragment", null);
    }

    @Override
    protected TitlePlayBar getPlayBar() {
        // This hands the base class the bar stored in onCreateView; before onCreateView runs it is
        // null.
        return titlePlayBar;
    }
}
