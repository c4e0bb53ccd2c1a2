/*
 * Shows the reminder days of one group, identified by the classid extra, in a two-column grid.
 * Each onResume re-runs the base version check and reloads the list. getListData posts a
 * queryDsrList request, then on a pool thread enriches the returned items with calendar fields
 * from DbService and a day count from getDayAndTagBean, and finally swaps the result into
 * mListData on the UI thread. mBooleanIsGetListData stops a second load from starting while one is
 * in flight. A drop-down panel offers two ways to add a day to the group, each opening an editor
 * with the same classid.
 */
package com.lz.localgamedsryjnr.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.adapter.ClassesListAdapter;
import com.lz.localgamedsryjnr.bean.DayAndTagBean;
import com.lz.localgamedsryjnr.bean.IndexBean;
import com.lz.localgamedsryjnr.bean.RemaindDayBean;
import com.lz.localgamedsryjnr.bean.YlNlBean;
import com.lz.localgamedsryjnr.utils.HTTPUtils.HttpUtil;
import com.lz.localgamedsryjnr.utils.LayoutParamsUtil;
import com.lz.localgamedsryjnr.utils.RequestFailStausUtil;
import com.lz.localgamedsryjnr.utils.ScreenUtils;
import com.lz.localgamedsryjnr.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamedsryjnr.utils.ThreadPoolUtils;
import com.lz.localgamedsryjnr.utils.sql.DbService;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

/**
 * 分组内的 纪念日列表
 */
