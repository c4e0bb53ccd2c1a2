package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for the Umeng push SDK's UmengNotifyClick: hands onMessage the message that the SDK put
 * into the clicked notification, carried as its extras' JSON in the extra {@link #EXTRA_MESSAGE}
 * (the stand-in's own name); the intent's other extras are not part of the message. An intent
 * without that extra hands on nothing.
 */
public abstract class UmengNotifyClick {

    public static final String EXTRA_MESSAGE = "umeng_message";

    public abstract void onMessage(UMessage msg);

    public void onCreate(Activity activity, Intent intent) {
        deliver(intent);
    }

    public void onNewIntent(Intent intent) {
        deliver(intent);
    }

    private void deliver(Intent intent) {
        String json = intent.getStringExtra(EXTRA_MESSAGE);
        if (json == null) {
            return;
        }
        UMessage msg = new UMessage();
        try {
            JSONObject extra = new JSONObject(json);
            for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                msg.getExtra().put(key, extra.getString(key));
            }
        } catch (JSONException e) {
            return;
        }
        onMessage(msg);
    }
}
