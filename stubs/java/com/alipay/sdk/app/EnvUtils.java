// Stand-in for the Alipay SDK (no registry serves it): remembers which Alipay environment the app asked for.
package com.alipay.sdk.app;

public class EnvUtils {
    private static EnvEnum sEnv = EnvEnum.ONLINE;

    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    public static void setEnv(EnvEnum env) {
        sEnv = env;
    }
}
