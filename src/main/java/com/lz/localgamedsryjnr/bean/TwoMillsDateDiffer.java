/*
 * Declares an empty class with no fields or behaviour.
 */
package com.lz.localgamedsryjnr.bean;

public class TwoMillsDateDiffer {
}
