package com.lz.lzadutis.bean;

/**
 * Stand-in for the ad library's AdShowBean: the argument of playShow (the stand-in shows no ad).
 */
public class AdShowBean {
}
