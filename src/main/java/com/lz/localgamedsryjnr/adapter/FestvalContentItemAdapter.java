/*
 * Row delegate for festival entries in a multi-type list. It claims each bean that is not a title,
 * shows the decoded name, and picks one of two add icons from isZg. Tapping the icon hands the
 * bean's jrid to FestvalListActivity.addFestval. FestvalTitleItemAdapter claims the title beans,
 * so each bean matches exactly one of the two delegates.
 */
package com.lz.localgamedsryjnr.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.activity.FestvalListActivity;
import com.lz.localgamedsryjnr.bean.FestvalListBean;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;

public class FestvalContentItemAdapter implements ItemViewDelegate<FestvalListBean.FestvalBean> {

    private FestvalListActivity mActivity;

    public FestvalContentItemAdapter(FestvalListActivity activity) {
        mActivity = activity;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_festval_content;
    }

    @Override
    public boolean isForViewType(FestvalListBean.FestvalBean festvalBean, int position) {
        return !festvalBean.isTitle();
    }

    @Override
    public void convert(ViewHolder holder, final FestvalListBean.FestvalBean festvalBean, int position) {
        String jrname = festvalBean.getJrname();
        jrname = TextUtils.isEmpty(jrname) ? "" : URLDecoder.decode(jrname);
        holder.setText(R.id.tv_name, jrname);

        ImageView ivAdd = holder.getView(R.id.iv_add);
        // isZg true shows festival_btn_add, false shows festival_btn_add1. The icon and the
        // listener are both reset on every bind, so recycled rows stay correct.
        if (festvalBean.isZg()) {
            ivAdd.setImageResource(R.mipmap.festival_btn_add);
        } else {
            ivAdd.setImageResource(R.mipmap.festival_btn_add1);
        }

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the jrid is passed; the change itself happens in the activity.
                mActivity.addFestval(festvalBean.getJrid());
            }
        });
    }

}
