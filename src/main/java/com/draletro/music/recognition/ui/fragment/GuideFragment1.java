/*
 * Guide page that inflates fragment_guide_1 and keeps its root view, so startExit can later
 * animate the title.
 */
package com.draletro.music.recognition.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.draletro.music.recognition.R;

public class GuideFragment1 extends Fragment {
    private String title;
    private Drawable drawable;
    private View root;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_guide_1, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        root=view;
    }

    /**
     * Must run after onViewCreated has set root. The cast requires R.anim.in_from_down to load as
     * a TranslateAnimation.
     */
    public void startExit(){
        TextView titleView=root.findViewById(R.id.title);
        Animation in_anim=AnimationUtils.loadAnimation(getContext(),R.anim.in_from_down);
        titleView.startAnimation((TranslateAnimation) in_anim);
    }
}
