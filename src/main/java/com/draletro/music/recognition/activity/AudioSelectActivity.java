/*
 * Reuses LocalAudioActivity's audio list with item menus, an ad on exit and an audio-clipping
 * title. Tapping a row opens AudioCutterActivity for that file. The static showDialog helper tells
 * the user that a storage path is not supported, showing it relative to external storage.
 */
package com.draletro.music.recognition.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.recognition.AudioFileItem;

public class AudioSelectActivity extends LocalAudioActivity {
    @Override
    protected boolean isShowItemMenu() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The row's tag holds its AudioFileItem; a tap on a view with no tag does nothing.
        AudioFileItem item = (AudioFileItem) v.getTag();
        if (item != null) {
            startAudioCutterActivity(this, item);
        }
    }

    @Override
    protected String getTitleName() {
        return getResources().getString(R.string.audio_clipping);
    }

    @Override
    protected boolean isShowAdWhenExit() {
        return true;
    }

    private void startAudioCutterActivity(Context context, AudioFileItem item) {
        Intent it = new Intent(context, AudioCutterActivity.class);
        // The item travels as an intent extra, so AudioFileItem must be Parcelable or Serializable
        // for this call to compile.
        it.putExtra("item", item);
        context.startActivity(it);
    }

    public static void showDialog(Activity activity, String path) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(android.R.string.dialog_alert_title);
        // Removes the external storage root from the path, so "<root>/Music/song.mp3" shows as
        // "/Music/song.mp3". The OK button only dismisses the dialog.
        dialog.setMessage(activity.getString(R.string.label_not_support_space) + "(" + path.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "") + ")");
        dialog.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }
}
