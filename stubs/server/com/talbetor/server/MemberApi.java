package com.talbetor.server;

/**
 * Stand-in paths of the shop server for the member area; filled as that area lands.
 */
class MemberApi {

    static void register(ShopServer shop) {
    }
}
