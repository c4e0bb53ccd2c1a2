/*
 * Binds one row of type 1 in a multi-type RecyclerView list as two square reminder cards side by
 * side. The constructor computes card size and margins once from the screen width, scaled against
 * a 375-unit design width. convert() lays out, tints and fills the left card from the row's own
 * bean and the right card from the second entry of that bean's items list. Tapping either card
 * opens RemaindAndYxqDetailActivity with the card's qid and bq_type.
 */
package com.lz.localgamedsryjnr.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import java.util.List;

public class IndexAdapterTwo implements ItemViewDelegate<RemaindDayBean> {

    private Context mContext;
    /**
     * Screen width in pixels. Every size in this delegate is written as n * width / 375.
     * Multiplying before dividing keeps integer precision.
     */
    private int mIntScreenSize;
    private int mIntGridSize;
    private int mIntGridLeftAndRightMargin;
    private int mIntGridBottomMargin;

    public IndexAdapterTwo(Context context) {
        mIntScreenSize = ScreenUtils.getScreenWidth(context);
        // Example for a 1080 px screen: card side = 153 * 1080 / 375 = 440 after integer
        // truncation.
        mIntGridSize = 153 * mIntScreenSize / 375;
        // Splits the width left over after two cards. With 1080 px this is 9 * (1080 - 880) / 68 =
        // 26, applied to both sides of each card.
        mIntGridLeftAndRightMargin = 9 * (mIntScreenSize - 2 * mIntGridSize) / 68;
        // 18 * 1080 / 375 = 51 px on a 1080 px screen.
        mIntGridBottomMargin = 18 * mIntScreenSize / 375;
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_index_two;
    }

    @Override
    public boolean isForViewType(RemaindDayBean item, int position) {
        // Only beans whose type is 1 use this two-card layout. For any other type this returns
        // false, so the adapter uses another delegate.
        return (item.getType() == 1);
    }

