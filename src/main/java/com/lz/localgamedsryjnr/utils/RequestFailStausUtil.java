/*
 * Shows the msg field of a failed request's JSON response as a short toast, after URL-decoding it.
 */
package com.lz.localgamedsryjnr.utils;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

public class RequestFailStausUtil {

    /**
     * 处理请求的异常情况，
     */
    public static void handlerRequestErrorStatus(Context context, String response){
        try {
            // Empty, non-JSON or msg-less responses show nothing, since every exception is
            // swallowed. URL decoding also turns each + in msg into a space.
            if(TextUtils.isEmpty(response)) return;

            JSONObject result = new JSONObject(response);
            if(result.has("status")){
                result.optInt("status");
            }
            if (result.has("msg")){
                String msg = result.getString("msg");

                if(!TextUtils.isEmpty(msg)) {
                    msg = URLDecoder.decode(msg);
                    ToastUtils.showShortToast(msg);
                }

            }

        } catch (Exception e) {

        }
    }

}
