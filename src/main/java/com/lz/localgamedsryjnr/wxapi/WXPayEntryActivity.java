/*
 * Receives WeChat's pay callback. The intent is handed to IWXAPI, which calls onResp, and the
 * activity finishes at once. onResp notifies the pay listener on the open IndexActivity, found
 * through AppManager, only for a pay-type response with error code 0. Cancelled or failed payments
 * produce nothing here.
 */
package com.lz.localgamedsryjnr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lz.localgamedsryjnr.activity.IndexActivity;
import com.lz.localgamedsryjnr.utils.AppManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/*
 * 微信支付回调：只有支付成功（errCode == 0）才通知 IndexActivity 上设置的 IOnPaySuccess
 * */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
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
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Both checks are needed: responses that are not payments, and payments with any non-zero
        // error code (such as a user cancel), return silently.
        if (baseResp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX || baseResp.errCode != 0) {
            return;
        }
        // With no open IndexActivity, or no listener set on it, a successful payment notifies no
        // one.
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity != null && ((IndexActivity) activity).getiOnPaySuccess() != null) {
            ((IndexActivity) activity).getiOnPaySuccess().onSuccess();
        }
    }
}
