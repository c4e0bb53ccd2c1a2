/*
 * Shows the app's modal dialogs, all built from one layout by createDialog, which refuses to build
 * a new one while the previous dialog is still showing. Consent dialogs record consent in
 * SharedPreferencesUtil before reporting the choice. The account-cancel dialog just reports which
 * button was pressed. The update dialog downloads the apk with FileDownLoadUtil and hands it to
 * ApkFile.install through BaseActivity. The singleton keeps only the latest dialog, which is what
 * both the no-stacking check and getMyDialog see.
 */
package com.lz.localgamedsryjnr.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.activity.BaseActivity;
import com.lz.localgamedsryjnr.interfac.IOnBtnClick;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.FileDownLoad.FileDownLoadUtil;

import java.io.File;

/**
 * 应用内弹框（布局 dialog_common）。同一时间只显示一个：当前弹框还在显示时，新的请求直接忽略。
 * 弹框记录所属 Activity，BaseActivity.onDestroy 据此关闭它。
 * 回调 IOnBtnClick 的 args[0] 为 Integer：0 = 确认类按钮（右），1 = 取消类按钮（左）。
 */
public class DialogUtil {

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    private static DialogUtil instance;

    /**
     * Overwritten on each successful createDialog even before show, so only the newest dialog is
     * tracked.
     */
    private Dialog mDialog;//当前或最近一次显示的弹框

    public static synchronized DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    /**
     * May return a dismissed dialog or null; callers need to check isShowing themselves.
     */
    public Dialog getMyDialog() {
        return mDialog;
    }

