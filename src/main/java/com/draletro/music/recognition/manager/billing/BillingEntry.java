package com.draletro.music.recognition.manager.billing;

/** EventBus event sent when the subscription state changes. */
public class BillingEntry {
    private boolean vip;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
