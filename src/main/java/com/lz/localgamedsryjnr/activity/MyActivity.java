/*
 * Profile screen that switches between a logged-out and a logged-in layout based on a WeChat-login
 * flag kept in SharedPreferences. onResume reads that flag each time the screen shows. When the
 * flag is set, it reveals the logged-in views and fires two form POSTs whose callbacks fill the
 * VIP badge and text, the avatar and the nickname. All taps go through onClick: login needs the
 * agreement box ticked and WeChat installed, registers a result callback on IndexActivity and
 * sends a WeChat auth request, while logout only resets the views and clears the flag. Account
 * deletion in ZhuXiaoActivity comes back through onActivityResult and reuses the logout branch.
 */
package com.lz.localgamedsryjnr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.bean.ClickBean;
import com.lz.localgamedsryjnr.bean.UserAccountBean;
import com.lz.localgamedsryjnr.bean.UserInfoBean;
import com.lz.localgamedsryjnr.bean.VipInfoBean;
import com.lz.localgamedsryjnr.interfac.IOnWxLoginOrBind;
import com.lz.localgamedsryjnr.utils.ApkFile;
import com.lz.localgamedsryjnr.utils.AppManager;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.ClickUtil;
import com.lz.localgamedsryjnr.utils.GlideUtils.GlideUtil;
import com.lz.localgamedsryjnr.utils.HTTPUtils.HttpUtil;
import com.lz.localgamedsryjnr.utils.RequestFailStausUtil;
import com.lz.localgamedsryjnr.utils.ScreenUtils;
import com.lz.localgamedsryjnr.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamedsryjnr.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我页面代码
 */
