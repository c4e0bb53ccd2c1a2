/*
 * Two separate callbacks: one for a dismissal, one for returning data.
 */
package com.lz.localgamedsryjnr.interfac;

public interface IOnDismiss {

    void onDismiss();

    void onReturnData();
}
