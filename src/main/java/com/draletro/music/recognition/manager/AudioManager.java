/*
 * Lists local audio files and extracts mp3 audio from video files. loadAudio picks a source by an
 * integer selector and delivers the list from a new worker thread. createAudioFromVideo derives an
 * output path in the media save folder, then runs an FFmpeg command on the shared single-thread
 * executor. It relays progress, errors and the finished path to an OnRecordListener. cancel stops
 * the FFmpeg command in progress.
 */
package com.draletro.music.recognition.manager;

import android.content.Context;

import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.draletro.music.recognition.controller.SingleExecutorService;
import com.draletro.music.recognition.items.recognition.AudioFileItem;
import com.draletro.music.recognition.utils.FileUtils;
import com.draletro.music.recognition.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioManager {
    private Context context;

    public AudioManager(Context context) {
        this.context = context;
    }

    /**
     * The listener is called on the spawned thread, not the caller's, so any UI work must be
     * posted back by the caller.
     */
    public void loadAudio(final Context context, final int where, final OnLoadListener loadListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AudioFileItem> list = getList(context, where);
                loadListener.onComplete(list);
            }
        }).start();
    }

    /**
     * Selector 1 reads the save folder, 4 the download folder, 2 the device audio query, and 3 all
     * three. Any other value falls back to the device audio query, the same as 2.
     */
    private List<AudioFileItem> getList(Context context, int where){
        if(where == 1){
            return MediaUtils.getListFromSave();
        }
        else if(where == 4){
            return MediaUtils.getListFromDownload();
        }
        else if(where == 2){
            return MediaUtils.getFilesByAudio(context);
        }
        else if(where == 3){
            // Lists are joined in the order save, device, download, with no duplicate removal,
            // then numbered from 1. With 2 saved, 3 device and 1 downloaded file, sortId runs 1
            // through 6 in that order.
            List<AudioFileItem> itemList = new ArrayList<>();
            itemList.addAll(MediaUtils.getListFromSave());
            itemList.addAll(MediaUtils.getFilesByAudio(context));
            itemList.addAll(MediaUtils.getListFromDownload());
            int sortId = 0;
            for(int i=0;i<itemList.size();i++){
                sortId++;
                AudioFileItem item = itemList.get(i);
                item.setSortId(sortId);
            }
            return itemList;
        }
        return MediaUtils.getFilesByAudio(context);
    }

    public void createAudioFromVideo(String filePath, final OnRecordListener listener){
        String fileName = new File(filePath.trim()).getName();
        // Only the text before the first dot is kept. For example, clip.v2.mp4 gives clip, and the
        // output becomes MEDIA_SAVE_DIR/clip.mp3.
        String[] names = fileName.split("\\.");
        String savePath = FileUtils.MEDIA_SAVE_DIR + "/" +names[0]+".mp3";

        File file = new File(savePath);
        // Removing an earlier extraction with the same base name means the conversion writes to a
        // path with no existing file.
        if(file.exists()){
            file.delete();
        }
        SingleExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mp4ToAudio(filePath, savePath, listener);
            }
        });
    }

    private void mp4ToAudio(String filePath, final String savePath, final OnRecordListener listener) {
        // -vn drops the video stream, and -f mp3 forces mp3 output.
        String[] cmds = new String[]{"ffmpeg", "-i", filePath, "-f", "mp3", "-vn", savePath};
        // Stops any command already running before this one starts, so only one conversion is
        // active at a time.
        FFmpegCommand.cancel();
        FFmpegCommand.runCmd(cmds, new CommonCallBack() {

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                listener.onError(s);
            }

            @Override
            public void onProgress(int progress, long pro) {
                super.onProgress(progress, pro);
                listener.onProgress(progress);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                listener.onComplete(savePath);
            }
        });
    }

    public void cancel(){
        FFmpegCommand.cancel();
    }

    public interface OnLoadListener{
        void onComplete(List<AudioFileItem> list);
    }

    public interface OnRecordListener{
        void onProgress(int progress);
        void onError(String msg);
        void onComplete(String path);
    }

}
