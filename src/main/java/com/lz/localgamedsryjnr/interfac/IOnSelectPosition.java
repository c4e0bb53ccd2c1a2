/*
 * Callback that receives a single selected index in a list.
 */
package com.lz.localgamedsryjnr.interfac;

public interface IOnSelectPosition {

    void onSelected(int position);
}
