package com.draletro.music.recognition.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.draletro.music.recognition.R;

/**
 * Guide page whose entrance animation the caller starts through startEnter. The hasCreated flag
 * makes a call that comes before the views exist do nothing.
 */
public class GuideFragment3 extends Fragment {
    private String title;
    private Drawable drawable;
    ImageView image;
    TextView titleView;
    TextView titleView2;
    /**
     * Set once onViewCreated has looked up the three views that startEnter needs.
     */
    boolean hasCreated=false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_guide_3, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView=view.findViewById(R.id.title);
        titleView2=view.findViewById(R.id.title2);
        image=view.findViewById(R.id.image);
        hasCreated=true;
    }
    /**
     * Does nothing until onViewCreated has run, so a caller may trigger it early without crashing.
     * Like GuideFragment2, it uses separate Animation instances so the offsets of 0, 100 and 200
     * ms stay apart.
     */
    public void startEnter(){
        if(!hasCreated){
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(titleView.getContext(), R.anim.title_anim_in);
        anim.setFillBefore(false);
        titleView.startAnimation(anim);

        Animation anim2 = AnimationUtils.loadAnimation(titleView2.getContext(), R.anim.title_anim_in);
        anim2.setFillBefore(false);
        anim2.setStartOffset(100);
        titleView2.startAnimation(anim2);

        Animation anim3 = AnimationUtils.loadAnimation(titleView2.getContext(), R.anim.title_anim_in);
        anim3.setFillBefore(false);
        anim3.setStartOffset(200);
        image.startAnimation(anim3);
    }
}
