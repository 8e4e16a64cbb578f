/*
 * Subclasses BaseAudioService and returns null from createNoticeManager, providing no notice
 * manager.
 */
package com.draletro.music.recognition.service;

import com.draletro.music.recognition.manager.AudioNoticeManager;

public class LiteAudioService extends BaseAudioService {
    @Override
    protected AudioNoticeManager createNoticeManager() {
        return null;
    }
}
