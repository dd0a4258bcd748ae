/*
 * Lazily built singleton wrapping the Retrofit service. getInstance fixes the base URL before the
 * constructor reads it, and it rebuilds the instance whenever the stored URL differs from that
 * fixed one.
 */
package com.talbetor.talbetor.http;

import com.talbetor.talbetor.entity.Test;

public class RequestPresenter {

    private RequestService requestService;
    private static RequestPresenter requestPresenter = null;
    private static String rootUrl = "";

    private RequestPresenter() {
        requestService = HttpRetrofit.getRetrofitApiService(
                RequestService.class, rootUrl);
    }

    public static RequestPresenter getInstance() {
        if (!rootUrl.equals("http://203.0.113.10:9898/")) {
            rootUrl = "http://203.0.113.10:9898/";
            requestPresenter = null;
        }
        if (requestPresenter == null) {
            requestPresenter = new RequestPresenter();
        }
        return requestPresenter;
    }

    public void Test(RequestCallback<Test> callback) {
        // enqueue runs the request asynchronously; the reply reaches the callback's onResponse or
        // onFailure.
        requestService.dictFindAll().enqueue(callback);
    }

}
