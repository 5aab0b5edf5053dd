package com.elverix.framework.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The data field of server replies is Base64 (no line breaks) over UTF-8 text.
 */
public class DataUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.NO_WRAP), UTF_8);
    }

    public static String encode(String data) {
        return Base64.encodeToString(data.getBytes(UTF_8), Base64.NO_WRAP);
    }
}
