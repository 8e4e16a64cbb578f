/*
 * Navigator that switches fragment destinations by hiding and showing fragments instead of
 * replacing them, so each destination's fragment is created once and then reused. Each navigation
 * hides the current primary fragment, shows or adds the target one under a tag made from the
 * destination id, and makes it primary.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

@Navigator.Name("customNavigator")
public class CustomNavigator extends FragmentNavigator {
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;

    public CustomNavigator(@NonNull Context context, @NonNull FragmentManager manager, int containerId) {
        super(context, manager, containerId);
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
    }

    @Nullable
    @Override
    public NavDestination navigate(@NonNull FragmentNavigator.Destination destination, @Nullable Bundle args, @Nullable NavOptions navOptions, @Nullable Navigator.Extras navigatorExtras) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The current primary fragment is the one being left, and hiding it keeps its instance and
        // state.
        Fragment fragment = fragmentManager.getPrimaryNavigationFragment();
        if (fragment != null) {
            fragmentTransaction.hide(fragment);
        }
        // The destination id as a string is the lookup key, so each destination has at most one
        // fragment added through this method.
        String tag = String.valueOf(destination.getId());
        Fragment fg = fragmentManager.findFragmentByTag(tag); // 复用已添加的Fragment
        if (fg != null) {
            fragmentTransaction.show(fg);
        } else {
            // Arguments are passed only when the fragment is first created; later visits show the
            // existing instance and the new args are not applied.
            fg = instantiateFragment(
                    context,
                    fragmentManager,
                    destination.getClassName(),
                    args);
            fragmentTransaction.add(containerId, fg, tag);
        }
        // Marking the target as primary lets the next navigation find and hide it.
        fragmentTransaction.setPrimaryNavigationFragment(fg);
        fragmentTransaction.setReorderingAllowed(true);
        // No addToBackStack call is made, so this transaction adds no fragment back stack entry.
        // The destination is returned for every call, including repeat visits.
        fragmentTransaction.commit();
        return destination;
    }
}
