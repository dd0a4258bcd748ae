package com.talbetor.server;

/**
 * Stand-in paths of the shop server for the order area; filled as that area lands.
 */
class OrderApi {

    static void register(ShopServer shop) {
    }
}
