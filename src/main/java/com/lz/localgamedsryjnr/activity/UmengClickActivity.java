/*
 * Trampoline activity opened by a push-notification tap; it turns the message extras into JSON,
 * hands them to IndexActivity, then finishes. Each incoming Intent is fed to the Umeng click
 * helper. Its onMessage callback sets mBooleanIsMessageHandled and forwards the message extras;
 * when it does not fire, the Intent's own extras are copied into a map instead. handleNotifyMsg
 * then checks the running tasks. If a task is rooted at IndexActivity, the JSON goes to
 * IndexActivity.turnNotificationPage; otherwise IndexActivity is launched with the JSON as the
 * "extraJson" extra.
 */
package com.lz.localgamedsryjnr.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送通知点击的跳转页
 */
public class UmengClickActivity extends Activity {

    private static final String TAG = "MfrMessageActivity";

    /** Set when the SDK has handed on the current intent's message, so its raw extras are not forwarded again. */
    private boolean mBooleanIsMessageHandled;

    private final UmengNotifyClick mNotificationClick = new UmengNotifyClick() {
        @Override
        public void onMessage(UMessage msg) {
            mBooleanIsMessageHandled = true;
            Map<String, String> extra = msg.getExtra();
            handleNotifyMsg(extra);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read right after this call, so only an onMessage delivered during the call
        // suppresses the fallback below.
        mNotificationClick.onCreate(this, getIntent());

        // When IndexActivity is already the root of a task and the SDK handed on no message, the
        // intent's own extras are forwarded instead.
        if (!mBooleanIsMessageHandled && isExistMainActivity(IndexActivity.class)) {
            Bundle bundle = getIntent().getExtras();
            Map<String, String> extra = new HashMap<>();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    // Bundle.getString yields null for values that are not strings, so such keys
                    // carry a null value in the map.
                    extra.put(key, bundle.getString(key));
                }
            }
            handleNotifyMsg(extra);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reset for each Intent, so a message handled for an earlier Intent does not hide this
        // one.
        mBooleanIsMessageHandled = false;
        mNotificationClick.onNewIntent(intent);
        if (mBooleanIsMessageHandled) {
            return;
        }

        // Unlike onCreate, this fallback does not first check for IndexActivity; handleNotifyMsg
        // chooses the hot or cold path itself.
        Bundle bundle = intent.getExtras();
        Map<String, String> extra = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                extra.put(key, bundle.getString(key));
            }
        }
        handleNotifyMsg(extra);
    }

    private void handleNotifyMsg(Map<String, String> extra) {
        // An empty or null map launches nothing, but the activity still finishes below.
        if (extra != null && extra.size() > 0) {
            if (isExistMainActivity(IndexActivity.class)) {//热启动
                Log.e("PushHelper", "热启动: " + new Gson().toJson(extra));
                IndexActivity.turnNotificationPage(this, new Gson().toJson(extra));
            } else {//冷启动
                Log.e("PushHelper", "冷启动: " + new Gson().toJson(extra));
                Intent intent = new Intent(UmengClickActivity.this, IndexActivity.class);
                // NEW_TASK lets IndexActivity start from this context in its own task, and
                // CLEAR_TOP clears anything above an existing instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("extraJson", new Gson().toJson(extra));
                startActivity(intent);
            }
        }
        // Finishes on whichever path ran, including the empty-map case.
        finish();
    }

    private boolean isExistMainActivity(final Class<?> activityClass) {
        Intent intent = new Intent(UmengClickActivity.this, activityClass);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        boolean flag = false;
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at up to 10 running tasks and returns true only when one has the resolved
            // component as its base activity. A class that does not resolve gives false.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
