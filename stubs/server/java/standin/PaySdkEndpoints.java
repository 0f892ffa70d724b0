package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the pay SDK's servers (ApiConsts, used by 002, 003, 006 and 007): sign-in
 * (LOGIN/LOGOUT), the game and common config, rates, the country table, the pay methods of a
 * country, cancel reasons, order upload, pre-orders with their cashier page, order and
 * subscription queries, and the DNS-over-HTTPS resolver that GoogleDns asks. Codes are strings:
 * "0000" is success ("200" for sign-in and reasons), other codes are numeric. Every order stays
 * unpaid (pending) until a test's own call marks it paid.
 */
public final class PaySdkEndpoints {

    /** The pay app that the common config names (apkPackage); none unless a test sets one. */
    public static volatile String apkPackage;

    /**
     * country -> {currency, mcc, US dollar rate}. Today's rates: the SDK's bundled rateinfo has
     * NGN at 1500, so a test can tell the two apart.
     */
    static final Map<String, Object[]> COUNTRIES = new LinkedHashMap<>();
    /** country -> its pay methods, shaped like PaynicornSpInfo. */
    static final Map<String, JsonArray> METHODS = new LinkedHashMap<>();
    /** country -> {name, code, {cycle, amount}...} of the carrier subscription its SIMs can take. */
    static final Map<String, Object[]> SUBSCRIPTIONS = new LinkedHashMap<>();

    static {
        COUNTRIES.put("NG", new Object[]{"NGN", 621, 1550.0});
        COUNTRIES.put("KE", new Object[]{"KES", 639, 129.0});
        COUNTRIES.put("GH", new Object[]{"GHS", 620, 15.5});
        COUNTRIES.put("EG", new Object[]{"EGP", 602, 49.0});
        METHODS.put("NG", methods(new Object[][]{
                {"Card", "CARD", "ONLINE", 100, 1000000},
                {"Bank Transfer", "BANKTRANSFER", "ONLINE", 100, 5000000},
                {"USSD", "USSD", "ONLINE", 100, 100000}}));
        METHODS.put("KE", methods(new Object[][]{
                {"M-Pesa", "MPESA", "ONLINE", 10, 150000},
                {"Card", "CARD", "ONLINE", 50, 500000}}));
        METHODS.put("GH", methods(new Object[][]{
                {"MTN Mobile Money", "MTN", "ONLINE", 1, 10000},
                {"Vodafone Cash", "VODAFONE", "ONLINE", 1, 10000},
                // large sums only: no method takes 10001 to 49999
                {"Bank Transfer", "BANKTRANSFER", "ONLINE", 50000, 500000}}));
        SUBSCRIPTIONS.put("NG", new Object[]{"MTN Subscription", "NG_MTN_SUB",
                new Object[][]{{"WEEK", 100}, {"MONTH", 200}}});
    }

    private static final AtomicLong TXN_NUMBERS = new AtomicLong(600000000L);
    /** SDK order number -> the pre-order request, with the txnNum and time it was given. */
    static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    /** token -> expiry (epoch ms) of the sign-ins not logged out. */
    static final Map<String, Long> SESSIONS = new ConcurrentHashMap<>();
    /** Orders uploaded to URL_UPLOAD_ORDER_INFO, oldest first. */
    static final JsonArray UPLOADED = new JsonArray();

