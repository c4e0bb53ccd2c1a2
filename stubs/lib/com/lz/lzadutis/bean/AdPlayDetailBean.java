package com.lz.lzadutis.bean;

/**
 * Stand-in for the ad library's AdPlayDetailBean: one entry of the ad show config the app keeps as
 * Gson JSON (type "jl"/"kp"/"qp"/"cp", plat "plat_csj"/"plat_gdt"/"plat_lz").
 */
public class AdPlayDetailBean {

    private int targetPlayCount;
    private int hasPlayCount;
    private String type;
    private int oritation;
    private String plat;

    public void setTargetPlayCount(int targetPlayCount) {
        this.targetPlayCount = targetPlayCount;
    }

    public void setHasPlayCount(int hasPlayCount) {
        this.hasPlayCount = hasPlayCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOritation(int oritation) {
        this.oritation = oritation;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }
}
