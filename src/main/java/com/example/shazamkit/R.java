package com.example.shazamkit;

public final class R {

    private R() {}

}
