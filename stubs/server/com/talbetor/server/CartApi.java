// Part of the shop server stand-in (the shop's own backend can't be had here): see ShopServer.
package com.talbetor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in paths of the shop server for carts (cart/*, product/random). A member's cart is the
 * array "cart" inside the member: items {id, product (the product's id), quantity}. A guest's
 * cart stays on the device and is sent as cartJson, {"productId": amount, ...}.
 */
class CartApi {
    /** The most pieces of one product a cart holds, as the app caps it. */
    static final int MAX_QUANTITY = 200;
    static final int RANDOM_COUNT = 6;

    private static final Random RANDOM = new Random();

    static void register(ShopServer shop) {
        shop.route("cart/listCartItem", request -> {
            JsonObject member = shop.member(request.param("token"));
            if (member == null) {
                return ShopServer.fail("请先登录");
            }
            JsonArray items = new JsonArray();
            for (JsonElement element : ShopServer.list(member, "cart")) {
                JsonObject cartItem = element.getAsJsonObject();
                JsonObject product = shop.product(cartItem.get("product").getAsInt());
                if (product != null) {
                    JsonObject item = item(shop, product, cartItem.get("quantity").getAsInt());
                    item.addProperty("id", cartItem.get("id").getAsInt());
                    items.add(item);
                }
            }
            return ShopServer.ok(items);
        });

        shop.route("cart/listCartItemUnlogin", request -> {
            JsonObject amounts = cartJson(request.param("cartJson"));
            if (amounts == null) {
                return ShopServer.fail("购物车数据有误");
            }
            JsonArray items = new JsonArray();
            for (Map.Entry<String, JsonElement> entry : amounts.entrySet()) {
                JsonObject product = shop.product(parseInt(entry.getKey()));
                int quantity = entry.getValue().getAsInt();
                if (product != null && quantity > 0) {
                    JsonObject item = item(shop, product, Math.min(quantity, MAX_QUANTITY));
                    item.remove("isOutOfStock");
                    item.remove("windowBeanList");
                    items.add(item);
                }
            }
            return ShopServer.ok(items);
        });

        shop.route("cart/syncCart", request -> {
            JsonObject member = shop.member(request.param("token"));
            if (member == null) {
                return ShopServer.fail("请先登录");
            }
            JsonObject amounts = cartJson(request.param("cartJson"));
            if (amounts == null) {
                return ShopServer.fail("购物车数据有误");
            }
            JsonArray cart = ShopServer.list(member, "cart");
            for (Map.Entry<String, JsonElement> entry : amounts.entrySet()) {
                int productId = parseInt(entry.getKey());
                int amount = entry.getValue().getAsInt();
                if (shop.product(productId) == null || amount <= 0) {
                    continue;
                }
                JsonObject cartItem = cartItemOfProduct(cart, productId);
                if (cartItem == null) {
                    cartItem = new JsonObject();
                    cartItem.addProperty("id", shop.newId());
                    cartItem.addProperty("product", productId);
                    cartItem.addProperty("quantity", 0);
                    cart.add(cartItem);
                }
                int quantity = Math.min(cartItem.get("quantity").getAsInt() + amount, MAX_QUANTITY);
                cartItem.addProperty("quantity", quantity);
            }
            int pieces = 0;
            for (JsonElement element : cart) {
                pieces += element.getAsJsonObject().get("quantity").getAsInt();
            }
            return ShopServer.ok(pieces);
        });

        shop.route("cart/updateQuantity", request -> {
            JsonObject member = shop.member(request.param("token"));
            if (member == null) {
                return ShopServer.fail("请先登录");
            }
            JsonObject cartItem = cartItem(ShopServer.list(member, "cart"), request.intParam("cartItemId", -1));
            if (cartItem == null) {
                return ShopServer.fail("购物车中没有该商品");
            }
            int quantity = request.intParam("quantity", 0);
            if (quantity < 1 || quantity > MAX_QUANTITY) {
                return ShopServer.fail("购买数量须在1到" + MAX_QUANTITY + "件之间");
            }
            int stock = shop.product(cartItem.get("product").getAsInt()).get("stock").getAsInt();
            if (quantity > stock && quantity > cartItem.get("quantity").getAsInt()) {
                return ShopServer.fail("库存不足，最多可购买" + stock + "件");
            }
            cartItem.addProperty("quantity", quantity);
            return ShopServer.ok(quantity);
        });

        shop.route("cart/delByIds", request -> {
            JsonObject member = shop.member(request.param("token"));
            if (member == null) {
                return ShopServer.fail("请先登录");
            }
            Set<Integer> ids = new HashSet<>();
            String given = request.param("cartItemIds");
            for (String id : (given == null ? "" : given).split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(parseInt(id.trim()));
                }
            }
            if (ids.isEmpty()) {
                return ShopServer.fail("请选择要删除的商品");
            }
            JsonArray cart = ShopServer.list(member, "cart");
            int removed = 0;
            for (int i = cart.size() - 1; i >= 0; i--) {
                if (ids.contains(cart.get(i).getAsJsonObject().get("id").getAsInt())) {
                    cart.remove(i);
                    removed++;
                }
            }
            return removed == 0 ? ShopServer.fail("购物车中没有这些商品") : ShopServer.ok(removed);
        });

        shop.route("product/random", request -> {
            List<JsonElement> products = new ArrayList<>();
            for (JsonElement element : shop.data().getAsJsonArray("products")) {
                products.add(element);
            }
            Collections.shuffle(products, RANDOM);
            JsonArray picked = new JsonArray();
            for (JsonElement element : products.subList(0, Math.min(RANDOM_COUNT, products.size()))) {
                JsonObject product = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("sn", product.get("sn").getAsString());
                item.addProperty("name", product.get("name").getAsString());
                item.add("price", product.get("price"));
                item.addProperty("medium", product.get("image").getAsString());
                picked.add(item);
            }
            return ShopServer.ok(picked);
        });
    }

    /** One cart row as CartBean reads it, priced from the product. */
    private static JsonObject item(ShopServer shop, JsonObject product, int quantity) {
        JsonObject item = new JsonObject();
        item.addProperty("product", product.get("id").getAsInt());
        item.addProperty("productName", product.get("name").getAsString());
        item.addProperty("productImage", product.get("image").getAsString());
        item.addProperty("price", new BigDecimal(product.get("price").getAsString()).setScale(2, RoundingMode.HALF_UP).toPlainString());
        item.addProperty("quantity", quantity);
        item.addProperty("sn", product.get("sn").getAsString());
        item.addProperty("isOutOfStock", quantity > product.get("stock").getAsInt());
        JsonArray services = new JsonArray();
        if (shop.data().has("cartServices")) {
            for (JsonElement service : shop.data().getAsJsonArray("cartServices")) {
                JsonObject choice = service.getAsJsonObject().deepCopy();
                choice.addProperty("isChecked", false);
                services.add(choice);
            }
        }
        item.add("windowBeanList", services);
        return item;
    }

    private static JsonObject cartItem(JsonArray cart, int id) {
        for (JsonElement element : cart) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject cartItemOfProduct(JsonArray cart, int productId) {
        for (JsonElement element : cart) {
            if (element.getAsJsonObject().get("product").getAsInt() == productId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The {productId: amount} object of a cartJson parameter. Some screens encode it once more
     * before the request encodes it, so a value still encoded is decoded again.
     */
    private static JsonObject cartJson(String value) {
        if (value == null) {
            return null;
        }
        try {
            String json = value.trim();
            if (json.startsWith("%")) {
                json = URLDecoder.decode(json, "UTF-8");
            }
            JsonElement parsed = JsonParser.parseString(json);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (UnsupportedEncodingException | RuntimeException e) {
            return null;
        }
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
