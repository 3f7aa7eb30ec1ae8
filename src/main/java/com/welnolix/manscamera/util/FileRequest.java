/*
 * A Volley GET request whose response body is written to an app-private file instead of being
 * parsed, and whose success result is the file name. Volley calls parseNetworkResponse on a worker
 * thread, where the bytes are saved. After that, deliverResponse passes the name to the listener.
 * A failed save becomes an error that reaches the error listener given to super.
 */
package com.welnolix.manscamera.util;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FileRequest extends Request<String> {
    private Context context;
    private String fileName;
    private Response.Listener<String> mListener;
    private Response.ErrorListener errorListener; //volley默认自带了ErrorListener接口

    public FileRequest(Context context,String url,String fileName,Response.Listener<String> listener, Response.ErrorListener error) {
        super(Method.GET, url, error);
        this.context = context;
        this.fileName = fileName;
        mListener = listener;
        errorListener=error;
    }

    // 把网络返回的字节数据保存到私有文件，返回文件名
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        byte[] data=response.data;
        // The file is saved through FileUtil, which overwrites any existing private file of that
        // name, and false from it is the only failure signal here.
        if (!FileUtil.saveByteToPrivate(context,data,fileName)) {
            return Response.error(new VolleyError("cannot save " + fileName));
        }
        // A null cache entry means Volley stores nothing in its cache for this response.
        return Response.success(fileName, null);
    }


    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }


}
