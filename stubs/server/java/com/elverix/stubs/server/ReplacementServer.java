// Replacement for the app's own server (which can't be had), for tests and the start command. It
// answers the requests the app's code sends (signed form/multipart POSTs, replies in the envelope
// BaseRequest parses) from ServerState, serves uploads back by GET, and hosts the chat WebSocket.
package com.elverix.stubs.server;

import io.undertow.Handlers;
import io.undertow.Undertow;
import io.undertow.server.HttpServerExchange;
import io.undertow.server.handlers.BlockingHandler;
import io.undertow.server.handlers.form.FormData;
import io.undertow.server.handlers.form.FormDataParser;
import io.undertow.server.handlers.form.FormParserFactory;
import io.undertow.util.Headers;
import io.undertow.util.Methods;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

public class ReplacementServer {
    private static final int PAGE_SIZE = 10;
    private static final FormParserFactory FORMS = FormParserFactory.builder().withDefaultCharset("UTF-8").build();

    private Undertow undertow;
    private int port;
    private volatile ServerState state;
    private final Map<String, Integer> hits = new java.util.concurrent.ConcurrentHashMap<>();

    public static ReplacementServer start(int port) {
        ReplacementServer server = new ReplacementServer();
        ChatHub hub = new ChatHub();
        server.undertow = Undertow.builder()
                .addHttpListener(port, "127.0.0.1")
                .setHandler(Handlers.path(new BlockingHandler(server::handle))
                        .addPrefixPath("/v1/chat/ws", Handlers.websocket(hub)))
                .build();
        server.undertow.start();
        server.port = ((InetSocketAddress) server.undertow.getListenerInfo().get(0).getAddress()).getPort();
        try (InputStream in = ReplacementServer.class.getResourceAsStream("/seed.json")) {
            server.state = new ServerState(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)), server.getBaseUrl());
            hub.state = server.state;
        } catch (Exception e) {
            server.stop();
            throw new IllegalStateException("cannot load seed.json", e);
        }
        return server;
    }

    public int getPort() {
        return port;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        undertow.stop();
    }

    // How many requests the path has had, so tests can tell what the app sent.
    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    // The code the server would text to the phone ("92-3000..."); there is no SMS here, tests deliver it.
    public String sentCode(String phone) {
        return state.sentCode(phone);
    }

    // The text of the last log the debug screen uploaded, or null.
    public String lastLog() {
        byte[] log = state.lastLog();
        return log == null ? null : new String(log, StandardCharsets.UTF_8);
    }

    // A copy of the user as the server stores it.
    public JSONObject user(int appUid) throws org.json.JSONException {
        return state.userCopy(appUid);
    }

    public static void main(String[] args) {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.getBaseUrl());
    }

    private void handle(HttpServerExchange exchange) throws Exception {
        String path = exchange.getRequestPath();
        hits.merge(path, 1, Integer::sum);
        if (Methods.GET.equals(exchange.getRequestMethod())) {
            byte[] bytes = state.file(path);
            if (bytes == null) {
                exchange.setStatusCode(404);
                return;
            }
            exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, state.fileType(path));
            exchange.getResponseSender().send(ByteBuffer.wrap(bytes));
            return;
        }
        Map<String, String> params = new TreeMap<>();
        Map<String, Upload> uploads = new HashMap<>();
        try (FormDataParser parser = FORMS.createParser(exchange)) {
            if (parser != null) {
                FormData form = parser.parseBlocking();
                for (String name : form) {
                    FormData.FormValue value = form.getFirst(name);
                    if (value.isFileItem()) {
                        try (InputStream in = value.getFileItem().getInputStream()) {
                            uploads.put(name, new Upload(in.readAllBytes(), value.getFileName(), value.getHeaders().getFirst(Headers.CONTENT_TYPE)));
                        }
                    } else {
                        params.put(name, value.getValue());
                    }
                }
            }
        }
        try {
            String sign = params.remove("sign");
            // the crash SDK's upload carries no app params
            if (!path.equals("/upload") && (sign == null || !sign.equals(sign(params)))) {
                throw new IllegalArgumentException("bad sign");
            }
            Object data;
            List<JSONObject> items = null;
            switch (path) {
                case "/v1/user/sendverifycode": data = state.sendVerifyCode(params); break;
                case "/v1/user/login": data = state.login(params); break;
                case "/v1/user/getuserinfo": data = state.getUserInfo(params); break;
                case "/v1/user/modifyuserinfo": data = state.modifyUserInfo(params, store(uploads.get("avatar"))); break;
                case "/v1/user/getfriendrequest": data = state.getFriendRequests(params); break;
                case "/v1/user/sendfriendrequest": data = state.sendFriendRequest(params); break;
                case "/v1/user/modifyrequeststate": data = state.modifyRequestState(params); break;
                case "/v1/user/getusercreatechat": data = items = state.getUserCreateChat(params); break;
                case "/v1/user/modifychat": data = state.modifyChat(params, store(uploads.get("avatar"))); break;
                case "/v1/chat/getlabelchat": data = items = state.getLabelChat(params); break;
                case "/v1/chat/getcategorychat": data = items = state.getCategoryChat(params); break;
                case "/v1/chat/getcategory": data = state.getCategories(); break;
                case "/v1/chat/recall": data = state.recall(); break;
                case "/v1/chat/upload": data = upload(params, uploads.get("media")); break;
                case "/v1/officialchat/getchatinfo": data = state.getChatInfo(params); break;
                case "/v1/search/hitstat": data = state.search(params); break;
                case "/v1/admin/getcountry": data = state.countries(); break;
                case "/v1/admin/upgrade": data = state.upgrade(params); break;
                case "/v1/debug/uploadlog":
                case "/upload": data = state.uploadLog(uploads.containsKey("log") ? uploads.get("log").bytes : null); break;
                case "/gateway/v1/push/collect": data = state.pushCollect(params); break;
                case "/gateway/v1/ucenter/getDmpId":
                    // DmpIdRequest reads this one's data as it stands
                    reply(exchange, new JSONObject().put("status", "1").put("next", 0).put("data", state.dmpId(params)));
                    return;
                default:
                    exchange.setStatusCode(404);
                    throw new IllegalArgumentException("no endpoint " + path);
            }
            int next = 0;
            if (items != null) {
                int page = params.containsKey("page") ? Math.max(1, Integer.parseInt(params.get("page"))) : 1;
                int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
                int to = Math.min(items.size(), from + PAGE_SIZE);
                data = new JSONArray(items.subList(from, to));
                next = to < items.size() ? page + 1 : 0;
            }
            String encoded = Base64.getEncoder().encodeToString(String.valueOf(data).getBytes(StandardCharsets.UTF_8));
            reply(exchange, new JSONObject().put("status", "1").put("next", next).put("data", encoded));
        } catch (IllegalArgumentException | org.json.JSONException e) {
            reply(exchange, new JSONObject().put("status", "0").put("next", 0).put("data", "").put("message", e.getMessage()));
        }
    }

    private JSONObject upload(Map<String, String> params, Upload media) throws Exception {
        if (media == null) throw new IllegalArgumentException("missing media");
        // a query like a CDN's: the app names a downloaded file after the part between the last '/' and '?'
        String url = store(media) + "?v=1";
        int width = params.containsKey("width") ? Integer.parseInt(params.get("width")) : 0;
        int height = params.containsKey("height") ? Integer.parseInt(params.get("height")) : 0;
        if (width <= 0 || height <= 0) {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(media.bytes));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        }
        return state.upload(params, url, width, height);
    }

    private String store(Upload upload) {
        return upload == null ? null : state.storeFile(upload.bytes, upload.type, upload.name);
    }

    // as BaseParams computes it: md5 of "k=v&..." over the sorted params, plus "&SIGN_SECRET"
    private static String sign(Map<String, String> sorted) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(e.getKey()).append("=").append(e.getValue()).append("&");
        }
        sb.append("SIGN_SECRET");
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes());
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static void reply(HttpServerExchange exchange, JSONObject envelope) {
        exchange.getResponseHeaders().put(Headers.CONTENT_TYPE, "application/json; charset=utf-8");
        exchange.getResponseSender().send(envelope.toString(), StandardCharsets.UTF_8);
    }

    private static class Upload {
        final byte[] bytes;
        final String name;
        final String type;

        Upload(byte[] bytes, String name, String type) {
            this.bytes = bytes;
            this.name = name;
            this.type = type;
        }
    }
}
