package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's PushAgent: no push service; register() only records that it
 * was asked.
 */
public class PushAgent {

    private static PushAgent sInstance;
    private boolean mRegisterAsked;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    /** Upstream only counts app starts. */
    public void onAppStart() {
    }

    /**
     * Only sets a flag here; Umeng's SDK registers the device with its push service.
     */
    public void register() {
        mRegisterAsked = true;
    }
}
