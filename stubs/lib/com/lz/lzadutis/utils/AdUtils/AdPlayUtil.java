package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the ad library's AdPlayUtil: shows no ad. Each play reports once, posted to the main
 * thread, that the ad ran to its end: playSuccess with the platform of the first stored config
 * entry of that ad kind ("csj", "gdt" or "lz" from plat "plat_csj"...) and its stored code id
 * (Adids field &lt;plat&gt;_&lt;aw|kp&gt;_codeid), "" when nothing is stored, and clickCnt 0.
 */
public class AdPlayUtil {

    public interface AdPlayStatus {
        void playSuccess(AdSuccessBean bean);

        void playFailed(AdErrorBean bean);

        void playShow(AdShowBean bean);
    }

    private static AdPlayUtil sInstance;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AdPlayUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AdPlayUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdPlayUtil(context);
        }
        return sInstance;
    }

    /** Splash ad. */
    public void playKpAd(Activity activity, FrameLayout container, int width, int height, AdPlayStatus status) {
        report("kp", "kp", status);
    }

    /** Rewarded video. */
    public void playJlAd(Activity activity, AdPlayStatus status) {
        report("jl", "aw", status);
    }

    private void report(String adType, String idKind, final AdPlayStatus status) {
        LzAdAndOcpcSharedPreferencesUtil prefs = LzAdAndOcpcSharedPreferencesUtil.getInstance(mContext);
        String plat = "";
        String codeid = "";
        try {
            JSONArray config = new JSONArray(prefs.getAdShowConfig());
            for (int i = 0; i < config.length(); i++) {
                JSONObject entry = config.optJSONObject(i);
                if (entry != null && adType.equals(entry.optString("type"))) {
                    plat = entry.optString("plat").replace("plat_", "");
                    break;
                }
            }
            codeid = new JSONObject(prefs.getAdShowIds()).optString(plat + "_" + idKind + "_codeid");
        } catch (Exception e) {
            // Nothing (or no JSON) stored yet: what was found so far is reported.
        }
        final AdSuccessBean bean = new AdSuccessBean(plat, codeid, 0);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                status.playSuccess(bean);
            }
        });
    }
}
