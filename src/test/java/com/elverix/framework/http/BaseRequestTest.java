/*
 * Tests BaseRequest against a local JDK HttpServer that has one fixed reply per path. Each handler
 * records the request body in lastBody, and post() builds a signed request, then polls the main
 * looper until the listener has filled a Result. A status "1" gives the decoded data and next,
 * except on the dmp id path, where the data comes back plain. Status "0" and HTTP errors go to
 * onFailure.
 */
package com.elverix.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elverix.framework.CommonParamsManager;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.DataUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRequestTest {

    private HttpServer server;
    /**
     * Written on the server's thread by whichever handler ran last.
     */
    private String lastBody;

    @Before
    public void setUp() throws Exception {
        CommonParamsManager.getInstance().register(BaseParamsTest.TestCommonParams.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The data is encoded with DataUtils, so on success the client must hand it back decoded.
        reply("/ok", 200, "{\"status\":\"1\",\"next\":3,\"data\":\"" + DataUtils.encode("{\"name\":\"group\"}") + "\"}");
        reply("/refused", 200, "{\"status\":\"0\",\"next\":0,\"data\":\"\"}");
        reply("/broken", 500, "oops");
        reply("/gateway/v1/ucenter/getDmpId", 200, "{\"status\":\"1\",\"next\":0,\"data\":\"dmp-1\"}");
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void statusOneDeliversNextAndDecodedData() throws Exception {
        Result result = post("/ok");
        assertEquals("{\"name\":\"group\"}", result.data);
        assertEquals(3, result.next);
        // The body must carry the own parameter, the common one and the sign.
        assertTrue(lastBody.contains("user_id=7") && lastBody.contains("appid=42") && lastBody.contains("sign="));
    }

    @Test
    public void dmpIdPathKeepsDataPlain() throws Exception {
        assertEquals("dmp-1", post("/gateway/v1/ucenter/getDmpId").data);
    }

    @Test
    public void otherStatusOrHttpErrorFailsWithItsCode() throws Exception {
        Result refused = post("/refused");
        assertNotNull(refused.error);
        // A status other than "1" fails with code -1, while an HTTP error passes its status
        // through, such as 500.
        assertEquals(-1, refused.code);
        Result broken = post("/broken");
        assertNotNull(broken.error);
        assertEquals(500, broken.code);
    }

    private void reply(String path, final int status, final String body) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                lastBody = read(exchange.getRequestBody());
                byte[] bytes = body.getBytes("UTF-8");
                // The length is given up front, since the body is fully known.
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
    }

    private Result post(String path) throws InterruptedException {
        final Result result = new Result();
        BaseParams params = new BaseParams();
        params.put("user_id", "7");
        new BaseRequest.Builder().setMethod(1).setUrl("http://127.0.0.1:" + server.getAddress().getPort() + path)
                .setParams(params).setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String data, int next, Map<String, Object> extras) {
                        result.data = data;
                        result.next = next;
                        result.done = true;
                    }

                    @Override
                    public void onFailure(int code, Exception e, Map<String, Object> extras) {
                        result.code = code;
                        result.error = e;
                        result.done = true;
                    }
                }).build().execute();
        // Waits up to 500 rounds of 20 ms, about 10 s, idling the main looper so the listener
        // callbacks posted there can run.
        for (int i = 0; i < 500 && !result.done; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply", result.done);
        return result;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Stops once read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static class Result {
        /**
         * Set by both callbacks, so post() can tell a reply from a timeout.
         */
        boolean done;
        String data;
        int next;
        int code;
        Exception error;
    }
}
