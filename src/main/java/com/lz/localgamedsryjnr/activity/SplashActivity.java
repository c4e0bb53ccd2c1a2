/*
 * Splash screen that shows a full-screen opening ad and closes itself once the ad ends, is skipped
 * or fails. onCreate sizes the background image and the ad area, then asks AdPlayUtil to play the
 * ad into the container. Both the success and failure callbacks run hideSpalshAd, which fades out
 * the splash layout and calls finish when the animation ends. A successful play also reports the
 * ad's code id, platform type and click count under the "kp2" tag.
 */
package com.lz.localgamedsryjnr.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamedsryjnr.utils.LayoutParamsUtil;
import com.lz.localgamedsryjnr.utils.ScreenUtils;
import com.lz.localgamedsryjnr.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 开屏页
 */
public class SplashActivity extends BaseActivity {
    private FrameLayout mFrameLayoutSplashAdContainer;//开屏广告容器
    private int mIntScreenWidth;//屏幕宽度
    private int mIntKpAdHeight;//开屏广告的高
    private LinearLayout mLinearSplash;//splash

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        //获取屏幕宽、高
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        int intScreenHeight = ScreenUtils.getScreenHeight(this);
        //开屏广告的高度为屏幕高度+状态栏高度
        mIntKpAdHeight = intScreenHeight + StatusBarUtils.getStatusBarHeight(this);

        ImageView imageSplashBg = findViewById(R.id.iv_splash_bg);
        // The height keeps a 750:1623 width-to-height ratio, and integer math truncates: width
        // 1080 gives 1080*1623/750 = 2337.
        LayoutParamsUtil.setFrameLayoutParams(imageSplashBg, ViewGroup.LayoutParams.MATCH_PARENT, mIntScreenWidth * 1623 / 750, null);

        //开屏广告的容器
        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);

        //splash
        mLinearSplash = findViewById(R.id.ll_splashad);

        //播放开屏广告
        playKaiPingAdvertise();
    }

    /**
     * 播放开屏广告
     */
    private void playKaiPingAdvertise() {

        // The screen width and the enlarged height from onCreate are passed as the ad size.
        AdPlayUtil.getInstance(this).playKpAd(this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playSuccess(AdSuccessBean successBean) {
                //广告消失或者点击跳过 隐藏开屏
                hideSpalshAd();

                // A null success bean still closes the splash; only the ad-click reporting is
                // skipped.
                if (successBean != null) {
                    //添加到广告的点击记录表
                    String adCodeId = successBean.getCodeid();
                    String adPlatformType = successBean.getType();
                    int adPlatformCodeIdClickCount = successBean.getClickCnt();
                    GameActionUpLoadUtil.submitAdAction(SplashActivity.this, "kp2", adPlatformType, adCodeId, adPlatformCodeIdClickCount);
                }

            }

            @Override
            public void playFailed(AdErrorBean errorBean) {
                // Failure takes the same exit path, so the app moves on without an ad.
                hideSpalshAd();
            }

            @Override
            public void playShow(AdShowBean showBean) {

            }
        });
    }

    /**
     * 隐藏Splash广告
     */
    private void hideSpalshAd() {
        //加载淡出动画
        Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.splash_out);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //隐藏splash
                mLinearSplash.setVisibility(View.GONE);

                // Ad views are removed before finish so the container no longer holds them once
                // the splash closes.
                if (mFrameLayoutSplashAdContainer != null) {
                    //删除广告控件
                    mFrameLayoutSplashAdContainer.removeAllViews();
                }

                //关闭开屏页
                finish();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // finish waits for onAnimationEnd, so the splash stays until the fade-out completes.
        mLinearSplash.startAnimation(animationOut);

    }

    @Override
    public void finish() {
        //禁用系统默认的过渡
        overridePendingTransition(0, 0);
        super.finish();
    }
}
