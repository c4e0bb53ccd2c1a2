/*
 * Read-only holder for one validity-period record. It has no setters and no constructor arguments,
 * so the private fields stay 0 or null unless something fills them by reflection. Only status is
 * numeric; every date, count and flag is kept as raw text.
 */
package com.lz.localgamedsryjnr.bean;

/**
 * 有效期详情（queryYxq）
 */
public class YxqBean {
    /**
     * The only int field, so it reads as 0 when never filled; the other fields read as null.
     */
    private int status;
    private String qname;
    private String start_date;
    private String date_type;
    private String expire_date;
    private String bz_num;
    private String bz_type;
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

    public String getStart_date() {
        return start_date;
    }

    public String getDate_type() {
        return date_type;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public String getBz_num() {
        return bz_num;
    }

    public String getBz_type() {
        return bz_type;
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
