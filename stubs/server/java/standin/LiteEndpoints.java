package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the PaynicornLite backend (001_com) on api.payment.example: price conversion
 * (getLocalPrice), pre-order (payLocalPrice), order status (getOrderStatus) and the cashier page
 * that a pre-order's cashierUrl points at. Prices are converted with a fixed dollar rate per
 * country; orders stay unpaid (pending) until a test marks them paid.
 */
final class LiteEndpoints {
    /** country (ISO alpha-3) -> {currency, local units per US dollar}; other countries pay in USD. */
    private static final Map<String, Object[]> RATES = new HashMap<>();

    static {
        RATES.put("USA", new Object[]{"USD", "1"});
        RATES.put("NGA", new Object[]{"NGN", "1500"});
        RATES.put("KEN", new Object[]{"KES", "129"});
        RATES.put("GHA", new Object[]{"GHS", "15"});
        RATES.put("EGY", new Object[]{"EGP", "49"});
    }

    private static final AtomicLong ORDER_NUMBERS = new AtomicLong(80000000L);
    /** order number -> the pre-order request */
    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();

    static void register(StandInServer s) {
        s.route("/getLocalPrice", ex -> {
            JsonObject in = ex.json();
            String country = ex.field("countryCode");
            Object[] rate = RATES.getOrDefault(country, RATES.get("USA"));
            JsonArray prices = new JsonArray();
            for (JsonElement dollar : in.getAsJsonArray("dollarPrice")) {
                JsonObject price = new JsonObject();
                price.addProperty("dollarPrice", dollar.getAsString());
                price.addProperty("localPrice", new BigDecimal(dollar.getAsString())
                        .multiply(new BigDecimal((String) rate[1])).setScale(2, RoundingMode.HALF_UP).toPlainString());
                prices.add(price);
            }
            JsonObject out = new JsonObject();
            out.addProperty("countryCode", country);
            out.addProperty("currencyCode", (String) rate[0]);
            out.add("localPrices", prices);
            return out;
        });
        s.route("/payLocalPrice", ex -> {
            JsonObject in = ex.json();
            JsonObject out = new JsonObject();
            String currency = ex.field("currencyCode");
            boolean known = RATES.values().stream().anyMatch(r -> r[0].equals(currency));
            if (!known || ex.field("price") == null || new BigDecimal(ex.field("price")).signum() <= 0) {
                out.addProperty("status", 0);
                out.addProperty("orderNumber", "");
                out.addProperty("cashierUrl", "");
                out.addProperty("orderStatus", "unsupported currency or price");
                return out;
            }
            String orderNumber = String.valueOf(ORDER_NUMBERS.incrementAndGet());
            ORDERS.put(orderNumber, in);
            out.addProperty("status", 1);
            out.addProperty("orderNumber", orderNumber);
            out.addProperty("cashierUrl", "https://" + ex.host + "/cashier?order=" + orderNumber);
            out.addProperty("orderStatus", "PENDING");
            return out;
        });
        s.route("/getOrderStatus", ex -> {
            String orderNumber = ex.field("orderNumber");
            JsonObject out = new JsonObject();
            out.addProperty("orderNumber", orderNumber);
            if (!ORDERS.containsKey(orderNumber)) {
                out.addProperty("status", 0);
                out.addProperty("orderStatus", "order not found");
            } else if (s.isPaid(orderNumber)) {
                out.addProperty("status", 1);
                out.addProperty("orderStatus", "SUCCESS");
            } else {
                out.addProperty("status", -1);
                out.addProperty("orderStatus", "PENDING");
            }
            return out;
        });
        s.route("/cashier", ex -> {
            String orderNumber = ex.query.get("order");
            JsonObject order = orderNumber == null ? null : ORDERS.get(orderNumber);
            if (order == null) {
                ex.status = 404;
                return "<html><body><p>No such order.</p></body></html>";
            }
            return "<html><head><title>Cashier</title></head><body>"
                    + "<h1>Order " + orderNumber + "</h1>"
                    + "<p>Amount: " + order.get("price").getAsString() + " " + order.get("currencyCode").getAsString() + "</p>"
                    + "<p>Status: " + (s.isPaid(orderNumber) ? "paid" : "unpaid") + "</p>"
                    + "</body></html>";
        });
    }
}
