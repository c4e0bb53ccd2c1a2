/*
 * Sends UTF-8 form POSTs asynchronously through one shared OkHttp client and delivers results on
 * the main thread. Each form gets the caller's params with nulls turned into empty strings, then
 * userid and token from SharedPreferencesUtil. Before sending, replaceHost swaps the scheme and
 * host using the SERVER_ADDRESS meta-data, which is read once and cached. Exceptions thrown by
 * requestSuccess are logged and never reach requestFailure.
 */
package com.lz.localgamedsryjnr.utils.HTTPUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：表单 POST（UTF-8），异步发送，回调在主线程。
 * 每个表单都带上本地保存的 userid 和 token；地址的协议和主机（含端口）换成 manifest 里
 * meta-data SERVER_ADDRESS 的值，路径保持原样。
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";

    private static HttpUtil instance;

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Caching an empty string also counts as "already read", so a missing meta-data key is looked
     * up only once per process.
     */
    private String mServerAddress;//null = 还没读过

    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    /**
     * @param params 可为 null
     * @param unused 调用处都传 ""，未使用
     */
    public void postFormRequest(Context context, String url, Map<String, String> params, String unused, final DataCallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder(StandardCharsets.UTF_8);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty fields rather than skipped, so the key is still
                // present.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        // Appended after the caller's params. If params already contain userid or token, the form
        // carries the key twice.
        builder.add("userid", sp.getUserid());
        builder.add("token", sp.getToken());

        Request request = new Request.Builder().url(replaceHost(context, url)).post(builder.build()).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // call.request() is the request as sent, including the rewritten host.
                mHandler.post(() -> callBack.requestFailure(call.request(), e));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final String body;
                try {
                    // string() reads the whole body into memory on OkHttp's thread; the response
                    // is closed in finally whether or not that succeeds.
                    body = response.body().string();
                } catch (final IOException e) {
                    // A body read error is reported through the same posted failure path as a
                    // network error.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                mHandler.post(() -> {
                    try {
                        // Runs on the main thread; the callback may throw any Exception, and it is
                        // only logged with the request URL.
                        callBack.requestSuccess(body);
                    } catch (Exception e) {
                        Log.e(TAG, "requestSuccess: " + call.request().url(), e);
                    }
                });
            }
        });
    }

    //https://app.example//x/y.ashx -> SERVER_ADDRESS + //x/y.ashx
    public String replaceHost(Context context, String url) {
        // Needs a Context only on the first call; later calls use the cached value.
        if (mServerAddress == null) {
            String address = "";
            try {
                Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (metaData != null && metaData.getString("SERVER_ADDRESS") != null) {
                    address = metaData.getString("SERVER_ADDRESS");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            mServerAddress = address;
        }
        int start = url.indexOf("://");
        // An empty address or a URL without "://" is returned unchanged.
        if (mServerAddress.isEmpty() || start < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', start + 3);
        return mServerAddress + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
