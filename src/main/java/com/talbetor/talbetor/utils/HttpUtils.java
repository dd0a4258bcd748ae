/*
 * Sends GET and multipart POST requests through one OkHttpClient held by a lazily made singleton.
 * Each url passes through serverUrl before the call, and enqueue runs it off the main thread. post
 * then hands the outcome to the caller's HttpCallBack on the main looper: onSusscess gets the body
 * of a 2xx reply, onError gets a failure message or the status code and message. With a null
 * callback the call is still sent, but no reply is handed on.
 */
package com.talbetor.talbetor.utils;

import android.os.Handler;
import android.os.Looper;

import com.talbetor.talbetor.constant.Constants;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every request to the shop server goes through here. The fixed address the code names is replaced
 * by the value of the system property "talbetor.server" when that is set. Replies reach the
 * callbacks on the main thread.
 */
public class HttpUtils {
    private static HttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface HttpCallBack {
        void onSusscess(String data);

        void onError(String meg);
    }

    /**
     * Synchronized so threads racing on first use share one instance and one client.
     */
    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * The address to call for a url under the fixed one, with any doubled slash after it folded.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("talbetor.server");
        // Urls outside the fixed address are sent unchanged, as are all urls when the property is
        // unset.
        if (server == null || !url.startsWith(Constants.HttpUrl)) {
            return url;
        }
        // With property S and url Constants.HttpUrl + "//a/b", the path "//a/b" loses its leading
        // slashes to "a/b" and the result is S + "/a/b"; a trailing slash on S is not doubled.
        String path = url.substring(Constants.HttpUrl.length());
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return (server.endsWith("/") ? server : server + "/") + path;
    }

    public String getUrl(String path, Map<String, ?> params) {
        // Built on the fixed address; the override is applied later by getJson. Values are
        // URL-encoded, keys are appended as given. The first pair gets '?' and the rest '&', so
        // {a=1, b="x y"} in that iteration order gives path?a=1&b=x+y; an empty map adds nothing.
        StringBuilder url = new StringBuilder(Constants.HttpUrl).append(path);
        char separator = '?';
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            url.append(separator).append(entry.getKey()).append('=').append(encode(String.valueOf(entry.getValue())));
            separator = '&';
        }
        return url.toString();
    }

    public void getJson(String url, HttpCallBack callBack) {
        enqueue(new Request.Builder().url(serverUrl(url)).build(), callBack);
    }

    /**
     * Posts the map as a multipart form: File values as files, the others as text fields.
     */
    public void postMap(String url, Map<String, Object> map, HttpCallBack callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                body.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file));
            } else if (value != null) {
                body.addFormDataPart(entry.getKey(), value.toString());
            }
        }
        enqueue(new Request.Builder().url(serverUrl(url)).post(body.build()).build(), callBack);
    }

    public void uploadImgAndParameter(Map<String, Object> map, String url) {
        // No callback, so post drops the reply or failure.
        postMap(url, map, null);
    }

    private void enqueue(Request request, final HttpCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                post(callBack, null, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so an error reply's body is consumed
                // too; it is passed on only for a successful reply.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    post(callBack, body, null);
                } else {
                    // A non-2xx reply reaches onError as the code and message joined by a space,
                    // e.g. "404 Not Found".
                    post(callBack, null, response.code() + " " + response.message());
                }
            }
        });
    }

    private void post(final HttpCallBack callBack, final String data, final String error) {
        if (callBack == null) {
            return;
        }
        // Runs on the main looper so callbacks can touch views.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null error selects onSusscess; this is how enqueue marks success.
                if (error == null) {
                    callBack.onSusscess(data);
                } else {
                    callBack.onError(error);
                }
            }
        });
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the fallback to the raw
            // value is not reached in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
