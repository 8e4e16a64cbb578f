/*
 * Sets an audio file as the device's default phone ringtone, notification sound or alarm.
 * setRingtones builds a display name from the item's name and artist. Before API 30 it copies the
 * file into the public Music folder. It then finds or inserts a MediaStore audio row flagged for
 * the chosen use and passes that row's uri to RingtoneManager. RingtonesItem carries the source
 * path, name, artist and byte size, and its path is rewritten to the copy whenever one is made.
 */
package com.draletro.music.recognition.controller;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.ui.widget.SpinnerItemView;
import com.draletro.music.recognition.utils.FileUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.MediaUtils;

import es.dmoral.toasty.Toasty;

import java.io.File;

public class RingtonesController {


    /**
     * Mutable holder for one audio file. path is read as the copy source, and setRingtones may
     * replace it with the path of the Music-folder copy.
     */
    public static class RingtonesItem{
        private String name;
        private String artist;
        private String path;
        private long size;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getArtist() {
            return artist;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }

    public static void setRingtones(Context context, RingtonesItem ringtonesItem, SpinnerItemView.RINGTONESTYPE ringtonestype){
        String fileName;
        // Example: name "Song" with artist "Band" gives "Song - Band", while an empty or null
        // artist gives just "Song". The same string names the .mp3 file and fills the MediaStore
        // title and display name.
        if(TextUtils.isEmpty(ringtonesItem.getArtist())){
            fileName = ringtonesItem.getName();
        }else{
            fileName = ringtonesItem.getName() + " - " + ringtonesItem.getArtist();
        }

        // Below API 30 the file is copied directly into the public Music directory. If a file of
        // that name already exists it is reused as is, and if the copy fails the item keeps its
        // original path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            File musicFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            if(musicFolder != null){
                String targetPath = musicFolder.getAbsolutePath() + "/" + fileName + ".mp3";
                if(!new File(targetPath).exists()){
                    if(FileUtils.copy(new File(ringtonesItem.path), targetPath)){
                        ringtonesItem.setPath(targetPath);
                    }
                }else{
                    ringtonesItem.setPath(targetPath);
                }
            }
        }

        try {
            ContentValues values = new ContentValues();
            // DATA holds the item's path, which is the Music copy when one was made or found
            // above.
            values.put(MediaStore.MediaColumns.DATA, ringtonesItem.getPath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME,fileName);
            values.put(MediaStore.MediaColumns.TITLE, fileName);
            values.put(MediaStore.MediaColumns.SIZE, ringtonesItem.getSize());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.ARTIST, ringtonesItem.getArtist());
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis());
            // Starts as TYPE_RINGTONE, so a type not matched below still targets the phone
            // ringtone, with no IS_* flags set.
            int ringtoneType = RingtoneManager.TYPE_RINGTONE;
            // Each case marks the row for exactly one use, also marks it as music, and picks the
            // matching RingtoneManager type.
            switch (ringtonestype){
                case PHONE:
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                    ringtoneType = RingtoneManager.TYPE_RINGTONE;
                    break;
                case SMS:
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                    ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
                    break;
                case ALARM:
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                    ringtoneType = RingtoneManager.TYPE_ALARM;
                    break;
            }
            // Picks the MediaStore audio collection that fits the item's path; it is used only if
            // no existing entry is found below.
            Uri newUri = MediaStore.Audio.Media.getContentUriForPath(ringtonesItem.path);
            Uri uri = null;
            File musicFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            if(musicFolder != null){
                String targetPath = musicFolder.getAbsolutePath() + "/" + fileName + ".mp3";
                // A non-null result for the target file is used as the uri in place of inserting a
                // new row.
                uri = MediaUtils.checkMediaFile(context, targetPath);
            }
            if(uri == null){
                uri = context.getContentResolver().insert(newUri, values);
            }

            // The source is copied into the row only when no Music-folder file exists yet. On API
            // 30 and up this is the usual case, since no direct copy was made earlier.
            if(musicFolder != null) {
                if(!new File(musicFolder.getAbsolutePath() + "/" + fileName + ".mp3").exists()) {
                    MediaUtils.copyFileAfterQ(context, context.getContentResolver(), new File(ringtonesItem.path), uri,false);
                }
            }
            // The uri becomes the system default for the chosen type, and the success toast
            // follows only if nothing above threw.
            RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, uri);
            Toasty.custom(context, R.string.label_successful, null, 0, false).show();
        }catch (Exception e){
            LogUtils.log(e.getMessage());
        }

    }
}
