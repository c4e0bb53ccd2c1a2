/*
 * Read-only login result parsed by field name; userid and token are plain strings.
 */
package com.lz.localgamedsryjnr.bean;

/**
 * 登录/注册结果（isnewreg "1" 为新注册）
 */
public class UserAccountBean {
    private int status;
    private String userid;
    private String token;
    private String isnewreg;

    public int getStatus() {
        return status;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    /**
     * A string flag, not a boolean, so callers compare it as text.
     */
    public String getIsnewreg() {
        return isnewreg;
    }
}
