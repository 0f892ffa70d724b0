package standin;

import com.google.gson.JsonObject;

/**
 * Stand-in for the pay gateway that 004's PaynicornH5Channel calls by URL literal
 * (pay-gateway.example): the pre-order (PaySdkEndpoints' own, with the number under "txnId"),
 * whose webUrl is the cashier page of PaySdkEndpoints, and the order query. Status is 1 (paid)
 * once a test marked the order paid, else 0 (still paying).
 */
final class H5GatewayEndpoints {

    static void register(StandInServer s) {
        s.route("/transaction/payment", ex -> {
            JsonObject out = (JsonObject) PaySdkEndpoints.preOrder(ex, false);
            if (out.has("txnNum")) {
                out.add("txnId", out.remove("txnNum"));
            }
            return out;
        });
        s.route("/transaction/payment/query", ex -> {
            String orderNum = ex.field("orderNum");
            if (orderNum == null) {
                return PaySdkEndpoints.result("1001", "orderNum missing");
            }
            JsonObject order = PaySdkEndpoints.ORDERS.get(orderNum);
            JsonObject out = PaySdkEndpoints.result("0000", "success");
            out.addProperty("status", order == null ? 404 : s.isPaid(orderNum) ? 1 : 0);
            if (order != null && order.has("payMethod")) {
                out.addProperty("payMethod", order.get("payMethod").getAsString());
            }
            return out;
        });
    }
}
