/*
 * Fetches a list of dated entries from a server, adds weekday and lunar fields to each one from a
 * local database, and shows them in a RecyclerView as one header row followed by rows that each
 * hold up to two entries. onPageVisible drives the screen: it may run a version check, calls
 * getListData, and then either loads the avatar and VIP flag over HTTP or shows the logged-out
 * placeholder. getListData parses the response in its callback, builds the rows on a
 * ThreadPoolUtils worker, then swaps them into mListData on the UI thread, with
 * mBooleanIsGetListData guarding the whole cycle. The two day-count helpers turn an entry's date
 * into a day distance and a tag icon for the header row or a paired row. Every callback writes to
 * views bound in initView, so initView must run before onPageVisible.
 */
package com.lz.localgamedsryjnr.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.activity.MyActivity;
import com.lz.localgamedsryjnr.adapter.IndexAdapterOne;
import com.lz.localgamedsryjnr.adapter.IndexAdapterTwo;
import com.lz.localgamedsryjnr.bean.ClickBean;
import com.lz.localgamedsryjnr.bean.DayAndTagBean;
import com.lz.localgamedsryjnr.bean.IndexBean;
import com.lz.localgamedsryjnr.bean.RemaindDayBean;
import com.lz.localgamedsryjnr.bean.UserInfoBean;
import com.lz.localgamedsryjnr.bean.VipInfoBean;
import com.lz.localgamedsryjnr.bean.YlNlBean;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.ClickUtil;
import com.lz.localgamedsryjnr.utils.GlideUtils.GlideUtil;
import com.lz.localgamedsryjnr.utils.HTTPUtils.HttpUtil;
import com.lz.localgamedsryjnr.utils.LayoutParamsUtil;
import com.lz.localgamedsryjnr.utils.RequestFailStausUtil;
import com.lz.localgamedsryjnr.utils.ScreenUtils;
import com.lz.localgamedsryjnr.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamedsryjnr.utils.ThreadPoolUtils;
import com.lz.localgamedsryjnr.utils.sql.DbService;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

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
 * 首页
 */

public class FragmentIndex extends BaseLazyFragment implements  View.OnClickListener{

    /**
     * Shown only when a successful list response has no items; it is hidden again as soon as a
     * response has at least one item.
     */
    private FrameLayout mFrameEmptyPage; //空页面
    /**
     * The adapter holds this same list object, so it is only cleared and refilled, never
     * reassigned. Its rows are the type 0 header and the first bean of each type 1 pair; the
     * second bean of a pair sits in its partner's items list rather than here.
     */
    private List<RemaindDayBean> mListData; //列表数据
    /**
     * Multi-type adapter over mListData, with both row delegates registered in initView.
     */
    private MultiItemTypeAdapter mAdapter; //列表适配器
    private ImageView mImageHead;
    private ImageView mImageHeadVipTag;
    /**
     * Set once in initView and used there for both the background height and the list's side
     * padding.
     */
    private int mIntScreenWidth;
    /**
     * True from the start of a list fetch until its callback or UI update finishes; getListData
     * returns at once while it is set.
     */
    private boolean mBooleanIsGetListData = false;

    /**
     * Layout inflated for this fragment; initView looks up every view it uses in it.
     */
    @Override
    protected int onLayoutRes() {

        return R.layout.fragment_index;
    }

    /**
     * Binds views, sizes the background and list to the screen width, and wires the adapter; the
     * fetch methods later write into the fields set here.
     */
    @Override
    protected void initView(View view) {

        //屏幕宽度
        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);

        //背景高度
        int intTotalWidth = 750;
        int intTotalHeight = 1623;

        ImageView image = view.findViewById(R.id.iv_page_bg);
        // The background keeps a 750:1623 aspect ratio against screen width. For example, a width
        // of 1080 gives a height of 1080*1623/750 = 2337 (integer division). The width is left as it is.
        LayoutParamsUtil.setFrameLayoutParams(image, LayoutParamsUtil.ORIGINNAL_SIZE, mIntScreenWidth*intTotalHeight/intTotalWidth,null);

