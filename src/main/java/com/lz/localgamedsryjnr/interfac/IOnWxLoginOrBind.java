/*
 * Callback that receives the UserAccountBean from a WeChat login or bind.
 */
package com.lz.localgamedsryjnr.interfac;

import com.lz.localgamedsryjnr.bean.UserAccountBean;

public interface IOnWxLoginOrBind {
    void onBindOrLoginResult(UserAccountBean userAccount);
}
