/*
 * Generic no-argument callback signalling that an operation has succeeded.
 */
package com.lz.localgamedsryjnr.interfac;

public interface ISuccess {

    void onSuccess();
}
