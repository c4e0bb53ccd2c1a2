/*
 * Fire-and-forget report of an ad interaction. The arguments are packed into a form and posted
 * through HttpUtil, which adds userid and token and rewrites the host, and both callbacks ignore
 * the outcome.
 */
package com.lz.localgamedsryjnr.utils.HTTPUtils;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 广告点击记录上报（不关心结果）。
 */
public class GameActionUpLoadUtil {

    /**
     * @param scene    kp1 冷启动开屏, kp2 热启动开屏, jh 激活激励视频, js 解锁添加的激励视频
     * @param adType   广告平台
     * @param codeId   广告位 id
     * @param clickCnt 点击次数
     */
    public static void submitAdAction(Context context, String scene, String adType, String codeId, int clickCnt) {
        Map<String, String> params = new HashMap<>();
        // The endpoint receives the operation name as an ordinary form field.
        params.put("action", "submitAdAction");
        params.put("scene", scene);
        params.put("adtype", adType);
        params.put("codeid", codeId);
        // Sent as a decimal string, for example 3 becomes "3".
        params.put("clickcnt", String.valueOf(clickCnt));
        // HttpUtil.replaceHost swaps the scheme and host of this address for SERVER_ADDRESS when
        // that is set. The empty callbacks drop both the response and any error.
        HttpUtil.getInstance().postFormRequest(context, "https://app.example//webservice/ad/AdAction.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }
}
