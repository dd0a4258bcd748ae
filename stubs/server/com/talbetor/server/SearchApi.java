// Part of the shop server stand-in (the shop's own backend can't be had here): see ShopServer.
package com.talbetor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in paths of the shop server for search (search/*, category/listMobileType).
 * <p>
 * Products come from "products"; a search narrows them by keyword (name, sn, category names, brand
 * and model names), by the category ids id1/id2/id3 (each a category whose subtree is kept) and,
 * for a coupon, by the coupon's rule. The filter panel's conditions are computed over that set:
 * 分类 (productCategory, leaf categories), 品牌 (brandIds, from top-level "brands" with their
 * productIds) and 适用机型 (attributeValue1, the names of "mobileTypes"). Each first-page search
 * for a keyword is counted under top-level "searchCounts" (the hot words) and, for a member, put
 * first in the member's "searchHistory" [{keyword, time}].
 */
class SearchApi {
    static final int PAGE_SIZE = 6;
    static final int MODEL_ATTRIBUTE_ID = 1;
    static final String MODEL_PARAM = "attributeValue" + MODEL_ATTRIBUTE_ID;
    static final String ALL = "全部";
    static final int HISTORY_SIZE = 10;
    static final int TOP_SIZE = 10;

    private final ShopServer shop;

    private SearchApi(ShopServer shop) {
        this.shop = shop;
    }

    static void register(ShopServer shop) {
        SearchApi api = new SearchApi(shop);
        shop.route("search/searchProductPage", r -> api.searchPage(r, null));
        shop.route("search/searchCouponProductPage", api::searchCouponPage);
        shop.route("search/listHistory", api::listHistory);
        shop.route("search/top10Keword", api::topKeywords);
        shop.route("category/listMobileType", api::listMobileType);
    }

    // ---------------------------------------------------------------- paths

    private Object searchCouponPage(ShopServer.Request request) {
        int couponId = request.intParam("couponId", -1);
        JsonObject rule = couponRule(couponId);
        if (rule == null) {
            return ShopServer.fail("优惠券不存在");
        }
        return searchPage(request, rule);
    }

    private Object searchPage(ShopServer.Request request, JsonObject couponRule) {
        String keyword = text(request, "keyword");
        List<JsonObject> base = new ArrayList<>();
        for (JsonElement element : shop.data().getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (matchesKeyword(product, keyword) && inCategories(product, request)
                    && (couponRule == null || couponApplies(couponRule, product))) {
                base.add(product);
            }
        }

        String productCategory = text(request, "productCategory");
        Set<String> brandIds = csv(text(request, "brandIds"));
        Map<String, Set<String>> attributes = attributes(text(request, "attrJson"));
        BigDecimal begin = decimal(text(request, "beginPrice"));
        BigDecimal end = decimal(text(request, "endPrice"));

        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : base) {
            BigDecimal price = decimal(product.get("price").getAsString());
            if (!productCategory.isEmpty() && !inCategory(categoryOf(product), parseInt(productCategory))) {
                continue;
            }
            if (!brandIds.isEmpty() && !hasBrand(product, brandIds)) {
                continue;
            }
            if (!matchesAttributes(product, attributes)) {
                continue;
            }
            if (begin != null && (price == null || price.compareTo(begin) < 0)) {
                continue;
            }
            if (end != null && (price == null || price.compareTo(end) > 0)) {
                continue;
            }
            found.add(product);
        }
        found.sort(order(text(request, "orderType")));

        int pageNum = Math.max(1, request.intParam("pageNum", 1));
        int pageSize = Math.max(1, request.intParam("pageSize", PAGE_SIZE));
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(found.size(), pageNum * pageSize); i++) {
            list.add(item(found.get(i)));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNum", pageNum);
        page.addProperty("pageSize", pageSize);
        page.addProperty("total", found.size());
        page.addProperty("pages", (found.size() + pageSize - 1) / pageSize);
        page.add("list", list);

        JsonObject data = new JsonObject();
        data.add("page", page);
        data.add("conditions", conditions(base, productCategory, brandIds, attributes));

        if (pageNum == 1 && !keyword.isEmpty()) {
            remember(keyword, shop.member(request.param("token")));
        }
        return ShopServer.ok(data);
    }

    private Object listHistory(ShopServer.Request request) {
        JsonObject member = shop.member(request.param("token"));
        if (member == null) {
            return ShopServer.fail("请先登录");
        }
        return ShopServer.ok(ShopServer.list(member, "searchHistory"));
    }

    /** Without a keyword the hot words; with one, the suggestions that contain it. */
    private Object topKeywords(ShopServer.Request request) {
        String keyword = text(request, "keyword").toLowerCase(Locale.ROOT);
        Set<String> words = new LinkedHashSet<>();
        List<Map.Entry<String, JsonElement>> counted = new ArrayList<>(counts().entrySet());
        counted.sort((a, b) -> Integer.compare(b.getValue().getAsInt(), a.getValue().getAsInt()));
        for (Map.Entry<String, JsonElement> entry : counted) {
            if (entry.getKey().toLowerCase(Locale.ROOT).contains(keyword)) {
                words.add(entry.getKey());
            }
        }
        List<JsonObject> bySales = new ArrayList<>();
        for (JsonElement element : shop.data().getAsJsonArray("products")) {
            bySales.add(element.getAsJsonObject());
        }
        bySales.sort((a, b) -> Integer.compare(intOf(b, "sales"), intOf(a, "sales")));
        for (JsonObject product : bySales) {
            String name = product.get("name").getAsString();
            if (name.toLowerCase(Locale.ROOT).contains(keyword)) {
                words.add(name);
            }
        }
        if (!keyword.isEmpty()) {
            for (JsonElement element : shop.data().getAsJsonArray("categories")) {
                String name = element.getAsJsonObject().get("name").getAsString();
                if (name.toLowerCase(Locale.ROOT).contains(keyword)) {
                    words.add(name);
                }
            }
        }
        JsonArray data = new JsonArray();
        for (String word : words) {
            if (data.size() == TOP_SIZE) {
                break;
            }
            JsonObject item = new JsonObject();
            item.addProperty("keyword", word);
            data.add(item);
        }
        return ShopServer.ok(data);
    }

    /** The models that the products under a category (all products for 0) fit, as the model attribute. */
    private Object listMobileType(ShopServer.Request request) {
        int categoryId = request.intParam("guideCategoryId", 0);
        if (categoryId != 0 && category(categoryId) == null) {
            return ShopServer.fail("分类不存在");
        }
        Set<String> fitted = new HashSet<>();
        for (JsonElement element : shop.data().getAsJsonArray("products")) {
            if (categoryId == 0 || inCategory(categoryOf(element.getAsJsonObject()), categoryId)) {
                fitted.addAll(modelNames(element.getAsJsonObject()));
            }
        }
        JsonArray options = new JsonArray();
        for (JsonElement element : shop.data().getAsJsonArray("mobileTypes")) {
            JsonObject type = element.getAsJsonObject();
            if (fitted.contains(type.get("name").getAsString())) {
                options.add(type.get("name").getAsString());
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", MODEL_ATTRIBUTE_ID);
        data.addProperty("name", "适用机型");
        data.add("options", options);
        return ShopServer.ok(data);
    }

    // ---------------------------------------------------------------- search state

    private JsonObject counts() {
        if (!shop.data().has("searchCounts")) {
            shop.data().add("searchCounts", new JsonObject());
        }
        return shop.data().getAsJsonObject("searchCounts");
    }

    private void remember(String keyword, JsonObject member) {
        JsonObject counts = counts();
        counts.addProperty(keyword, counts.has(keyword) ? counts.get(keyword).getAsInt() + 1 : 1);
        if (member == null) {
            return;
        }
        JsonArray history = ShopServer.list(member, "searchHistory");
        for (int i = history.size() - 1; i >= 0; i--) {
            if (keyword.equals(history.get(i).getAsJsonObject().get("keyword").getAsString())) {
                history.remove(i);
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("keyword", keyword);
        entry.addProperty("time", System.currentTimeMillis());
        JsonArray updated = new JsonArray();
        updated.add(entry);
        for (int i = 0; i < history.size() && updated.size() < HISTORY_SIZE; i++) {
            updated.add(history.get(i));
        }
        member.add("searchHistory", updated);
    }

    // ---------------------------------------------------------------- conditions

    private JsonArray conditions(List<JsonObject> base, String productCategory, Set<String> brandIds,
                                 Map<String, Set<String>> attributes) {
        Map<String, String> categories = new LinkedHashMap<>();
        Map<String, String> brands = new LinkedHashMap<>();
        Set<String> models = new LinkedHashSet<>();
        for (JsonObject product : base) {
            JsonObject category = category(categoryOf(product));
            if (category != null) {
                categories.put(category.get("id").getAsString(), category.get("name").getAsString());
            }
            for (JsonObject brand : brands()) {
                if (brandProducts(brand).contains(product.get("id").getAsString())) {
                    brands.put(brand.get("id").getAsString(), brand.get("name").getAsString());
                }
            }
            models.addAll(modelNames(product));
        }
        Set<String> pickedModels = attributes.containsKey(MODEL_PARAM) ? attributes.get(MODEL_PARAM) : new HashSet<>();
        Map<String, String> modelItems = new LinkedHashMap<>();
        for (String model : models) {
            modelItems.put(model, model);
        }
        JsonArray conditions = new JsonArray();
        conditions.add(condition("分类", "productCategory", categories, csv(productCategory)));
        conditions.add(condition("品牌", "brandIds", brands, brandIds));
        conditions.add(condition("适用机型", MODEL_PARAM, modelItems, pickedModels));
        return conditions;
    }

    private static JsonObject condition(String name, String paramName, Map<String, String> items, Set<String> checked) {
        JsonArray array = new JsonArray();
        for (Map.Entry<String, String> entry : items.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("name", entry.getValue());
            item.addProperty("val", entry.getKey());
            item.addProperty("checked", checked.contains(entry.getKey()));
            array.add(item);
        }
        JsonObject condition = new JsonObject();
        condition.addProperty("name", name);
        condition.addProperty("paramName", paramName);
        condition.add("items", array);
        return condition;
    }

    // ---------------------------------------------------------------- matching

    private boolean matchesKeyword(JsonObject product, String keyword) {
        if (keyword.trim().isEmpty()) {
            return true;
        }
        StringBuilder text = new StringBuilder(product.get("name").getAsString()).append(' ')
                .append(product.get("sn").getAsString());
        for (JsonObject category = category(categoryOf(product)); category != null;
             category = category(intOf(category, "parentId"))) {
            text.append(' ').append(category.get("name").getAsString());
        }
        for (JsonObject brand : brands()) {
            if (brandProducts(brand).contains(product.get("id").getAsString())) {
                text.append(' ').append(brand.get("name").getAsString());
            }
        }
        for (String model : modelNames(product)) {
            text.append(' ').append(model);
        }
        String haystack = text.toString().toLowerCase(Locale.ROOT);
        for (String token : keyword.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!haystack.contains(token)) {
                return false;
            }
        }
        return true;
    }

    /** id1, id2 and id3 each keep a category's subtree; 0, empty or an unknown id keeps all. */
    private boolean inCategories(JsonObject product, ShopServer.Request request) {
        for (String name : new String[]{"id1", "id2", "id3"}) {
            int id = request.intParam(name, 0);
            if (id != 0 && category(id) != null && !inCategory(categoryOf(product), id)) {
                return false;
            }
        }
        return true;
    }

    private boolean inCategory(int categoryId, int ancestorId) {
        Set<Integer> seen = new HashSet<>();
        for (JsonObject category = category(categoryId); category != null && seen.add(categoryId);
             category = category(categoryId)) {
            if (categoryId == ancestorId) {
                return true;
            }
            categoryId = intOf(category, "parentId");
        }
        return false;
    }

    private boolean hasBrand(JsonObject product, Set<String> brandIds) {
        for (JsonObject brand : brands()) {
            if (brandIds.contains(brand.get("id").getAsString())
                    && brandProducts(brand).contains(product.get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Only the model attribute is known; "全部" among its values means any model. */
    private boolean matchesAttributes(JsonObject product, Map<String, Set<String>> attributes) {
        Set<String> wanted = attributes.get(MODEL_PARAM);
        if (wanted == null || wanted.isEmpty() || wanted.contains(ALL)) {
            return true;
        }
        for (String model : modelNames(product)) {
            if (wanted.contains(model)) {
                return true;
            }
        }
        return false;
    }

    private static Comparator<JsonObject> order(String orderType) {
        switch (orderType) {
            case "priceAsc":
                return Comparator.comparing(p -> decimalOrZero(p.get("price").getAsString()));
            case "priceDesc":
                return Comparator.comparing((JsonObject p) -> decimalOrZero(p.get("price").getAsString())).reversed();
            case "salesDesc":
                return (a, b) -> Integer.compare(intOf(b, "sales"), intOf(a, "sales"));
            case "dateDesc":
                return (a, b) -> Integer.compare(intOf(b, "id"), intOf(a, "id"));
            default:
                return (a, b) -> Integer.compare(intOf(a, "id"), intOf(b, "id"));
        }
    }

    // ---------------------------------------------------------------- coupons

    /**
     * A coupon's rule: top-level "couponRules" by coupon id, else the coupon itself from top-level
     * "coupons" or a member's "coupons" (its couponObj); productIds/categoryIds name what it applies
     * to, neither means every product. Null when no such coupon is known.
     */
    private JsonObject couponRule(int couponId) {
        JsonObject data = shop.data();
        if (data.has("couponRules") && data.getAsJsonObject("couponRules").has(String.valueOf(couponId))) {
            return data.getAsJsonObject("couponRules").getAsJsonObject(String.valueOf(couponId));
        }
        if (data.has("coupons")) {
            for (JsonElement element : data.getAsJsonArray("coupons")) {
                if (element.isJsonObject() && intOf(element.getAsJsonObject(), "id") == couponId) {
                    return element.getAsJsonObject();
                }
            }
        }
        if (data.has("members")) {
            for (JsonElement member : data.getAsJsonArray("members")) {
                if (!member.getAsJsonObject().has("coupons")) {
                    continue;
                }
                for (JsonElement element : member.getAsJsonObject().getAsJsonArray("coupons")) {
                    JsonObject coupon = element.getAsJsonObject();
                    if (coupon.has("couponObj") && coupon.get("couponObj").isJsonObject()) {
                        coupon = coupon.getAsJsonObject("couponObj");
                    }
                    if (intOf(coupon, "id") == couponId) {
                        return coupon;
                    }
                }
            }
        }
        return null;
    }

    private boolean couponApplies(JsonObject rule, JsonObject product) {
        JsonArray productIds = rule.has("productIds") ? rule.getAsJsonArray("productIds") : new JsonArray();
        JsonArray categoryIds = rule.has("categoryIds") ? rule.getAsJsonArray("categoryIds") : new JsonArray();
        if (productIds.size() == 0 && categoryIds.size() == 0) {
            return true;
        }
        for (JsonElement id : productIds) {
            if (id.getAsInt() == intOf(product, "id")) {
                return true;
            }
        }
        for (JsonElement id : categoryIds) {
            if (inCategory(categoryOf(product), id.getAsInt())) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- data helpers

    private JsonObject item(JsonObject product) {
        JsonObject item = new JsonObject();
        item.addProperty("id", intOf(product, "id"));
        item.addProperty("sn", product.get("sn").getAsString());
        item.addProperty("fullName", product.get("name").getAsString());
        item.addProperty("price", product.get("price").getAsString());
        item.addProperty("medium", product.has("image") ? product.get("image").getAsString() : "");
        return item;
    }

    private JsonObject category(int id) {
        for (JsonElement element : shop.data().getAsJsonArray("categories")) {
            if (intOf(element.getAsJsonObject(), "id") == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static int categoryOf(JsonObject product) {
        return intOf(product, "categoryId");
    }

    private List<JsonObject> brands() {
        List<JsonObject> brands = new ArrayList<>();
        if (shop.data().has("brands")) {
            for (JsonElement element : shop.data().getAsJsonArray("brands")) {
                brands.add(element.getAsJsonObject());
            }
        }
        return brands;
    }

    private static Set<String> brandProducts(JsonObject brand) {
        Set<String> ids = new HashSet<>();
        if (brand.has("productIds")) {
            for (JsonElement id : brand.getAsJsonArray("productIds")) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    private List<String> modelNames(JsonObject product) {
        List<String> names = new ArrayList<>();
        if (!product.has("mobileTypeIds")) {
            return names;
        }
        for (JsonElement id : product.getAsJsonArray("mobileTypeIds")) {
            for (JsonElement element : shop.data().getAsJsonArray("mobileTypes")) {
                JsonObject type = element.getAsJsonObject();
                if (intOf(type, "id") == id.getAsInt()) {
                    names.add(type.get("name").getAsString());
                }
            }
        }
        return names;
    }

    /** attrJson as the app sends it (JSON, URL-encoded once more): param name to picked values. */
    private static Map<String, Set<String>> attributes(String attrJson) {
        Map<String, Set<String>> attributes = new LinkedHashMap<>();
        String json = attrJson.trim();
        try {
            if (!json.isEmpty() && !json.startsWith("[")) {
                json = URLDecoder.decode(json, "UTF-8");
            }
            if (!json.startsWith("[")) {
                return attributes;
            }
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                if (!entry.has("name") || !entry.has("val") || !entry.get("val").isJsonArray()) {
                    continue;
                }
                Set<String> values = new LinkedHashSet<>();
                for (JsonElement value : entry.getAsJsonArray("val")) {
                    values.add(value.getAsString());
                }
                attributes.put(entry.get("name").getAsString(), values);
            }
        } catch (RuntimeException | UnsupportedEncodingException e) {
            attributes.clear();
        }
        return attributes;
    }

    /** A parameter's text; missing and the app's "null" count as empty. */
    private static String text(ShopServer.Request request, String name) {
        String value = request.param(name);
        return value == null || value.equals("null") ? "" : value.trim();
    }

    private static Set<String> csv(String value) {
        Set<String> values = new LinkedHashSet<>();
        for (String part : value.split(",")) {
            if (!part.trim().isEmpty()) {
                values.add(part.trim());
            }
        }
        return values;
    }

    private static int intOf(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static BigDecimal decimal(String value) {
        try {
            return value == null || value.trim().isEmpty() ? null : new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal decimalOrZero(String value) {
        BigDecimal decimal = decimal(value);
        return decimal == null ? BigDecimal.ZERO : decimal;
    }
}