        //设置容器margin
        int[] params = new int[]{0, StatusBarUtils.getStatusBarHeight(mActivity)+ ScreenUtils.dp2px(mActivity,18),0,0};
        FrameLayout flTop = view.findViewById(R.id.fl_top);
        // Pushes the top bar below the status bar, with an extra 18dp gap, by setting only the top
        // margin and keeping the bar's own size.
        LayoutParamsUtil.setLinearLayoutParams(flTop, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE,params);

        FrameLayout mFrameHead = view.findViewById(R.id.fl_head);
        mFrameHead.setOnClickListener(this);
        // Filled with the user's avatar by getUserData, or with the placeholder in onPageVisible
        // when not logged in.
        mImageHead = view.findViewById(R.id.iv_head);
        // Shown or hidden by getUserVipData and hidden for logged-out users; INVISIBLE is used so
        // the icon keeps its space.
        mImageHeadVipTag = view.findViewById(R.id.iv_head_vip_icon);

        //标题文字
        TextView mTextTitle = view.findViewById(R.id.tv_title);
        // Title text comes from SharedPreferencesUtil rather than from a layout string.
        mTextTitle.setText(SharedPreferencesUtil.getInstance(mActivity).getAppName());

        //充值会员
        ImageView mImageVip = view.findViewById(R.id.iv_czvip);
        mImageVip.setOnClickListener(this);

        //空页面
        mFrameEmptyPage = view.findViewById(R.id.fl_empty_page);

        // Created before the adapter because the adapter keeps this reference; later updates
        // mutate it in place.
        mListData = new ArrayList<>();

        //列表
        RecyclerView mRvList = view.findViewById(R.id.recyclerview);

        //计算宽度设置padding
        int intRvLeftRightPadding = (mIntScreenWidth-mIntScreenWidth*2*153/375)*16/68;
        // Side padding comes from the screen width. For a width of 1080: 1080*2*153/375 = 881,
        // 1080-881 = 199, and 199*16/68 = 46, so 46px on each side (integer division throughout).
        mRvList.setPadding(intRvLeftRightPadding,0,intRvLeftRightPadding,0);

        mRvList.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter renders mListData directly, so it must be notified after every change to
        // that list.
        mAdapter = new MultiItemTypeAdapter(mActivity,mListData);
        mAdapter.addItemViewDelegate(new IndexAdapterOne(mActivity));
        mAdapter.addItemViewDelegate(new IndexAdapterTwo(mActivity));
        mRvList.setAdapter(mAdapter);

