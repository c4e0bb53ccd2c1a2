/*
 * Two callbacks: the buy-VIP option was clicked, or an ad showed successfully.
 */
package com.lz.localgamedsryjnr.interfac;

public interface IOnShowAdOrBuyVipStatus {

    void onBuyVipClick();

    void onShowAdSuccess();
}
