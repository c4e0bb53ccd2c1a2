/*
 * Response wrapper: an int status plus a list of ClassesBean.
 */
package com.lz.localgamedsryjnr.bean;

import java.util.List;

public class ClassesListBean {
    /**
     * A missing "status" key leaves this at 0, the value callers treat as success.
     */
    private int status;
    private List<ClassesBean> items;

    public int getStatus() {
        return status;
    }

    public List<ClassesBean> getItems() {
        return items;
    }
}
