/*
 * Cuts an audio file with FFmpeg and can fade the result in or out, reporting one 0–100 progress
 * scale through an OnCutterListener. When the manager is built, a MediaPlayer measures the source
 * length in milliseconds and hands it back through onPrepare. startClip then picks one of two
 * paths by mode. INTERNAL keeps only the range from start to end, while EXTERNAL removes that
 * range by writing the head and tail to temp files and joining them. When a fade is configured,
 * the cut first goes to a temp file in the cache, and a second FFmpeg command writes the faded
 * file to the save folder. The same class also draws cached waveform images and copies files into
 * other folders.
 */
package com.draletro.music.recognition.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.draletro.music.recognition.controller.SingleExecutorService;
import com.draletro.music.recognition.database.MediaItem;
import com.draletro.music.recognition.items.CuttMode;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.FileUtils;
import com.draletro.music.recognition.utils.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * Holds per-source state: the measured duration, the chosen mode and the fade lengths all feed
 * startClip, so set them before calling it.
 */
public class CutterManager {
    private Context context;
    private MediaPlayer mediaPlayer;
    private long duration; // 音频文件的时长
    private OnCutterListener listener;
    private MediaItem mediaItem;
    private CuttMode mode;
    /**
     * Fade-in length in milliseconds; as getStep reads it, zero or less means no fade-in.
     */
    private long infade;
    /**
     * Fade-out length in milliseconds, read by getStep the same way as infade.
     */
    private long outfade;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this manager; both clip pipelines pass through it between FFmpeg steps.
     */
    private Handler handler = new Handler();

    /**
     * Starts measuring the source right away; the duration arrives asynchronously, so callers
     * learn it only through onPrepare.
     */
    public CutterManager(Context context, MediaItem mediaItem, OnCutterListener l) {
        this.context = context;
        listener = l;
        mediaPlayer = new MediaPlayer();
        this.mediaItem = mediaItem;
        load(mediaItem);
    }

