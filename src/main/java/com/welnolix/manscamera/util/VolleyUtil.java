/*
 * Lazily builds and starts one shared RequestQueue, with a disk cache in the cache's volley folder
 * and a HurlStack network.
 */
package com.welnolix.manscamera.util;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.welnolix.manscamera.MyApplication;

import java.io.File;

/**
 * The app's one Volley queue over HttpURLConnection; it answers on the main thread.
 */
public class VolleyUtil {
    private static RequestQueue requestQueue;

    /**
     * synchronized so that two threads calling for the first time at once cannot build and start
     * two queues.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            File cacheDir = new File(MyApplication.appContext.getCacheDir(), "volley");
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            // start launches the queue's dispatcher threads, and the queue is returned only after
            // that.
            requestQueue.start();
        }
        return requestQueue;
    }
}