    static void register(StandInServer s) {
        // Google's public DNS-over-HTTPS JSON API answers with records of the type that its type
        // parameter asks for, lists every record it finds with each record's own TTL, and adds
        // Question and flag fields. This stub ignores the type parameter and labels its one answer
        // as type 1 (A) even when the local resolver gives an IPv6 address. It always sets a TTL
        // of 300 and returns Status 3 for any failed lookup, including one that is not a missing
        // name.
        s.route("/resolve", ex -> {
            JsonObject out = new JsonObject();
            String name = ex.query.get("name");
            try {
                JsonObject answer = new JsonObject();
                answer.addProperty("name", name + ".");
                answer.addProperty("type", 1);
                answer.addProperty("TTL", 300);
                answer.addProperty("data", InetAddress.getByName(name).getHostAddress());
                JsonArray answers = new JsonArray();
                answers.add(answer);
                out.addProperty("Status", 0);
                out.add("Answer", answers);
            } catch (Exception e) {
                out.addProperty("Status", 3);
            }
            return out;
        });

        s.route("/trade/customer/account/tpValid", ex -> {
            JsonObject in = ex.json();
            JsonObject body = in.has("validBody") ? in.getAsJsonObject("validBody") : new JsonObject();
            if (!body.has("code") || body.get("code").getAsString().isEmpty()) {
                return result("401", "invalid auth code");
            }
            String token = UUID.randomUUID().toString();
            long expire = System.currentTimeMillis() + 2 * 3600 * 1000L;
            SESSIONS.put(token, expire);
            JsonObject out = result("200", "success");
            out.addProperty("token", token);
            out.addProperty("tokenExpire", expire);
            return out;
        });
        s.route("/trade/customer/account/logout", ex ->
                SESSIONS.remove(String.valueOf(ex.field("token"))) != null ? result("200", "success")
                        // the account module (005) signs out its own tokens here too, in its keys
                        : AccountEndpoints.TOKENS.remove(String.valueOf(ex.field("token"))) != null
                        ? AccountEndpoints.result("200", "success") : result("401", "not signed in"));

        s.route("/trade/aries-webserver/game/config", ex -> {
            if (ex.field("apiKey") == null) {
                return result("1001", "apiKey missing");
            }
            JsonObject data = new JsonObject();
            data.addProperty("payMode", 0);
            data.addProperty("adjustMode", -1);
            data.addProperty("matchDown", false);
            JsonObject out = result("0000", "success");
            out.add("data", data);
            return out;
        });
        s.route("/trade/aries-webserver/common/config", ex -> {
            if (ex.field("apiKey") == null) {
                return result("1001", "apiKey missing");
            }
            JsonObject data = new JsonObject();
            data.addProperty("useWebview", true);
            data.addProperty("apkPackage", apkPackage);
            // airtime top-up (PayActivity's quick pay) is offered in Nigeria
            JsonObject topup = new JsonObject();
            topup.addProperty("NG", "https://" + ex.host + "/trade/topup?country=NG");
            data.add("topupSupportCountrysMap", topup);
            // the wallet home's banner (005 MainActivity): its picture and the page a tap opens
            JsonObject banner = new JsonObject();
            banner.addProperty("picUrl", "https://cdn.example/banner/topup.png");
            banner.addProperty("skipUrl", "https://" + ex.host + "/trade/topup?country=NG");
            JsonArray banners = new JsonArray();
            banners.add(banner);
            data.add("bannerList", banners);
            JsonObject out = result("0000", "success");
            out.add("data", data);
            return out;
        });

        s.route("/trade/aries-webserver/config/rate/usd", ex -> {
            JsonObject quotes = new JsonObject();
            quotes.addProperty("USD", 1.0);
            COUNTRIES.values().forEach(c -> quotes.addProperty((String) c[0], (Double) c[2]));
            JsonObject out = result("0000", "success");
            out.add("quotes", quotes);
            return out;
        });
        s.route("/trade/aries-webserver/config/mcc-cfg", ex -> {
            JsonArray codes = new JsonArray();
            JsonArray currencies = new JsonArray();
            JsonArray mccs = new JsonArray();
            COUNTRIES.forEach((code, c) -> {
                codes.add(code);
                currencies.add((String) c[0]);
                mccs.add((Integer) c[1]);
            });
            JsonObject config = new JsonObject();
            config.add("countrycode", codes);
            config.add("currencyvalue", currencies);
            config.add("mcckey", mccs);
            JsonObject out = result("0000", "success");
            out.addProperty("config", config.toString());
            return out;
        });

        s.route("/trade/aries/v3/transaction/method", ex -> {
            String country = ex.field("countryCode");
            JsonArray methods = METHODS.get(country);
            Object[] c = COUNTRIES.get(country);
            if (ex.field("apiKey") == null || methods == null || !c[0].equals(ex.field("currency"))) {
                return result("2001", "no pay method for this country and currency");
            }
            JsonObject out = result("0000", "success");
            out.add("methodInfo", methods);
            if (SUBSCRIPTIONS.containsKey(country) && ex.json().has("mccmncs")) {
                JsonArray withSub = methods.deepCopy();
                withSub.add(subscription(SUBSCRIPTIONS.get(country), (Integer) c[1], ex.json().getAsJsonArray("mccmncs")));
                out.add("methodInfo", withSub);
            }
            return out;
        });

        s.route("/trade/config/cancelReason", ex -> {
            JsonArray reasons = new JsonArray();
            String[] texts = {"Price is too high", "Changed my mind", "No payment method I use",
                    "Other"};
            for (int i = 0; i < texts.length; i++) {
                JsonObject reason = new JsonObject();
                reason.addProperty("reasonTxt", texts[i]);
                reason.addProperty("reasonNo", i + 1);
                reason.addProperty("hintLanTxt", i == texts.length - 1 ? "Tell us why" : "");
                reason.addProperty("needInput", i == texts.length - 1);
                reason.addProperty("notNull", i == texts.length - 1);
                reasons.add(reason);
            }
            JsonObject out = result("200", "success");
            out.add("data", reasons);
            return out;
        });

        s.route("/trade/aries-webserver/order/sendUp", ex -> {
            JsonElement body = com.google.gson.JsonParser.parseString(ex.body);
            if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) {
                return result("1001", "orders missing");
            }
            synchronized (UPLOADED) {
                UPLOADED.addAll(body.getAsJsonArray());
            }
            return result("0000", "success");
        });

