package com.draletro.music.recognition.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.draletro.music.recognition.R;

/**
 * Guide page that reveals six line views one after another when the caller invokes startEnter. The
 * hasCreated flag, set in onViewCreated, keeps calls that come before the views exist from doing
 * anything.
 */
public class GuideFragment4 extends Fragment {
    private String title;
    private Drawable drawable;
    View line1,line2,line3,line4,line5,line6;
    /**
     * Guards startEnter until every one of the six line views has been assigned.
     */
    boolean hasCreated=false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_guide_4, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        line1=view.findViewById(R.id.line1);
        line2=view.findViewById(R.id.line2);
        line3=view.findViewById(R.id.line3);
        line4=view.findViewById(R.id.line4);
        line5=view.findViewById(R.id.line5);
        line6=view.findViewById(R.id.line6);
        hasCreated=true;
    }
    /**
     * Each line gets its own anim_in instance with a start offset 300 ms greater than the previous
     * one: 0, 300, 600, 900, 1200 and 1500 ms. So the sixth line begins 1.5 s after the first.
     */
    public void startEnter(){
        if(!hasCreated){
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_in);
        anim.setFillBefore(false);
        line1.startAnimation(anim);

        Animation anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_in);
        anim2.setFillBefore(false);
        anim2.setStartOffset(300);
        line2.startAnimation(anim2);

        Animation anim3 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_in);
        anim3.setFillBefore(false);
        anim3.setStartOffset(600);
        line3.startAnimation(anim3);

        Animation anim4 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_in);
        anim4.setFillBefore(false);
        anim4.setStartOffset(900);
        line4.startAnimation(anim4);

        Animation anim5 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_in);
        anim5.setFillBefore(false);
        anim5.setStartOffset(1200);
        line5.startAnimation(anim5);

        Animation anim6 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_in);
        anim6.setFillBefore(false);
        anim6.setStartOffset(1500);
        line6.startAnimation(anim6);
    }

}