public class ClassesDetailListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Card colours are handed out in list order by index modulo the array length, so the seventh
     * item (index 6) reuses the first colour.
     */
    private static final int[] mIntColors      = {Color.parseColor("#2ca278"),
            Color.parseColor("#187cc2"), Color.parseColor("#00a1d0"), Color.parseColor("#00aba9"), Color.parseColor("#f69960"), Color.parseColor("#006bce"),};
    private LinearLayout      mLinearSelectPage;//分组下 选择页
    private LinearLayout      mLinearSelectContent;//分组下 选择页内容
    /**
     * Read from the intent in initView, then sent both as the query filter and to the two editor
     * screens.
     */
    private String            mStringClassId            = "";
    private int               mIntScreenWidth;//屏幕宽

    /**
     * The adapter's backing list: it is only cleared and refilled on the UI thread, never
     * replaced, so the adapter keeps seeing the same instance.
     */
    private List<RemaindDayBean> mListData        ; //存放 列表 数据
    private ClassesListAdapter   mAdapter;

    /**
     * Set before the request; cleared on the empty-list, error-status and network-failure paths,
     * and after the UI-thread swap that follows enrichment.
     */
    private boolean mBooleanIsGetListData = false;//true：正在获取数据 false：结束获取
    private FrameLayout  mFrameEmptyPage;//空列表显示

    @Override
    protected void onResume() {
        super.onResume();
        versionCheck();
        // Loading here rather than in onCreate refreshes the grid when the user comes back from
        // one of the editor screens.
        getListData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes_list);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);
        mStringClassId = getIntent().getStringExtra("classid");
        String className = getIntent().getStringExtra("classname");
        // finish() only schedules the close; the rest of initView still runs with the empty id.
        if(TextUtils.isEmpty(mStringClassId)){
            finish();
        }
        //页面title 块
        TextView mTextClassName = findViewById(R.id.tv_classname);
        if (!TextUtils.isEmpty(className)) {
            // The name arrives URL-encoded and is decoded with the one-argument URLDecoder.decode,
            // which uses the platform default charset.
            mTextClassName.setText(URLDecoder.decode(className));
        }
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        FrameLayout mFrameContent = findViewById(R.id.fl_page);
        mFrameContent.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        ImageView mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(this);//返回页

        ImageView mImageShowSelect = findViewById(R.id.iv_show_select);
        //页面背景
        ImageView mImageBg = findViewById(R.id.iv_page_bg);
        // Keeps the background at a 750:1623 aspect ratio for the screen width: a 1080 px wide
        // screen gives 1080 * 1623 / 750 = 2337 px after integer division.
        int height = mIntScreenWidth * 1623 / 750;
        LayoutParamsUtil.setFrameLayoutParams(mImageBg, FrameLayout.LayoutParams.MATCH_PARENT, height, null);

        mLinearSelectPage = findViewById(R.id.ll_select_page); //分组选择
        mLinearSelectPage.setOnClickListener(this);
        mLinearSelectContent = findViewById(R.id.ll_select_page_content);
        mImageShowSelect.setOnClickListener(this); // 显示分组选择界面
        mFrameEmptyPage = findViewById(R.id.fl_empty_page);
        mFrameEmptyPage.setVisibility(View.GONE);

        mListData = new ArrayList<>();
        //列表
        RecyclerView mRecyclerView = findViewById(R.id.recyclerview);
        // Side padding: subtract two 153/375 shares from the width, then keep 16/68 of what
        // remains. For 1080 px: 1080 * 306 / 375 = 881, 1080 - 881 = 199, and 199 * 16 / 68 = 46
        // px on each side, all in integer arithmetic.
        int paddingLeft = mIntScreenWidth;
        paddingLeft -= paddingLeft * 2 * 153 / 375;
        paddingLeft = paddingLeft * 16 / 68;
        mRecyclerView.setPadding(paddingLeft, 0, paddingLeft, 0);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        // The adapter holds mListData itself, so later updates change that list in place and then
        // call notifyDataSetChanged.
        mAdapter = new ClassesListAdapter(this, R.layout.item_remainday, mListData);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        TextView mTextAddRemainDay = findViewById(R.id.tv_add_remaind_day); //添加提醒倒计时
        TextView mTextAddCanuseDay = findViewById(R.id.tv_add_can_use_day); //添加可用日
        mTextAddRemainDay.setOnClickListener(this);
        mTextAddCanuseDay.setOnClickListener(this);
        //设置下拉留白效果
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }


    /**
     * 获取分组列表数据
     */
    private void getListData() {
        // Returns at once while a load is in progress, so quick repeated resumes do not send
        // overlapping requests or interleave list swaps.
        if (mBooleanIsGetListData) {
            return;
        }
        mBooleanIsGetListData = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryDsrList");
        map.put("classid", mStringClassId);
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/dsr/dsr.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String s) throws Exception {
                IndexBean indexBean = mGson.fromJson(s, IndexBean.class);
                // A null bean or a non-zero status goes to the else branch, which hands the raw
                // body to RequestFailStausUtil.
                if (indexBean != null && indexBean.getStatus() == 0) {
                    List<RemaindDayBean> items = indexBean.getItems();
                    // The empty page is decided from the server's items before enrichment; items
                    // dropped later in the loop do not bring it back.
                    if (items == null || items.size() <= 0) {
                        mFrameEmptyPage.setVisibility(View.VISIBLE);
                        mListData.clear();
                        mAdapter.notifyDataSetChanged();
                        mBooleanIsGetListData = false;
                        return;
                    } else {
                        mFrameEmptyPage.setVisibility(View.GONE);
                    }
                    // Database lookups run off the main thread into a new list. mListData takes it
                    // afterwards on the UI thread, where the adapter is told.
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            List<RemaindDayBean> listData = new ArrayList<>();
                            for (int i = 0; i < items.size(); i++) {
                                RemaindDayBean remainBean = items.get(i);
                                // The colour index follows the server's order and counts every
                                // item, including ones dropped below, so the colours of the cards
                                // that are kept can skip.
                                remainBean.setBgColor(mIntColors[i % mIntColors.length]);

                                String qdate = remainBean.getQdate();
                                // An item with an empty qdate, or one for which DbService returns
                                // no calendar row, is left out of listData and not shown.
                                if (!TextUtils.isEmpty(qdate)) {
                                    qdate = URLDecoder.decode(qdate);
                                    YlNlBean mYlNlbean = DbService.getInstance(ClassesDetailListActivity.this).getYlNlBean(qdate);
                                    if (mYlNlbean != null) {
                                        //周几
                                        String weekDay = mYlNlbean.getWeekday();
                                        if (!TextUtils.isEmpty(weekDay)) {
                                            // Replaces 周 with 星期, so 周三 becomes 星期三.
                                            weekDay = weekDay.replace("周", "星期");//星期
                                        }
                                        remainBean.setWeekDay(weekDay);

                                        remainBean.setLunar_year(mYlNlbean.getLunar_year());
                                        //天干地支年，去掉“年”字
                                        String gzy = mYlNlbean.getGz_year();
                                        if (!TextUtils.isEmpty(gzy)) {
                                            gzy = gzy.replace("年", "");
                                        }
                                        remainBean.setGz_year(gzy);

                                        remainBean.setLunar_month(mYlNlbean.getLunar_month());
                                        remainBean.setLunar_day(mYlNlbean.getLunar_day());

                                        //设置天数
                                        DayAndTagBean tagBean = getDayAndTagBean(qdate, remainBean.getBq_type());
                                        // getDayAndTagBean returns null for a date it cannot
                                        // parse, and the item is still added with that null.
                                        remainBean.setDayAndTagBean(tagBean);
                                        listData.add(remainBean);
                                    }
                                }


                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing and refilling here keeps the adapter's list
                                    // unchanged while RecyclerView may be reading it. The flag is
                                    // released only after the swap, so a new load cannot start
                                    // while the pool thread still runs.
                                    mListData.clear();
                                    mListData.addAll(listData);
                                    mAdapter.notifyDataSetChanged();
                                    mBooleanIsGetListData = false;
                                }
                            });

                        }
                    });
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(ClassesDetailListActivity.this, s);
                    mBooleanIsGetListData = false;
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure only releases the flag; the previous list stays on screen.
                mBooleanIsGetListData = false;
            }
        });

    }

    /**
     * 判断 时间 差
     *
     * @param date 日期 yyyy-MM-dd
     * @param type 标签类型
     * @return 天数及标签
     */
    private DayAndTagBean getDayAndTagBean(String date, String type) {
        // Returns null for an empty date or for one SimpleDateFormat cannot parse as yyyy-MM-dd.
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            DayAndTagBean dayAndTagBean = new DayAndTagBean();
            date = URLDecoder.decode(date);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Today's date is formatted to a string and parsed back; both calendars are then moved
            // to midnight below, so only the calendar day of each counts.
            String firstTime = sdf2.format(System.currentTimeMillis());

            Date futureData = sdf.parse(date);
            Date nowData = sdf2.parse(firstTime);

            Calendar itemCalendar = Calendar.getInstance();
            Calendar mFirstDateCal = Calendar.getInstance();
            itemCalendar.setTime(futureData);
            mFirstDateCal.setTime(nowData);

            // Setting hour, minute, second and millisecond to their minimums, all 0, puts each
            // value at the start of its day.
            itemCalendar.set(Calendar.HOUR_OF_DAY, itemCalendar.getMinimum(Calendar.HOUR_OF_DAY));
            itemCalendar.set(Calendar.MINUTE, itemCalendar.getMinimum(Calendar.MINUTE));
            itemCalendar.set(Calendar.SECOND, itemCalendar.getMinimum(Calendar.SECOND));
            itemCalendar.set(Calendar.MILLISECOND, itemCalendar.getMinimum(Calendar.MILLISECOND));

            mFirstDateCal.set(Calendar.HOUR_OF_DAY, mFirstDateCal.getMinimum(Calendar.HOUR_OF_DAY));
            mFirstDateCal.set(Calendar.MINUTE, mFirstDateCal.getMinimum(Calendar.MINUTE));
            mFirstDateCal.set(Calendar.SECOND, mFirstDateCal.getMinimum(Calendar.SECOND));
            mFirstDateCal.set(Calendar.MILLISECOND, mFirstDateCal.getMinimum(Calendar.MILLISECOND));

            // Both values are midnight in the default time zone, so dividing by 86,400,000 ms
            // and rounding gives whole days, across a daylight saving change too. Three days
            // ahead gives 3 and three days back gives -3. days stores 3 in both cases, and the
            // sign picks the tag.
            int dayDiff = (int) Math.round((itemCalendar.getTime().getTime() - mFirstDateCal.getTime().getTime()) / (1000.0 * 60 * 60 * 24));
            dayAndTagBean.setDays(Math.abs(dayDiff));
            // Today (0) takes the not-yet-passed branch. Type yxq gets the dayovers or dayouts
            // icon; every other type gets dayafters or daybefores.
            if (dayDiff >= 0) {
                if ("yxq".equals(type)) {
                    dayAndTagBean.setTagRes(R.mipmap.public_icon_dayovers);
                } else {
                    dayAndTagBean.setTagRes(R.mipmap.public_icon_dayafters);
                }
            } else {
                if ("yxq".equals(type)) {
                    dayAndTagBean.setTagRes(R.mipmap.public_icon_dayouts);
                } else {
                    dayAndTagBean.setTagRes(R.mipmap.public_icon_daybefores);
                }
            }
            return dayAndTagBean;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onClick(View v) {
        // When mAntiShake.check returns true, the click is dropped before any case runs.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back://返回页
                finish();
                break;
            case R.id.iv_show_select://显示分组选择
                // The panel is made clickable when shown and set non-clickable after the fade-out,
                // so taps on it reach the hide case only while it is visible.
                mLinearSelectPage.setClickable(true);
                mLinearSelectPage.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInDown).duration(150).playOn(mLinearSelectContent);
                break;
            case R.id.ll_select_page://隐藏分组选择
                // The panel is set GONE only in onAnimationEnd, after the 150 ms fade-out of the
                // content view has finished.
                YoYo.with(Techniques.FadeOutUp)
                        .duration(150)
                        .withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                mLinearSelectPage.setClickable(false);
                                mLinearSelectPage.setVisibility(View.GONE);
                            }
                        })
                        .playOn(mLinearSelectContent);
                break;
            case R.id.tv_add_remaind_day://新建提醒倒计时
                if (TextUtils.isEmpty(mStringClassId)) {
                    return;
                }
                // performClick goes back through onClick to the ll_select_page case, so the panel
                // fades out while the editor opens.
                mLinearSelectPage.performClick();
                Intent mIntent1 = new Intent(this, EditRemainDayActivity.class);
                mIntent1.putExtra("classid", mStringClassId);
                startActivity(mIntent1);
                break;

            case R.id.tv_add_can_use_day://新建可用日
                if (TextUtils.isEmpty(mStringClassId)) {
                    return;
                }
                mLinearSelectPage.performClick();
                Intent mIntent2 = new Intent(this, EditCanUserDayActivity.class);
                mIntent2.putExtra("classid", mStringClassId);
                startActivity(mIntent2);
                break;

        }
    }
}
