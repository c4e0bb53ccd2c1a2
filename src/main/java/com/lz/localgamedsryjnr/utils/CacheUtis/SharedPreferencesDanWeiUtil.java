/*
 * Singleton over a separate preferences file for unit settings. Only clearing is exposed here, and
 * the instance is rebuilt whenever the application context differs from the one it holds.
 */
package com.lz.localgamedsryjnr.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 单位设置缓存（独立的存储），注销账号时清空
 */
public class SharedPreferencesDanWeiUtil {
    private static SharedPreferencesDanWeiUtil mInstance;
    private final Context mContext;
    private final SharedPreferences mSp;

    private SharedPreferencesDanWeiUtil(Context context) {
        mContext = context;
        mSp = context.getSharedPreferences("localgame_danwei", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesDanWeiUtil getInstance(Context context) {
        context = context.getApplicationContext();
        // Comparing contexts by identity means a new Application object gets a fresh instance
        // instead of one bound to the old context.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new SharedPreferencesDanWeiUtil(context);
        }
        return mInstance;
    }

    public void clearData() {
        // apply() clears the in-memory copy at once and writes to disk in the background, so reads
        // right after this already see the defaults.
        mSp.edit().clear().apply();
    }
}
