/*
 * Decides VIP access purely from the locally saved isVip flag in SharedPreferencesUtil, which
 * defaults to false.
 */
package com.lz.localgamedsryjnr.utils;

import android.content.Context;

import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;

public class UserAccountUtil {

    /**
     * 是否可以使用会员权益：只看保存的会员状态（服务器返回 isvip 为 "1" 或支付成功后才为 true）
     */
    public static boolean canUseVip(Context context) {
        return SharedPreferencesUtil.getInstance(context).getIsVip();
    }
}
