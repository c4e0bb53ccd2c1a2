/*
 * On process start, sets up LocalGameUtil with the app name and pre-initializes push. Full push
 * initialization runs here only when a stored preference allows it.
 */
package com.lz.localgamedsryjnr;

import android.app.Application;

import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.LocalGameUtil;
import com.lz.localgamedsryjnr.utils.push.PushHelper;

public class LocalGameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LocalGameUtil.init(this, "YOUR_WECHAT_APP_ID", "", 0L, "", getString(R.string.app_name), "");
        //推送：同意隐私协议后的启动才在这里完成初始化（首次在IndexActivity.startMainPage）
        PushHelper.preInit(this);
        // The flag is read from SharedPreferences; when it is false, only preInit has run by the
        // end of onCreate.
        if (SharedPreferencesUtil.getInstance(this).getCanInitInApplication()) {
            PushHelper.init(this);
        }
    }
}
