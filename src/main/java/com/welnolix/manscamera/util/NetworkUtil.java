/*
 * Fetches remote files into app-private storage with Volley and reports the outcome through the
 * two-method Listener. url prefixes the name with "cn/" and resolves it through CdnResManager.
 * downloadFile skips the network when the local name already decodes as a bitmap, while updateFile
 * always downloads and overwrites. Success callbacks come through FileRequest, so they mean the
 * bytes were saved.
 */
package com.welnolix.manscamera.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilaren.cdn.CdnResManager;

public class NetworkUtil {
    public interface Listener{
        void onFail();
        void onSuccess();
    }

    public static String url(String serverFileName)
    {
        return CdnResManager.getInstance().getResLatestUrlByRelativeUrl(true, "cn/"+serverFileName);
    }

    /**
     * Presence is tested by decoding a bitmap, so only image files count as present, and an asset
     * of the same name also counts; the decoded bitmap is not kept.
     */
    public static void downloadFile(final Context context, final String serverFileName, final String localFileName, final Listener listener){
        // 存在本地的文件
        Bitmap bitmap=FileUtil.getBitmapFromPrivate(context,localFileName);
        if(bitmap!=null){
            listener.onSuccess();
            return;
        }
        // 本地不存在，下载
        String url=url(serverFileName);
        FileRequest request=new FileRequest(context,url,localFileName, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                listener.onSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFail();
            }
        });
        request.setShouldCache(true);
        VolleyUtil.getRequestQueue().add(request);
    }

    /**
     * A non-empty existing copy, private or asset, triggers onSuccess at once, and the download
     * still runs to replace it, so the listener can get onSuccess twice, or onSuccess then onFail.
     */
    public static void updateFile(final Context context, final String serverFileName, final String localFileName, final Listener listener){
        // 下载新的覆盖原文件
        // 存在本地的文件
        String info=FileUtil.getStringFromPrivate(context,localFileName);
        // getStringFromPrivate returns "" instead of null on failure, so length() is always
        // callable here.
        if(info.length()!=0){
            listener.onSuccess();
        }
        String url=url(serverFileName);
        FileRequest request=new FileRequest(context,url,localFileName, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                listener.onSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onFail();
            }
        });
        request.setShouldCache(false);
        VolleyUtil.getRequestQueue().add(request);
    }
}
