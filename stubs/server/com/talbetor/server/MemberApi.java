// Part of the shop server stand-in (the shop's own backend can't be had here): see ShopServer.
package com.talbetor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Stand-in paths of the shop server for member pages (member/*, coupon/*, message/*), over the
 * member's own "receivers", "invoices", "favorites", "history", "points", "coupons" and
 * "messages", and the top-level "memberRanks". An uploaded avatar is kept in memory and served
 * under img/.
 */
class MemberApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final int MAX_RECEIVERS = 12;
    private static final int MAX_INVOICES = 8;
    private static final int PAGE_SIZE = 10;

    private final ShopServer shop;

    private MemberApi(ShopServer shop) {
        this.shop = shop;
    }

    static void register(ShopServer shop) {
        MemberApi api = new MemberApi(shop);
        shop.route("member/listReceiver", r -> api.withMember(r, api::listReceiver));
        shop.route("member/saveReceiver", r -> api.withMember(r, api::saveReceiver));
        shop.route("member/updateReceiver", r -> api.withMember(r, api::updateReceiver));
        shop.route("member/deleteReceiver", r -> api.withMember(r, api::deleteReceiver));
        shop.route("member/setDefaultReceiver", r -> api.withMember(r, api::setDefaultReceiver));
        shop.route("member/getDefaultReceiver", r -> api.withMember(r, api::getDefaultReceiver));
        shop.route("member/listInvoice", r -> api.withMember(r, api::listInvoice));
        shop.route("member/saveInvoice", r -> api.withMember(r, api::saveInvoice));
        shop.route("member/updateInvoice", r -> api.withMember(r, api::updateInvoice));
        shop.route("member/deleteInvoice", r -> api.withMember(r, api::deleteInvoice));
        shop.route("member/updateMemberInfo", r -> api.withMember(r, api::updateMemberInfo));
        shop.route("member/updateMemberImage", r -> api.withMember(r, api::updateMemberImage));
        shop.route("member/getMemberRank", r -> api.withMember(r, api::getMemberRank));
        shop.route("member/listPointPage", r -> api.withMember(r, api::listPointPage));
        shop.route("member/listFavoritePage", r -> api.withMember(r, api::listFavoritePage));
        shop.route("member/delFavorite", r -> api.withMember(r, api::delFavorite));
        // FeedbackActivity sends its form to this path too; AccountApi keeps that.
        shop.route("member/listHistoryPage", r -> {
            Object feedback = AccountApi.feedback(shop, r);
            return feedback != null ? feedback : api.withMember(r, api::listHistoryPage);
        });
        shop.route("member/delHistory", r -> api.withMember(r, api::delHistory));
        shop.route("member/delHistoryByType", r -> api.withMember(r, api::delHistoryByType));
        shop.route("coupon/countMemberCoupon", r -> api.withMember(r, api::countMemberCoupon));
        shop.route("coupon/searchCouponPage", r -> api.withMember(r, api::searchCouponPage));
        shop.route("message/listMessageCount", r -> api.withMember(r, api::listMessageCount));
        shop.route("message/listMessagePage", r -> api.withMember(r, api::listMessagePage));
        shop.route("message/readMessage", r -> api.withMember(r, api::readMessage));
    }

    private interface MemberCall {
        Object apply(JsonObject member, ShopServer.Request r);
    }

    private Object withMember(ShopServer.Request r, MemberCall call) {
        JsonObject member = shop.member(r.param("token"));
        if (member == null) {
            return ShopServer.fail("请先登录");
        }
        return call.apply(member, r);
    }

    // ---------------------------------------------------------------- receivers

    private Object listReceiver(JsonObject member, ShopServer.Request r) {
        return ShopServer.ok(ShopServer.list(member, "receivers"));
    }

    private Object saveReceiver(JsonObject member, ShopServer.Request r) {
        JsonArray receivers = ShopServer.list(member, "receivers");
        if (receivers.size() >= MAX_RECEIVERS) {
            return ShopServer.fail("最多只能添加" + MAX_RECEIVERS + "个收货地址");
        }
        JsonObject receiver = new JsonObject();
        receiver.addProperty("id", shop.newId());
        String error = fillReceiver(receiver, r);
        if (error != null) {
            return ShopServer.fail(error);
        }
        receiver.addProperty("isDefault", false);
        receivers.add(receiver);
        if (receivers.size() == 1 || "true".equals(r.param("isDefault"))) {
            makeDefault(receivers, receiver);
        }
        return ShopServer.ok(receiver);
    }

    /** The screen always sends isDefault=false here; only true changes the default. */
    private Object updateReceiver(JsonObject member, ShopServer.Request r) {
        JsonArray receivers = ShopServer.list(member, "receivers");
        JsonObject receiver = byId(receivers, r.intParam("id", 0));
        if (receiver == null) {
            return ShopServer.fail("收货地址不存在");
        }
        JsonObject changed = receiver.deepCopy();
        String error = fillReceiver(changed, r);
        if (error != null) {
            return ShopServer.fail(error);
        }
        for (String key : changed.keySet()) {
            receiver.add(key, changed.get(key));
        }
        if ("true".equals(r.param("isDefault"))) {
            makeDefault(receivers, receiver);
        }
        return ShopServer.ok(receiver);
    }

    private static String fillReceiver(JsonObject receiver, ShopServer.Request r) {
        String consignee = trimmed(r.param("consignee"));
        String phone = trimmed(r.param("phone"));
        String areaName = trimmed(r.param("areaName"));
        String address = trimmed(r.param("address"));
        String zipCode = trimmed(r.param("zipCode"));
        if (consignee.isEmpty()) {
            return "请输入收货人姓名";
        }
        if (!MOBILE.matcher(phone).matches()) {
            return "手机号格式不正确";
        }
        if (areaName.isEmpty() || "请选择".equals(areaName)) {
            return "请选择所在地区";
        }
        if (address.isEmpty()) {
            return "请输入详细地址";
        }
        if (!zipCode.isEmpty() && !zipCode.matches("\\d{6}")) {
            return "请输入正确的邮编";
        }
        receiver.addProperty("consignee", consignee);
        receiver.addProperty("phone", phone);
        receiver.addProperty("area", r.intParam("area", 0));
        receiver.addProperty("areaName", areaName);
        receiver.addProperty("address", address);
        receiver.addProperty("zipCode", zipCode);
        return null;
    }

    private Object deleteReceiver(JsonObject member, ShopServer.Request r) {
        JsonArray receivers = ShopServer.list(member, "receivers");
        int removed = removeIds(receivers, ids(r.param("ids")));
        if (removed == 0) {
            return ShopServer.fail("收货地址不存在");
        }
        if (receivers.size() > 0 && defaultOf(receivers) == null) {
            makeDefault(receivers, receivers.get(0).getAsJsonObject());
        }
        return ShopServer.ok(null);
    }

    private Object setDefaultReceiver(JsonObject member, ShopServer.Request r) {
        JsonArray receivers = ShopServer.list(member, "receivers");
        JsonObject receiver = byId(receivers, r.intParam("id", 0));
        if (receiver == null) {
            return ShopServer.fail("收货地址不存在");
        }
        makeDefault(receivers, receiver);
        return ShopServer.ok(null);
    }

    private Object getDefaultReceiver(JsonObject member, ShopServer.Request r) {
        JsonObject receiver = defaultOf(ShopServer.list(member, "receivers"));
        return receiver == null ? ShopServer.fail("尚未添加默认收货地址") : ShopServer.ok(receiver);
    }

    private static void makeDefault(JsonArray receivers, JsonObject chosen) {
        for (JsonElement element : receivers) {
            element.getAsJsonObject().addProperty("isDefault", element == chosen);
        }
    }

    private static JsonObject defaultOf(JsonArray receivers) {
        for (JsonElement element : receivers) {
            if (flag(element.getAsJsonObject(), "isDefault")) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- invoices

    private Object listInvoice(JsonObject member, ShopServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement element : ShopServer.list(member, "invoices")) {
            JsonObject invoice = element.getAsJsonObject().deepCopy();
            invoice.addProperty("typeName", intOf(invoice, "type") == 1 ? "个人" : "单位");
            list.add(invoice);
        }
        return ShopServer.ok(list);
    }

    private Object saveInvoice(JsonObject member, ShopServer.Request r) {
        JsonArray invoices = ShopServer.list(member, "invoices");
        if (invoices.size() >= MAX_INVOICES) {
            return ShopServer.fail("最多只能添加" + MAX_INVOICES + "个发票抬头");
        }
        JsonObject invoice = new JsonObject();
        invoice.addProperty("id", shop.newId());
        invoice.addProperty("type", r.intParam("type", 0));
        String error = fillInvoice(invoice, r);
        if (error != null) {
            return ShopServer.fail(error);
        }
        invoices.add(invoice);
        return ShopServer.ok(invoice);
    }

    /** The kind of title (type) stays what it was saved as. */
    private Object updateInvoice(JsonObject member, ShopServer.Request r) {
        JsonObject invoice = byId(ShopServer.list(member, "invoices"), r.intParam("id", 0));
        if (invoice == null) {
            return ShopServer.fail("发票抬头不存在");
        }
        JsonObject changed = invoice.deepCopy();
        String error = fillInvoice(changed, r);
        if (error != null) {
            return ShopServer.fail(error);
        }
        for (String key : changed.keySet()) {
            invoice.add(key, changed.get(key));
        }
        return ShopServer.ok(invoice);
    }

    private static String fillInvoice(JsonObject invoice, ShopServer.Request r) {
        int type = intOf(invoice, "type");
        String title = trimmed(r.param("title"));
        String number = trimmed(r.param("identifyNumber")).toUpperCase();
        String email = trimmed(r.param("email"));
        if (type == 2) {
            if (title.isEmpty()) {
                return "请填写发票抬头";
            }
            int length = number.length();
            if (!number.matches("[0-9A-Z]+") || (length != 15 && length != 17 && length != 18 && length != 20)) {
                return "请输入正确的税号";
            }
        } else if (type == 1) {
            if (title.isEmpty()) {
                return "请填写姓名";
            }
            if (!number.matches("\\d{17}[0-9X]")) {
                return "请输入正确的身份证号";
            }
        } else {
            return "发票抬头类型不正确";
        }
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) {
            return "请输入正确的邮箱";
        }
        invoice.addProperty("title", title);
        invoice.addProperty("identifyNumber", number);
        invoice.addProperty("email", email);
        return null;
    }

    private Object deleteInvoice(JsonObject member, ShopServer.Request r) {
        int removed = removeIds(ShopServer.list(member, "invoices"), ids(r.param("ids")));
        return removed == 0 ? ShopServer.fail("发票抬头不存在") : ShopServer.ok(null);
    }

    // ---------------------------------------------------------------- member info

    /** Changes what the request carries: nickname, username (once) and gender (0 男, 1 女, 2 保密). */
    private Object updateMemberInfo(JsonObject member, ShopServer.Request r) {
        String nickname = r.param("nickname");
        String username = r.param("username");
        String gender = r.param("gender");
        if (nickname == null && username == null && gender == null) {
            return ShopServer.fail("没有要修改的信息");
        }
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty()) {
                return ShopServer.fail("昵称不能为空");
            }
            if (nickname.length() > 20) {
                return ShopServer.fail("昵称不能超过20个字符");
            }
        }
        if (username != null) {
            username = username.trim();
            if (username.isEmpty()) {
                return ShopServer.fail("用户名不能为空");
            }
            if (username.length() > 20) {
                return ShopServer.fail("用户名不能超过20个字符");
            }
            if (flag(member, "update")) {
                return ShopServer.fail("用户名只能修改一次");
            }
            for (JsonElement element : shop.data().getAsJsonArray("members")) {
                JsonObject other = element.getAsJsonObject();
                if (other != member && (username.equals(text(other, "username")) || username.equals(text(other, "mobile")))) {
                    return ShopServer.fail("该用户名已存在");
                }
            }
        }
        int genderCode = -1;
        if (gender != null) {
            genderCode = r.intParam("gender", -1);
            if (genderCode < 0 || genderCode > 2) {
                return ShopServer.fail("性别不正确");
            }
        }
        if (nickname != null) {
            member.addProperty("nickname", nickname);
        }
        if (username != null) {
            member.addProperty("username", username);
            member.addProperty("update", true);
        }
        if (genderCode >= 0) {
            member.addProperty("gender", genderCode);
        }
        return ShopServer.ok(info(member));
    }

    /** Keeps the uploaded file ("imgUrl") and points the member's image at where it is served. */
    private Object updateMemberImage(JsonObject member, ShopServer.Request r) {
        byte[] image = r.files.get("imgUrl");
        if (image == null || image.length == 0) {
            return ShopServer.fail("请选择图片");
        }
        String path = "img/avatar_" + intOf(member, "id") + "_" + shop.newId() + ".jpg";
        shop.route(path, request -> image);
        member.addProperty("imgUrl", shop.url() + path);
        return ShopServer.ok(info(member));
    }

    private static JsonObject info(JsonObject member) {
        JsonObject info = new JsonObject();
        info.addProperty("username", text(member, "username"));
        info.addProperty("name", text(member, "nickname"));
        info.addProperty("mobile", text(member, "mobile"));
        info.addProperty("imgUrl", text(member, "imgUrl"));
        info.addProperty("gender", member.has("gender") ? intOf(member, "gender") : 2);
        info.addProperty("update", flag(member, "update"));
        return info;
    }

    // ---------------------------------------------------------------- rank and points

    /**
     * The member's rank from the seeded "memberRanks" by what the member has spent (paid, shipped
     * and received orders), as member/getMemberInfo counts it: current, next (null at the top) and
     * all ranks.
     */
    private Object getMemberRank(JsonObject member, ShopServer.Request r) {
        List<JsonObject> ranks = new ArrayList<>();
        if (shop.data().has("memberRanks")) {
            for (JsonElement element : shop.data().getAsJsonArray("memberRanks")) {
                ranks.add(element.getAsJsonObject());
            }
        }
        if (ranks.isEmpty()) {
            return ShopServer.fail("未设置会员等级");
        }
        ranks.sort(Comparator.comparing(rank -> new BigDecimal(rank.get("amount").getAsString())));
        BigDecimal spent = BigDecimal.ZERO;
        for (JsonElement element : ShopServer.list(member, "orders")) {
            JsonObject order = element.getAsJsonObject();
            String status = text(order, "status");
            if (("paid".equals(status) || "shipped".equals(status) || "received".equals(status)) && order.has("totalAmount")) {
                spent = spent.add(new BigDecimal(order.get("totalAmount").getAsString()));
            }
        }
        JsonObject current = ranks.get(0);
        JsonObject next = null;
        for (JsonObject rank : ranks) {
            if (spent.compareTo(new BigDecimal(rank.get("amount").getAsString())) >= 0) {
                current = rank;
            } else {
                next = rank;
                break;
            }
        }
        JsonObject data = new JsonObject();
        data.add("curtRank", current);
        data.add("nextRank", next);
        JsonArray rankList = new JsonArray();
        ranks.forEach(rankList::add);
        data.add("rankList", rankList);
        return ShopServer.ok(data);
    }

    /** type 0 all, 1 income (positive points), 2 spending (negative points); newest first. */
    private Object listPointPage(JsonObject member, ShopServer.Request r) {
        int type = r.intParam("type", 0);
        List<JsonObject> points = new ArrayList<>();
        for (JsonElement element : ShopServer.list(member, "points")) {
            JsonObject entry = element.getAsJsonObject();
            int point = intOf(entry, "point");
            if (type == 0 || (type == 1 && point > 0) || (type == 2 && point < 0)) {
                points.add(entry);
            }
        }
        points.sort(Comparator.comparing((JsonObject entry) -> text(entry, "createDate")).reversed());
        return ShopServer.ok(page(points, r.intParam("pageNum", 1), r.intParam("pageSize", PAGE_SIZE)));
    }

    // ---------------------------------------------------------------- favourites and history

    /** Newest first; without pageNum (the product screen checks membership) the whole list. */
    private Object listFavoritePage(JsonObject member, ShopServer.Request r) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray favorites = ShopServer.list(member, "favorites");
        for (int i = favorites.size() - 1; i >= 0; i--) {
            JsonObject product = shop.product(favorites.get(i).getAsInt());
            if (product == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("productId", product.get("id"));
            item.add("sn", product.get("sn"));
            item.add("fullName", product.get("name"));
            item.add("price", product.get("price"));
            item.add("imgUrl", product.get("image"));
            list.add(item);
        }
        if (r.param("pageNum") == null) {
            return ShopServer.ok(page(list, 1, Math.max(1, list.size())));
        }
        return ShopServer.ok(page(list, r.intParam("pageNum", 1), r.intParam("pageSize", PAGE_SIZE)));
    }

    private Object delFavorite(JsonObject member, ShopServer.Request r) {
        Set<Integer> productIds = ids(r.param("productIds"));
        JsonArray favorites = ShopServer.list(member, "favorites");
        int removed = 0;
        for (Iterator<JsonElement> it = favorites.iterator(); it.hasNext(); ) {
            if (productIds.contains(it.next().getAsInt())) {
                it.remove();
                removed++;
            }
        }
        return removed == 0 ? ShopServer.fail("该商品不在收藏中") : ShopServer.ok(null);
    }

    /** Browsing history newest first, each entry with its product and the day-time it was seen. */
    private Object listHistoryPage(JsonObject member, ShopServer.Request r) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement element : ShopServer.list(member, "history")) {
            JsonObject entry = element.getAsJsonObject();
            if (!entry.has("id")) {
                entry.addProperty("id", shop.newId());
            }
            entries.add(entry);
        }
        entries.sort(Comparator.comparingLong((JsonObject entry) -> entry.get("time").getAsLong()).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject entry : entries) {
            JsonObject product = shop.product(intOf(entry, "productId"));
            if (product == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("id", entry.get("id"));
            item.add("productId", product.get("id"));
            item.add("name", product.get("name"));
            item.add("price", product.get("price"));
            item.add("imgUrl", product.get("image"));
            item.addProperty("modifyDate", LocalDateTime.ofInstant(Instant.ofEpochMilli(entry.get("time").getAsLong()),
                    ZoneId.systemDefault()).format(TIME));
            list.add(item);
        }
        return ShopServer.ok(page(list, r.intParam("pageNum", 1), r.intParam("pageSize", PAGE_SIZE)));
    }

    private Object delHistory(JsonObject member, ShopServer.Request r) {
        int removed = removeIds(ShopServer.list(member, "history"), ids(r.param("ids")));
        return removed == 0 ? ShopServer.fail("浏览记录不存在") : ShopServer.ok(null);
    }

    /** type 1 clears the search history (SearchHistoryActivity), type 2 the browsing history. */
    private Object delHistoryByType(JsonObject member, ShopServer.Request r) {
        int type = r.intParam("type", 0);
        String key = type == 1 ? "searchHistory" : type == 2 ? "history" : null;
        if (key == null) {
            return ShopServer.fail("类型不正确");
        }
        JsonArray list = ShopServer.list(member, key);
        while (list.size() > 0) {
            list.remove(list.size() - 1);
        }
        return ShopServer.ok(null);
    }

    // ---------------------------------------------------------------- coupons

    /** 0 unused, 1 used, 2 expired (an unused coupon past its end date). */
    private static int couponStatus(JsonObject coupon) {
        if (flag(coupon, "isUsed") || flag(coupon, "used")) {
            return 1;
        }
        String end = text(couponObj(coupon), "endDate");
        if (end != null && end.length() >= 10 && end.substring(0, 10).compareTo(LocalDate.now().toString()) < 0) {
            return 2;
        }
        return 0;
    }

    private static JsonObject couponObj(JsonObject coupon) {
        return coupon.has("couponObj") ? coupon.getAsJsonObject("couponObj") : coupon;
    }

    private Object countMemberCoupon(JsonObject member, ShopServer.Request r) {
        int[] counts = new int[3];
        for (JsonElement element : ShopServer.list(member, "coupons")) {
            counts[couponStatus(element.getAsJsonObject())]++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("unused", counts[0]);
        data.addProperty("used", counts[1]);
        data.addProperty("expired", counts[2]);
        return ShopServer.ok(data);
    }

    private Object searchCouponPage(JsonObject member, ShopServer.Request r) {
        int status = r.intParam("couponStatus", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : ShopServer.list(member, "coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (couponStatus(coupon) != status) {
                continue;
            }
            JsonObject obj = couponObj(coupon).deepCopy();
            obj.addProperty("isEnabled", status == 0);
            JsonObject item = new JsonObject();
            item.add("id", coupon.get("id"));
            item.add("couponObj", obj);
            list.add(item);
        }
        list.sort(Comparator.comparing((JsonObject item) -> String.valueOf(text(item.getAsJsonObject("couponObj"), "endDate"))));
        return ShopServer.ok(page(list, r.intParam("pageNum", 1), r.intParam("pageSize", PAGE_SIZE)));
    }

    // ---------------------------------------------------------------- messages

    /** Per type that has messages: unread count (total) and the newest message. */
    private Object listMessageCount(JsonObject member, ShopServer.Request r) {
        JsonArray data = new JsonArray();
        for (int type = 1; type <= 4; type++) {
            List<JsonObject> messages = messages(member, type);
            if (messages.isEmpty()) {
                continue;
            }
            int unread = 0;
            for (JsonObject message : messages) {
                if (!flag(message, "read")) {
                    unread++;
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("type", type);
            count.addProperty("total", unread);
            count.addProperty("lastMessage", text(messages.get(0), "content"));
            count.addProperty("lastDateTime", text(messages.get(0), "createDate"));
            data.add(count);
        }
        return ShopServer.ok(data);
    }

    private Object listMessagePage(JsonObject member, ShopServer.Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : messages(member, r.intParam("type", 0))) {
            JsonObject item = new JsonObject();
            item.add("id", message.get("id"));
            item.add("title", message.get("title"));
            item.add("content", message.get("content"));
            if (message.has("sn")) {
                item.add("sn", message.get("sn"));
            }
            item.add("createDate", message.get("createDate"));
            item.addProperty("receiverRead", flag(message, "read"));
            list.add(item);
        }
        return ShopServer.ok(page(list, r.intParam("pageNum", 1), r.intParam("pageSize", PAGE_SIZE)));
    }

    /** Marks the member's messages of ids ("1,2," as the list sends them) read. */
    private Object readMessage(JsonObject member, ShopServer.Request r) {
        Set<Integer> ids = ids(r.param("ids"));
        int read = 0;
        for (JsonElement element : ShopServer.list(member, "messages")) {
            JsonObject message = element.getAsJsonObject();
            if (ids.contains(intOf(message, "id"))) {
                message.addProperty("read", true);
                read++;
            }
        }
        return ShopServer.ok(read);
    }

    /** The member's messages of one type, newest first. */
    private static List<JsonObject> messages(JsonObject member, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : ShopServer.list(member, "messages")) {
            JsonObject message = element.getAsJsonObject();
            if (intOf(message, "type") == type) {
                list.add(message);
            }
        }
        list.sort(Comparator.comparing((JsonObject message) -> text(message, "createDate")).reversed());
        return list;
    }

    // ---------------------------------------------------------------- helpers

    /** One page: {pageNum, pageSize, total, pages, list}. */
    private static JsonObject page(List<JsonObject> all, int pageNum, int pageSize) {
        int size = Math.max(1, pageSize);
        int from = Math.max(0, (Math.max(1, pageNum) - 1) * size);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            list.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNum", Math.max(1, pageNum));
        page.addProperty("pageSize", size);
        page.addProperty("total", all.size());
        page.addProperty("pages", (all.size() + size - 1) / size);
        page.add("list", list);
        return page;
    }

    private static JsonObject byId(JsonArray list, int id) {
        for (JsonElement element : list) {
            if (intOf(element.getAsJsonObject(), "id") == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static int removeIds(JsonArray list, Set<Integer> ids) {
        int removed = 0;
        for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
            if (ids.contains(intOf(it.next().getAsJsonObject(), "id"))) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    /** The numbers of a comma-separated list, blanks and trailing commas skipped. */
    private static Set<Integer> ids(String csv) {
        Set<Integer> ids = new HashSet<>();
        if (csv != null) {
            for (String part : csv.split(",")) {
                try {
                    ids.add(Integer.parseInt(part.trim()));
                } catch (NumberFormatException e) {
                    // not an id
                }
            }
        }
        return ids;
    }

    private static String trimmed(String value) {
        return value == null ? "" : value.trim();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }
}
