// Part of the shop server stand-in (the shop's own backend can't be had here): see ShopServer.
package com.talbetor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Stand-in paths of the shop server for accounts and tokens (register/*, accountLogin, changePswd,
 * sms/*, addMobile, mobileLogin, qqLogin, wxLogin, logout, member/getMemberInfo) and the feedback
 * that FeedbackActivity sends. register/publicKey makes an RSA key pair and hands out its public
 * key with a token; passwords come encrypted with it and the token becomes the member's at login.
 * SMS can't be sent here: sms/sendSms keeps the code per mobile and prints it.
 * QQ and WeChat can't be asked: their sign-ins map the openId / auth code to a member of its own.
 */
class AccountApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int SMS_REGISTER = 1;
    private static final int SMS_LOGIN = 2;
    private static final int SMS_RESET = 3;

    private final ShopServer shop;
    private final SecureRandom random = new SecureRandom();
    /** Key pairs handed out by register/publicKey, by the token handed out with them. */
    private final Map<String, KeyPair> keys = new HashMap<>();
    /** The last SMS code sent to each mobile and the sms type it was sent for. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** Mobiles whose code sms/checkCode accepted, with the sms type; used once by submitReg/changePswd. */
    private final Map<String, Integer> verified = new HashMap<>();

    private AccountApi(ShopServer shop) {
        this.shop = shop;
    }

    static void register(ShopServer shop) {
        AccountApi api = new AccountApi(shop);
        shop.route("register/publicKey", r -> api.publicKey());
        shop.route("accountLogin", api::accountLogin);
        shop.route("register/checkMobile4Reg", r -> api.checkMobile(r, false));
        shop.route("register/checkMobile4Login", r -> api.checkMobile(r, true));
        shop.route("sms/sendSms", api::sendSms);
        shop.route("sms/checkCode", api::checkCode);
        shop.route("register/submitReg", api::submitReg);
        shop.route("changePswd", api::changePassword);
        shop.route("addMobile", api::addMobile);
        shop.route("mobileLogin", api::mobileLogin);
        shop.route("qqLogin", api::qqLogin);
        shop.route("wxLogin", api::wxLogin);
        shop.route("logout", api::logout);
        shop.route("member/getMemberInfo", api::memberInfo);
    }

    // ---------------------------------------------------------------- password login

    private Object publicKey() {
        KeyPair pair;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            pair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        String token = newToken();
        keys.put(token, pair);
        JsonObject data = new JsonObject();
        data.addProperty("modulus", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        data.addProperty("token", token);
        return ShopServer.ok(data);
    }

    private Object accountLogin(ShopServer.Request r) {
        String token = r.param("token");
        String password = decrypt(token, r.param("pswd"));
        if (password == null) {
            return ShopServer.fail("登录已失效，请重试");
        }
        String username = r.param("username");
        JsonObject member = null;
        for (JsonElement element : members()) {
            JsonObject m = element.getAsJsonObject();
            if (username != null && (username.equals(text(m, "username")) || username.equals(text(m, "mobile")))) {
                member = m;
                break;
            }
        }
        if (member == null || !password.equals(text(member, "password"))) {
            return ShopServer.fail("用户名或密码错误");
        }
        keys.remove(token);
        shop.bindToken(token, member);
        return ShopServer.ok(info(member, token));
    }

    /** The password sent encrypted with the key handed out with this token, or null. */
    private String decrypt(String token, String encrypted) {
        KeyPair pair = token == null ? null : keys.get(token);
        if (pair == null || encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- mobiles and SMS codes

    private Object checkMobile(ShopServer.Request r, boolean mustExist) {
        String mobile = r.param("mobile");
        if (!isMobile(mobile)) {
            return ShopServer.fail("手机号格式不正确");
        }
        boolean exists = byMobile(mobile) != null;
        if (exists != mustExist) {
            return ShopServer.fail(exists ? "该手机号已注册" : "该手机号未注册");
        }
        return ShopServer.ok(null);
    }

    private Object sendSms(ShopServer.Request r) {
        String mobile = r.param("mobile");
        int type = r.intParam("type", 0);
        if (!isMobile(mobile)) {
            return ShopServer.fail("手机号格式不正确");
        }
        if (!md5(type + "-" + mobile + "-" + type).equalsIgnoreCase(String.valueOf(r.param("sign")))) {
            return ShopServer.fail("签名错误");
        }
        if (type != SMS_REGISTER && type != SMS_LOGIN && type != SMS_RESET) {
            return ShopServer.fail("短信类型不正确");
        }
        boolean exists = byMobile(mobile) != null;
        if (type == SMS_REGISTER && exists) {
            return ShopServer.fail("该手机号已注册");
        }
        if (type != SMS_REGISTER && !exists) {
            return ShopServer.fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new String[]{code, String.valueOf(type)});
        System.out.println("[shop stand-in] SMS code for " + mobile + " (type " + type + "): " + code);
        return ShopServer.ok(null);
    }

    /** Whether the code is the one last sent to the mobile; a matching code is used up. */
    private boolean takeCode(String mobile, String code, int type) {
        String[] sent = mobile == null ? null : codes.get(mobile);
        if (sent == null || !sent[0].equals(code) || Integer.parseInt(sent[1]) != type) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    private Object checkCode(ShopServer.Request r) {
        String mobile = r.param("mobile");
        String[] sent = mobile == null ? null : codes.get(mobile);
        if (sent == null || !takeCode(mobile, r.param("code"), Integer.parseInt(sent[1]))) {
            return ShopServer.fail("验证码错误");
        }
        verified.put(mobile, Integer.parseInt(sent[1]));
        return ShopServer.ok(null);
    }

    // ---------------------------------------------------------------- register and passwords

    private Object submitReg(ShopServer.Request r) {
        String mobile = r.param("mobile");
        if (!Integer.valueOf(SMS_REGISTER).equals(verified.get(mobile))) {
            return ShopServer.fail("请先验证手机号");
        }
        if (byMobile(mobile) != null) {
            return ShopServer.fail("该手机号已注册");
        }
        String token = r.param("token");
        String password = decrypt(token, r.param("pswd"));
        if (password == null) {
            return ShopServer.fail("注册已失效，请重试");
        }
        if (!isPassword(password)) {
            return ShopServer.fail("请输入6-18位字母和数字组合");
        }
        JsonObject member = new JsonObject();
        member.addProperty("id", shop.newId());
        member.addProperty("username", mobile);
        member.addProperty("mobile", mobile);
        member.addProperty("password", password);
        member.addProperty("gender", 2);
        member.addProperty("point", 0);
        member.addProperty("createDate", LocalDateTime.now().format(TIME));
        members().add(member);
        verified.remove(mobile);
        keys.remove(token);
        shop.bindToken(token, member);
        return ShopServer.ok(info(member, token));
    }

    private Object changePassword(ShopServer.Request r) {
        String mobile = r.param("mobile");
        if (!Integer.valueOf(SMS_RESET).equals(verified.get(mobile))) {
            return ShopServer.fail("请先验证手机号");
        }
        JsonObject member = byMobile(mobile);
        if (member == null) {
            return ShopServer.fail("该手机号未注册");
        }
        String token = r.param("keyToken");
        String password = decrypt(token, r.param("newPswd"));
        if (password == null) {
            return ShopServer.fail("重置已失效，请重试");
        }
        if (!isPassword(password)) {
            return ShopServer.fail("请输入6-18位字母和数字组合");
        }
        member.addProperty("password", password);
        verified.remove(mobile);
        keys.remove(token);
        return ShopServer.ok(null);
    }

    /** Binds a phone, checked by its SMS code, to the member who signed in with QQ or WeChat. */
    private Object addMobile(ShopServer.Request r) {
        JsonObject member = shop.member(r.param("token"));
        if (member == null) {
            return ShopServer.fail("请先登录");
        }
        String mobile = r.param("mobile");
        if (!isMobile(mobile)) {
            return ShopServer.fail("手机号格式不正确");
        }
        JsonObject owner = byMobile(mobile);
        if (owner != null && owner != member) {
            return ShopServer.fail("该手机号已注册");
        }
        if (!takeCode(mobile, r.param("code"), SMS_REGISTER)) {
            return ShopServer.fail("验证码错误");
        }
        member.addProperty("mobile", mobile);
        if (text(member, "username") == null) {
            member.addProperty("username", mobile);
        }
        return ShopServer.ok(null);
    }

    private Object mobileLogin(ShopServer.Request r) {
        String mobile = r.param("mobile");
        JsonObject member = byMobile(mobile);
        if (member == null) {
            return ShopServer.fail("该手机号未注册");
        }
        if (!takeCode(mobile, r.param("code"), SMS_LOGIN)) {
            return ShopServer.fail("验证码错误");
        }
        String token = r.param("token");
        if (token != null && keys.remove(token) != null) {
            shop.bindToken(token, member);
        } else {
            token = shop.tokenFor(member);
        }
        return ShopServer.ok(info(member, token));
    }

    // ---------------------------------------------------------------- QQ and WeChat

    private Object qqLogin(ShopServer.Request r) {
        String openId = r.param("openId");
        if (openId == null || openId.isEmpty()) {
            return ShopServer.fail("QQ登录失败");
        }
        JsonObject member = byField("qqOpenId", openId);
        if (member == null) {
            member = thirdPartyMember("qqOpenId", openId, "QQ用户");
            String userInfo = r.param("userInfoJson");
            if (userInfo != null) {
                try {
                    JsonObject qq = JsonParser.parseString(userInfo).getAsJsonObject();
                    if (text(qq, "nickname") != null) {
                        member.addProperty("nickname", text(qq, "nickname"));
                    }
                    String avatar = text(qq, "figureurl_qq_2") != null ? text(qq, "figureurl_qq_2") : text(qq, "figureurl_qq_1");
                    if (avatar != null) {
                        member.addProperty("imgUrl", avatar);
                    }
                } catch (RuntimeException e) {
                    // the sign-in goes on without the QQ profile
                }
            }
        }
        return thirdPartyReply(member);
    }

    /** WeChat can't be asked what an auth code stands for: the code itself names the WeChat user. */
    private Object wxLogin(ShopServer.Request r) {
        String code = r.param("code");
        if (code == null || code.isEmpty()) {
            return ShopServer.fail("微信登录失败");
        }
        JsonObject member = byField("wxOpenId", code);
        if (member == null) {
            member = thirdPartyMember("wxOpenId", code, "微信用户");
        }
        return thirdPartyReply(member);
    }

    private JsonObject thirdPartyMember(String field, String id, String nickname) {
        JsonObject member = new JsonObject();
        member.addProperty("id", shop.newId());
        member.addProperty(field, id);
        member.addProperty("nickname", nickname);
        member.addProperty("gender", 2);
        member.addProperty("point", 0);
        member.addProperty("createDate", LocalDateTime.now().format(TIME));
        members().add(member);
        return member;
    }

    private Object thirdPartyReply(JsonObject member) {
        JsonObject data = new JsonObject();
        data.addProperty("token", shop.tokenFor(member));
        data.addProperty("mobile", text(member, "mobile"));
        return ShopServer.ok(data);
    }

    // ---------------------------------------------------------------- session and member info

    private Object logout(ShopServer.Request r) {
        String token = r.param("token");
        if (token != null) {
            shop.dropToken(token);
        }
        return ShopServer.ok(null);
    }

    private Object memberInfo(ShopServer.Request r) {
        JsonObject member = shop.member(r.param("token"));
        if (member == null) {
            JsonObject reply = ShopServer.fail("当前用户登录已超时");
            reply.addProperty("errMsg", "当前用户登录已超时");
            return reply;
        }
        return ShopServer.ok(info(member, null));
    }

    /** What 我的 and the login replies show of a member, counted from the member's own state. */
    private JsonObject info(JsonObject member, String token) {
        JsonObject info = new JsonObject();
        if (token != null) {
            info.addProperty("token", token);
        }
        info.addProperty("username", text(member, "username"));
        info.addProperty("name", text(member, "nickname"));
        info.addProperty("mobile", text(member, "mobile"));
        info.addProperty("imgUrl", text(member, "imgUrl"));
        info.addProperty("gender", member.has("gender") ? member.get("gender").getAsInt() : 2);
        info.addProperty("update", member.has("update") && member.get("update").getAsBoolean());
        info.addProperty("point", member.has("point") ? member.get("point").getAsDouble() : 0);
        BigDecimal amount = BigDecimal.ZERO;
        int wait4Pay = 0;
        int wait4Recv = 0;
        int wait4Revi = 0;
        for (JsonElement element : ShopServer.list(member, "orders")) {
            JsonObject order = element.getAsJsonObject();
            String status = text(order, "status");
            if ("unpaid".equals(status)) {
                wait4Pay++;
            } else if ("paid".equals(status) || "shipped".equals(status)) {
                wait4Recv++;
            } else if ("received".equals(status) && !allReviewed(order)) {
                wait4Revi++;
            }
            if (("paid".equals(status) || "shipped".equals(status) || "received".equals(status)) && order.has("totalAmount")) {
                amount = amount.add(new BigDecimal(order.get("totalAmount").getAsString()));
            }
        }
        String[] rank = rank(amount);
        info.addProperty("amount", amount);
        info.addProperty("memberRank", Integer.parseInt(rank[0]));
        info.addProperty("memberRankName", rank[1]);
        info.addProperty("favorCount", ShopServer.list(member, "favorites").size());
        info.addProperty("historyCount", ShopServer.list(member, "history").size());
        info.addProperty("wait4PayOrderCount", wait4Pay);
        info.addProperty("wait4RecvOrderCount", wait4Recv);
        info.addProperty("wait4ReviOrderCount", wait4Revi);
        int unread = 0;
        for (JsonElement message : ShopServer.list(member, "messages")) {
            JsonObject m = message.getAsJsonObject();
            if (!(m.has("read") && m.get("read").getAsBoolean()) && !(m.has("isRead") && m.get("isRead").getAsBoolean())) {
                unread++;
            }
        }
        info.addProperty("messageCount", unread);
        return info;
    }

    private static boolean allReviewed(JsonObject order) {
        if (!order.has("items")) {
            return false;
        }
        for (JsonElement item : order.getAsJsonArray("items")) {
            JsonObject line = item.getAsJsonObject();
            if (!(line.has("isReviewed") && line.get("isReviewed").getAsBoolean())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The rank a member's spending reaches: the rank rules under the data's "memberRanks"
     * ({rank, name, amount}).
     */
    private String[] rank(BigDecimal amount) {
        String[] reached = null;
        for (JsonElement element : shop.data().getAsJsonArray("memberRanks")) {
            JsonObject rule = element.getAsJsonObject();
            BigDecimal need = new BigDecimal(rule.get("amount").getAsString());
            if (amount.compareTo(need) >= 0 && (reached == null || need.compareTo(new BigDecimal(reached[2])) >= 0)) {
                reached = new String[]{rule.get("rank").getAsString(), text(rule, "name"), need.toPlainString()};
            }
        }
        return reached;
    }

    // ---------------------------------------------------------------- feedback

    /**
     * FeedbackActivity's form (token, title, content, sent to member/listHistoryPage): kept under
     * the data's "feedbacks". Null when the request carries no feedback.
     */
    static Object feedback(ShopServer shop, ShopServer.Request r) {
        if (r.param("content") == null && r.param("title") == null) {
            return null;
        }
        JsonObject member = shop.member(r.param("token"));
        if (member == null) {
            return ShopServer.fail("请先登录");
        }
        String title = r.param("title") == null ? "" : r.param("title").trim();
        String content = r.param("content") == null ? "" : r.param("content").trim();
        if (title.isEmpty()) {
            return ShopServer.fail("请填写主题内容");
        }
        if (content.isEmpty()) {
            return ShopServer.fail("请描述您的问题");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("id", shop.newId());
        feedback.addProperty("memberId", member.get("id").getAsInt());
        feedback.addProperty("title", title);
        feedback.addProperty("content", content);
        feedback.addProperty("createDate", LocalDateTime.now().format(TIME));
        ShopServer.list(shop.data(), "feedbacks").add(feedback);
        return ShopServer.ok(null);
    }

    // ---------------------------------------------------------------- helpers

    private JsonArray members() {
        return ShopServer.list(shop.data(), "members");
    }

    private JsonObject byMobile(String mobile) {
        return mobile == null ? null : byField("mobile", mobile);
    }

    private JsonObject byField(String field, String value) {
        for (JsonElement element : members()) {
            JsonObject member = element.getAsJsonObject();
            if (value.equals(text(member, field))) {
                return member;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private static boolean isPassword(String password) {
        return password.length() >= 6 && password.length() <= 18
                && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*");
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
