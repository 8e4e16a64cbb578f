package com.global.exchange.rate;

public final class R {

    private R() {
    }

}
