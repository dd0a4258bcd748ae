package com.talbetor.talbetor.entity;

/**
 * The reply of register/publicKey: the server's RSA public key (Base64 X.509) and the token that
 * goes with it.
 */
public class PuclicKeyBean {
    private boolean result;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String modulus;
        private String token;

        public String getModulus() {
            return modulus;
        }

        public String getToken() {
            return token;
        }
    }
}
