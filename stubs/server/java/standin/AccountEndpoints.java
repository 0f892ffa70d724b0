package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the account / wallet server that 005_account calls (the URL_* constants of
 * ApiConsts under /trade/customer/…). Answers are shaped like 005's response beans (BaseRsp:
 * responseCode / responseMessage, "200" for success, "101041" for a missing or unknown token);
 * payments and payment queries stay unpaid until a test's own call marks them paid.
 *
 * The account store below (ACCOUNTS, TOKENS) is shared by every account route. The phone's SMS
 * inbox (SMS_INBOX) is where the codes the server "sends" land; a test reads it as a user reads
 * the phone. A few users exist from the start (SEED), as on a running server.
 */
public final class AccountEndpoints {

    // ---- shared account store ------------------------------------------------------------

    /** One customer account. Passwords are kept as the md5 hex that the client sends. */
    static final class Account {
        String customerNo;
        String phone;
        int areaCode;
        String nickName;
        String headPicture = "";
        int gender = 2;
        long birthday;
        int level;
        String loginPassword;
        String payPassword;
        String currency = "NGN";
        /** A phone account that a third-party account has been merged into. */
        boolean linked;
        Double latitude;
        Double longitude;
    }

    /** customerNo -> account. */
    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** access token -> customerNo of the signed-in account. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** customerNo -> (currency -> balance) of the account's wallets: the virtual AHA and its own. */
    static final Map<String, Map<String, BigDecimal>> BALANCES = new ConcurrentHashMap<>();
    /** phone -> the last SMS code sent to it. */
    static final Map<String, String> SMS_INBOX = new ConcurrentHashMap<>();
    /** {customerNo, areaCode, nickName, phone, login password} of the users there from the start. */
    static final Object[][] SEED = {
            {"C1001", 234, "Ada Obi", "8031110001", "ada12345"},
            {"C1002", 234, "Bola Ade", "8031110002", "bola12345"},
            {"C1003", 234, "Chidi Eze", "8031110003", "chidi12345"},
            {"C1004", 254, "Dayo Musa", "7221110004", "dayo12345"},
    };
    private static final AtomicInteger NUMBERS = new AtomicInteger(2000);
    private static final Random RANDOM = new Random();

    /** A test's own call: the store as it was at the start (seed users and friends, no SMS). */
    public static synchronized void reset() {
        ACCOUNTS.clear();
        TOKENS.clear();
        SMS_INBOX.clear();
        CAPTCHAS.clear();
        MERGE_READY.clear();
        FRIENDS.clear();
        INVITES.clear();
        SMS_INVITES.clear();
        resetWallet();
        for (Object[] row : SEED) {
            Account a = new Account();
            a.customerNo = (String) row[0];
            a.areaCode = (Integer) row[1];
            a.nickName = (String) row[2];
            a.phone = (String) row[3];
            a.loginPassword = md5((String) row[4]);
            a.payPassword = md5("123456");
            a.level = 3;
            a.currency = a.areaCode == 254 ? "KES" : "NGN";
            ACCOUNTS.put(a.customerNo, a);
        }
        BALANCES.clear();
        for (Account a : ACCOUNTS.values()) {
            Map<String, BigDecimal> wallets = new LinkedHashMap<>();
            wallets.put("AHA", new BigDecimal("250.00"));
            wallets.put(a.currency, new BigDecimal("5000.00"));
            BALANCES.put(a.customerNo, wallets);
        }
        // Dayo's phone account has a third-party sign-in merged into it
        ACCOUNTS.get("C1004").linked = true;
        // Efe signed in with a third-party account only: no phone, no pay password, level 1
        Account efe = new Account();
        efe.customerNo = "C1005";
        efe.nickName = "Efe";
        efe.level = 1;
        ACCOUNTS.put(efe.customerNo, efe);
        // Ada and Bola are friends already
        friendsOf(ACCOUNTS.get("C1001")).put("C1002", "Bola Ade");
        friendsOf(ACCOUNTS.get("C1002")).put("C1001", "Ada Obi");
    }

    /**
     * A test's own call, standing in for a sign-in: a new token for the account with this phone
     * (or customer number), answered as LoginRsp JSON (what the client stores under "sp_account_info").
     */
    public static String signIn(String phoneOrCustomerNo) {
        Account a = ACCOUNTS.containsKey(phoneOrCustomerNo) ? ACCOUNTS.get(phoneOrCustomerNo) : byPhone(phoneOrCustomerNo);
        return a == null ? null : StandInServer.start().gson.toJson(loginRsp(a, newToken(a)));
    }

    /** A test's own call: the last SMS code the server sent to this phone, or null. */
    public static String smsTo(String phone) {
        return SMS_INBOX.get(phone);
    }

