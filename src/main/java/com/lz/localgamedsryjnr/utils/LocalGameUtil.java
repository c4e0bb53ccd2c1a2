/*
 * Sets up the library's shared services from an Application, in order: the download helper,
 * toasts, the stored app company and code, then the ad and tracking ids.
 */
package com.lz.localgamedsryjnr.utils;

import android.app.Application;

import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.FileDownLoad.FileDownLoadUtil;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;

public class LocalGameUtil {

    public static void init(Application application, String wxRegisterId , String openId , long appId , String aesId, String appCode, String appCompany){
        // Nothing is set up when application is null. appCode is stored through setAppName and is
        // also passed to initIds.
        if(application == null) return;

        FileDownLoadUtil.init(application);
        ToastUtils.init(application);
        SharedPreferencesUtil.getInstance(application).setAppCompany(appCompany);
        SharedPreferencesUtil.getInstance(application).setAppName(appCode);
        AdAndOcpcInitUtil.initIds(application, wxRegisterId, openId, appId, aesId, appCode);
    }
}
