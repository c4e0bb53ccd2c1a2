/*
 * Binds countdown beans into square grid tiles. The tile size, margins and text sizes are all
 * scaled from the screen width against a 375-unit design width. Each tile takes the bean's own
 * background colour and shows the decoded title, a date line and the day count with its tag image
 * from DayAndTagBean. The date line is either a dotted solar date with the weekday or a lunar
 * date. Tapping a tile opens RemaindAndYxqDetailActivity with qid and bq_type.
 */
package com.lz.localgamedsryjnr.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.activity.RemaindAndYxqDetailActivity;
import com.lz.localgamedsryjnr.bean.DayAndTagBean;
import com.lz.localgamedsryjnr.bean.RemaindDayBean;
import com.lz.localgamedsryjnr.utils.LayoutParamsUtil;
import com.lz.localgamedsryjnr.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class ClassesListAdapter extends CommonAdapter<RemaindDayBean> {

    /**
     * Screen width in pixels, read once in the constructor. Every size below derives from it, so
     * later width changes are not picked up by this adapter.
     */
    private int mIntScreenSize;

    private int mIntGridSize;
    private int mIntGridLeftAndRightMargin;
    private int mIntGridBottomMargin;


    public ClassesListAdapter(Context context, int layoutId, List<RemaindDayBean> datas) {
        super(context, layoutId, datas);
        mIntScreenSize = ScreenUtils.getScreenWidth(context);

        // Multiplying before dividing keeps integer precision. For a width of 1080: tile
        // 1080*153/375 = 440, leftover 1080-880 = 200, side margin 200*9/68 = 26, bottom margin
        // 1080*18/375 = 51. Two tiles plus four side margins use 984 of the 1080 pixels.
        mIntGridSize = mIntScreenSize * 153 / 375;
        mIntGridLeftAndRightMargin = (mIntScreenSize - mIntGridSize * 2) * 9 / 68;
        mIntGridBottomMargin = mIntScreenSize * 18 / 375;

    }

    @Override
    protected void convert(ViewHolder holder, final RemaindDayBean remaindDayBean, int position) {

        FrameLayout flItem = holder.getView(R.id.fl_item);

        //item
        LayoutParamsUtil.setFrameLayoutParams(flItem, mIntGridSize, mIntGridSize, new int[]{mIntGridLeftAndRightMargin, 0, mIntGridLeftAndRightMargin, mIntGridBottomMargin});

        // mutate() keeps each tile's colour separate. Without it, tiles sharing the same drawable
        // would all end up with the last colour set.
        GradientDrawable gradientDrawable = (GradientDrawable) flItem.getBackground().mutate();
        gradientDrawable.setColor(remaindDayBean.getBgColor());
        flItem.setBackground(gradientDrawable);

        flItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Beans without a qid make tiles that ignore taps.
                if (TextUtils.isEmpty(remaindDayBean.getQid())) return;

                String bq_type = remaindDayBean.getBq_type();
                Intent intent = new Intent(mContext, RemaindAndYxqDetailActivity.class);
                intent.putExtra("qid", remaindDayBean.getQid());
                intent.putExtra("bq_type", bq_type);
                mContext.startActivity(intent);
            }
        });


        TextView tvTitle = holder.getView(R.id.tv_title);
        int margin1 = mIntScreenSize * 18 / 375;
        int margin2 = mIntScreenSize * 16 / 375;
        LayoutParamsUtil.setFrameLayoutParams(tvTitle, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, new int[]{margin1, margin2, margin1, 0});

        int maxSize = mIntScreenSize * 16 / 375;
        int minSize = mIntScreenSize * 6 / 375;
        // The title shrinks in 1 px steps between minSize and maxSize to fit. At width 1080 that
        // range is 17 to 46 px.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvTitle, minSize, maxSize, 1, TypedValue.COMPLEX_UNIT_PX);


        TextView tvDays = holder.getView(R.id.tv_days);
        int margin = mIntScreenSize * 18 / 375;
        LayoutParamsUtil.setLinearLayoutParams(tvDays, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{margin, 0, 0, 0});

        maxSize = mIntScreenSize * 35 / 375;
        minSize = mIntScreenSize * 15 / 375;
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvDays, minSize, maxSize, 1, TypedValue.COMPLEX_UNIT_PX);


        ImageView ivQtag = holder.getView(R.id.iv_qtag);
        int startMargin = mIntScreenSize * 2 / 375;
        // A negative top margin shifts the tag image upward by that many pixels, out of its normal
        // slot.
        int topMargin = -mIntScreenSize * 8 / 375;
        int endMargin = mIntScreenSize * 15 / 375;
        LayoutParamsUtil.setLinearLayoutParams(ivQtag, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{startMargin, topMargin, endMargin, 0});


        TextView tvDistanceText = holder.getView(R.id.tv_distance_text);
        int startMargin1 = mIntScreenSize * 18 / 375;
        int bottomMargin1 = mIntScreenSize * 31 / 375;
        LayoutParamsUtil.setFrameLayoutParams(tvDistanceText, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, new int[]{startMargin1, 0, 0, bottomMargin1});
        // Pixel units keep the size tied to screen width; the system font scale does not enlarge
        // it.
        tvDistanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIntScreenSize * 11 / 375);


        TextView tvDistance = holder.getView(R.id.tv_distance);
        int startMargin2 = mIntScreenSize * 18 / 375;
        int bottomMargin2 = mIntScreenSize * 14 / 375;
        LayoutParamsUtil.setFrameLayoutParams(tvDistance, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, new int[]{startMargin2, 0, 0, bottomMargin2});
        tvDistance.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIntScreenSize * 11 / 375);


        String qname = remaindDayBean.getQname();
        tvTitle.setText(TextUtils.isEmpty(qname) ? "" : URLDecoder.decode(qname));

        String qdate = remaindDayBean.getQdate();
        // Only date_type "0" uses the solar date. Any other value, null included, builds the line
        // from the lunar fields.
        if ("0".equals(remaindDayBean.getDate_type())) {

            // The date is decoded, its dashes become dots, and the weekday is appended after a
            // space.
            tvDistance.setText((TextUtils.isEmpty(qdate) ? "" : URLDecoder.decode(qdate)).replaceAll("-", ".") + " " + remaindDayBean.getWeekDay());

        } else {

            tvDistance.setText(remaindDayBean.getLunar_year() + "(" + remaindDayBean.getGz_year() + ") " + remaindDayBean.getLunar_month() + remaindDayBean.getLunar_day());
        }


        DayAndTagBean dayAndTagBean = remaindDayBean.getDayAndTagBean();
        // Clearing both views when there is no DayAndTagBean stops a recycled tile from keeping
        // the previous bean's count and tag.
        if (dayAndTagBean != null) {
            tvDays.setText(dayAndTagBean.getDays() + "");

            ivQtag.setImageResource(dayAndTagBean.getTagRes());
        } else {
            tvDays.setText("");
            ivQtag.setImageDrawable(null);
        }
    }
}
