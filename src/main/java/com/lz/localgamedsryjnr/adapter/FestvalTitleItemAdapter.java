/*
 * Row delegate for section headings in the festival list. It claims beans whose isTitle is true
 * and shows the decoded name as the heading.
 */
package com.lz.localgamedsryjnr.adapter;

import android.text.TextUtils;

import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.bean.FestvalListBean;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;

public class FestvalTitleItemAdapter implements ItemViewDelegate<FestvalListBean.FestvalBean> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_festval_title;
    }

    @Override
    public boolean isForViewType(FestvalListBean.FestvalBean festvalBean, int position) {
        return festvalBean.isTitle();
    }

    @Override
    public void convert(ViewHolder holder, FestvalListBean.FestvalBean festvalBean, int position) {

        String name = festvalBean.getJrname();
        name = TextUtils.isEmpty(name) ? "" : URLDecoder.decode(name);
        holder.setText(R.id.tv_title, name);

        // If reading or applying the colour throws, the error is printed and swallowed. The
        // heading text still shows, in whatever colour the view already had.
        try {
            int color = festvalBean.getTitleColor();
            holder.setTextColor(R.id.tv_title, color);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
