/*
 * Shows festivals loaded from a server in two sections and lets the user add one festival or all
 * of them. Each successful load rebuilds one shared list of header rows and festival rows, which a
 * multi-type RecyclerView adapter renders. For non-VIP users, adding one festival first checks a
 * usage quota built from intent extras and counters in SharedPreferences; when the quota is used
 * up, an ad-or-VIP float is shown and no request is sent. Adding all festivals needs VIP: a
 * non-VIP buy tap stores an action that onActivityResult runs after a paid result. Three boolean
 * flags stop overlapping requests, and every successful add reloads the list.
 */
package com.lz.localgamedsryjnr.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.adapter.FestvalContentItemAdapter;
import com.lz.localgamedsryjnr.adapter.FestvalTitleItemAdapter;
import com.lz.localgamedsryjnr.bean.ClickBean;
import com.lz.localgamedsryjnr.bean.FestvalListBean;
import com.lz.localgamedsryjnr.interfac.IOnShowAdOrBuyVipStatus;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.ClickUtil;
import com.lz.localgamedsryjnr.utils.FloatShowUtil;
import com.lz.localgamedsryjnr.utils.HTTPUtils.HttpUtil;
import com.lz.localgamedsryjnr.utils.JsonUtil;
import com.lz.localgamedsryjnr.utils.MyUtil;
import com.lz.localgamedsryjnr.utils.RequestFailStausUtil;
import com.lz.localgamedsryjnr.utils.ScreenUtils;
import com.lz.localgamedsryjnr.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamedsryjnr.utils.ToastUtils;
import com.lz.localgamedsryjnr.utils.UserAccountUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

