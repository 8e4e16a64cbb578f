/*
 * Shows a read-only info popup for one audio file with its title, its path relative to external
 * storage, its size and its creation time, the last two formatted by TimeUtils; the ok button only
 * closes it.
 */
package com.draletro.music.recognition.dialog;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draletro.music.recognition.R;
import com.draletro.music.recognition.items.recognition.AudioFileItem;
import com.draletro.music.recognition.utils.TimeUtils;

public class DescriptionDialog {

    public static void show(Activity activity, AudioFileItem fileItem){
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_description,null,false);
        final PopupWindow popupWindow = PopupWindowUtils.show(activity,contentView);
        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ((TextView)contentView.findViewById(R.id.title)).setText(fileItem.getTitle());
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Removes every occurrence of the external storage root, so with a root of /sdcard the
        // path /sdcard/Music/a.mp3 is shown as /Music/a.mp3; a path outside that root is shown
        // whole.
        String path = fileItem.getMedia_path().replace(sdcard,"");
        ((TextView)contentView.findViewById(R.id.path)).setText(path);
        String size = TimeUtils.printSize(fileItem.getSize());
        ((TextView)contentView.findViewById(R.id.size)).setText(size+"");
        String time = TimeUtils.formatDateTime(fileItem.getCreatetime());
        ((TextView)contentView.findViewById(R.id.time)).setText(time+"");

    }
}
