package com.welnolix.manscamera.util.http;

import okhttp3.OkHttpClient;

/**
 * Process-wide holder for one shared OkHttpClient, created on first use.
 */
public class RestServiceImpl {
    public static RestServiceImpl instance;
    private OkHttpClient okHttpClient;

    private RestServiceImpl() {
    }

    public static RestServiceImpl getInstance() {
        if (instance == null) {
            synchronized (RestServiceImpl.class) {
                if (instance == null) {
                    instance = new RestServiceImpl();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (this) {
                if (okHttpClient == null) {
                    // Created once and reused, so every caller shares one dispatcher and
                    // connection pool.
                    okHttpClient = new OkHttpClient();
                    // At most 5 requests run at once across all callers; further ones wait in the
                    // dispatcher queue.
                    okHttpClient.dispatcher().setMaxRequests(5);
                }
            }
        }
        return okHttpClient;
    }

    /**
     * Does nothing if no client has been created yet.
     */
    public void cancelAll() {
        if (okHttpClient != null) {
            okHttpClient.dispatcher().cancelAll();
        }
    }
}
