/*
 * Screen for adding or editing a dated entry: name, solar or lunar date, repeat mode, reminder
 * mode and time, category and pin flag, all posted as form actions through HttpUtil. With no "qid"
 * extra, initView fills in defaults and loads the categories. With a "qid", getJnrData fills the
 * fields from the server and then calls getClassesData. The date picker's three-level lists are
 * built off the UI thread by initYlNlData from DbService records, and the picker stays locked
 * until mBooleanIsSelectDateReady is set. A save by a non-VIP user first passes a stamina check
 * against counters in SharedPreferencesUtil, which may show an ad-or-VIP float instead of saving.
 * The outcome goes back to the caller through setResult. A click is replayed after a VIP payment
 * returns.
 */
package com.lz.localgamedsryjnr.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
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
import com.lz.localgamedsryjnr.bean.RemainDaySettingBean;
import com.lz.localgamedsryjnr.bean.SelectDateBean;
import com.lz.localgamedsryjnr.bean.YlNlBean;
import com.lz.localgamedsryjnr.interfac.IOnBtnClick;
import com.lz.localgamedsryjnr.interfac.IOnDismiss;
import com.lz.localgamedsryjnr.interfac.IOnSelectPosition;
import com.lz.localgamedsryjnr.interfac.IOnSelectTimePosition;
import com.lz.localgamedsryjnr.interfac.IOnSelectYlNlDate;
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
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/*
* 修改纪念日
* */
public class EditRemainDayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Screen width in pixels, read once in initView; the background image height is scaled from
     * it.
     */
    private int mIntScreenWidth;
    private TextView mTextSave;
    private TextView mTextDelete;
    private EditText mEditQName;
    private Switch mSwitchYlNl;
    private TextView mTextYlNl;
    private TextView mTextRepeatText;
    private FrameLayout mFrameRepeatMode;
    private TextView mTextNoticeText;
    private FrameLayout mFrameNoticeMode;
    private TextView mTextNoticeTextDes;
    private FrameLayout mFrameNoticeTime;
    private TextView mTextNoticeTime;
    private TextView mTextClasses;
    private FrameLayout mFrameClasses;
    private Switch mSwitchZhiDing;
    /**
     * Categories exactly as parsed from the server; the picker's chosen index points into this
     * list, so it must stay parallel to mListClassesStrings.
     */
    private List<ClassesBean> mListClassesBean;
    /**
     * URL-decoded category names in the same order as mListClassesBean; this is what the category
     * picker shows.
     */
    private List<String> mListClassesStrings;
    /**
     * mStringQid is empty in add mode and holds the edited entry's id otherwise. mStringBqType
     * equal to "ggjr" locks the name, date and repeat fields and switches the server actions to
     * their Ggjr forms.
     */
    private String mStringQid, mStringBqType;
    /**
     * Picker returned by FloatShowUtil.showselectDateFloat; it is held so the dismiss and
     * return-data callbacks can act on it.
     */
    private OptionsPickerView mOptionsPickerView;
    /**
     * mBooleanIsSelectDateReady turns true only after initYlNlData has filled every list and
     * index. mBooleanIsShowDatePick is true while the date picker is open, which blocks the other
     * pickers and a second date picker.
     */
    private boolean mBooleanIsSelectDateReady, mBooleanIsShowDatePick;

    //阳历
    private List<SelectDateBean> mListYlOptions1Items = new ArrayList<>();
    /**
     * Month labels per solar year, at the same year index as mListYlOptions1Items.
     */
    private ArrayList<ArrayList<String>> mListYlOptions2Items = new ArrayList<>();
    /**
     * Day labels per month per solar year; together with the two lists above it forms the three
     * wheels of the solar picker.
     */
    private ArrayList<ArrayList<ArrayList<String>>> mListYlOptions3Items = new ArrayList<>();
    /**
     * Display texts built by setSelectDateText. The calendar switch refuses touches while either
     * one is empty.
     */
    private String mStringYl, mStringNl;

    //阴历
    private List<SelectDateBean> mListNlOptions1Items = new ArrayList<>();
    /**
     * Lunar month labels per lunar year, parallel to mListNlOptions1Items.
     */
    private ArrayList<ArrayList<String>> mListNlOptions2Items = new ArrayList<>();
    /**
     * Lunar day labels per month per year, the third wheel of the lunar picker.
     */
    private ArrayList<ArrayList<ArrayList<String>>> mListNlOptions3Items = new ArrayList<>();
    /**
     * Record for the currently chosen day. It supplies the solar date sent as qdate and the text
     * on the date row.
     */
    private YlNlBean mCurrentYlNlBean;

    //当前选中日期的三级下标
    private int mIntYlOption1 = -1, mIntYlOption2 = -1, mIntYlOption3 = -1;
    private int mIntNlOption1 = -1, mIntNlOption2 = -1, mIntNlOption3 = -1;

    /**
     * Both modes are indices into the option lists below. -1 means not loaded, and while it holds,
     * the matching picker will not open and save refuses to continue.
     */
    private int mIntCurrentRepeatMode = -1, mIntCurrentNoticeMode = -1;

    private List<String> mListRepeatModeOptions;
    private List<String> mListNoticeModeOptions;
    /**
     * Re-entry guards. While either one is set, the other request type and a repeat of the same
     * type return early.
     */
    private boolean mBooleanIsSaving, mBooleanIsDelete;

    //时分选择
    private List<String> mListHourOptions, mListMinuteOptions, mListMaoHaoOptions;
    /**
     * Indices into mListHourOptions and mListMinuteOptions. The time picker stays closed while
     * either one is still -1.
     */
    private int mIntHourPositon = -1, mIntMinutePositon = -1;

    //当前选中的分类的下标
    private int mIntCurrentClassPostion = -1;
    /**
     * Selected category. It is either a fresh bean holding the raw classname or the list element
     * picked in the float; only its classid is sent on save.
     */
    private ClassesBean mCurrentClassesBean;
    /**
     * Handler on the main looper, used only to post the delayed soft keyboard request.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Container for the in-page floats. Any child in it means a float is open, and the date row
     * then ignores clicks.
     */
    private FrameLayout mFrameFloat;

    /**
     * View whose click is replayed in onActivityResult after a successful VIP payment; null means
     * nothing is replayed.
     */
    private View mViewClickAfterBuyVip;

    private int mIntTLNum = 1;//每日新增纪念日体力
    /**
     * Reset interval in days. It is replaced from preferences in initView; at Integer.MAX_VALUE no
     * day count could reach it.
     */
    private int mIntTiResetDay = Integer.MAX_VALUE;
    private int mIntTLNumZS = 0;//新用户赠送体力
    private int mIntForce_vip_value = 0;//用户强制看广告数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_remainday);
        // All setup and the first data requests run from initView, so the layout must be set
        // before it.
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // Stamina limits are read once per screen, so a preference change made elsewhere takes
        // effect only when the screen is opened again.
        mIntTLNum = SharedPreferencesUtil.getInstance(this).getDsrTlNum();
        mIntTiResetDay = SharedPreferencesUtil.getInstance(this).getDsrTlResetDay();
        mIntTLNumZS = SharedPreferencesUtil.getInstance(this).getDsrTlNumZs();
        mIntForce_vip_value = SharedPreferencesUtil.getInstance(this).getDsrForceVipValue();
        mStringQid = getIntent().getStringExtra("qid");
        mStringBqType = getIntent().getStringExtra("bq_type");//ggjr代表公共纪念日

        mIntScreenWidth = ScreenUtils.getScreenWidth(this);

        LinearLayout layout_content = findViewById(R.id.ll_content);
        // The top padding equals the status bar height, which keeps content below the translucent
        // status bar set a few lines above.
        layout_content.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        findViewById(R.id.iv_back).setOnClickListener(this);

        ImageView iv_page_bg = findViewById(R.id.iv_page_bg);
        // Height is 1623/750 of the screen width. For a 1080 px wide screen, 1623*1080/750 = 2337
        // px after integer division.
        LayoutParamsUtil.setFrameLayoutParams(iv_page_bg, FrameLayout.LayoutParams.MATCH_PARENT,
                1623 * mIntScreenWidth / 750, null);

        mFrameFloat = findViewById(R.id.fl_float);

        mEditQName = findViewById(R.id.et_qname);

        mSwitchYlNl = findViewById(R.id.switch_yl_nl);
        mTextYlNl = findViewById(R.id.tv_date_text);
        View view_show_select_date_page = findViewById(R.id.view_show_select_date_page);
        view_show_select_date_page.setOnClickListener(this);
        // Returning true consumes every touch, so the calendar switch cannot be toggled until
        // setSelectDateText has produced both date texts.
        mSwitchYlNl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (TextUtils.isEmpty(mStringYl) || TextUtils.isEmpty(mStringNl)) {
                    return true;
                }
                return false;
            }
        });
        // Flipping the switch only swaps which text is shown; the chosen day and both picker
        // positions stay the same.
        mSwitchYlNl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTextYlNl.setText(TextUtils.isEmpty(mStringNl) ? "" : mStringNl);
                } else {
                    mTextYlNl.setText(TextUtils.isEmpty(mStringYl) ? "" : mStringYl);
                }
            }
        });

        mTextRepeatText = findViewById(R.id.tv_repeat_text);
        mFrameRepeatMode = findViewById(R.id.fl_repeat_mode);
        mFrameRepeatMode.setOnClickListener(this);
        // The index in this list equals the repeat_type value sent and received: 0 no repeat, 1
        // weekly, 2 monthly, 3 yearly.
        mListRepeatModeOptions = new ArrayList<>();
        mListRepeatModeOptions.add("不重复");
        mListRepeatModeOptions.add("每周重复");
        mListRepeatModeOptions.add("每月重复");
        mListRepeatModeOptions.add("每年重复");
        // Clickability is turned off after setOnClickListener, because setting a listener makes a
        // view clickable again; reversing the order would leave these rows active.
        if ("ggjr".equals(mStringBqType)) {
            mEditQName.setEnabled(false);
            view_show_select_date_page.setClickable(false);
            mFrameRepeatMode.setClickable(false);
        }

        mTextNoticeText = findViewById(R.id.tv_notice_mode);
        mFrameNoticeMode = findViewById(R.id.fl_notice_mode);
        mFrameNoticeMode.setOnClickListener(this);
        // The index equals tx_type: 0 for no reminder, then daily, 7 days before, 3 days before, 1
        // day before, and same day for 1 to 5.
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

        mTextClasses = findViewById(R.id.tv_classes);
        mFrameClasses = findViewById(R.id.fl_classes);
        mFrameClasses.setOnClickListener(this);

        mSwitchZhiDing = findViewById(R.id.switch_zhiding);

        mListHourOptions = new ArrayList<>();
        mListMinuteOptions = new ArrayList<>();
        mListMaoHaoOptions = new ArrayList<>();
        // Hours are padded with three spaces and a leading zero, so 8 becomes "   08". Every
        // reader calls trim() before comparing or displaying a value.
        for (int ii = 0; ii < 24; ii++) {
            if (ii < 10) {
                mListHourOptions.add("   " + "0" + ii);
            } else {
                mListHourOptions.add("   " + ii);
            }
        }

        // Minutes are padded with five spaces, so 5 becomes "     05"; the different padding only
        // affects how the wheel looks.
        for (int ii = 0; ii < 60; ii++) {
            if (ii < 10) {
                mListMinuteOptions.add("     " + "0" + ii);
            } else {
                mListMinuteOptions.add("     " + ii);
            }
        }

        // Seven identical colon entries fill the middle wheel of the time picker between hours and
        // minutes.
        for (int ii = 0; ii < 7; ii++) {
            mListMaoHaoOptions.add(":");
        }

        mTextSave = findViewById(R.id.tv_save);
        mTextDelete = findViewById(R.id.tv_delete);
        mTextSave.setOnClickListener(this);
        mTextDelete.setOnClickListener(this);

        TextView textTitle = findViewById(R.id.tv_title);

        // An empty qid selects add mode; otherwise every field waits for getJnrData's response.
        if (TextUtils.isEmpty(mStringQid)) {
            //添加纪念日
            textTitle.setText("添加纪念日");
            mTextSave.setVisibility(View.VISIBLE);
            mTextDelete.setVisibility(View.GONE);

            // Focus is requested at once, and the keyboard is asked for 200 ms later on the main
            // handler.
            requestFoucse(mEditQName);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput(mEditQName);
                }
            }, 200);

            //默认是阳历
            mSwitchYlNl.setChecked(false);

            // The date lookup runs on the thread pool. Its result is applied on the UI thread,
            // which then starts initYlNlData, a second background pass.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    //默认选中未来第一天
                    long time = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
                    String date_time = new SimpleDateFormat("yyyy-MM-dd").format(time);

                    mCurrentYlNlBean = DbService.getInstance(EditRemainDayActivity.this).getYlNlBean(date_time);
                    if (mCurrentYlNlBean != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setSelectDateText(mCurrentYlNlBean);
                                initYlNlData(mCurrentYlNlBean);
                            }
                        });
                    }
                }
            });

            //不重复
            mIntCurrentRepeatMode = 0;
            mTextRepeatText.setText("不重复");

            //不提醒
            mIntCurrentNoticeMode = 0;
            mTextNoticeText.setText("不提醒");

            setNoticeTimeTextAndStyle("08:00");

            // Index 8 is "   08" and index 0 is "     00", which matches the "08:00" written just
            // above.
            mIntHourPositon = 8;
            mIntMinutePositon = 0;
            mSwitchZhiDing.setChecked(false);

            String classid = getIntent().getStringExtra("classid");
            // A null or empty classid is turned into "", so getClassesData falls back to the
            // category whose id is "0".
            getClassesData(TextUtils.isEmpty(classid) ? "" : classid);
        } else {
            //修改纪念日
            textTitle.setText("修改纪念日");

            // In edit mode the categories load only after this request succeeds, because
            // getJnrData passes the stored classid on to getClassesData.
            getJnrData();

            mTextSave.setVisibility(View.VISIBLE);
            mTextDelete.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 获取所有分类
     * */
    private void getClassesData(String classid) {
        // Posts queryClassList. With status 0, it rebuilds the name list and picks the position
        // whose id matches classid, or "0" when classid is empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryClassList");
        String url = "https://api.example//miniapp/dsr/dsr.ashx";
        HttpUtil.getInstance().postFormRequest(this, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                ClassesListBean classesListBean = mGson.fromJson(result, ClassesListBean.class);
                // A non-zero status goes to RequestFailStausUtil. Any list and selection set by an
                // earlier call are left as they were.
                if (classesListBean.getStatus() == 0) {
                    mListClassesBean = classesListBean.getItems();
                    if (mListClassesBean != null && mListClassesBean.size() > 0) {
                        mListClassesStrings = new ArrayList<>();
                        for (int ii = 0; ii < mListClassesBean.size(); ii++) {
                            ClassesBean classesBean = mListClassesBean.get(ii);
                            String classname = classesBean.getClassname();
                            // Names are URL-decoded for display. An empty name becomes "" so the
                            // list keeps the same length as mListClassesBean.
                            mListClassesStrings.add(TextUtils.isEmpty(classname) ? "" : URLDecoder.decode(classname));
                            String mClassid = classesBean.getClassid();


                            // If nothing matches, the position stays -1 and mCurrentClassesBean
                            // stays null. The category row then ignores clicks, and save stops
                            // with the "choose a category" toast.
                            if (TextUtils.isEmpty(classid)) {
                                //没有分类id时默认选中classid为0的分类
                                if ("0".equals(mClassid)) {
                                    mIntCurrentClassPostion = ii;
                                    // A new bean is made here instead of reusing the list element.
                                    // It keeps the still-encoded classname, which is decoded only
                                    // for the label.
                                    mCurrentClassesBean = new ClassesBean();
                                    mCurrentClassesBean.setClassid(mClassid);
                                    mCurrentClassesBean.setClassname(classname);
                                    mTextClasses.setText(TextUtils.isEmpty(classname) ? "" : URLDecoder.decode(classname));
                                }
                            } else {
                                if (classid.equals(mClassid)) {
                                    mIntCurrentClassPostion = ii;
                                    mCurrentClassesBean = new ClassesBean();
                                    mCurrentClassesBean.setClassid(classid);
                                    mCurrentClassesBean.setClassname(classname);
                                    mTextClasses.setText(TextUtils.isEmpty(classname) ? "" : URLDecoder.decode(classname));
                                }
                            }
                        }
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(EditRemainDayActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /*
     * 初始化日期选项数据
     * */
    private void initYlNlData(YlNlBean selectedYlNlBean) {
        // Builds both calendars from one pass over getAllCanUseYlNlBean and then finds the
        // selected day's three indices in each. All work happens on a pool thread. When the list
        // is empty or an exception is thrown, the ready flag stays false.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<YlNlBean> ylnlbeanlist = DbService.getInstance(EditRemainDayActivity.this).getAllCanUseYlNlBean();
                    if (ylnlbeanlist != null && ylnlbeanlist.size() > 0) {

                        // The temp values hold the year and month last seen. A new group opens
                        // only when the value changes from the previous record, so the grouping
                        // depends on the records arriving in date order.
                        String tempyear = "", tempmonth = "", lunartempyear = "", lunartempmonth = "";
                        SelectDateBean selectDateBean = null;
                        SelectDateBean.MonthDataBean monthDataBean = null;
                        SelectDateBean nlselectDateBean = null;
                        SelectDateBean.MonthDataBean nlMonthDataBean = null;

                        //先搜集1级数据
                        for (int ii = 0; ii < ylnlbeanlist.size(); ii++) {
                            YlNlBean ylNlBean = ylnlbeanlist.get(ii);
                            String yl_date = ylNlBean.getYl_date();
                            if (!TextUtils.isEmpty(yl_date)) {
                                String[] split = yl_date.split("-");
                                if (split != null && split.length >= 3) {
                                    // Example: "2024-12-31" followed by "2025-01-01". The year
                                    // changes, which opens "2025年". The month "01" differs from
                                    // "12", which opens "01月" under it. The day label becomes "01日
                                    // " plus the weekday.
                                    if (!tempyear.equals(split[0])) {
                                        //不是同一年
                                        selectDateBean = new SelectDateBean();
                                        mListYlOptions1Items.add(selectDateBean);
                                        tempyear = split[0];
                                        selectDateBean.setYear(tempyear + "年");
                                        selectDateBean.setMonthData(new ArrayList<SelectDateBean.MonthDataBean>());
                                    }

                                    if (!tempmonth.equals(split[1])) {
                                        //不是同一月
                                        monthDataBean = new SelectDateBean.MonthDataBean();
                                        monthDataBean.setMonth(split[1] + "月");
                                        monthDataBean.setDays(new ArrayList<String>());
                                        monthDataBean.setYlNlBeanList(new ArrayList<YlNlBean>());
                                        tempmonth = split[1];
                                        // The new month is attached to the year group that is open
                                        // at that moment, so months always land under the most
                                        // recent year.
                                        if (selectDateBean != null && selectDateBean.getMonthData() != null) {
                                            selectDateBean.getMonthData().add(monthDataBean);
                                        }
                                    }

                                    if (monthDataBean != null && monthDataBean.getDays() != null) {
                                        monthDataBean.getDays().add(split[2] + "日 " + ylNlBean.getWeekday());
                                    }
                                    if (monthDataBean != null && monthDataBean.getYlNlBeanList() != null) {
                                        monthDataBean.getYlNlBeanList().add(ylNlBean);
                                    }


                                    // The lunar grouping runs on the same records at the same time
                                    // but with its own year and month keys. Lunar groups can
                                    // therefore start and end on different records than solar
                                    // ones.
                                    if (!lunartempyear.equals(ylNlBean.getLunar_year())) {
                                        //不是同一年
                                        nlselectDateBean = new SelectDateBean();
                                        mListNlOptions1Items.add(nlselectDateBean);
                                        lunartempyear = ylNlBean.getLunar_year();
                                        // The lunar year label is lunar_year, a space, then
                                        // gz_year with "年" removed. getGz_year must not be null
                                        // here, or the catch block ends the build.
                                        nlselectDateBean.setYear(lunartempyear + " " + ylNlBean.getGz_year().replace("年", ""));
                                        nlselectDateBean.setMonthData(new ArrayList<SelectDateBean.MonthDataBean>());
                                    }

                                    if (!lunartempmonth.equals(ylNlBean.getLunar_month())) {
                                        //不是同一月
                                        nlMonthDataBean = new SelectDateBean.MonthDataBean();
                                        lunartempmonth = ylNlBean.getLunar_month();
                                        nlMonthDataBean.setMonth(lunartempmonth);
                                        nlMonthDataBean.setDays(new ArrayList<String>());
                                        nlMonthDataBean.setYlNlBeanList(new ArrayList<YlNlBean>());

                                        if (nlselectDateBean != null && nlselectDateBean.getMonthData() != null) {
                                            nlselectDateBean.getMonthData().add(nlMonthDataBean);
                                        }
                                    }

                                    if (nlMonthDataBean != null && nlMonthDataBean.getDays() != null) {
                                        nlMonthDataBean.getDays().add(ylNlBean.getLunar_day() + " " + ylNlBean.getWeekday());
                                    }
                                    if (nlMonthDataBean != null && nlMonthDataBean.getYlNlBeanList() != null) {
                                        nlMonthDataBean.getYlNlBeanList().add(ylNlBean);
                                    }
                                }
                            }
                        }

                        // 2级嵌套数组
                        for (int ii = 0; ii < mListYlOptions1Items.size(); ii++) {
                            ArrayList<String> monthLabels = new ArrayList<>();
                            ArrayList<ArrayList<String>> dayLabelsByMonth = new ArrayList<>();
                            for (int jj = 0; jj < mListYlOptions1Items.get(ii).getMonthData().size(); jj++) {
                                String aPickerData = mListYlOptions1Items.get(ii).getMonthData().get(jj).getMonth();
                                monthLabels.add(aPickerData);
                                //3级嵌套数组
                                ArrayList<String> dayLabels = new ArrayList<>();
                                // The day labels are copied into a new list rather than shared
                                // with the month bean.
                                dayLabels.addAll(mListYlOptions1Items.get(ii).getMonthData().get(jj).getDays());
                                dayLabelsByMonth.add(dayLabels);
                            }
                            mListYlOptions2Items.add(monthLabels);
                            mListYlOptions3Items.add(dayLabelsByMonth);
                        }

                        // 2级嵌套数组阴历
                        for (int ii = 0; ii < mListNlOptions1Items.size(); ii++) {
                            ArrayList<String> monthLabels = new ArrayList<>();
                            ArrayList<ArrayList<String>> dayLabelsByMonth = new ArrayList<>();
                            for (int jj = 0; jj < mListNlOptions1Items.get(ii).getMonthData().size(); jj++) {
                                String aPickerData = mListNlOptions1Items.get(ii).getMonthData().get(jj).getMonth();
                                monthLabels.add(aPickerData);
                                //3级嵌套数组
                                ArrayList<String> dayLabels = new ArrayList<>();
                                dayLabels.addAll(mListNlOptions1Items.get(ii).getMonthData().get(jj).getDays());
                                dayLabelsByMonth.add(dayLabels);
                            }
                            mListNlOptions2Items.add(monthLabels);
                            mListNlOptions3Items.add(dayLabelsByMonth);
                        }

                        // The solar position is found by text containment. For "2025-03-07", the
                        // year label that contains "2025", then the month label that contains
                        // "03", then the first day label that contains "07".
                        String yl_date = selectedYlNlBean.getYl_date();
                        String[] yldate_split = yl_date.split("-");

                        if (yldate_split != null && yldate_split.length >= 3) {
                            //设置当前阳历位置
                            for (int ii = 0; ii < mListYlOptions1Items.size(); ii++) {
                                SelectDateBean dateBean = mListYlOptions1Items.get(ii);
                                if (dateBean.getYear().contains(yldate_split[0])) {
                                    mIntYlOption1 = ii;

                                    List<SelectDateBean.MonthDataBean> monthData = dateBean.getMonthData();
                                    for (int jj = 0; jj < monthData.size(); jj++) {
                                        monthDataBean = monthData.get(jj);
                                        if (monthDataBean.getMonth().contains(yldate_split[1])) {
                                            mIntYlOption2 = jj;
                                            List<String> days = monthDataBean.getDays();
                                            for (int kk = 0; kk < days.size(); kk++) {
                                                if (days.get(kk).contains(yldate_split[2])) {
                                                    mIntYlOption3 = kk;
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

                        //设置当前阴历位置
                        for (int ii = 0; ii < mListNlOptions1Items.size(); ii++) {
                            SelectDateBean dateBean = mListNlOptions1Items.get(ii);
                            // The lunar year is matched by containment, but the month must be an
                            // exact string match, and the day takes the first label containing
                            // lunar_day.
                            if (dateBean.getYear().contains(selectedYlNlBean.getLunar_year())) {
                                mIntNlOption1 = ii;

                                List<SelectDateBean.MonthDataBean> monthData = dateBean.getMonthData();
                                for (int jj = 0; jj < monthData.size(); jj++) {
                                    monthDataBean = monthData.get(jj);
                                    if (monthDataBean.getMonth().equals(selectedYlNlBean.getLunar_month())) {
                                        mIntNlOption2 = jj;
                                        List<String> days = monthDataBean.getDays();
                                        for (int kk = 0; kk < days.size(); kk++) {
                                            if (days.get(kk).contains(selectedYlNlBean.getLunar_day())) {
                                                mIntNlOption3 = kk;
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }

                        // Any index still -1 because nothing matched becomes 0, so the picker
                        // opens on the first entry at that level.
                        if (mIntYlOption1 < 0) {
                            mIntYlOption1 = 0;
                        }

                        if (mIntYlOption2 < 0) {
                            mIntYlOption2 = 0;
                        }

                        if (mIntYlOption3 < 0) {
                            mIntYlOption3 = 0;
                        }

                        if (mIntNlOption1 < 0) {
                            mIntNlOption1 = 0;
                        }

                        if (mIntNlOption2 < 0) {
                            mIntNlOption2 = 0;
                        }

                        if (mIntNlOption3 < 0) {
                            mIntNlOption3 = 0;
                        }

                        // Set last, after every list and index is written, so the date row only
                        // opens the picker once construction has finished.
                        mBooleanIsSelectDateReady = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
     * 获取纪念日
     * */
    private void getJnrData() {
        if (TextUtils.isEmpty(mStringQid)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();

        // Entries of type "ggjr" are read with queryGgjr; all others use queryJnr.
        if ("ggjr".equals(mStringBqType)) {
            params.put("action", "queryGgjr");
        } else {
            params.put("action", "queryJnr");
        }
        params.put("qid", mStringQid);
        String url = "https://api.example//miniapp/dsr/dsr.ashx";
        HttpUtil.getInstance().postFormRequest(this, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                RemainDaySettingBean remainDaySettingBean = mGson.fromJson(result, RemainDaySettingBean.class);
                if (remainDaySettingBean.getStatus() == 0) {
                    String qname = remainDaySettingBean.getQname();
                    if (!TextUtils.isEmpty(qname)) {
                        // The name arrives URL-encoded. The cursor is moved to the end of the
                        // decoded text.
                        mEditQName.setText(URLDecoder.decode(qname));
                        requestFoucse(mEditQName);
                    }

                    String date_type = remainDaySettingBean.getDate_type();
                    //阳历、阴历
                    mSwitchYlNl.setChecked("1".equals(date_type) ? true : false);

                    //公共纪念日使用qdate，其他使用qdate_cs
                    String qdate_cs;
                    if ("ggjr".equals(mStringBqType)) {//公共纪念日
                        qdate_cs = remainDaySettingBean.getQdate();//qdate
                    } else {
                        qdate_cs = remainDaySettingBean.getQdate_cs();//qdate_cs
                    }

                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            //默认选中日期
                            String date_time = TextUtils.isEmpty(qdate_cs) ? "" : URLDecoder.decode(qdate_cs);
                            mCurrentYlNlBean = DbService.getInstance(EditRemainDayActivity.this).getYlNlBean(date_time);
                            if (mCurrentYlNlBean != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setSelectDateText(mCurrentYlNlBean);
                                        initYlNlData(mCurrentYlNlBean);
                                    }
                                });
                            }
                        }
                    });

                    //重复
                    String repeat_type = remainDaySettingBean.getRepeat_type();
                    // Unknown or missing repeat_type values fall back to 0, no repeat, so the
                    // repeat picker always has a valid index.
                    if ("1".equals(repeat_type)) {
                        mIntCurrentRepeatMode = 1;
                        mTextRepeatText.setText("每周重复");
                    } else if ("2".equals(repeat_type)) {
                        mIntCurrentRepeatMode = 2;
                        mTextRepeatText.setText("每月重复");
                    } else if ("3".equals(repeat_type)) {
                        mIntCurrentRepeatMode = 3;
                        mTextRepeatText.setText("每年重复");
                    } else {
                        mIntCurrentRepeatMode = 0;
                        mTextRepeatText.setText("不重复");
                    }

                    //提醒方式
                    String tx_type = remainDaySettingBean.getTx_type();
                    // Any tx_type other than "1" to "5" is treated as 0, no reminder.
                    if ("1".equals(tx_type)) {
                        mIntCurrentNoticeMode = 1;
                        mTextNoticeText.setText("每天");
                    } else if ("2".equals(tx_type)) {
                        mIntCurrentNoticeMode = 2;
                        mTextNoticeText.setText("提前7天");
                    } else if ("3".equals(tx_type)) {
                        mIntCurrentNoticeMode = 3;
                        mTextNoticeText.setText("提前3天");
                    } else if ("4".equals(tx_type)) {
                        mIntCurrentNoticeMode = 4;
                        mTextNoticeText.setText("提前1天");
                    } else if ("5".equals(tx_type)) {
                        mIntCurrentNoticeMode = 5;
                        mTextNoticeText.setText("当天");
                    } else {
                        mIntCurrentNoticeMode = 0;
                        mTextNoticeText.setText("不提醒");
                    }

                    //提醒时间
                    String txtime = remainDaySettingBean.getTxtime();
                    // This runs after the notice mode is set above, so the colour matches the
                    // loaded mode. The raw value is decoded again inside the method.
                    setNoticeTimeTextAndStyle(txtime);
                    if (!TextUtils.isEmpty(txtime)) {
                        txtime = URLDecoder.decode(txtime);
                        String[] timeSplit = txtime.split(":");
                        // Hours and minutes are matched against the trimmed options. "09:30" gives
                        // indices 9 and 30. A value with a different format, such as "9:30",
                        // matches nothing, the index stays -1, and the time picker will not open.
                        if (timeSplit != null && timeSplit.length >= 2) {
                            String hour = timeSplit[0];
                            for (int ii = 0; ii < mListHourOptions.size(); ii++) {
                                String hourOption = mListHourOptions.get(ii);
                                if (hourOption.trim().equals(hour)) {
                                    mIntHourPositon = ii;
                                    break;
                                }
                            }

                            String minute = timeSplit[1];
                            for (int ii = 0; ii < mListMinuteOptions.size(); ii++) {
                                String minuteOption = mListMinuteOptions.get(ii);
                                if (minuteOption.trim().equals(minute)) {
                                    mIntMinutePositon = ii;
                                    break;
                                }
                            }
                        }
                    }

                    //是否置顶
                    String istop = remainDaySettingBean.getIstop();
                    mSwitchZhiDing.setChecked("1".equals(istop) ? true : false);

                    String classid = remainDaySettingBean.getClassid();
                    // A null classid falls back to the category whose id is "0" inside
                    // getClassesData.
                    getClassesData(classid);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(EditRemainDayActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Returns at once when mAntiShake.check(v) is true for this view.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.view_show_select_date_page) {
            // Another float is already open in mFrameFloat, so the picker is not stacked on top of
            // it.
            if (mFrameFloat != null && mFrameFloat.getChildCount() > 0) {
                return;
            }

            if (!mBooleanIsSelectDateReady) {
                return;
            }

            // Every list and index the picker reads must be ready. This check also covers a lookup
            // that found no row for the day.
            if (mCurrentYlNlBean == null || TextUtils.isEmpty(mStringYl)
                    || TextUtils.isEmpty(mStringNl) || mIntYlOption1 < 0
                    || mIntYlOption2 < 0 || mIntYlOption3 < 0
                    || mIntNlOption1 < 0 || mIntNlOption2 < 0
                    || mIntNlOption3 < 0 || mListYlOptions1Items.size() <= 0
                    || mListNlOptions1Items.size() <= 0) {
                return;
            }

            String title = "";
            // The header shows the current day in the calendar the switch selects. In solar mode
            // it reads year, month and day with 年/月/日, then the weekday.
            if (mSwitchYlNl.isChecked()) {
                title = mCurrentYlNlBean.getLunar_year() + " " + mCurrentYlNlBean.getGz_year() + " " +
                        mCurrentYlNlBean.getLunar_month() + mCurrentYlNlBean.getLunar_day();
            } else {
                String yl_date = mCurrentYlNlBean.getYl_date();
                if (!TextUtils.isEmpty(yl_date)) {
                    String[] split = yl_date.split("-");
                    if (split != null && split.length >= 3) {
                        title = split[0] + "年" + split[1] + "月" + split[2] + "日 " + mCurrentYlNlBean.getWeekday();
                    }
                }
            }

            List<SelectDateBean> options1Items = null;
            ArrayList<ArrayList<String>> options2Items = null;
            ArrayList<ArrayList<ArrayList<String>>> options3Items = null;
            int option1 = 0, option2 = 0, option3 = 0;
            if (mSwitchYlNl.isChecked()) {
                options1Items = mListNlOptions1Items;
                options2Items = mListNlOptions2Items;
                options3Items = mListNlOptions3Items;
                option1 = mIntNlOption1;
                option2 = mIntNlOption2;
                option3 = mIntNlOption3;
            } else {
                options1Items = mListYlOptions1Items;
                options2Items = mListYlOptions2Items;
                options3Items = mListYlOptions3Items;
                option1 = mIntYlOption1;
                option2 = mIntYlOption2;
                option3 = mIntYlOption3;
            }

            // Checked only after the title and lists are prepared. The flag is cleared only by
            // onDismiss below.
            if (mBooleanIsShowDatePick) {
                return;
            }
            mBooleanIsShowDatePick = true;
            mOptionsPickerView = FloatShowUtil.showselectDateFloat(this, options1Items, options2Items, options3Items,
                    option1, option2, option3, title, mSwitchYlNl.isChecked(), new IOnSelectYlNlDate() {
                        @Override
                        public void onSelectDate(YlNlBean ylNlBean) {
                            // Both the solar and the lunar indices are recomputed from the picked
                            // day, so switching calendars and reopening starts on the same day.
                            mCurrentYlNlBean = ylNlBean;
                            setSelectDateText(mCurrentYlNlBean);

                            String yl_date = ylNlBean.getYl_date();
                            String[] yldate_split = yl_date.split("-");
                            if (yldate_split != null && yldate_split.length >= 3) {
                                //设置当前阳历位置
                                for (int ii = 0; ii < mListYlOptions1Items.size(); ii++) {
                                    SelectDateBean dateBean = mListYlOptions1Items.get(ii);
                                    if (dateBean.getYear().contains(yldate_split[0])) {
                                        mIntYlOption1 = ii;

                                        List<SelectDateBean.MonthDataBean> monthData = dateBean.getMonthData();
                                        for (int jj = 0; jj < monthData.size(); jj++) {
                                            SelectDateBean.MonthDataBean monthDataBean = monthData.get(jj);
                                            if (monthDataBean.getMonth().contains(yldate_split[1])) {
                                                mIntYlOption2 = jj;
                                                List<String> days = monthDataBean.getDays();
                                                for (int kk = 0; kk < days.size(); kk++) {
                                                    if (days.get(kk).contains(yldate_split[2])) {
                                                        mIntYlOption3 = kk;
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

                            //设置当前阴历位置
                            for (int ii = 0; ii < mListNlOptions1Items.size(); ii++) {
                                SelectDateBean dateBean = mListNlOptions1Items.get(ii);
                                if (dateBean.getYear().contains(ylNlBean.getLunar_year())) {
                                    mIntNlOption1 = ii;

                                    List<SelectDateBean.MonthDataBean> monthData = dateBean.getMonthData();
                                    for (int jj = 0; jj < monthData.size(); jj++) {
                                        SelectDateBean.MonthDataBean monthDataBean = monthData.get(jj);
                                        if (monthDataBean.getMonth().equals(ylNlBean.getLunar_month())) {
                                            mIntNlOption2 = jj;
                                            List<String> days = monthDataBean.getDays();
                                            for (int kk = 0; kk < days.size(); kk++) {
                                                if (days.get(kk).contains(ylNlBean.getLunar_day())) {
                                                    mIntNlOption3 = kk;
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
                    }, new IOnDismiss() {
                        @Override
                        public void onDismiss() {
                            // Closes the held picker and clears the guard, which unblocks the
                            // other pickers and lets the date picker open again.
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

        } else if (id == R.id.fl_repeat_mode) {
            if (mBooleanIsShowDatePick) {
                return;
            }
            // A negative mode means the fields are not loaded yet in edit mode, so the picker is
            // not shown.
            if (mIntCurrentRepeatMode < 0) {
                return;
            }
            FloatShowUtil.showselectRepeatModeFloat(this, mFrameFloat, mListRepeatModeOptions, mIntCurrentRepeatMode, new IOnSelectPosition() {
                @Override
                public void onSelected(int position) {
                    mIntCurrentRepeatMode = position;
                    if (position == 1) {
                        mTextRepeatText.setText("每周重复");
                    } else if (position == 2) {
                        mTextRepeatText.setText("每月重复");
                    } else if (position == 3) {
                        mTextRepeatText.setText("每年重复");
                    } else {
                        mTextRepeatText.setText("不重复");
                    }
                }
            });
        } else if (id == R.id.fl_notice_mode) {
            if (mBooleanIsShowDatePick) {
                return;
            }
            if (mIntCurrentNoticeMode < 0) {
                return;
            }
            FloatShowUtil.showselectNoticeModeFloat(this, mFrameFloat, mListNoticeModeOptions, mIntCurrentNoticeMode, new IOnSelectPosition() {
                @Override
                public void onSelected(int position) {
                    // Each position maps straight to a tx_type value. Any unexpected index is
                    // forced to 0.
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
                        mIntCurrentNoticeMode = 0;
                        mTextNoticeText.setText("不提醒");
                    }
                    // Re-applies the colour for the new mode to the time already shown. Switching
                    // to "no reminder" dims it.
                    setNoticeTimeTextAndStyle(mTextNoticeTime.getText().toString());
                }
            });
        } else if (id == R.id.fl_classes) {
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
            FloatShowUtil.showselectClassesFloat(this, mFrameFloat,
                    mListClassesStrings, mIntCurrentClassPostion, new IOnSelectPosition() {
                        @Override
                        public void onSelected(int position) {
                            mIntCurrentClassPostion = position;
                            // The picker index is used directly on mListClassesBean, which relies
                            // on mListClassesStrings being built in the same order.
                            mCurrentClassesBean = mListClassesBean.get(position);
                            String classname = mCurrentClassesBean.getClassname();
                            mTextClasses.setText(TextUtils.isEmpty(classname) ? "" : URLDecoder.decode(classname));
                        }
                    });
        } else if (id == R.id.fl_notice_time) {
            if (mBooleanIsShowDatePick) {
                return;
            }
            // Non-VIP users get the VIP purchase action instead of the picker. The replay view is
            // cleared so a payment does not reopen the time picker.
            if (!UserAccountUtil.canUseVip(this)) {
                mViewClickAfterBuyVip = null;
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(this, clickBean);
                return;
            }
            // The time can only be changed once a reminder mode other than 0 is chosen.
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
            FloatShowUtil.showselectTimeFloat(this, mFrameFloat, mListHourOptions, mListMaoHaoOptions,
                    mListMinuteOptions, mIntHourPositon, mIntMinutePositon, new IOnSelectTimePosition() {
                        @Override
                        public void onSelected(int hourIndex, int mintueIndex) {
                            mIntHourPositon = hourIndex;
                            mIntMinutePositon = mintueIndex;
                            String mHour = mListHourOptions.get(mIntHourPositon);
                            String mMinute = mListMinuteOptions.get(mIntMinutePositon);
                            // Padding is trimmed before display. Hour "   09" and minute "     30"
                            // show as "09:30", the value sent as txtime.
                            mTextNoticeTime.setText(mHour.trim() + ":" + mMinute.trim());
                        }
                    });
        } else if (id == R.id.tv_save) {
            saveRemainDay();
        } else if (id == R.id.tv_delete) {
            FloatShowUtil.showDeleteRemainDayFloat(this, mFrameFloat, new IOnBtnClick() {
                @Override
                public void onClick(Object... o) {
                    // The float reports its choice in o[0]; only status 1 goes on to delete.
                    int status = (int) o[0];
                    if (status == 1) {
                        deleteRemainDay();
                    }
                }
            });
        }
    }

    /*
     * 删除纪念日
     * */
    private void deleteRemainDay() {
        // Delete is refused while a save is in flight, in add mode and while another delete is
        // pending.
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

        // Entries of type "ggjr" are deleted with deleteGgjr; all others use deleteJnr.
        if ("ggjr".equals(mStringBqType)) {
            params.put("action", "deleteGgjr");
        } else {
            params.put("action", "deleteJnr");
        }

        params.put("qid", mStringQid);
        String url = "https://api.example//miniapp/dsr/dsr.ashx";
        HttpUtil.getInstance().postFormRequest(this, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The guard is cleared before parsing, so a retry stays possible even if the
                // result fails to parse.
                mBooleanIsDelete = false;
                JSONObject jsonObject = new JSONObject(result);
                int mIntStatus = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (mIntStatus == 0) {
                    ToastUtils.showShortToast("删除成功");
                    Intent intent = new Intent();
                    // A value of 1 tells the caller the entry was deleted; a save sends 0.
                    intent.putExtra("save_or_delete_status", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(EditRemainDayActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsDelete = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /*
     * 保存纪念日
     * */
    private void saveRemainDay() {
        if (mBooleanIsDelete) {
            return;
        }
        // Checks run in screen order: name, date, repeat, reminder, category and time. The first
        // one that fails shows its toast and stops the save.
        String qname = mEditQName.getText().toString().trim();

        if (TextUtils.isEmpty(qname)) {
            ToastUtils.showShortToast("纪念日名称不能为空");
            return;
        }

        // Both the shown text and the day record are required. Text on screen is not enough when
        // the lookup found no row.
        if (TextUtils.isEmpty(mTextYlNl.getText().toString()) || mCurrentYlNlBean == null) {
            ToastUtils.showShortToast("请选择日期");
            return;
        }

        if (TextUtils.isEmpty(mTextRepeatText.getText().toString()) || mIntCurrentRepeatMode < 0) {
            ToastUtils.showShortToast("请选择重复模式");
            return;
        }

        if (TextUtils.isEmpty(mTextNoticeText.getText().toString()) || mIntCurrentNoticeMode < 0) {
            ToastUtils.showShortToast("请选择提醒方式");
            return;
        }

        if (TextUtils.isEmpty(mTextClasses.getText().toString()) || mCurrentClassesBean == null) {
            ToastUtils.showShortToast("请选择分类");
            return;
        }

        String mTxTime = mTextNoticeTime.getText().toString();
        if (TextUtils.isEmpty(mTxTime)) {
            ToastUtils.showShortToast("提醒时间不能为空");
            return;
        }

        //新增纪念日体力限制 付费vip可以不受限制
        if (!UserAccountUtil.canUseVip(this)) {
            boolean isNeedShowDayTiliLimitDialog = false;
            long currentTimeMillis = System.currentTimeMillis();

            // Counts days from the last counted save to now. Once that count reaches
            // mIntTiResetDay, the daily count goes back to 0 and the save is allowed.
            int intervaldays = MyUtil.getTwoDateDayCnt(SharedPreferencesUtil.getInstance(this).getSpentAddDayTiliTime(), currentTimeMillis);
            //已经达到恢复体力时间，数据重置
            if (intervaldays >= mIntTiResetDay) {
                SharedPreferencesUtil.getInstance(this).setSpendAddDayTiLiCnt(0);
                isNeedShowDayTiliLimitDialog = true;
            } else {
                //还未恢复体力 累计添加纪念日已经达到限制就不可添加
                int spendAddDayTiLiCnt = SharedPreferencesUtil.getInstance(this).getSpendAddDayTiLiCnt();
                int spendNewPersonAddDayTiLiCnt = SharedPreferencesUtil.getInstance(this).getSpendNewPersonAddDayTiLiCnt();
                // Allowed when the daily limit is 0 or less, or when total use is below the limit
                // plus the gift. Example: limit 1, gift 2, daily 1, gift used 2; 3 < 3 is false,
                // so the float is shown.
                isNeedShowDayTiliLimitDialog = mIntTLNum <= 0 || spendAddDayTiLiCnt + spendNewPersonAddDayTiLiCnt < mIntTLNum + mIntTLNumZS;
            }

            if (!isNeedShowDayTiliLimitDialog) {
                boolean canShowAd = false;
                // Ads are offered only after the stored ad count reaches mIntForce_vip_value.
                // While that value is 0, canShowAd stays false.
                if (mIntForce_vip_value > 0) {
                    int scanAddDayTiLiAdCnt = SharedPreferencesUtil.getInstance(this).getScanAddDayTiLiAdCnt();
                    canShowAd = scanAddDayTiLiAdCnt >= mIntForce_vip_value;
                }
                FloatShowUtil.showScanAdOrBuyVipFloat(this, mFrameFloat, mIntTLNum, "js", canShowAd, true, new IOnShowAdOrBuyVipStatus() {
                    @Override
                    public void onShowAdSuccess() {
                        // A watched ad clears the daily count and calls this method again. The
                        // check then passes while the gift count alone stays below the total.
                        SharedPreferencesUtil.getInstance(EditRemainDayActivity.this).setSpendAddDayTiLiCnt(0);
                        saveRemainDay();
                    }

                    @Override
                    public void onBuyVipClick() {
                        // Saving the save button here makes onActivityResult repeat the save after
                        // a successful purchase.
                        mViewClickAfterBuyVip = mTextSave;
                        ClickBean clickBean = new ClickBean();
                        clickBean.setMethod("czVip");
                        ClickUtil.click(EditRemainDayActivity.this, clickBean);
                    }
                });
                return;
            }
        }

        // The in-flight guard is checked only after validation and the stamina check, so those can
        // run again while a request is pending.
        if (mBooleanIsSaving) {
            return;
        }
        mBooleanIsSaving = true;
        HashMap<String, String> params = new HashMap<>();

        // An empty qid means add. Otherwise the qid is sent with the update action for the type.
        if (TextUtils.isEmpty(mStringQid)) {
            params.put("action", "addJnr");
        } else {
            if ("ggjr".equals(mStringBqType)) {
                params.put("action", "updateGgjr");
            } else {
                params.put("action", "updateJnr");
            }
            params.put("qid", mStringQid);
        }

        // Entries of type "ggjr" send only the fields the user can change here. Name, date and
        // calendar type are left out, matching the fields locked in initView.
        if ("ggjr".equals(mStringBqType)) {//公共纪念日
            //重复
            params.put("repeat_type", mIntCurrentRepeatMode + "");
            //提醒方式
            params.put("tx_type", mIntCurrentNoticeMode + "");
            //是否置顶
            params.put("istop", mSwitchZhiDing.isChecked() ? "1" : "0");
            //分类
            params.put("classid", mCurrentClassesBean.getClassid());
            //提醒时间
            params.put("txtime", mTxTime);
        } else {
            //纪念日名称
            params.put("qname", qname);
            //日期
            params.put("qdate", mCurrentYlNlBean.getYl_date());
            //阳历、阴历
            params.put("date_type", mSwitchYlNl.isChecked() ? "1" : "0");
            //重复
            params.put("repeat_type", mIntCurrentRepeatMode + "");
            //提醒方式
            params.put("tx_type", mIntCurrentNoticeMode + "");
            //是否置顶
            params.put("istop", mSwitchZhiDing.isChecked() ? "1" : "0");
            //分类
            params.put("classid", mCurrentClassesBean.getClassid());

            //提醒时间
            params.put("txtime", mTxTime);
        }

        String url = "https://api.example//miniapp/dsr/dsr.ashx";
        HttpUtil.getInstance().postFormRequest(this, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsSaving = false;
                JSONObject jsonObject = new JSONObject(result);
                int mIntStatus = JsonUtil.getIntInJson(jsonObject, "status", -1);
                // On success, a non-VIP user uses up the gift count first, up to mIntTLNumZS. With
                // a gift of 2, the first two saves raise the gift count and the third raises the
                // daily count. This runs for updates as well as adds.
                if (mIntStatus == 0) {
                    //先消耗新用户赠送的体力
                    if (!UserAccountUtil.canUseVip(EditRemainDayActivity.this)
                            && !UserAccountUtil.canUseVip(EditRemainDayActivity.this)) {
                        if (SharedPreferencesUtil.getInstance(EditRemainDayActivity.this).getSpendNewPersonAddDayTiLiCnt() < mIntTLNumZS) {
                            int spendNewPersonAddDayTiLiCnt = SharedPreferencesUtil.getInstance(EditRemainDayActivity.this).getSpendNewPersonAddDayTiLiCnt();
                            spendNewPersonAddDayTiLiCnt++;
                            SharedPreferencesUtil.getInstance(EditRemainDayActivity.this).setSpendNewPersonAddDayTiLiCnt(spendNewPersonAddDayTiLiCnt);
                        } else {
                            //累计添加纪念日体力+1
                            int spendAddDayTiLiCnt = SharedPreferencesUtil.getInstance(EditRemainDayActivity.this).getSpendAddDayTiLiCnt();
                            spendAddDayTiLiCnt++;
                            SharedPreferencesUtil.getInstance(EditRemainDayActivity.this).setSpendAddDayTiLiCnt(spendAddDayTiLiCnt);
                            //记录添加纪念日时间 达到恢复时间以后重置
                            SharedPreferencesUtil.getInstance(EditRemainDayActivity.this).setSpentAddDayTiliTime(System.currentTimeMillis());
                        }
                    }
                    ToastUtils.showShortToast("保存成功");
                    Intent intent = new Intent();
                    // A value of 0 tells the caller the entry was saved.
                    intent.putExtra("save_or_delete_status", 0);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(EditRemainDayActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Clears the guard so the user can retry after a network failure.
                mBooleanIsSaving = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    private void setNoticeTimeTextAndStyle(String mTime) {
        // Skips the update if the views are not bound yet.
        if (mTextNoticeTime == null || mTextNoticeTextDes == null) {
            return;
        }
        // The value is URL-decoded before display, which leaves plain text such as "08:00"
        // unchanged.
        mTextNoticeTime.setText(TextUtils.isEmpty(mTime) ? "" : URLDecoder.decode(mTime));
        // Mode 0 always uses the dimmed colour. A real reminder mode is drawn in opaque white only
        // when canUseVip is true, so non-VIP users see it dimmed.
        if (mIntCurrentNoticeMode == 0) {
            mTextNoticeTextDes.setTextColor(Color.parseColor("#4dffffff"));
            mTextNoticeTime.setTextColor(Color.parseColor("#4dffffff"));
        } else {
            if (UserAccountUtil.canUseVip(this)) {
                mTextNoticeTextDes.setTextColor(Color.parseColor("#ffffff"));
                mTextNoticeTime.setTextColor(Color.parseColor("#ffffff"));
            } else {
                mTextNoticeTextDes.setTextColor(Color.parseColor("#4dffffff"));
                mTextNoticeTime.setTextColor(Color.parseColor("#4dffffff"));
            }
        }
    }

    /**
     * Builds both display texts from one day record and shows the one the switch selects. A null
     * record leaves the earlier texts in place.
     */
    private void setSelectDateText(YlNlBean ylNlBean) {
        if (ylNlBean == null) {
            return;
        }

        String weekday = ylNlBean.getWeekday();
        String yl_date = ylNlBean.getYl_date();

        // Only the solar text gets "周" replaced with "星期"; the lunar text uses the raw weekday.
        // Example: "2025-03-07" with "周五" becomes "2025.03.07    星期五".
        weekday = TextUtils.isEmpty(weekday) ? weekday : weekday.replace("周", "星期");
        yl_date = TextUtils.isEmpty(yl_date) ? yl_date : yl_date.replaceAll("-", ".");
        String lunar_year = ylNlBean.getLunar_year();
        String gz_year = ylNlBean.getGz_year();
        gz_year = TextUtils.isEmpty(gz_year) ? gz_year : gz_year.replace("年", "");
        // Lunar form: lunar_year, then gz_year without "年" in parentheses, four spaces, lunar
        // month and day, a space, and the weekday.
        mStringNl = lunar_year + "(" + gz_year + ")    " + ylNlBean.getLunar_month()
                + ylNlBean.getLunar_day() + " " + ylNlBean.getWeekday();
        mStringYl = yl_date + "    " + weekday;

        if (!mSwitchYlNl.isChecked()) {
            mTextYlNl.setText(mStringYl);
        } else {
            mTextYlNl.setText(mStringNl);
        }
    }

    /*
     * 编辑框获取焦点，光标跟随文字最后
     * */
    private void requestFoucse(EditText editText) {
        // Makes the field focusable, takes focus, and puts the cursor after the last character.
        // Any exception is printed and ignored.
        try {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.setSelection(editText.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSoftInput(EditText editText) {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 requests the keyboard with no extra options. Failures are printed and
            // ignored.
            inputManager.showSoftInput(editText, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so each tap hides the keyboard at most once. The event is
        // always passed on so the tapped view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                // The token comes from the focused EditText. With no window token, nothing is
                // hidden.
                IBinder token = v.getWindowToken();
                if (token != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(token,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    // 判断点击的是否是EditText区域
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding. Any other focused view, or no focus at all,
        // returns false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);//getLocationInWindow 与getLocationOnScreen以左上角为原点的,水平向右和垂直向下为坐标系的正方向。
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The bounds are strict, so a tap on an edge counts as outside. Example: a field at
            // (40,300) sized 600x120 covers x 40 to 640 and y 300 to 420; a tap at (100,500) hides
            // the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent ends here, so a cancelled payment screen changes nothing.
        if (data == null) {
            return;
        }
        if (10001 == requestCode) {//支付页面返回
            if (RESULT_OK == resultCode) {
                boolean paySuccess = (boolean) data.getBooleanExtra("paysuccess", false);
                if (paySuccess) {
                    // After a purchase the user is treated as VIP, so only the reminder mode
                    // decides the colour.
                    if (mIntCurrentNoticeMode == 0) {
                        mTextNoticeTextDes.setTextColor(Color.parseColor("#4dffffff"));
                        mTextNoticeTime.setTextColor(Color.parseColor("#4dffffff"));
                    } else {
                        mTextNoticeTextDes.setTextColor(Color.parseColor("#ffffff"));
                        mTextNoticeTime.setTextColor(Color.parseColor("#ffffff"));
                    }

                    if (mViewClickAfterBuyVip != null) {
                        // Replays the stored click once and then clears it. For the save button
                        // this goes back through onClick, with its anti-shake check, to
                        // saveRemainDay.
                        mViewClickAfterBuyVip.performClick();
                        mViewClickAfterBuyVip = null;
                    }
                }
            }
        }
    }
}
