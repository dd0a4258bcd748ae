package com.talbetor.server;

/**
 * Stand-in paths of the shop server for the cart area; filled as that area lands.
 */
class CartApi {

    static void register(ShopServer shop) {
    }
}
