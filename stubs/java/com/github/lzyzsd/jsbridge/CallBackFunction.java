// Stand-in for JsBridge (no registry serves it): carries an answer between the app and the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