        s.route("/trade/aries/transaction/payment/online", ex -> preOrder(ex, false));
        s.route("/trade/aries/v2/transaction/subscribe", ex -> preOrder(ex, true));
        s.route("/trade/checkout/cashier", ex -> {
            JsonObject order = findByTxn(ex.query.get("txnNum"));
            if (order == null) {
                ex.status = 404;
                return "<html><body>No such order</body></html>";
            }
            String back = order.has("cpFrontPage") ? order.get("cpFrontPage").getAsString() : "";
            return "<html><body><h1>Pay " + order.get("amount").getAsString() + " "
                    + order.get("currency").getAsString() + "</h1>"
                    + "<p>Order " + order.get("txnNum").getAsString() + ": unpaid</p>"
                    + "<a href=\"" + back + "?status=1\">I have paid</a> "
                    + "<a href=\"" + back + "?status=0\">Cancel</a></body></html>";
        });
        s.route("/trade/topup", ex -> "<html><body><h1>Airtime top-up (" + ex.query.get("country") + ")</h1>"
                + "<a href=\"tquickpay://topup?status=1\">Done</a> "
                + "<a href=\"tquickpay://topup?status=0\">Cancel</a></body></html>");
        s.route("/trade/aries/transaction/payment/query", ex -> orderQuery(s, ex, false));
        s.route("/trade/aries/v2/transaction/subscribe/query", ex -> orderQuery(s, ex, true));
        s.route("/trade/aries/transaction/subscribe/query", ex -> {
            String phone = ex.field("pNum");
            if (phone == null) {
                return result("1001", "pNum missing");
            }
            boolean subscribed = ORDERS.values().stream().anyMatch(o -> o.get("sub").getAsBoolean()
                    && o.has("phone") && phone.equals(o.get("phone").getAsString())
                    && s.isPaid(o.get("orderNum").getAsString()));
            JsonObject out = result("0000", "success");
            out.addProperty("subStatus", subscribed ? "sub" : "unsub");
            return out;
        });
    }

    /** A pre-order (sub: a subscription): a txnNum and the cashier page to pay it on. */
    private static Object preOrder(StandInServer.Exchange ex, boolean sub) {
        JsonObject in = ex.json();
        String orderNum = ex.field("orderNum");
        String amount = ex.field("amount");
        if (orderNum == null || amount == null || Double.parseDouble(amount) <= 0
                || ex.field("currency") == null) {
            return result("1001", "orderNum, amount or currency missing");
        }
        String txnNum = String.valueOf(TXN_NUMBERS.incrementAndGet());
        in.addProperty("txnNum", txnNum);
        in.addProperty("sub", sub);
        in.addProperty("created", System.currentTimeMillis());
        ORDERS.put(orderNum, in);
        JsonObject out = result("0000", "success");
        out.addProperty("txnNum", txnNum);
        // USSD is paid by dialling a code on the phone: no cashier page
        out.addProperty("webUrl", "USSD".equals(ex.field("payMethod")) ? ""
                : "https://" + ex.host + "/trade/checkout/cashier?txnNum=" + txnNum);
        return out;
    }

    /**
     * Status 1 when the test marked the order paid, else -1 (still paying); an order never
     * pre-ordered here is 203404, the SDK's OrderEntity.ORDER_CODE_NOEXIT.
     */
    private static Object orderQuery(StandInServer s, StandInServer.Exchange ex, boolean sub) {
        String orderNum = ex.field("orderNum");
        if (orderNum == null) {
            return result("1001", "orderNum missing");
        }
        JsonObject order = ORDERS.get(orderNum);
        if (order == null) {
            return result("203404", "order does not exist");
        }
        boolean paid = s.isPaid(orderNum);
        JsonObject out = result("0000", "success");
        out.addProperty("status", paid ? 1 : -1);
        if (sub) {
            long created = order.get("created").getAsLong();
            out.addProperty("txnNum", order.get("txnNum").getAsString());
            out.addProperty("subscriptionTime", paid ? created : 0);
            out.addProperty("unSubscriptionTime", 0);
            out.addProperty("deductionCount", paid ? 1 : 0);
            out.addProperty("lastDeductionTime", paid ? created : 0);
        } else {
            out.addProperty("txnType", "PAYMENT");
            out.addProperty("payMethod", order.has("payMethod")
                    ? order.get("payMethod").getAsString() : "");
        }
        return out;
    }

    /**
     * A subscription method (supportBizType bit 0x20) with its amounts for each of the request's
     * SIMs (mcc + mnc) of the country's network.
     */
    private static JsonObject subscription(Object[] sub, int mcc, JsonArray mccmncs) {
        JsonObject method = methods(new Object[][]{{sub[0], sub[1], "VAS", 100, 200}}).get(0).getAsJsonObject();
        method.addProperty("supportBizType", 0x21);
        JsonObject amounts = new JsonObject();
        for (JsonElement sim : mccmncs) {
            if (sim.getAsString().startsWith(String.valueOf(mcc))) {
                JsonArray list = new JsonArray();
                for (Object[] row : (Object[][]) sub[2]) {
                    JsonObject one = new JsonObject();
                    one.addProperty("cycle", (String) row[0]);
                    one.addProperty("amount", (Integer) row[1]);
                    list.add(one);
                }
                amounts.add(sim.getAsString(), list);
            }
        }
        method.add("mccmncSubscribeAmount", amounts);
        return method;
    }

    private static JsonObject findByTxn(String txnNum) {
        for (JsonObject order : ORDERS.values()) {
            if (order.get("txnNum").getAsString().equals(txnNum)) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject result(String code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        return out;
    }

    private static JsonArray methods(Object[][] rows) {
        JsonArray list = new JsonArray();
        for (Object[] row : rows) {
            JsonObject method = new JsonObject();
            method.addProperty("name", (String) row[0]);
            method.addProperty("icon", "");
            method.addProperty("code", (String) row[1]);
            method.addProperty("methodType", (String) row[2]);
            method.addProperty("minAmount", (Integer) row[3]);
            method.addProperty("maxAmount", (Integer) row[4]);
            method.addProperty("supportBizType", 1);
            list.add(method);
        }
        return list;
    }
}