    //隐私协议（首次启动）
    public void showYinSiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        // Reads the app name from preferences at call time, so an unset name leaves a blank in the
        // greeting.
        showYinsi(activity, "用户协议与隐私政策", "欢迎使用" + SharedPreferencesUtil.getInstance(activity).getAppName()
                + "！\n我们非常重视您的个人信息和隐私保护。请您在使用前仔细阅读并充分理解《用户协议》和《隐私政策》。"
                + "\n您同意后，我们才会读取设备标识（Android ID）、初始化广告与推送服务，并通过网络保存和同步您添加的倒数日、纪念日与有效期数据。"
                + "\n您可以随时在“我的”页面查看《用户协议》和《隐私政策》。点击“同意”即表示您已阅读并同意上述协议。",
                "不同意", false, iOnBtnClick);
    }

    //不同意后的第一次挽留
    public void showDisagreeYinsiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        showYinsi(activity, "温馨提示", "我们非常重视您的隐私保护。若您不同意《用户协议》和《隐私政策》，将无法使用本应用的服务。请您再次阅读并考虑是否同意。",
                "仍不同意", false, iOnBtnClick);
    }

    //再次不同意：点击“退出应用”关闭页面，即退出应用
    public void showDisagreeYinsiXieYiDialogAgain(Activity activity, IOnBtnClick iOnBtnClick) {
        showYinsi(activity, "温馨提示", "很遗憾，不同意《用户协议》和《隐私政策》将无法使用本应用。点击“退出应用”将关闭应用。",
                "退出应用", true, iOnBtnClick);
    }

    private void showYinsi(final Activity activity, String title, String message, String refuseText, final boolean finishOnRefuse, final IOnBtnClick iOnBtnClick) {
        // The refuse button is always visible for consent dialogs. When another dialog is showing,
        // this returns early and the callback is never invoked.
        final Dialog dialog = createDialog(activity, title, message, "同意", refuseText, true);
        if (dialog == null) return;
        dialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(v -> {
            // Consent is saved before the dialog closes and before the callback runs, so it is
            // recorded even if the callback finishes the activity.
            SharedPreferencesUtil.getInstance(activity).setHasShowysxy(true);
            dialog.dismiss();
            iOnBtnClick.onClick(0);
        });
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            iOnBtnClick.onClick(1);
            // Finishing happens after the callback, so the callback still runs with a live
            // activity.
            if (finishOnRefuse) {
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * 注销相关提示。showCancel 为 false 时只有一个按钮。
     */
    public void showZhuxiaoDialog(Activity activity, String title, String message, String confirmText, String cancelText, boolean showCancel, final IOnBtnClick iOnBtnClick) {
        // A null result means another dialog is showing; the request is dropped without calling
        // iOnBtnClick.
        final Dialog dialog = createDialog(activity, title, message, confirmText, cancelText, showCancel);
        if (dialog == null) return;
        dialog.findViewById(R.id.tv_dialog_ok).setOnClickListener(v -> {
            dialog.dismiss();
            iOnBtnClick.onClick(0);
        });
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            iOnBtnClick.onClick(1);
        });
        dialog.show();
    }

    /**
     * 版本更新。forceType "1" 可选更新：可关闭（以后再说、返回键、点外部、下载完成），显示时即记下该版本，
     * 本次启动内不再提示；"2" 强制更新：不能关闭。
     * dloadType 的含义未知，未使用：总是在应用内下载后安装。
     */
    public void showUpdataVersionDialog(final Activity activity, String forceType, final String versionName, String note, final String url, String dloadType) {
        // Only the exact string "1" is optional. Null or any other value is treated as forced,
        // which hides the cancel button and keeps the dialog non-cancelable.
        final boolean optional = "1".equals(forceType);
        final Dialog dialog = createDialog(activity, "发现新版本 " + versionName, note, "立即更新", "以后再说", optional);
        if (dialog == null) return;
        if (optional) {
            dialog.setCancelable(true);
            // The version is recorded as soon as an optional dialog appears, whether or not the
            // user later updates.
            SharedPreferencesUtil.getInstance(activity).setNewVerison(versionName);
        }
        // The listener is set in both modes, but in forced mode the button is GONE, so it cannot
        // be tapped.
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> dialog.dismiss());
        final TextView tvOk = dialog.findViewById(R.id.tv_dialog_ok);
        tvOk.setOnClickListener(v -> {
            // Disabling the button stops a second tap from starting a parallel download to the
            // same file.
            tvOk.setEnabled(false);
            tvOk.setText("正在下载…");
            // Always saved as update.apk, so each new download overwrites the previous one.
            FileDownLoadUtil.downLoadFile(url, "update.apk", new FileDownLoadUtil.DownLoadCallBack() {
                @Override
                public void onSuccess(File file) {
                    dialog.dismiss();
                    // The path is kept on the activity so the install can be retried after the
                    // unknown-sources permission screen returns. A non-BaseActivity host gets the
                    // file downloaded and the dialog closed, but no install.
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).setmStringInstallPath(file.getAbsolutePath());
                        ApkFile.install(activity, file);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // Runs on the main thread via FileDownLoadUtil's handler, so touching the view
                    // here is allowed.
                    tvOk.setEnabled(true);
                    tvOk.setText("下载失败，点击重试");
                }
            });
        });
        dialog.show();
    }

    //不叠加：当前弹框还在显示时返回 null。默认不可取消
    private Dialog createDialog(Activity activity, String title, String message, String okText, String cancelText, boolean showCancel) {
        // A dialog that was created but never shown, or one already dismissed, does not block a
        // new one.
        if (mDialog != null && mDialog.isShowing()) {
            return null;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        // Records the owner so BaseActivity can find and close dialogs belonging to an activity
        // being destroyed.
        dialog.setOwnerActivity(activity);
        // Non-cancelable by default; showUpdataVersionDialog is the only caller shown that relaxes
        // this.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
        ((TextView) dialog.findViewById(R.id.tv_dialog_ok)).setText(okText);
        TextView tvCancel = dialog.findViewById(R.id.tv_dialog_cancel);
        tvCancel.setText(cancelText);
        // GONE rather than INVISIBLE, so the remaining button takes up the space.
        tvCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        mDialog = dialog;
        return dialog;
    }
}
