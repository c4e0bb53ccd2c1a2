/*
 * Turns a ClickBean into an action: its method string picks a feedback screen, web page, browser
 * link, chat window or purchase screen to open. Each branch reads only the bean fields it needs.
 * Every exception inside is caught and printed, so a bad bean never reaches the caller.
 */
package com.lz.localgamedsryjnr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lz.localgamedsryjnr.activity.CommonWebView;
import com.lz.localgamedsryjnr.activity.CommonWebViewWithoutParams;
import com.lz.localgamedsryjnr.activity.CzVipActivity;
import com.lz.localgamedsryjnr.activity.FanKuiActivity;
import com.lz.localgamedsryjnr.bean.ClickBean;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;

public class ClickUtil {



    /**
     * A null context or bean, an empty method, or a method that matches no branch does nothing;
     * matching is exact and case-sensitive.
     */
    public static void click(Context mContext, ClickBean clickBean){
        if(mContext == null || clickBean == null){
            return;
        }
        try{
            String method = clickBean.getMethod();

            if (TextUtils.isEmpty(method)) return;

            // Both share methods return at once, so these names are accepted but do nothing.
            if ("ShowSharePannel".equals(method)) {
                return;
            } else if ("Share".equals(method)) {
                return;



            } else if ("OpenFanKui".equals(method)) {

                Intent intent = new Intent(mContext, FanKuiActivity.class);
                mContext.startActivity(intent);

            } else if ("WebView".equals(method)) {
                Intent intent = new Intent(mContext, CommonWebView.class);
                // The config is URL-decoded before it is passed as the "config" extra. A null
                // config makes decode throw, the outer catch swallows it, and no page opens.
                intent.putExtra("config", URLDecoder.decode(clickBean.getConfig()));
                mContext.startActivity(intent);
            } else if ("WebViewWithoutParams".equals(method)) {
                Intent intent = new Intent(mContext, CommonWebViewWithoutParams.class);
                intent.putExtra("config", URLDecoder.decode(clickBean.getConfig()));
                mContext.startActivity(intent);
            } else if ("Browser".equals(method)) {
                try {
                    String url = clickBean.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent();
                        // An empty url is skipped. If no installed app can handle the ACTION_VIEW
                        // link, startActivity throws and the inner catch prints the error.
                        intent.setData(Uri.parse(url));
                        intent.setAction(Intent.ACTION_VIEW);
                        mContext.startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("OpenQQ".equals(method)) {

                try{
                    // The QQ number is inserted into the chat URI as given, without encoding.
                    String qqUrl = "mqqwpa://im/chat?chat_type=crm&uin="+ clickBean.getQq() + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if ("OpenWxfk".equals(method)) {
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
                // The installed WeChat's supported API level is compared with the SDK's
                // customer-service minimum; below that level the user gets an upgrade toast
                // instead of a request.
                int supportApi = api.getWXAppSupportAPI();
                // 微信客服功能所需的最低微信SDK版本
                if (supportApi >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_CORP_ID"; // 企业ID
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; // 客服URL

                    api.sendReq(req);
                } else {
                    ToastUtils.showShortToast(mContext, "微信版本过低，请先升级微信");
                }
            } else if ("czVip".equals(method)) {
                if (mContext instanceof Activity) {
                    Activity mActivity = (Activity) mContext;
                    Intent intent = new Intent(mActivity, CzVipActivity.class);
                    // Only an Activity can receive a result, so other contexts do nothing here.
                    // The result returns to that Activity's onActivityResult with request code
                    // 10001.
                    mActivity.startActivityForResult(intent, 10001);
                }
            }



        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