    @Override
    public void convert(ViewHolder holder, RemaindDayBean remaindDayBean, int position) {
        FrameLayout flItem1 = holder.getView(R.id.fl_item1);
        // The last row gets an extra 50dp of bottom margin, so the list ends with space below it.
        if (remaindDayBean.isLast()) {
            LayoutParamsUtil.setFrameLayoutParams(flItem1, mIntGridSize, mIntGridSize, mIntGridLeftAndRightMargin, 0,
                    mIntGridLeftAndRightMargin, mIntGridBottomMargin + ScreenUtils.dp2px(mContext, 50));
        } else {
            LayoutParamsUtil.setFrameLayoutParams(flItem1, mIntGridSize, mIntGridSize, mIntGridLeftAndRightMargin, 0,
                    mIntGridLeftAndRightMargin, mIntGridBottomMargin);
        }
        // mutate() gives this view its own drawable state. Without it, setColor could tint every
        // view that shares the same background resource. The cast requires the layout's background
        // to be a GradientDrawable.
        GradientDrawable background1 = (GradientDrawable) flItem1.getBackground().mutate();
        background1.setColor(remaindDayBean.getBgColor());
        flItem1.setBackground(background1);
        // The listener is reset on every bind, so a recycled holder always opens the bean it
        // currently shows. A card with an empty qid ignores taps.
        flItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(remaindDayBean.getQid())) {
                    return;
                }
                String bq_type = remaindDayBean.getBq_type();
                Intent intent = new Intent(mContext, RemaindAndYxqDetailActivity.class);
                intent.putExtra("qid", remaindDayBean.getQid());
                intent.putExtra("bq_type", bq_type);
                mContext.startActivity(intent);
            }
        });

        TextView tvTitle1 = holder.getView(R.id.tv_title1);
        // Title margins are 18 units left and right and 16 units on top. The text auto-sizes
        // between 6 and 16 units in 1 px steps.
        LayoutParamsUtil.setFrameLayoutParams(tvTitle1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 18 * mIntScreenSize / 375, 16 * mIntScreenSize / 375, 18 * mIntScreenSize / 375, 0);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvTitle1, 6 * mIntScreenSize / 375, 16 * mIntScreenSize / 375, 1, TypedValue
                .COMPLEX_UNIT_PX);
        TextView tvDays1 = holder.getView(R.id.tv_days1);
        // The day count auto-sizes between 15 and 35 units, so large numbers still fit the card.
        LayoutParamsUtil.setLinearLayoutParams(tvDays1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 18 * mIntScreenSize / 375, 0, 0, 0);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvDays1, 15 * mIntScreenSize / 375, 35 * mIntScreenSize / 375, 1, TypedValue
                .COMPLEX_UNIT_PX);
        ImageView ivQtag1 = holder.getView(R.id.iv_qtag1);
        // The negative top margin of -8 units shifts the tag icon upward by that amount.
        LayoutParamsUtil.setLinearLayoutParams(ivQtag1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 2 * mIntScreenSize / 375, -8 * mIntScreenSize / 375, 15 * mIntScreenSize / 375, 0);
        TextView tvDistanceText1 = holder.getView(R.id.tv_distance_text1);
        // The caption sits 31 units above the bottom and the date line sits 14 units above it.
        // Both are 11 units tall and use the bean's text colour.
        LayoutParamsUtil.setFrameLayoutParams(tvDistanceText1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 18 * mIntScreenSize / 375, 0, 0, 31 * mIntScreenSize / 375);
        tvDistanceText1.setTextSize(TypedValue.COMPLEX_UNIT_PX,11 * mIntScreenSize / 375);
        tvDistanceText1.setTextColor(remaindDayBean.getTextColor());
        TextView tvDistance1 = holder.getView(R.id.tv_distance1);
        LayoutParamsUtil.setFrameLayoutParams(tvDistance1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 18 * mIntScreenSize / 375, 0, 0, 14 * mIntScreenSize / 375);
        tvDistance1.setTextSize(TypedValue.COMPLEX_UNIT_PX,11 * mIntScreenSize / 375);
        tvDistance1.setTextColor(remaindDayBean.getTextColor());
        String qname = remaindDayBean.getQname();
        // The name is URL-decoded before display. A null or empty name shows as blank.
        tvTitle1.setText(TextUtils.isEmpty(qname) ? "" : URLDecoder.decode(qname));
        String qdate = remaindDayBean.getQdate();
        // A date_type of "0" shows the decoded qdate with each "-" turned into ".", for example
        // "yyyy-MM-dd" becomes "yyyy.MM.dd", followed by the weekday. Every other value, including
        // null, shows the lunar year, the gz year in parentheses, then the lunar month and day.
        if ("0".equals(remaindDayBean.getDate_type())) {
            tvDistance1.setText((TextUtils.isEmpty(qdate) ? "" : URLDecoder.decode(qdate)).replaceAll("-", ".") + " " + remaindDayBean.getWeekDay());
        } else {
            tvDistance1.setText(remaindDayBean.getLunar_year() + "(" + remaindDayBean.getGz_year() + ") " + remaindDayBean.getLunar_month() + remaindDayBean.getLunar_day());
        }
        DayAndTagBean dayAndTagBean = remaindDayBean.getDayAndTagBean();
        // With no DayAndTagBean, both the count and the tag are cleared so a recycled row does not
        // keep stale values.
        if (dayAndTagBean != null) {
            tvDays1.setText(dayAndTagBean.getDays() + "");
            ivQtag1.setImageResource(dayAndTagBean.getTagRes());
        } else {
            tvDays1.setText("");
            ivQtag1.setImageDrawable(null);
        }

        // The right card's data comes from this list, not from the row bean.
        List<RemaindDayBean> items = remaindDayBean.getItems();
        FrameLayout flItem2 = holder.getView(R.id.fl_item2);
        // The right card uses the same size and margins as the left card, so the two stay aligned,
        // including the extra space on the last row.
        if (remaindDayBean.isLast()) {
            LayoutParamsUtil.setFrameLayoutParams(flItem2, mIntGridSize, mIntGridSize, mIntGridLeftAndRightMargin, 0,
                    mIntGridLeftAndRightMargin, mIntGridBottomMargin + ScreenUtils.dp2px(mContext, 50));
        } else {
            LayoutParamsUtil.setFrameLayoutParams(flItem2, mIntGridSize, mIntGridSize, mIntGridLeftAndRightMargin, 0,
                    mIntGridLeftAndRightMargin, mIntGridBottomMargin);
        }
        // With a null list or fewer than two entries, the right card is hidden and its click
        // listener removed. Its child views are not rebound in this case.
        if (items == null || items.size() < 2) {
            flItem2.setVisibility(View.GONE);
            flItem2.setOnClickListener(null);
        } else {
            flItem2.setVisibility(View.VISIBLE);
            // Index 1 is the second entry. Entry 0 is not read by this method.
            final RemaindDayBean remaindDayBean2 = items.get(1);
            // Same per-view mutate-and-tint step as the left card.
            GradientDrawable background2 = (GradientDrawable) flItem2.getBackground().mutate();
            background2.setColor(remaindDayBean2.getBgColor());
            flItem2.setBackground(background2);
            flItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty qid makes the right card ignore taps, as on the left.
                    if (TextUtils.isEmpty(remaindDayBean2.getQid())) {
                        return;
                    }
                    String bq_type = remaindDayBean2.getBq_type();
                    Intent intent = new Intent(mContext, RemaindAndYxqDetailActivity.class);
                    intent.putExtra("qid", remaindDayBean2.getQid());
                    intent.putExtra("bq_type", bq_type);
                    mContext.startActivity(intent);
                }
            });

            TextView tvTitle2 = holder.getView(R.id.tv_title2);
            // The child views are sized with the same scaled values as the left card, so both
            // cards look identical apart from their data.
            LayoutParamsUtil.setFrameLayoutParams(tvTitle2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 18 * mIntScreenSize / 375, 16 * mIntScreenSize / 375, 18 * mIntScreenSize / 375, 0);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvTitle2, 6 * mIntScreenSize / 375, 16 * mIntScreenSize / 375, 1, TypedValue
                    .COMPLEX_UNIT_PX);
            TextView tvDays2 = holder.getView(R.id.tv_days2);
            LayoutParamsUtil.setLinearLayoutParams(tvDays2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 18 * mIntScreenSize / 375, 0, 0, 0);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvDays2, 15 * mIntScreenSize / 375, 35 * mIntScreenSize / 375, 1, TypedValue
                    .COMPLEX_UNIT_PX);
            ImageView ivQtag2 = holder.getView(R.id.iv_qtag2);
            LayoutParamsUtil.setLinearLayoutParams(ivQtag2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 2 * mIntScreenSize / 375, -8 * mIntScreenSize / 375, 15 * mIntScreenSize / 375, 0);
            TextView tvDistanceText2 = holder.getView(R.id.tv_distance_text2);
            LayoutParamsUtil.setFrameLayoutParams(tvDistanceText2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 18 * mIntScreenSize / 375, 0, 0, 31 * mIntScreenSize / 375);
            tvDistanceText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11 * mIntScreenSize / 375);
            tvDistanceText2.setTextColor(remaindDayBean2.getTextColor());
            TextView tvDistance2 = holder.getView(R.id.tv_distance2);
            LayoutParamsUtil.setFrameLayoutParams(tvDistance2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 18 * mIntScreenSize / 375, 0, 0, 14 * mIntScreenSize / 375);
            tvDistance2.setTextSize(TypedValue.COMPLEX_UNIT_PX,11 * mIntScreenSize / 375);
            tvDistance2.setTextColor(remaindDayBean2.getTextColor());
            String qname2 = remaindDayBean2.getQname();
            // The same decode-or-blank rule as the left title.
            tvTitle2.setText(TextUtils.isEmpty(qname2) ? "" : URLDecoder.decode(qname2));
            String qdate2 = remaindDayBean2.getQdate();
            // The same solar versus lunar choice as the left card, driven by this entry's own
            // date_type.
            if ("0".equals(remaindDayBean2.getDate_type())) {
                tvDistance2.setText((TextUtils.isEmpty(qdate2) ? "" : URLDecoder.decode(qdate2)).replaceAll("-", ".") + " " + remaindDayBean2.getWeekDay
                        ());
            } else {
                tvDistance2.setText(remaindDayBean2.getLunar_year() + "(" + remaindDayBean2.getGz_year() + ") " + remaindDayBean2.getLunar_month() +
                        remaindDayBean2.getLunar_day());
            }
            DayAndTagBean dayAndTagBean2 = remaindDayBean2.getDayAndTagBean();
            // Missing day data clears the right card's count and tag image.
            if (dayAndTagBean2 != null) {
                tvDays2.setText(dayAndTagBean2.getDays() + "");
                ivQtag2.setImageResource(dayAndTagBean2.getTagRes());
            } else {
                tvDays2.setText("");
                ivQtag2.setImageDrawable(null);
            }
        }
    }
}
