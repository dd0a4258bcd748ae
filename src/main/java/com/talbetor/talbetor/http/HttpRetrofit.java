/*
 * Creates a Retrofit service for the given interface, with Gson turning replies into beans and
 * asynchronous callbacks posted to the main looper so they can touch views. A new Retrofit
 * instance and handler are built on every call.
 */
package com.talbetor.talbetor.http;

import android.os.Handler;
import android.os.Looper;

import com.talbetor.talbetor.utils.HttpUtils;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services, against the server address setting of HttpUtils, with their
 * callbacks on the main thread.
 */
public class HttpRetrofit {

    public static <T> T getRetrofitApiService(Class<T> service, String rootUrl) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUtils.serverUrl(rootUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Posting to the main-thread handler is what moves Retrofit's callbacks
                        // off the network thread.
                        handler.post(command);
                    }
                })
                .build();
        return retrofit.create(service);
    }
}
