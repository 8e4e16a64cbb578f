/*
 * Hosts the discover screen: a ViewPager whose two tabs are MusicFragment and LeaderboardFragment,
 * a search button that opens SearchActivity, and a TitlePlayBar handed to the PlayBarFrament base
 * through getPlayBar. onCreateView inflates the binding and colours the play bar. onViewCreated
 * builds the pager and tabs, then registers with EventBus so a sticky WhereEntry can switch tabs.
 * onDestroyView releases the binding and drops the registration.
 */
package com.draletro.music.recognition.ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.activity.SearchActivity;
import com.draletro.music.recognition.adapter.ViewPagerFragmentAdapter;
import com.draletro.music.recognition.databinding.FragmentRecommendBinding;
import com.draletro.music.recognition.items.FragmentEntry;
import com.draletro.music.recognition.manager.WhereEntry;
import com.draletro.music.recognition.ui.fragment.PlayBarFrament;
import com.draletro.music.recognition.ui.widget.TitlePlayBar;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends PlayBarFrament {

    private FragmentRecommendBinding binding;
    private TitlePlayBar playBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerFragmentAdapter resultAdapter;

    /**
     * The base class reads the play bar through this method, so it is null until onCreateView has
     * run.
     */
    @Override
    protected TitlePlayBar getPlayBar() {
        return playBar;
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        RecommendViewModel dashboardViewModel =
                new ViewModelProvider(this).get(RecommendViewModel.class);

        binding = FragmentRecommendBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        playBar = (TitlePlayBar) root.findViewById(R.id.titlePlayBar);
        playBar.setColorIndicator(getResources().getColor(R.color.green), getResources().getColor(R.color.green_49));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Registered only after initView, because a sticky WhereEntry can be delivered during
        // register and its handler needs viewPager already set.
        EventBus.getDefault().register(this);
        AnalytisUtils.logFunnelEvent(getContext(), "Page_DiscoverFragment", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log(getClass().getName() + " onResume");
    }

    /**
     * The subscription unregisters on its first delivery, so only one WhereEntry is acted on per
     * view: a value of 4 selects the leaderboard tab at index 1, and any other value just ends the
     * subscription.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUptateMessage(WhereEntry entry) {
        EventBus.getDefault().unregister(this);
        if (entry.getValue() == 4) {
            viewPager.setCurrentItem(1);
        }
    }
    private void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpaper);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);

        // getChildFragmentManager ties the two page fragments to this fragment rather than to the
        // activity.
        resultAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), getList());
        viewPager.setAdapter(resultAdapter);
        tabLayout.setupWithViewPager(viewPager);

        View searchBar = view.findViewById(R.id.search_button);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSearchActivity(getContext());
            }
        });


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a switch to index 1, the leaderboard tab, is logged; reselecting a tab logs
                // nothing.
                if (tab.getPosition() == 1) {
                    AnalytisUtils.logFunnelEvent(getContext(), "Page_DC_click_to_Leaderboard", null);
                }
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
     * The order fixes tab positions: index 0 is the music feed and index 1 the leaderboard, which
     * both the tab logging and the sticky WhereEntry handler depend on.
     */
    private List<FragmentEntry> getList() {
        List<FragmentEntry> list = new ArrayList<>();
        FragmentEntry entry = new FragmentEntry();
        entry.setTitle(getResources().getString(R.string.label_music));
        entry.setFragment(new MusicFragment());
        list.add(entry);

        FragmentEntry entry2 = new FragmentEntry();
        entry2.setTitle(getResources().getString(R.string.label_leaderboard));
        entry2.setFragment(new LeaderboardFragment());
        list.add(entry2);
        return list;
    }


    private void startSearchActivity(Context context) {
        // Started from the fragment's context with no extras.
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

}
