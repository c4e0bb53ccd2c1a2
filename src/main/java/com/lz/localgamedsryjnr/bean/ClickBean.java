/*
 * A click action parsed by field name. Only method and config can be changed in code; url and qq
 * are read-only.
 */
package com.lz.localgamedsryjnr.bean;

/**
 * 点击事件，由 ClickUtil 按 method 分发
 */
public class ClickBean {
    private String method;
    private String config;
    private String url;
    private String qq;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getUrl() {
        return url;
    }

    public String getQq() {
        return qq;
    }
}
