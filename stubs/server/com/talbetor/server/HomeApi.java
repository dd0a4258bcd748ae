package com.talbetor.server;

/**
 * Stand-in paths of the shop server for the home area; filled as that area lands.
 */
class HomeApi {

    static void register(ShopServer shop) {
    }
}
