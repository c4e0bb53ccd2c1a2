/*
 * Callback that receives one SelectCanUseDateBean.Days entry chosen from a date list.
 */
package com.lz.localgamedsryjnr.interfac;

import com.lz.localgamedsryjnr.bean.SelectCanUseDateBean;

public interface IOnSelectCanUseDate {

    void onSelectCanUseDate(SelectCanUseDateBean.Days days);
}
