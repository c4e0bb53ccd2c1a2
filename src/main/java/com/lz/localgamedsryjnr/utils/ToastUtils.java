/*
 * Shows short toasts, either with the Application context saved by init or with a context the
 * caller supplies.
 */
package com.lz.localgamedsryjnr.utils;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context mContext;

    public static void init(Application application) {
        mContext = application;
    }

    public static void showShortToast(String msg) {
        // Depends on init having run; before that the stored context is null.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
