package com.zalleren.shortvideo.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The codec of the call endpoints' data.result: the server sends its JSON text as Base64 of the
 * UTF-8 bytes, and decode gives the JSON text back.
 */
public final class DataCodec {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private DataCodec() {
    }

    /**
     * Returns the JSON text carried by data, or null when data is null or not Base64.
     */
    public static String decode(String data) {
        if (data == null) {
            return null;
        }
        try {
            // Input that is not valid Base64 throws IllegalArgumentException, which becomes a null
            // return below.
            return new String(Base64.decode(data, Base64.DEFAULT), UTF_8);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
