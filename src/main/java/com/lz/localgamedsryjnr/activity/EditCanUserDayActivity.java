/*
 * Lets the user add or edit an item's validity record: the item name, a start date, an expiry, a
 * reminder mode and time, a pin switch and a category. The expiry is entered either as a count of
 * days, months or years, or as an explicit end date. With no "qid" extra the form starts blank
 * from today; with one, getYxqData loads the record from the server and then fetches the category
 * list. The date pickers read a year/month/day tree that initSelectDateData builds on a worker
 * thread from the local database, and the picker handlers wait for mBooleanIsSelectDateReady.
 * Saving validates the form, applies a usage quota kept in SharedPreferences for non-VIP users,
 * posts the record, and finishes with RESULT_OK and a save_or_delete_status extra of 0 after a
 * save or 1 after a delete.
 */
package com.lz.localgamedsryjnr.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.bean.ClassesBean;
import com.lz.localgamedsryjnr.bean.ClassesListBean;
import com.lz.localgamedsryjnr.bean.ClickBean;
import com.lz.localgamedsryjnr.bean.SelectCanUseDateBean;
import com.lz.localgamedsryjnr.bean.YlNlBean;
import com.lz.localgamedsryjnr.bean.YxqBean;
import com.lz.localgamedsryjnr.interfac.IOnBtnClick;
import com.lz.localgamedsryjnr.interfac.IOnDismiss;
import com.lz.localgamedsryjnr.interfac.IOnSelectCanUseDate;
import com.lz.localgamedsryjnr.interfac.IOnSelectPosition;
import com.lz.localgamedsryjnr.interfac.IOnSelectTimePosition;
import com.lz.localgamedsryjnr.interfac.IOnShowAdOrBuyVipStatus;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.ClickUtil;
import com.lz.localgamedsryjnr.utils.FloatShowUtil;
import com.lz.localgamedsryjnr.utils.HTTPUtils.HttpUtil;
import com.lz.localgamedsryjnr.utils.JsonUtil;
import com.lz.localgamedsryjnr.utils.LayoutParamsUtil;
import com.lz.localgamedsryjnr.utils.MyUtil;
import com.lz.localgamedsryjnr.utils.RequestFailStausUtil;
import com.lz.localgamedsryjnr.utils.ScreenUtils;
import com.lz.localgamedsryjnr.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamedsryjnr.utils.ThreadPoolUtils;
import com.lz.localgamedsryjnr.utils.ToastUtils;
import com.lz.localgamedsryjnr.utils.UserAccountUtil;
import com.lz.localgamedsryjnr.utils.sql.DbService;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 手动添加/修改有效期页面
 */
