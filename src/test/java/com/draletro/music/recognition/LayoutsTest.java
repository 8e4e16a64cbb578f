/*
 * Checks through reflection that each layout XML file under res/layout, and each binding class
 * under the databinding source folder, can be inflated. Before each test, a shared LayoutInflater
 * is taken from a Robolectric activity that uses the app theme. Each test then walks its folder
 * and turns each file name into an R.layout field or a class. Any failure is rethrown with that
 * name attached, so the report says which layout or binding broke.
 */
package com.draletro.music.recognition;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;

/** Every layout of the app inflates, and every binding class binds its layout. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    private LayoutInflater inflater;

    /**
     * The theme is set on the built but not yet created activity, so setup() creates it themed and
     * the inflater's context can resolve the theme attributes that layouts refer to.
     */
    @Before
    public void activity() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        c.get().setTheme(R.style.Theme_MusicRecognition);
        inflater = c.setup().get().getLayoutInflater();
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        // The relative path is resolved against the working directory, so the test must run from
        // the module folder. Each XML file name without its extension must match a field of
        // R.layout, or getField throws.
        for (File f : new File("src/main/res/layout").listFiles()) {
            String name = f.getName().replace(".xml", "");
            int id = R.layout.class.getField(name).getInt(null);
            try {
                // attachToRoot is true with a FrameLayout parent, so the root element's layout
                // params are applied as they would be in real use.
                inflater.inflate(id, new FrameLayout(inflater.getContext()), true);
            } catch (RuntimeException e) {
                throw new AssertionError(name, e);
            }
        }
    }

    @Test
    public void everyBindingBinds() throws Exception {
        for (File f : new File("src/main/java/com/draletro/music/recognition/databinding").listFiles()) {
            Class<?> c = Class.forName("com.draletro.music.recognition.databinding." + f.getName().replace(".java", ""));
            // The static inflate(LayoutInflater, ViewGroup, boolean) is found by reflection.
            // Reflection wraps any exception in InvocationTargetException, so the cause is
            // unwrapped and labelled with the class name.
            Method inflate = c.getMethod("inflate", LayoutInflater.class, android.view.ViewGroup.class, boolean.class);
            try {
                assertNotNull(inflate.invoke(null, inflater, new FrameLayout(inflater.getContext()), false));
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw new AssertionError(c.getSimpleName(), e.getCause());
            }
        }
    }
}
