/*
 * Helpers for installing apps: checking whether a package is present, installing a downloaded apk
 * through a FileProvider content Uri, and opening this app's system settings page. install depends
 * on the provider authority built by getProviderAuthor matching the one declared for the app.
 */
package com.lz.localgamedsryjnr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.lz.localgamedsryjnr.activity.BaseActivity;

import java.io.File;

/**
 * 应用安装相关：是否已安装某应用、安装 apk、打开本应用的系统设置页。
 */
public class ApkFile {

    public static boolean isAPKinstall(Context context, String packageName) {
        try {
            // Flags 0 request no extra package details; reaching the next line is enough to know
            // the package exists.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is the only way to get false; other exceptions are not caught
            // here.
            return false;
        }
    }

    /**
     * 没有"安装未知应用"权限时先去设置页开启，返回 RESULT_OK 后 BaseActivity 会再次调用本方法。
     */
    public static void install(Activity activity, File apk) {
        try {
            // Without the permission, the method only opens the settings screen and returns. The
            // installer is not started on this call, so the apk path must be kept for the later
            // retry.
            if (!activity.getPackageManager().canRequestPackageInstalls()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, BaseActivity.REQUEST_INSTALL);
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            // The read grant lets the installer open the content Uri, and NEW_TASK starts it as a
            // separate task.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //minSdk 26：始终通过 FileProvider 提供文件
            install.setDataAndType(FileProvider.getUriForFile(activity, getProviderAuthor(activity), apk), "application/vnd.android.package-archive");
            activity.startActivity(install);
        } catch (Exception e) {
            // Any failure is only logged, for example getUriForFile rejecting a file outside the
            // provider's configured paths, so the caller sees nothing happen.
            e.printStackTrace();
        }
    }

    //本应用的系统设置页（去开权限）
    public static void toSelfSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //与 manifest 中 FileProvider 的 authorities 一致
    public static String getProviderAuthor(Context context) {
        // For a package named a.b this returns a.b.fileprovider. Changing it without changing the
        // declared provider makes install fail and get swallowed by its catch.
        return context.getPackageName() + ".fileprovider";
    }
}
