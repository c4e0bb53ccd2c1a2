/*
 * Read-only detail response with no setters. Every field except status is a String, dates
 * included, so callers parse or decode the values themselves.
 */
package com.lz.localgamedsryjnr.bean;

/**
 * 纪念日详情（queryJnr / queryGgjr）
 */
public class RemainDaySettingBean {
    private int status;
    /**
     * The detail page URL-decodes qname and qdate before showing them.
     */
    private String qname;
    private String date_type;
    private String qdate;
    private String qdate_cs;
    /**
     * These values are kept as the server's strings and are never converted to numbers here.
     */
    private String repeat_type;
    private String tx_type;
    private String txtime;
    private String istop;
    private String classid;

    public int getStatus() {
        return status;
    }

    public String getQname() {
        return qname;
    }

    public String getDate_type() {
        return date_type;
    }

    public String getQdate() {
        return qdate;
    }

    public String getQdate_cs() {
        return qdate_cs;
    }

    public String getRepeat_type() {
        return repeat_type;
    }

    public String getTx_type() {
        return tx_type;
    }

    public String getTxtime() {
        return txtime;
    }

    public String getIstop() {
        return istop;
    }

    public String getClassid() {
        return classid;
    }
}
