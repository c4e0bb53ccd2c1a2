/*
 * Callback that receives the chosen date as one YlNlBean value.
 */
package com.lz.localgamedsryjnr.interfac;

import com.lz.localgamedsryjnr.bean.YlNlBean;

public interface IOnSelectYlNlDate {

    void onSelectDate(YlNlBean date);
}
