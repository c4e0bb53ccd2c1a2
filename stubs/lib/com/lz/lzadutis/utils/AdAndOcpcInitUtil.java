package com.lz.lzadutis.utils;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the ad/OCPC library's setup: initIds keeps the ids in the SharedPreferences file
 * "lz_ad_ocpc"; there are no ad SDKs to start.
 */
public class AdAndOcpcInitUtil {

    public static void initIds(Application application, String wxRegisterId, String openId, long appId,
                               String aesId, String appCode) {
        application.getSharedPreferences("lz_ad_ocpc", Context.MODE_PRIVATE).edit()
                .putString("wxRegisterId", wxRegisterId)
                .putString("openId", openId)
                .putLong("appId", appId)
                .putString("aesId", aesId)
                .putString("appCode", appCode)
                .apply();
    }

    public static void initAdSdks(Context context) {
    }
}