    private void load(MediaItem mediaItem) {
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(mediaItem.getMedia_path()); // 设置媒体文件路径
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // getDuration is in milliseconds, and this is the only place duration is set.
                    // Until prepare finishes it stays 0, and clipExternal relies on it both to
                    // spot a cut that reaches the end and to size the tail.
                    duration = mediaPlayer.getDuration();
                    // The player only serves to measure the length, so it is released at once and
                    // never plays.
                    mp.release();
                    if (listener != null) listener.onPrepare(duration);
                }
            });
            mediaPlayer.prepareAsync(); // 准备异步播放
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 内置音频剪切逻辑
     *
     * @param start           开始时间
     * @param end             结束时间
     * @param srcPath         源地址
     * @param targetFilePath  目标地址
     * @param listener
     */
    private void clipInternal(final long start, final long end, final String srcPath, final String targetFilePath, final OnCutterListener listener) {
        // Times are milliseconds turned into seconds for FFmpeg: start 1500 and end 4000 give "-ss
        // 1.5 -t 2.5", a 2.5 second piece written to targetFilePath.
        String[] commends = {
                "ffmpeg", "-i", srcPath,
                "-ss", String.valueOf(start / 1000F),
                "-t", String.valueOf((end - start) / 1000F),
                targetFilePath
        };
        // Fired on the caller's thread before the command is queued, so the listener hears of the
        // start before any progress arrives.
        listener.onClipStart();
        FFmpegCommand.setDebug(true);
        SingleExecutorService.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Each callback below forwards to the listener without switching
                                // threads.
                                FFmpegCommand.runCmd(commends, new CommonCallBack() {
                                    @Override
                                    public void onError(int errorCode, String msg) {
                                        super.onError(errorCode, msg);
                                        listener.onError(msg);
                                    }

                                    @Override
                                    public void onProgress(int progress, long totalTime) {
                                        super.onProgress(progress, totalTime);
                                        // With no fade the cut is the whole job and maps to 0–100;
                                        // otherwise it fills 0–50 and the fade step later adds
                                        // 50–100.
                                        if (getStep() == 0) listener.onProgress(progress);//100%
                                        else listener.onProgress(progress / 2);//50%
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        listener.onClipCompleted(targetFilePath);
                                    }

                                });
                            }
                        }
                );
    }

    /**
     * Removes the range from start to end and keeps what surrounds it. It uses duration from load,
     * so the manager must have reported onPrepare first.
     */
    private void clipExternal(final long start, final long end, final String srcPath, final String targetFilePath, final OnCutterListener listener) {
        // Dropping the tail leaves only the part before start.
        if (end == duration) {
            clipInternal(0, start, srcPath, targetFilePath, listener);
            return;
        }
        // Both temp names share one clock reading, differ only by the 1 or 2 suffix, and sit in
        // the temp_cut cache folder.
        final String temFilePath1 = getCacheTempPath() + "/" + System.currentTimeMillis() + "1.mp3";
        final String temFilePath2 = getCacheTempPath() + "/" + System.currentTimeMillis() + "2.mp3";
        // Wraps the caller's listener for the concat step: it rescales concat progress and deletes
        // both temp parts once the joined file is done.
        final OnCutterListener listener1 = new OnCutterListener() {
            @Override
            public void onClipStart() {

            }

            @Override
            public void onPrepare(long duration) {

            }

            @Override
            public void onProgress(int pro) {
                // Concat fills 50–100 when no fade follows and 33–66 when a fade step still has to
                // run; for example, concat at 60 becomes 80 or 53.
                if (getStep() == 0) listener.onProgress(pro / 2 + 50);//100%
                else listener.onProgress(pro / 3 + 33); //66%
            }

            @Override
            public void onClipCompleted(String file) {
                listener.onClipCompleted(file);
                // The temp parts are deleted only on success; after an error they remain until the
                // temp_cut folder is cleared by cancel or by a later finished clip.
                FileUtils.deleteFile(temFilePath1);
                FileUtils.deleteFile(temFilePath2);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        };

        // One FFmpeg run with two outputs: the part before start, and the part
        // from end to one millisecond before duration. With duration 10000, start 2000 and end
        // 5000, this gives "-t 2.0" for the first file and "-ss 5.0 -t 4.999" for the second.
        String[] commends = {
                "ffmpeg", "-i", srcPath,
                "-ss", "0",
                "-t", String.valueOf(start / 1000F),
                temFilePath1,
                "-ss", String.valueOf(end / 1000F),
                "-t", String.valueOf((duration - end - 1) / 1000F),
                temFilePath2
        };
        // Reported once, before the split runs; the concat and fade steps send no second
        // onClipStart.
        listener.onClipStart();
        SingleExecutorService.getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                FFmpegCommand.setDebug(true);
                                FFmpegCommand.runCmd(commends, new CommonCallBack() {
                                    @Override
                                    public void onError(int errorCode, String msg) {
                                        super.onError(errorCode, msg);
                                        listener.onError(msg);
                                    }

                                    @Override
                                    public void onProgress(int progress, long totalTime) {
                                        super.onProgress(progress, totalTime);
                                        // The split stage gets the first half of the bar (0–50)
                                        // with no fade, or the first third (0–33) when a fade
                                        // comes after.
                                        if (getStep() == 0) listener.onProgress(progress / 2);//50%
                                        else listener.onProgress(progress / 3);//33%
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        // Once FFmpeg reports both outputs finished, control goes
                                        // through the handler's thread, and concat is queued on
                                        // the shared executor instead of starting inside this
                                        // callback.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                SingleExecutorService
                                                        .getInstance()
                                                        .execute(
                                                                new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        concat(temFilePath1, temFilePath2, targetFilePath, listener1);

                                                                    }
                                                                }
                                                        );
                                            }
                                        });


                                    }
                                });
                            }
                        }
                );

    }

    /**
     * Joins srcFile1 then srcFile2 into targetFilePath with a command built by
     * FFmpegUtils.concatAudio; raw 0–100 progress goes to listener1, which rescales it.
     */
    private void concat(String srcFile1, String srcFile2, final String targetFilePath, final OnCutterListener listener1) {
        FFmpegCommand.runCmd(FFmpegUtils.concatAudio(srcFile1, srcFile2, targetFilePath), new CommonCallBack() {

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                listener1.onError(msg);
            }

            @Override
            public void onProgress(int progress, long totalTime) {
                super.onProgress(progress, totalTime);
                listener1.onProgress(progress);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                listener1.onClipCompleted(targetFilePath);
            }

        });
    }

    /**
     * Applies both fades in one afade chain, where duration is the input length in milliseconds so
     * the fade-out ends at the file's end. With duration 10000, infade 2000 and outfade 3000 the
     * filter is "afade=t=in:st=0:d=2.0,afade=t=out:st=7.0:d=3.0".
     */
    private void fade(long infade, long outfade, long duration, String srcFile, final String targetFilePath, final OnCutterListener listener) {
        String[] commends = {
                "ffmpeg", "-i", srcFile,
                "-filter_complex", "afade=t=in" + ":st=0:d=" +
                        infade / 1000F +
                        ",afade=t=out:st=" +
                        (duration - outfade) / 1000F +
                        ":d=" +
                        outfade / 1000F,
                targetFilePath
        };
        FFmpegCommand.setDebug(true);
        // Progress is passed on raw; the wrappers built in startClip map it into the last part of
        // the bar.
        FFmpegCommand.runCmd(commends, new CommonCallBack() {
            @Override
            public void onComplete() {
                super.onComplete();
                listener.onClipCompleted(targetFilePath);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                listener.onError(msg);
            }

            @Override
            public void onProgress(int progress, long totalTime) {
                super.onProgress(progress, totalTime);
                listener.onProgress(progress);
            }


        });

    }

    /**
     * Fade-in only: fades up from silence over fadeDuration milliseconds starting at time zero;
     * for example, 1500 gives "afade=t=in:st=0:d=1.5".
     */
    private void fadeIn(long fadeDuration, String srcFile, final String targetFilePath, final OnCutterListener listener) {
        String[] commends = {
                "ffmpeg", "-i", srcFile,
                "-filter_complex", "afade=t=in" + ":st=0:d=" +
                        fadeDuration / 1000F,
                targetFilePath
        };
        FFmpegCommand.setDebug(true);
        FFmpegCommand.runCmd(commends, new CommonCallBack() {
            @Override
            public void onComplete() {
                super.onComplete();
                listener.onClipCompleted(targetFilePath);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                listener.onError(msg);
            }

            @Override
            public void onProgress(int progress, long totalTime) {
                super.onProgress(progress, totalTime);
                listener.onProgress(progress);
            }


        });

    }

    /**
     * Fade-out only: the fade starts fadeDuration before the input's end, so duration 8000 and
     * fadeDuration 1500 give a fade from 6.5 s lasting 1.5 s. The duration passed in must match
     * the length of srcFile for the fade to finish at the end.
     */
    private void fadeOut(long fadeDuration, long duration, String srcFile, final String targetFilePath, final OnCutterListener listener) {
        String[] commends = {
                "ffmpeg", "-i", srcFile,
                "-filter_complex", "afade=t=out" + ":st=" +
                        (duration - fadeDuration) / 1000F +
                        ":d=" + fadeDuration / 1000F,
                targetFilePath
        };
        FFmpegCommand.setDebug(true);
        FFmpegCommand.runCmd(commends, new CommonCallBack() {
            @Override
            public void onComplete() {
                super.onComplete();
                listener.onClipCompleted(targetFilePath);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                listener.onError(msg);
            }

            @Override
            public void onProgress(int progress, long totalTime) {
                super.onProgress(progress, totalTime);
                listener.onProgress(progress);
            }


        });

    }

