/*
 * Downloads a URL to a named file in the app's files directory on an OkHttp background thread and
 * reports the result on the main thread. init must run first because the target directory comes
 * from the stored Application. HTTP errors, stream errors and a malformed URL all go to onFailure,
 * and a partly written file is deleted first.
 */
package com.lz.localgamedsryjnr.utils.FileDownLoad;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载：GET 到应用自己的外部文件目录（没有时用内部 files 目录），回调在主线程。
 */
public class FileDownLoadUtil {

    /**
     * Stays null until init is called; downLoadFile throws NullPointerException if it runs before
     * then.
     */
    private static Application mApplication;
    /**
     * One shared client, so all downloads share its connection pool and dispatcher.
     */
    private static final OkHttpClient mClient = new OkHttpClient();
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface DownLoadCallBack {
        void onSuccess(File file);

        void onFailure(Exception e);
    }

    public static void init(Application application) {
        mApplication = application;
    }

    /**
     * 下载 url 到 fileName（已有同名文件会被覆盖），失败时删除不完整的文件。
     */
    public static void downLoadFile(String url, String fileName, final DownLoadCallBack callBack) {
        // getExternalFilesDir returns null when shared storage is unavailable; the internal
        // directory is then used instead.
        File dir = mApplication.getExternalFilesDir(null);
        if (dir == null) {
            dir = mApplication.getFilesDir();
        }
        final File file = new File(dir, fileName);
        Request request;
        try {
            // Builder.url throws IllegalArgumentException for an unparseable URL. That failure is
            // reported synchronously on the caller's thread, unlike network failures, which are
            // posted.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callBack.onFailure(e);
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp calls this on its own thread, so the callback is posted to the main
                // looper.
                mHandler.post(() -> callBack.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The try-with-resources closes the response on every path, including the thrown
                // non-2xx case.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // Turning a non-2xx status into an IOException sends it through the same
                        // delete-and-fail path as stream errors; for example, a 404 becomes "HTTP
                        // 404".
                        throw new IOException("HTTP " + r.code());
                    }
                    // Opening FileOutputStream truncates any existing file with the same name
                    // before writing.
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    }
                    // Posted only after both streams are closed, so the file is complete when
                    // onSuccess sees it.
                    mHandler.post(() -> callBack.onSuccess(file));
                } catch (IOException e) {
                    file.delete();
                    // Reuses the enqueue failure path, so the error also reaches the callback on
                    // the main thread.
                    onFailure(call, e);
                }
            }
        });
    }
}
