/*
 * Shows four onboarding fragments in a ViewPager2 and moves through them with a next button. The
 * pages array holds the fragment instances that createFragment hands out, so the page-change
 * callback and the button call startEnter and startExit on those same objects. Pressing next on
 * the last page opens DayFreeTrialEnableActivity and closes this one.
 */
package com.draletro.music.recognition.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.base.FullScreenActivity;
import com.draletro.music.recognition.ui.fragment.GuideFragment1;
import com.draletro.music.recognition.ui.fragment.GuideFragment2;
import com.draletro.music.recognition.ui.fragment.GuideFragment3;
import com.draletro.music.recognition.ui.fragment.GuideFragment4;

/**
 * Four guide pages for a new user; next moves one page and, on the last, opens the free-trial
 * screen. ViewPager2 adds the pages without a container.
 */
public class GuideActivity extends FullScreenActivity {

    /**
     * Created once per activity instance; createFragment returns these same objects rather than
     * new ones.
     */
    private final Fragment[] pages = {new GuideFragment1(), new GuideFragment2(), new GuideFragment3(),
            new GuideFragment4()};
    private ViewPager2 viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = findViewById(R.id.paper);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return pages[position];
            }

            @Override
            public int getItemCount() {
                return pages.length;
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // This fires for swipes as well as for next, so pages three and four start their
                // entry either way; pages one and two get no call here.
                if (position == 2) {
                    ((GuideFragment3) pages[2]).startEnter();
                } else if (position == 3) {
                    ((GuideFragment4) pages[3]).startEnter();
                }
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = viewPager.getCurrentItem();
                // startExit runs only when page one is left through next, not when it is swiped
                // away.
                if (current == 0) {
                    ((GuideFragment1) pages[0]).startExit();
                }
                // Example: with four pages, current 0 to 2 advances one page, while current 3
                // opens the trial screen and finish keeps back from returning here.
                if (current < pages.length - 1) {
                    viewPager.setCurrentItem(current + 1);
                } else {
                    startActivity(new Intent(GuideActivity.this, DayFreeTrialEnableActivity.class));
                    finish();
                }
            }
        });
    }
}
