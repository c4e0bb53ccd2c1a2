/*
 * Holds two server lists of FestvalBean, zg_items and gj_items. Only jrid, jrname, the lists and
 * status come from JSON. The remaining fields let a single flat list mix header rows with festival
 * rows.
 */
package com.lz.localgamedsryjnr.bean;

import java.util.List;

/**
 * 节日列表（queryJrList）；title、titleColor、zg 由客户端填写
 */
public class FestvalListBean {
    private int status;
    /**
     * Both lists are null when the matching key is absent, not empty.
     */
    private List<FestvalBean> zg_items;
    private List<FestvalBean> gj_items;

    public int getStatus() {
        return status;
    }

    public List<FestvalBean> getZg_items() {
        return zg_items;
    }

    public List<FestvalBean> getGj_items() {
        return gj_items;
    }

    /**
     * One row of a festival list; both header rows and ordinary rows use this class.
     */
    public static class FestvalBean {
        private String jrid;
        private String jrname;
        /**
         * When true, the row is a header, and titleColor supplies its colour.
         */
        private boolean title;
        private int titleColor;
        private boolean zg;

        public String getJrid() {
            return jrid;
        }

        public String getJrname() {
            return jrname;
        }

        /**
         * The only server field with a setter, so the client can change the name shown for a row.
         */
        public void setJrname(String jrname) {
            this.jrname = jrname;
        }

        public boolean isTitle() {
            return title;
        }

        public void setTitle(boolean title) {
            this.title = title;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public boolean isZg() {
            return zg;
        }

        /**
         * Marks which of the two source lists a row came from.
         */
        public void setZg(boolean zg) {
            this.zg = zg;
        }
    }
}
