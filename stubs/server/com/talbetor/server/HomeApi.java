// Part of the shop server stand-in (the shop's own backend can't be had here): see ShopServer.
package com.talbetor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in paths of the shop server for the home feed (index/list-banner, -midbnr, -navbtn, -hot,
 * -recommend), the categories (category/navList, category/listItems) and the H5 pages that the
 * feed's entries open (h5/page, h5/oldfornew), all from the data file: "homeBanners",
 * "homeMidBanners" {noob, promotion, free}, "homeNavButtons", "homeHot" and "h5Pages" (by name);
 * recommended products and category items come from "products", "categories" and "mobileTypes".
 * Image names become addresses on this server; a page's address is relative to the server's own.
 */
class HomeApi {
    static final int RECOMMEND_PAGE_SIZE = 6;
    /** Grid entries whose url is a key the app handles itself rather than a page. */
    static final String[] APP_KEYS = {"repaire", "member"};

    private final ShopServer shop;

    private HomeApi(ShopServer shop) {
        this.shop = shop;
    }

    static void register(ShopServer shop) {
        HomeApi api = new HomeApi(shop);
        shop.route("index/list-banner", r -> ShopServer.ok(api.banners()));
        shop.route("index/list-midbnr", r -> ShopServer.ok(api.midBanners()));
        shop.route("index/list-navbtn", r -> ShopServer.ok(api.navButtons()));
        shop.route("index/list-hot", r -> ShopServer.ok(api.hot()));
        shop.route("index/list-recommend", api::recommend);
        shop.route("category/navList", r -> ShopServer.ok(api.navList()));
        shop.route("category/listItems", api::listItems);
        shop.route("h5/page", api::page);
        shop.route("h5/oldfornew", api::oldForNew);
    }

    // ---------------------------------------------------------------- home feed

    private JsonArray banners() {
        JsonArray list = new JsonArray();
        for (JsonElement element : array("homeBanners")) {
            JsonObject item = new JsonObject();
            item.addProperty("path", image(str(element.getAsJsonObject(), "image")));
            list.add(item);
        }
        return list;
    }

    /** Each of noobList, promotionList and freeList: {path, url, title, content}. */
    private JsonObject midBanners() {
        JsonObject source = shop.data().has("homeMidBanners") ? shop.data().getAsJsonObject("homeMidBanners") : new JsonObject();
        JsonObject data = new JsonObject();
        for (String kind : new String[]{"noob", "promotion", "free"}) {
            JsonArray list = new JsonArray();
            if (source.has(kind)) {
                for (JsonElement element : source.getAsJsonArray(kind)) {
                    JsonObject banner = element.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("path", image(str(banner, "image")));
                    item.addProperty("url", pageUrl(str(banner, "page")));
                    item.addProperty("title", str(banner, "title"));
                    item.addProperty("content", str(banner, "content"));
                    list.add(item);
                }
            }
            data.add(kind + "List", list);
        }
        return data;
    }

    /**
     * The grid entries {path, title, url}: "repaire" and "member" stay keys; "h5/oldfornew" (the
     * one-click trade-in, which the app calls with its own query) and a page name become addresses.
     */
    private JsonArray navButtons() {
        JsonArray list = new JsonArray();
        for (JsonElement element : array("homeNavButtons")) {
            JsonObject button = element.getAsJsonObject();
            String url = str(button, "url");
            if (!isAppKey(url)) {
                url = "oldfornew".equals(url) ? shop.url() + "h5/oldfornew" : pageUrl(url);
            }
            JsonObject item = new JsonObject();
            item.addProperty("path", image(str(button, "image")));
            item.addProperty("title", str(button, "title"));
            item.addProperty("url", url);
            list.add(item);
        }
        return list;
    }

    private JsonArray hot() {
        JsonArray list = new JsonArray();
        for (JsonElement element : array("homeHot")) {
            JsonObject hot = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("path", image(str(hot, "image")));
            item.addProperty("title", str(hot, "title"));
            item.addProperty("content", str(hot, "content"));
            list.add(item);
        }
        return list;
    }

