/*
 * Callback that receives a pair of indices: a first and a second selection.
 */
package com.lz.localgamedsryjnr.interfac;

public interface IOnSelectTimePosition {

    void onSelected(int firstPosition, int secondPosition);
}
