/*
 * Adds a server host and the stored login fields to the address that the parent page loads, by
 * overriding its single URL hook.
 */
package com.lz.localgamedsryjnr.activity;

import android.net.Uri;

import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.HTTPUtils.HttpUtil;

/*
 * 网页页面：同 CommonWebViewWithoutParams，地址的主机像 HttpUtil 一样换成 SERVER_ADDRESS，再加上本地保存的 userid 和 token
 * */
public class CommonWebView extends CommonWebViewWithoutParams {

    @Override
    protected String getLoadUrl(String url) {
        // The host is swapped first and the parameters are appended afterwards, so userid and
        // token always end up on the rewritten address; appendQueryParameter encodes each value.
        return Uri.parse(HttpUtil.getInstance().replaceHost(this, url)).buildUpon()
                .appendQueryParameter("userid", SharedPreferencesUtil.getInstance(this).getUserid())
                .appendQueryParameter("token", SharedPreferencesUtil.getInstance(this).getToken())
                .build().toString();
    }
}
