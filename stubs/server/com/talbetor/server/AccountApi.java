package com.talbetor.server;

/**
 * Stand-in paths of the shop server for the account area; filled as that area lands.
 */
class AccountApi {

    static void register(ShopServer shop) {
    }
}