/**
 * 判断是否需要进行淡入、淡出操作，如果需要 则在剪切的时候 就将剪切结果放至到缓存文件夹。
 * 在进行淡入、淡出操作的时候，将缓存文件作为 源文件 处理，生成目标文件，并且清除剪切缓存文件。
 **/
    //源文件地址
    //开始和结束时间
    public void startClip(final String srcFilePath, final long start, final long end) {
        //获取任务分步(0 剪切 1淡入 2 淡出 3淡入淡出)
        final int step = getStep();

        //剪切后的文件地址
        final String clipedfileName = FileUtils.getFileName(srcFilePath); //剪切之后的文件名
        // The final file always lands in FileUtils.MEDIA_SAVE_DIR as <source name>_<millis>.mp3,
        // so cuts of one source made at different milliseconds get distinct names.
        final String targetFilePath = FileUtils.MEDIA_SAVE_DIR + "/" + clipedfileName + "_" + System.currentTimeMillis() + ".mp3";

        //剪切的缓存文件
        final String tempPath;
        // With no fade the cut writes straight to the final path; otherwise it writes to a cache
        // temp file, the fade step reads that file, and the faded output goes to the final path.
        if (step == 0) tempPath = targetFilePath;
        else tempPath = getCacheTempPath() + "/" + System.currentTimeMillis() + ".mp3";

        //内置剪切后 淡入、淡出的监听器
        final OnCutterListener listener1 = new OnCutterListener() {
            // listener1 wraps the caller's listener for the fade after an INTERNAL cut. Fade
            // progress fills 50–100 (40 becomes 70), and on either outcome the temp_cut folder is
            // cleared.
            @Override
            public void onClipStart() {

            }

            @Override
            public void onPrepare(long duration) {

            }

            @Override
            public void onProgress(int progress) {
                if (getStep() == 0)
                    listener.onProgress(progress);
                else
                    listener.onProgress(progress / 2 + 50);

            }

            @Override
            public void onClipCompleted(String file) {
                listener.onClipCompleted(file);
                // tempPath equals targetFilePath when step is 0, so this check keeps the finished
                // file from being deleted.
                if (step != 0) FileUtils.deleteFile(tempPath);
                FileUtils.deleteFolderFile(getCacheTempPath(), false);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
                FileUtils.deleteFolderFile(getCacheTempPath(), false);
            }
        };

        //外部剪切后 淡入、淡出的监听器
        final OnCutterListener listener2 = new OnCutterListener() {
            // listener2 does the same for an EXTERNAL cut, where the split and concat already used
            // 0–66, so the fade fills 66–99: progress 100 gives 100/3+66 = 99.
            @Override
            public void onClipStart() {

            }

            @Override
            public void onPrepare(long duration) {

            }

            @Override
            public void onProgress(int progress) {
                if (getStep() == 0) listener.onProgress(progress / 2 + 50);
                else listener.onProgress(progress / 3 + 66);//100%
            }

            @Override
            public void onClipCompleted(String file) {
                listener.onClipCompleted(file);
                if (step != 0) FileUtils.deleteFile(tempPath);
                FileUtils.deleteFolderFile(getCacheTempPath(), false);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
                FileUtils.deleteFolderFile(getCacheTempPath(), false);
            }
        };
        // Asks FFmpegCommand to cancel any command it is still running before this clip starts. If
        // mode is null or neither INTERNAL nor EXTERNAL, nothing else happens and no listener
        // callback fires.
        FFmpegCommand.cancel();
        if (mode == CuttMode.INTERNAL) {
            clipInternal(start, end, srcFilePath, tempPath, new OnCutterListener() {
                        @Override
                        public void onClipStart() {
                            listener.onClipStart();
                        }

                        @Override
                        public void onPrepare(long duration) {

                        }

                        @Override
                        public void onProgress(int progress) {
                            listener.onProgress(progress);
                        }

                        @Override
                        public void onClipCompleted(final String completedPath) {
                            // Posts to the handler's thread and then queues the next step on the
                            // shared executor, so the fade starts outside the FFmpeg completion
                            // callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SingleExecutorService
                                            .getInstance()
                                            .execute(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The internal cut keeps only start to end, so its
                                                            // file lasts end - start milliseconds; fadeOut needs
                                                            // this to place the fade at the new end.
                                                            long duration2 = end - start;
                                                            //根据淡入、淡出的配置 开始下一步任务
                                                            switch (step) {
                                                                // completedPath is targetFilePath here, because
                                                                // tempPath was set to it for step 0.
                                                                case 0:
                                                                    //不需要进行淡入、淡出操作 直接返回目标地址
                                                                    listener.onClipCompleted(completedPath);
                                                                    break;
                                                                case 1:
                                                                    //以源文件地址 进行淡入操作
                                                                    fadeIn(infade, completedPath, targetFilePath, listener1);
                                                                    break;
                                                                case 2:
                                                                    //以源文件地址 进行淡出操作
                                                                    fadeOut(outfade, duration2, completedPath, targetFilePath, listener1);
                                                                    break;
                                                                case 3:
                                                                    //以源文件地址 进行淡入、淡出操作
                                                                    fade(infade, outfade, duration2, completedPath, targetFilePath, listener1);
                                                                    break;
                                                            }
                                                        }
                                                    }
                                            );
                                }
                            });

                        }

                        @Override
                        public void onError(String error) {
                            listener.onError(error);
                        }

                    }

            );


        } else if (mode == CuttMode.EXTERNAL) {
            clipExternal(start, end, srcFilePath, tempPath, new OnCutterListener() {
                @Override
                public void onClipStart() {
                    listener.onClipStart();
                }

                @Override
                public void onPrepare(long duration) {

                }

                @Override
                public void onProgress(int progress) {
                    listener.onProgress(progress);
                }

                @Override
                public void onClipCompleted(final String completedPath) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SingleExecutorService
                                    .getInstance()
                                    .execute(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The external cut drops start to end, so the
                                                    // remaining length is duration minus that range:
                                                    // duration 10000 with start 2000 and end 5000 leaves
                                                    // 7000.
                                                    long duration2 = duration - (end - start);
                                                    //根据淡入、淡出的配置 开始下一步任务
                                                    switch (step) {
                                                        case 0:
                                                            //直接返回剪切好的文件
                                                            listener.onClipCompleted(completedPath);
                                                            break;
                                                        case 1:
                                                            //以源文件地址 作 淡入操作
                                                            fadeIn(infade, completedPath, targetFilePath, listener2);
                                                            break;
                                                        case 2:
                                                            //以源文件地址 作 淡出操作
                                                            fadeOut(outfade, duration2, completedPath, targetFilePath, listener2);
                                                            break;
                                                        case 3:
                                                            //以源文件地址 作 淡入、淡出操作
                                                            fade(infade, outfade, duration2, completedPath, targetFilePath, listener2);
                                                            break;
                                                    }
                                                }
                                            }
                                    );

                        }
                    });
                }

                @Override
                public void onError(String error) {
                    listener.onError(error);
                }

            });

        }
    }


    //获取任务分步 0 1 2 3
    private int getStep() {
        // Encodes the fade settings as a step code: 0 none, 1 fade-in only, 2 fade-out only, 3
        // both. A value of zero or less counts as no fade, so infade -5 with outfade 0 gives 0.
        int step = 0;
        if (infade == 0 && outfade == 0) step = 0;
        else if (infade > 0 && outfade > 0) step = 3;
        else if (infade > 0) step = 1;
        else if (outfade > 0) step = 2;
        return step;
    }


    /**
     * Stops the FFmpeg command and clears the temp_cut cache, which also removes temp parts or a
     * temp cut left by a clip that did not finish.
     */
    public void cancel() {
        FFmpegCommand.cancel();
        FileUtils.deleteFolderFile(getCacheTempPath(), false);
    }

    /**
     * Each cache-folder helper creates its folder under the app cache on first use, so callers can
     * build file paths in it right away.
     */
    private String getCacheTempPath() {
        File file = new File(context.getCacheDir().getAbsolutePath() + "/temp_cut");
        if (!file.exists()) file.mkdirs();
        return file.getAbsolutePath();
    }

    private String getCacheWaveSpicPath() {
        File file = new File(context.getCacheDir().getAbsolutePath() + "/wave_spic");
        if (!file.exists()) file.mkdirs();
        return file.getAbsolutePath();
    }

    public static String getCacheNoSpaceTempPath(Context context) {
        File file = new File(context.getCacheDir().getAbsolutePath() + "/temp_no_space");
        if (!file.exists()) file.mkdirs();
        return file.getAbsolutePath();
    }

    public static String getCacheNoSpaceTempWavePath(Context context) {
        File file = new File(context.getCacheDir().getAbsolutePath() + "/temp_no_space_wave");
        if (!file.exists()) file.mkdirs();
        return file.getAbsolutePath();
    }

    /**
     * Copies path into targetPath under its own name with spaces turned into underscores, so "my
     * song.mp3" becomes "my_song.mp3". The copy runs on the shared executor and the result is
     * delivered there; newPath is reported even when success is false.
     */
    public static void copyFile(final String path, String targetPath, final OnCopyListener listener) {
        final String newPath = targetPath + "/" + new File(path).getName().replace(" ", "_");
        SingleExecutorService
                .getInstance()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                final boolean success = FileUtils.copy(new File(path), newPath);
                                if (listener != null) listener.onFinish(success, newPath);
                            }
                        }
                );
    }


    /**
     * Renders a waveform PNG of filePath at width x height and caches it in wave_spic under the
     * source file name. A later request for the same name returns the cached path at once, on the
     * caller's thread.
     */
    public void loadWaveSpic(final String filePath, int width, int height, final OnWaveSpicPrepareListener listener) {
        LogUtils.log("loadWaveSpic");
        final String fileName = FileUtils.getAbsoluteFileName(filePath);
        final String targetPath = getCacheWaveSpicPath() + "/" + fileName + ".png";
        File file = new File(targetPath);
        if (file.exists()) {
            listener.onWaveSpicPrepare(targetPath);
            return;
        }
        AnalytisUtils.logStatisticEvent(context, "load_wave_spic_start", null);
        String[] commends = {
                "ffmpeg", "-i", filePath, "-lavfi", "showwavespic=split_channels=0:colors=0x94D7FB:s=" + width + "x" + height, targetPath
        };
        // Cancels any running FFmpeg command, including a clip in progress, before drawing;
        // split_channels=0 draws all channels in one shared image.
        FFmpegCommand.cancel();
        FFmpegCommand.setDebug(true);
        FFmpegCommand.runCmd(commends, new CommonCallBack() {
            @Override
            public void onComplete() {
                super.onComplete();
                LogUtils.log("loadWaveSpic onComplete ");
                listener.onWaveSpicPrepare(targetPath);
                AnalytisUtils.logStatisticEvent(context, "load_wave_spic_succ", null);
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Failures are only logged and counted; the listener gets no call in that case.
                super.onError(errorCode, msg);
                LogUtils.log("loadWaveSpic onError ");
                AnalytisUtils.logStatisticEvent(context, "load_wave_spic_error", null);
            }

            @Override
            public void onProgress(int progress, long totalTime) {
                super.onProgress(progress, totalTime);
                LogUtils.log("loadWaveSpic onProgress " + progress);
            }
        });
    }


    public interface OnWaveSpicPrepareListener {
        void onWaveSpicPrepare(String path);
    }

    public interface OnCopyListener {
        void onFinish(boolean success, String newPath);
    }

    /**
     * onPrepare carries the source length in milliseconds from load. The other callbacks describe
     * one clip run, with progress on a single 0–100 scale once the wrappers rescale it.
     */
    public interface OnCutterListener {
        void onClipStart();

        void onPrepare(long duration);

        void onProgress(int pro);

        void onClipCompleted(String file);

        void onError(String error);
    }

    /**
     * Must be set before startClip, which reads it only when a clip starts.
     */
    public void setMode(CuttMode mode) {
        this.mode = mode;
    }

    public CuttMode getMode() {
        return mode;
    }

    public long getInfade() {
        return infade;
    }

    /**
     * Set both fade lengths before startClip, since the step chosen there decides whether a temp
     * file and a fade command are used.
     */
    public void setInfade(long infade) {
        this.infade = infade;
    }

    public long getOutfade() {
        return outfade;
    }

    public void setOutfade(long outfade) {
        this.outfade = outfade;
    }

    /**
     * Clears only the temp_no_space folder; the temp_cut and wave_spic caches are not touched
     * here.
     */
    public static void clearCache(Context context) {
        FileUtils.deleteFolderFile(getCacheNoSpaceTempPath(context), false);
    }

}
