/*
 * Declares the callbacks a recognition run reports through: a count, a success, a match and a
 * failure. cancel sets a flag that isInvalid reports, and nothing here clears it again.
 */
package com.draletro.music.recognition.items.recognition;

public abstract class RecognizeTask {

    private boolean invalid;

    public abstract void onCount(int count);

    public abstract void onSuccess(RecognizeItem musicItem);

    public abstract void onMatched(RecognizeItem musicItem);

    public abstract void onFail();

    public boolean isInvalid() {
        return invalid;
    }

    public void cancel() {
        invalid = true;
    }

}
