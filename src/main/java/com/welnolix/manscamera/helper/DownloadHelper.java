/*
 * Downloads a URL to a file with OkHttp and allows one transfer per URL at a time, reporting
 * progress through a listener. download checks the URL, records the listener and an ING state in
 * two concurrent maps keyed by URL, then enqueues the request, and OkHttp runs the callback on one
 * of its worker threads. The body is streamed into a sibling temp file, which is renamed onto the
 * target only after a full read. Listeners get update(tag, current, total, state), and both maps
 * are cleared when the request ends, whatever the result.
 */
package com.welnolix.manscamera.helper;

import android.text.TextUtils;
import android.util.Log;

import com.welnolix.manscamera.util.http.RestServiceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络文件下载工具
 */
public class DownloadHelper {

    private static final String TAG = "DownloadHelper";
    /**
     * Taken from RestServiceImpl once, in the constructor.
     */
    private OkHttpClient client;
    /**
     * Holds one listener per URL; a present entry also marks the URL as in flight, so download
     * returns early for it.
     */
    private Map<String, DownloadListener> listenerMap = new ConcurrentHashMap<>();
    // 记录下载状态，判断是否正在下载
    private Map<String, DownloadState> stateMap = new ConcurrentHashMap<>();

    public interface DownloadListener {
        void update(String tag, long current, long total, DownloadState state);
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final DownloadHelper instance = new DownloadHelper();
    }

    public static DownloadHelper getInstance() {
        return InstanceHolder.instance;
    }

    private DownloadHelper() {
        client = RestServiceImpl.getInstance().getOkHttpClient();
    }

    /**
     * 获取文件状态
     *
     * @param url url
     */
    public DownloadState getFileState(String url) {
        // URLs with no entry report FAIL, so FAIL also covers downloads that never started or have
        // already finished.
        DownloadState state = stateMap.get(url);
        return state == null ? DownloadState.FAIL : state;
    }

    public void download(final String tag, final String url, final File file, DownloadListener listener) {
        // Rejects empty strings and anything not starting with http; the listener then gets total
        // -1 with FAIL, on the calling thread.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            Log.e(TAG, "download: url is null");
            if (listener != null)
                listener.update(tag, 0, -1, DownloadState.FAIL);
            return;
        }
        // Only a registered listener blocks a repeat call, so calls made with a null listener are
        // never deduplicated.
        if (listenerMap.get(url) != null) {
            return;
        }
        Request request = new Request.Builder().url(url).build();
        if (listener != null) {
            listenerMap.put(url, listener);
        }
        stateMap.put(url, DownloadState.ING);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onResponse: 下载文件失败 message=" + e.getMessage());
                stateMap.remove(url);
                DownloadListener listener = listenerMap.remove(url);
                if (listener != null) {
                    listener.update(tag, 0, 0, DownloadState.FAIL);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Writing to the path plus "temp" (a.json becomes a.jsontemp) keeps a partial body
                // from replacing the target file.
                File tempFile = new File(file.getPath() + "temp");
                //如果临时文件存在,先删除
                if (tempFile.exists()){
                    tempFile.delete();
                }
                // Captured once, so removing the listener later does not stop updates for this
                // response.
                DownloadListener currentListener = listenerMap.get(url);
                try {
                    if (!response.isSuccessful()) {
                        if (currentListener != null) {
                            currentListener.update(tag, 0, -1, DownloadState.FAIL);
                        }
                        stateMap.remove(url);
                        listenerMap.remove(url);
                        Log.e(TAG, String.format("download failed, code=%d, url=%s", response.code(), url));
                        response.close();
                        return;
                    }
                    String tempFileParent = tempFile.getParent();
                    if (!TextUtils.isEmpty(tempFileParent)) {
                        if (!new File(tempFileParent).exists()) {
                            new File(tempFileParent).mkdirs();
                        }
                    }
                    InputStream is;
                    byte[] buf = new byte[2048];
                    int len;
                    FileOutputStream fos = null;
                    long sum = 0;
                    // OkHttp returns -1 when the length is unknown, and listeners then receive
                    // total -1 on every progress update.
                    long total = response.body().contentLength();
                    stateMap.put(url, DownloadState.ING);
                    is = response.body().byteStream();
                    try {
                        fos = new FileOutputStream(tempFile);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            // After three full 2048-byte reads sum is 6144, which is passed as
                            // current.
                            sum += len;
                            if (currentListener != null) {
                                currentListener.update(tag, sum, total, DownloadState.ING);
                            }
                        }
                        fos.flush();
                        is.close();
                        fos.close();
                        // The rename happens only after the stream reached its end and both
                        // streams were closed.
                        tempFile.renameTo(file);
                        stateMap.put(url, DownloadState.SUCCESS);
                        if (currentListener != null) {
                            currentListener.update(tag, total, total, DownloadState.SUCCESS);
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "onResponse: 写文件失败");
                        e.printStackTrace();
                        stateMap.remove(url);
                        if (currentListener != null) {
                            // Total -2 marks a local write failure, against -1 for a bad URL or
                            // non-success code and 0 for a network failure.
                            currentListener.update(tag, 0, -2, DownloadState.FAIL);
                        }
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e2) {
                            Log.e(TAG, "关闭流失败");
                        }
                    }
                } finally {
                    // Runs for every outcome, including success, so the SUCCESS state set above is
                    // dropped and the URL can be downloaded again.
                    listenerMap.remove(url);
                    stateMap.remove(url);
                }
            }
        });
    }

    public void removeAllListener() {
        if (listenerMap == null) {
            return;
        }
        listenerMap.clear();
    }

    public void removeListeners(List<String> urlList) {
        // Removing a URL's listener also lets a new download for that URL start before the current
        // one ends.
        if (listenerMap == null || urlList == null) return;
        for (String url : urlList) {
            listenerMap.remove(url);
        }
    }

    public void removeListeners(String url) {
        if (listenerMap == null || TextUtils.isEmpty(url)) return;
        listenerMap.remove(url);
    }
}
