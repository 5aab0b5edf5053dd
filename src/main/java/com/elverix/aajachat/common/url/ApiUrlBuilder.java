package com.elverix.aajachat.common.url;

import com.elverix.framework.http.ServerSetting;

/**
 * Full url of an app API path, e.g. "/v1/chat/recall", on the app's API host (or the server the
 * aajachat.server setting names).
 */
public class ApiUrlBuilder {
    private static final String API_HOST = "https://api.example";

    public static String buildUrl(String path) {
        return ServerSetting.resolve(API_HOST + path);
    }
}
