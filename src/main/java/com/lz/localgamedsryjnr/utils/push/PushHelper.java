/*
 * Gets the push SDK's shared PushAgent without registering (preInit), then later gets it and
 * registers the device with the push service (init); preInit is for before the privacy agreement
 * is accepted, init for after.
 */
package com.lz.localgamedsryjnr.utils.push;

import android.content.Context;

import com.umeng.message.PushAgent;

/**
 * 推送初始化：preInit 在同意隐私协议前调用，init 在同意后调用
 */
public class PushHelper {

    public static void preInit(Context context) {
        PushAgent.getInstance(context);
    }

    public static void init(Context context) {
        PushAgent.getInstance(context).register();
    }
}
