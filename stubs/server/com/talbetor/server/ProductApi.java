// Part of the shop server stand-in (the shop's own backend can't be had here): see ShopServer.
package com.talbetor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in paths of the shop server for product details and reviews (product/*).
 * A product's specs: its "specValueIds" point into the top-level "specifications"; products with
 * the same "goodsId" are the spec choices of one goods. Reviews live in the top-level "reviews".
 */
class ProductApi {
    private static final int REVIEW_PAGE_SIZE = 10;
    private static final int DETAIL_REVIEWS = 5;

    static void register(ShopServer shop) {
        shop.route("product/getProductById", r -> details(shop, r, shop.product(r.intParam("id", 0))));
        shop.route("product/getProductBySn", r -> details(shop, r, productBySn(shop, r.param("sn"))));
        shop.route("product/refreshProduct", r -> refresh(shop, r));
        shop.route("product/addFavorite", r -> addFavorite(shop, r));
        shop.route("product/delFavorite", r -> delFavorite(shop, r));
        shop.route("product/addNotify", r -> addNotify(shop, r));
        shop.route("product/listReview", r -> listReview(shop, r));
        shop.route("product/getReviewCount", r -> reviewCount(shop, r));
    }

    // ---------------------------------------------------------------- details

    /** A product's details; a member's view of it goes into the member's browsing history. */
    private static Object details(ShopServer shop, ShopServer.Request r, JsonObject product) {
        if (product == null) {
            return ShopServer.fail("商品不存在");
        }
        int id = product.get("id").getAsInt();
        JsonObject member = shop.member(r.param("token"));
        if (member != null) {
            JsonArray history = ShopServer.list(member, "history");
            for (Iterator<JsonElement> it = history.iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("productId").getAsInt() == id) {
                    it.remove();
                }
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("productId", id);
            entry.addProperty("time", System.currentTimeMillis());
            history.add(entry);
        }

        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.add("sn", product.get("sn"));
        data.add("fullName", product.get("name"));
        if (product.has("memo")) {
            data.add("memo", product.get("memo"));
        }
        data.add("price", product.get("price"));
        data.addProperty("isOutOfStock", outOfStock(product));
        data.addProperty("notify", notified(member, id));

        JsonArray imageVos = new JsonArray();
        JsonArray contentImages = new JsonArray();
        for (String image : images(product)) {
            JsonObject vo = new JsonObject();
            vo.addProperty("large", image);
            vo.addProperty("listMedium", image);
            imageVos.add(vo);
            contentImages.add("http://oss.example/" + image);
        }
        data.add("productImageVos", imageVos);
        data.add("contentImageList", contentImages);

        specs(shop, product, data);

        JsonArray params = new JsonArray();
        if (product.has("params")) {
            JsonArray items = new JsonArray();
            for (JsonElement element : product.getAsJsonArray("params")) {
                JsonObject item = new JsonObject();
                item.add("pname", element.getAsJsonObject().get("name"));
                item.add("pval", element.getAsJsonObject().get("value"));
                items.add(item);
            }
            JsonObject group = new JsonObject();
            group.add("items", items);
            params.add(group);
        }
        data.add("parameterList", params);

        List<JsonObject> reviews = reviews(shop, id);
        JsonArray reviewList = new JsonArray();
        for (int i = 0; i < reviews.size() && i < DETAIL_REVIEWS; i++) {
            reviewList.add(reviewItem(shop, product, reviews.get(i)));
        }
        data.add("reviewList", reviewList);
        String goodRate = goodRate(reviews);
        if (goodRate != null) {
            data.addProperty("goodRate", goodRate);
        }
        return ShopServer.ok(data);
    }

    /**
     * specificationList (the specs of the goods with the values its products have),
     * productSpecifecationList (this product's values) and goodsSpecificationList (for each product
     * of the goods, its value ids joined by "-" in spec order).
     */
    private static void specs(ShopServer shop, JsonObject product, JsonObject data) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement element : shop.data().getAsJsonArray("products")) {
            JsonObject other = element.getAsJsonObject();
            if (other == product || (product.has("goodsId") && other.has("goodsId")
                    && other.get("goodsId").getAsInt() == product.get("goodsId").getAsInt())) {
                goods.add(other);
            }
        }
        Map<Integer, JsonObject> specsUsed = new LinkedHashMap<>();
        Map<Integer, JsonArray> valuesUsed = new LinkedHashMap<>();
        JsonArray specifications = shop.data().has("specifications") ? shop.data().getAsJsonArray("specifications") : new JsonArray();
        for (JsonElement specElement : specifications) {
            JsonObject spec = specElement.getAsJsonObject();
            for (JsonElement valueElement : spec.getAsJsonArray("values")) {
                JsonObject value = valueElement.getAsJsonObject();
                int valueId = value.get("id").getAsInt();
                for (JsonObject other : goods) {
                    if (specValueIds(other).contains(valueId)) {
                        int specId = spec.get("id").getAsInt();
                        specsUsed.put(specId, spec);
                        valuesUsed.computeIfAbsent(specId, k -> new JsonArray());
                        JsonObject vo = new JsonObject();
                        vo.addProperty("id", valueId);
                        vo.add("name", value.get("name"));
                        vo.addProperty("image", images(other).isEmpty() ? null : images(other).get(0));
                        valuesUsed.get(specId).add(vo);
                        break;
                    }
                }
            }
        }
        JsonArray specificationList = new JsonArray();
        JsonArray productSpecs = new JsonArray();
        for (Map.Entry<Integer, JsonObject> entry : specsUsed.entrySet()) {
            JsonObject spec = new JsonObject();
            spec.addProperty("id", entry.getKey());
            spec.add("name", entry.getValue().get("name"));
            spec.add("specificationValues", valuesUsed.get(entry.getKey()));
            specificationList.add(spec);
            for (JsonElement value : valuesUsed.get(entry.getKey())) {
                if (specValueIds(product).contains(value.getAsJsonObject().get("id").getAsInt())) {
                    JsonObject own = new JsonObject();
                    own.add("id", value.getAsJsonObject().get("id"));
                    own.add("name", value.getAsJsonObject().get("name"));
                    productSpecs.add(own);
                }
            }
        }
        JsonArray goodsSpecs = new JsonArray();
        for (JsonObject other : goods) {
            StringBuilder ids = new StringBuilder();
            StringBuilder names = new StringBuilder();
            for (Map.Entry<Integer, JsonArray> entry : valuesUsed.entrySet()) {
                for (JsonElement value : entry.getValue()) {
                    if (specValueIds(other).contains(value.getAsJsonObject().get("id").getAsInt())) {
                        ids.append(ids.length() == 0 ? "" : "-").append(value.getAsJsonObject().get("id").getAsInt());
                        names.append(names.length() == 0 ? "" : " ").append(value.getAsJsonObject().get("name").getAsString());
                    }
                }
            }
            JsonObject row = new JsonObject();
            row.add("productId", other.get("id"));
            row.addProperty("specValId", ids.toString());
            row.addProperty("specValName", names.toString());
            goodsSpecs.add(row);
        }
        data.add("specificationList", specificationList);
        data.add("productSpecifecationList", productSpecs);
        data.add("goodsSpecificationList", goodsSpecs);
    }

    /** product/refreshProduct: price, sn and stock of the product of a picked spec. */
    private static Object refresh(ShopServer shop, ShopServer.Request r) {
        JsonObject product = shop.product(r.intParam("id", 0));
        if (product == null) {
            return ShopServer.fail("该规格暂无商品");
        }
        int id = product.get("id").getAsInt();
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.add("sn", product.get("sn"));
        data.add("price", product.get("price"));
        data.addProperty("isOutOfStock", outOfStock(product));
        data.addProperty("notify", notified(shop.member(r.param("token")), id));
        return ShopServer.ok(data);
    }

    // ---------------------------------------------------------------- favourites, arrival notice

    private static Object addFavorite(ShopServer shop, ShopServer.Request r) {
        JsonObject member = shop.member(r.param("token"));
        if (member == null) {
            return ShopServer.fail("请登录");
        }
        JsonObject product = shop.product(r.intParam("productId", 0));
        if (product == null) {
            return ShopServer.fail("商品不存在");
        }
        JsonArray favorites = ShopServer.list(member, "favorites");
        if (indexOf(favorites, product.get("id").getAsInt()) >= 0) {
            return ShopServer.fail("您已收藏过该商品");
        }
        favorites.add(product.get("id").getAsInt());
        return ShopServer.ok(null);
    }

    private static Object delFavorite(ShopServer shop, ShopServer.Request r) {
        JsonObject member = shop.member(r.param("token"));
        if (member == null) {
            return ShopServer.fail("请登录");
        }
        JsonArray favorites = ShopServer.list(member, "favorites");
        int index = indexOf(favorites, r.intParam("productId", 0));
        if (index < 0) {
            return ShopServer.fail("您未收藏该商品");
        }
        favorites.remove(index);
        return ShopServer.ok(null);
    }

    /** product/addNotify: the member asks to be told when an out-of-stock product is back. */
    private static Object addNotify(ShopServer shop, ShopServer.Request r) {
        JsonObject member = shop.member(r.param("token"));
        if (member == null) {
            return ShopServer.fail("请登录");
        }
        JsonObject product = shop.product(r.intParam("productId", 0));
        if (product == null) {
            return ShopServer.fail("商品不存在");
        }
        if (!outOfStock(product)) {
            return ShopServer.fail("该商品有货，无需到货通知");
        }
        JsonArray notifies = ShopServer.list(member, "notifies");
        if (indexOf(notifies, product.get("id").getAsInt()) < 0) {
            notifies.add(product.get("id").getAsInt());
        }
        return ShopServer.ok(null);
    }

    // ---------------------------------------------------------------- reviews

    /**
     * product/listReview: one page (pageNum from 1) of a product's reviews, newest first, filtered
     * by type: 1 all, 2 good (score 4-5), 3 moderate (2-3), 4 bad (1), 5 with pictures.
     */
    private static Object listReview(ShopServer shop, ShopServer.Request r) {
        JsonObject product = shop.product(r.intParam("id", 0));
        if (product == null) {
            return ShopServer.fail("商品不存在");
        }
        int type = r.intParam("type", 1);
        int pageNum = Math.max(1, r.intParam("pageNum", 1));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject review : reviews(shop, product.get("id").getAsInt())) {
            if (matches(review, type)) {
                matching.add(review);
            }
        }
        JsonArray list = new JsonArray();
        int from = (pageNum - 1) * REVIEW_PAGE_SIZE;
        for (int i = from; i < matching.size() && i < from + REVIEW_PAGE_SIZE; i++) {
            list.add(reviewItem(shop, product, matching.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("pageNum", pageNum);
        data.addProperty("pageSize", REVIEW_PAGE_SIZE);
        data.addProperty("total", matching.size());
        return ShopServer.ok(data);
    }

    private static Object reviewCount(ShopServer shop, ShopServer.Request r) {
        JsonObject product = shop.product(r.intParam("id", 0));
        if (product == null) {
            return ShopServer.fail("商品不存在");
        }
        List<JsonObject> reviews = reviews(shop, product.get("id").getAsInt());
        JsonObject data = new JsonObject();
        data.addProperty("goodRate", goodRate(reviews));
        data.addProperty("allCount", reviews.size());
        data.addProperty("hasPicCount", count(reviews, 5));
        data.addProperty("positiveCount", count(reviews, 2));
        data.addProperty("moderateCount", count(reviews, 3));
        data.addProperty("negativeCount", count(reviews, 4));
        return ShopServer.ok(data);
    }

    private static boolean matches(JsonObject review, int type) {
        int score = review.get("score").getAsInt();
        switch (type) {
            case 2:
                return score >= 4;
            case 3:
                return score == 2 || score == 3;
            case 4:
                return score <= 1;
            case 5:
                return review.has("images") && review.getAsJsonArray("images").size() > 0;
            default:
                return true;
        }
    }

    private static int count(List<JsonObject> reviews, int type) {
        int n = 0;
        for (JsonObject review : reviews) {
            if (matches(review, type)) {
                n++;
            }
        }
        return n;
    }

    /** Share of good reviews as "NN%", or null with no reviews. */
    private static String goodRate(List<JsonObject> reviews) {
        if (reviews.isEmpty()) {
            return null;
        }
        return Math.round(count(reviews, 2) * 100.0 / reviews.size()) + "%";
    }

    /** A product's reviews, newest first. */
    private static List<JsonObject> reviews(ShopServer shop, int productId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : ShopServer.list(shop.data(), "reviews")) {
            JsonObject review = element.getAsJsonObject();
            if (review.get("productId").getAsInt() == productId) {
                result.add(review);
            }
        }
        result.sort((a, b) -> b.get("createDate").getAsString().compareTo(a.get("createDate").getAsString()));
        return result;
    }

    /** A review as the app's review beans read it. */
    private static JsonObject reviewItem(ShopServer shop, JsonObject product, JsonObject review) {
        JsonObject item = new JsonObject();
        item.add("id", review.get("id"));
        item.add("username", review.get("nickname"));
        JsonObject author = memberById(shop, review.has("memberId") ? review.get("memberId").getAsInt() : 0);
        if (author != null && author.has("imgUrl")) {
            item.add("userImage", author.get("imgUrl"));
        }
        item.add("content", review.get("content"));
        item.add("createDate", review.get("createDate"));
        item.add("score", review.get("score"));
        item.addProperty("isAnonymous", review.has("isAnonymous") && review.get("isAnonymous").getAsBoolean());
        StringBuilder imgurl = new StringBuilder();
        if (review.has("images")) {
            for (JsonElement image : review.getAsJsonArray("images")) {
                imgurl.append(imgurl.length() == 0 ? "" : ",").append(image.getAsString());
            }
        }
        if (imgurl.length() > 0) {
            item.addProperty("imgurl", imgurl.toString());
        }
        StringBuilder spec = new StringBuilder();
        JsonArray specifications = shop.data().has("specifications") ? shop.data().getAsJsonArray("specifications") : new JsonArray();
        for (JsonElement specElement : specifications) {
            for (JsonElement value : specElement.getAsJsonObject().getAsJsonArray("values")) {
                if (specValueIds(product).contains(value.getAsJsonObject().get("id").getAsInt())) {
                    spec.append(spec.length() == 0 ? "" : " ").append(value.getAsJsonObject().get("name").getAsString());
                }
            }
        }
        item.addProperty("sku", product.get("name").getAsString() + "[" + spec + "]");
        return item;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject productBySn(ShopServer shop, String sn) {
        for (JsonElement element : shop.data().getAsJsonArray("products")) {
            if (element.getAsJsonObject().get("sn").getAsString().equals(sn)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject memberById(ShopServer shop, int id) {
        for (JsonElement element : shop.data().getAsJsonArray("members")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean outOfStock(JsonObject product) {
        return product.get("stock").getAsInt() <= 0;
    }

    private static boolean notified(JsonObject member, int productId) {
        return member != null && indexOf(ShopServer.list(member, "notifies"), productId) >= 0;
    }

    private static List<String> images(JsonObject product) {
        List<String> images = new ArrayList<>();
        if (product.has("images")) {
            for (JsonElement image : product.getAsJsonArray("images")) {
                images.add(image.getAsString());
            }
        } else if (product.has("image")) {
            images.add(product.get("image").getAsString());
        }
        return images;
    }

    private static List<Integer> specValueIds(JsonObject product) {
        List<Integer> ids = new ArrayList<>();
        if (product.has("specValueIds")) {
            for (JsonElement id : product.getAsJsonArray("specValueIds")) {
                ids.add(id.getAsInt());
            }
        }
        return ids;
    }

    private static int indexOf(JsonArray array, int value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsInt() == value) {
                return i;
            }
        }
        return -1;
    }
}
