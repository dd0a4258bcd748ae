package com.talbetor.server;

/**
 * Stand-in paths of the shop server for the search area; filled as that area lands.
 */
class SearchApi {

    static void register(ShopServer shop) {
    }
}
