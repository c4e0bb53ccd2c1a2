/*
 * Base activity that the app's screens extend. It registers itself with AppManager in onCreate and
 * unregisters in finish and onDestroy, and it gives each subclass an AntiShake and a shared Gson.
 * It also handles the results of the storage and install permission requests. The APK path set
 * through setmStringInstallPath is read later by both REQUEST_INSTALL callbacks, so it must be set
 * before the install flow starts. versionCheck posts a form request, and the parsed
 * VersionCheckBean decides whether to show the update dialog held by DialogUtil; onDestroy closes
 * that dialog when it belongs to the activity going away.
 */
package com.lz.localgamedsryjnr.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgamedsryjnr.bean.VersionCheckBean;
import com.lz.localgamedsryjnr.utils.ApkFile;
import com.lz.localgamedsryjnr.utils.AppManager;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.DialogUtil;
import com.lz.localgamedsryjnr.utils.HTTPUtils.HttpUtil;
import com.lz.localgamedsryjnr.utils.RequestFailStausUtil;
import com.lz.localgamedsryjnr.utils.ShakeUtils.AntiShake;
import com.lz.localgamedsryjnr.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

public class BaseActivity extends AppCompatActivity {

    /**
     * Empty until setmStringInstallPath is called; both REQUEST_INSTALL callbacks return without
     * doing anything while it is empty.
     */
    private String mStringInstallPath  = "";//apk存储位置

    /**
     * Both onActivityResult and onRequestPermissionsResult match this code, so it serves the
     * settings-screen round trip and the runtime permission request alike.
     */
    public static final int REQUEST_INSTALL = 101; //权限申请自定义码
    public static final int REQUEST_SDCARD = 102; //读writer内存卡 权限申请自定义码
    public static final int REQUEST_COSE_TAKE_PICTURE = 103; //拍照 权限申请自定义码
    public static final int REQUEST_COSE_OPEN_ALBUM = 104; //开启相册 权限申请自定义码
    public static final int CAMARA_CROP_REQUEST_CODE = 1;  //拍照裁剪

    public static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 2;//从相册选取图片
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;//拍照


    /**
     * Created in onCreate, so subclasses may use it only after super.onCreate;
     * ClassesDetailListActivity calls check on it at the top of every click.
     */
    public AntiShake mAntiShake;
    public Gson            mGson = new Gson();



    public void setmStringInstallPath(String str){
        mStringInstallPath = str;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //管理未知应用权限成功 回调
        if (requestCode == REQUEST_INSTALL) {
            // Only a RESULT_OK return installs; any other result code, or an empty path, leaves
            // the APK alone.
            if (resultCode==RESULT_OK) {
                if (TextUtils.isEmpty(mStringInstallPath)) {
                    return;
                }
                ApkFile.install(this,new File(mStringInstallPath));
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //申请读写内存卡回调
        if (requestCode == REQUEST_SDCARD) {
            // A grant triggers nothing here; only the denial cases below produce any feedback.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else if (permissions != null && permissions.length > 0) {
                // When shouldShowRequestPermissionRationale returns true, the request can simply
                // be made again, so a toast is enough. When it returns false after a denial, the
                // system will not prompt again, so the app settings screen is the only route left.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    //取消弹框
                    ToastUtils.showShortToast(this, "请先允许权限再下载！");
                } else {
                    //弹框提示去设置界面 打开权限
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("请在设置界面打开储存权限！");
                    builder.setCancelable(false);
                    // With setCancelable(false) one of the two buttons must be tapped: this one
                    // only closes the dialog, while the negative button opens this app's settings
                    // through ApkFile.toSelfSetting.
                    builder.setPositiveButton("任然拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("去设置界面", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ApkFile.toSelfSetting(BaseActivity.this);
                        }
                    });
                    builder.create().show();
                }
            }
        }
        //安装app权限回调
        else if (requestCode == REQUEST_INSTALL) {
            // This branch builds the install intent whatever grantResults holds. Exceptions, such
            // as one from FileProvider for a path outside its configured roots, are printed rather
            // than thrown.
            try {
                if (TextUtils.isEmpty(mStringInstallPath)) {
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0及以上通过 FileProvider 提供文件
                    Uri fileUri = FileProvider.getUriForFile(this, ApkFile.getProviderAuthor(this), new File(mStringInstallPath));
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.setDataAndType(fileUri,
                            "application/vnd.android.package-archive");
                } else {
                    install.setDataAndType(Uri.fromFile(new File(mStringInstallPath)),
                            "application/vnd.android.package-archive");
                }

                startActivity(install);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        mAntiShake = new AntiShake();
    }


    @Override
    protected void onDestroy() {
        // The DialogUtil dialog is shared across activities. It is dismissed only when this
        // activity owns it, so closing one screen does not hide a dialog shown by another, and the
        // dialog's window does not outlive its owner.
        if (DialogUtil.getInstance().getMyDialog() != null && DialogUtil.getInstance().getMyDialog().getOwnerActivity() != null) {
            if (DialogUtil.getInstance().getMyDialog().getOwnerActivity() == this) {
                DialogUtil.getInstance().getMyDialog().dismiss();
            }
        }
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();

    }

    @Override
    public void finish() {
        try {
            // Exceptions are swallowed so that super.finish always runs. The AppManager entry is
            // removed here, and again in onDestroy for an activity destroyed without finish.
            AppManager.getInstance().removeActivity(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 检查版本更新
     */
    public void versionCheck() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "versionCheck");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//webservice/base/VersionCheck.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String s) throws Exception {

                // An empty body is ignored without feedback; a parsed non-zero status goes to
                // RequestFailStausUtil with the raw body.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                VersionCheckBean mVersionCheckBean = mGson.fromJson(s, VersionCheckBean.class);
                if (mVersionCheckBean != null) {
                    if (mVersionCheckBean.getStatus() == 0) {
                        String versionName = mVersionCheckBean.getVersionname();
                        String forceType = mVersionCheckBean.getForceupdate();
                        String note = mVersionCheckBean.getNote();
                        String url = mVersionCheckBean.getUrl();
                        // forceType is parsed with Integer.valueOf next, which throws on a null or
                        // non-numeric forceupdate and leaves requestSuccess with that exception.
                        // For an optional update (1) the dialog is skipped when versionName equals
                        // the value from SharedPreferencesUtil.getNewVerison.
                        String dloadType = mVersionCheckBean.getDloadtype();
                        //1：有选择更新  2：强制更新
                        if (Integer.valueOf(forceType) == 1) {
                            if (!versionName.equals(SharedPreferencesUtil.getInstance(BaseActivity.this).getNewVerison())) {
                                //走升级
                                DialogUtil.getInstance().showUpdataVersionDialog(BaseActivity.this, forceType, versionName, note, url, dloadType);
                            }
                        } else {
                            // A forced update (2) always shows the dialog; any forceupdate other
                            // than 1 or 2 shows nothing.
                            if (Integer.valueOf(forceType) == 2) {
                                DialogUtil.getInstance().showUpdataVersionDialog(BaseActivity.this, forceType, versionName, note, url, dloadType);
                            }
                        }
                    } else {
                        RequestFailStausUtil.handlerRequestErrorStatus(BaseActivity.this, s);
                    }
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });

    }


}
