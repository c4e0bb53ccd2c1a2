/*
 * Receives WeChat's sign-in callback. onCreate and onNewIntent pass the intent to IWXAPI, which
 * calls onResp on this handler; the activity then finishes at once. onResp sends the auth code to
 * the login endpoint through HttpUtil. If the reply's status is 0, it stores the userid, the token
 * and the WeChat-login flag in SharedPreferencesUtil and notifies IndexActivity's listener, which
 * it finds through AppManager. Any other status goes to RequestFailStausUtil.
 */
package com.lz.localgamedsryjnr.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgamedsryjnr.activity.IndexActivity;
import com.lz.localgamedsryjnr.bean.UserAccountBean;
import com.lz.localgamedsryjnr.utils.AppManager;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.HTTPUtils.HttpUtil;
import com.lz.localgamedsryjnr.utils.RequestFailStausUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/*
 * 微信登录回调：拿到 code 后到服务器登录，结果交给 IndexActivity 上设置的 IOnWxLoginOrBind。
 * 页面立即关闭，请求用 ApplicationContext 发出，关闭后回调照常执行
 * */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent matches the callback now being handled when
        // this activity instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a successful auth response continues; other response types and cancelled or denied
        // sign-ins return without any request.
        if (!(baseResp instanceof SendAuth.Resp) || baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            return;
        }
        String code = ((SendAuth.Resp) baseResp).code;
        if (TextUtils.isEmpty(code)) {
            return;
        }
        final Context context = getApplicationContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "wxLogin");
        params.put("code", code);
        // The request and the later preference writes use the application context captured above,
        // so they do not depend on this activity, which has already finished.
        HttpUtil.getInstance().postFormRequest(context, "https://app.example//webservice/account/WxLogin.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty reply body is ignored: nothing is stored and no listener is called.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserAccountBean userAccountBean = new Gson().fromJson(result, UserAccountBean.class);
                // userid and token are overwritten only when the reply carries a non-empty value,
                // so a missing field keeps the previously stored one.
                if (userAccountBean.getStatus() == 0) {
                    if (!TextUtils.isEmpty(userAccountBean.getUserid())) {
                        SharedPreferencesUtil.getInstance(context).setUserid(userAccountBean.getUserid());
                    }
                    if (!TextUtils.isEmpty(userAccountBean.getToken())) {
                        SharedPreferencesUtil.getInstance(context).setToken(userAccountBean.getToken());
                    }
                    // Set on every status-0 reply, even one that carried neither userid nor token.
                    SharedPreferencesUtil.getInstance(context).setIsWxLogin(true);
                    // If IndexActivity is not open or has no listener set, the credentials are
                    // still stored but no screen is told.
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    if (activity != null && ((IndexActivity) activity).getiOnWxLoginOrBind() != null) {
                        ((IndexActivity) activity).getiOnWxLoginOrBind().onBindOrLoginResult(userAccountBean);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(context, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }
}
