package standin;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the pay gateway that 004's PaynicornH5Channel calls by URL literal
 * (pay-gateway.example): the pre-order, whose webUrl is the cashier page of PaySdkEndpoints, and
 * the order query. Status is 1 (paid) once a test marked the order paid, else 0 (still paying).
 */
final class H5GatewayEndpoints {
    private static final AtomicLong TXN_IDS = new AtomicLong(700000000L);

    static void register(StandInServer s) {
        s.route("/transaction/payment", ex -> {
            JsonObject in = ex.json();
            String orderNum = ex.field("orderNum");
            String amount = ex.field("amount");
            if (orderNum == null || amount == null || Double.parseDouble(amount) <= 0
                    || ex.field("currency") == null) {
                return result("1001", "orderNum, amount or currency missing");
            }
            String txnId = String.valueOf(TXN_IDS.incrementAndGet());
            in.addProperty("txnNum", txnId);
            in.addProperty("sub", false);
            in.addProperty("created", System.currentTimeMillis());
            PaySdkEndpoints.ORDERS.put(orderNum, in);
            JsonObject out = result("0000", "success");
            out.addProperty("txnId", txnId);
            out.addProperty("webUrl", "https://" + ex.host + "/trade/checkout/cashier?txnNum=" + txnId);
            return out;
        });
        s.route("/transaction/payment/query", ex -> {
            String orderNum = ex.field("orderNum");
            if (orderNum == null) {
                return result("1001", "orderNum missing");
            }
            JsonObject order = PaySdkEndpoints.ORDERS.get(orderNum);
            if (order == null) {
                return result("0000", "success", 404);
            }
            JsonObject out = result("0000", "success", s.isPaid(orderNum) ? 1 : 0);
            if (order.has("payMethod")) {
                out.addProperty("payMethod", order.get("payMethod").getAsString());
            }
            return out;
        });
    }

    private static JsonObject result(String code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        return out;
    }

    private static JsonObject result(String code, String message, int status) {
        JsonObject out = result(code, message);
        out.addProperty("status", status);
        return out;
    }
}
