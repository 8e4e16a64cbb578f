package com.draletro.music.recognition.database;

/**
 * 识别的状态
 */
public enum RECOGNIZESTATE {
    /**
     * Three states only; none of them stands for success.
     */
    STOP,   // 停止状态
    FAIL,   // 识别失败的状态
    IDENTIFYING, // 正在识别状态
}
