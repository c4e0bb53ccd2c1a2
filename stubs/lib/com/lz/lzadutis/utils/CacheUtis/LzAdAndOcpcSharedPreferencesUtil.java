/*
 * One instance per process is built from the first caller's application context. Setters write
 * with apply(), so getters see a value at once while the disk write finishes later. AdPlayUtil
 * reads the show config and ids from here.
 */
package com.lz.lzadutis.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the ad library's settings store: each getter returns what its setter stored ("" when
 * unset), kept in the SharedPreferences file "lz_ad_ocpc".
 */
public class LzAdAndOcpcSharedPreferencesUtil {

    private static LzAdAndOcpcSharedPreferencesUtil sInstance;
    private final SharedPreferences mSp;

    private LzAdAndOcpcSharedPreferencesUtil(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences("lz_ad_ocpc", Context.MODE_PRIVATE);
    }

    public static synchronized LzAdAndOcpcSharedPreferencesUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LzAdAndOcpcSharedPreferencesUtil(context);
        }
        return sInstance;
    }

    private String get(String key) {
        return mSp.getString(key, "");
    }

    private void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void setCsjXxlId(String id) {
        put("csjXxlId", id);
    }

    public String getAdShowJlConfigRelease() {
        return get("adShowJlConfigRelease");
    }

    public void setAdShowJlConfigRelease(String value) {
        put("adShowJlConfigRelease", value);
    }

    public String getAdShowKpConfigRelease() {
        return get("adShowKpConfigRelease");
    }

    public void setAdShowKpConfigRelease(String value) {
        put("adShowKpConfigRelease", value);
    }

    public String getAdShowQpConfigRelease() {
        return get("adShowQpConfigRelease");
    }

    public void setAdShowQpConfigRelease(String value) {
        put("adShowQpConfigRelease", value);
    }

    public String getAdShowCpConfigRelease() {
        return get("adShowCpConfigRelease");
    }

    public void setAdShowCpConfigRelease(String value) {
        put("adShowCpConfigRelease", value);
    }

    public String getAdShowConfig() {
        return get("adShowConfig");
    }

    public void setAdShowConfig(String value) {
        put("adShowConfig", value);
    }

    public String getAdShowIds() {
        return get("adShowIds");
    }

    public void setAdShowIds(String value) {
        put("adShowIds", value);
    }
}
