package com.elverix.framework.http;

import java.util.regex.Matcher;

/**
 * Points the hosts the code names at another server: when the system property aajachat.server is
 * set (e.g. http://127.0.0.1:41234), it replaces scheme, host and port of a url; ws:// and wss://
 * urls get ws://host:port. Path and query stay.
 */
public class ServerSetting {

    public static String resolve(String url) {
        String server = System.getProperty("aajachat.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        if (url.startsWith("ws")) {
            server = "ws" + server.substring(server.indexOf("://"));
        }
        return url.replaceFirst("^[A-Za-z]+://[^/?#]*", Matcher.quoteReplacement(server));
    }
}
