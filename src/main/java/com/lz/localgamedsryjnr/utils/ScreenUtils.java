/*
 * Screen helpers that read display metrics from the context's resources and set system UI flags on
 * the decor view. getScreenHeight relies on StatusBarUtils for the status bar height.
 */
package com.lz.localgamedsryjnr.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lz.localgamedsryjnr.utils.StatusBarUtil.StatusBarUtils;

public class ScreenUtils {

    /**
     * 内容全屏布局（延伸到状态栏下面），状态栏保持可见；与已有的系统栏标志合并
     */
    public static void hideSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // ORing with the current flags keeps existing bits, such as the light-status-bar flag set
        // by StatusBarUtils.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px），不含状态栏
     */
    public static int getScreenHeight(Context context) {
        // When the status bar resource is missing, StatusBarUtils returns 0 and the full
        // heightPixels is returned.
        return context.getResources().getDisplayMetrics().heightPixels - StatusBarUtils.getStatusBarHeight(context);
    }

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
