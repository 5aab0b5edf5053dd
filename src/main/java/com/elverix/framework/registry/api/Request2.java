package com.elverix.framework.registry.api;

/**
 * Instances come only from the factory methods. Kind 0 carries a secret and kind 1 carries a code,
 * and the unused field stays "".
 */
public class Request2 {
    private int kind = 0;
    private String key = "";
    private String secret = "";
    private String code = "";
    private String label = "";

    private Request2(int kind) {
        this.kind = kind;
    }

    public static Request2 ofSecret(String key, String secret) {
        Request2 request = new Request2(0);
        request.key = key;
        request.secret = secret;
        return request;
    }

    public static Request2 ofCode(String key, String code) {
        Request2 request = new Request2(1);
        request.key = key;
        request.code = code;
        return request;
    }

    public String getKey() {
        return key;
    }

    // The secret or the code, whichever this kind carries.
    public String getValue() {
        return kind == 0 ? secret : code;
    }
}
