/*
 * Single no-argument callback that is called when a payment succeeds.
 */
package com.lz.localgamedsryjnr.interfac;

public interface IOnPaySuccess {

    void onSuccess();
}
