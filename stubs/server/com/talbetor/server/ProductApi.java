package com.talbetor.server;

/**
 * Stand-in paths of the shop server for the product area; filled as that area lands.
 */
class ProductApi {

    static void register(ShopServer shop) {
    }
}
