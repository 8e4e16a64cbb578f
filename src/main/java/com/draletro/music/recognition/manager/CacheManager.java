/*
 * Measures and empties the app's cache and code-cache directories on worker threads, reporting a
 * byte total through OnCompleteListener. Both paths are resolved once, in the constructor.
 */
package com.draletro.music.recognition.manager;

import android.content.Context;

import com.draletro.music.recognition.utils.FileUtils;

import java.io.File;

public class CacheManager {
    private Context context;
    private String cachePath;
    private String codeCachePath;

    public CacheManager(Context context) {
        this.context = context;
        this.cachePath = context.getCacheDir().getAbsolutePath();
        this.codeCachePath = this.context.getCodeCacheDir().getAbsolutePath();
    }

    /**
     * Reports the combined size of both directories. The callback runs on the worker thread.
     */
    public void load(final OnCompleteListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                long cacheSize = FileUtils.getFolderSize(new File(cachePath));
                long codeCacheSize = FileUtils.getFolderSize(new File(codeCachePath));
                listener.onComplete(cacheSize + codeCacheSize);
            }
        }).start();
    }

    public void clean(final OnCompleteListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Deletes the contents of both directories, then measures them again.
                FileUtils.deleteFolderFile(cachePath, false);
                FileUtils.deleteFolderFile(codeCachePath, false);

                long cacheSize = FileUtils.getFolderSize(new File(cachePath));
                long codeCacheSize = FileUtils.getFolderSize(new File(codeCachePath));

                // This is what remains after deletion, not the amount freed.
                long availableSize = cacheSize + codeCacheSize;
                try {
                    // The one-second pause means the result arrives at least a second after clean
                    // is called.
                    Thread.sleep(1000);
                }
                catch (Exception e){}
                listener.onComplete(availableSize);
            }
        }).start();
    }

    public interface OnCompleteListener{
        void onComplete(long size);
    }

}
