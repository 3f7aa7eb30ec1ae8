package com.welnolix.manscamera.util.http;

import okhttp3.OkHttpClient;

/**
 * Process-wide holder for one shared OkHttpClient, created on first use.
 */
public class RestServiceImpl {
    public static RestServiceImpl instance;
    private volatile OkHttpClient okHttpClient;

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
                    OkHttpClient client = new OkHttpClient();
                    // At most 5 requests run at once across all callers; further ones wait in the
                    // dispatcher queue. The client is published only once that is set.
                    client.dispatcher().setMaxRequests(5);
                    okHttpClient = client;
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
