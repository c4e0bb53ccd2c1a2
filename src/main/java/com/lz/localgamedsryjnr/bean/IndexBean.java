/*
 * Response wrapper: an int status and the RemaindDayBean items for a list.
 */
package com.lz.localgamedsryjnr.bean;

import java.util.List;

public class IndexBean {
    private int status;
    private List<RemaindDayBean> items;

    public int getStatus() {
        return status;
    }

    public List<RemaindDayBean> getItems() {
        return items;
    }
}
