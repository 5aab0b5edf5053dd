/*
 * Checks that BaseParams merges its own parameters with those of the registered common provider
 * and signs them. The expected sign is the MD5 in hex of the parameters sorted by key, joined with
 * "&" and followed by a fixed suffix.
 */
package com.elverix.framework.http;

import static org.junit.Assert.assertEquals;

import com.elverix.framework.CommonParamsManager;
import com.elverix.framework.CommonParamsProvider;
import com.elverix.framework.http.param.BaseParams;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BaseParamsTest {

    /**
     * Common parameters, registered by class, that the other tests here reuse.
     */
    public static class TestCommonParams implements CommonParamsProvider {
        @Override
        public Map<String, String> getCommonParams() {
            Map<String, String> params = new HashMap<>();
            params.put("appid", "42");
            params.put("uuid", "u-1");
            return params;
        }
    }

    @Test
    public void signsOwnAndCommonParams() throws Exception {
        CommonParamsManager.getInstance().register(TestCommonParams.class);
        BaseParams params = new BaseParams();
        params.put("user_id", "7");

        Map<String, String> signed = params.getSignedParams();

        assertEquals("42", signed.get("appid"));
        assertEquals("u-1", signed.get("uuid"));
        assertEquals("7", signed.get("user_id"));
        // Keys in alphabetical order: appid, user_id, uuid.
        byte[] digest = MessageDigest.getInstance("MD5").digest("appid=42&user_id=7&uuid=u-1&SIGN_SECRET".getBytes("UTF-8"));
        // %032x pads the digest to 32 hex digits, keeping any leading zeros.
        assertEquals(String.format("%032x", new BigInteger(1, digest)), signed.get("sign"));
        // Three parameters plus the sign, with nothing else added.
        assertEquals(4, signed.size());
    }
}