    static String newToken(Account a) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, a.customerNo);
        return token;
    }

    /** The account of the request's token ("token" or "accessToken"), or null. */
    static Account byToken(StandInServer.Exchange ex) {
        String token = ex.field("token");
        if (token == null || token.isEmpty()) {
            token = ex.field("accessToken");
        }
        String no = token == null ? null : TOKENS.get(token);
        return no == null ? null : ACCOUNTS.get(no);
    }

    static Account byPhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        for (Account a : ACCOUNTS.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    static JsonObject result(String code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("responseCode", code);
        out.addProperty("responseMessage", message);
        return out;
    }

    static JsonObject notSignedIn() {
        return result("101041", "not logged in");
    }

    /** LoginRsp: the account as accountInfo, with the token it is signed in with. */
    static JsonObject loginRsp(Account a, String token) {
        JsonObject info = new JsonObject();
        info.addProperty("customerNo", a.customerNo);
        info.addProperty("accessToken", token);
        info.addProperty("phone", a.phone);
        info.addProperty("headPicture", a.headPicture);
        info.addProperty("nickName", a.nickName);
        info.addProperty("isVerify", a.level >= 3);
        info.addProperty("level", a.level);
        info.addProperty("needPwd", a.payPassword == null);
        info.addProperty("birthday", a.birthday);
        info.addProperty("gender", a.gender);
        JsonObject out = result("200", "success");
        out.add("accountInfo", info);
        return out;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(StandInServer s) {
        // the signed-in account and its wallets, as the home and profile screens read them
        s.route("/trade/customer/account/info", ex -> {
            Account a = byToken(ex);
            return a == null ? notSignedIn() : loginRsp(a, ex.field("accessToken") != null ? ex.field("accessToken") : ex.field("token"));
        });
        s.route("/trade/customer/wallet/balance", ex -> {
            Account a = byToken(ex);
            if (a == null) {
                return notSignedIn();
            }
            settle(s);
            JsonArray accounts = new JsonArray();
            for (Map.Entry<String, BigDecimal> wallet : BALANCES.computeIfAbsent(a.customerNo, k -> new LinkedHashMap<>()).entrySet()) {
                JsonObject one = new JsonObject();
                one.addProperty("accountNumber", a.customerNo + "-" + wallet.getKey());
                one.addProperty("accountName", a.nickName);
                one.addProperty("accountState", "ACTIVE");
                one.addProperty("currencyCode", wallet.getKey());
                one.addProperty("balance", wallet.getValue().toPlainString());
                one.addProperty("topUpCurrency", "AHA".equals(wallet.getKey()));
                one.addProperty("needPassword", a.payPassword != null);
                accounts.add(one);
            }
            JsonObject out = result("200", "success");
            out.add("accounts", accounts);
            return out;
        });
        registerProfileAndFriends(s);
        registerWallet(s);
    }

    // ---- profile, phone binding, passwords, sign-up ------------------------------------------

    /** captcha requestId -> {x, y} of the piece, until an SMS request uses it. */
    static final Map<String, int[]> CAPTCHAS = new ConcurrentHashMap<>();
    /** token -> the phone whose SMS code it showed when binding answered "already bound". */
    static final Map<String, String> MERGE_READY = new ConcurrentHashMap<>();
    /** customerNo -> (friend's customerNo -> the name this account gave the friend). */
    static final Map<String, Map<String, String>> FRIENDS = new ConcurrentHashMap<>();
    /** Friend requests: {id, from customerNo, to customerNo, remark name, state}; state 3 is open. */
    static final List<Object[]> INVITES = new ArrayList<>();
    /** "areaCode phone" of each SMS invitation sent, oldest first. */
    static final List<String> SMS_INVITES = new ArrayList<>();
    private static final AtomicInteger UPLOADS = new AtomicInteger();

    /** Uses up the phone's SMS code when it matches; false when none was sent or it differs. */
    static boolean takeSms(String phone, String code) {
        String sent = phone == null ? null : SMS_INBOX.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        SMS_INBOX.remove(phone);
        return true;
    }

    static int intField(StandInServer.Exchange ex, String name) {
        String v = ex.field(name);
        return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    static void registerProfileAndFriends(StandInServer s) {
        s.route("/trade/customer/account/updateInfo", ex -> {
            Account a = byToken(ex);
            if (a == null) {
                return notSignedIn();
            }
            String nick = ex.field("nickName");
            if (nick != null && nick.trim().isEmpty()) {
                return result("101070", "nickname must not be empty");
            }
            if (nick != null) {
                a.nickName = nick;
            }
            if (ex.field("gender") != null) {
                a.gender = intField(ex, "gender");
            }
            if (ex.field("birthday") != null) {
                a.birthday = Long.parseLong(ex.field("birthday"));
            }
            if (ex.field("headPicture") != null) {
                a.headPicture = ex.field("headPicture");
            }
            return result("200", "saved");
        });
        s.route("/trade/customer/file/upload", ex -> {
            String type = String.valueOf(ex.headers.get("content-type"));
            if (!type.startsWith("multipart/form-data") || ex.body == null
                    || !ex.body.contains("name=\"file\"; filename=")) {
                return result("101080", "no file");
            }
            JsonObject out = result("200", "success");
            out.addProperty("url", "https://cdn.example/avatar/" + UPLOADS.incrementAndGet() + ".jpg");
            return out;
        });
        s.route("/trade/customer/account/verifyImage", ex -> {
            int width = 300;
            int height = 150;
            int x = 60 + RANDOM.nextInt(180);
            int y = 20 + RANDOM.nextInt(80);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            for (int i = 0; i < 12; i++) {
                g.setColor(new Color(RANDOM.nextInt(0xFFFFFF)));
                g.fillRect(i * 25, 0, 25, height);
            }
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            String requestId = UUID.randomUUID().toString();
            CAPTCHAS.put(requestId, new int[]{x, y});
            JsonObject data = new JsonObject();
            data.addProperty("x", x);
            data.addProperty("y", y);
            data.addProperty("requestId", requestId);
            data.addProperty("originImage", Base64.getEncoder().encodeToString(png.toByteArray()));
            JsonObject out = result("200", "success");
            out.add("data", data);
            return out;
        });
        s.route("/trade/customer/account/smsCode", ex -> {
            String phone = ex.field("phone");
            int[] piece = ex.field("requestId") == null ? null : CAPTCHAS.remove(ex.field("requestId"));
            if (piece == null || piece[0] != intField(ex, "x") || piece[1] != intField(ex, "y")) {
                return result("101050", "captcha not solved");
            }
            if (phone == null || phone.isEmpty()) {
                return result("101051", "phone missing");
            }
            int type = intField(ex, "type");
            if (type == 3 && byPhone(phone) != null) {
                return result("101052", "phone already registered");
            }
            if (type == 4 && byPhone(phone) == null) {
                return result("101053", "no account with this phone");
            }
            SMS_INBOX.put(phone, String.format(Locale.US, "%06d", RANDOM.nextInt(1000000)));
            return result("200", "sent");
        });
        s.route("/trade/customer/account/phoneExist", ex -> {
            Account me = byToken(ex);
            if (me == null) {
                return notSignedIn();
            }
            Account owner = byPhone(ex.field("phone"));
            if (owner != null && (owner == me || owner.linked)) {
                return result("101055", "phone number already used");
            }
            JsonObject out = result("200", "success");
            out.addProperty("data", owner != null);
            return out;
        });
        s.route("/trade/customer/account/bindPhone", ex -> {
            Account me = byToken(ex);
            if (me == null) {
                return notSignedIn();
            }
            String phone = ex.field("phone");
            if (!takeSms(phone, ex.field("smsCode"))) {
                return result("101054", "wrong SMS code");
            }
            Account owner = byPhone(phone);
            if (owner != null && owner != me) {
                MERGE_READY.put(ex.field("accessToken"), phone);
                return result("101056", "phone already bound to an account");
            }
            me.phone = phone;
            me.areaCode = intField(ex, "areaCode");
            me.level = 3;
            JsonObject out = result("200", "success");
            out.addProperty("data", true);
            return out;
        });
        s.route("/trade/customer/account/merge", ex -> {
            Account me = byToken(ex);
            if (me == null) {
                return notSignedIn();
            }
            String phone = ex.field("phone");
            Account owner = byPhone(phone);
            boolean verified = phone != null && phone.equals(MERGE_READY.get(ex.field("token")))
                    || takeSms(phone, ex.field("smsCode"));
            if (owner == null || owner == me || !verified) {
                return result("101054", "wrong SMS code");
            }
            MERGE_READY.remove(ex.field("token"));
            owner.linked = true;
            ACCOUNTS.remove(me.customerNo);
            TOKENS.values().removeIf(me.customerNo::equals);
            return loginRsp(owner, newToken(owner));
        });
        s.route("/trade/customer/account/password", ex -> {
            int type = intField(ex, "type");
            String password = ex.field("password");
            if (password == null || password.isEmpty()) {
                return result("101057", "password missing");
            }
            if (type == 4) {
                Account a = byPhone(ex.field("phone"));
                if (a == null || !takeSms(a.phone, ex.field("smsCode"))) {
                    return result("101054", "wrong SMS code");
                }
                a.loginPassword = password;
                return result("200", "success");
            }
            Account a = byToken(ex);
            if (a == null) {
                return notSignedIn();
            }
            if (type == 5) {
                // right after binding a phone: only while no pay password is set
                if (a.payPassword != null) {
                    return result("101058", "pay password already set");
                }
            } else if (!takeSms(a.phone, ex.field("smsCode"))) {
                return result("101054", "wrong SMS code");
            }
            if (type == 0) {
                a.loginPassword = password;
            } else {
                a.payPassword = password;
            }
            return result("200", "success");
        });
        s.route("/trade/customer/account/register", ex -> {
            String phone = ex.field("phone");
            if (byPhone(phone) != null) {
                return result("101052", "phone already registered");
            }
            String first = ex.field("firstLoginPwd");
            if (first == null || !first.equals(ex.field("secondLoginPwd"))) {
                return result("101059", "passwords differ");
            }
            if (!takeSms(phone, ex.field("smsCode"))) {
                return result("101054", "wrong SMS code");
            }
            Account a = new Account();
            a.customerNo = "C" + NUMBERS.incrementAndGet();
            a.phone = phone;
            a.areaCode = intField(ex, "areaCode");
            a.nickName = phone;
            a.loginPassword = first;
            a.level = 3;
            if (ex.field("localCurrencyCode") != null) {
                a.currency = ex.field("localCurrencyCode");
            }
            ACCOUNTS.put(a.customerNo, a);
            return loginRsp(a, newToken(a));
        });

        // friends
        s.route("/trade/customer/friend/list", ex -> {
            Account me = byToken(ex);
            if (me == null) {
                return notSignedIn();
            }
            List<String> ids = new ArrayList<>(friendsOf(me).keySet());
            int size = Math.max(1, intField(ex, "size"));
            int from = (Math.max(1, intField(ex, "page")) - 1) * size;
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(ids.size(), from + size); i++) {
                list.add(person(me, ACCOUNTS.get(ids.get(i))));
            }
            return friendsRsp(list);
        });
        s.route("/trade/customer/friend/queryByName", ex -> {
            Account me = byToken(ex);
            if (me == null) {
                return notSignedIn();
            }
            String name = String.valueOf(ex.field("name")).trim().toLowerCase(Locale.ROOT);
            JsonArray friends = new JsonArray();
            JsonArray others = new JsonArray();
            for (Account a : ACCOUNTS.values()) {
                String shown = friendsOf(me).getOrDefault(a.customerNo, a.nickName);
                if (a != me && !name.isEmpty() && shown.toLowerCase(Locale.ROOT).contains(name)) {
                    (friendsOf(me).containsKey(a.customerNo) ? friends : others).add(person(me, a));
                }
            }
            JsonArray data = new JsonArray();
            data.add(group(true, friends));
            data.add(group(false, others));
            JsonObject out = result("200", "success");
            out.add("data", data);
            return out;
        });
        s.route("/trade/customer/friend/queryByPhone", ex -> {
            Account me = byToken(ex);
            if (me == null) {
                return notSignedIn();
            }
            Account a = byPhone(ex.field("phone"));
            JsonArray list = new JsonArray();
            if (a != null && a != me && a.areaCode == intField(ex, "areaCode")) {
                list.add(person(me, a));
            }
            return friendsRsp(list);
        });
        s.route("/trade/customer/friend/invite", ex -> {
            Account me = byToken(ex);
            if (me == null) {
                return notSignedIn();
            }
            Account to = ACCOUNTS.get(String.valueOf(ex.field("inviteCustomerNo")));
            if (to == null || to == me) {
                return result("101061", "no such user");
            }
            if (friendsOf(me).containsKey(to.customerNo)) {
                return result("101062", "already friends");
            }
            synchronized (INVITES) {
                INVITES.add(new Object[]{INVITES.size() + 1, me.customerNo, to.customerNo, ex.field("remarkName"), 3});
            }
            return result("200", "request sent");
        });
        s.route("/trade/customer/friend/inviteList", ex -> {
            Account me = byToken(ex);
            if (me == null) {
                return notSignedIn();
            }
            JsonArray list = new JsonArray();
            synchronized (INVITES) {
                for (Object[] invite : INVITES) {
                    if (me.customerNo.equals(invite[2])) {
                        Account from = ACCOUNTS.get((String) invite[1]);
                        JsonObject row = new JsonObject();
                        row.addProperty("id", (Integer) invite[0]);
                        row.addProperty("headPicture", from == null ? "" : from.headPicture);
                        row.addProperty("remarkName", from == null ? "" : from.nickName);
                        row.addProperty("state", (Integer) invite[4]);
                        list.add(row);
                    }
                }
            }
            JsonObject out = result("200", "success");
            out.add("list", list);
            return out;
        });
        s.route("/trade/customer/friend/passInvite", ex -> {
            Account me = byToken(ex);
            if (me == null) {
                return notSignedIn();
            }
            int id = intField(ex, "id");
            int state = intField(ex, "state");
            synchronized (INVITES) {
                for (Object[] invite : INVITES) {
                    if ((Integer) invite[0] == id && me.customerNo.equals(invite[2]) && (Integer) invite[4] == 3) {
                        invite[4] = state == 1 ? 1 : 0;
                        Account from = ACCOUNTS.get((String) invite[1]);
                        if (state == 1 && from != null) {
                            friendsOf(from).put(me.customerNo, invite[3] == null ? me.nickName : (String) invite[3]);
                            friendsOf(me).put(from.customerNo, from.nickName);
                        }
                        return result("200", "success");
                    }
                }
            }
            return result("101063", "no open request with this id");
        });
        s.route("/trade/customer/friend/smsInvite", ex -> {
            Account me = byToken(ex);
            if (me == null) {
                return notSignedIn();
            }
            JsonArray list = ex.json().has("list") ? ex.json().getAsJsonArray("list") : new JsonArray();
            List<String> sent = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                JsonObject one = list.get(i).getAsJsonObject();
                String phone = one.has("phone") && !one.get("phone").isJsonNull() ? one.get("phone").getAsString() : "";
                if (phone.isEmpty()) {
                    return result("101064", "phone missing");
                }
                sent.add(one.get("areaCode").getAsInt() + " " + phone);
            }
            if (sent.isEmpty()) {
                return result("101064", "phone missing");
            }
            synchronized (SMS_INVITES) {
                SMS_INVITES.addAll(sent);
            }
            return result("200", "invitation sent");
        });
        s.route("/trade/customer/friend/location", ex -> {
            Account me = byToken(ex);
            if (me == null) {
                return notSignedIn();
            }
            me.latitude = Double.parseDouble(ex.field("latitude"));
            me.longitude = Double.parseDouble(ex.field("longitude"));
            return result("200", "success");
        });
        s.route("/trade/customer/friend/nearby", ex -> {
            Account me = byToken(ex);
            if (me == null) {
                return notSignedIn();
            }
            double lat = Double.parseDouble(ex.field("latitude"));
            double lng = Double.parseDouble(ex.field("longitude"));
            Map<Double, Account> near = new java.util.TreeMap<>();
            for (Account a : ACCOUNTS.values()) {
                if (a != me && a.latitude != null) {
                    double km = distanceKm(lat, lng, a.latitude, a.longitude);
                    if (km <= 10) {
                        near.put(km + near.size() * 1e-9, a);
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Double, Account> e : near.entrySet()) {
                JsonObject row = person(me, e.getValue());
                row.addProperty("distance", String.format(Locale.US, "%.1fkm", e.getKey()));
                list.add(row);
            }
            return friendsRsp(list);
        });
    }

    static Map<String, String> friendsOf(Account a) {
        return FRIENDS.computeIfAbsent(a.customerNo, k -> new LinkedHashMap<>());
    }

    /** FriendsRspDto of another account as this account sees it. */
    static JsonObject person(Account me, Account a) {
        JsonObject row = new JsonObject();
        boolean friend = friendsOf(me).containsKey(a.customerNo);
        row.addProperty("phone", a.phone);
        row.addProperty("nickName", a.nickName);
        row.addProperty("remarkName", friend ? friendsOf(me).get(a.customerNo) : a.nickName);
        row.addProperty("headPicture", a.headPicture);
        row.addProperty("customerNo", a.customerNo);
        row.addProperty("isFriend", friend);
        return row;
    }

    static JsonObject group(boolean friends, JsonArray list) {
        JsonObject g = new JsonObject();
        g.addProperty("isFriend", friends);
        g.add("list", list);
        return g;
    }

    static JsonObject friendsRsp(JsonArray list) {
        JsonObject out = result("200", "success");
        out.add("list", list);
        return out;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    // ---- sign-in, auth codes and the wallet: orders, payments, transfers, transactions --------

    /** Auth codes that URL_OAUTH issued -> customerNo of the account that authorised them. */
    static final Map<String, String> AUTH_CODES = new ConcurrentHashMap<>();
    /** "tpType:authCode" of a third-party sign-in -> the account it made (level 1, no phone). */
    static final Map<String, String> THIRD_PARTY = new ConcurrentHashMap<>();
    /** Merchant orders by txnId, as the merchant's server placed them (placeOrder). */
    static final Map<String, JsonObject> MERCHANT_ORDERS = new ConcurrentHashMap<>();
    /** Payments raised, by the orderId (top-up) or txnId (order) the client sent. */
    static final Map<String, JsonObject> PAYMENTS = new ConcurrentHashMap<>();
    /** customerNo -> its transactions (TxnRsp.TxnQueryDto), oldest first. */
    static final Map<String, List<JsonObject>> TXNS = new ConcurrentHashMap<>();
    /** The top-up amounts of the virtual currency (1 AHA = 1 US dollar), and its bounds. */
    static final String[] TOP_UPS = {"10", "20", "50", "100", "200"};
    static final String TOP_UP_MIN = "1";
    static final String TOP_UP_MAX = "1000";
    private static final AtomicInteger TXN_IDS = new AtomicInteger(800000);

    /** Part of reset(): Ada's history, 25 transactions this month and 2 five weeks ago. */
    static void resetWallet() {
        AUTH_CODES.clear();
        THIRD_PARTY.clear();
        MERCHANT_ORDERS.clear();
        PAYMENTS.clear();
        TXNS.clear();
        String[] types = {"PAYMENT", "TRANSFER", "PAYOUT", "REFUND-WALLET"};
        long now = System.currentTimeMillis();
        for (int i = 0; i < 27; i++) {
            long time = i < 2 ? now - 35L * 24 * 3600 * 1000 : now;
            txn("C1001", types[i % 4], new BigDecimal(5 + i), "AHA", i % 4 == 2 ? "IN" : "OUT",
                    i % 4 == 1 ? "Bola Ade" : null, "Game " + i, time, 1);
        }
    }

    /**
     * A test's own call, standing in for the merchant's server: an order of this amount, to be
     * paid in the wallet; answers its txnId (what authCodeLogin, a deep link or loadConfig carry).
     */
    public static String placeOrder(String amount, String currency, String countryCode) {
        String txnId = String.valueOf(TXN_IDS.incrementAndGet());
        JsonObject order = new JsonObject();
        order.addProperty("txnId", txnId);
        order.addProperty("orderId", "M" + txnId);
        order.addProperty("amount", amount);
        order.addProperty("currency", currency);
        order.addProperty("countryCode", countryCode);
        order.addProperty("cpName", "Example Games");
        order.addProperty("orderDescription", "100 gems");
        order.addProperty("cpFrontPage", "https://shop.example/orders/" + txnId);
        MERCHANT_ORDERS.put(txnId, order);
        return txnId;
    }

    static JsonObject txn(String customerNo, String type, BigDecimal amount, String currency, String direction,
                    String party, String app, long time, int status) {
        JsonObject t = new JsonObject();
        t.addProperty("txnId", String.valueOf(TXN_IDS.incrementAndGet()));
        t.addProperty("accountNo", customerNo + "-" + currency);
        t.addProperty("txnType", type);
        t.addProperty("amount", amount);
        t.addProperty("currency", currency);
        t.addProperty("status", status);
        t.addProperty("statusDesc", status == 1 ? "Success" : status == 0 ? "Processing" : "Failed");
        t.addProperty("fundingDirection", direction);
        t.addProperty("nickName", party);
        t.addProperty("appName", app);
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        t.addProperty("orderTime", utc.format(new java.util.Date(time)));
        t.addProperty("time", time);
        TXNS.computeIfAbsent(customerNo, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(t);
        return t;
    }

    /** The account's saved card in its own country (CheckPaymentRsp.ListDTO), or null. */
    static JsonObject boundCard(Account a, String countryCode) {
        Object[] country = PaySdkEndpoints.COUNTRIES.get(countryCode);
        if (a.phone == null || country == null || !country[0].equals(a.currency)) {
            return null;
        }
        JsonObject card = new JsonObject();
        card.addProperty("authType", "AUTH_TO_PAY");
        card.addProperty("infoSubjectId", Integer.parseInt(a.customerNo.substring(1)));
        card.addProperty("walletName", "Card");
        card.addProperty("cardNo", "539983******" + a.phone.substring(a.phone.length() - 4));
        return card;
    }

    /** Why a payment with this password and saved method can't go, or null when it can. */
    static JsonObject refusePayment(Account a, StandInServer.Exchange ex, String countryCode) {
        if (a.payPassword != null && !a.payPassword.equals(ex.field("password"))
                && (ex.field("authType") != null || ex.field("password") != null)) {
            return result("101071", "wrong payment password");
        }
        JsonObject card = boundCard(a, countryCode);
        if (ex.field("authType") != null && (card == null
                || card.get("infoSubjectId").getAsInt() != intField(ex, "infoSubjectId"))) {
            return result("101073", "no such payment method");
        }
        return null;
    }

    /** PaymentRsp of a raised payment: the cashier page when a new method is bound, else none. */
    static JsonObject raised(StandInServer.Exchange ex, String key, JsonObject payment, boolean bind) {
        PAYMENTS.put(key, payment);
        JsonObject out = result("200", "success");
        out.addProperty("status", "PENDING");
        out.addProperty("orderId", ex.field("orderId"));
        out.addProperty("txnId", key);
        if (bind) {
            out.addProperty("webUrl", "https://" + ex.host + "/trade/customer/wallet/cashier?id=" + key);
        }
        return out;
    }

    /** PaymentQuestRsp: 1 paid (then booked once, see settle), -1 paying, -2 unknown. */
    static JsonObject paymentState(StandInServer s, String key) {
        JsonObject payment = key == null ? null : PAYMENTS.get(key);
        JsonObject out = result("200", "success");
        out.addProperty("txnId", key);
        if (payment == null) {
            out.addProperty("result", -2);
            return out;
        }
        settle(s);
        out.addProperty("result", s.isPaid(key) ? 1 : -1);
        return out;
    }

    /**
     * Books each payment a test marked paid since, once: a top-up reaches the wallet, an order
     * paid from the balance leaves it, and the order's bill row is done.
     */
    static synchronized void settle(StandInServer s) {
        for (Map.Entry<String, JsonObject> e : PAYMENTS.entrySet()) {
            JsonObject payment = e.getValue();
            if (!s.isPaid(e.getKey()) || payment.has("settled")) {
                continue;
            }
            payment.addProperty("settled", true);
            Map<String, BigDecimal> wallets = BALANCES.get(payment.get("customerNo").getAsString());
            if (payment.has("walletAmount")) {
                wallets.merge(payment.get("walletCurrency").getAsString(),
                        new BigDecimal(payment.get("walletAmount").getAsString()), BigDecimal::add);
            }
            if (payment.has("debit")) {
                wallets.merge(payment.get("debitCurrency").getAsString(),
                        new BigDecimal(payment.get("debit").getAsString()).negate(), BigDecimal::add);
            }
            if (payment.has("txn")) {
                payment.getAsJsonObject("txn").addProperty("status", 1);
                payment.getAsJsonObject("txn").addProperty("statusDesc", "Success");
            }
        }
    }

    static void registerWallet(StandInServer s) {
        s.route("/trade/customer/account/login", ex -> {
            Account a;
            if (intField(ex, "bizType") == 1) {
                String code = ex.field("authCode");
                if (code == null || code.isEmpty()) {
                    return result("101043", "invalid auth code");
                }
                String no = AUTH_CODES.remove(code);
                if (no == null) {
                    no = THIRD_PARTY.computeIfAbsent(ex.field("tpType") + ":" + code, k -> {
                        Account tp = new Account();
                        tp.customerNo = "C" + NUMBERS.incrementAndGet();
                        tp.nickName = "User " + tp.customerNo;
                        tp.level = 1;
                        ACCOUNTS.put(tp.customerNo, tp);
                        Map<String, BigDecimal> wallets = new LinkedHashMap<>();
                        wallets.put("AHA", BigDecimal.ZERO);
                        BALANCES.put(tp.customerNo, wallets);
                        return tp.customerNo;
                    });
                }
                a = ACCOUNTS.get(no);
            } else {
                if (ex.field("phone") == null || ex.field("phone").isEmpty()) {
                    return result("101051", "phone number missing");
                }
                a = byPhone(ex.field("phone"));
                if (a == null || a.areaCode != intField(ex, "areaCode")
                        || !String.valueOf(a.loginPassword).equals(ex.field("loginPassword"))) {
                    return result("101040", "wrong phone number or password");
                }
            }
            return a == null ? result("101043", "invalid auth code") : loginRsp(a, newToken(a));
        });
        s.route("/trade/customer/account/dau", ex ->
                ex.field("packageName") == null ? result("101046", "packageName missing") : result("200", "success"));
        s.route("/trade/customer/account/oauth", ex -> {
            Account a = byToken(ex);
            if (a == null) {
                return notSignedIn();
            }
            if (ex.field("apkSign") == null) {
                return result("101047", "apkSign missing");
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            AUTH_CODES.put(code, a.customerNo);
            JsonObject out = result("200", "success");
            out.addProperty("data", code);
            return out;
        });
        s.route("/trade/customer/wallet/loadConfig", ex -> {
            if (byToken(ex) == null) {
                return notSignedIn();
            }
            JsonObject order = MERCHANT_ORDERS.get(String.valueOf(ex.field("txnId")));
            if (order == null) {
                return result("101044", "no such order");
            }
            JsonObject out = result("200", "success");
            out.addProperty("status", s.isPaid(order.get("txnId").getAsString()) ? "SUCCESS" : "PENDING");
            out.add("loadConfigData", order);
            return out;
        });
        s.route("/trade/customer/wallet/currencyConvert", ex -> {
            Object[] country = PaySdkEndpoints.COUNTRIES.get(String.valueOf(ex.field("countryCode")));
            String amount = ex.field("walletAmount");
            if (country == null || amount == null || !"AHA".equals(ex.field("walletCurrency"))) {
                return result("101048", "cannot convert");
            }
            JsonObject out = result("200", "success");
            out.addProperty("currency", (String) country[0]);
            out.addProperty("amount", new BigDecimal(amount).multiply(BigDecimal.valueOf((Double) country[2]))
                    .setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            return out;
        });
        s.route("/trade/customer/wallet/payMethodList", ex -> {
            Account a = byToken(ex);
            if (a == null) {
                return notSignedIn();
            }
            JsonArray list = new JsonArray();
            JsonObject card = boundCard(a, String.valueOf(ex.field("countryCode")));
            if (card != null) {
                list.add(card);
            }
            JsonObject out = result("200", "success");
            out.add("list", list);
            return out;
        });
        // a top-up of the wallet, paid in local money
        s.route("/trade/customer/wallet/payment/raise", ex -> {
            Account a = byToken(ex);
            if (a == null) {
                return notSignedIn();
            }
            String orderId = ex.field("orderId");
            String amount = ex.field("walletAmount");
            if (orderId == null || amount == null || new BigDecimal(amount).signum() <= 0) {
                return result("101049", "orderId or amount missing");
            }
            JsonObject refused = refusePayment(a, ex, String.valueOf(ex.field("countryCode")));
            if (refused != null) {
                return refused;
            }
            JsonObject payment = ex.json();
            payment.addProperty("customerNo", a.customerNo);
            payment.remove("password");
            payment.remove("accessToken");
            return raised(ex, orderId, payment, ex.field("authType") == null);
        });
        s.route("/trade/customer/wallet/payment/query", ex -> paymentState(s, ex.field("orderId")));
        // a merchant order paid from the wallet balance, a saved method or a new one
        s.route("/trade/customer/wallet/personalPayment/raise", ex -> {
            Account a = byToken(ex);
            if (a == null) {
                return notSignedIn();
            }
            JsonObject order = MERCHANT_ORDERS.get(String.valueOf(ex.field("txnId")));
            if (order == null) {
                return result("101044", "no such order");
            }
            if (!order.get("amount").getAsString().equals(ex.field("amount"))
                    || !order.get("currency").getAsString().equals(ex.field("currency"))) {
                return result("101049", "amount differs from the order");
            }
            JsonObject refused = refusePayment(a, ex, order.get("countryCode").getAsString());
            if (refused != null) {
                return refused;
            }
            boolean fromBalance = ex.field("authType") == null && ex.field("password") != null;
            if (fromBalance) {
                BigDecimal balance = BALANCES.get(a.customerNo).get(ex.field("currency"));
                if (balance == null || balance.compareTo(new BigDecimal(ex.field("amount"))) < 0) {
                    return result("101072", "insufficient balance");
                }
            }
            JsonObject payment = new JsonObject();
            payment.addProperty("customerNo", a.customerNo);
            if (fromBalance) {
                payment.addProperty("debit", ex.field("amount"));
                payment.addProperty("debitCurrency", ex.field("currency"));
            }
            payment.add("txn", txn(a.customerNo, "PAYMENT", new BigDecimal(ex.field("amount")), ex.field("currency"), "OUT", null,
                    order.get("cpName").getAsString(), System.currentTimeMillis(), 0));
            return raised(ex, order.get("txnId").getAsString(), payment, ex.field("authType") == null && !fromBalance);
        });
        s.route("/trade/customer/wallet/personalPayment/query", ex -> paymentState(s, ex.field("txnId")));
        s.route("/trade/customer/wallet/cashier", ex -> {
            String id = ex.query.get("id");
            JsonObject payment = id == null ? null : PAYMENTS.get(id);
            if (payment == null) {
                ex.status = 404;
                return "<html><body>No such payment</body></html>";
            }
            return "<html><body><h1>Pay " + id + "</h1><p>" + (s.isPaid(id) ? "paid" : "unpaid")
                    + "</p></body></html>";
        });
        s.route("/trade/customer/wallet/txnList", ex -> {
            Account a = byToken(ex);
            if (a == null) {
                return notSignedIn();
            }
            settle(s);
            JsonObject in = ex.json();
            List<String> types = new ArrayList<>();
            if (in.has("txnType") && in.get("txnType").isJsonArray()) {
                in.getAsJsonArray("txnType").forEach(t -> types.add(t.getAsString()));
            }
            long from = in.has("createTime") ? in.get("createTime").getAsLong() : 0;
            long to = in.has("endTime") && in.get("endTime").getAsLong() > 0 ? in.get("endTime").getAsLong() : Long.MAX_VALUE;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : TXNS.getOrDefault(a.customerNo, new ArrayList<>())) {
                long day = t.get("time").getAsLong() / 86400000L;
                if ((types.isEmpty() || types.contains(t.get("txnType").getAsString()))
                        && day >= from / 86400000L && day <= to / 86400000L) {
                    found.add(0, t);
                }
            }
            int size = Math.max(1, intField(ex, "size"));
            int start = (Math.max(1, intField(ex, "page")) - 1) * size;
            JsonArray data = new JsonArray();
            for (int i = start; i < Math.min(found.size(), start + size); i++) {
                JsonObject row = found.get(i).deepCopy();
                row.remove("time");
                row.addProperty("count", found.size());
                data.add(row);
            }
            JsonObject out = result("200", "success");
            out.add("data", data);
            return out;
        });
        s.route("/trade/customer/wallet/rechargeList", ex -> {
            String currency = ex.field("walletCurrency");
            if (!"AHA".equals(currency)) {
                return result("101045", "no top-up for this wallet currency");
            }
            JsonArray list = new JsonArray();
            for (String value : TOP_UPS) {
                JsonObject one = new JsonObject();
                one.addProperty("walletCurrency", currency);
                one.addProperty("walletCurrencyValue", value);
                list.add(one);
            }
            JsonObject out = result("200", "success");
            out.addProperty("minAmount", TOP_UP_MIN);
            out.addProperty("maxAmount", TOP_UP_MAX);
            out.add("amountList", list);
            return out;
        });
        s.route("/trade/customer/wallet/transfer", ex -> {
            Account from = byToken(ex);
            if (from == null) {
                return notSignedIn();
            }
            Account to = ACCOUNTS.get(String.valueOf(ex.field("userIdTo")));
            if (to == null || to == from) {
                return result("101061", "no such user");
            }
            if (from.payPassword != null && !from.payPassword.equals(ex.field("password"))) {
                return result("101071", "wrong payment password");
            }
            String currency = ex.field("walletCurrency");
            BigDecimal amount = new BigDecimal(ex.field("walletAmount"));
            BigDecimal balance = BALANCES.get(from.customerNo).get(currency);
            JsonObject out = result("200", "success");
            out.addProperty("walletId", from.customerNo + "-" + currency);
            if (amount.signum() <= 0 || balance == null || balance.compareTo(amount) < 0) {
                out.addProperty("status", "FAILED");
                out.addProperty("result", "0");
                return out;
            }
            // like every payment, a transfer goes through only once a test marked its order paid
            if (!s.isPaid(ex.field("orderId"))) {
                out.addProperty("status", "PENDING");
                out.addProperty("result", "0");
                return out;
            }
            BALANCES.get(from.customerNo).put(currency, balance.subtract(amount));
            BALANCES.computeIfAbsent(to.customerNo, k -> new LinkedHashMap<>()).merge(currency, amount, BigDecimal::add);
            long now = System.currentTimeMillis();
            txn(from.customerNo, "TRANSFER", amount, currency, "OUT", to.nickName, null, now, 1);
            txn(to.customerNo, "TRANSFER", amount, currency, "IN", from.nickName, null, now, 1);
            out.addProperty("status", "SUCCESS");
            out.addProperty("result", "1");
            return out;
        });
    }

    static {
        reset();
    }
}
