/*
 * Sends JSON POST requests through one shared OkHttpClient and delivers each outcome to a
 * StringCallback on the main thread. post returns a PostRequest whose tag, headers and upJson
 * methods return the same object, so calls can be chained. execute builds the okhttp Request and
 * enqueues it, so the network work runs on okhttp's own threads. Each result is then reposted
 * through a Handler bound to the main Looper, which is why callbacks may touch views.
 */
package com.dorrorix.dlibrary.Push;

import android.os.Handler;
import android.os.Looper;

import com.dorrorix.dlibrary.Push.callback.StringCallback;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求入口，基于okhttp3
 */
public class OkGo {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main Looper when the class loads, so every Runnable posted here runs on the UI
     * thread, whichever thread posts it.
     */
    private static final Handler delivery = new Handler(Looper.getMainLooper());

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * POST请求，回调在主线程中执行
     */
    public static class PostRequest {
        private final String url;
        private Object tag;
        private final Headers.Builder headers = new Headers.Builder();
        /**
         * Starts as an empty body with the JSON content type, so execute without upJson still
         * sends a POST.
         */
        private RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, "");

        PostRequest(String url) {
            this.url = url;
        }

        public PostRequest tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostRequest headers(String key, String value) {
            // set replaces any earlier value for the same header name instead of adding a second
            // line.
            headers.set(key, value);
            return this;
        }

        public PostRequest upJson(JSONObject jsonObject) {
            body = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
            return this;
        }

        public void execute(final StringCallback callback) {
            Request request = new Request.Builder().url(url).tag(tag).headers(headers.build()).post(body).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, null, e);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, final Response response) {
                    try {
                        // The body is read in full here, on the okhttp thread, before switching
                        // threads. Any status code ends in onSuccess; only a failed read goes to
                        // onError, and it carries the response, while a network failure passes
                        // null.
                        final String string = response.body().string();
                        delivery.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(string, call, response);
                            }
                        });
                    } catch (final IOException e) {
                        delivery.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(call, response, e);
                            }
                        });
                    }
                }
            });
        }
    }
}
