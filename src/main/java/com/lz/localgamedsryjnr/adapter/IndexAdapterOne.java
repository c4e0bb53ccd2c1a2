/*
 * Row delegate for the headline card of the index list, claiming beans whose type is 0. Margins,
 * text sizes and the divider height are scaled from the screen width against a 375-unit design
 * width. It writes a target-day line holding either a solar date with the weekday or a lunar date
 * with gz_year, then shows the decoded name, the day count and the tag. Tapping the card opens
 * RemaindAndYxqDetailActivity with qid and bq_type.
 */
package com.lz.localgamedsryjnr.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.activity.RemaindAndYxqDetailActivity;
import com.lz.localgamedsryjnr.bean.DayAndTagBean;
import com.lz.localgamedsryjnr.bean.RemaindDayBean;
import com.lz.localgamedsryjnr.utils.LayoutParamsUtil;
import com.lz.localgamedsryjnr.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;

public class IndexAdapterOne implements ItemViewDelegate<RemaindDayBean> {

    /**
     * Read once in the constructor; every size in convert is computed from it.
     */
    private int mIntScreenWidth;

    private Context mContext;

    public IndexAdapterOne(Context context) {
        super();
        mIntScreenWidth = ScreenUtils.getScreenWidth(context);
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_index_one;
    }

    @Override
    public boolean isForViewType(RemaindDayBean remaindDayBean, int position) {
        // Only type 0 beans use this card; beans of any other type must be claimed by another
        // delegate in the same adapter.
        return remaindDayBean.getType() == 0;
    }

    @Override
    public void convert(ViewHolder holder, final RemaindDayBean remaindDayBean, int position) {

        LinearLayout llTopItem = holder.getView(R.id.ll_top_item);
        llTopItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bean without a qid gives a card that does nothing on tap.
                if (TextUtils.isEmpty(remaindDayBean.getQid())) return;

                String bq_type = remaindDayBean.getBq_type();
                Intent intent = new Intent(mContext, RemaindAndYxqDetailActivity.class);
                intent.putExtra("qid", remaindDayBean.getQid());
                intent.putExtra("bq_type", bq_type);
                mContext.startActivity(intent);
            }
        });

        TextView tvQname = holder.getView(R.id.tv_qname);
        // At width 1080 the name gets a top margin of 1080*34/375 = 97 px and a size of
        // 1080*21/375 = 60 px. The day count below comes to 216 px.
        LayoutParamsUtil.setLinearLayoutParams(tvQname, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{0, mIntScreenWidth * 34 / 375, 0, 0});
        tvQname.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIntScreenWidth * 21 / 375);

        TextView tvQdays = holder.getView(R.id.tv_qdays);
        tvQdays.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIntScreenWidth * 75 / 375);

        ImageView ivQtag = holder.getView(R.id.iv_qtag);
        LayoutParamsUtil.setRelativeLayoutParams(ivQtag, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, new int[]{0, mIntScreenWidth * 10 / 375, 0, 0});

        TextView tvQtime = holder.getView(R.id.tv_qtime);
        tvQtime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIntScreenWidth * 11 / 375);

        View viewFenge = holder.getView(R.id.view_fenge);
        // Only the divider's height is scaled, to 40 design units; no margin array is passed.
        LayoutParamsUtil.setLinearLayoutParams(viewFenge, LinearLayout.LayoutParams.MATCH_PARENT, mIntScreenWidth * 40 / 375, null);


        // Only date_type "0" takes the solar branch; any other value, null included, uses the
        // lunar fields.
        if ("0".equals(remaindDayBean.getDate_type())) {

            String qdate = remaindDayBean.getQdate();
            if (!TextUtils.isEmpty(qdate)) {
                qdate = qdate.replaceAll("-", ".");
            }
            String weekDay = remaindDayBean.getWeekDay();
            if (!TextUtils.isEmpty(weekDay)) {
                // The short weekday form becomes the long one, e.g. "周三" becomes "星期三". An empty
                // weekday is left as it is.
                weekDay = weekDay.replace("周", "星期");
            }
            tvQtime.setText("目标日    " + qdate + "    " + weekDay);

        } else {

            String lunar_year = remaindDayBean.getLunar_year();
            String gz_year = remaindDayBean.getGz_year();
            if (!TextUtils.isEmpty(gz_year)) {
                // "年" is removed from gz_year, and the bare value is shown inside parentheses
                // after the lunar year.
                gz_year = gz_year.replace("年", "");
            }

            tvQtime.setText("目标日    " + lunar_year + "(" + gz_year + ")    " + remaindDayBean.getLunar_month() + remaindDayBean.getLunar_day());
        }


        String qname = remaindDayBean.getQname();
        tvQname.setText(TextUtils.isEmpty(qname) ? "" : URLDecoder.decode(qname));
        DayAndTagBean dayAndTagBean = remaindDayBean.getDayAndTagBean();
        // Without a DayAndTagBean the count and tag are cleared, so a recycled card does not show
        // the previous bean's values.
        if (dayAndTagBean != null) {

            tvQdays.setText(dayAndTagBean.getDays() + "");
            ivQtag.setImageResource(dayAndTagBean.getTagRes());
        } else {
            tvQdays.setText("");
            ivQtag.setImageDrawable(null);
        }
    }

}