        //设置滑动样式
        OverScrollDecoratorHelper.setUpOverScroll(mRvList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    /**
     * Background colors for paired rows, picked by entry position; six colors, so positions wrap
     * around.
     */
    private static final int[] mIntBgColors = new int[] {Color.parseColor("#2ca278"),Color.parseColor("#187cc2")
            ,Color.parseColor("#00a1d0"),Color.parseColor("#00aba9"),Color.parseColor("#f69960"),Color.parseColor("#006bce")};
    /**
     * Text colors matched by position to mIntBgColors, so each row's background and text colors
     * come from the same index while both arrays stay the same length.
     */
    private static final int[] mIntTextColors = new int[] {Color.parseColor("#7fe7c9"),Color.parseColor("#82caff")
            ,Color.parseColor("#6fd9ff"),Color.parseColor("#6ee1e7"),Color.parseColor("#ffdfbc"),Color.parseColor("#82caff")};

    /**
     * 获取列表数据
     */
    private void getListData(){

        // onPageVisible can fire again while a request or rebuild is still pending; this guard
        // drops that call instead of starting a second fetch.
        if(mBooleanIsGetListData){
            return;
        }

        // Every exit path below resets this flag: the empty list, an error status, a network
        // failure, and the UI update after a rebuild.
        mBooleanIsGetListData = true;

        HashMap<String,String> params = new HashMap<>();
        params.put("action","queryDsrList");
        HttpUtil mHttp = HttpUtil.getInstance();
        // The callback fields parse results and touch views directly, so this code relies on
        // HttpUtil delivering them where view access is allowed.
        mHttp.postFormRequest(mActivity, "https://app.example//miniapp/dsr/dsr.ashx",params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Status 0 counts as success; a null bean or any other status goes to the shared
                // error handler.
                IndexBean indexBean = mGson.fromJson(result,IndexBean.class);
                if(indexBean != null && indexBean.getStatus() == 0){
                    List<RemaindDayBean> items = indexBean.getItems();
                    // A null or empty items list clears the rows and shows the empty page, so
                    // entries left over from an earlier fetch are not kept.
                    if(items==null || items.size()<=0){
                        mFrameEmptyPage.setVisibility(View.VISIBLE); //提示空页面
                        mListData.clear();
                        mAdapter.notifyDataSetChanged();
                        mBooleanIsGetListData = false;
                        return ;
                    }else{
                        mFrameEmptyPage.setVisibility(View.GONE);
                    }
                }else {
                    // On an error status the current rows stay on screen; only the flag is reset
                    // so a later visit can retry.
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity,result);
                    mBooleanIsGetListData = false;
                    return;
                }

                //更新数据
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {

                        // The rows are built in a local list so mListData is never changed off the
                        // UI thread.
                        List<RemaindDayBean> listData = new ArrayList<>();
                        // Reads the same items the callback already checked as non-empty.
                        List<RemaindDayBean> items = indexBean.getItems();
                        //从数据库补充星期和农历信息，其余条目两两分组
                        List<RemaindDayBean> listChild = null;
                        // Item 0 becomes the single header row (type 0). Later kept items are
                        // paired in order: the first of a group is the row added to the list, and
                        // the next kept item joins that group and closes it. For example, items 1
                        // and 2 share one row, as do items 3 and 4.
                        for (int i = 0; i < items.size(); i++) {
                            RemaindDayBean remaindDayBean = items.get(i);
                            String qdate = remaindDayBean.getQdate();
                            // Entries with no date, or with no calendar row in the database, are
                            // skipped without adding anything; the pairing below counts only the
                            // entries that are kept.
                            if(TextUtils.isEmpty(qdate)){
                                continue;
                            }

                            //解码
                            String decodedDate = URLDecoder.decode(qdate);
                            // The weekday and lunar fields are looked up by the decoded date
                            // string; because this is a database query, the loop runs on the
                            // worker thread.
                            YlNlBean ylNlBean = DbService.getInstance(mActivity).getYlNlBean(decodedDate);
                            if(ylNlBean==null){
                                continue;
                            }

                            String weekday = ylNlBean.getWeekday();
                            if(!TextUtils.isEmpty(weekday)){
                                // Rewrites the short weekday form to the long one, for example 周一
                                // becomes 星期一; a null or empty weekday is stored unchanged.
                                weekday = weekday.replace("周","星期");
                            }
                            remaindDayBean.setWeekDay(weekday);
                            remaindDayBean.setLunar_year(ylNlBean.getLunar_year());
                            String gzYear = ylNlBean.getGz_year();
                            if(!TextUtils.isEmpty(gzYear)){
                                // Strips the 年 character from the year text before it is stored;
                                // empty values are stored as they are.
                                gzYear = gzYear.replace("年","");
                            }
                            remaindDayBean.setGz_year(gzYear);
                            remaindDayBean.setLunar_month(ylNlBean.getLunar_month());
                            remaindDayBean.setLunar_day(ylNlBean.getLunar_day());
                            // Only position 0 becomes the header. If item 0 is skipped for a
                            // missing date or calendar row, there is no header and the remaining
                            // items are still paired.
                            if(i==0){
                                //计算相差天数及标签
                                remaindDayBean.setDayAndTagBean(getTopDayAndTagBean(decodedDate,remaindDayBean.getBq_type()));
                                // Type 0 marks the header row, and it gets the header-style tag
                                // icon from getTopDayAndTagBean.
                                remaindDayBean.setType(0);
                                listData.add(remaindDayBean);
                            }else{
                                if(listChild==null){
                                    listChild = new ArrayList<>();
                                }
                                //设置背景颜色
                                remaindDayBean.setBgColor(mIntBgColors[(i-1)%mIntBgColors.length]);
                                // Colors are indexed by i-1 over the original positions, skipped
                                // ones included. Item 1 takes the first color pair, item 6 the
                                // sixth, and item 7 wraps back to the first.
                                remaindDayBean.setTextColor(mIntTextColors[(i-1)%mIntTextColors.length]);
                                //计算相差天数及标签
                                remaindDayBean.setDayAndTagBean(getOtherDayAndTagBean(decodedDate,remaindDayBean.getBq_type()));
                                // Type 1 marks a paired row, and it gets the smaller icon set from
                                // getOtherDayAndTagBean.
                                remaindDayBean.setType(1);
                                // The last entry is flagged, and the one before it when both form
                                // the final pair.
                                if(i == items.size()-1 || (i == items.size()-2 && listChild.isEmpty())){
                                    // With four items (0 to 3), items 1 and 2 form a pair, and
                                    // item 2 is not flagged because its group is not empty. Item 3
                                    // is the last item, so it is flagged and sits alone in its own
                                    // group.
                                    remaindDayBean.setLast(true);
                                }else {
                                    remaindDayBean.setLast(false);
                                }
                                // The bean is added before the size check, so a group's first bean
                                // also appears in its own items list.
                                listChild.add(remaindDayBean);
                                // The group's first bean carries the shared list, so the bean added
                                // next appears through that list and not as a row of its own.
                                if(listChild.size()==1){
                                    // A row whose partner never arrives, because it is the last
                                    // kept entry, shows with a one-element list.
                                    remaindDayBean.setItems(listChild);
                                    listData.add(remaindDayBean);
                                }else{
                                    // Dropping the reference makes the next kept entry start a
                                    // fresh group, so an existing pair is never extended.
                                    listChild = null;
                                }
                            }
                        }

                        //更新UI
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The new rows replace mListData and the adapter is notified on
                                // the UI thread. The busy flag is cleared only after that, so
                                // another fetch cannot start while a rebuild is pending.
                                mListData.clear();
                                // addAll copies the worker's rows into the adapter's list, which
                                // keeps the adapter's reference valid.
                                mListData.addAll(listData);
                                mAdapter.notifyDataSetChanged();
                                mBooleanIsGetListData = false;
                            }
                        });

                    }
                });
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure only resets the flag; the rows and the empty page keep their
                // previous state.
                mBooleanIsGetListData = false;
            }
        });

    }

    /**
     * 计算距离目标日期的天数及标签,顶部信息
     */
    private DayAndTagBean getTopDayAndTagBean(String date, String bq_type) {
        // A null or empty date returns null, and the bean is stored without day or tag data.
        if(TextUtils.isEmpty(date)){
            return null;
        }
        try {
            DayAndTagBean dayAndTagBean = new DayAndTagBean();
            //目标日期
            date = URLDecoder.decode(date);

            // The date formats are created on each call, so calls from the worker thread share no
            // formatter state.
            SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //当前日期
            String nowText = sdfDateTimeFormat.format(System.currentTimeMillis());

            // The target must parse as year-month-day; if it does not, the ParseException is
            // caught and null is returned.
            Date targetDate = sdfFormat.parse(date);
            // Formatting and parsing the current time gives today at second precision; the time
            // fields are cleared below anyway.
            Date nowDate = sdfDateTimeFormat.parse(nowText);
            Calendar targetCal = Calendar.getInstance();
            Calendar todayCal = Calendar.getInstance();

            targetCal.setTime(targetDate);
            todayCal.setTime(nowDate);

            // Both calendars are moved to the start of their day so that only whole calendar days
            // are compared, whatever the current time is.
            targetCal.set(Calendar.HOUR_OF_DAY,targetCal.getMinimum(Calendar.HOUR_OF_DAY));
            targetCal.set(Calendar.MINUTE, targetCal.getMinimum(Calendar.MINUTE));
            targetCal.set(Calendar.SECOND,targetCal.getMinimum(Calendar.SECOND));
            targetCal.set(Calendar.MILLISECOND, targetCal.getMinimum(Calendar.MILLISECOND));

            todayCal.set(Calendar.HOUR_OF_DAY,todayCal.getMinimum(Calendar.HOUR_OF_DAY));
            todayCal.set(Calendar.MINUTE, todayCal.getMinimum(Calendar.MINUTE));
            todayCal.set(Calendar.SECOND,todayCal.getMinimum(Calendar.SECOND));
            todayCal.set(Calendar.MILLISECOND, todayCal.getMinimum(Calendar.MILLISECOND));

            long targetMillis = targetCal.getTime().getTime();
            long todayMillis = todayCal.getTime().getTime();
            long diffMillis = targetMillis - todayMillis;
            // Rounding instead of truncating absorbs days that are an hour short or long at a
            // daylight-saving change. For example, 71 hours becomes 2.96 and rounds to 3.
            int dayDiff = (int) Math.round(diffMillis/(1000.0*60*60*24));
            // The sign is dropped here and only chooses the icon below. A target two days ago
            // gives dayDiff -2, days 2 and a past-date icon.
            dayAndTagBean.setDays(Math.abs(dayDiff));
            // A target equal to today gives 0, which counts as not yet passed.
            if(dayDiff>=0){
                //目标日期未过
                if("yxq".equals(bq_type)){
                    // The bq_type value yxq chooses its own pair of icons; any other value,
                    // including null, uses the after and before icons.
                    dayAndTagBean.setTagRes(R.mipmap.public_icon_dayover);
                }else {
                    dayAndTagBean.setTagRes(R.mipmap.public_icon_dayafter);
                }
            }else{
                //目标日期已过
                if("yxq".equals(bq_type)){
                    dayAndTagBean.setTagRes(R.mipmap.public_icon_dayout);
                }else {
                    dayAndTagBean.setTagRes(R.mipmap.public_icon_daybefore);
                }

            }
            return dayAndTagBean;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException; callers store the null without checking it.
        return null;
    }

    /**
     * 计算距离目标日期的天数及标签,其他信息
     */
    private DayAndTagBean getOtherDayAndTagBean(String date, String bq_type) {
        // Same day calculation as getTopDayAndTagBean; only the returned icon set differs, the
        // smaller variants used for paired rows.
        if(TextUtils.isEmpty(date)){
            return null;
        }
        try {
            DayAndTagBean dayAndTagBean = new DayAndTagBean();
            //目标日期
            date = URLDecoder.decode(date);

            SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //当前日期
            String nowText = sdfDateTimeFormat.format(System.currentTimeMillis());

            Date targetDate = sdfFormat.parse(date);
            Date nowDate = sdfDateTimeFormat.parse(nowText);
            Calendar targetCal = Calendar.getInstance();
            Calendar todayCal = Calendar.getInstance();

            targetCal.setTime(targetDate);
            todayCal.setTime(nowDate);

            targetCal.set(Calendar.HOUR_OF_DAY,targetCal.getMinimum(Calendar.HOUR_OF_DAY));
            targetCal.set(Calendar.MINUTE, targetCal.getMinimum(Calendar.MINUTE));
            targetCal.set(Calendar.SECOND,targetCal.getMinimum(Calendar.SECOND));
            targetCal.set(Calendar.MILLISECOND, targetCal.getMinimum(Calendar.MILLISECOND));

            todayCal.set(Calendar.HOUR_OF_DAY,todayCal.getMinimum(Calendar.HOUR_OF_DAY));
            todayCal.set(Calendar.MINUTE, todayCal.getMinimum(Calendar.MINUTE));
            todayCal.set(Calendar.SECOND,todayCal.getMinimum(Calendar.SECOND));
            todayCal.set(Calendar.MILLISECOND, todayCal.getMinimum(Calendar.MILLISECOND));

            long targetMillis = targetCal.getTime().getTime();
            long todayMillis = todayCal.getTime().getTime();
            long diffMillis = targetMillis - todayMillis;
            // Rounded the same way as in the header version, so header and paired rows agree on
            // the day count for the same date.
            int dayDiff = (int) Math.round(diffMillis/(1000.0*60*60*24));
            dayAndTagBean.setDays(Math.abs(dayDiff));

            // Zero counts as not yet passed here as well.
            if(dayDiff>=0){
                //目标日期未过
                if("yxq".equals(bq_type)){
                    dayAndTagBean.setTagRes(R.mipmap.public_icon_dayovers);
                }else {
                    dayAndTagBean.setTagRes(R.mipmap.public_icon_dayafters);
                }
            }else{
                //目标日期已过
                if("yxq".equals(bq_type)){
                    dayAndTagBean.setTagRes(R.mipmap.public_icon_dayouts);
                }else {
                    dayAndTagBean.setTagRes(R.mipmap.public_icon_daybefores);
                }
            }
            // Returned with days as an absolute count; the choice of icon carries whether the date
            // is past.
            return dayAndTagBean;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取用户VIP信息
     */
    private void getUserVipData(){

        // Only called when SharedPreferencesUtil reports a WeChat login.
        HashMap<String,String> params = new HashMap<>();
        params.put("action","getUserVipInfo");
        HttpUtil mHttp = HttpUtil.getInstance();
        mHttp.postFormRequest(mActivity, "https://app.example//miniapp/com/vip/vip.ashx",params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                // An empty response body is ignored, and the VIP icon keeps whatever visibility it
                // already had.
                if(TextUtils.isEmpty(result)){
                    return;
                }

                VipInfoBean vipInfoBean = mGson.fromJson(result,VipInfoBean.class);
                // On status 0 the VIP flag is saved to preferences and the head icon is updated in
                // the same step.
                if(vipInfoBean.getStatus() == 0){
                    //是否VIP
                    String isVip = vipInfoBean.getIsvip();
                    // Only the string 1 counts as VIP; any other value, including null, is saved
                    // as not VIP.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isVip));
                    if("1".equals(isVip)){
                        mImageHeadVipTag.setVisibility(View.VISIBLE);
                    }else{
                        mImageHeadVipTag.setVisibility(View.INVISIBLE);
                    }
                }else{
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity,result);
                }
            }

            // A network failure leaves the saved VIP flag and the icon unchanged.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserData() {
        // Requests the profile; only the avatar URL from the response is used.
        HashMap<String,String> params = new HashMap<>();
        params.put("action","getUserInfo");
        HttpUtil mHttp = HttpUtil.getInstance();
        mHttp.postFormRequest(mActivity, "https://app.example//webservice/account/UserInfo.ashx",params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                // An empty body is ignored, so the avatar keeps its previous image.
                if(TextUtils.isEmpty(result)){
                    return;
                }

                UserInfoBean userInfoBean = mGson.fromJson(result,UserInfoBean.class);
                if(userInfoBean.getStatus() == 0){
                    //微信头像地址
                    String headUrl = userInfoBean.getHeadurl();
                    if(!TextUtils.isEmpty(headUrl)){
                        // The avatar URL is URL-decoded before loading and drawn as a circle; an
                        // empty URL leaves the image unchanged.
                        GlideUtil.loadCircleBitmap(mActivity, mImageHead, URLDecoder.decode(headUrl));
                    }
                }else{
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity,result);
                }
            }

            // A failed avatar request is ignored, so the previous image stays on screen.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks that mAntiShake rejects are dropped before any navigation runs.
        if(mAntiShake.check(view)) return;

        int i = view.getId();
        if(i == R.id.fl_head){
            Intent intent = new Intent(mActivity, MyActivity.class);
            // The profile screen receives the activity's share info under the key shareinfo.
            intent.putExtra("shareinfo",mActivity.getmStringShareInfo());
            startActivity(intent);
        }else if(i == R.id.iv_czvip){
            mActivity.setmViewClickAfterBuyVip(null);
            // The VIP purchase is started through ClickUtil with a ClickBean whose method is
            // czVip.
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(mActivity,clickBean);
        }

    }

    /**
     * 页面可见
     */
    @Override
    protected void onPageVisible() {

        //升级
        if(mActivity.isCanVercheck()){
            // The activity decides through isCanVercheck whether this visit runs its version
            // check.
            mActivity.versionCheck();
        }

        //数据
        getListData();

        // The user requests run only after a WeChat login; otherwise the avatar shows the
        // logged-out image and the VIP icon is hidden.
        if(SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()){
            getUserData(); //头像
            getUserVipData(); //用户vip数据
        }else{
            // Covers a user who logged out since the last visit, so an avatar or VIP icon from a
            // previous session is not left on screen.
            GlideUtil.loadCircleBitmap(mActivity, mImageHead, R.mipmap.mine_pic_nologin);
            mImageHeadVipTag.setVisibility(View.INVISIBLE);
        }
    }
}
