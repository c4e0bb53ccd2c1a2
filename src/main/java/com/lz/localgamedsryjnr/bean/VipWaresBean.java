/*
 * Product list for membership; each item's fields are strings, so callers format or parse the
 * prices themselves.
 */
package com.lz.localgamedsryjnr.bean;

import java.util.List;

/**
 * 会员商品（getVipWares）
 */
public class VipWaresBean {
    private int status;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String waresid;
        private String waresname;
        private String tag;
        /**
         * nprice and oprice are two price strings, kept exactly as the server sends them.
         */
        private String nprice;
        private String oprice;
        /**
         * canbuy is a string flag, and buymsg is the text that goes with it.
         */
        private String canbuy;
        private String buymsg;

        public String getWaresid() {
            return waresid;
        }

        public String getWaresname() {
            return waresname;
        }

        public String getTag() {
            return tag;
        }

        public String getNprice() {
            return nprice;
        }

        public String getOprice() {
            return oprice;
        }

        public String getCanbuy() {
            return canbuy;
        }

        public String getBuymsg() {
            return buymsg;
        }
    }
}
