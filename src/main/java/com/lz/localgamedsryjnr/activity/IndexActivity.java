/*
 * Runs the app's main screen: a splash cover, a privacy-consent gate, remote configuration of ad
 * placements, account login or registration, and then a two-tab bottom menu with an add button
 * whose use is limited by a daily stamina budget. Startup is a chain of callbacks: initView shows
 * the consent dialogs, doAfterYinsi starts the ad SDKs and calls getAppConfig, and every path out
 * of getAppConfig hides the splash and calls loadUser, which leads to startMainPage. hideSpalshAd
 * and startMainPage each set their own flag. handlerExtraMsg opens a pending push target only once
 * both flags are set. Config values such as the stamina limits, the splash cooldown and the
 * forced-VIP threshold are kept in fields and in shared preferences, and are read again by the
 * click handlers and the process-foreground observer.
 */
package com.lz.localgamedsryjnr.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.bean.ClickBean;
import com.lz.localgamedsryjnr.bean.StartAppConfigBean;
import com.lz.localgamedsryjnr.bean.UserAccountBean;
import com.lz.localgamedsryjnr.bean.YlNlBean;
import com.lz.localgamedsryjnr.fragment.FragmentClasses;
import com.lz.localgamedsryjnr.fragment.FragmentIndex;
import com.lz.localgamedsryjnr.interfac.IOnBtnClick;
import com.lz.localgamedsryjnr.interfac.IOnPaySuccess;
import com.lz.localgamedsryjnr.interfac.IOnShowAdOrBuyVipStatus;
import com.lz.localgamedsryjnr.interfac.IOnWxLoginOrBind;
import com.lz.localgamedsryjnr.interfac.ISuccess;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.ClickUtil;
import com.lz.localgamedsryjnr.utils.DialogUtil;
import com.lz.localgamedsryjnr.utils.FloatShowUtil;
import com.lz.localgamedsryjnr.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamedsryjnr.utils.HTTPUtils.HttpUtil;
import com.lz.localgamedsryjnr.utils.JsonUtil;
import com.lz.localgamedsryjnr.utils.LayoutParamsUtil;
import com.lz.localgamedsryjnr.utils.MyUtil;
import com.lz.localgamedsryjnr.utils.ScreenUtils;
import com.lz.localgamedsryjnr.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamedsryjnr.utils.ThreadPoolUtils;
import com.lz.localgamedsryjnr.utils.ToastUtils;
import com.lz.localgamedsryjnr.utils.UserAccountUtil;
import com.lz.localgamedsryjnr.utils.push.PushHelper;
import com.lz.localgamedsryjnr.utils.sql.DbService;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdPlayDetailBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.bean.Adids;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.next.easynavigation.view.EasyNavigationBar;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also registers itself as a process-wide lifecycle observer, but only after a successful config
 * response, so the foreground splash logic runs only once the cooldown values are known.
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener, LifecycleObserver {

    private EasyNavigationBar mEasyNatigationBar;
    private FrameLayout mFrameFloat, mFrameSelectPage;
    private LinearLayout mLinearSelectPageContent;
    private View mViewClickAfterBuyVip;

    //菜单导航
    private ImageView mImageMidAdd;
    /**
     * The list order fixes the tab positions: index 0 is FragmentIndex and index 1 is
     * FragmentClasses. startMenuAnimator hardcodes this mapping, so reordering the list also means
     * changing that method.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentIndex mFragmentIndex;
    private FragmentClasses mFragmentClasses;

    //闪屏页
    private FrameLayout mFrameLayoutSplashAdContainer;
    private LinearLayout mLinearSplash;

    //屏幕信息
    private int mIntScreenWidth, mIntScreenHeight, mIntKpAdHeight, mIntForce_vip_value = 0;

    /**
     * Push payload from the launching intent. handlerExtraMsg consumes it once and then sets it to
     * "" so the target screen cannot open twice.
     */
    private String mStringExtra;
    /**
     * mBooleanAdComplete is set by hideSpalshAd and mBooleanHasStartMainPage by startMainPage.
     * Both must be true before the add button responds or a pending push is handled.
     */
    private boolean mBooleanAdComplete, mBooleanHasStartMainPage;
    /**
     * Defaults used until getAdConfig answers. Integer.MAX_VALUE as the reset day means the
     * day-count comparison in onClick can never trigger a reset before the config arrives.
     */
    private int mIntTLNum = 1, mIntTiResetDay = Integer.MAX_VALUE, mIntTLNumZS = 0;


    /**
     * Becomes true inside hideSpalshAd, just before versionCheck is called. Other components read
     * it through isCanVercheck.
     */
    private boolean canVercheck;

    /**
     * Time in milliseconds of the back press that last showed the exit toast. A second press
     * within 2000 ms of it finishes the activity.
     */
    private long exitTime = 0;
    /**
     * Taken from the config response. The activation banner in startMainPage appears only when
     * this is "1" and the manifest channel id is 1.
     */
    private String force_active;
    private ImageView mImageIndex;
    private ImageView mImageClasses;
    private LinearLayout mLinearIndex;
    private LinearLayout mLinearClasses;
    /**
     * Share text from the config response. It stays null if the config request fails or returns a
     * non-zero status.
     */
    private String mStringShareInfo;

    /**
     * Lets other components ask whether the splash has been dismissed and the version check has
     * been started.
     */
    public boolean isCanVercheck() {
        return canVercheck;
    }

    /**
     * Both values are in seconds. They stay 0 until a successful config response, and while either
     * is 0 onAppForeground never opens the splash screen.
     */
    private long mLongLastShowSplashTime, mLongSplashCdSec;

    /**
     * Returns the share text from the config response, or null if none has arrived.
     */
    public String getmStringShareInfo() {
        return mStringShareInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // The push payload is read before initView, so it is already in place when handlerExtraMsg
        // runs later in the startup chain.
        mStringExtra = getIntent().getStringExtra("extraJson");
        //初始化推送sdk
        if (SharedPreferencesUtil.getInstance(this).getCanInitInApplication()) {
            // The flag is only set in startMainPage, so on the very first launch this call is
            // skipped and push setup happens in startMainPage instead.
            PushAgent.getInstance(this).onAppStart();
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume because the system bars can come back while another screen or
        // dialog is in front.
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the process lifecycle so the application-wide owner stops calling this
        // activity after it is destroyed. The observer was registered in getAppConfig.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    /**
     * Finds the views, builds the fragment list and measures the screen, then enters the consent
     * flow. The consent flow is the only way into doAfterYinsi and the rest of startup.
     */
    private void initView() {
        //初始化表格数据

        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Once an insert has succeeded, later launches skip the asset read entirely.
                if (SharedPreferencesUtil.getInstance(IndexActivity.this).getCalendarDataIntoDatabase()) {
                    return;
                }
                String calendarJson = MyUtil.readStringFromAssets(IndexActivity.this, "calendar.txt");
                if (TextUtils.isEmpty(calendarJson)) {
                    return;
                }
                List<YlNlBean> ylNlBeans = mGson.fromJson(calendarJson, new TypeToken<List<YlNlBean>>() {
                }.getType());
                // The insert result is saved as the done-flag, so a failed insert is retried on
                // the next launch.
                boolean insert = DbService.getInstance(IndexActivity.this).insert(ylNlBeans);
                SharedPreferencesUtil.getInstance(IndexActivity.this).setCalendarDataIntoDatabase(insert);
            }
        });

        mIntScreenHeight = ScreenUtils.getScreenHeight(this);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        // The splash ad area is the full screen height plus the status bar height, for example
        // 1920 + 63 = 1983 px, because the status bar is translucent and the ad draws beneath it.
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this);

        LinearLayout mLinearMainPage = findViewById(R.id.ll_main_page);
        // Clears any padding from the layout so the content starts flush with the screen edges
        // under the translucent bar.
        mLinearMainPage.setPadding(0, 0, 0, 0);
        // Resets the stored new-version value on every launch.
        SharedPreferencesUtil.getInstance(this).setNewVerison("");

        // The first-launch timestamp is written only when it is empty, so it keeps the time of the
        // very first run.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getFirstInTime())) {
            SharedPreferencesUtil.getInstance(this).setFirstInTime("" + System.currentTimeMillis());
        }
        // Counts launches by reading the stored value, adding 1 and saving it back.
        int mIntLaunchTimes = SharedPreferencesUtil.getInstance(this).getLaunchTimes() + 1;
        SharedPreferencesUtil.getInstance(this).setLaunchTimes(mIntLaunchTimes);
        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        mLinearSplash = findViewById(R.id.ll_splashad);
        ImageView mImageSplash = findViewById(R.id.iv_splash_bg);
        // Keeps the splash image at a 750:1623 aspect ratio. For example, a 1080 px wide screen
        // gives 1080 * 1623 / 750 = 2337 px of height, using integer division.
        LayoutParamsUtil.setFrameLayoutParams(mImageSplash, FrameLayout.LayoutParams.MATCH_PARENT, mIntScreenWidth * 1623 / 750, null);

        mEasyNatigationBar = findViewById(R.id.navigationBar);
        mFrameFloat = findViewById(R.id.fl_float);

        //自定义底部菜单
        mImageIndex = findViewById(R.id.iv_menu_index);
        mImageClasses = findViewById(R.id.iv_menu_classes);
        mLinearIndex = findViewById(R.id.ll_menu_index);
        mLinearClasses = findViewById(R.id.ll_menu_classes);


        // The fragments are created here, but they are only attached when startMainPage builds the
        // navigation bar.
        mFragmentIndex = new FragmentIndex();
        mFragmentClasses = new FragmentClasses();

        mFragments.add(mFragmentIndex);
        mFragments.add(mFragmentClasses);

        //中间add按钮
        mImageMidAdd = findViewById(R.id.iv_mid_add);
        // The add button is wired right away, but onClick ignores it until both the splash and
        // main-page flags are set.
        mImageMidAdd.setOnClickListener(this);
        //底部选择页面按钮
        mFrameSelectPage = findViewById(R.id.fl_select_page);
        // The full-screen panel behind the add options; clicking it fades the options out and
        // hides it.
        mFrameSelectPage.setOnClickListener(this);
        mLinearSelectPageContent = findViewById(R.id.ll_select_page_content);
        TextView mTextRemainDay = findViewById(R.id.tv_add_remaind_day);
        mTextRemainDay.setOnClickListener(this);
        TextView mTextCanUseDay = findViewById(R.id.tv_add_can_use_day);
        mTextCanUseDay.setOnClickListener(this);
        TextView mTextfestivalDay = findViewById(R.id.tv_add_festval);
        mTextfestivalDay.setOnClickListener(this);


        //首先检测
        if (!SharedPreferencesUtil.getInstance(this).getHasShowysxy()) {
            // A chain of up to three dialogs. A first argument of 0 in any of them continues
            // startup through doAfterYinsi, and a 1 in one of the first two opens the next dialog.
            DialogUtil.getInstance().showYinSiXieYiDialog(IndexActivity.this, new IOnBtnClick() {
                @Override
                public void onClick(Object... args) {
                    // The callback's first argument is the chosen button index.
                    if (0 == (int) args[0]) {

                        doAfterYinsi();

                    } else if (1 == (int) args[0]) {
                        //不同意
                        DialogUtil.getInstance().showDisagreeYinsiXieYiDialog(IndexActivity.this, new IOnBtnClick() {
                            @Override
                            public void onClick(Object... args) {
                                if (0 == (int) args[0]) {
                                    doAfterYinsi();
                                } else if (1 == (int) args[0]) {
                                    // This is the last dialog. Any value other than 0 returns
                                    // without calling doAfterYinsi, so config, account and main
                                    // page are never loaded.
                                    DialogUtil.getInstance().showDisagreeYinsiXieYiDialogAgain(IndexActivity.this, new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... args) {
                                            if (0 == (int) args[0]) {
                                                doAfterYinsi();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Consent was already recorded earlier, so startup continues without asking again.
            doAfterYinsi();
        }
    }

    /**
     * Runs only after consent. It stores the device ANDROID_ID, starts the ad SDKs, and then
     * requests the config, whose success path may play the splash ad.
     */
    private void doAfterYinsi() {
        SharedPreferencesUtil.getInstance(IndexActivity.this).setAnZhuoid(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        //初始化广告sdk
        AdAndOcpcInitUtil.initAdSdks(IndexActivity.this);
        getAppConfig();
    }

    /**
     * Fetches the remote config and turns each ad-type string into entries in one shared list of
     * ad-play details. The splash is then hidden, either directly or through the splash-ad
     * callbacks, and loadUser always runs afterwards.
     */
    private void getAppConfig() {
        Map<String, String> mMapGetAppConfig = new HashMap<>();
        mMapGetAppConfig.put("action", "getAppConfig");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/config/appConfig.ashx", mMapGetAppConfig, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty or unparseable response still dismisses the splash and continues to the
                // account step, so startup never waits on the config.
                if (TextUtils.isEmpty(result)) {
                    hideSpalshAd();
                    //拉取用户信息
                    loadUser();
                    return;
                }

                StartAppConfigBean startAppConfigBean = mGson.fromJson(result, StartAppConfigBean.class);
                if (startAppConfigBean == null) {
                    hideSpalshAd();
                    //拉取用户信息
                    loadUser();
                    return;
                }

                // Status 0 means the config is usable. Any other status only hides the splash and
                // skips all ad configuration below.
                if (0 == startAppConfigBean.getStatus()) {
                    String aw_plat_cfg = startAppConfigBean.getAw_plat_cfg();
                    String kp_plat_cfg = startAppConfigBean.getKp_plat_cfg();
                    String qp_plat_cfg = startAppConfigBean.getQp_plat_cfg();
                    String cp_plat_cfg = startAppConfigBean.getCp_plat_cfg();
                    String csj_aw_codeid = startAppConfigBean.getCsj_aw_codeid();
                    String csj_kp_codeid = startAppConfigBean.getCsj_kp_codeid();
                    String csj_qp_codeid = startAppConfigBean.getCsj_qp_codeid();
                    String csj_cp_codeid = startAppConfigBean.getCsj_cp_codeid();
                    String gdt_aw_codeid = startAppConfigBean.getGdt_aw_codeid();
                    String gdt_kp_codeid = startAppConfigBean.getGdt_kp_codeid();
                    String gdt_qp_codeid = startAppConfigBean.getGdt_qp_codeid();
                    String gdt_cp_codeid = startAppConfigBean.getGdt_cp_codeid();
                    String csj_xxl_codeid = startAppConfigBean.getCsj_xxl_codeid();


                    force_active = startAppConfigBean.getForce_active();
                    String force_vip_value = startAppConfigBean.getForce_vip_value();
                    // An empty value leaves the field at its previous value, which is 0 on the
                    // first response.
                    if (!TextUtils.isEmpty(force_vip_value)) {
                        mIntForce_vip_value = Integer.parseInt(force_vip_value);
                    }
                    // Saved so other screens use the same threshold of watched ads before the
                    // buy-VIP option appears. A value of 0 turns that option off.
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setDsrForceVipValue(mIntForce_vip_value);

                    mStringShareInfo = startAppConfigBean.getShare_text();

                    // A null id is stored as "" instead.
                    if (TextUtils.isEmpty(csj_xxl_codeid)) {
                        csj_xxl_codeid = "";
                    }
                    LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setCsjXxlId(csj_xxl_codeid);

                    mLongSplashCdSec = startAppConfigBean.getKp_cd_sec();
                    // Registration happens only on this success path, which is why onDestroy
                    // removes the observer. A failed config means no foreground splash at all.
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(IndexActivity.this);


                    //激励视频
                    if (!TextUtils.isEmpty(aw_plat_cfg)) {
                        // The ad-type string is URL-decoded JSON, an array of objects holding
                        // "plat" and "cnt". Only entries whose plat is "csj", "gdt" or "lz" are
                        // kept, and only for the change check below.
                        JSONArray oldCfgJsonArray = new JSONArray(URLDecoder.decode(aw_plat_cfg));
                        JSONArray newCfgJsonArray = new JSONArray();
                        for (int i = 0; i < oldCfgJsonArray.length(); i++) {
                            JSONObject jsonObject = oldCfgJsonArray.getJSONObject(i);
                            String plat = "";
                            if (jsonObject.has("plat")) {
                                plat = jsonObject.getString("plat");
                            }

                            if ("csj".equals(plat) || "gdt".equals(plat) || "lz".equals(plat)) {
                                //只保留csj、gdt、lz平台
                                newCfgJsonArray.put(jsonObject);
                            }
                        }

                        // The filtered array's JSON is the change key. The stored detail list is
                        // rebuilt only when this key differs from the saved one, which keeps play
                        // counts across launches while the config stays the same.
                        String cfgJson = newCfgJsonArray.toString();
                        String jlConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowJlConfigRelease();
                        if (TextUtils.isEmpty(jlConfigRelease) || !jlConfigRelease.equals(cfgJson)) {
                            //上一次的配置与最新配置不同，需要更新详细配置
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowJlConfigRelease(cfgJson);
                            //基于新配置更新当前详细配置
                            String adShowConfigJson = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            // The detail list holds entries of every ad type, so the rebuild loads
                            // all of it and then replaces only the "jl" entries.
                            List<AdPlayDetailBean> adPlayDetailBean_old = new ArrayList<>();

                            if (!TextUtils.isEmpty(adShowConfigJson)) {
                                adPlayDetailBean_old = mGson.fromJson(adShowConfigJson, new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType());
                            }

                            //先删除上一次激励视频的配置
                            if (adPlayDetailBean_old != null && adPlayDetailBean_old.size() > 0) {

                                // Stepping i back after each removal rechecks the element that
                                // slid into the same slot. For example, [jl, jl, kp] becomes [jl,
                                // kp], then [kp], and kp is kept.
                                for (int i = 0; i < adPlayDetailBean_old.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = adPlayDetailBean_old.get(i);
                                    if (adPlayDetailBean != null && "jl".equals(adPlayDetailBean.getType())) {
                                        adPlayDetailBean_old.remove(i);
                                        i--;
                                    }
                                }
                            }

                            //转换新配置
                            List<AdPlayDetailBean> adPlayDetailBean_new = adPlayDetailBean_old;
                            if (!TextUtils.isEmpty(aw_plat_cfg)) {
                                // The raw string is parsed again. Entries with an unlisted plat
                                // are skipped by the continue below, so the result matches the
                                // filtered array used as the key.
                                JSONArray jsonArray = new JSONArray(URLDecoder.decode(aw_plat_cfg));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (jsonObject == null) {
                                        continue;
                                    }
                                    String plat = "";
                                    if (jsonObject.has("plat")) {
                                        plat = jsonObject.getString("plat");
                                    }

                                    // A missing "cnt" becomes a target play count of 0.
                                    int cnt = 0;
                                    if (jsonObject.has("cnt")) {
                                        cnt = jsonObject.getInt("cnt");
                                    }

                                    AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                    // Each new entry starts with a play count of 0, orientation 1
                                    // and type "jl". Short plat names are mapped to the stored
                                    // "plat_" form.
                                    adPlayDetailBean.setTargetPlayCount(cnt);
                                    adPlayDetailBean.setHasPlayCount(0);
                                    adPlayDetailBean.setType("jl");
                                    adPlayDetailBean.setOritation(1);
                                    if ("csj".equals(plat)) {
                                        adPlayDetailBean.setPlat("plat_csj");
                                    } else if ("gdt".equals(plat)) {
                                        adPlayDetailBean.setPlat("plat_gdt");
                                    } else if ("lz".equals(plat)) {
                                        adPlayDetailBean.setPlat("plat_lz");
                                    }else {
                                        continue;
                                    }

                                    adPlayDetailBean_new.add(adPlayDetailBean);
                                }
                            }

                            // Writes back the whole list, so entries of the other ad types survive
                            // this update unchanged.
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(adPlayDetailBean_new));
                        }
                    }

                    //闪屏
                    if (!TextUtils.isEmpty(kp_plat_cfg)) {
                        // The same filter, compare and rebuild pattern, applied to entries of type
                        // "kp".
                        JSONArray oldCfgJsonArray = new JSONArray(URLDecoder.decode(kp_plat_cfg));
                        JSONArray newCfgJsonArray = new JSONArray();
                        for (int i = 0; i < oldCfgJsonArray.length(); i++) {
                            JSONObject jsonObject = oldCfgJsonArray.getJSONObject(i);
                            String plat = "";
                            if (jsonObject.has("plat")) {
                                plat = jsonObject.getString("plat");
                            }

                            if ("csj".equals(plat) || "gdt".equals(plat) || "lz".equals(plat)) {
                                //只保留csj、gdt、lz平台
                                newCfgJsonArray.put(jsonObject);
                            }
                        }

                        String cfgJson = newCfgJsonArray.toString();
                        String kpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowKpConfigRelease();
                        // Only a changed filtered config replaces the stored "kp" entries and
                        // resets their play counts.
                        if (TextUtils.isEmpty(kpConfigRelease) || !kpConfigRelease.equals(cfgJson)) {
                            //上一次的配置与最新配置不同，需要更新详细配置
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowKpConfigRelease(cfgJson);
                            //基于新配置更新当前详细配置
                            String adShowConfigJson = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            List<AdPlayDetailBean> adPlayDetailBean_old = new ArrayList<>();

                            if (!TextUtils.isEmpty(adShowConfigJson)) {
                                adPlayDetailBean_old = mGson.fromJson(adShowConfigJson, new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType());
                            }

                            //先删除上一次闪屏的配置
                            if (adPlayDetailBean_old != null && adPlayDetailBean_old.size() > 0) {

                                for (int i = 0; i < adPlayDetailBean_old.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = adPlayDetailBean_old.get(i);
                                    // Removes every stored "kp" entry, using the same step-back
                                    // indexing as the "jl" block.
                                    if (adPlayDetailBean != null && "kp".equals(adPlayDetailBean.getType())) {
                                        adPlayDetailBean_old.remove(i);
                                        i--;
                                    }
                                }
                            }

                            //转换新配置
                            List<AdPlayDetailBean> adPlayDetailBean_new = adPlayDetailBean_old;
                            if (!TextUtils.isEmpty(kp_plat_cfg)) {
                                JSONArray jsonArray = new JSONArray(URLDecoder.decode(kp_plat_cfg));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (jsonObject == null) {
                                        continue;
                                    }
                                    String plat = "";
                                    if (jsonObject.has("plat")) {
                                        plat = jsonObject.getString("plat");
                                    }

                                    int cnt = 0;
                                    if (jsonObject.has("cnt")) {
                                        cnt = jsonObject.getInt("cnt");
                                    }

                                    AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                    adPlayDetailBean.setTargetPlayCount(cnt);
                                    adPlayDetailBean.setHasPlayCount(0);
                                    // Splash entries are marked "kp" so the next rebuild can find
                                    // and replace them.
                                    adPlayDetailBean.setType("kp");
                                    adPlayDetailBean.setOritation(1);
                                    if ("csj".equals(plat)) {
                                        adPlayDetailBean.setPlat("plat_csj");
                                    } else if ("gdt".equals(plat)) {
                                        adPlayDetailBean.setPlat("plat_gdt");
                                    } else if ("lz".equals(plat)) {
                                        adPlayDetailBean.setPlat("plat_lz");
                                    }else {
                                        continue;
                                    }

                                    adPlayDetailBean_new.add(adPlayDetailBean);
                                }
                            }

                            // Saves the merged list with the new "kp" entries appended after the
                            // surviving entries of the other types.
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(adPlayDetailBean_new));
                        }
                    }

                    //切屏
                    if (!TextUtils.isEmpty(qp_plat_cfg)) {
                        // The same pattern again, for entries of type "qp".
                        JSONArray oldCfgJsonArray = new JSONArray(URLDecoder.decode(qp_plat_cfg));
                        JSONArray newCfgJsonArray = new JSONArray();
                        for (int i = 0; i < oldCfgJsonArray.length(); i++) {
                            JSONObject jsonObject = oldCfgJsonArray.getJSONObject(i);
                            String plat = "";
                            if (jsonObject.has("plat")) {
                                plat = jsonObject.getString("plat");
                            }

                            if ("csj".equals(plat) || "gdt".equals(plat) || "lz".equals(plat)) {
                                //只保留csj、gdt、lz平台
                                newCfgJsonArray.put(jsonObject);
                            }
                        }

                        String cfgJson = newCfgJsonArray.toString();
                        String qpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowQpConfigRelease();
                        if (TextUtils.isEmpty(qpConfigRelease) || !qpConfigRelease.equals(cfgJson)) {
                            //上一次的配置与最新配置不同，需要更新详细配置
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowQpConfigRelease(cfgJson);
                            //基于新配置更新当前详细配置
                            String adShowConfigJson = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            List<AdPlayDetailBean> adPlayDetailBean_old = new ArrayList<>();

                            if (!TextUtils.isEmpty(adShowConfigJson)) {
                                adPlayDetailBean_old = mGson.fromJson(adShowConfigJson, new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType());
                            }

                            //先删除上一次切屏的配置
                            if (adPlayDetailBean_old != null && adPlayDetailBean_old.size() > 0) {

                                for (int i = 0; i < adPlayDetailBean_old.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = adPlayDetailBean_old.get(i);
                                    // Removes every stored "qp" entry before the new ones are
                                    // added.
                                    if (adPlayDetailBean != null && "qp".equals(adPlayDetailBean.getType())) {
                                        adPlayDetailBean_old.remove(i);
                                        i--;
                                    }
                                }
                            }

                            //转换新配置
                            List<AdPlayDetailBean> adPlayDetailBean_new = adPlayDetailBean_old;
                            if (!TextUtils.isEmpty(qp_plat_cfg)) {
                                JSONArray jsonArray = new JSONArray(URLDecoder.decode(qp_plat_cfg));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    if (jsonObject == null) {
                                        continue;
                                    }
                                    String plat = "";
                                    if (jsonObject.has("plat")) {
                                        plat = jsonObject.getString("plat");
                                    }

                                    int cnt = 0;
                                    if (jsonObject.has("cnt")) {
                                        cnt = jsonObject.getInt("cnt");
                                    }

                                    AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                    adPlayDetailBean.setTargetPlayCount(cnt);
                                    adPlayDetailBean.setHasPlayCount(0);
                                    // Entries built here are marked "qp".
                                    adPlayDetailBean.setType("qp");
                                    adPlayDetailBean.setOritation(1);
                                    if ("csj".equals(plat)) {
                                        adPlayDetailBean.setPlat("plat_csj");
                                    } else if ("gdt".equals(plat)) {
                                        adPlayDetailBean.setPlat("plat_gdt");
                                    } else if ("lz".equals(plat)) {
                                        adPlayDetailBean.setPlat("plat_lz");
                                    }else {
                                        continue;
                                    }

                                    adPlayDetailBean_new.add(adPlayDetailBean);
                                }
                            }

                            // Saves the merged list with the fresh "qp" entries.
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(adPlayDetailBean_new));
                        }
                    }

                    //插屏广告
                    String cpConfigRelease = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowCpConfigRelease();
                    // Unlike the three blocks above, this one compares the raw string without
                    // filtering and runs even when cp_plat_cfg is empty. An empty value then
                    // removes the stored "cp" entries and adds none.
                    if (TextUtils.isEmpty(cpConfigRelease) || !cpConfigRelease.equals(cp_plat_cfg)) {
                        //上一次的配置与最新配置不同，需要更新详细配置
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowCpConfigRelease(cp_plat_cfg);
                        //基于新配置更新当前详细配置
                        String adShowConfigJson = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                        List<AdPlayDetailBean> adPlayDetailBean_old = new ArrayList<>();

                        if (!TextUtils.isEmpty(adShowConfigJson)) {
                            adPlayDetailBean_old = mGson.fromJson(adShowConfigJson, new TypeToken<List<AdPlayDetailBean>>() {
                            }.getType());
                        }

                        //先删除上一次插屏的配置
                        if (adPlayDetailBean_old != null && adPlayDetailBean_old.size() > 0) {

                            for (int i = 0; i < adPlayDetailBean_old.size(); i++) {
                                AdPlayDetailBean adPlayDetailBean = adPlayDetailBean_old.get(i);
                                if (adPlayDetailBean != null && "cp".equals(adPlayDetailBean.getType())) {
                                    adPlayDetailBean_old.remove(i);
                                    i--;
                                }
                            }
                        }

                        //转换新配置
                        List<AdPlayDetailBean> adPlayDetailBean_new = adPlayDetailBean_old;
                        // The raw string is parsed only when non-empty. Unlisted plats are skipped
                        // through continue.
                        if (!TextUtils.isEmpty(cp_plat_cfg)) {
                            JSONArray jsonArray = new JSONArray(URLDecoder.decode(cp_plat_cfg));

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject == null) {
                                    continue;
                                }
                                String plat = "";
                                if (jsonObject.has("plat")) {
                                    plat = jsonObject.getString("plat");
                                }

                                int cnt = 0;
                                if (jsonObject.has("cnt")) {
                                    cnt = jsonObject.getInt("cnt");
                                }

                                AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                adPlayDetailBean.setTargetPlayCount(cnt);
                                adPlayDetailBean.setHasPlayCount(0);
                                adPlayDetailBean.setType("cp");
                                adPlayDetailBean.setOritation(1);
                                if ("csj".equals(plat)) {
                                    adPlayDetailBean.setPlat("plat_csj");
                                } else if ("gdt".equals(plat)) {
                                    adPlayDetailBean.setPlat("plat_gdt");
                                } else if ("lz".equals(plat)) {
                                    adPlayDetailBean.setPlat("plat_lz");
                                } else {
                                    continue;
                                }

                                adPlayDetailBean_new.add(adPlayDetailBean);
                            }
                        }

                        // Saves the list with the "cp" entries replaced.
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(adPlayDetailBean_new));
                    }

                    //保存广告位id
                    String adShowIds = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowIds();
                    // Java string concatenation turns any null id into the text "null", so the key
                    // still forms when some ids are missing.
                    String newAdShowIds = csj_aw_codeid +
                            csj_kp_codeid +
                            gdt_aw_codeid +
                            gdt_kp_codeid + csj_qp_codeid + csj_cp_codeid + gdt_qp_codeid + gdt_cp_codeid;

                    // Ad ids are rewritten only when the key is empty or differs from the stored
                    // value.
                    if (TextUtils.isEmpty(adShowIds) || !adShowIds.equals(newAdShowIds)) {
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(newAdShowIds);

                        Adids adids = new Adids();
                        adids.setCsj_aw_codeid(csj_aw_codeid);
                        adids.setCsj_kp_codeid(csj_kp_codeid);
                        adids.setGdt_aw_codeid(gdt_aw_codeid);
                        adids.setGdt_kp_codeid(gdt_kp_codeid);
                        adids.setCsj_qp_codeid(csj_qp_codeid);
                        adids.setCsj_cp_codeid(csj_cp_codeid);
                        adids.setGdt_qp_codeid(gdt_qp_codeid);
                        adids.setGdt_cp_codeid(gdt_cp_codeid);

                        // This second write replaces the concatenated key just stored, so the
                        // Adids JSON is the value left in preferences.
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(IndexActivity.this.mGson.toJson(adids));
                    }


                    // Saved in seconds to match kp_cd_sec. It starts the cooldown that
                    // onAppForeground checks.
                    mLongLastShowSplashTime = System.currentTimeMillis() / 1000;

                    // VIP users skip the splash ad. For everyone else, each of the ad callbacks
                    // below hides the splash.
                    if (UserAccountUtil.canUseVip(IndexActivity.this)) {
                        //如果已购买了vip，则不展示开屏广告
                        hideSpalshAd();
                    } else {
                        //开屏广告
                        AdPlayUtil.getInstance(IndexActivity.this).playKpAd(IndexActivity.this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                hideSpalshAd();

                                // A played splash ad is reported under the action name "kp1", with
                                // its code id, vendor type and click count.
                                if (adSuccessBean != null) {
                                    String adid = adSuccessBean.getCodeid();
                                    String adVendorName = adSuccessBean.getType();
                                    int clickCount = adSuccessBean.getClickCnt();

                                    GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "kp1", adVendorName, adid, clickCount);
                                }
                            }

                            @Override
                            public void playFailed(AdErrorBean adErrorBean) {
                                // A failed ad only dismisses the splash, so startup goes on
                                // without it.
                                hideSpalshAd();
                            }

                            @Override
                            public void playShow(AdShowBean adShowBean) {

                            }
                        });
                    }

                } else {
                    //服务器返回了错误信息
                    hideSpalshAd();
                }

                //拉取用户信息
                loadUser();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure is handled like an empty config: the splash is hidden and the
                // account step still runs.
                hideSpalshAd();
                //拉取用户信息
                loadUser();
            }
        });

    }

    /**
     * Fires when the whole app goes to the background, not just this activity. Here it only logs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        Log.e("test", "LifecycleChecker onAppBackground ON_STOP");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        // VIP users never get the return-to-app splash.
        if (UserAccountUtil.canUseVip(this)) {
            return;
        }

        Log.e("test", "LifecycleChecker onAppForeground ON_START");

        // Seconds, the same unit as the stored show time and the cooldown.
        long nowTime = System.currentTimeMillis() / 1000;
        // For example, with a last show at 1000 and a cooldown of 300, returning at 1300 or later
        // opens the splash. The show time then becomes 1300, which restarts the cooldown.
        if (mLongLastShowSplashTime > 0 && mLongSplashCdSec > 0 && nowTime >= mLongLastShowSplashTime + mLongSplashCdSec) {
            mLongLastShowSplashTime = nowTime;
            //可以展示闪屏广告
            Intent intent = new Intent(this, SplashActivity.class);
            // The splash ad runs as a separate activity on top of this one.
            startActivity(intent);
        }

    }

    /**
     * Fades out the splash cover, then starts the version check and push handling. It can be
     * reached from several config and ad callbacks, so the flag below makes later calls do
     * nothing.
     */
    private void hideSpalshAd() {
        if (mBooleanAdComplete) {
            return;
        }

        // The flag is set before the animation starts, so a second call during the fade cannot
        // start it again.
        mBooleanAdComplete = true;

        Animation animation = AnimationUtils.loadAnimation(IndexActivity.this, R.anim.splash_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The cover is hidden and the ad views are removed only after the fade ends, so
                // the animation plays over intact content.
                mLinearSplash.setVisibility(View.GONE);
                mFrameLayoutSplashAdContainer.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mLinearSplash.startAnimation(animation);
        canVercheck = true;
        versionCheck();
        // Opens the pending push target only if startMainPage has already run. Otherwise
        // startMainPage calls handlerExtraMsg itself later.
        handlerExtraMsg();
    }

    /**
     * 拉取用户账户信息
     */
    private void loadUser() {
        // Logs in automatically when both the user id and the token are stored, and registers a
        // new user otherwise. Only a status-0 reply leads on to startMainPage.
        String user_id = SharedPreferencesUtil.getInstance(IndexActivity.this).getUserid();
        String token = SharedPreferencesUtil.getInstance(IndexActivity.this).getToken();

        String useUrl = "https://app.example//webservice/base/AutoLogin.ashx";
        // Both stored values must be non-empty; if either is missing, the registration endpoint is
        // used instead.
        if (TextUtils.isEmpty(user_id) || TextUtils.isEmpty(token)) {
            //未注册
            useUrl = "https://app.example//webservice/base/UserReg.ashx";
        }

        HttpUtil.getInstance().postFormRequest(IndexActivity.this, useUrl, null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    // An empty or unparseable reply, or a non-zero status, returns without
                    // building the main page.
                    return;
                }
                UserAccountBean mUserAccountBean = mGson.fromJson(result, UserAccountBean.class);
                if (mUserAccountBean == null) {
                    return;
                }
                if (mUserAccountBean.getStatus() == 0) {
                    String userid = mUserAccountBean.getUserid();
                    String tokenCurrent = mUserAccountBean.getToken();

                    // A stored user id is overwritten only by a non-empty one. The token is saved
                    // as returned, even if it is empty.
                    if (!TextUtils.isEmpty(userid)) {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setUserid(userid);
                    }
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setToken(tokenCurrent);


                    String isNewreg = mUserAccountBean.getIsnewreg();
                    // New registrations run the first-time setup request before the main page is
                    // built.
                    if (!TextUtils.isEmpty(isNewreg) && "1".equals(isNewreg)) {
                        newUserInit(new ISuccess() {
                            @Override
                            public void onSuccess() {
                                startMainPage();
                            }
                        });
                    } else {
                        startMainPage();
                    }

                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Only a toast is shown here; the main page is not built on this path.
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * Sends the first-time setup request. The callback runs after both success and failure and the
     * reply body is ignored, so the main page opens either way.
     */
    private void newUserInit(ISuccess iSuccess) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "newUserInit");
        HttpUtil.getInstance().postFormRequest(IndexActivity.this, "https://app.example//miniapp/dsr/dsr.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (iSuccess != null) {
                    iSuccess.onSuccess();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                if (iSuccess != null) {
                    iSuccess.onSuccess();
                }
            }
        });
    }

    /**
     * 进入主页
     */
    private void startMainPage() {
        //初始化推送sdk
        if (!SharedPreferencesUtil.getInstance(IndexActivity.this).getCanInitInApplication()) {
            // Sets the flag that onCreate checks, so later launches call onAppStart there instead
            // of running this setup again.
            SharedPreferencesUtil.getInstance(this).setCanInitInApplication(true);
            PushHelper.preInit(this);
            PushHelper.init(getApplicationContext());
        }

        // Set before the handlerExtraMsg call at the end of this method, which needs the flag.
        mBooleanHasStartMainPage = true;
        String[] tabText = {"转盘", "更多"};
        //未选中icon
        int[] normalIcon = {R.mipmap.toolbar_index_on, R.mipmap.toolbar_index_on};
        //选中时icon
        int[] selectIcon = {R.mipmap.toolbar_index_on, R.mipmap.toolbar_index_on};
        // Attaches the two fragments. Its own height is 0 and scrolling is off, so tabs are
        // switched only by the custom menu through selectTab.
        mEasyNatigationBar
                .titleItems(tabText)
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon)
                .scaleType(ImageView.ScaleType.FIT_XY)
                .setTabContentRule(-1)
                .tabTextSize(11)
                .iconSize(40)
                .setSelectIconSize(40)
                .setTabContentBottomMargin(5)
                .navigationHeight(0)
                .normalTextColor(Color.parseColor("#a6a6a6"))
                .selectTextColor(Color.parseColor("#14c0fc"))
                .canScroll(false)
                .smoothScroll(false)
                .fragmentList(mFragments)
                .fragmentManager(getSupportFragmentManager())
                .build();


        // The menu listeners are attached only now, because selectTab needs the navigation bar
        // built above.
        mLinearClasses.setOnClickListener(this);
        mLinearIndex.setOnClickListener(this);

        // The banner needs both the manifest's PCDD_CHANNEL_ID to be 1 and force_active to be "1".
        // Bundle.getInt returns 0 for a missing key, and any exception leaves the banner off.
        boolean jihuo = false;
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            int channelId = appInfo.metaData.getInt("PCDD_CHANNEL_ID");
            if (channelId == 1) {
                jihuo = "1".equals(force_active);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        FrameLayout mFrameJihuo = findViewById(R.id.fl_jihuo);
        ImageView mImageJihuo = findViewById(R.id.iv_jihuo);

        // Sets the banner height for a 750:446 image, for example 1080 * 446 / 750 = 642 px on a
        // 1080 px wide screen.
        LayoutParamsUtil.setFrameLayoutParams(mImageJihuo, mIntScreenWidth, mIntScreenWidth * 446 / 750, null);

        // Once the banner has been tapped, the stored status keeps it hidden on every later
        // launch.
        if (!SharedPreferencesUtil.getInstance(IndexActivity.this).getJiHuoStatus() && jihuo) {
            mFrameJihuo.setVisibility(View.VISIBLE);
            mImageJihuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFrameJihuo.setVisibility(View.GONE);
                    // The status is saved before the ad plays, so the banner stays gone even if
                    // the ad fails.
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setJiHuoStatus(true);

                    AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            if (adSuccessBean != null) {
                                String adid = adSuccessBean.getCodeid();
                                String adVendorName = adSuccessBean.getType();
                                int clickCount = adSuccessBean.getClickCnt();

                                // A played ad from the banner is reported under the action name
                                // "jh".
                                GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "jh", adVendorName, adid, clickCount);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {

                        }

                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }
                    });
                }
            });

        } else {
            mFrameJihuo.setVisibility(View.GONE);
        }

        handlerExtraMsg();
        // The stamina config is requested only after the main page exists, because the add button
        // depends on it.
        getAdConfig();
    }

    /**
     * Called from both hideSpalshAd and startMainPage, and whichever runs second does the work.
     * Clearing the payload makes sure the target screen opens only once.
     */
    private void handlerExtraMsg() {
        //处理push推送消息
        if (mBooleanAdComplete && mBooleanHasStartMainPage && !TextUtils.isEmpty(mStringExtra)) {
            turnNotificationPage(this, mStringExtra);
            mStringExtra = "";
        }
    }

    /**
     * Opens the detail screen named by a push payload, and does nothing for a null context or an
     * empty payload. It is static, so other components can call it with their own context.
     */
    public static void turnNotificationPage(Context context, String extraStr) {
        if (context == null || TextUtils.isEmpty(extraStr)) {
            return;
        }

        try {
            JSONObject pushJson = new JSONObject(extraStr);
            Log.e("PushHelper", "turnNotificationPage: " + pushJson.toString());
            String uid = JsonUtil.getStringInJson(pushJson, "uid", "");
            String bqType = JsonUtil.getStringInJson(pushJson, "bq_type", "");
            String qid = JsonUtil.getStringInJson(pushJson, "qid", "");
            // All three keys must be present and non-empty, or nothing opens.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(bqType) || TextUtils.isEmpty(qid)) {
                return;
            }
            String userid = SharedPreferencesUtil.getInstance(context).getUserid();
            // The payload is ignored unless its uid matches the stored user id, so a notification
            // for another account opens nothing.
            if (TextUtils.isEmpty(userid) || !userid.equals(uid)) {
                return;
            }
            Intent mIntent = new Intent(context, RemaindAndYxqDetailActivity.class);
            mIntent.putExtra("qid", qid);
            mIntent.putExtra("bq_type", bqType);
            context.startActivity(mIntent);

        } catch (Exception e) {
            // Malformed JSON is caught here and only its stack trace is printed.
            e.printStackTrace();
        }
    }

    /**
     * Loads the stamina rules for the add button: the daily allowance, the reset period in days
     * and the bonus allowance. They are kept in fields and also saved to preferences.
     */
    private void getAdConfig() {
        Map<String, String> taskAdParams = new HashMap<>();
        taskAdParams.put("action", "getAdConfig");
        taskAdParams.put("scene", "tl_add_dsr");
        HttpUtil.getInstance().postFormRequest(IndexActivity.this, "https://app.example//webservice/config/adConfig.ashx", taskAdParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (0 == status) {
                    // The fallback strings "8", "1" and "4" apply when a key is absent. Before any
                    // reply, the field defaults declared above apply instead.
                    String tlNum = JsonUtil.getStringInJson(jsonObject, "tl_num", "8");
                    if (!TextUtils.isEmpty(tlNum)) {
                        mIntTLNum = Integer.parseInt(tlNum);
                    }

                    String tlResetDay = JsonUtil.getStringInJson(jsonObject, "tl_reset_day", "1");
                    if (!TextUtils.isEmpty(tlResetDay)) {
                        mIntTiResetDay = Integer.parseInt(tlResetDay);
                    }

                    String tlNumZS = JsonUtil.getStringInJson(jsonObject, "tl_num_zs", "4");
                    if (!TextUtils.isEmpty(tlNumZS)) {
                        mIntTLNumZS = Integer.parseInt(tlNumZS);
                    }

                    // Saved so other screens that spend stamina use the same limits.
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setDsrTlNum(mIntTLNum);
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setDsrTlResetDay(mIntTiResetDay);
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setDsrTlNumZs(mIntTLNumZS);

                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // On failure the fields keep their earlier values.
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, a press 1500 ms after the toast finishes the activity, while one 2500
            // ms after it shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showShortToast(IndexActivity.this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Back presses are consumed here, so the default handling never runs for them.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too quickly after a previous one are dropped.
        if (mAntiShake.check(v)) {
            return;
        }
        if (v.getId() == R.id.ll_menu_index) {
            // Tapping the tab that is already shown does nothing, and the icon refresh happens
            // only on an actual switch.
            int currentPosition = mEasyNatigationBar.getCurrentPosition();
            int indexPos = getPagePosition(FragmentIndex.class);
            if (indexPos >= 0) {
                if (indexPos != currentPosition) {
                    mEasyNatigationBar.selectTab(indexPos, false);
                    startMenuAnimator(indexPos);
                }
            }

        } else if (v.getId() == R.id.ll_menu_classes) {
            int currentPosition = mEasyNatigationBar.getCurrentPosition();
            int classesPos = getPagePosition(FragmentClasses.class);
            if (classesPos >= 0) {
                if (classesPos != currentPosition) {
                    mEasyNatigationBar.selectTab(classesPos, false);
                    startMenuAnimator(classesPos);
                }
            }
        } else if (v.getId() == R.id.iv_mid_add) {
            // The add button stays inert until the splash is gone and the main page is built.
            if (!mBooleanAdComplete || !mBooleanHasStartMainPage) {
                return;
            }


            if (UserAccountUtil.canUseVip(IndexActivity.this)) {
                //vip可直接进入
                mFrameSelectPage.setClickable(true);
                // VIP users open the add panel without any stamina check.
                mFrameSelectPage.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp).duration(150).playOn(mLinearSelectPageContent);
                return;
            }

            //非会员用户需要检测体力是否充足
            long currentTimeMillis = System.currentTimeMillis();
            boolean canUseTl = false;

            long spentDayTiliTime = SharedPreferencesUtil.getInstance(IndexActivity.this).getSpentAddDayTiliTime();
            // Counts the days between the last time stamina was spent and now, and resets the
            // allowance once at least mIntTiResetDay days have passed.
            int twoDateDayCnt = MyUtil.getTwoDateDayCnt(spentDayTiliTime, currentTimeMillis);
            if (twoDateDayCnt >= mIntTiResetDay) {
                //重置
                SharedPreferencesUtil.getInstance(IndexActivity.this).setSpendAddDayTiLiCnt(0);
                canUseTl = true;
            } else {
                int tlNum = SharedPreferencesUtil.getInstance(IndexActivity.this).getSpendAddDayTiLiCnt();
                int tlNum_new = SharedPreferencesUtil.getInstance(IndexActivity.this).getSpendNewPersonAddDayTiLiCnt();

                if (mIntTLNum > 0) {
                    // The limit is the daily allowance plus the bonus. For example, with 8 + 4 =
                    // 12, spent counts of 9 and 3 block the panel while 9 and 2 allow it. A daily
                    // allowance of 0 or less removes the limit.
                    if (tlNum + tlNum_new >= mIntTLNum + mIntTLNumZS) {
                        canUseTl = false;
                    } else {
                        canUseTl = true;
                    }
                } else {
                    canUseTl = true;
                }
            }

            if (canUseTl) {
                //体力足够，可直接进入
                mFrameSelectPage.setClickable(true);
                mFrameSelectPage.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp).duration(150).playOn(mLinearSelectPageContent);
            } else {


                boolean canShowBuyVip = false;
                // The buy-VIP option appears once the watched-ad count reaches the forced-VIP
                // threshold. A threshold of 0 keeps it hidden.
                if (mIntForce_vip_value > 0) {
                    int curAdCnt = SharedPreferencesUtil.getInstance(IndexActivity.this).getScanAddDayTiLiAdCnt();
                    if (curAdCnt >= mIntForce_vip_value) {
                        canShowBuyVip = true;
                    }
                }

                FloatShowUtil.showScanAdOrBuyVipFloat(IndexActivity.this, mFrameFloat, mIntTLNum, "js", canShowBuyVip, false,
                        new IOnShowAdOrBuyVipStatus() {
                            @Override
                            public void onShowAdSuccess() {
                                // After a watched ad the spent count goes back to 0 and the button
                                // is clicked again, so the same check runs with the refreshed
                                // count.
                                SharedPreferencesUtil.getInstance(IndexActivity.this).setSpendAddDayTiLiCnt(0);
                                mImageMidAdd.performClick();
                            }

                            @Override
                            public void onBuyVipClick() {
                                // Remembers the add button so onActivityResult can click it again
                                // after a successful payment.
                                mViewClickAfterBuyVip = mImageMidAdd;
                                ClickBean mClickBean = new ClickBean();
                                mClickBean.setMethod("czVip");
                                ClickUtil.click(IndexActivity.this, mClickBean);
                            }
                        });

            }


        } else if (v.getId() == R.id.fl_select_page) {
            // Clickable and visibility are reset only when the fade-out ends, so the panel keeps
            // catching touches until it has disappeared.
            YoYo.with(Techniques.FadeOutDown).duration(150).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mFrameSelectPage.setClickable(false);
                    mFrameSelectPage.setVisibility(View.INVISIBLE);
                }
            }).playOn(mLinearSelectPageContent);

        } else if (v.getId() == R.id.tv_add_remaind_day) {
            //添加纪念日
            mFrameSelectPage.performClick();
            // Each option first closes the panel by clicking its backdrop, then opens its editor
            // screen.
            Intent mIntentAdd = new Intent(this, EditRemainDayActivity.class);
            startActivity(mIntentAdd);
        } else if (v.getId() == R.id.tv_add_can_use_day) {
            //添加有效期
            mFrameSelectPage.performClick();
            Intent mIntentYxq = new Intent(this, EditCanUserDayActivity.class);
            startActivity(mIntentYxq);
        } else if (v.getId() == R.id.tv_add_festval) {
            //从节日中添加
            mFrameSelectPage.performClick();
            Intent mIntentYxq = new Intent(this, FestvalListActivity.class);
            // The festival screen gets the same stamina rules and forced-VIP threshold, so its own
            // additions follow the same limits.
            mIntentYxq.putExtra("tl_reset_day", mIntTiResetDay);
            mIntentYxq.putExtra("tl_num", mIntTLNum);
            mIntentYxq.putExtra("tl_num_zs", mIntTLNumZS);
            mIntentYxq.putExtra("force_vip_value", mIntForce_vip_value);
            startActivity(mIntentYxq);
        }
    }

    /**
     * Switches the two menu icons to match the selected position, assuming 0 is FragmentIndex and
     * 1 is FragmentClasses. Any other index leaves both icons in their off state.
     */
    private void startMenuAnimator(int index) {
        if (mImageIndex == null || mImageClasses == null) {
            return;
        }

        int indexResId = R.mipmap.toolbar_index_off;
        int classesResId = R.mipmap.toolbar_type_off;
        if (index == 0) {
            indexResId = R.mipmap.toolbar_index_on;
            classesResId = R.mipmap.toolbar_type_off;
        } else if (index == 1) {
            indexResId = R.mipmap.toolbar_index_off;
            classesResId = R.mipmap.toolbar_type_on;
        }

        mImageIndex.setImageResource(indexResId);
        mImageClasses.setImageResource(classesResId);
    }


    /**
     * Returns the index of the first fragment whose class is exactly the given one, or -1. A
     * subclass does not match, because getClass is compared with equals.
     */
    private int getPagePosition(Class<?> mClass) {
        if (mFragments == null || mClass == null) {
            return -1;
        }

        if (mFragments.size() <= 0) {
            return -1;
        }

        for (int i = 0; i < mFragments.size(); i++) {
            Fragment mFragment = mFragments.get(i);
            if (mFragment != null) {
                if (mClass.equals(mFragment.getClass())) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Opens the rename dialog and, when the first argument is 0, passes the entered text to
     * FragmentClasses for that position.
     */
    public void showUpdateClassesNameFloat(final int position) {
        FloatShowUtil.showUpdateClassesNameFloat(this, mFrameFloat, new IOnBtnClick() {
            @Override
            public void onClick(Object... args) {
                // Returns unless there are at least two arguments, the button index and the text,
                // so the casts below have values to read.
                if (args == null || args.length <= 1) {
                    return;
                }
                int click = (int) args[0];
                String content = (String) args[1];
                if (0 == click) {
                    if (mFragmentClasses != null) {
                        mFragmentClasses.upDateClassesItem(position, content);
                    }
                }
            }
        });

    }

    /**
     * Opens the add dialog and passes the entered name to FragmentClasses when the first argument
     * is 0.
     */
    public void showAddClassesFloat() {
        FloatShowUtil.showAddClassesFloat(this, mFrameFloat, new IOnBtnClick() {
            @Override
            public void onClick(Object... args) {
                if (args == null || args.length <= 1) {
                    return;
                }
                int click = (int) args[0];
                String content = (String) args[1];
                if (0 == click) {
                    if (mFragmentClasses != null) {
                        mFragmentClasses.addClassesItem(content);
                    }
                }
            }
        });
    }

    public void showDeleteClassesFloat(int position) {

        // Unlike the other two dialogs, a value of 1 here confirms the action and deletes the
        // entry at the given position.
        FloatShowUtil.showDeleteClassesFloat(this, mFrameFloat, new IOnBtnClick() {
            @Override
            public void onClick(Object... args) {
                int click = (int) args[0];
                if (1 == click) {
                    if (mFragmentClasses != null) {
                        mFragmentClasses.deleteClassesItem(position);
                    }
                }
            }
        });
    }

    /**
     * A callback slot that other components set and read. This class only stores and returns it.
     */
    private IOnWxLoginOrBind iOnWxLoginOrBind;

    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    /**
     * A payment-success callback slot that other components set and read through these accessors.
     */
    private IOnPaySuccess iOnPaySuccess;

    public IOnPaySuccess getiOnPaySuccess() {
        return iOnPaySuccess;
    }

    public void setiOnPaySuccess(IOnPaySuccess iOnPaySuccess) {
        this.iOnPaySuccess = iOnPaySuccess;
    }

    /**
     * Lets other components choose which view is clicked again after a successful payment.
     */
    public void setmViewClickAfterBuyVip(View mViewClickAfterBuyVip) {
        this.mViewClickAfterBuyVip = mViewClickAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10001 with RESULT_OK and a true "paysuccess" extra counts as a completed
        // purchase.
        if (10001 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (data.getBooleanExtra("paysuccess", false)) {
                    //支付成功
                    if (mViewClickAfterBuyVip != null) {
                        mViewClickAfterBuyVip.performClick();
                        // The stored view is cleared after one replay, so a later payment result
                        // cannot click it a second time.
                        mViewClickAfterBuyVip = null;
                    }
                }
            }
        }
    }

}