    /** Products in stock, best-selling first, a page of pageNo; content carries the product's sn. */
    private Object recommend(ShopServer.Request request) {
        int pageNo = Math.max(request.intParam("pageNo", 1), 1);
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement element : array("products")) {
            JsonObject product = element.getAsJsonObject();
            if (!product.has("stock") || product.get("stock").getAsInt() > 0) {
                products.add(product);
            }
        }
        products.sort((a, b) -> Integer.compare(intOf(b, "sales"), intOf(a, "sales")));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * RECOMMEND_PAGE_SIZE; i < Math.min(products.size(), pageNo * RECOMMEND_PAGE_SIZE); i++) {
            JsonObject product = products.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("path", image(str(product, "image")));
            item.addProperty("title", str(product, "name"));
            item.addProperty("price", str(product, "price"));
            item.addProperty("content", str(product, "sn"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageNo", pageNo);
        data.add("list", list);
        return ShopServer.ok(data);
    }

    // ---------------------------------------------------------------- categories

    private JsonArray navList() {
        JsonArray list = new JsonArray();
        for (JsonObject category : children(0)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", intOf(category, "id"));
            item.addProperty("name", str(category, "name"));
            list.add(item);
        }
        return list;
    }

    /**
     * A top category's sub-categories, each with its items: the mobile types of the sub-category,
     * or else the sub-category itself. An item's id is the sub-category's, which the app searches
     * in (id3); its type and url come from its entry in the data file: type 0 is searched by name,
     * another type by the ids, type 3 also by the url's attributes.
     */
    private Object listItems(ShopServer.Request request) {
        int parentId = request.intParam("parentId", -1);
        JsonObject parent = category(parentId);
        if (parent == null) {
            return ShopServer.fail("分类不存在");
        }
        JsonArray children = new JsonArray();
        for (JsonObject child : children(parentId)) {
            int childId = intOf(child, "id");
            JsonArray items = new JsonArray();
            for (JsonElement element : array("mobileTypes")) {
                JsonObject type = element.getAsJsonObject();
                if (intOf(type, "brandId") == childId) {
                    items.add(item(childId, str(type, "name"), productImage(childId, intOf(type, "id")), type));
                }
            }
            if (items.size() == 0) {
                items.add(item(childId, str(child, "name"), productImage(childId, -1), child));
            }
            JsonObject group = new JsonObject();
            group.addProperty("id", childId);
            group.addProperty("name", str(child, "name"));
            group.add("items", items);
            children.add(group);
        }
        JsonObject data = new JsonObject();
        data.addProperty("adImg", image("category_" + parentId + ".png"));
        data.add("children", children);
        return ShopServer.ok(data);
    }

    private JsonObject item(int id, String name, String logo, JsonObject entry) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        item.addProperty("logo", logo);
        item.addProperty("type", intOf(entry, "type"));
        item.addProperty("url", str(entry, "url"));
        return item;
    }

    /** The image of the first product of the category (and of the mobile type, when one is given). */
    private String productImage(int categoryId, int mobileTypeId) {
        for (JsonElement element : array("products")) {
            JsonObject product = element.getAsJsonObject();
            if (intOf(product, "categoryId") != categoryId) {
                continue;
            }
            if (mobileTypeId >= 0) {
                boolean fits = false;
                if (product.has("mobileTypeIds")) {
                    for (JsonElement id : product.getAsJsonArray("mobileTypeIds")) {
                        fits |= id.getAsInt() == mobileTypeId;
                    }
                }
                if (!fits) {
                    continue;
                }
            }
            return image(str(product, "image"));
        }
        return null;
    }

    private List<JsonObject> children(int parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (intOf(category, "parentId") == parentId) {
                list.add(category);
            }
        }
        return list;
    }

    private JsonObject category(int id) {
        for (JsonElement element : array("categories")) {
            if (intOf(element.getAsJsonObject(), "id") == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- H5 pages

    /**
     * h5/page?name=..[&token=..]: a page of "h5Pages" with its text and, for a member (token
     * given, or the "token" cookie the app sets), its coupon's 去使用 button (goVertyAndr with the
     * coupon's search and id); for a guest the login button (isLoginAndr, or funParamAndr when
     * the page says so).
     */
    private Object page(ShopServer.Request request) {
        String name = request.param("name");
        JsonObject pages = shop.data().has("h5Pages") ? shop.data().getAsJsonObject("h5Pages") : new JsonObject();
        if (name == null || !pages.has(name)) {
            return new ShopServer.Page(html("页面不存在", "<p>页面不存在</p>"));
        }
        JsonObject page = pages.getAsJsonObject(name);
        JsonObject member = shop.member(request.param("token"));
        StringBuilder body = new StringBuilder();
        body.append("<h3>").append(escape(str(page, "title"))).append("</h3>");
        body.append("<p>").append(escape(str(page, "text"))).append("</p>");
        if (member != null) {
            body.append("<p id=\"hello\">").append(escape(nameOf(member))).append("，欢迎回来</p>");
        }
        String loginHandler = page.has("loginHandler") ? str(page, "loginHandler") : "isLoginAndr";
        body.append("<div id=\"guest\"><button onclick=\"bridge('").append(loginHandler).append("','")
                .append(escape(name)).append("')\">登录领取</button></div>");
        if (page.has("couponId")) {
            String data = str(page, "search") + "&couponId=" + page.get("couponId").getAsInt();
            body.append("<div id=\"member\"><button onclick=\"bridge('goVertyAndr','").append(escape(data))
                    .append("')\">去使用</button></div>");
        }
        body.append(script(member != null));
        return new ShopServer.Page(html(str(page, "title"), body.toString()));
    }

    /**
     * h5/oldfornew: the one-click trade-in page: the phones with their prices; a member picks an
     * address in the app (goAdressAndr), which the app hands back through getAddressAndr.
     */
    private Object oldForNew(ShopServer.Request request) {
        StringBuilder body = new StringBuilder("<h3>一键换新</h3><ul>");
        for (JsonObject top : children(0)) {
            if (!"手机".equals(str(top, "name"))) {
                continue;
            }
            for (JsonObject child : children(intOf(top, "id"))) {
                for (JsonElement element : array("products")) {
                    JsonObject product = element.getAsJsonObject();
                    if (intOf(product, "categoryId") == intOf(child, "id")) {
                        body.append("<li>").append(escape(str(product, "name"))).append(" ￥")
                                .append(escape(str(product, "price"))).append("</li>");
                    }
                }
            }
        }
        body.append("</ul>");
        body.append("<div id=\"guest\"><button onclick=\"bridge('isLoginAndr','oldfornew')\">登录后换新</button></div>");
        body.append("<div id=\"member\"><button onclick=\"bridge('goAdressAndr','address')\">选择收货地址</button>"
                + "<p id=\"address\"></p></div>");
        body.append(script(shop.member(request.param("token")) != null));
        body.append("<script>document.addEventListener('WebViewJavascriptBridgeReady',function(e){"
                + "e.bridge.registerHandler('getAddressAndr',function(data,cb){var a=JSON.parse(data);"
                + "document.getElementById('address').innerText=a.postName+' '+a.postMobile+' '+a.addressDetaile;"
                + "cb('已选择收货地址');});});</script>");
        return new ShopServer.Page(html("一键换新", body.toString()));
    }

    /** Shows the member's or the guest's part, by the token the server knows or the app's cookie. */
    private static String script(boolean member) {
        return "<script>function bridge(n,d){if(window.WebViewJavascriptBridge){window.WebViewJavascriptBridge.callHandler(n,d,function(){});}}"
                + "var m=" + member + "||/(^|; *)token=[^;]+/.test(document.cookie);"
                + "var g=document.getElementById('guest'),k=document.getElementById('member');"
                + "if(g)g.style.display=m?'none':'block';if(k)k.style.display=m?'block':'none';</script>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String nameOf(JsonObject member) {
        String nickname = str(member, "nickname");
        return nickname != null && !nickname.isEmpty() ? nickname : str(member, "mobile");
    }

    // ---------------------------------------------------------------- helpers

    /** A page's address on this server; the noob coupon screen adds "&token=..", so it has a query. */
    private String pageUrl(String name) {
        return shop.url() + "h5/page?name=" + name;
    }

    private String image(String name) {
        return name == null || name.isEmpty() ? null : shop.url() + "images/" + name;
    }

    private static boolean isAppKey(String url) {
        for (String key : APP_KEYS) {
            if (key.equals(url)) {
                return true;
            }
        }
        return false;
    }

    private JsonArray array(String key) {
        return shop.data().has(key) ? shop.data().getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    private static int intOf(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsInt() : 0;
    }
}
