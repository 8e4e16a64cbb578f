package com.draletro.music.recognition.database.utils;

import java.util.Arrays;

public class DatabaseUtils {

    /** Whether value is one of the entries of the comma-separated list. */
    public static boolean contains(String list, String value) {
        return list != null && Arrays.asList(list.split(",")).contains(value);
    }
}
