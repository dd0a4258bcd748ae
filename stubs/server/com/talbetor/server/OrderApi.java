// Part of the shop server stand-in (the shop's own backend can't be had here): see ShopServer.
package com.talbetor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Stand-in paths of the shop server for orders and payment (order/*, product/addReview).
 * An order lives in its member's "orders" with a status (unpaid, paid, shipped, received, closed)
 * and the time it reached each; the app's order type (1 待付款, 2 待收货, 3 待评价, 4 已完成,
 * 5 已取消) is worked out from them. No billing service can be had here: payment parameters are
 * handed out, but nothing ever marks an order paid. The data file seeds orders in every status
 * under the top-level "orders" key ({memberId, ...order}); they move into their members at start.
 */
class OrderApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SN_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final long PAY_SECONDS = 24 * 3600;
    private static final int PAGE_SIZE = 10;
    private static final String WX_APP_ID = "wx_talbetor_standin";
    private static final String ALIPAY_APP_ID = "2016000000000000";

    static void register(ShopServer shop) {
        seed(shop);
        shop.route("order/addOrder", r -> withMember(shop, r, m -> preview(shop, m, r)));
        shop.route("order/createProductOrder", r -> withMember(shop, r, m -> create(shop, m, r, false)));
        shop.route("order/createCartOrder", r -> withMember(shop, r, m -> create(shop, m, r, true)));
        shop.route("order/payment", r -> withOrder(shop, r, (m, o) -> payment(shop, o, r)));
        shop.route("order/payOrder", r -> withOrder(shop, r, (m, o) -> payOrder(o, r)));
        shop.route("order/listOrder", r -> withMember(shop, r, m -> listOrder(m, r)));
        shop.route("order/viewOrder", r -> withOrder(shop, r, (m, o) -> ShopServer.ok(view(o))));
        shop.route("order/cancel", r -> withOrder(shop, r, (m, o) -> cancel(shop, m, o)));
        shop.route("order/confirmRec", r -> withOrder(shop, r, (m, o) -> confirmReceipt(o)));
        shop.route("order/delOrder", r -> withOrder(shop, r, (m, o) -> delete(m, o)));
        shop.route("order/getExpressInfo", r -> withOrder(shop, r, (m, o) -> expressInfo(o)));
        shop.route("product/addReview", r -> withOrder(shop, r, (m, o) -> addReview(shop, m, o, r)));
    }

    /** Moves the seeded orders into their members' own "orders". */
    private static void seed(ShopServer shop) {
        JsonElement seeded = shop.data().remove("orders");
        if (seeded == null || !seeded.isJsonArray()) {
            return;
        }
        for (JsonElement element : seeded.getAsJsonArray()) {
            JsonObject order = element.getAsJsonObject();
            JsonObject member = byId(shop.data().getAsJsonArray("members"), order.remove("memberId").getAsInt());
            if (member != null) {
                ShopServer.list(member, "orders").add(order);
            }
        }
    }

    private static Object withMember(ShopServer shop, ShopServer.Request r, Function<JsonObject, Object> action) {
        JsonObject member = shop.member(r.param("token"));
        if (member == null) {
            return ShopServer.fail("请先登录");
        }
        try {
            return action.apply(member);
        } catch (IllegalArgumentException e) {
            return ShopServer.fail(e.getMessage());
        }
    }

    private interface OrderAction {
        Object apply(JsonObject member, JsonObject order);
    }

    private static Object withOrder(ShopServer shop, ShopServer.Request r, OrderAction action) {
        return withMember(shop, r, member -> {
            JsonObject order = findOrder(member, r.param("sn"));
            if (order == null) {
                return ShopServer.fail("订单不存在");
            }
            return action.apply(member, order);
        });
    }

    private static JsonObject findOrder(JsonObject member, String sn) {
        for (JsonElement element : ShopServer.list(member, "orders")) {
            if (element.getAsJsonObject().get("sn").getAsString().equals(sn)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- confirming an order

    /** One line of an order being confirmed: a product, how many, and the cart item it came from. */
    private static class Line {
        JsonObject product;
        int quantity;
        JsonObject cartItem;
    }

    private static List<Line> lines(ShopServer shop, JsonObject member, ShopServer.Request r, boolean fromCart) {
        List<Line> lines = new ArrayList<>();
        if (fromCart) {
            String ids = r.param("cartItemIds");
            if (ids == null || ids.trim().isEmpty()) {
                throw new IllegalArgumentException("请选择要结算的商品");
            }
            for (String id : ids.split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                JsonObject item = byId(ShopServer.list(member, "cart"), Integer.parseInt(id.trim()));
                if (item == null) {
                    throw new IllegalArgumentException("购物车中没有该商品");
                }
                Line line = new Line();
                line.cartItem = item;
                line.product = shop.product(item.get("product").getAsInt());
                line.quantity = item.has("quantity") ? item.get("quantity").getAsInt() : 1;
                lines.add(line);
            }
        } else {
            Line line = new Line();
            line.product = shop.product(r.intParam("productId", 0));
            line.quantity = r.intParam("quantity", 0);
            lines.add(line);
        }
        for (Line line : lines) {
            if (line.product == null) {
                throw new IllegalArgumentException("商品不存在");
            }
            if (line.quantity < 1) {
                throw new IllegalArgumentException("购买数量不正确");
            }
            if (line.quantity > line.product.get("stock").getAsInt()) {
                throw new IllegalArgumentException(line.product.get("name").getAsString() + " 库存不足");
            }
        }
        return lines;
    }

    private static JsonArray items(ShopServer shop, List<Line> lines) {
        JsonArray items = new JsonArray();
        for (Line line : lines) {
            JsonObject item = new JsonObject();
            item.addProperty("id", shop.newId());
            item.addProperty("product", line.product.get("id").getAsInt());
            item.addProperty("sn", line.product.get("sn").getAsString());
            item.addProperty("name", line.product.get("name").getAsString());
            item.addProperty("fullName", line.product.get("name").getAsString());
            item.addProperty("thumbnail", line.product.get("image").getAsString());
            item.add("price", money(new BigDecimal(line.product.get("price").getAsString())));
            item.addProperty("quantity", line.quantity);
            item.addProperty("isReviewed", false);
            items.add(item);
        }
        return items;
    }

    private static BigDecimal subtotal(List<Line> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Line line : lines) {
            sum = sum.add(new BigDecimal(line.product.get("price").getAsString()).multiply(BigDecimal.valueOf(line.quantity)));
        }
        return sum;
    }

    /** order/addOrder: what the order would be, with the member's coupons and the methods to pick. */
    private static Object preview(ShopServer shop, JsonObject member, ShopServer.Request r) {
        List<Line> lines = lines(shop, member, r, r.intParam("type", 1) == 2);
        BigDecimal subtotal = subtotal(lines);
        JsonArray enable = new JsonArray();
        JsonArray disable = new JsonArray();
        BigDecimal discount = BigDecimal.ZERO;
        int couponId = r.intParam("couponCodeId", -1);
        for (JsonElement element : ShopServer.list(member, "coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            JsonObject entry = new JsonObject();
            entry.add("id", coupon.get("id"));
            entry.add("couponObj", couponObj(coupon));
            BigDecimal off = discount(shop, coupon, lines);
            if (off == null) {
                disable.add(entry);
            } else {
                enable.add(entry);
                if (coupon.get("id").getAsInt() == couponId) {
                    discount = off;
                }
            }
        }
        // The order screen starts on the first shipping method, so its freight goes with the preview.
        JsonObject shipping = methods(shop, "shippingMethods").get(0).getAsJsonObject();
        JsonObject order = new JsonObject();
        order.add("items", items(shop, lines));
        order.add("freight", money(shipping.get("freight")));
        order.add("couponDiscount", money(discount));
        order.add("totalAmount", money(subtotal.subtract(discount)));
        JsonObject data = new JsonObject();
        data.add("order", order);
        data.add("paymentMethodList", methods(shop, "paymentMethods"));
        data.add("shippingMethodList", methods(shop, "shippingMethods"));
        data.add("enableCouponList", enable);
        data.add("disableCouponList", disable);
        return ShopServer.ok(data);
    }

    private static JsonArray methods(ShopServer shop, String key) {
        return shop.data().has(key) ? shop.data().getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject couponObj(JsonObject coupon) {
        return coupon.has("couponObj") ? coupon.getAsJsonObject("couponObj") : coupon;
    }

    /**
     * What the coupon takes off the order, or null when it can't be used on it. A coupon whose
     * param is "productCategory=N" counts only the items in category N or its sub-categories.
     */
    private static BigDecimal discount(ShopServer shop, JsonObject coupon, List<Line> lines) {
        JsonObject obj = couponObj(coupon);
        String param = text(obj, "param");
        List<Line> counted = new ArrayList<>();
        for (Line line : lines) {
            if (param == null || !param.startsWith("productCategory=")
                    || inCategory(shop, line.product.get("categoryId").getAsInt(), Integer.parseInt(param.substring(16).trim()))) {
                counted.add(line);
            }
        }
        BigDecimal subtotal = subtotal(counted);
        if (subtotal.signum() <= 0) {
            return null;
        }
        if (flag(coupon, "isUsed") || flag(coupon, "used") || (obj.has("isEnabled") && !obj.get("isEnabled").getAsBoolean())) {
            return null;
        }
        String today = LocalDate.now().toString();
        String begin = text(obj, "beginDate");
        String end = text(obj, "endDate");
        if (begin != null && begin.length() >= 10 && begin.substring(0, 10).compareTo(today) > 0) {
            return null;
        }
        if (end != null && end.length() >= 10 && end.substring(0, 10).compareTo(today) < 0) {
            return null;
        }
        String minimum = text(obj, "minimumPrice");
        if (minimum != null && new BigDecimal(minimum).compareTo(subtotal) > 0) {
            return null;
        }
        String expression = text(obj, "priceExpression");
        if (expression == null || expression.length() < 7) {
            return null;
        }
        BigDecimal value = new BigDecimal(expression.substring(6).trim());
        BigDecimal price;
        if (expression.charAt(5) == '-') {
            price = subtotal.subtract(value);
        } else if (expression.charAt(5) == '*') {
            price = subtotal.multiply(value);
        } else {
            return null;
        }
        BigDecimal off = subtotal.subtract(price.max(BigDecimal.ZERO)).setScale(2, RoundingMode.HALF_UP);
        return off.signum() > 0 ? off : null;
    }

    private static boolean inCategory(ShopServer shop, int categoryId, int wanted) {
        for (int id = categoryId; id != 0; ) {
            if (id == wanted) {
                return true;
            }
            JsonObject category = byId(shop.data().getAsJsonArray("categories"), id);
            id = category == null || !category.has("parentId") ? 0 : category.get("parentId").getAsInt();
        }
        return false;
    }

    /** order/createProductOrder and order/createCartOrder: places the order, unpaid. */
    private static Object create(ShopServer shop, JsonObject member, ShopServer.Request r, boolean fromCart) {
        JsonObject receiver = byId(ShopServer.list(member, "receivers"), r.intParam("receiverId", 0));
        if (receiver == null) {
            throw new IllegalArgumentException("请选择收货地址");
        }
        JsonObject payment = byId(methods(shop, "paymentMethods"), r.intParam("paymentMethodId", 0));
        if (payment == null) {
            throw new IllegalArgumentException("请选择支付方式");
        }
        JsonObject shipping = byId(methods(shop, "shippingMethods"), r.intParam("shippingMethodId", 0));
        if (shipping == null) {
            throw new IllegalArgumentException("请选择配送方式");
        }
        List<Line> lines = lines(shop, member, r, fromCart);
        BigDecimal subtotal = subtotal(lines);
        BigDecimal discount = BigDecimal.ZERO;
        JsonObject coupon = null;
        int couponId = r.intParam("couponCodeId", -1);
        if (couponId != -1) {
            coupon = byId(ShopServer.list(member, "coupons"), couponId);
            BigDecimal off = coupon == null ? null : discount(shop, coupon, lines);
            if (off == null) {
                throw new IllegalArgumentException("该优惠券不可用");
            }
            discount = off;
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject order = new JsonObject();
        order.addProperty("id", shop.newId());
        order.addProperty("sn", now.format(SN_TIME) + shop.newId());
        order.addProperty("status", "unpaid");
        order.addProperty("createDate", now.format(TIME));
        order.add("items", items(shop, lines));
        order.add("freight", money(shipping.get("freight")));
        order.add("couponDiscount", money(discount));
        order.add("totalAmount", money(subtotal.subtract(discount)));
        if (coupon != null) {
            order.addProperty("couponId", couponId);
            coupon.addProperty("isUsed", true);
        }
        order.addProperty("consignee", text(receiver, "consignee"));
        order.addProperty("phone", text(receiver, "phone"));
        order.addProperty("areaName", text(receiver, "areaName"));
        order.addProperty("address", text(receiver, "address"));
        order.add("paymentMethod", payment.get("id"));
        order.add("paymentMethodName", payment.get("name"));
        order.add("shippingMethod", shipping.get("id"));
        order.add("shippingMethodName", shipping.get("name"));
        order.addProperty("memo", r.param("memo"));
        boolean invoice = "true".equals(r.param("isInvoice"));
        order.addProperty("isInvoice", invoice);
        if (invoice) {
            order.addProperty("invoiceTitle", r.param("invoiceTitle"));
            order.addProperty("identifyNumber", r.param("identifyNumber"));
        }
        for (Line line : lines) {
            line.product.addProperty("stock", line.product.get("stock").getAsInt() - line.quantity);
            if (line.cartItem != null) {
                ShopServer.list(member, "cart").remove(line.cartItem);
            }
        }
        ShopServer.list(member, "orders").add(order);
        return ShopServer.ok(order.get("sn").getAsString());
    }

    // ---------------------------------------------------------------- paying

    /** order/payment: the amount to pay, and the pay way asked for (when one is). */
    private static Object payment(ShopServer shop, JsonObject order, ShopServer.Request r) {
        if (!"unpaid".equals(status(order))) {
            return ShopServer.fail("该订单无需支付");
        }
        JsonObject data = new JsonObject();
        data.add("sn", order.get("sn"));
        data.add("totalAmount", order.get("totalAmount"));
        data.add("paymentMethodName", order.get("paymentMethodName"));
        data.add("expire", new JsonPrimitive(LocalDateTime.parse(order.get("createDate").getAsString(), TIME)
                .plusSeconds(PAY_SECONDS).format(TIME)));
        String way = payWay(r.intParam("paymentMethodId", 0));
        if (way != null) {
            for (JsonElement element : methods(shop, "dicts")) {
                JsonObject dict = element.getAsJsonObject();
                if ("pay_way".equals(text(dict, "type")) && way.equals(text(dict, "value"))) {
                    data.add("payWay", dict.get("label"));
                }
            }
            data.addProperty("os", r.param("os"));
        }
        return ShopServer.ok(data);
    }

    /** The app asks with 1 for WeChat Pay and 2 for Alipay. */
    private static String payWay(int paymentMethodId) {
        return paymentMethodId == 1 ? "wxpay" : paymentMethodId == 2 ? "alipay" : null;
    }

    /** order/payOrder: what the pay app needs to take the payment (Alipay's order string or WeChat's request). */
    private static Object payOrder(JsonObject order, ShopServer.Request r) {
        if (!"unpaid".equals(status(order))) {
            return ShopServer.fail("该订单无需支付");
        }
        String way = payWay(r.intParam("paymentMethodId", 0));
        if (way == null) {
            return ShopServer.fail("不支持的支付方式");
        }
        String sn = order.get("sn").getAsString();
        String amount = money(order.get("totalAmount")).getAsString();
        String timestamp = LocalDateTime.now().format(TIME);
        JsonObject data = new JsonObject();
        if (way.equals("alipay")) {
            JsonObject content = new JsonObject();
            content.addProperty("out_trade_no", sn);
            content.addProperty("total_amount", amount);
            content.addProperty("subject", "示例商城订单" + sn);
            content.addProperty("product_code", "QUICK_MSECURITY_PAY");
            // The order string names sign_type=RSA2 but carries no sign parameter. The Alipay app
            // SDK accepts an order string only when it ends with an RSA2 signature made with the
            // merchant's private key, so this one cannot start a payment there.
            data.addProperty("param", "app_id=" + ALIPAY_APP_ID + "&biz_content=" + encode(content.toString())
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + encode(timestamp)
                    + "&version=1.0");
        } else {
            data.addProperty("appid", WX_APP_ID);
            data.addProperty("partnerid", "1900000000");
            // The prepayid and sign here are built locally: the prepayid comes from the order's
            // sn, and the sign is an upper-case hex Java string hash. WeChat Pay expects a
            // prepayid issued by its own unified-order call and a signature made over the sorted
            // fields with the merchant key, so the WeChat app will not take this request.
            data.addProperty("prepayid", "wx" + sn);
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("noncestr", Integer.toHexString(sn.hashCode()) + Long.toHexString(System.nanoTime()));
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("sign", Integer.toHexString((sn + amount + timestamp).hashCode()).toUpperCase());
        }
        return ShopServer.ok(data);
    }

    // ---------------------------------------------------------------- my orders

    private static String status(JsonObject order) {
        return order.get("status").getAsString();
    }

    private static boolean allReviewed(JsonObject order) {
        for (JsonElement item : order.getAsJsonArray("items")) {
            if (!flag(item.getAsJsonObject(), "isReviewed")) {
                return false;
            }
        }
        return true;
    }

    private static int type(JsonObject order) {
        switch (status(order)) {
            case "unpaid":
                return 1;
            case "paid":
            case "shipped":
                return 2;
            case "received":
                return allReviewed(order) ? 4 : 3;
            default:
                return 5;
        }
    }

    private static String typeName(JsonObject order) {
        switch (status(order)) {
            case "unpaid":
                return "待付款";
            case "paid":
                return "待发货";
            case "shipped":
                return "待收货";
            case "received":
                return allReviewed(order) ? "已完成" : "待评价";
            default:
                return "已取消";
        }
    }

    /** order/listOrder: the member's orders of one type (0 all), newest first, ten a page. */
    private static Object listOrder(JsonObject member, ShopServer.Request r) {
        int type = r.intParam("type", 0);
        int page = Math.max(1, r.intParam("pageNum", 1));
        JsonArray orders = ShopServer.list(member, "orders");
        List<JsonObject> matching = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i).getAsJsonObject();
            if (type == 0 || type(order) == type) {
                matching.add(order);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matching.size(), page * PAGE_SIZE); i++) {
            JsonObject order = matching.get(i);
            JsonObject row = new JsonObject();
            row.add("sn", order.get("sn"));
            row.addProperty("type", type(order));
            row.addProperty("typeName", typeName(order));
            row.add("createDate", order.get("createDate"));
            row.add("totalAmount", order.get("totalAmount"));
            row.add("items", order.get("items"));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageNum", page);
        data.addProperty("total", matching.size());
        data.add("list", list);
        return ShopServer.ok(data);
    }

    /** order/viewOrder: the order with its type, the seconds left to pay and the times of its stages. */
    private static JsonObject view(JsonObject order) {
        JsonObject shown = order.deepCopy();
        shown.addProperty("type", type(order));
        shown.addProperty("typeName", typeName(order));
        long left = 0;
        if ("unpaid".equals(status(order))) {
            long passed = Duration.between(LocalDateTime.parse(order.get("createDate").getAsString(), TIME), LocalDateTime.now()).getSeconds();
            left = Math.max(0, PAY_SECONDS - passed);
        }
        JsonObject log = new JsonObject();
        log.add("createTime", order.get("createDate"));
        log.add("confirmTime", order.get("payDate"));
        log.add("shippingTime", order.get("shippingDate"));
        log.add("recTime", order.get("receiveDate"));
        log.add("cancelTime", order.get("cancelDate"));
        JsonObject data = new JsonObject();
        data.add("order", shown);
        data.addProperty("leftTime", left);
        data.add("logMap", log);
        return data;
    }

    /** order/cancel: an order not yet shipped closes; its stock and coupon come back. */
    private static Object cancel(ShopServer shop, JsonObject member, JsonObject order) {
        String status = status(order);
        if (status.equals("shipped")) {
            return ShopServer.fail("订单已发货，无法取消");
        }
        if (!status.equals("unpaid") && !status.equals("paid")) {
            return ShopServer.fail("该订单不能取消");
        }
        order.addProperty("status", "closed");
        order.addProperty("cancelDate", LocalDateTime.now().format(TIME));
        for (JsonElement element : order.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject product = shop.product(item.get("product").getAsInt());
            if (product != null) {
                product.addProperty("stock", product.get("stock").getAsInt() + item.get("quantity").getAsInt());
            }
        }
        if (order.has("couponId")) {
            JsonObject coupon = byId(ShopServer.list(member, "coupons"), order.get("couponId").getAsInt());
            if (coupon != null) {
                coupon.addProperty("isUsed", false);
            }
        }
        return ShopServer.ok(order.get("sn").getAsString());
    }

    /** order/confirmRec: a shipped order is received. */
    private static Object confirmReceipt(JsonObject order) {
        if (!status(order).equals("shipped")) {
            return ShopServer.fail(status(order).equals("paid") ? "订单尚未发货" : "该订单不能确认收货");
        }
        order.addProperty("status", "received");
        order.addProperty("receiveDate", LocalDateTime.now().format(TIME));
        return ShopServer.ok(order.get("sn").getAsString());
    }

    /** order/delOrder: a received or closed order leaves the member's list. */
    private static Object delete(JsonObject member, JsonObject order) {
        if (!status(order).equals("received") && !status(order).equals("closed")) {
            return ShopServer.fail("该订单不能删除");
        }
        ShopServer.list(member, "orders").remove(order);
        return ShopServer.ok(order.get("sn").getAsString());
    }

    /** order/getExpressInfo: no courier can be asked here, so the traces are the order's own stages, newest first. */
    private static Object expressInfo(JsonObject order) {
        Map<String, String> traces = new TreeMap<>((a, b) -> b.compareTo(a));
        trace(traces, order, "createDate", "订单已提交，等待付款");
        trace(traces, order, "payDate", "订单已付款，商家正在备货");
        trace(traces, order, "shippingDate", "商品已出库，由" + text(order, "shippingMethodName") + "配送中");
        trace(traces, order, "receiveDate", "商品已签收");
        trace(traces, order, "cancelDate", "订单已取消");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> entry : traces.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("time", entry.getKey());
            row.addProperty("status", entry.getValue());
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("sn", order.get("sn"));
        data.addProperty("company", text(order, "shippingMethodName"));
        data.add("list", list);
        return ShopServer.ok(data);
    }

    private static void trace(Map<String, String> traces, JsonObject order, String key, String status) {
        String time = text(order, key);
        if (time != null) {
            traces.put(time, status);
        }
    }

    // ---------------------------------------------------------------- reviews

    /** product/addReview: a review of one item of a received order, with its photos; it joins "reviews". */
    private static Object addReview(ShopServer shop, JsonObject member, JsonObject order, ShopServer.Request r) {
        if (!status(order).equals("received")) {
            return ShopServer.fail("订单收货后才能评价");
        }
        int productId = r.intParam("productId", 0);
        JsonObject item = null;
        for (JsonElement element : order.getAsJsonArray("items")) {
            if (element.getAsJsonObject().get("product").getAsInt() == productId) {
                item = element.getAsJsonObject();
            }
        }
        if (item == null) {
            return ShopServer.fail("订单中没有该商品");
        }
        if (flag(item, "isReviewed")) {
            return ShopServer.fail("该商品已评价");
        }
        int score = r.intParam("score", 0);
        if (score < 1 || score > 5) {
            return ShopServer.fail("请为商品评分");
        }
        int id = shop.newId();
        JsonArray images = new JsonArray();
        for (int i = 1; i <= r.files.size(); i++) {
            images.add("review_" + id + "_" + i + ".jpg");
        }
        JsonObject review = new JsonObject();
        review.addProperty("id", id);
        review.addProperty("productId", productId);
        review.add("memberId", member.get("id"));
        review.add("nickname", member.get("nickname"));
        review.addProperty("score", score);
        review.addProperty("content", r.param("content") == null ? "" : r.param("content"));
        review.add("images", images);
        review.addProperty("createDate", LocalDateTime.now().format(TIME));
        review.addProperty("isAnonymous", "true".equals(r.param("isAnonymous")));
        review.addProperty("depictScore", r.intParam("depictScore", 0));
        review.addProperty("sellerScore", r.intParam("sellerScore", 0));
        review.addProperty("shippingScore", r.intParam("shippingScore", 0));
        review.add("orderSn", order.get("sn"));
        ShopServer.list(shop.data(), "reviews").add(review);
        item.addProperty("isReviewed", true);
        return ShopServer.ok(id);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject byId(JsonArray array, int id) {
        if (array == null) {
            return null;
        }
        for (Iterator<JsonElement> it = array.iterator(); it.hasNext(); ) {
            JsonObject element = it.next().getAsJsonObject();
            if (element.has("id") && element.get("id").getAsInt() == id) {
                return element;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean flag(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static JsonElement money(BigDecimal value) {
        return new JsonPrimitive(value.setScale(2, RoundingMode.HALF_UP));
    }

    private static JsonElement money(JsonElement value) {
        return money(new BigDecimal(value.getAsString()));
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
