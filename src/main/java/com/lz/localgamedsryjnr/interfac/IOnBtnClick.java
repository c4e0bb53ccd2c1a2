/*
 * Callback for a click that reports any number of untyped values.
 */
package com.lz.localgamedsryjnr.interfac;

public interface IOnBtnClick {

    void onClick(Object...objects);

}
