/*
 * A category entry parsed from JSON by field name. Its fields are strings, and only classid and
 * classname have setters.
 */
package com.lz.localgamedsryjnr.bean;

/**
 * 分类（classid "" 或 "0" 为“全部”）；cnt 只在 queryClassCntList 中返回
 */
public class ClassesBean {
    private String classid;
    private String classname;
    /**
     * Set only through deserialization, since it has no setter.
     */
    private String cnt;

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getCnt() {
        return cnt;
    }
}
