package com.draletro.music.recognition;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.draletro.music.recognition.utils.SharedPreferencesUtils;

/**
 * The start: launches SplashActivity from the launcher as Android does, lets the clock run through the
 * splash and follows each activity started, printing its name and texts and saving a PNG of it.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void firstLaunch() throws Exception {
        walk("first");
    }

    @Test
    public void laterLaunch() throws Exception {
        SharedPreferencesUtils.setIntValue(AppHost.app(), "newUser", 1);
        walk("later");
    }

    private void walk(String route) throws Exception {
        AppHost.boot();
        Intent intent = AppHost.launcherIntent();
        for (int n = 1; intent != null && n <= 12; n++) {
            if (intent.getComponent() == null) { // outside the app: shown, not followed
                System.out.println("== " + route + ": leaves the app with " + intent);
                intent = AppHost.nextStarted();
                continue;
            }
            Activity a = AppHost.start(intent);
            AppHost.run(8000);
            String name = route + "-" + n + "-" + a.getClass().getSimpleName();
            System.out.println("== " + name + ": " + AppHost.texts(a.getWindow().getDecorView()));
            AppHost.screen(a, name);
            intent = AppHost.nextStarted();
            // a screen that starts nothing by itself waits for its "next" button (the guide's pages)
            for (int tap = 0; intent == null && a.findViewById(R.id.next) != null && tap < 4; tap++) {
                a.findViewById(R.id.next).performClick();
                AppHost.run(1000);
                intent = AppHost.nextStarted();
            }
        }
    }
}
