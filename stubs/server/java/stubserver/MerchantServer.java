// Stand-in for the merchant backend (the shop's mobile API server), which cannot be had here.
// It answers the 13 tasks of notes/api.md at <base>/mobile/<TaskType name>, computed from a
// mutable state loaded from seed.json beside this file.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small stateful HTTP server for the merchant app. Every task is a POST of a form to
 * {@link #baseUrl()} + task name; replies follow the envelope rules of notes/api.md §1:
 * {"code":200,"data":...} without "msg" on success, {"code":400,"msg":...} on errors and
 * {"code":310,"msg":...} when the XPS-Usertoken header is not a live token.
 * Uploaded images are served at /files/&lt;name&gt;.
 *
 * <p>Data model and rules (one merchant; all orders, activities and messages are its own):
 * goods orders {order_number, amount, state wait_deal|wait_get|wait_settlement|completed,
 * created yyyy-MM-dd (seeded as daysAgo)}; ticket orders {order_number, activity_id, quantity,
 * amount, state wait_deal (awaiting approval)|approved|completed}; activities {id, title, quota
 * (0 = unlimited), underway 1|0}. Home figures: sumAmount/orderQuantity = sum/count of all goods
 * orders, waitSettlement = sum of wait_settlement amounts, goodsMonth* = sum/count of goods orders
 * created in the current calendar month, goodsWaitDeal/goodsWaitGet = counts by state,
 * ongoingActivities = activities with underway 1, ticketRevenue/ticketsSold = sum of ticket
 * amounts/quantities, ticketWaitDeal = ticket orders in wait_deal; per activity the same over its
 * own tickets (approvalCount = its wait_deal tickets). Messages carry create_time (seeded as
 * daysAgo + minutesAgo, today's never before midnight) and user.isRead.
 */
public final class MerchantServer {

    /** The demo account and its plain password (the seed keeps only the hash). */
    public static final String DEMO_ACCOUNT = "merchant01";
    public static final String DEMO_PASSWORD = "merchant123";
    public static final String DEMO_MERCHANTS_CODE = "M10001";

    /** H5 page of one goods order; the order number is appended. */
    static final String ORDER_URL = "https://app.shop.example/dailyh5/merchant/#/OrderDetails?GoodsOrderNumber=";
    static final String MESSAGE_URL = "https://app.shop.example/dailyh5/merchant/#/MessageDetails?id=";
    private static final String SALT = "jw134#%pqNLVfn";
    private static final List<String> TASKS = Arrays.asList("TaskType_Login", "TaskType_User_LoginOut",
            "TaskType_User_ChangePwd", "TaskType_Merchants_Home", "TaskType_Merchants_GetInfo",
            "TaskType_Merchants_UpdateMerchantInfo", "TaskType_MerchantsOrderScreen", "TaskType_Pushmsg_List",
            "TaskType_Pushmsg_PushOrderId", "TaskType_Pushmsg_Remind_Num", "TaskType_Set_Complete_state",
            "TaskType_Update_Msg_Read_Status", "TaskType_Uploadfile");
    private static final Pattern ORDER_IN_TEXT = Pattern.compile("(?:GoodsOrderNumber|orderNumber)\\W{1,4}([\\w-]+)");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    private final String host;
    private final JSONObject state;

    private MerchantServer(HttpServer http) throws IOException, JSONException {
        this.http = http;
        this.host = "http://127.0.0.1:" + http.getAddress().getPort();
        this.state = loadSeed(host);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free loopback port with state fresh from the seed. */
    public static MerchantServer start() {
        try {
            return new MerchantServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot start the server stand-in", e);
        }
    }

    /** "http://127.0.0.1:&lt;port&gt;/mobile/", the base the client appends task names to. */
    public String baseUrl() {
        return host + "/mobile/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The live state; requests change it in place (lock on it when reading during requests). */
    public JSONObject state() {
        return state;
    }

    /** The client's password hash: lower(MD5(lower(MD5(salt + plain)))). */
    public static String passwordHash(String plain) {
        return md5(md5(SALT + plain).toLowerCase(Locale.ROOT)).toLowerCase(Locale.ROOT);
    }

    /** Issues a new live token for an account, as Login does. */
    public String issueToken(String account) {
        synchronized (state) {
            String token = UUID.randomUUID().toString().replace("-", "");
            try {
                state.getJSONObject("tokens").put(token, account);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return token;
        }
    }

    private static JSONObject loadSeed(String host) throws IOException, JSONException {
        String text;
        try (InputStream in = MerchantServer.class.getResourceAsStream("/stubserver/seed.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", host);
        }
        JSONObject seed = new JSONObject(text);
        seed.put("tokens", new JSONObject());
        LocalDate today = LocalDate.now();
        for (JSONObject order : list(seed.getJSONArray("goodsOrders"))) {
            order.put("created", today.minusDays(order.getInt("daysAgo")).toString());
            order.remove("daysAgo");
        }
        LocalDateTime now = LocalDateTime.now();
        for (JSONObject msg : list(seed.getJSONArray("messages"))) {
            int days = msg.getInt("daysAgo");
            LocalDateTime time = now.minusDays(days).minusMinutes(msg.getInt("minutesAgo"));
            if (days == 0 && time.isBefore(today.atStartOfDay())) {
                time = today.atStartOfDay();
            }
            msg.put("create_time", TIME.format(time));
            msg.put("url", msg.getInt("data_type") == 9 ? ORDER_URL + msg.getString("data_id") : MESSAGE_URL + msg.get("id"));
            msg.remove("daysAgo");
            msg.remove("minutesAgo");
        }
        return seed;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            String task = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String body;
            int status = TASKS.contains(task) ? 200 : 404;
            synchronized (state) {
                JSONObject reply;
                try {
                    reply = answer(task, form, ex.getRequestHeaders());
                } catch (Failure f) {
                    reply = error(f.code, f.getMessage());
                }
                body = reply.toString();
            }
            send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8",
                    ("{\"code\":500,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(String task, Map<String, String> f, Headers headers) throws JSONException {
        if (!TASKS.contains(task)) {
            throw new Failure(404, "Unknown task: " + task);
        }
        if (task.equals("TaskType_Login")) {
            return ok(login(required(f, "account"), required(f, "pwd")));
        }
        String token = headers.getFirst("XPS-Usertoken");
        JSONObject tokens = state.getJSONObject("tokens");
        if (token == null || !tokens.has(token)) {
            throw new Failure(310, "Your session has expired, please sign in again");
        }
        JSONObject account = account(tokens.getString(token));
        JSONObject merchant = state.getJSONObject("merchant");
        switch (task) {
            case "TaskType_User_LoginOut":
                tokens.remove(token);
                return ok(new JSONObject());
            case "TaskType_User_ChangePwd":
                String newPwd = required(f, "pwd");
                if (!account.getString("pwd").equals(required(f, "oPwd"))) {
                    throw new Failure(400, "The old password is wrong");
                }
                account.put("pwd", newPwd);
                return ok(new JSONObject());
            case "TaskType_Merchants_Home":
                checkMerchant(account, required(f, "merchants_code"));
                return ok(home());
            case "TaskType_Merchants_GetInfo":
                checkMerchant(account, required(f, "merchantsCode"));
                JSONObject info = new JSONObject();
                for (String key : new String[] {"name", "phone", "email", "state", "image", "content", "url"}) {
                    info.put(key, merchant.opt(key));
                }
                return ok(info);
            case "TaskType_Merchants_UpdateMerchantInfo":
                checkMerchant(account, required(f, "merchantsCode"));
                String image = f.get("image");
                if (image != null && !image.isEmpty()) {
                    JSONObject upload = state.getJSONObject("uploads").optJSONObject(image.trim());
                    if (upload == null) {
                        throw new Failure(400, "The image was not uploaded");
                    }
                    merchant.put("image", upload.getString("src"));
                }
                for (String key : new String[] {"name", "phone", "email", "content"}) {
                    if (f.containsKey(key)) {
                        merchant.put(key, f.get(key));
                    }
                }
                if (f.containsKey("state")) {
                    merchant.put("state", "1".equals(f.get("state").trim()) ? 1 : 0);
                }
                return ok(new JSONObject());
            case "TaskType_MerchantsOrderScreen":
                return ok(filterGroups(required(f, "type"), headers.getFirst("Accept-Language")));
            case "TaskType_Pushmsg_List":
                return ok(messages(f));
            case "TaskType_Pushmsg_Remind_Num":
                int unread = 0;
                for (JSONObject msg : list(state.getJSONArray("messages"))) {
                    unread += msg.getJSONObject("user").getBoolean("isRead") ? 0 : 1;
                }
                return ok(unread);
            case "TaskType_Update_Msg_Read_Status":
                message(required(f, "id")).getJSONObject("user").put("isRead", true);
                return ok(new JSONObject());
            case "TaskType_Pushmsg_PushOrderId":
                String orderId = required(f, "order_id").trim();
                if (order(state.getJSONArray("goodsOrders"), orderId) == null) {
                    throw new Failure(400, "Unknown order: " + orderId);
                }
                return ok(ORDER_URL + orderId);
            case "TaskType_Set_Complete_state":
                String number = orderNumber(required(f, "order_number"));
                JSONObject order = order(state.getJSONArray("goodsOrders"), number);
                if (order == null) {
                    order = order(state.getJSONArray("ticketOrders"), number);
                }
                if (order == null) {
                    throw new Failure(400, "Unknown order number: " + number);
                }
                order.put("state", "completed");
                return ok(new JSONObject());
            default: // TaskType_Uploadfile
                return ok(upload(required(f, "file"), f.get("fileName")));
        }
    }

    private JSONObject login(String name, String pwd) throws JSONException {
        JSONObject account = null;
        for (JSONObject a : list(state.getJSONArray("accounts"))) {
            if (a.getString("account").equals(name.trim())) {
                account = a;
            }
        }
        if (account == null || !account.getString("pwd").equals(pwd)) {
            throw new Failure(400, "Wrong account or password");
        }
        JSONObject merchant = state.getJSONObject("merchant");
        JSONObject user = new JSONObject().put("id", account.get("id")).put("role_id", account.get("role_id"))
                .put("name", merchant.get("name")).put("head_img", merchant.get("image"))
                .put("email", merchant.get("email")).put("phone", merchant.get("phone"));
        JSONArray langs = new JSONArray();
        for (String code : new String[] {"zh", "cht", "en"}) {
            langs.put(new JSONObject().put("lang_code", code).put("opt", code.equals(account.optString("lang")) ? 1 : 0));
        }
        return new JSONObject().put("token", issueToken(name.trim())).put("user", user)
                .put("merchants", new JSONObject().put("merchants_code", account.get("merchants_code")))
                .put("langs", langs);
    }

    private JSONObject home() throws JSONException {
        String month = YearMonth.now().toString();
        double sum = 0, waitSettlement = 0, monthSum = 0;
        int count = 0, monthCount = 0, waitDeal = 0, waitGet = 0;
        for (JSONObject o : list(state.getJSONArray("goodsOrders"))) {
            double amount = o.getDouble("amount");
            String st = o.getString("state");
            sum += amount;
            count++;
            waitSettlement += st.equals("wait_settlement") ? amount : 0;
            waitDeal += st.equals("wait_deal") ? 1 : 0;
            waitGet += st.equals("wait_get") ? 1 : 0;
            if (o.getString("created").startsWith(month)) {
                monthSum += amount;
                monthCount++;
            }
        }
        double ticketRevenue = 0;
        int ticketsSold = 0, ticketWaitDeal = 0, ongoing = 0;
        JSONArray activitys = new JSONArray();
        for (JSONObject a : list(state.getJSONArray("activities"))) {
            double revenue = 0;
            int sold = 0, approval = 0;
            for (JSONObject t : list(state.getJSONArray("ticketOrders"))) {
                if (t.getInt("activity_id") == a.getInt("id")) {
                    revenue += t.getDouble("amount");
                    sold += t.getInt("quantity");
                    approval += t.getString("state").equals("wait_deal") ? 1 : 0;
                }
            }
            ticketRevenue += revenue;
            ticketsSold += sold;
            ticketWaitDeal += approval;
            ongoing += a.getInt("underway") == 1 ? 1 : 0;
            activitys.put(new JSONObject().put("id", a.get("id")).put("title", a.get("title"))
                    .put("ticketRevenue", money(revenue)).put("quota", a.getInt("quota"))
                    .put("ticketsSold", "<b>" + sold + "</b>").put("approvalCount", approval)
                    .put("underway", a.getInt("underway")));
        }
        JSONObject eshopHome = new JSONObject().put("sumAmount", money(sum)).put("orderQuantity", count)
                .put("waitSettlement", money(waitSettlement)).put("goodsMonthSalesVolume", money(monthSum))
                .put("goodsMonthOrderQuantity", monthCount).put("goodsWaitDeal", waitDeal).put("goodsWaitGet", waitGet)
                .put("ongoingActivities", ongoing).put("ticketRevenue", money(ticketRevenue))
                .put("ticketsSold", ticketsSold).put("ticketWaitDeal", ticketWaitDeal);
        return new JSONObject().put("eshopHome", eshopHome).put("activitys", activitys);
    }

    /** The filter groups of one order type, each titled in the request's language. */
    private JSONArray filterGroups(String type, String language) throws JSONException {
        JSONArray groups = state.getJSONObject("filterGroups").optJSONArray(type.trim());
        if (groups == null) {
            throw new Failure(400, "Unknown order type: " + type);
        }
        boolean zh = language != null && language.toLowerCase(Locale.ROOT).startsWith("zh");
        JSONArray out = new JSONArray();
        for (JSONObject g : list(groups)) {
            out.put(new JSONObject().put("code", g.get("code")).put("name", g.get(zh ? "name_zh" : "name_en"))
                    .put("item", g.opt("item")));
        }
        return out;
    }

    /** One page of messages, newest first, after the module/data_type/date/is_today/is_read filters. */
    private JSONArray messages(Map<String, String> f) throws JSONException {
        String today = LocalDate.now().toString();
        String isToday = f.getOrDefault("is_today", ""), isRead = f.getOrDefault("is_read", "");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject m : list(state.getJSONArray("messages"))) {
            String day = m.getString("create_time").substring(0, 10);
            boolean read = m.getJSONObject("user").getBoolean("isRead");
            if (mismatch(f.get("module"), m.optString("module")) || mismatch(f.get("data_type"), m.optString("data_type"))
                    || mismatch(f.get("date"), day)
                    || isToday.equals("1") && !day.equals(today) || isToday.equals("2") && day.equals(today)
                    || isRead.equals("1") && !read || isRead.equals("2") && read) {
                continue;
            }
            hits.add(m);
        }
        hits.sort((a, b) -> {
            int c = b.optString("create_time").compareTo(a.optString("create_time"));
            return c != 0 ? c : Integer.compare(b.optInt("id"), a.optInt("id"));
        });
        int size = Math.max(1, number(f.get("pagesize"), 10));
        int from = (Math.max(1, number(f.get("pageno"), 1)) - 1) * size;
        return new JSONArray(hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size())));
    }

    /** Decodes a base64 image tolerantly, keeps it and names it. */
    private JSONObject upload(String file, String fileName) throws JSONException {
        String b64 = file;
        if (b64.contains("%")) {
            b64 = URLDecoder.decode(b64, StandardCharsets.UTF_8);
        }
        b64 = b64.replace(' ', '+').replaceAll("\\s", "");
        if (b64.startsWith("data:") && b64.contains(",")) {
            b64 = b64.substring(b64.indexOf(',') + 1);
        }
        b64 = b64.replaceAll("=+$", "");
        b64 += "===".substring(0, (4 - b64.length() % 4) % 4);
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw new Failure(400, "The file is not valid base64");
        }
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 && (bytes[2] & 0xff) == 0xff;
        boolean png = bytes.length > 4 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        if (!jpeg && !png) {
            throw new Failure(400, "The file is not a JPEG or PNG image");
        }
        JSONObject uploads = state.getJSONObject("uploads");
        String name = "upload" + (uploads.length() + 1) + (png ? ".png" : ".jpg");
        JSONObject upload = new JSONObject().put("name", name).put("fileName", fileName == null ? name : fileName)
                .put("src", host + "/files/" + name).put("data", Base64.getEncoder().encodeToString(bytes));
        uploads.put(name, upload);
        return new JSONObject().put("name", name).put("src", upload.getString("src"));
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        JSONObject upload;
        synchronized (state) {
            upload = state.optJSONObject("uploads").optJSONObject(name);
        }
        if (upload == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Base64.getDecoder().decode(upload.optString("data")));
    }

    private JSONObject account(String name) throws JSONException {
        for (JSONObject a : list(state.getJSONArray("accounts"))) {
            if (a.getString("account").equals(name)) {
                return a;
            }
        }
        throw new Failure(310, "Your session has expired, please sign in again");
    }

    private void checkMerchant(JSONObject account, String code) throws JSONException {
        if (!account.getString("merchants_code").equals(code.trim())
                || !state.getJSONObject("merchant").getString("merchants_code").equals(code.trim())) {
            throw new Failure(400, "Unknown merchant: " + code);
        }
    }

    private JSONObject message(String id) throws JSONException {
        for (JSONObject m : list(state.getJSONArray("messages"))) {
            if (m.optString("id").equals(id.trim())) {
                return m;
            }
        }
        throw new Failure(400, "Unknown message: " + id);
    }

    private static JSONObject order(JSONArray orders, String number) throws JSONException {
        for (JSONObject o : list(orders)) {
            if (o.getString("order_number").equals(number)) {
                return o;
            }
        }
        return null;
    }

    /** The order number in a scan: GoodsOrderNumber=/orderNumber= of a URL or JSON, else the text. */
    static String orderNumber(String scan) {
        Matcher m = ORDER_IN_TEXT.matcher(scan);
        return m.find() ? m.group(1) : scan.trim();
    }

    private static boolean mismatch(String wanted, String actual) {
        return wanted != null && !wanted.isEmpty() && !wanted.equals(actual);
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static String required(Map<String, String> form, String field) {
        String value = form.get(field);
        if (value == null || value.trim().isEmpty()) {
            throw new Failure(400, "Missing field: " + field);
        }
        return value;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 200).put("data", data);
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Form fields, URL-encoded (UTF-8) as sendHttpRequest posts them. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                form.put(unescape(key), eq < 0 ? "" : unescape(pair.substring(eq + 1)));
            }
        }
        return form;
    }

    private static String unescape(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notEscaped) {
            return text;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An error reply: {"code":code,"msg":message}. */
    private static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
