package com.talbetor.talbetor.eventBean;

/**
 * Posted after a login: the new token and the member's json, for 我的 to show.
 */
public class TokenAndUserDataEvent {
    private String token;
    private String userData;

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }
}
