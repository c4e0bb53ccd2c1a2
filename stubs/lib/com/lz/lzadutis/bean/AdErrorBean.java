package com.lz.lzadutis.bean;

/**
 * Stand-in for the ad library's AdErrorBean: why an ad failed (the stand-in never fails).
 */
public class AdErrorBean {

    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
