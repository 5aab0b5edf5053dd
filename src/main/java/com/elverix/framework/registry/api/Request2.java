package com.elverix.framework.registry.api;

/**
 * Instances come only from the factory methods. Kind 0 carries an SMS code and kind 1 carries a
 * password, and the unused field stays "".
 */
public class Request2 {
    private int kind = 0;
    private String key = "";
    private String smsCode = "";
    private String password = "";
    private String label = "";

    private Request2(int kind) {
        this.kind = kind;
    }

    public static Request2 ofSmsCode(String key, String smsCode) {
        Request2 request = new Request2(0);
        request.key = key;
        request.smsCode = smsCode;
        return request;
    }

    public static Request2 ofPassword(String key, String password) {
        Request2 request = new Request2(1);
        request.key = key;
        request.password = password;
        return request;
    }

    public String getKey() {
        return key;
    }

    // The SMS code or the password, whichever this kind carries.
    public String getValue() {
        return kind == 0 ? smsCode : password;
    }
}
