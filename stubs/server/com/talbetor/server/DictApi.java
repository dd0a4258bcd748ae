// Part of the shop server stand-in (the shop's own backend can't be had here): see ShopServer.
package com.talbetor.server;

import com.google.gson.JsonObject;

/**
 * Stand-in paths of the shop server's dictionary: dict/findAll, with the {err, msg, data} reply
 * that RequestCallback reads.
 */
class DictApi {

    static void register(ShopServer shop) {
        shop.route("dict/findAll", request -> {
            JsonObject reply = new JsonObject();
            boolean any = shop.data().has("dicts") && shop.data().getAsJsonArray("dicts").size() > 0;
            reply.addProperty("err", any ? 0 : 1);
            reply.addProperty("msg", any ? "成功" : "暂无字典数据");
            reply.add("data", shop.data().get("dicts"));
            return reply;
        });
    }
}
