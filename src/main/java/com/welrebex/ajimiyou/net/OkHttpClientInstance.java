/*
 * Builds one shared OkHttpClient on first use with a 15 s connect timeout and a 20 s read timeout,
 * then returns that same client on every call.
 */
package com.welrebex.ajimiyou.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 全局共用一个 OkHttpClient
 */
public class OkHttpClientInstance {
    private static OkHttpClient instance;

    /**
     * Synchronized so that two threads calling first can't each build a client.
     */
    public static synchronized OkHttpClient getInstance() {
        if (instance == null) {
            instance = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return instance;
    }
}