public class FestvalListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Title beans are each followed by their section's items; the list is cleared and refilled on
     * every successful load, so the adapter must be notified afterwards.
     */
    private List<FestvalListBean.FestvalBean> mListData;
    /**
     * True while the list request is in flight; getFestvalListData returns early while it is set.
     */
    private boolean mBooleanIsGetList ;
    private MultiItemTypeAdapter mAdapter ;
    /**
     * True while a single add is in flight; it also blocks the add-all button and addAllFestval.
     */
    private boolean mBooleanIsAddFestval ;
    private TextView mTextHasAddAll ;
    private TextView mTextAddAllBtn ;
    /**
     * True while add-all is in flight; addFestval returns before sending while it is set.
     */
    private boolean mBooleIsAddAll ;
    /**
     * When this is zero or less, the quota comparison below never blocks an add.
     */
    private int mIntTLNum = 1 ;//理论体力消耗值
    /**
     * The default of Integer.MAX_VALUE means the day-based reset is reached only when the caller
     * passes tl_reset_day.
     */
    private int mIntTiResetDay = Integer.MAX_VALUE ;//自动添加状态下体力周期重置天数
    private int mIntTLNumZS = 0 ;//理论体力赠送数
    /**
     * Zero or less means isAddTl is always false when the float is shown.
     */
    private int mIntForce_vip_value = 0 ;//广告强制vip的下限值
    private FrameLayout mFrameFloat ;
    private int mIntScreenWidth ;
    /**
     * Set only by the add-all buy tap and cleared by the single-add buy tap, so a later payment
     * runs add-all only if that was the last buy tap.
     */
    private Runnable mRunnableAfterBuyVip ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_festval_list);
        initView() ;
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        // Extras are read once; the defaults apply when the caller omits them.
        mIntTLNum = getIntent().getIntExtra("tl_num",1) ;
        mIntTiResetDay = getIntent().getIntExtra("tl_reset_day",Integer.MAX_VALUE) ;
        mIntTLNumZS = getIntent().getIntExtra("tl_num_zs",0) ;
        mIntForce_vip_value = getIntent().getIntExtra("force_vip_value",0) ;
        mFrameFloat = findViewById(R.id.fl_float);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        LinearLayout lineContent = findViewById(R.id.ll_content);
        // The status bar is translucent, so top padding of its height keeps content below it.
        lineContent.setPadding(0, StatusBarUtils.getStatusBarHeight(this),0,0);
        ImageView ivBack = findViewById(R.id.iv_back) ;
        ivBack.setOnClickListener(this);
        mTextHasAddAll = findViewById(R.id.tv_has_add_all) ;
        // Both views stay hidden until the first successful load decides which one shows.
        mTextHasAddAll.setVisibility(View.GONE);
        mTextAddAllBtn = findViewById(R.id.tv_add_all) ;
        mTextAddAllBtn.setOnClickListener(this);
        mTextAddAllBtn.setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recyclerview) ;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListData = new ArrayList<>() ;
        mAdapter = new MultiItemTypeAdapter(this,mListData);
        // Two delegates are registered; the adapter picks one for each row of mListData.
        mAdapter.addItemViewDelegate(new FestvalTitleItemAdapter());
        mAdapter.addItemViewDelegate(new FestvalContentItemAdapter(this));
        recyclerView.setAdapter(mAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        getFestvalListData();
    }

    private void getFestvalListData() {
        if (mBooleanIsGetList ){
            return;
        }
        mBooleanIsGetList = true ;
        HashMap<String ,String> formData = new HashMap<>() ;
        formData.put("action","queryJrList");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/dsr/dsr.ashx", formData, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared first, so a body that does not parse still lets the next load run.
                mBooleanIsGetList = false ;
                FestvalListBean festvalListBean = mGson.fromJson(result,FestvalListBean.class) ;
                // Only status 0 rebuilds the list; any other status goes to RequestFailStausUtil,
                // and the old rows stay.
                if (festvalListBean.getStatus() == 0){
                    List<FestvalListBean.FestvalBean> zg_items = festvalListBean.getZg_items();
                    List<FestvalListBean.FestvalBean> gj_items = festvalListBean.getGj_items();
                    mListData.clear();
                    // Chinese items are flagged with setZg(true) and international ones are not.
                    // Example: 2 Chinese and 3 international items give 7 rows: header, 2 items,
                    // header, 3 items.
                    if (zg_items != null && zg_items.size() > 0){
                        FestvalListBean.FestvalBean zgTitleBean = new FestvalListBean.FestvalBean();
                        zgTitleBean.setJrname("中国特有节日");
                        zgTitleBean.setTitle(true);
                        zgTitleBean.setTitleColor(Color.parseColor("#5380ff"));
                        mListData.add(zgTitleBean);
                        for (FestvalListBean.FestvalBean festvalBean:zg_items){
                            festvalBean.setZg(true);
                            mListData.add(festvalBean) ;
                        }
                    }
                    if (gj_items != null && gj_items.size() > 0){
                        FestvalListBean.FestvalBean gjTitleBean = new FestvalListBean.FestvalBean();
                        gjTitleBean.setJrname("国际节日");
                        gjTitleBean.setTitle(true);
                        gjTitleBean.setTitleColor(Color.parseColor("#71fdd4"));
                        mListData.add(gjTitleBean);
                        mListData.addAll(gj_items);
                    }
                    // When both sections are empty, the tv_has_add_all text shows and the add-all
                    // button hides.
                    if (mListData.size() > 0){
                        mTextHasAddAll.setVisibility(View.GONE);
                        mTextAddAllBtn.setVisibility(View.VISIBLE);
                    }else {
                        mTextHasAddAll.setVisibility(View.VISIBLE);
                        mTextAddAllBtn.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                }else { //处理错误情况
                    RequestFailStausUtil.handlerRequestErrorStatus(FestvalListActivity.this,result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // The list is left unchanged; clearing the flag lets the next call retry.
                mBooleanIsGetList = false ;

            }
        });
    }

    /**
     * VIP users go straight to the guards and request. For others, isAddTl decides whether the
     * request may proceed. The quota path runs before the empty-id and in-flight checks.
     */
    public void addFestval(String jrid) {
        if (!UserAccountUtil.canUseVip(this)){
            long currentTimestamp = System.currentTimeMillis() ;
            boolean isAddTl = false ;
            // Counts days since the last paid add. Example: with a reset of 7 days and the last
            // paid add 8 days ago, the paid counter is set to 0 and the add is allowed.
            int days = MyUtil.getTwoDateDayCnt(SharedPreferencesUtil.getInstance(this).getSpentAddDayTiliTime(),currentTimestamp) ;
            if (days >= mIntTiResetDay){
                SharedPreferencesUtil.getInstance(this).setSpendAddDayTiLiCnt(0);
                isAddTl = true;
            }else {
                int spendAddDayTiLiCnt = SharedPreferencesUtil.getInstance(this).getSpendAddDayTiLiCnt() ;//已经使用了的次数
                int spendNewPersonAddDayTiLiCnt = SharedPreferencesUtil.getInstance(this).getSpendNewPersonAddDayTiLiCnt();
                // Example: tl_num 3, tl_num_zs 2, 4 paid and 1 free use gives 4 + 1 >= 5, so
                // isAddTl stays false and the float is shown.
                if (mIntTLNum > 0 && spendAddDayTiLiCnt  + spendNewPersonAddDayTiLiCnt >= (mIntTLNum + mIntTLNumZS)){//已用次数不够，赠送次数已用完之后，则显示看广告弹窗

                }else {
                    isAddTl = true ;
                }
            }

            if (!isAddTl){//需要广告或者vip弹窗
                // This only chooses the flag passed to the float. Example: force value 5 and an ad
                // count of 5 give true. The method still returns below without sending.
                if (mIntForce_vip_value > 0) {//显示广告的体力范围需要判断下，是不是在范围内
                    int adUseCnt = SharedPreferencesUtil.getInstance(this).getScanAddDayTiLiAdCnt();//看广告后，累计使用的上限值；当广告累计次数大于等于某个值之后，后续不再显示 “看广告”的按钮
                    if (adUseCnt >= mIntForce_vip_value){
                        isAddTl = true ;
                    }else {
                        isAddTl = false ;
                    }
                }else {
                    isAddTl = false ;
                }
                // After an ad, the paid counter drops to 0 and addFestval runs again. The free
                // counter only rises while it is below tl_num_zs, so with tl_num > 0 the sum is
                // now under the limit and the check passes.
                FloatShowUtil.showScanAdOrBuyVipFloat(this, mFrameFloat,mIntTLNum, "js", isAddTl, false, new IOnShowAdOrBuyVipStatus() {
                    @Override
                    public void onShowAdSuccess() {
                        SharedPreferencesUtil.getInstance(FestvalListActivity.this).setSpendAddDayTiLiCnt(0);
                        addFestval(jrid);
                    }

                    @Override
                    public void onBuyVipClick() {
                        // Drops any pending add-all action, so paying from this float does not
                        // trigger add-all.
                        mRunnableAfterBuyVip = null;
                        ClickBean clickBean = new ClickBean() ;
                        clickBean.setMethod("czVip");
                        ClickUtil.click(FestvalListActivity.this,clickBean) ;
                    }
                });
                return;
            }
        }
        if (TextUtils.isEmpty(jrid)){
            return; }
        // No single add while add-all or another single add is running.
        if (mBooleIsAddAll){
            return;
        }
        if (mBooleanIsAddFestval )
                {return; }
        mBooleanIsAddFestval = true ;
        HashMap<String ,String> formData = new HashMap<>() ;
        formData.put("action","addGgjr");
        formData.put("jrid",jrid);
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/dsr/dsr.ashx", formData, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsAddFestval = false ;
                JSONObject jsonObject = new JSONObject(result) ;
                int status = JsonUtil.getIntInJson(jsonObject,"status",-1) ;
                if (status == 0){
                    ToastUtils.showShortToast("添加成功");
                    // The free counter is used up first, then the paid counter. Example: with
                    // tl_num_zs 2, adds 1 and 2 raise the free counter and add 3 raises the paid
                    // counter. Only paid adds stamp the time that the reset window counts from.
                    if (!UserAccountUtil.canUseVip(FestvalListActivity.this) && !UserAccountUtil.canUseVip(FestvalListActivity.this)){

                        if (SharedPreferencesUtil.getInstance(FestvalListActivity.this).getSpendNewPersonAddDayTiLiCnt() < mIntTLNumZS){//如果已经消耗的赠送次数没有完，则赠送+1
                            SharedPreferencesUtil.getInstance(FestvalListActivity.this).setSpendNewPersonAddDayTiLiCnt(SharedPreferencesUtil.getInstance(FestvalListActivity.this).getSpendNewPersonAddDayTiLiCnt() + 1);
                        }else {
                            SharedPreferencesUtil.getInstance(FestvalListActivity.this).setSpendAddDayTiLiCnt(SharedPreferencesUtil.getInstance(FestvalListActivity.this).getSpendAddDayTiLiCnt() + 1);
                            SharedPreferencesUtil.getInstance(FestvalListActivity.this).setSpentAddDayTiliTime(System.currentTimeMillis());
                        }
                    }
                    // Reloads so the list reflects the server's new state.
                    getFestvalListData();
                }else {

                    RequestFailStausUtil.handlerRequestErrorStatus(FestvalListActivity.this,result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsAddFestval = false ;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The click is ignored when mAntiShake.check returns true.
        if (mAntiShake.check(view)){
            return; }
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_all:
                // Add-all is refused while any add request is running.
                if (mBooleanIsAddFestval){ return;    }
                if (mBooleIsAddAll){
                    return;    }
                // Non-VIP users get the VIP float; nothing happens on its ad callback. A buy tap
                // stores addAllFestval to run after payment.
                if (!UserAccountUtil.canUseVip(this)){
                    FloatShowUtil.showBuyVipAddAllFestvalFloat(this, mFrameFloat, new IOnShowAdOrBuyVipStatus() {
                        @Override
                        public void onShowAdSuccess() {

                        }

                        @Override
                        public void onBuyVipClick() {
                            mRunnableAfterBuyVip = new Runnable() {
                                @Override
                                public void run() {
                                    addAllFestval();
                                }
                            } ;
                            ClickBean clickBean = new ClickBean() ;
                            clickBean.setMethod("czVip");
                            ClickUtil.click(FestvalListActivity.this,clickBean) ;
                        }
                    });
                    return;
                }
                addAllFestval() ;
                break;
        }
    }

    /**
     * The guards repeat those in onClick because this also runs from the stored action after
     * payment, which bypasses onClick.
     */
    private void addAllFestval(){
        if (mBooleanIsAddFestval){ return;    }
        if (mBooleIsAddAll){
            return;    }
        mBooleIsAddAll = true ;
        HashMap<String ,String> formData = new HashMap<>() ;
        formData.put("action","addAllGgjr");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/dsr/dsr.ashx", formData, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The flag is cleared before parsing, so a body that does not parse still allows
                // the next add-all.
                mBooleIsAddAll = false ;
                JSONObject jsonObject = new JSONObject(result) ;
                int status = JsonUtil.getIntInJson(jsonObject,"status",-1) ;
                if (status == 0){
                    ToastUtils.showShortToast("添加成功");
                    getFestvalListData();
                }else {

                    RequestFailStausUtil.handlerRequestErrorStatus(FestvalListActivity.this,result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleIsAddAll = false ;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 with RESULT_OK and a true paysuccess extra runs the pending
        // action. It runs once and is then cleared.
        if (10001 == requestCode && RESULT_OK == resultCode){
            boolean isPaySuccess = data.getBooleanExtra("paysuccess",false) ;
            if (isPaySuccess){
                if (mRunnableAfterBuyVip != null){
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null  ;
                }
            }
        }
    }
}
