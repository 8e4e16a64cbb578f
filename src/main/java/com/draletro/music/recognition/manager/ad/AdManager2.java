/*
 * Lazily builds one shared AdManager from the first call's context and returns that instance
 * thereafter.
 */
package com.draletro.music.recognition.manager.ad;

import android.content.Context;

public class AdManager2 {

    private static AdManager instance;

    public static AdManager getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new AdManager(context,"", false);
        }
        return instance;
    }
}