public class MyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImageHead;//头像
    private TextView mTextNickName;//昵称
    private TextView mTextLogin;//登录
    private TextView mTextVipInfo;//VIP信息
    private LinearLayout mLinearNotLoginArea;//未登录区域
    private LinearLayout mLinearHasLoginArea;//已登录区域
    private FrameLayout mFrameGeRenZiLiao;//个人资料
    private LinearLayout mLinearYonghuxieyi_Yingsizhengce;//隐私政策和用户协议
    private TextView mTextLogOut;//退出登录
    private ImageView mImageHeadBg;//头部背景
    private ImageView mImageHeadVipIcon;//VIP图标
    private ImageView mImageCheck;//是否同意，同意才能登录，默认为未勾选
    /**
     * Gate for the login tap. It is set false in initView, in the logged-out branch of onResume
     * and on logout, so the box must be ticked again each time the logged-out screen is shown.
     */
    private boolean mBooleanIsCheckBox = false;//是否被选中
    private View mViewGeRenZiLiaoFenGe;
    /**
     * Text handed to ActivityShare under the key "shareInfo". It is read from the incoming
     * "shareinfo" extra, otherwise built in initView.
     */
    private String mStringShareInfo;//分享的信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        //沉浸式状态栏相关设置
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        LinearLayout linearContent = findViewById(R.id.ll_content);
        // Top padding equal to the status bar height keeps content below the translucent status
        // bar set just above.
        linearContent.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        ImageView imageViewBack = findViewById(R.id.iv_back);
        imageViewBack.setOnClickListener(this);

        mStringShareInfo = this.getIntent().getStringExtra("shareinfo");
        // With no "shareinfo" extra, or an empty one, this falls back to the app name from
        // preferences plus a download link that carries this package name.
        if(TextUtils.isEmpty(mStringShareInfo)){
            mStringShareInfo = SharedPreferencesUtil.getInstance(this).getAppName() + "：http://www.appshare.example/down.aspx?pn="+ this.getPackageName();
        }

        //头像背景图片
        mImageHeadBg = findViewById(R.id.iv_head_bg);

        //头像
        mImageHead = findViewById(R.id.iv_head);
        //VIP 图标
        mImageHeadVipIcon = findViewById(R.id.iv_head_vip_icon);

        //登录
        mTextLogin = findViewById(R.id.tv_login);
        mTextLogin.setOnClickListener(this);

        //未登录区域
        mLinearNotLoginArea = findViewById(R.id.ll_not_login_area);

        //昵称
        mTextNickName = findViewById(R.id.tv_nick_name);
        //VIP信息
        mTextVipInfo = findViewById(R.id.tv_vip_info);
        //登录区域
        mLinearHasLoginArea = findViewById(R.id.ll_has_login_area);

        //个人资料
        mFrameGeRenZiLiao = findViewById(R.id.fl_gerenziliao);
        mFrameGeRenZiLiao.setOnClickListener(this);
        mViewGeRenZiLiaoFenGe = findViewById(R.id.view_gerenziliao_fenge);

        //用户协议
        FrameLayout frameYongHuXieYi = findViewById(R.id.fl_yonghuxieyi);
        frameYongHuXieYi.setOnClickListener(this);

        //隐私政策
        FrameLayout frameYinSiZhengCe = findViewById(R.id.fl_yinsizhengce);
        frameYinSiZhengCe.setOnClickListener(this);

        //意见反馈
        FrameLayout frameLayoutYiJan = findViewById(R.id.fl_yijianfankui);
        frameLayoutYiJan.setOnClickListener(this);

        //分享
        FrameLayout frameLayoutShare = findViewById(R.id.fl_share);
        frameLayoutShare.setOnClickListener(this);

        //退出登录
        mTextLogOut = findViewById(R.id.tv_logout);
        mTextLogOut.setOnClickListener(this);

        //隐私政策和用户协议布局
        mLinearYonghuxieyi_Yingsizhengce = findViewById(R.id.ll_yonghuxieyi_yinsizhengce);

        //第三方登录提示之隐私政策
        TextView textYinSi = findViewById(R.id.tv_yinsi);
        textYinSi.setOnClickListener(this);

        //第三方登录之用户协议
        TextView textXieYi = findViewById(R.id.tv_xieyi);
        textXieYi.setOnClickListener(this);

        //是否选中框
        mImageCheck = findViewById(R.id.iv_check_box);
        // Starts unticked. The image and mBooleanIsCheckBox are set together so the toggle in
        // onClick stays in step with what is shown.
        mImageCheck.setImageResource(R.mipmap.mine_btn_xyoff);
        mBooleanIsCheckBox = false;
        mImageCheck.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a login or logout done elsewhere shows up when returning
        // here.
        boolean isWxLogin = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
        if (isWxLogin) {
            mImageHeadBg.setImageResource(R.mipmap.mine_userpic_bglogin);
            mLinearNotLoginArea.setVisibility(View.GONE);
            mLinearHasLoginArea.setVisibility(View.VISIBLE);

            mFrameGeRenZiLiao.setVisibility(View.VISIBLE);
            mViewGeRenZiLiaoFenGe.setVisibility(View.VISIBLE);

            mTextLogOut.setVisibility(View.VISIBLE);
            mLinearYonghuxieyi_Yingsizhengce.setVisibility(View.GONE);

            // Both requests are asynchronous. Until they answer, the nickname, VIP text and avatar
            // keep whatever they showed before.
            getUserVipData();
            getUserData();

        } else {
            // The logged-out branch mirrors the logout click: placeholder avatar, blanked texts,
            // agreement row shown and the checkbox reset.
            mImageHeadBg.setImageResource(R.mipmap.mine_userpic_bgnologin);
            GlideUtil.loadCircleBitmap(this,mImageHead, R.mipmap.mine_pic_nologin);
            mImageHeadVipIcon.setVisibility(View.GONE);//隐藏VIP图标

            mLinearNotLoginArea.setVisibility(View.VISIBLE);
            mLinearHasLoginArea.setVisibility(View.GONE);

            mTextNickName.setText("");
            mTextVipInfo.setText("");

            mFrameGeRenZiLiao.setVisibility(View.GONE);
            mViewGeRenZiLiaoFenGe.setVisibility(View.GONE);

            mTextLogOut.setVisibility(View.GONE);
            mLinearYonghuxieyi_Yingsizhengce.setVisibility(View.VISIBLE);

            //恢复是否勾选
            mImageCheck.setImageResource(R.mipmap.mine_btn_xyoff);
            mBooleanIsCheckBox = false;
        }
    }

    /**
     * 获取用户VIP数据
     */
    private void getUserVipData() {
        // Posts action=getUserVipInfo. An empty body or a transport failure leaves the VIP views
        // unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.gameservice.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                VipInfoBean beanVipInfo = mGson.fromJson(result, VipInfoBean.class);
                // Status 0 is success; any other status is passed whole to RequestFailStausUtil.
                // Only an isvip of exactly "1" counts as VIP, so null or "0" both store false in
                // preferences and hide the badge.
                if (beanVipInfo.getStatus() == 0) {
                    //是否为vip
                    String isVip = beanVipInfo.getIsvip();
                    //保存是否为vip
                    SharedPreferencesUtil.getInstance(MyActivity.this).setIsVip("1".equals(isVip));

                    if ("1".equals(isVip)) {//是vip

                        //显示vip图标
                        mImageHeadVipIcon.setVisibility(View.VISIBLE);

                        //设置文案
                        String expireTime = beanVipInfo.getExpire_date();
                        // The expiry date is shown exactly as the server's expire_date string,
                        // after the fixed prefix.
                        mTextVipInfo.setText("VIP到期时间：" + expireTime);

                    } else {//不是vip
                        //隐藏图标
                        mImageHeadVipIcon.setVisibility(View.GONE);
                        mTextVipInfo.setText("");
                    }

                } else {
                    //异常
                    RequestFailStausUtil.handlerRequestErrorStatus(MyActivity.this, result);
                }
            }

            // Network failure is ignored: there is no toast, and the views keep their previous
            // state.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * 请求用户数据
     */
    public void getUserData() {
        // Posts action=getUserInfo and follows the same convention as getUserVipData, with status
        // 0 meaning success.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.gameservice.example//webservice/account/UserInfo.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean beanUserInfo = mGson.fromJson(result, UserInfoBean.class);
                if (beanUserInfo.getStatus() == 0) {
                    //显示头像
                    String headUrl = beanUserInfo.getHeadurl();
                    // An empty head URL keeps the current avatar. A non-empty one is URL-decoded
                    // before Glide loads it as a circle.
                    if(!TextUtils.isEmpty(headUrl)) {
                        GlideUtil.loadCircleBitmap(MyActivity.this,mImageHead, URLDecoder.decode(headUrl));
                    }

                    //显示用户昵称
                    String userNickName = beanUserInfo.getNickname();
                    if(!TextUtils.isEmpty(userNickName)) {
                        String decodeNickName = unicodeToString(URLDecoder.decode(userNickName));
                        mTextNickName.setText(decodeNickName);
                    }

                } else {
                    //异常
                    RequestFailStausUtil.handlerRequestErrorStatus(MyActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * unicode转String
     */
    private String unicodeToString(String unicodeStr) {
        // Null or empty input returns an empty string rather than null.
        if (TextUtils.isEmpty(unicodeStr)) {
            return "";
        }
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))");
        Matcher matcher = pattern.matcher(unicodeStr);
        char ch;
        while (matcher.find()) {
            // Each match is parsed as base 16 and cast to a char, e.g. "4f60" gives 0x4F60.
            // String.replace then swaps every copy of that escape in the string, while the matcher
            // keeps scanning the original input.
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            unicodeStr = unicodeStr.replace(matcher.group(1), ch + "");
        }
        return unicodeStr;
    }

    @Override
    public void onClick(View v) {
        //防连点击
        if (mAntiShake.check(v)) {
            return;
        }

        int id = v.getId();

        if (id == R.id.iv_back) {//返回

            finish();

        }else if (id == R.id.fl_share) {//分享

            Intent shareIntent = new Intent(this, ActivityShare.class);
            shareIntent.putExtra("shareInfo",mStringShareInfo);
            this.startActivity(shareIntent);
            // Passing 0 as the enter animation gives ActivityShare none; only this screen plays
            // the exit animation.
            this.overridePendingTransition(0, R.anim.bottom_silent);
        }else if (id == R.id.fl_yinsizhengce || id == R.id.tv_yinsi) {//隐私政策

            try {
                // Both the settings row and the inline link in the agreement text open the bundled
                // privacy page. They do this by handing ClickUtil a ClickBean whose config is the
                // JSON {"url": ...}.
                ClickBean clickBean = new ClickBean();
                JSONObject jsonConfig = new JSONObject();

                clickBean.setMethod("WebViewWithoutParams");//指定类型
                jsonConfig.put("url", "file:///android_asset/yinsizhengce.html");//指定打开的H5地址
                clickBean.setConfig(jsonConfig.toString());

                ClickUtil.click(MyActivity.this, clickBean);
            } catch (JSONException e) {
                // A JSON failure is only logged, and nothing opens.
                e.printStackTrace();
            }

        } else if (id == R.id.fl_yonghuxieyi || id == R.id.tv_xieyi) {//用户协议

            try {
                // Same ClickBean route as the privacy branch, pointing at the bundled
                // user-agreement page.
                ClickBean clickBean = new ClickBean();
                JSONObject jsonConfig = new JSONObject();

                clickBean.setMethod("WebViewWithoutParams");//指定类型
                jsonConfig.put("url", "file:///android_asset/yonghuxieyi.html");//指定打开的H5地址
                clickBean.setConfig(jsonConfig.toString());

                ClickUtil.click(MyActivity.this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (id == R.id.iv_check_box) {//是否选中
            // The image is picked from the old value before the flag flips. For example, false
            // shows the ticked image and then becomes true.
            if (mBooleanIsCheckBox) {
                mImageCheck.setImageResource(R.mipmap.mine_btn_xyoff);
            } else {
                mImageCheck.setImageResource(R.mipmap.mine_btn_xyon);
            }
            mBooleanIsCheckBox = !mBooleanIsCheckBox;
        } else if (id == R.id.fl_yijianfankui) {//意见反馈

            ClickBean clickBean = new ClickBean();

            // Only the method name is set; no config is attached for feedback.
            clickBean.setMethod("OpenFanKui");//指定类型
            ClickUtil.click(MyActivity.this, clickBean);
        } else if (id == R.id.fl_gerenziliao) {//个人资料
            boolean isWxLogin = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
            // Ignored when the stored flag says logged out.
            if (!isWxLogin) {
                return;
            }
            Intent geRenZiLiao = new Intent(this, ZhuXiaoActivity.class);
            // Request code 10000 is matched in onActivityResult to detect account deletion.
            this.startActivityForResult(geRenZiLiao, 10000);
        } else if (id == R.id.tv_login) {//登录

            // First of the login guards: without the agreement tick nothing else runs.
            if (!mBooleanIsCheckBox) {
                ToastUtils.showShortToast(this, "请先勾选同意用户协议与隐私政策");
                return;
            }

            //判断是否安装了微信
            if (!ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }

            // The login result reaches this screen through IndexActivity, where the listener is
            // stored. If AppManager holds no IndexActivity, the auth request is still sent but no
            // callback updates this screen.
            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (activity != null) {
                ((IndexActivity) activity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        //更新本地微信登录状态
                        SharedPreferencesUtil.getInstance(MyActivity.this).setIsWxLogin(true);
                        //更新背景图片
                        mImageHeadBg.setImageResource(R.mipmap.mine_userpic_bglogin);
                        mLinearNotLoginArea.setVisibility(View.GONE);
                        mLinearHasLoginArea.setVisibility(View.VISIBLE);

                        // Texts and the VIP icon are cleared, then refilled by the two requests
                        // below, so a VIP user sees no badge until getUserVipData answers.
                        mTextVipInfo.setText("");
                        mTextNickName.setText("");

                        mFrameGeRenZiLiao.setVisibility(View.VISIBLE);
                        mViewGeRenZiLiaoFenGe.setVisibility(View.VISIBLE);

                        mTextLogOut.setVisibility(View.VISIBLE);
                        mLinearYonghuxieyi_Yingsizhengce.setVisibility(View.GONE);

                        mImageHeadVipIcon.setVisibility(View.GONE);
                        //获取用户VIP数据
                        getUserVipData();

                        //获取用户信息数据
                        getUserData();

                    }
                });
            }
            // The same app id is used to create the API object and to register it with WeChat.
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
            if (!api.isWXAppInstalled()) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");

                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo requests the user-info scope. The state string travels with the
            // request and returns with the auth response.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_login";
            api.sendReq(req);
        } else if (id == R.id.tv_logout) {//退出登录

            //更新背景图片
            mImageHeadBg.setImageResource(R.mipmap.mine_userpic_bgnologin);
            // Logout is local: it resets the views as the logged-out branch of onResume does and
            // clears the stored flag. No request is sent from here.
            GlideUtil.loadCircleBitmap(this,mImageHead, R.mipmap.mine_pic_nologin);
            mImageHeadVipIcon.setVisibility(View.GONE);//隐藏VIP图标

            mLinearNotLoginArea.setVisibility(View.VISIBLE);
            mLinearHasLoginArea.setVisibility(View.GONE);
            mTextNickName.setText("");
            mTextVipInfo.setText("");

            mFrameGeRenZiLiao.setVisibility(View.GONE);
            mViewGeRenZiLiaoFenGe.setVisibility(View.GONE);

            mTextLogOut.setVisibility(View.GONE);
            mLinearYonghuxieyi_Yingsizhengce.setVisibility(View.VISIBLE);

            //恢复是否勾选
            mImageCheck.setImageResource(R.mipmap.mine_btn_xyoff);
            mBooleanIsCheckBox = false;

            //取消微信登录
            SharedPreferencesUtil.getInstance(this).setIsWxLogin(false);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored, even when it is RESULT_OK.
        if(data == null){
            return ;
        }
        if (10000 == requestCode && resultCode == Activity.RESULT_OK) {
            // Only an explicit true in "zhuxiao_status" counts; a missing extra defaults to false.
            boolean status = data.getBooleanExtra("zhuxiao_status", false);
            // performClick routes through onClick, so account deletion reuses the logout branch to
            // reset the views and clear the login flag.
            if(status){
                //注销后按退出登录处理
                mTextLogOut.performClick();
            }
        }
    }
}
