/*
 * Stand-in for the game's gateway server: the one WebSocket that launching, gateway auth, presence,
 * iap-backend and image notices talk over, with JSON text frames as the SDK's websocket package
 * sends and reads them. It runs in-process on 127.0.0.1 (okhttp's MockWebServer serves the upgrade)
 * for the example and the tests, and serves plain HTTP pages (customer service, login, image
 * notices) from the same port. Each answer is computed from the request; users, their tokens,
 * mappings, transfer accounts, bans and withdrawal state are kept for the run. The launching data
 * is gateway-launching.json beside this file.
 */
package com.pridalio.android.stub;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GatewayServer {

    /** The system property that GamebaseSystemInfo.getServerUrl() reads. */
    public static final String SERVER_URL_PROPERTY = "gamebase.server.url";

    private final MockWebServer server = new MockWebServer();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, Member> byToken = new LinkedHashMap<>();
    private final Map<String, Member> byIdP = new LinkedHashMap<>();
    private final Map<String, Member> byTransferId = new LinkedHashMap<>();
    private final Map<String, String> forcingKeys = new LinkedHashMap<>();
    private final Map<String, JSONObject> products = new LinkedHashMap<>();

    private final List<String> clientVersions = new ArrayList<>();
    private int launchingStatus = 200;
    private String appId = "";
    private JSONObject launchingExtra;
    private final JSONArray imageNoticePages = new JSONArray();

    /** One member as the server keeps it. */
    private static final class Member {
        final String userId;
        final long regDate = System.currentTimeMillis();
        long lastLoginDate = regDate;
        String accessToken;
        String loggedInIdP;
        final Map<String, String> mappings = new LinkedHashMap<>();
        String transferId;
        String transferPassword;
        long temporaryWithdrawalUntil;
        boolean banned;
        boolean invalid;
        boolean withdrawn;

        Member(String userId) {
            this.userId = userId;
        }
    }

    /** Thrown by a handler to answer with a failure header. */
    private static final class Failure extends Exception {
        final int code;
        final JSONObject errorExtras;

        Failure(int code, String message, JSONObject errorExtras) {
            super(message);
            this.code = code;
            this.errorExtras = errorExtras;
        }
    }

    public GatewayServer() {
        addProduct("GG", "gb.gem.100", "gem_100", "100 gems");
        addProduct("ONESTORE", "gb.gem.100", "onestore_gem_100", "100 gems");
    }

    /** Starts the server and points the SDK's gateway setting at it. Returns the WebSocket URL. */
    public String start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                    return new MockResponse().withWebSocketUpgrade(new Listener());
                }
                // Any plain HTTP path answers a page holding only that path as its heading, so
                // customer service, login and image notice URLs load without any real content.
                return new MockResponse().setHeader("Content-Type", "text/html")
                        .setBody("<html><body><h1>" + request.getPath() + "</h1></body></html>");
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        String url = "ws://127.0.0.1:" + server.getPort() + "/lh";
        System.setProperty(SERVER_URL_PROPERTY, url);
        return url;
    }

    public void shutdown() throws IOException {
        for (WebSocket socket : sockets) {
            socket.close(1000, "shutdown");
        }
        server.shutdown();
    }

    /** The plain HTTP base of this server, for the URLs in the launching data. */
    public String httpBase() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** Every request frame received so far, in order. */
    public List<JSONObject> requests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    /** The last request frame of productId/apiId, or null. */
    public JSONObject lastRequest(String productId, String apiId) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            JSONObject r = requests.get(i);
            if (productId.equals(r.optString("productId")) && apiId.equals(r.optString("apiId"))) {
                return r;
            }
        }
        return null;
    }

    /** The launching status code that getLaunching and getLaunchingStatus answer. */
    public synchronized void setLaunchingStatus(int code) {
        this.launchingStatus = code;
    }

    /** Extra members merged into the "launching" object (maintenance, notice, app.customerService, ...). */
    public synchronized void setLaunchingExtra(JSONObject extra) {
        this.launchingExtra = extra;
    }

    /** Adds a page to the image notices that getImageNotices answers, its path under this server. */
    public synchronized void addImageNotice(long imageNoticeId, int width, int height, String path, String clickType,
                                            String clickScheme) throws JSONException {
        imageNoticePages.put(new JSONObject().put("theme", "light").put("imageNoticeId", imageNoticeId)
                .put("imageInfo", new JSONObject().put("width", width).put("height", height))
                .put("path", path).put("clickType", clickType).put("clickScheme", clickScheme));
    }

    /** The client versions that launching knows; getLaunching from another version asks for the update. */
    public synchronized void setClientVersions(String... versions) {
        clientVersions.clear();
        clientVersions.addAll(java.util.Arrays.asList(versions));
    }

    /** Marks the member banned: its next login fails with the ban error. */
    public synchronized void ban(String userId) {
        Member m = members.get(userId);
        if (m != null) {
            m.banned = true;
        }
    }

    /** Marks the member invalid, as an operator does: its presence heartbeat answers "invalid member". */
    public synchronized void invalidate(String userId) {
        Member m = members.get(userId);
        if (m != null) {
            m.invalid = true;
        }
    }

    /** Adds an item to the iap-backend product list of a store. */
    public synchronized void addProduct(String storeCode, String gamebaseProductId, String marketItemId,
                                        String name) {
        JSONObject p = new JSONObject();
        try {
            p.put("gamebaseProductId", gamebaseProductId);
            p.put("marketItemId", marketItemId);
            p.put("gamebaseProductName", name);
            p.put("isActive", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        products.put(storeCode + "/" + gamebaseProductId, p);
    }

    /** Sends a server push (e.g. "appKickout") to every connected client. */
    public void sendServerPush(String type, String message) throws JSONException {
        JSONObject serverPush = new JSONObject()
                .put("type", type).put("version", "1").put("stamp", UUID.randomUUID().toString())
                .put("disconnect", false).put("stopHeartbeat", true).put("popup", true).put("logout", true);
        JSONObject popup = new JSONObject().put("defaultLanguage", "en")
                .put("messages", new JSONObject().put("en", new JSONObject().put("title", type).put("message", message)));
        JSONObject frame = new JSONObject()
                .put("header", new JSONObject().put("isSuccessful", true).put("resultCode", 0)
                        .put("resultMessage", "SUCCESS").put("serverPush", serverPush))
                .put("result", message)
                .put("popup", popup);
        for (WebSocket socket : sockets) {
            socket.send(frame.toString());
        }
    }

    private final class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            webSocket.send(answer(text));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
            webSocket.close(code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(webSocket);
        }
    }

    /** Computes the reply frame of one request frame. */
    synchronized String answer(String text) {
        String transactionId = null;
        try {
            JSONObject request = new JSONObject(text);
            requests.add(request);
            appId = request.optString("appId");
            JSONObject headers = request.optJSONObject("headers");
            if (headers != null) {
                transactionId = headers.optString("X-TCGB-Transaction-Id", null);
            }
            JSONObject parameters = request.optJSONObject("parameters");
            if (parameters == null) {
                parameters = new JSONObject();
            }
            String payloadText = request.optString("payload", "");
            JSONObject payload = payloadText.isEmpty() ? new JSONObject() : new JSONObject(payloadText);
            String token = headers == null ? null : headers.optString("X-TCGB-Access-Token", null);

            JSONObject body = handle(request.optString("productId"), request.optString("apiId"),
                    parameters, payload, token);
            body.put("header", header(true, 0, "SUCCESS", transactionId));
            return body.toString();
        } catch (Failure f) {
            try {
                JSONObject header = header(false, f.code, f.getMessage(), transactionId);
                header.put("traceError", new JSONObject().put("productId", "gateway").put("throwPoint", "stand-in"));
                JSONObject body = new JSONObject().put("header", header);
                if (f.errorExtras != null) {
                    body.put("errorExtras", f.errorExtras);
                }
                return body.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } catch (JSONException e) {
            try {
                return new JSONObject().put("header", header(false, -4000201, "invalid json", transactionId)).toString();
            } catch (JSONException e2) {
                throw new IllegalStateException(e2);
            }
        }
    }

    private static JSONObject header(boolean ok, int code, String message, String transactionId) throws JSONException {
        JSONObject header = new JSONObject().put("isSuccessful", ok).put("resultCode", code).put("resultMessage", message);
        if (transactionId != null) {
            header.put("transactionId", transactionId);
        }
        return header;
    }

    private JSONObject handle(String productId, String apiId, JSONObject p, JSONObject b, String token)
            throws JSONException, Failure {
        switch (productId + "/" + apiId) {
            case "launching/getLaunching":
                return launching(p.optString("clientVersion"));
            case "launching/getLaunchingStatus":
                return new JSONObject().put("launching", new JSONObject().put("status", status()));
            case "launching/getImageNotices":
                return imageNotices();
            case "gateway/idPLogin":
                return idPLogin(b);
            case "gateway/tokenLogin":
                return tokenLogin(b, token);
            case "gateway/logout":
                memberOf(token).accessToken = null;
                byToken.remove(token);
                return new JSONObject();
            case "gateway/withdraw":
                withdraw(memberOf(token));
                return new JSONObject();
            case "gateway/addMapping":
                return addMapping(p, b, token);
            case "gateway/removeMapping":
                return removeMapping(p, token);
            case "gateway/getTransferAccount":
                return transfer(memberOf(token), false, null, null, null);
            case "gateway/issueTransferAccount":
                return transfer(memberOf(token), true, null, null, null);
            case "gateway/renewTransferAccount":
                return renewTransferAccount(b, token);
            case "gateway/transferAccountWithIdPLogin":
                return transferAccountWithIdPLogin(b);
            case "gateway/temporaryWithdrawal":
                return temporaryWithdrawal(memberOf(token));
            case "gateway/cancelTemporaryWithdrawal":
                cancelTemporaryWithdrawal(memberOf(token));
                return new JSONObject();
            case "gateway/issueShortTermTicket":
                memberOf(token);
                return new JSONObject().put("ticket", UUID.randomUUID().toString());
            case "presence/heartbeat":
                Member m = memberOf(token);
                if (m.banned) {
                    throw new Failure(-4010205, "banned member", null);
                }
                if (m.invalid) {
                    throw new Failure(-4010204, "invalid member", null);
                }
                return new JSONObject();
            case "presence/setUserMeta":
            case "presence/completePurchase":
                memberOf(token);
                return new JSONObject();
            case "iap-backend/getGamebaseProducts":
                return productList(p.optString("storeCode"));
            case "iap-backend/getProductWithGamebaseProductId":
                JSONObject product = products.get(p.optString("storeCode") + "/" + p.optString("gamebaseProductId"));
                if (product == null) {
                    throw new Failure(-4041001, "not exist product id", null);
                }
                return new JSONObject().put("product", product);
            default:
                throw new Failure(-4040101, "not supported: " + productId + "/" + apiId, null);
        }
    }

    private JSONObject status() throws JSONException {
        return new JSONObject().put("code", launchingStatus).put("message", launchingStatus == 200 ? "NORMAL" : "STATUS " + launchingStatus);
    }

    private JSONObject launching(String clientVersion) throws JSONException, Failure {
        JSONObject data;
        try (InputStream in = GatewayServer.class.getResourceAsStream("gateway-launching.json")) {
            if (in == null) {
                throw new IllegalStateException("gateway-launching.json is missing");
            }
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            data = new JSONObject(json.replace("${base}", httpBase()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JSONObject launching = data.getJSONObject("launching");
        if (!clientVersions.isEmpty() && !clientVersions.contains(clientVersion)) {
            JSONObject updateInfo = new JSONObject().put("message", "Version " + clientVersion + " is no longer served.")
                    .put("installUrl", launching.getJSONObject("app").getJSONObject("install").getString("url"));
            throw new Failure(-4040303, "unregistered client version", new JSONObject().put("updateInfo", updateInfo));
        }
        launching.put("status", status());
        if (launchingExtra != null) {
            merge(launching, launchingExtra);
        }
        return data;
    }

    /** Puts each member of extra into target, going into the objects that both have. */
    private static void merge(JSONObject target, JSONObject extra) throws JSONException {
        for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = extra.get(key);
            if (value instanceof JSONObject && target.optJSONObject(key) != null) {
                merge(target.getJSONObject(key), (JSONObject) value);
            } else {
                target.put(key, value);
            }
        }
    }

    private synchronized JSONObject imageNotices() throws JSONException {
        return new JSONObject().put("imageNoticeWeb", new JSONObject().put("domain", httpBase())
                .put("footerHeight", 40).put("pageList", new JSONArray(imageNoticePages.toString())));
    }

    private JSONObject productList(String storeCode) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONObject> e : products.entrySet()) {
            if (e.getKey().startsWith(storeCode + "/")) {
                list.put(e.getValue());
            }
        }
        return new JSONObject().put("products", list).put("invalidProducts", new JSONArray());
    }

    /** The IdP's user id, made from the credential that the IdP handed out. */
    private static String idPKey(JSONObject idPInfo, JSONObject member) throws Failure {
        String idPCode = idPInfo.optString("idPCode");
        String credential = firstNonEmpty(idPInfo.optString("accessToken"), idPInfo.optString("authorizationCode"),
                idPInfo.optString("session"));
        if (idPCode.isEmpty() || idPInfo.optString("clientId").isEmpty()) {
            throw new Failure(-4000001, "idPCode and clientId are required", null);
        }
        if (credential.isEmpty() && "guest".equals(idPCode) && member != null) {
            credential = member.optString("uuid");
        }
        if (credential.isEmpty()) {
            throw new Failure(-4000404, "IdP authentication failed: no credential for " + idPCode, null);
        }
        // No IdP is asked here, as a real gateway would: the credential string itself becomes the
        // IdP key, so any non-empty credential logs in, and a different credential string from the
        // same IdP is a different member.
        return idPCode + ":" + credential;
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    private JSONObject idPLogin(JSONObject b) throws JSONException, Failure {
        JSONObject idPInfo = b.optJSONObject("idPInfo");
        if (idPInfo == null) {
            throw new Failure(-4000001, "idPInfo is required", null);
        }
        String key = idPKey(idPInfo, b.optJSONObject("member"));
        Member m = byIdP.get(key);
        if (m == null || m.withdrawn) {
            m = new Member(UUID.randomUUID().toString().replace("-", "").substring(0, 20).toUpperCase());
            members.put(m.userId, m);
            m.mappings.put(idPInfo.optString("idPCode"), key);
            byIdP.put(key, m);
        }
        return login(m, idPInfo.optString("idPCode"));
    }

    private JSONObject tokenLogin(JSONObject b, String token) throws JSONException, Failure {
        JSONObject tokenInfo = b.optJSONObject("tokenInfo");
        String accessToken = tokenInfo == null ? token : tokenInfo.optString("accessToken", token);
        Member m = accessToken == null ? null : byToken.get(accessToken);
        if (m == null || m.withdrawn) {
            throw new Failure(-4010203, "invalid token info", null);
        }
        return login(m, tokenInfo == null ? m.loggedInIdP : tokenInfo.optString("idPCode", m.loggedInIdP));
    }

    private JSONObject login(Member m, String idPCode) throws JSONException, Failure {
        if (m.banned) {
            JSONObject ban = new JSONObject().put("userId", m.userId).put("beginDate", m.regDate)
                    .put("endDate", 0).put("banType", "PERMANENT").put("message", "banned by the operator for \"speed hack\"");
            throw new Failure(-4010205, "banned member", new JSONObject().put("ban", ban));
        }
        if (m.accessToken != null) {
            byToken.remove(m.accessToken);
        }
        m.accessToken = "GB-" + UUID.randomUUID();
        byToken.put(m.accessToken, m);
        m.loggedInIdP = idPCode;
        m.lastLoginDate = System.currentTimeMillis();
        return authToken(m);
    }

    private JSONObject authToken(Member m) throws JSONException {
        JSONArray authList = new JSONArray();
        for (Map.Entry<String, String> e : m.mappings.entrySet()) {
            String idPUserId = e.getValue().substring(e.getValue().indexOf(':') + 1);
            authList.put(new JSONObject().put("idPCode", e.getKey()).put("authSystem", "gbid")
                    .put("userId", m.userId).put("authKey", idPUserId).put("regDate", m.regDate));
        }
        JSONObject member = new JSONObject().put("userId", m.userId).put("valid", m.invalid ? "N" : "Y").put("appId", appId)
                .put("regDate", m.regDate).put("lastLoginDate", m.lastLoginDate).put("authList", authList);
        if (m.temporaryWithdrawalUntil > 0) {
            member.put("temporaryWithdrawal", new JSONObject().put("gracePeriodDate", m.temporaryWithdrawalUntil));
        }
        return new JSONObject().put("member", member)
                .put("token", new JSONObject().put("accessToken", m.accessToken).put("accessTokenSecret", ""));
    }

    private Member memberOf(String token) throws Failure {
        Member m = token == null ? null : byToken.get(token);
        if (m == null) {
            throw new Failure(-4010101, "not logged in", null);
        }
        return m;
    }

    private void withdraw(Member m) {
        m.withdrawn = true;
        byToken.remove(m.accessToken);
        m.accessToken = null;
        for (String key : m.mappings.values()) {
            byIdP.remove(key);
        }
        if (m.transferId != null) {
            byTransferId.remove(m.transferId);
        }
        members.remove(m.userId);
    }

    private JSONObject addMapping(JSONObject p, JSONObject b, String token) throws JSONException, Failure {
        Member m = memberOf(token);
        JSONObject idPInfo = b.optJSONObject("idPInfo");
        if (idPInfo == null) {
            throw new Failure(-4000001, "idPInfo is required", null);
        }
        String idPCode = idPInfo.optString("idPCode");
        if ("guest".equals(idPCode)) {
            throw new Failure(-4120405, "cannot add guest idP", null);
        }
        if (m.mappings.containsKey(idPCode)) {
            throw new Failure(-4120402, "already has the same idP", null);
        }
        String key = idPKey(idPInfo, b.optJSONObject("member"));
        Member other = byIdP.get(key);
        if (other != null && other != m) {
            if (!p.optBoolean("forcing")) {
                String forcingKey = UUID.randomUUID().toString();
                forcingKeys.put(forcingKey, key);
                JSONObject ticket = new JSONObject().put("idPCode", idPCode).put("mappedUserId", other.userId)
                        .put("expirationDate", System.currentTimeMillis() + 600000L).put("forcingMappingKey", forcingKey);
                throw new Failure(-4120401, "already mapped to another member",
                        new JSONObject().put("forcingMappingTicket", ticket));
            }
            String forcingKey = p.optString("forcingMappingKey");
            if (!key.equals(forcingKeys.remove(forcingKey))) {
                throw new Failure(-4040404, "forcing mapping key does not exist", null);
            }
            other.mappings.remove(idPCode);
        }
        m.mappings.put(idPCode, key);
        byIdP.put(key, m);
        return authToken(m);
    }

    private JSONObject removeMapping(JSONObject p, String token) throws JSONException, Failure {
        Member m = memberOf(token);
        String idPCode = p.optString("idPCode");
        if (idPCode.equals(m.loggedInIdP)) {
            throw new Failure(-4050201, "cannot remove the logged-in idP", null);
        }
        String key = m.mappings.remove(idPCode);
        if (key == null) {
            throw new Failure(-4000003, "not mapped: " + idPCode, null);
        }
        byIdP.remove(key);
        return authToken(m);
    }

    private JSONObject transfer(Member m, boolean issue, String id, String password, String target)
            throws JSONException, Failure {
        if (!issue && m.transferId == null) {
            throw new Failure(-4040403, "transfer account does not exist", null);
        }
        if (issue && m.transferId == null) {
            m.transferId = randomCode(10);
            m.transferPassword = randomCode(8);
            byTransferId.put(m.transferId, m);
        }
        if (id != null || password != null || target != null) {
            if (id != null && !id.equals(m.transferId)) {
                if (byTransferId.containsKey(id)) {
                    throw new Failure(-4000925, "transfer account id already exists", null);
                }
                byTransferId.remove(m.transferId);
                m.transferId = id;
                byTransferId.put(id, m);
            }
            m.transferPassword = password != null ? password : randomCode(8);
        }
        JSONObject account = new JSONObject().put("id", m.transferId).put("password", m.transferPassword);
        JSONObject condition = new JSONObject().put("transferAccountType", "ID_PASSWORD")
                .put("expirationType", "NO_EXPIRE").put("expirationDate", 0);
        return new JSONObject().put("transfer", new JSONObject().put("account", account).put("condition", condition));
    }

    private static String randomCode(int length) {
        String code = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        return code.substring(0, length);
    }

    private JSONObject renewTransferAccount(JSONObject b, String token) throws JSONException, Failure {
        Member m = memberOf(token);
        if (m.transferId == null) {
            throw new Failure(-4040403, "transfer account does not exist", null);
        }
        boolean manual = "MANUAL".equals(b.optString("renewalModeType"));
        boolean withId = "ID_PASSWORD".equals(b.optString("renewalTargetType"));
        JSONObject account = b.optJSONObject("account");
        String id = null;
        String password = null;
        if (manual && account != null) {
            password = account.optString("password", null);
            if (withId) {
                id = account.optString("id", null);
            }
        } else if (withId) {
            id = randomCode(10);
        }
        return transfer(m, false, id, password, b.optString("renewalTargetType"));
    }

    private JSONObject transferAccountWithIdPLogin(JSONObject b) throws JSONException, Failure {
        JSONObject account = b.optJSONObject("account");
        String id = account == null ? "" : account.optString("id");
        Member m = byTransferId.get(id);
        if (m == null) {
            throw new Failure(-4040920, "invalid transfer account id", null);
        }
        if (!m.transferPassword.equals(account.optString("password"))) {
            throw new Failure(-4000927, "invalid transfer account password", null);
        }
        JSONObject idPInfo = b.optJSONObject("idPInfo");
        if (idPInfo != null) {
            String key = idPKey(idPInfo, b.optJSONObject("member"));
            Member old = byIdP.get(key);
            if (old != null && old != m) {
                old.mappings.remove(idPInfo.optString("idPCode"));
            }
            m.mappings.put(idPInfo.optString("idPCode"), key);
            byIdP.put(key, m);
        }
        byTransferId.remove(m.transferId);
        m.transferId = null;
        return login(m, idPInfo == null ? "guest" : idPInfo.optString("idPCode"));
    }

    private JSONObject temporaryWithdrawal(Member m) throws JSONException, Failure {
        if (m.temporaryWithdrawalUntil > 0) {
            throw new Failure(-4130404, "already temporarily withdrawn", null);
        }
        m.temporaryWithdrawalUntil = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
        return authToken(m);
    }

    private void cancelTemporaryWithdrawal(Member m) throws Failure {
        if (m.temporaryWithdrawalUntil == 0) {
            throw new Failure(-4130402, "not temporarily withdrawn", null);
        }
        m.temporaryWithdrawalUntil = 0;
    }
}