public class EditCanUserDayActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditQName;
    private TextView mTextStartTime;
    /**
     * Checked means the expiry is an explicit end date (date_type 1). Unchecked means a count of
     * units from the start date (date_type 0).
     */
    private Switch mSwitchEndtime;
    private TextView mTextEndTimeDate;
    /**
     * Only one of these two containers is visible at a time: the day-count input when
     * mSwitchEndtime is off, the end-date row when it is on.
     */
    private FrameLayout mFrameEndDayCntContnet;
    private FrameLayout mFrameEndTimeDateConent;
    private EditText mEditEndTimeCnt;
    private TextView mTextNoticeText;
    private FrameLayout mFrameNoticeTime;
    private TextView mTextNoticeTime;
    private Switch mSwitchZhiDing;
    private TextView mTextClasses;
    private FrameLayout mFrameClasses;
    /**
     * Host for the pop-up panels that FloatShowUtil shows; while it has children, the start and
     * end date rows ignore clicks.
     */
    private FrameLayout mFrameFloat;

    /**
     * The category beans from the server and the URL-decoded names shown in the selector are built
     * in the same loop, so a picked position indexes both lists.
     */
    private List<ClassesBean> mListClassesBean;
    private List<String> mListClassesStrings;
    private TextView mTextSave;
    private TextView mTextDelete;

    //当前显示的提醒分类
    private ClassesBean mCurrentClassesBean;
    //当前qid  如果为“”代表新增 否则代表修改
    private String mStringQid;
    //当前选择的开始日期
    private SelectCanUseDateBean.Days mCurrentStartDate;
    //当前选择的结束日期    接口获取的日期以及选择的结束日期
    private String mCurrentEndDateString;
    //保质时间单位选择的箭头
    private ImageView mImageSelectDayArrow;
    /**
     * Picker data built by initSelectDateData, indexed in parallel: year beans, each holding its
     * months and days; month labels per year; and day labels per month per year.
     */
    private List<SelectCanUseDateBean> mListOptions1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> mListOptions2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> mListOptions3Items = new ArrayList<>();
    /**
     * Set while a date picker is open. The other selectors return early while it is true, and only
     * a legal dismiss clears it.
     */
    private boolean mBooleanIsShowDatePick;
    /**
     * Kept so the dismiss and return-data callbacks can reach the picker that is currently shown.
     */
    private OptionsPickerView mOptionsPickerView;

    //开始日期在日期选择框中的位置（年，月，日）
    private int mIntOption1 = -1;
    private int mIntOption2 = -1;
    private int mIntOption3 = -1;
    //开始日期到2050-12-31的天数
    private int mIntMaxEndDayCnt = -1;

    /**
     * Picker position (year, month, day) of the current end date. These stay -1 until an end date
     * is located in the tree, and the end-date picker will not open while any of them is negative.
     */
    private int mIntEndOption1 = -1;
    private int mIntEndOption2 = -1;
    private int mIntEndOption3 = -1;

    //当前选择的提醒模式  0代表不提醒  1代表每天  2代表提前7天  3代表提前3天  4代表提前1天  5代表当天
    private int mIntCurrentNoticeMode = -1;
    /**
     * Labels indexed by notice mode, so position n in the selector is mode n and is sent as
     * tx_type n.
     */
    private List<String> mListNoticeModeOptions;
    private TextView mTextNoticeTextDes;
    private FrameLayout mFrameNoticeMode;
    //记录点击支付后，自动再次点击的view
    private View mViewClickAfterBuyVip;
    /**
     * Wheel labels for the reminder time: hours 00 to 23 and minutes 00 to 59, zero-padded and
     * prefixed with spaces that are trimmed whenever a value is read back. The colon list only
     * fills the separator wheel.
     */
    private List<String> mListHourOptions;
    private List<String> mListMinuteOptions;
    private List<String> mListMaoHaoOptions;

    /**
     * Selected wheel positions. Because the lists start at 0 these equal the hour and minute, so 8
     * and 0 mean 08:00. While either is -1 the time picker does not open.
     */
    private int mIntHourPositon = -1;
    private int mIntMinutePositon = -1;

    //当前屏幕宽度
    private int mIntScreenWidth;
    //当前选中的分类
    private int mIntCurrentClassPostion = -1;
    //选择的日期是否合法
    private boolean mBooleanSelectDateLegal = true;

    /**
     * The label text itself ("天", "月" or "年") is the unit state that the watcher, the switch
     * listener and saveCanUseDay read.
     */
    private TextView mTextSelectDayCntMode;
    //保存删除按钮状态
    private boolean mBooleanIsSaving;
    /**
     * Each flag is set while its request is in flight. Save and delete both check both flags, so
     * only one of them runs at a time.
     */
    private boolean mBooleanIsDelete;
    //日期选择框数据是否已经初始化完成
    private boolean mBooleanIsSelectDateReady;
    /**
     * Main-thread handler used to delay the first keyboard request in add mode.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    //当前体力值数量
    private int mIntTLNum = 1;
    /**
     * Days after the last regular spend at which the spent count resets. The MAX_VALUE default is
     * replaced from SharedPreferences in initView.
     */
    private int mIntTiResetDay = Integer.MAX_VALUE;
    //新用户赠送的体力值
    private int mIntTLNumZS = 0;
    //看广告次数达到该值时强制购买VIP
    private int mIntForce_vip_value = 0;
    /**
     * The layout is set before initView, which looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_canuseday);
        initView();
    }

    /**
     * Reads the quota settings, binds views and listeners, and builds the fixed option lists. It
     * then branches: an empty qid fills the form for a new record starting today, otherwise
     * getYxqData loads the existing record. Both branches end by requesting the category list, the
     * edit branch doing so from inside getYxqData.
     */
    private void initView() {

        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        // Quota values are read once here, so saveCanUseDay uses what was stored when the page
        // opened.
        mIntTLNum = SharedPreferencesUtil.getInstance(this).getDsrTlNum();
        mIntTiResetDay = SharedPreferencesUtil.getInstance(this).getDsrTlResetDay();
        mIntTLNumZS = SharedPreferencesUtil.getInstance(this).getDsrTlNumZs();
        mIntForce_vip_value = SharedPreferencesUtil.getInstance(this).getDsrForceVipValue();
        // An empty or absent qid selects add mode; the same field later decides between addYxq and
        // updateYxq.
        mStringQid = getIntent().getStringExtra("qid");
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        LinearLayout ll_content = findViewById(R.id.ll_content);
        // Top padding equal to the status bar height keeps the content below the translucent
        // status bar.
        ll_content.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        ImageView iv_back = findViewById(R.id.iv_back);
        //防抖标识不需要在这里设置，直接在onclick里设置(不是所有view都需要设置)
        iv_back.setOnClickListener(this);

        ImageView iv_page_bg = findViewById(R.id.iv_page_bg);
        // The background height keeps a 750:1623 width-to-height ratio. For a 1080-pixel-wide
        // screen the integer arithmetic gives 1080 * 1623 / 750 = 2337 pixels.
        LayoutParamsUtil.setFrameLayoutParams(iv_page_bg, LayoutParamsUtil.ORIGINNAL_SIZE, mIntScreenWidth * 1623 / 750, null);
        mEditQName = findViewById(R.id.et_qname);
        mTextStartTime = findViewById(R.id.tv_date_start_text);
        FrameLayout fl_select_start_time = findViewById(R.id.fl_select_start_time);
        fl_select_start_time.setOnClickListener(this);

        mFrameEndDayCntContnet = findViewById(R.id.fl_end_time_daycnt_content);
        mFrameEndTimeDateConent = findViewById(R.id.fl_end_time_date_content);
        mEditEndTimeCnt = findViewById(R.id.et_end_day_cnt);
        // Caps the typed count so that the start date plus the count, in the chosen unit, stays
        // within mIntMaxEndDayCnt days of the start.
        mEditEndTimeCnt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Without a known maximum, a unit label or a start date no check is possible,
                    // so any input is wiped.
                    if (mIntMaxEndDayCnt <= 0 || mTextSelectDayCntMode == null || mCurrentStartDate == null) {
                        s.delete(0, s.length());
                        return;
                    }
                    String input = s.toString().trim();
                    if (TextUtils.isEmpty(input)) {
                        return;
                    }
                    // A bare zero is removed with a toast; saveCanUseDay also refuses the text
                    // "0".
                    if ("0".equals(input)) {
                        s.delete(0, s.length());
                        ToastUtils.showShortToast("请输入大于0的时间");
                        return;
                    }
                    // Integer.parseInt throws for a value beyond int range; the catch below only
                    // logs it and leaves the text as typed.
                    int cnt = Integer.parseInt(input);
                    String mode = mTextSelectDayCntMode.getText().toString().trim();
                    // Months and years have no fixed length. The count is therefore converted to a
                    // day span by adding it to the start date in a Calendar and measuring the
                    // difference.
                    if ("月".equals(mode) || "年".equals(mode)) {
                        String startDate = mCurrentStartDate.getDateString();
                        SimpleDateFormat sdfcurrent = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendarEnd = Calendar.getInstance();
                        Date dateCurrent = sdfcurrent.parse(startDate);
                        calendarEnd.setTime(dateCurrent);
                        // Zeroing the time fields puts the start at local midnight, so the span is
                        // measured between two midnights.
                        calendarEnd.set(Calendar.HOUR_OF_DAY, calendarEnd.getMinimum(Calendar.HOUR_OF_DAY));
                        calendarEnd.set(Calendar.MINUTE, calendarEnd.getMinimum(Calendar.MINUTE));
                        calendarEnd.set(Calendar.SECOND, calendarEnd.getMinimum(Calendar.SECOND));
                        calendarEnd.set(Calendar.MILLISECOND, calendarEnd.getMinimum(Calendar.MILLISECOND));
                        long timestart = calendarEnd.getTime().getTime();
                        if ("年".equals(mode)) {
                            // Calendar.add clamps to the last valid day, so one month added to a
                            // 31st lands on the last day of the following month.
                            calendarEnd.add(Calendar.YEAR, cnt);
                        } else if ("月".equals(mode)) {
                            calendarEnd.add(Calendar.MONTH, cnt);
                        }
                        long timeMax = calendarEnd.getTime().getTime();
                        // Rounded to whole days, so a daylight saving change in the span does
                        // not drop a day.
                        int dayCnt = (int) Math.round((timeMax - timestart) / (1000.0 * 60 * 60 * 24));
                        if (dayCnt > mIntMaxEndDayCnt) {
                            // Deleting the last character edits s, which calls afterTextChanged
                            // again with the shorter number, so the check repeats until the value
                            // fits. With a maximum of 100 in 天 mode, typing 150 leaves 15.
                            s.delete(s.length() - 1, s.length());
                            ToastUtils.showShortToast("保质时间不能超过2050-12-31");
                        }
                    } else {
                        // In 天 mode the count already is a day count and is compared directly.
                        if (cnt > mIntMaxEndDayCnt) {
                            s.delete(s.length() - 1, s.length());
                            ToastUtils.showShortToast("保质时间不能超过2050-12-31");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.view_show_select_end_time_date_page).setOnClickListener(this);
        mTextEndTimeDate = findViewById(R.id.tv_date_end_text);


        mSwitchEndtime = findViewById(R.id.switch_end_time);
        // Consuming the touch by returning true stops the user from toggling the switch until the
        // date tree is loaded and the start date has a position in it. Calls to setChecked from
        // code do not pass through this check.
        mSwitchEndtime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mBooleanIsSelectDateReady) {
                    return true;
                }
                if (mCurrentStartDate == null) {
                    return true;
                }
                if (mIntOption1 < 0 || mIntOption2 < 0 || mIntOption3 < 0) {
                    return true;
                }
                //当日期选择框(年，月，日 ) 未初始化成功时无法操作
                if (mListOptions1Items.size() <= 0) {
                    return true;
                }
                return false;
            }
        });
        // Turning the switch on derives an end date from the current count and unit and locates it
        // in the picker tree. Turning it off shows the count field and opens the keyboard.
        mSwitchEndtime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //true  日期选择
                    mFrameEndTimeDateConent.setVisibility(View.VISIBLE);
                    mFrameEndDayCntContnet.setVisibility(View.GONE);
                    //根据 开始日期 和填写的 保质时间输入框输入的内容 默认选择对应的保质期
                    String cntString = mEditEndTimeCnt.getText().toString().trim();
                    String startDate = mCurrentStartDate.getDateString();
                    // With no count entered, the end date is set equal to the start. saveCanUseDay
                    // refuses an end equal to the start until another date is picked.
                    if (TextUtils.isEmpty(cntString)) {
                        //如果为“”代表开始时间就是过期时间
                        mCurrentEndDateString = startDate;
                        mTextEndTimeDate.setText(mTextStartTime.getText().toString());
                        mIntEndOption1 = mIntOption1;
                        mIntEndOption2 = mIntOption2;
                        mIntEndOption3 = mIntOption3;
                        return;
                    }
                    try {
                        int dayCnt = Integer.parseInt(cntString);
                        mTextEndTimeDate.setText("");
                        String mode = mTextSelectDayCntMode.getText().toString().trim();

                        SimpleDateFormat sdfcurrent = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendarEnd = Calendar.getInstance();
                        Date dateCurrent = sdfcurrent.parse(startDate);
                        calendarEnd.setTime(dateCurrent);
                        calendarEnd.set(Calendar.HOUR_OF_DAY, calendarEnd.getMinimum(Calendar.HOUR_OF_DAY));
                        calendarEnd.set(Calendar.MINUTE, calendarEnd.getMinimum(Calendar.MINUTE));
                        calendarEnd.set(Calendar.SECOND, calendarEnd.getMinimum(Calendar.SECOND));
                        calendarEnd.set(Calendar.MILLISECOND, calendarEnd.getMinimum(Calendar.MILLISECOND));
                        // This is the same unit arithmetic as the count branch of saveCanUseDay,
                        // so the end date shown here matches the expire_date that a count-mode
                        // save would send.
                        if ("年".equals(mode)) {
                            calendarEnd.add(Calendar.YEAR, dayCnt);
                        } else if ("月".equals(mode)) {
                            calendarEnd.add(Calendar.MONTH, dayCnt);
                        } else {
                            calendarEnd.add(Calendar.DAY_OF_MONTH, dayCnt);
                        }
                        String endDate = sdfcurrent.format(calendarEnd.getTime());
                        mCurrentEndDateString = endDate;
                        String[] weeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1
                        // indexes the Sunday-first array. For example, Wednesday gives 4 - 1 = 3,
                        // which is 星期三.
                        int whichday = calendarEnd.get(Calendar.DAY_OF_WEEK) - 1;
                        if (whichday < 0) {
                            whichday = 0;
                        }
                        String weekDay = weeks[whichday < 0 ? 0 : whichday];

                        if (!TextUtils.isEmpty(endDate)) {
                            endDate = endDate.replaceAll("-", ".");
                        }
                        mTextEndTimeDate.setText(endDate + "    " + weekDay);
                        // The end date is searched in the tree by year, then month, then day
                        // label, recording each level's index. The return leaves the listener as
                        // soon as the search ends at any level, and levels that were not matched
                        // keep their previous indices.
                        String[] split = endDate.split("\\.");
                        if (split != null && split.length >= 3) {
                            for (int i = 0; i < mListOptions1Items.size(); i++) {
                                SelectCanUseDateBean selectCanUseDateBean = mListOptions1Items.get(i);
                                if (selectCanUseDateBean.getYear().contains(split[0])) {
                                    mIntEndOption1 = i;
                                    List<SelectCanUseDateBean.MonthDataBean> monthData = selectCanUseDateBean.getMonthData();
                                    for (int m = 0; m < monthData.size(); m++) {
                                        SelectCanUseDateBean.MonthDataBean monthDataBean = monthData.get(m);
                                        if (monthDataBean.getMonth().contains(split[1])) {
                                            mIntEndOption2 = m;
                                            List<SelectCanUseDateBean.Days> days = monthDataBean.getDays();
                                            for (int d = 0; d < days.size(); d++) {
                                                if (days.get(d).getDay().contains(split[2])) {
                                                    mIntEndOption3 = d;
                                                    return;
                                                }
                                            }
                                            return;
                                        }
                                    }
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //false  有效天数
                    mFrameEndTimeDateConent.setVisibility(View.GONE);
                    mFrameEndDayCntContnet.setVisibility(View.VISIBLE);
                    requestFoucse(mEditEndTimeCnt);
                    showSoftInput(mEditEndTimeCnt);
                }
            }
        });
        mTextSelectDayCntMode = findViewById(R.id.tv_select_day_cnt_mode);
        mImageSelectDayArrow = findViewById(R.id.iv_select_day_cnt_arrow);
        FrameLayout fl_select_day_cnt_mode = findViewById(R.id.fl_select_day_cnt_mode);
        fl_select_day_cnt_mode.setOnClickListener(this);

        findViewById(R.id.view_show_select_end_time_date_page).setOnClickListener(this);

        mTextNoticeText = findViewById(R.id.tv_notice_mode);
        mFrameNoticeMode = findViewById(R.id.fl_notice_mode);
        mFrameNoticeMode.setOnClickListener(this);
        mListNoticeModeOptions = new ArrayList<>();
        mListNoticeModeOptions.add("不提醒");
        mListNoticeModeOptions.add("每天");
        mListNoticeModeOptions.add("提前7天");
        mListNoticeModeOptions.add("提前3天");
        mListNoticeModeOptions.add("提前1天");
        mListNoticeModeOptions.add("当天");
        mTextNoticeTextDes = findViewById(R.id.tv_notice_text_des);
        mFrameNoticeTime = findViewById(R.id.fl_notice_time);
        mFrameNoticeTime.setOnClickListener(this);
        mTextNoticeTime = findViewById(R.id.tv_notice_time);
        mListHourOptions = new ArrayList<>();
        mListMinuteOptions = new ArrayList<>();
        mListMaoHaoOptions = new ArrayList<>();
        // Hour 8 becomes "   08"; minutes use a longer prefix, so 5 becomes "     05".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                mListHourOptions.add("   0" + i);
            } else {
                mListHourOptions.add("   " + i);
            }

        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                mListMinuteOptions.add("     0" + i);
            } else {
                mListMinuteOptions.add("     " + i);
            }
        }
        // Seven identical colons fill the separator wheel of the time picker.
        for (int i = 0; i < 7; i++) {
            mListMaoHaoOptions.add(":");
        }

        mSwitchZhiDing = findViewById(R.id.switch_zhiding);
        mTextClasses = findViewById(R.id.tv_classes);
        mFrameClasses = findViewById(R.id.fl_classes);
        mFrameClasses.setOnClickListener(this);
        mFrameFloat = findViewById(R.id.fl_float);
        mTextSave = findViewById(R.id.tv_save);
        mTextDelete = findViewById(R.id.tv_delete);
        mTextSave.setOnClickListener(this);
        mTextDelete.setOnClickListener(this);

        TextView tv_title = findViewById(R.id.tv_title);
        // Add mode: prepare a blank form that starts today.
        if (TextUtils.isEmpty(mStringQid)) {
            tv_title.setText("添加物品有效期");
            mTextSave.setVisibility(View.VISIBLE);
            mTextDelete.setVisibility(View.GONE);
            requestFoucse(mEditQName);
            // The keyboard request is deferred by 200 ms on the main handler rather than issued
            // during onCreate.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput(mEditQName);
                }
            }, 200);
            mSwitchEndtime.setChecked(false);
            mFrameEndTimeDateConent.setVisibility(View.GONE);
            mFrameEndDayCntContnet.setVisibility(View.VISIBLE);
            try {
                // Today's date is formatted and parsed back to drop the time of day, then wrapped
                // in a Days bean like those in the picker tree, so it is displayed and matched the
                // same way.
                mCurrentStartDate = new SelectCanUseDateBean.Days();
                String weekDay = "";
                String dateString = "";
                SimpleDateFormat sdfcurrent = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendarStart = Calendar.getInstance();
                long currentTimeMillis = System.currentTimeMillis();
                dateString = sdfcurrent.format(currentTimeMillis);

                Date dateCurrent = sdfcurrent.parse(dateString);
                String[] weeks = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

                calendarStart.setTime(dateCurrent);
                int whichday = calendarStart.get(Calendar.DAY_OF_WEEK) - 1;
                if (whichday < 0) {
                    whichday = 0;
                }
                weekDay = weeks[whichday < 0 ? 0 : whichday];

                mCurrentStartDate.setDay(dateString.split("-")[2]);
                mCurrentStartDate.setDateString(dateString);
                mCurrentStartDate.setWeek(weekDay);
                // Upper bound for the count watcher: the day count that MyUtil reports from the
                // start to 2050-12-31.
                mIntMaxEndDayCnt = MyUtil.getTwoDateDayCnt(dateString, "2050-12-31");
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse failure the start stays null. That keeps the date pickers and the
                // end-date switch inactive and makes the watcher wipe any typed count.
                mCurrentStartDate = null;
            }

            // setSelectDateText ignores null, so a failed start leaves the start row as laid out.
            setSelectDateText(mCurrentStartDate);
            mTextEndTimeDate.setText("");
            //根据开始日期初始化 日期选择框
            initSelectDateData(mCurrentStartDate, "");

            // New records start in mode 0 (不提醒) at 08:00. Wheel positions 8 and 0 point at "08"
            // and "00".
            mIntCurrentNoticeMode = 0;
            mTextNoticeText.setText("不提醒");
            //默认提醒时间
            setNoticeTimeTextAndStyle("08:00");
            mIntHourPositon = 8;
            mIntMinutePositon = 0;
            mSwitchZhiDing.setChecked(false);
            //设置显示的提醒分类
            String classId = getIntent().getStringExtra("classid");
            // A missing classid extra becomes empty, which makes getClassesData preselect the
            // category whose id is "0".
            if (TextUtils.isEmpty(classId)) {
                classId = "";
            }
            getClassesData(classId);

        } else {
            // Edit mode: the form stays unfilled until queryYxq answers. getYxqData then calls
            // initSelectDateData and getClassesData itself.
            tv_title.setText("修改物品有效期");
            //修改  先查询有效期数据，再根据数据回显页面
            getYxqData();
            mTextSave.setVisibility(View.VISIBLE);
            mTextDelete.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Loads the record for mStringQid with action queryYxq and fills every control from it. On
     * status 0 it sets, in order: name, start date, mode switch, count and unit, end date, picker
     * tree, reminder mode and time, pin switch, and finally it fetches categories. Other statuses
     * go to RequestFailStausUtil, and a network failure only shows a toast.
     */
    private void getYxqData() {
        if (TextUtils.isEmpty(mStringQid)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryYxq");
        params.put("qid", mStringQid);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/dsr/dsr.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // requestSuccess is declared to throw, so a parse error here propagates out to
                // HttpUtil instead of being caught in this method.
                YxqBean yxqBean = mGson.fromJson(result, YxqBean.class);
                int status = yxqBean.getStatus();
                if (status == 0) {
                    //qname
                    String qname = yxqBean.getQname();
                    if (!TextUtils.isEmpty(qname)) {
                        // qname is passed through URLDecoder before display; txtime and the class
                        // names are decoded the same way further down.
                        qname = URLDecoder.decode(qname);
                        mEditQName.setText(qname);
                        requestFoucse(mEditQName);
                    }

                    String currentDate = "";
                    String currentWeekDay = "";
                    String endDate = "";
                    SimpleDateFormat sdfcurrent = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();

                    //当前选择的开始日期
                    try {
                        String startDate = yxqBean.getStart_date();
                        if (!TextUtils.isEmpty(startDate)) {
                            mCurrentStartDate = new SelectCanUseDateBean.Days();
                            Date dateCurrent = sdfcurrent.parse(startDate);
                            String[] weeks = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

                            calendar.setTime(dateCurrent);
                            int whichday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                            if (whichday < 0) {
                                whichday = 0;
                            }
                            currentWeekDay = weeks[whichday < 0 ? 0 : whichday];

                            currentDate = startDate;
                            // The day is the third part of the yyyy-MM-dd string, matching how the
                            // Days beans in the tree are built.
                            mCurrentStartDate.setDay(currentDate.split("-")[2]);
                            mCurrentStartDate.setDateString(currentDate);
                            mCurrentStartDate.setWeek(currentWeekDay);
                            mIntMaxEndDayCnt = MyUtil.getTwoDateDayCnt(currentDate, "2050-12-31");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mCurrentStartDate = null;
                    }

                    setSelectDateText(mCurrentStartDate);
                    //0是保质期  1是过期日期
                    String type = yxqBean.getDate_type();
                    //无论是保质期还是过器日期，此时都是过期日期
                    endDate = yxqBean.getExpire_date();
                    // date_type "1" means an explicit end date. If setChecked changes the switch,
                    // its listener runs at this point, before the count, unit and end date below
                    // are set. The later assignment of mCurrentEndDateString then replaces
                    // whatever the listener derived.
                    if ("1".equals(type)) {
                        //====显示在界面上的是结束日期 需要选择开关选择按钮
                        mSwitchEndtime.setChecked(true);//true表示选择 结束日期
                        mFrameEndTimeDateConent.setVisibility(View.VISIBLE);
                        mFrameEndDayCntContnet.setVisibility(View.GONE);

                    } else {
                        mSwitchEndtime.setChecked(false);//true表示选择 结束日期
                        mFrameEndTimeDateConent.setVisibility(View.GONE);
                        mFrameEndDayCntContnet.setVisibility(View.VISIBLE);

                    }

                    //保质期天数/月/年
                    String bzNum = yxqBean.getBz_num();
                    //保质类型   0表示天，1表示月，2表示年
                    String bzType = yxqBean.getBz_type();

                    if (!TextUtils.isEmpty(bzNum)) {
                        mEditEndTimeCnt.setText(bzNum);
                    }
                    // bz_type "1" and "2" map to 月 and 年; any other value, including null, falls
                    // back to 天.
                    if ("1".equals(bzType)) {
                        mTextSelectDayCntMode.setText("月");
                    } else if ("2".equals(bzType)) {
                        mTextSelectDayCntMode.setText("年");
                    } else {
                        mTextSelectDayCntMode.setText("天");
                    }

                    // The expiry is parsed and re-formatted, which normalises it to yyyy-MM-dd,
                    // then shown with dots and a 星期 weekday.
                    if (!TextUtils.isEmpty(endDate)) {
                        calendar.setTime(sdfcurrent.parse(endDate));
                        String formatEndDate = sdfcurrent.format(calendar.getTime());
                        mCurrentEndDateString = formatEndDate;

                        String[] weeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                        int whichday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                        if (whichday < 0) {
                            whichday = 0;
                        }
                        currentWeekDay = weeks[whichday < 0 ? 0 : whichday];

                        String showEndDate = !TextUtils.isEmpty(formatEndDate) ? formatEndDate.replaceAll("-", ".") : formatEndDate;

                        mTextEndTimeDate.setText(showEndDate + "    " + currentWeekDay);
                    }
                    //根据获取到的保质期数据 初始化日期选择框
                    initSelectDateData(mCurrentStartDate, endDate);
                    //根据tx_type显示 提醒的模式  0代表不提醒  1代表每天  2代表提前7天  3代表提前3天  4代表提前1天  5代表当天
                    String txType = yxqBean.getTx_type();
                    // tx_type codes 1 to 5 map to the same indices as mListNoticeModeOptions. Any
                    // other value, including null, becomes mode 0.
                    if ("1".equals(txType)) {
                        mIntCurrentNoticeMode = 1;
                        mTextNoticeText.setText("每天");
                    } else if ("2".equals(txType)) {
                        mIntCurrentNoticeMode = 2;
                        mTextNoticeText.setText("提前7天");
                    } else if ("3".equals(txType)) {
                        mIntCurrentNoticeMode = 3;
                        mTextNoticeText.setText("提前3天");
                    } else if ("4".equals(txType)) {
                        mIntCurrentNoticeMode = 4;
                        mTextNoticeText.setText("提前1天");
                    } else if ("5".equals(txType)) {
                        mIntCurrentNoticeMode = 5;
                        mTextNoticeText.setText("当天");
                    } else {
                        mIntCurrentNoticeMode = 0;
                        mTextNoticeText.setText("不提醒");
                    }
                    String txTime = yxqBean.getTxtime();
                    // This is called after the mode is set, because the text colour depends on
                    // mIntCurrentNoticeMode.
                    setNoticeTimeTextAndStyle(txTime);
                    //h:m
                    if (!TextUtils.isEmpty(txTime)) {
                        txTime = URLDecoder.decode(txTime);
                        // The decoded time is split on ":" and each part compared with the trimmed
                        // wheel labels, so "08:30" gives hour position 8 and minute position 30. A
                        // part that matches no label leaves its position at -1, which keeps the
                        // time picker closed.
                        String[] split = txTime.split(":");
                        if (split != null && split.length >= 2) {
                            for (int i = 0; i < mListHourOptions.size(); i++) {
                                if (mListHourOptions.get(i).trim().equals(split[0])) {
                                    mIntHourPositon = i;
                                    break;
                                }
                            }
                            for (int i = 0; i < mListMinuteOptions.size(); i++) {
                                if (mListMinuteOptions.get(i).trim().equals(split[1])) {
                                    mIntMinutePositon = i;
                                    break;
                                }

                            }
                        }
                    }
                    //设置置顶数据
                    String istop = yxqBean.getIstop();
                    // Only the value "1" turns pinning on.
                    mSwitchZhiDing.setChecked("1".equals(istop));
                    //设置显示的提醒分类
                    String classid = yxqBean.getClassid();
                    // The category lookup runs last, with the record's classid to preselect.
                    getClassesData(classid);

                } else {
                    //其他处理   失败则提示
                    RequestFailStausUtil.handlerRequestErrorStatus(EditCanUserDayActivity.this, result);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * Fetches all categories with queryClassList, builds the decoded name list and picks the
     * category to show. That is the one whose id equals classId, or the one with id "0" when
     * classId is empty. If none matches, mCurrentClassesBean and the selection index stay unset,
     * so the category selector will not open and saving is refused.
     */
    private void getClassesData(String classId) {

        HashMap<String, String> classParams = new HashMap<>();
        classParams.put("action", "queryClassList");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/dsr/dsr.ashx", classParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                ClassesListBean classesListBean = mGson.fromJson(result, ClassesListBean.class);
                int status = classesListBean.getStatus();
                if (status == 0) {
                    mListClassesBean = classesListBean.getItems();

                    if (mListClassesBean != null && mListClassesBean.size() > 0) {
                        mListClassesStrings = new ArrayList<>();
                        for (int i = 0; i < mListClassesBean.size(); i++) {
                            ClassesBean classesBean = mListClassesBean.get(i);
                            String classname = classesBean.getClassname();
                            // Names are decoded for display only; the beans keep the raw name, and
                            // each place that shows a name decodes it again.
                            mListClassesStrings.add(TextUtils.isEmpty(classname) ? "" : URLDecoder.decode(classname));
                            String classid = classesBean.getClassid();
                            //如果传入了分类id  需要查找这个id对应的classesBean进行显示
                            //没有传入需要在遍历的时候同时显示ID为零的分类
                            if (TextUtils.isEmpty(classId)) {
                                // The loop does not stop at a match, so if several entries have
                                // the wanted id, the last one is shown.
                                if ("0".equals(classid)) {
                                    mIntCurrentClassPostion = i;
                                    mCurrentClassesBean = new ClassesBean();
                                    mCurrentClassesBean.setClassid(classid);
                                    mCurrentClassesBean.setClassname(classname);
                                    mTextClasses.setText(TextUtils.isEmpty(classname) ? "" : URLDecoder.decode(classname));
                                }
                            } else {
                                if (classId.equals(classid)) {
                                    mIntCurrentClassPostion = i;
                                    mCurrentClassesBean = new ClassesBean();
                                    mCurrentClassesBean.setClassid(classId);
                                    mCurrentClassesBean.setClassname(classname);
                                    mTextClasses.setText(TextUtils.isEmpty(classname) ? "" : URLDecoder.decode(classname));
                                }
                            }
                        }
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(EditCanUserDayActivity.this, result);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * Builds the picker data on a ThreadPoolUtils worker from the rows that
     * DbService.getAllCanUseYlNlBean returns, then finds the positions of the start date and of
     * endDate in it. Fields written here are read by UI handlers, which check
     * mBooleanIsSelectDateReady, set as the final step, before using them. A null or empty result
     * leaves the flag false, so the date pickers and the end-date switch stay inactive.
     */
    private void initSelectDateData(SelectCanUseDateBean.Days currentSelect, String endDate) {
        /**
         * 异步加载获取本地数据表
         */
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {

                DbService dbService = DbService.getInstance(EditCanUserDayActivity.this);
                List<YlNlBean> allYnBean = dbService.getAllCanUseYlNlBean();
                if (allYnBean != null && allYnBean.size() > 0) {

                    String tempYear = "";
                    SelectCanUseDateBean.MonthDataBean tempMonth = null;
                    String tempMonthString = "";
                    SelectCanUseDateBean yearBean = null;
                    // Rows are grouped by comparing each row's year and month with the previous
                    // row's, so a new year or month bean starts only when the value changes. This
                    // relies on the rows arriving in date order.
                    for (int i = 0; i < allYnBean.size(); i++) {
                        YlNlBean ylNlBean = allYnBean.get(i);
                        String ylnlDate = ylNlBean.getYl_date();
                        // Rows without a date that splits into at least three dash-separated parts
                        // are skipped.
                        if (TextUtils.isEmpty(ylnlDate)) {
                            continue;
                        }
                        String[] split = ylnlDate.split("-");
                        if (split == null || split.length < 3) {
                            continue;
                        }
                        if (!tempYear.equals(split[0])) {
                            yearBean = new SelectCanUseDateBean();
                            mListOptions1Items.add(yearBean);

                            tempYear = split[0];
                            //设置year
                            yearBean.setYear(tempYear + "年");
                            yearBean.setMonthData(new ArrayList<SelectCanUseDateBean.MonthDataBean>());
                        }
                        if (!tempMonthString.equals(split[1])) {
                            tempMonth = new SelectCanUseDateBean.MonthDataBean();
                            tempMonth.setMonth(split[1] + "月");
                            tempMonth.setDays(new ArrayList<SelectCanUseDateBean.Days>());
                            tempMonthString = split[1];
                            if (yearBean != null && yearBean.getMonthData() != null) {
                                yearBean.getMonthData().add(tempMonth);
                            }
                        }
                        if (tempMonth == null || tempMonth.getDays() == null) {
                            continue;
                        }

                        SelectCanUseDateBean.Days days = new SelectCanUseDateBean.Days();
                        days.setDay(split[2]);
                        days.setDateString(ylnlDate);
                        days.setWeek(ylNlBean.getWeekday());
                        tempMonth.getDays().add(days);
                    }
                    /**
                     * 循环集合2，3  用于日期选择条件
                     */
                    ArrayList<String> options2 = null;
                    ArrayList<ArrayList<String>> options3 = null;


                    // Flattens the tree into the parallel label lists the picker needs. options2
                    // for year i holds its month labels, and options3 for year i, month j holds
                    // the day labels: each day number plus 日 and the row's weekday text.
                    for (int i = 0; i < mListOptions1Items.size(); i++) {
                        options2 = new ArrayList<>();
                        options3 = new ArrayList<>();
                        for (int j = 0; j < mListOptions1Items.get(i).getMonthData().size(); j++) {
                            options2.add(mListOptions1Items.get(i).getMonthData().get(j).getMonth());
                            ArrayList<String> dayLabels = new ArrayList<>();
                            List<SelectCanUseDateBean.Days> days = mListOptions1Items.get(i).getMonthData().get(j).getDays();
                            for (SelectCanUseDateBean.Days day : days) {
                                dayLabels.add(day.getDay() + "日 " + day.getWeek());
                            }
                            options3.add(dayLabels);
                        }
                        mListOptions2Items.add(options2);
                        mListOptions3Items.add(options3);
                    }
                    //根据当前选择的开始日期，以及结束日期初始化选择框的选择位置
                    if (currentSelect != null) {
                        String dateString = currentSelect.getDateString();
                        String[] split = dateString.split("-");
                        if (split != null && split.length >= 3) {
                            for (int i = 0; i < mListOptions1Items.size(); i++) {
                                SelectCanUseDateBean selectCanUseDateBean = mListOptions1Items.get(i);
                                if (selectCanUseDateBean.getYear().contains(split[0])) {
                                    mIntOption1 = i;
                                    List<SelectCanUseDateBean.MonthDataBean> monthData = selectCanUseDateBean.getMonthData();
                                    for (int m = 0; m < monthData.size(); m++) {
                                        SelectCanUseDateBean.MonthDataBean monthDataBean = monthData.get(m);
                                        if (monthDataBean.getMonth().contains(split[1])) {
                                            mIntOption2 = m;
                                            List<SelectCanUseDateBean.Days> days = monthDataBean.getDays();
                                            for (int d = 0; d < days.size(); d++) {
                                                if (days.get(d).getDay().contains(split[2])) {
                                                    mIntOption3 = d;
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                    }
                    // Unmatched levels fall back to 0. Once the tree has entries, the start
                    // position is therefore never negative and the start picker can open,
                    // preselecting the first entry where nothing matched.
                    if (mIntOption1 < 0) {
                        mIntOption1 = 0;
                    }
                    if (mIntOption2 < 0) {
                        mIntOption2 = 0;
                    }
                    if (mIntOption3 < 0) {
                        mIntOption3 = 0;
                    }

                    //根据结束日期初始化选择框
                    if (!TextUtils.isEmpty(endDate)) {
                        String[] split1 = endDate.split("-");
                        if (split1 != null && split1.length >= 3) {
                            for (int i = 0; i < mListOptions1Items.size(); i++) {
                                SelectCanUseDateBean selectCanUseDateBean = mListOptions1Items.get(i);
                                if (selectCanUseDateBean.getYear().contains(split1[0])) {
                                    mIntEndOption1 = i;
                                    List<SelectCanUseDateBean.MonthDataBean> monthData = selectCanUseDateBean.getMonthData();
                                    for (int m = 0; m < monthData.size(); m++) {
                                        SelectCanUseDateBean.MonthDataBean monthDataBean = monthData.get(m);
                                        if (monthDataBean.getMonth().contains(split1[1])) {
                                            mIntEndOption2 = m;
                                            List<SelectCanUseDateBean.Days> days = monthDataBean.getDays();
                                            for (int d = 0; d < days.size(); d++) {
                                                if (days.get(d).getDay().contains(split1[2])) {
                                                    mIntEndOption3 = d;
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Set last, so UI-thread handlers only use the lists after they are complete.
                    mBooleanIsSelectDateReady = true;
                }
            }
        });


    }

    /**
     * Dispatches every click registered in initView after the mAntiShake check drops repeated
     * taps. Each branch opens a floating selector or runs save or delete.
     */
    @Override
    public void onClick(View v) {

        //通用的防抖处理 放在了这里，就可以保证所有的点击事件的前提都是不是抖动，如果当前view不需要对抖动进行处理就不需要加这一段代码
        if (mAntiShake.check(v)) {
            return;
        }


        switch (v.getId()) {
            case R.id.fl_classes:
                // The category selector opens only when no date picker is up and both the category
                // list and the current category are loaded.
                if (mBooleanIsShowDatePick) {
                    return;
                }
                if (mIntCurrentClassPostion < 0) {
                    return;
                }
                if (mListClassesStrings == null || mListClassesStrings.size() <= 0) {
                    return;
                }
                if (mCurrentClassesBean == null) {
                    return;
                }
                FloatShowUtil.showselectClassesFloat(this, mFrameFloat, mListClassesStrings, mIntCurrentClassPostion, new IOnSelectPosition() {
                    @Override
                    public void onSelected(int position) {
                        mIntCurrentClassPostion = position;
                        // The chosen bean itself becomes current, so its raw classid is what
                        // saveCanUseDay sends.
                        mCurrentClassesBean = mListClassesBean.get(mIntCurrentClassPostion);
                        String classname = mCurrentClassesBean.getClassname();
                        mTextClasses.setText(TextUtils.isEmpty(classname) ? "" : URLDecoder.decode(classname));
                    }
                });
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_select_start_time:
                // A child in mFrameFloat means another floating panel is still open.
                if (mFrameFloat != null && mFrameFloat.getChildCount() > 0) {
                    //选择器没有关闭
                    return;
                }
                if (!mBooleanIsSelectDateReady) {
                    return;
                }
                if (mCurrentStartDate == null) {
                    return;
                }
                if (mIntOption1 < 0 || mIntOption2 < 0 || mIntOption3 < 0) {
                    return;
                }
                //当日期选择框(年，月，日 ) 未初始化成功时无法操作
                if (mListOptions1Items.size() <= 0) {
                    return;
                }
                String weekDay = "";
                String currentDate = mCurrentStartDate.getDateString();
                String[] startSplit;
                // Builds the picker title in the form yyyy年MM月dd日 followed by the start's weekday;
                // a date that cannot be split gives an empty title.
                if (!TextUtils.isEmpty(currentDate) && (startSplit = currentDate.split("-")) != null && startSplit.length >= 3) {
                    currentDate = startSplit[0] + "年" + startSplit[1] + "月" + startSplit[2] + "日 " + mCurrentStartDate.getWeek();
                } else {
                    currentDate = "";
                }
                if (mBooleanIsShowDatePick) {
                    return;
                }
                // Set before showing, so a second tap cannot open another picker; only a legal
                // dismiss clears it.
                mBooleanIsShowDatePick = true;

                mOptionsPickerView = FloatShowUtil.showselectCanUseDateFloat(this, mListOptions1Items, mListOptions2Items, mListOptions3Items,
                        mIntOption1, mIntOption2, mIntOption3, currentDate, new IOnSelectCanUseDate() {
                            @Override
                            public void onSelectCanUseDate(SelectCanUseDateBean.Days day) {
                                //按结束日期时  开始日期必须在结束日期之前（按保质时间时结束日期由时间算出）
                                if (mSwitchEndtime.isChecked() && !TextUtils.isEmpty(mCurrentEndDateString)) {
                                    // In end-date mode the new start must come strictly before the
                                    // end. A count of 0 or less marks the choice illegal and
                                    // leaves the start unchanged.
                                    int dayCntCurrent = MyUtil.getTwoDateDayCnt(day.getDateString(), mCurrentEndDateString);
                                    if (dayCntCurrent <= 0) {
                                        mBooleanSelectDateLegal = false;
                                        return;
                                    }
                                }
                                mCurrentStartDate = day;
                                //设置文本显示
                                setSelectDateText(mCurrentStartDate);
                                //计算开始时间到2050-12-31的时间差作为结束日期输入框的最大值
                                mIntMaxEndDayCnt = MyUtil.getTwoDateDayCnt(day.getDateString(), "2050-12-31");

                                // Re-locates the new start in the tree, so the picker opens on it
                                // next time.
                                String[] split = day.getDateString().split("-");
                                if (split != null && split.length >= 3) {
                                    //设置日期选择框内的默认选择
                                    for (int i = 0; i < mListOptions1Items.size(); i++) {
                                        SelectCanUseDateBean year = mListOptions1Items.get(i);
                                        if (year.getYear().contains(split[0])) {
                                            mIntOption1 = i;
                                            List<SelectCanUseDateBean.MonthDataBean> monthData = year.getMonthData();
                                            for (int m = 0; m < monthData.size(); m++) {
                                                SelectCanUseDateBean.MonthDataBean monthDataBean = monthData.get(m);
                                                if (monthDataBean.getMonth().contains(split[1])) {
                                                    mIntOption2 = m;
                                                    List<SelectCanUseDateBean.Days> days = monthDataBean.getDays();
                                                    for (int d = 0; d < days.size(); d++) {
                                                        if (days.get(d).getDay().contains(split[2])) {
                                                            mIntOption3 = d;
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }


                            }
                        }, new IOnDismiss() {
                            @Override
                            public void onDismiss() {
                                // After an illegal choice the flag is reset and a toast shown. The
                                // method returns before dismissing the picker or clearing
                                // mBooleanIsShowDatePick, so this code keeps the picker up for
                                // another choice.
                                if (mBooleanSelectDateLegal != true) {
                                    mBooleanSelectDateLegal = true;
                                    ToastUtils.showShortToast("请选择过期日期之前的时间");
                                    return;
                                }
                                if (mOptionsPickerView != null) {
                                    mOptionsPickerView.dismiss();
                                }
                                mBooleanIsShowDatePick = false;
                            }

                            @Override
                            public void onReturnData() {
                                if (mOptionsPickerView != null) {
                                    mOptionsPickerView.returnData();
                                }
                            }
                        });
                break;
            case R.id.fl_select_day_cnt_mode:

                if (mBooleanIsShowDatePick) {
                    return;
                }
                // The arrow points up while the unit panel is open; the callback turns it back
                // down only when checkedId is -1.
                mImageSelectDayArrow.setImageResource(R.mipmap.public_btn_up);
                FloatShowUtil.showSelectDayCntMode(this, mFrameFloat, mTextSelectDayCntMode.getText().toString().trim(), new IOnBtnClick() {
                    @Override
                    public void onClick(Object... objects) {
                        // checkedId -1 closes the panel without a choice; 0, 1 and 2 pick 天, 月 and
                        // 年.
                        int checkedId = (int) objects[0];
                        if (checkedId == -1) {
                            mImageSelectDayArrow.setImageResource(R.mipmap.public_btn_down);
                            requestFoucse(mEditEndTimeCnt);
                            showSoftInput(mEditEndTimeCnt);
                            return;
                        }

                        String lastMode = mTextSelectDayCntMode.getText().toString().trim();
                        // Picking the unit already shown changes nothing and keeps the typed
                        // count.
                        if (checkedId == 0 && "天".equals(lastMode)) {
                            return;
                        }
                        if (checkedId == 1 && "月".equals(lastMode)) {
                            return;
                        }
                        if (checkedId == 2 && "年".equals(lastMode)) {
                            return;
                        }
                        if (checkedId == 0) {
                            mTextSelectDayCntMode.setText("天");
                        }
                        if (checkedId == 1) {
                            mTextSelectDayCntMode.setText("月");
                        }
                        if (checkedId == 2) {
                            mTextSelectDayCntMode.setText("年");
                        }
                        // A new unit clears the count, because the same number means a different
                        // span and the watcher's limit depends on the unit.
                        mEditEndTimeCnt.setText("");
                    }
                });

                break;
            case R.id.view_show_select_end_time_date_page:
                if (mFrameFloat != null && mFrameFloat.getChildCount() > 0) {
                    return;
                }
                if (!mBooleanIsSelectDateReady) {
                    return;
                }
                // The end-date picker needs a known end date and its tree position. In count mode,
                // before any end has been derived, it does not open.
                if (TextUtils.isEmpty(mCurrentEndDateString)) {
                    return;
                }
                if (mIntEndOption1 < 0 || mIntEndOption2 < 0 || mIntEndOption3 < 0) {
                    return;
                }
                weekDay = "";
                currentDate = mCurrentEndDateString;
                if (!TextUtils.isEmpty(currentDate)) {
                    String[] split = currentDate.split("-");
                    if (split != null && split.length >= 3) {
                        //获取当前过期日期的星期
                        try {
                            SimpleDateFormat sdfcurrent = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar calendar = Calendar.getInstance();
                            Date dateCurrent = sdfcurrent.parse(currentDate);
                            String[] weeks = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

                            calendar.setTime(dateCurrent);
                            // Same Sunday-first weekday mapping as elsewhere, here with 周 names
                            // for the picker title.
                            int whichday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                            if (whichday < 0) {
                                whichday = 0;
                            }
                            weekDay = weeks[whichday];

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        currentDate = split[0] + "年" + split[1] + "月" + split[2] + "日 " + weekDay;
                    } else {
                        currentDate = "";
                    }
                }
                if (mBooleanIsShowDatePick) {
                    return;
                }
                mBooleanIsShowDatePick = true;
                mOptionsPickerView = FloatShowUtil.showselectCanUseDateFloat(this, mListOptions1Items, mListOptions2Items, mListOptions3Items,
                        mIntEndOption1, mIntEndOption2, mIntEndOption3, currentDate, new IOnSelectCanUseDate() {
                            @Override
                            public void onSelectCanUseDate(SelectCanUseDateBean.Days day) {
                                // The end must come strictly after the start and after today, by
                                // MyUtil's day counts. Either failure marks the choice illegal and
                                // keeps the previous end.
                                if (MyUtil.getTwoDateDayCnt(mCurrentStartDate.getDateString(), day.getDateString()) <= 0) {
                                    //结束日期必须在开始日期之后
                                    mBooleanSelectDateLegal = false;
                                    return;
                                }
                                if (MyUtil.getDateDayCntWithNow(day.getDateString()) <= 0) {
                                    //结束日期必须在今天之后
                                    mBooleanSelectDateLegal = false;
                                    return;
                                }

                                String cuurentEndDate = day.getDateString();
                                String cuurentEndDateWeekDay = day.getWeek();
                                mCurrentEndDateString = cuurentEndDate;
                                if (!TextUtils.isEmpty(cuurentEndDateWeekDay)) {
                                    // Tree weekdays use 周 names while the end row shows 星期, so the
                                    // prefix is swapped.
                                    cuurentEndDateWeekDay = cuurentEndDateWeekDay.replace("周", "星期");

                                }
                                if (!TextUtils.isEmpty(cuurentEndDate)) {
                                    cuurentEndDate = cuurentEndDate.replaceAll("-", ".");
                                }
                                mTextEndTimeDate.setText(cuurentEndDate + "    " + cuurentEndDateWeekDay);

                                //开始日期到结束日期的天数
                                int twoDateDayCnt = MyUtil.getTwoDateDayCnt(mCurrentStartDate.getDateString(), day.getDateString());
                                // The unit is set to 天 before the count is written, so the watcher
                                // checks the new day count against the day-based maximum. The
                                // count then matches the span if the user switches back to count
                                // mode.
                                mTextSelectDayCntMode.setText("天");
                                mEditEndTimeCnt.setText(twoDateDayCnt + "");
                                //设置显示日期选择框
                                String[] split = day.getDateString().split("-");
                                if (split != null && split.length >= 3) {
                                    //设置日期选择框内的默认选择
                                    for (int i = 0; i < mListOptions1Items.size(); i++) {
                                        SelectCanUseDateBean selectCanUseDateBean = mListOptions1Items.get(i);
                                        if (selectCanUseDateBean.getYear().contains(split[0])) {
                                            mIntEndOption1 = i;
                                            List<SelectCanUseDateBean.MonthDataBean> monthData = selectCanUseDateBean.getMonthData();
                                            for (int m = 0; m < monthData.size(); m++) {
                                                SelectCanUseDateBean.MonthDataBean monthDataBean = monthData.get(m);
                                                if (monthDataBean.getMonth().contains(split[1])) {
                                                    mIntEndOption2 = m;
                                                    List<SelectCanUseDateBean.Days> days = monthDataBean.getDays();
                                                    for (int d = 0; d < days.size(); d++) {
                                                        if (days.get(d).getDay().contains(split[2])) {
                                                            mIntEndOption3 = d;
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }, new IOnDismiss() {
                            @Override
                            public void onDismiss() {
                                if (mBooleanSelectDateLegal != true) {
                                    mBooleanSelectDateLegal = true;
                                    ToastUtils.showShortToast("请选择生产(开始)日期和今天之后的时间");
                                    return;
                                }
                                if (mOptionsPickerView != null) {
                                    mOptionsPickerView.dismiss();
                                }
                                mBooleanIsShowDatePick = false;
                            }

                            @Override
                            public void onReturnData() {
                                if (mOptionsPickerView != null) {
                                    mOptionsPickerView.returnData();
                                }
                            }
                        });
                break;
            case R.id.fl_notice_mode:
                if (mBooleanIsShowDatePick) {
                    return;
                }
                // A negative mode means the form was never filled, so the selector stays closed.
                int mode = mIntCurrentNoticeMode;
                if (mode < 0) {
                    return;
                }
                FloatShowUtil.showselectNoticeModeFloat(this, mFrameFloat, mListNoticeModeOptions, mode, new IOnSelectPosition() {
                    @Override
                    public void onSelected(int position) {
                        mIntCurrentNoticeMode = position;
                        if (position == 1) {
                            mTextNoticeText.setText("每天");
                        } else if (position == 2) {
                            mTextNoticeText.setText("提前7天");
                        } else if (position == 3) {
                            mTextNoticeText.setText("提前3天");
                        } else if (position == 4) {
                            mTextNoticeText.setText("提前1天");
                        } else if (position == 5) {
                            mTextNoticeText.setText("当天");
                        } else {
                            // Any position outside 1 to 5 is treated as mode 0.
                            mIntCurrentNoticeMode = 0;
                            mTextNoticeText.setText("不提醒");
                        }
                        // Reapplies the time text only to refresh its colour, which dims for mode
                        // 0.
                        setNoticeTimeTextAndStyle(mTextNoticeTime.getText().toString());

                    }
                });
                break;

            case R.id.fl_notice_time:
                if (mBooleanIsShowDatePick) {
                    return;
                }
                // Non-VIP users are sent to the purchase flow instead. Clearing
                // mViewClickAfterBuyVip means a successful payment will not replay any click.
                if (!UserAccountUtil.canUseVip(this)) {
                    mViewClickAfterBuyVip=null;
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("czVip");
                    ClickUtil.click(this, clickBean);
                    return;
                }
                // A time only applies to a real reminder mode, and both wheel positions must be
                // known before the picker opens.
                if (mIntCurrentNoticeMode <= 0) {
                    ToastUtils.showShortToast("请先选择有效提醒模式！");
                    return;
                }
                if (mIntHourPositon < 0) {
                    return;
                }
                if (mIntMinutePositon < 0) {
                    return;
                }
                FloatShowUtil.showselectTimeFloat(this, mFrameFloat, mListHourOptions, mListMaoHaoOptions, mListMinuteOptions, mIntHourPositon, mIntMinutePositon, new IOnSelectTimePosition() {
                    @Override
                    public void onSelected(int hourPosition, int minutePosition) {
                        mIntHourPositon = hourPosition;
                        mIntMinutePositon = minutePosition;
                        String hourString = mListHourOptions.get(mIntHourPositon);
                        String minuteString = mListMinuteOptions.get(mIntMinutePositon);
                        // The stored text is the trimmed hour and minute joined by a colon, so
                        // positions 9 and 5 give "09:05". saveCanUseDay sends this text as txtime.
                        mTextNoticeTime.setText(hourString.trim() + ":" + minuteString.trim());

                    }
                });
                break;

            case R.id.tv_save:
                saveCanUseDay();
                break;
            case R.id.tv_delete:
                FloatShowUtil.showDeleteYxqDayFloat(this, mFrameFloat, new IOnBtnClick() {
                    @Override
                    public void onClick(Object... objects) {
                        // Only button index 1 of the confirmation panel deletes.
                        int position = (int) objects[0];
                        if (position != 1) {
                            return;
                        }
                        deleteYxqDay();

                    }
                });
                break;
        }
    }

    /**
     * Sends deleteYxq for the current qid when no save or delete is in flight. On status 0 it
     * returns RESULT_OK with save_or_delete_status 1 and closes the page; any other status goes to
     * RequestFailStausUtil. The flag is cleared in both callbacks, so a failed delete can be
     * retried.
     */
    private void deleteYxqDay() {
        if (mBooleanIsSaving) {
            return;
        }
        if (TextUtils.isEmpty(mStringQid)) {
            return;
        }
        if (mBooleanIsDelete) {
            return;
        }
        mBooleanIsDelete = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "deleteYxq");
        params.put("qid", mStringQid);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/dsr/dsr.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsDelete = false;
                // new JSONObject throws on a body it cannot parse. requestSuccess is declared to
                // throw, so that exception leaves this method with mBooleanIsDelete already
                // cleared.
                JSONObject jsonObject = new JSONObject(result);
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) == 0) {
                    ToastUtils.showShortToast("删除成功");
                    //删除成功带“删除”
                    Intent intent = new Intent();
                    intent.putExtra("save_or_delete_status", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    //其他处理   失败则提示
                    RequestFailStausUtil.handlerRequestErrorStatus(EditCanUserDayActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsDelete = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * Validates the form, applies the non-VIP quota, then posts addYxq or updateYxq. The checks
     * run in order: name, start date, end date or count, reminder mode, category, reminder time;
     * the first failure shows a toast and stops. This method is also re-entered from the ad
     * callback and, through mViewClickAfterBuyVip, after a successful payment.
     */
    private void saveCanUseDay() {
        //正在删除时不可保存
        if (mBooleanIsDelete) {
            return;
        }
        String nameString = mEditQName.getText().toString().trim();
        if (TextUtils.isEmpty(nameString)) {
            ToastUtils.showShortToast("物品名称不能为空");
            return;
        }

        if (TextUtils.isEmpty(mTextStartTime.getText().toString()) || mCurrentStartDate == null) {
            ToastUtils.showShortToast("请选择日期");
            return;
        }
        if (mSwitchEndtime.isChecked()) {
            // In end-date mode an end equal to the start is refused. That also catches the end
            // which the switch listener copies from the start when no count was entered.
            if (TextUtils.isEmpty(mCurrentEndDateString) || mCurrentEndDateString.equals(mCurrentStartDate.getDateString())) {
                ToastUtils.showShortToast("请选择过期时间");
                return;
            }
        } else {
            String dayCntString = mEditEndTimeCnt.getText().toString().trim();
            // Only an empty count and a literal "0" are refused here; the watcher already strips a
            // bare 0 as it is typed.
            if (TextUtils.isEmpty(dayCntString) || "0".equals(dayCntString)) {
                ToastUtils.showShortToast("请输入保质天数");
                return;
            }

        }
        if (TextUtils.isEmpty(mTextNoticeText.getText().toString()) || mIntCurrentNoticeMode < 0) {
            ToastUtils.showShortToast("请选择提醒方式");
            return;
        }
        if (TextUtils.isEmpty(mTextClasses.getText().toString()) || mCurrentClassesBean == null) {
            ToastUtils.showShortToast("请选择分类");
            return;
        }
        String noticeTime = mTextNoticeTime.getText().toString();
        if (TextUtils.isEmpty(noticeTime)) {
            ToastUtils.showShortToast("提醒时间不能为空");
            return;
        }
        //多增加一个校验  是否能够使用VIP
        boolean canUserVip = UserAccountUtil.canUseVip(this);
        // Quota for non-VIP users. The regular spent count resets once the days since the last
        // regular spend reach mIntTiResetDay. Otherwise saving is allowed while regular plus gift
        // spends stay below mIntTLNum plus mIntTLNumZS. For example, with 3 regular and 2 gift
        // allowed, a save at 4 spent goes ahead and one at 5 spent is blocked.
        if (!canUserVip) {
            long currentTime = System.currentTimeMillis();
            long spentAddDayTiliTime = SharedPreferencesUtil.getInstance(this).getSpentAddDayTiliTime();
            //时间相差超过设定值  清空已经消耗的体力值
            boolean needScanAd;
            if (MyUtil.getTwoDateDayCnt(spentAddDayTiliTime, currentTime) >= mIntTiResetDay) {
                SharedPreferencesUtil.getInstance(this).setSpendAddDayTiLiCnt(0);
                needScanAd = false;
            } else {
                //包含新用户赠送的体力值和普通消耗的体力值
                int spendAddDayTiLiCnt = SharedPreferencesUtil.getInstance(this).getSpendAddDayTiLiCnt();
                int spendNewPersonAddDayTiLiCnt = SharedPreferencesUtil.getInstance(this).getSpendNewPersonAddDayTiLiCnt();
                //没有设定体力消耗值时 体力值不会消耗  总是正常保存
                if (mIntTLNum <= 0) {
                    needScanAd = false;
                } else {
                    //只要消耗的值小于满值就可以使用
                    if ((spendAddDayTiLiCnt + spendNewPersonAddDayTiLiCnt) < (mIntTLNum + mIntTLNumZS)) {
                        needScanAd = false;
                    } else {
                        needScanAd = true;
                    }

                }
            }
            // When the quota is used up, the save stops and a panel offers an ad or a VIP
            // purchase. showFull100Ad becomes true once the stored ad count reaches a positive
            // mIntForce_vip_value.
            if (needScanAd) {
                //弹出看广告或者购买VIP的页面
                boolean showFull100Ad = false;
                if (mIntForce_vip_value > 0) {
                    //看广告的次数达到强制VIP的值时 只显示购买VIP
                    int scanAddDayTiLiAdCnt = SharedPreferencesUtil.getInstance(this).getScanAddDayTiLiAdCnt();
                    if (scanAddDayTiLiAdCnt >= mIntForce_vip_value) {
                        showFull100Ad = true;
                    }
                }

                FloatShowUtil.showScanAdOrBuyVipFloat(this, mFrameFloat, mIntTLNum, "js", showFull100Ad, true, new IOnShowAdOrBuyVipStatus() {
                    @Override
                    public void onShowAdSuccess() {
                        //播放广告成功的回调   清除已经消耗的体力值  调用方法再次执行保存
                        SharedPreferencesUtil.getInstance(EditCanUserDayActivity.this).setSpendAddDayTiLiCnt(0);
                        // The regular spend count is zeroed before re-entering, so the repeated
                        // quota check passes unless the gift spends alone reach mIntTLNum plus
                        // mIntTLNumZS.
                        saveCanUseDay();
                    }

                    @Override
                    public void onBuyVipClick() {
                        //购买VIP按钮的回调
                        mViewClickAfterBuyVip = mTextSave;
                        //跳转支付
                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("czVip");
                        ClickUtil.click(EditCanUserDayActivity.this, clickBean);
                    }
                });
                return;
            }
        }

        // Checked only after validation and the quota, so a blocked attempt never sets the flag.
        if (mBooleanIsSaving) {
            return;
        }
        mBooleanIsSaving = true;

        // The try covers parsing of the count and the start date. An exception there clears
        // mBooleanIsSaving, so a later tap can retry.
        try {
            HashMap<String, String> params = new HashMap<>();
            if (TextUtils.isEmpty(mStringQid)) {
                params.put("action", "addYxq");
            } else {
                params.put("action", "updateYxq");
                params.put("qid", mStringQid);

            }
            params.put("qname", nameString);
            String star_date = mCurrentStartDate.getDateString();
            params.put("start_date", star_date);
            //判断结束日期还是保质期限
            if (!mSwitchEndtime.isChecked()) {
                //保质期
                int dayCnt = Integer.parseInt(mEditEndTimeCnt.getText().toString().trim());
                params.put("bz_num", dayCnt + "");
                params.put("date_type", "0");   //0=保质期，1=到期时间
                SimpleDateFormat sdfcurrent = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                Date dateCurrent = sdfcurrent.parse(star_date);
                calendar.setTime(dateCurrent);
                if ("月".equals(mTextSelectDayCntMode.getText().toString())) {
                    //保质期类型  0代表天   1代表月    2代表年
                    params.put("bz_type", "1");
                    calendar.add(Calendar.MONTH, dayCnt);

                } else if ("年".equals(mTextSelectDayCntMode.getText().toString())) {
                    //保质期类型  0代表天   1代表月    2代表年
                    params.put("bz_type", "2");
                    calendar.add(Calendar.YEAR, dayCnt);

                } else {
                    //保质期类型  0代表天   1代表月    2代表年
                    params.put("bz_type", "0");
                    calendar.add(Calendar.DAY_OF_MONTH, dayCnt);

                }

                params.put("expire_date", sdfcurrent.format(calendar.getTime()));
            } else {

                // End-date mode always reports the span in days: bz_type 0, and bz_num as the day
                // count from start to end.
                params.put("date_type", "1");   //0=保质期，1=到期时间
                params.put("expire_date", mCurrentEndDateString);
                params.put("bz_type", "0");   //0代表天  1代表月   2.代表年
                //开始日期到到期日期的天数
                params.put("bz_num", MyUtil.getTwoDateDayCnt(star_date, mCurrentEndDateString) + "");

            }
            params.put("tx_type", mIntCurrentNoticeMode + "");//（0=不提醒，1=每天，2=提前7天，3=提前3天，4=提前1天，5=当天）
            params.put("istop", mSwitchZhiDing.isChecked() ? "1" : "0");//1代表置顶生效
            // The raw classid of the current bean is sent, not the displayed name.
            params.put("classid", mCurrentClassesBean.getClassid());
            params.put("txtime", noticeTime);//提醒时间

            HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/dsr/dsr.ashx", params, "", new HttpUtil.DataCallBack() {
                @Override
                public void requestSuccess(String result) throws Exception {
                    // Cleared first, so either outcome allows another attempt.
                    mBooleanIsSaving = false;
                    JSONObject jsonObject = new JSONObject(result);
                    if (JsonUtil.getIntInJson(jsonObject, "status", -1) == 0) {
                        ToastUtils.showShortToast("保存成功");
                        //判断如果不是VIP就增加消耗的体力值

                        if (!UserAccountUtil.canUseVip(EditCanUserDayActivity.this)) {
                            if (!UserAccountUtil.canUseVip(EditCanUserDayActivity.this)) {
                                //优先消耗新用户赠送的体力值
                                int spendNewPersonAddDayTiLiCnt = SharedPreferencesUtil.getInstance(EditCanUserDayActivity.this).getSpendNewPersonAddDayTiLiCnt();
                                if (spendNewPersonAddDayTiLiCnt < mIntTLNumZS) {
                                    SharedPreferencesUtil.getInstance(EditCanUserDayActivity.this).setSpendNewPersonAddDayTiLiCnt(SharedPreferencesUtil.getInstance(EditCanUserDayActivity.this).getSpendNewPersonAddDayTiLiCnt() + 1);
                                    //新用户赠送的体力值消耗完再消耗需要消耗次数和时间的次数
                                } else {
                                    SharedPreferencesUtil.getInstance(EditCanUserDayActivity.this).setSpendAddDayTiLiCnt(SharedPreferencesUtil.getInstance(EditCanUserDayActivity.this).getSpendAddDayTiLiCnt() + 1);
                                    //保存现在的调用时间
                                    SharedPreferencesUtil.getInstance(EditCanUserDayActivity.this).setSpentAddDayTiliTime(System.currentTimeMillis());
                                }
                            }
                        }

                        Intent intent = new Intent();
                        // 0 tells the caller that a save happened; deleteYxqDay sends 1.
                        intent.putExtra("save_or_delete_status", 0);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        //其他处理   失败则提示
                        RequestFailStausUtil.handlerRequestErrorStatus(EditCanUserDayActivity.this, result);
                    }
                }

                @Override
                public void requestFailure(Request request, IOException e) {
                    mBooleanIsSaving = false;
                    ToastUtils.showShortToast("请检查当前网络");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mBooleanIsSaving = false;
        }


    }

    /**
     * Shows the URL-decoded notice time and an empty text for an empty time. The time and its
     * label are dimmed to a partly transparent white when reminders are off or the user cannot use
     * VIP; otherwise both are opaque white.
     */
    private void setNoticeTimeTextAndStyle(String noticeTime) {
        if (mTextNoticeTime == null || mTextNoticeTextDes == null) {
            return;
        }
        mTextNoticeTime.setText(TextUtils.isEmpty(noticeTime) ? "" : URLDecoder.decode(noticeTime));
        //0代表不提醒  此时显示不可选择模式   否则显示可以选择模式
        if (mIntCurrentNoticeMode == 0 || !UserAccountUtil.canUseVip(EditCanUserDayActivity.this)) {
            mTextNoticeTextDes.setTextColor(Color.parseColor("#4dffffff"));
            mTextNoticeTime.setTextColor(Color.parseColor("#4dffffff"));
        } else {
            mTextNoticeTextDes.setTextColor(Color.parseColor("#ffffff"));
            mTextNoticeTime.setTextColor(Color.parseColor("#ffffff"));
        }
    }


    /**
     * Writes the start row as the date with dots, four spaces, and the weekday with 周 swapped for
     * 星期. A null argument leaves the row untouched.
     */
    private void setSelectDateText(SelectCanUseDateBean.Days currentStartDate) {
        if (currentStartDate == null) {
            return;
        }
        String currentWeekDay = currentStartDate.getWeek();
        String currentDate = currentStartDate.getDateString();
        if (!TextUtils.isEmpty(currentWeekDay)) {
            currentWeekDay = currentWeekDay.replace("周", "星期");
        }
        if (!TextUtils.isEmpty(currentDate)) {
            currentDate = currentDate.replaceAll("-", ".");
        }
        mTextStartTime.setText(currentDate + "    " + currentWeekDay);
    }

    /**
     * Makes the field focusable, focuses it and puts the cursor after the existing text;
     * exceptions are only logged.
     */
    private void requestFoucse(EditText editText) {
        try {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.setSelection(editText.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the input method to show the keyboard for the field with no flags; failures are only
     * logged.
     */
    private void showSoftInput(EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 解决软件盘点击空白处不收回
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN the keyboard is hidden when the focused view is an EditText and the
        // touch lands outside it. The event is always passed on to super, so the touch still
        // reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {

                IBinder token = v.getWindowToken();
                if (token != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the event position with the focused view's bounds from getLocationInWindow. The
     * strict comparisons count a touch exactly on an edge as outside. Any view that is not an
     * EditText, including null, gives false, so the keyboard stays.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 10001 with RESULT_OK and a true paysuccess extra is
        // handled; a null Intent returns first.
        if (data == null) {
            return;
        }
        if (10001 == requestCode && RESULT_OK == resultCode) {
            boolean isSuccess = data.getBooleanExtra("paysuccess", false);
            if (isSuccess) {
                // The colours follow the mode alone here, because the user has just paid;
                // setNoticeTimeTextAndStyle also checks VIP.
                if (mIntCurrentNoticeMode == 0) {
                    mTextNoticeTextDes.setTextColor(Color.parseColor("#4dffffff"));
                    mTextNoticeTime.setTextColor(Color.parseColor("#4dffffff"));
                } else {
                    mTextNoticeTextDes.setTextColor(Color.parseColor("#ffffff"));
                    mTextNoticeTime.setTextColor(Color.parseColor("#ffffff"));
                }
                //支付成功之后自动点击刚才的view
                if (mViewClickAfterBuyVip != null) {
                    mViewClickAfterBuyVip.performClick();
                    mViewClickAfterBuyVip= null;
                }
            }
        }
    }

}
