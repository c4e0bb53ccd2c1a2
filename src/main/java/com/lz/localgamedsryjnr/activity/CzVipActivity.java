/*
 * Shows up to three VIP packages fetched from the server, lets the user pick one, and starts a
 * WeChat Pay order for the chosen package. onCreate scales the layout from a 375-wide design to
 * the screen width, then requests the packages and, for a user already logged in with WeChat, the
 * VIP status. The package callback fills the cards and picks a default selection, and only then
 * gives the buy button its click listener. The selection is kept in mFrameCurrentSelect and
 * mIntSelectIndex; setWaresData and the card clicks write them, and the buy click reads the index
 * into mListWares. The buy click needs WeChat installed, a login (otherwise a login float is
 * shown), a buyable package and no order already pending under isCreateOrder. After the order is
 * created, the pay request goes to WeChat and a success callback is registered on IndexActivity;
 * that callback marks the user VIP, returns RESULT_OK and closes this page.
 */
package com.lz.localgamedsryjnr.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.bean.ClickBean;
import com.lz.localgamedsryjnr.bean.UserAccountBean;
import com.lz.localgamedsryjnr.bean.VipInfoBean;
import com.lz.localgamedsryjnr.bean.VipWaresBean;
import com.lz.localgamedsryjnr.bean.WxPayCreateOrderBean;
import com.lz.localgamedsryjnr.interfac.IOnPaySuccess;
import com.lz.localgamedsryjnr.interfac.IOnWxLoginOrBind;
import com.lz.localgamedsryjnr.utils.ApkFile;
import com.lz.localgamedsryjnr.utils.AppManager;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.ClickUtil;
import com.lz.localgamedsryjnr.utils.FloatShowUtil;
import com.lz.localgamedsryjnr.utils.HTTPUtils.HttpUtil;
import com.lz.localgamedsryjnr.utils.LayoutParamsUtil;
import com.lz.localgamedsryjnr.utils.RequestFailStausUtil;
import com.lz.localgamedsryjnr.utils.ScreenUtils;
import com.lz.localgamedsryjnr.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamedsryjnr.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:充值VIP页面
 */
public class CzVipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 微信登录浮层容器
     */
    private FrameLayout mFrameFloat;
    /**
     * VIP到期详情文字
     */
    private TextView mTextVipInfo;
    /**
     * 第一个套餐Frame
     */
    private FrameLayout mFrameCz1;
    /**
     * 第二个套餐Frame
     */
    private FrameLayout mFrameCz2;
    /**
     * 第三个套餐Frame
     */
    private FrameLayout mFrameCz3;
    /**
     * 第一个套餐名称
     */
    private TextView mTextNameCz1;
    /**
     * 第二个套餐名称
     */
    private TextView mTextNameCz2;
    /**
     * 第三个套餐名称
     */
    private TextView mTextNameCz3;
    /**
     * 第一个套餐描述
     */
    private TextView mTextDesCz1;
    /**
     * 第二个套餐描述
     */
    private TextView mTextDesCz2;
    /**
     * 第三个套餐描述
     */
    private TextView mTextDesCz3;
    /**
     * 第一个套餐里面的价格布局
     */
    private LinearLayout mLinearPriceCz1;
    /**
     * 第二个套餐里面的价格布局
     */
    private LinearLayout mLinearPriceCz2;
    /**
     * 第三个套餐里面的价格布局
     */
    private LinearLayout mLinearPriceCz3;
    /**
     * 第一个套餐的价格数字
     */
    private TextView mTextPriceCz1;
    /**
     * 第二个套餐的价格数字
     */
    private TextView mTextPriceCz2;
    /**
     * 第三个套餐的价格数字
     */
    private TextView mTextPriceCz3;
    /**
     * 第一个套餐的价格符号
     */
    private TextView mTextPriceFuhaoCz1;
    /**
     * 第二个套餐的价格符号
     */
    private TextView mTextPriceFuhaoCz2;
    /**
     * 第三个套餐的价格符号
     */
    private TextView mTextPriceFuhaoCz3;
    /**
     * 第一个套餐的原价数字
     */
    private TextView mTextOldPriceCz1;
    /**
     * 第二个套餐的原价数字
     */
    private TextView mTextOldPriceCz2;
    /**
     * 第三个套餐的原价数字
     */
    private TextView mTextOldPriceCz3;
    /**
     * 套餐间隔线1
     */
    private View mViewCzJianGe1;
    /**
     * 套餐间隔线2
     */
    private View mViewCzJianGe2;
    /**
     * 套餐间隔线3
     */
    private View mViewCzJianGe3;
    /**
     * 套餐间隔线4
     */
    private View mViewCzJianGe4;
    /**
     * 立即开通VIP按钮
     */
    private LinearLayout mLinearStartCz;
    /**
     * 设备的屏幕宽度
     */
    private int mIntScreenWidth;
    /**
     * 当前选择的是哪一个套餐Frame
     */
    private FrameLayout mFrameCurrentSelect;
    /**
     * 当前选择的索引
     */
    private int mIntSelectIndex = -1;
    /**
     * 后台返回的套餐数据列表
     */
    private List<VipWaresBean.ItemsBean> mListWares;
    /**
     * 当前是否正在访问接口创建微信订单
     */
    private boolean isCreateOrder;
    /**
     * Handler对象
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czvip);

        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        //设置状态栏字体暗色
        StatusBarUtils.setStatusBarFontColor(this, true);

        // Every size below is screen width times a design value over 375, multiplied before
        // dividing so that integer division only drops the final fraction: 1080 * 319 / 375 = 918,
        // whereas 1080 / 375 * 319 would give 2 * 319 = 638.
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        int intScreenStatusBarHeight = StatusBarUtils.getStatusBarHeight(this);

        FrameLayout frameTitle = findViewById(R.id.fl_title);
        // The status bar is translucent, so the title row is pushed down by its height to keep it
        // from drawing underneath.
        LayoutParamsUtil.setFrameLayoutParams(frameTitle, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, intScreenStatusBarHeight, 0, 0});

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        ImageView ivKefu = findViewById(R.id.iv_kefu);
        ivKefu.setOnClickListener(this);

        FrameLayout flContent = findViewById(R.id.fl_content);
        // Content starts below the status bar plus 57 dp for the title row; dp2px converts that to
        // pixels for the device density.
        LayoutParamsUtil.setFrameLayoutParams(flContent, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, intScreenStatusBarHeight + ScreenUtils.dp2px(this, 57), 0, 0});

        ImageView ivTop = findViewById(R.id.iv_top1);
        // The top image height keeps a 319:375 ratio to the width, 918 px on a 1080 px screen.
        LayoutParamsUtil.setFrameLayoutParams(ivTop, LayoutParamsUtil.ORIGINNAL_SIZE, mIntScreenWidth * 319 / 375, null);

        //VIP到期数据展示
        mTextVipInfo = findViewById(R.id.tv_vip_info);
        // Both margins scale with the width like the top image, so the expiry text keeps its place
        // over it; at 1080 px the left margin is 184 and the top margin 325.
        LayoutParamsUtil.setFrameLayoutParams(mTextVipInfo, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{mIntScreenWidth * 64 / 375, mIntScreenWidth * 113 / 375, 0, 0});

        mFrameCz1 = findViewById(R.id.fl_cz1);
        mFrameCz2 = findViewById(R.id.fl_cz2);
        mFrameCz3 = findViewById(R.id.fl_cz3);

        mTextDesCz1 = findViewById(R.id.tv_des_cz1);
        mTextDesCz2 = findViewById(R.id.tv_des_cz2);
        mTextDesCz3 = findViewById(R.id.tv_des_cz3);

        mTextNameCz1 = findViewById(R.id.tv_name_cz1);
        mTextNameCz2 = findViewById(R.id.tv_name_cz2);
        mTextNameCz3 = findViewById(R.id.tv_name_cz3);

        mLinearPriceCz1 = findViewById(R.id.ll_price_cz1);
        mLinearPriceCz2 = findViewById(R.id.ll_price_cz2);
        mLinearPriceCz3 = findViewById(R.id.ll_price_cz3);

        mTextPriceCz1 = findViewById(R.id.tv_price_cz1);
        mTextPriceCz2 = findViewById(R.id.tv_price_cz2);
        mTextPriceCz3 = findViewById(R.id.tv_price_cz3);

        mTextPriceFuhaoCz1 = findViewById(R.id.tv_prive_fuhao_cz1);
        mTextPriceFuhaoCz2 = findViewById(R.id.tv_prive_fuhao_cz2);
        mTextPriceFuhaoCz3 = findViewById(R.id.tv_prive_fuhao_cz3);

        mTextOldPriceCz1 = findViewById(R.id.tv_old_price_cz1);
        mTextOldPriceCz2 = findViewById(R.id.tv_old_price_cz2);
        mTextOldPriceCz3 = findViewById(R.id.tv_old_price_cz3);
        //设置中划线样式
        mTextOldPriceCz1.getPaint().setFlags(mTextOldPriceCz1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // ORing with the current paint flags adds the strike-through while keeping any flags
        // already set on each old-price view.
        mTextOldPriceCz2.getPaint().setFlags(mTextOldPriceCz2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz3.getPaint().setFlags(mTextOldPriceCz3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        mViewCzJianGe1 = findViewById(R.id.view_cz_jiange1);
        mViewCzJianGe2 = findViewById(R.id.view_cz_jiange2);
        mViewCzJianGe3 = findViewById(R.id.view_cz_jiange3);
        mViewCzJianGe4 = findViewById(R.id.view_cz_jiange4);

        //给每个套餐Frame设置不同的展示参数
        setPriceParams(mFrameCz1, mTextDesCz1, mTextNameCz1, mLinearPriceCz1, mTextPriceFuhaoCz1, mTextPriceCz1, mTextOldPriceCz1);
        // All three cards get the same scaling before any package data arrives, so they are sized
        // even if the request fails and they are never filled.
        setPriceParams(mFrameCz2, mTextDesCz2, mTextNameCz2, mLinearPriceCz2, mTextPriceFuhaoCz2, mTextPriceCz2, mTextOldPriceCz2);
        setPriceParams(mFrameCz3, mTextDesCz3, mTextNameCz3, mLinearPriceCz3, mTextPriceFuhaoCz3, mTextPriceCz3, mTextOldPriceCz3);

        // Looked up before getVipWares because its success callback attaches the click listener to
        // this view; until then a tap on the buy button does nothing.
        mLinearStartCz = findViewById(R.id.ll_lijikaitong);
        //访问接口获取VIP套餐数据
        getVipWares();

        // The container in which the buy click shows the WeChat login float, and which the login
        // callback hides and empties again.
        mFrameFloat = findViewById(R.id.fl_float);

        TextView textHuiyuan = findViewById(R.id.tv_huiyuanxieyi);
        TextView textYonghu = findViewById(R.id.tv_yonghuxieyi);
        textHuiyuan.setOnClickListener(this);
        textYonghu.setOnClickListener(this);

        // Adds overscroll bounce to the page's scroll view.
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.scrollview));

        // VIP status is fetched here only for a user already logged in with WeChat; otherwise it
        // is fetched after the login float reports success in onClick.
        if (SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {
            //用户已经微信登录，获取用户VIP信息
            getUserVipData();
        }
    }

    /**
     * 获取用户VIP数据
     */
    private void getUserVipData() {
        // Posts a form with action getUserVipInfo; the result only updates the stored VIP flag and
        // the expiry text.
        HashMap<String, String> mapUserParams = new HashMap<>();
        mapUserParams.put("action", "getUserVipInfo");

        HttpUtil.getInstance().postFormRequest(this,
                "https://app.vipgame.example//miniapp/com/vip/vip.ashx", mapUserParams, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body is ignored, leaving the stored flag and the text
                        // unchanged.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        VipInfoBean vipBean = mGson.fromJson(result, VipInfoBean.class);
                        // Status 0 counts as success; any other status passes the raw body to
                        // RequestFailStausUtil.
                        if (vipBean.getStatus() == 0){
                            String isVip = vipBean.getIsvip();
                            // Only the exact string "1" counts as VIP, and null, "0" or any other
                            // value stores false and clears the text; with isvip "1" and
                            // expire_date D the text reads "到期时间：D".
                            SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip("1".equals(isVip));
                            if ("1".equals(isVip)) {
                                String strDate = vipBean.getExpire_date();
                                mTextVipInfo.setText("到期时间：" + strDate);
                            } else {
                                mTextVipInfo.setText("");
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                    }
                });
    }

    /**
     * @param frame              对应套餐的Frame
     * @param tag                对应套餐的角标
     * @param waresname          对应套餐的名称
     * @param linearnprice       对应套餐的价格符号及数字布局
     * @param tvPriceFuhao       对应套餐的价格符号
     * @param nprice             对应套餐的现价
     * @param oldnprice          对应套餐的原价
     * 设置部分展示参数
     */
    private void setPriceParams(FrameLayout frame, TextView tag, TextView waresname, LinearLayout linearnprice, TextView tvPriceFuhao, TextView nprice, TextView oldnprice) {
        // A card is 100 by 116 design units, 288 by 334 px on a 1080 px screen.
        LayoutParamsUtil.setLinearLayoutParams(frame, mIntScreenWidth * 100 / 375, mIntScreenWidth * 116 / 375, null);
        // The tag is 85 by 20 units; its top margin of -10 units, -28.8 truncated toward zero to
        // -28 px at 1080, shifts it upward across the card's top edge.
        LayoutParamsUtil.setFrameLayoutParams(tag, mIntScreenWidth * 85 / 375, mIntScreenWidth * 20 / 375, new int[]{0, -mIntScreenWidth * 10 / 375, 0, 0});
        // The unit is TypedValue.COMPLEX_UNIT_PX, so the auto-size range is in pixels
        // with a 1 px step. At 1080 px the tag text ranges from 23 to 37 px.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tag, mIntScreenWidth * 8 / 375, mIntScreenWidth * 13 / 375, 1, TypedValue.COMPLEX_UNIT_PX);

        // The name is 90 units wide and 20 units below the card top, 259 and 57 px at 1080;
        // auto-size shrinks long names between 8 and 14 units, 23 to 40 px, to fit that width.
        LayoutParamsUtil.setFrameLayoutParams(waresname, mIntScreenWidth * 90 / 375, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, mIntScreenWidth * 20 / 375, 0, 0});
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(waresname, mIntScreenWidth * 8 / 375, mIntScreenWidth * 14 / 375, 1, TypedValue.COMPLEX_UNIT_PX);

        // The currency symbol has a fixed size of 18 units, 51 px at 1080, and is not auto-sized.
        tvPriceFuhao.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIntScreenWidth * 18 / 375);

        // Capping the width at 70 units, 201 px at 1080, gives auto-size a bound, so long prices
        // shrink between 8 and 25 units, 23 to 72 px, instead of widening the card.
        nprice.setMaxWidth(mIntScreenWidth * 70 / 375);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(nprice, mIntScreenWidth * 8 / 375, mIntScreenWidth * 25 / 375, 1, TypedValue.COMPLEX_UNIT_PX);

        // The price row sits 47 units below the card top, 135 px at 1080.
        LayoutParamsUtil.setFrameLayoutParams(linearnprice, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, mIntScreenWidth * 47 / 375, 0, 0});
        // The original price sits 84 units down, 241 px at 1080, with text of 12 units, 34 px.
        LayoutParamsUtil.setFrameLayoutParams(oldnprice, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, mIntScreenWidth * 84 / 375, 0, 0});
        oldnprice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIntScreenWidth * 12 / 375);
    }

    /**
     * 访问接口获取VIP套餐数据
     */
    private void getVipWares() {
        // Posts action getVipWares; this callback is the only place mListWares is assigned and the
        // only place the buy button gets its listener.
        HashMap<String, String> mapWaresParams = new HashMap<>();
        mapWaresParams.put("action", "getVipWares");

        HttpUtil.getInstance().postFormRequest(this,
                "https://app.vipgame.example//miniapp/com/vip/vip.ashx", mapWaresParams, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body, a null parse or an empty list returns without touching
                        // the cards, which stay sized but unfilled with the buy button inert.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        VipWaresBean vipInfoBean = mGson.fromJson(result, VipWaresBean.class);
                        if (vipInfoBean == null) {
                            return;
                        }
                        // Status 0 counts as success; any other status passes the raw body to
                        // RequestFailStausUtil.
                        if (vipInfoBean.getStatus() == 0) {
                            mListWares = vipInfoBean.getItems();
                            if (mListWares==null||mListWares.size() <= 0) {
                                return;
                            }
                            // The list length decides which cards show: one item hides cards 2 and
                            // 3 and dividers 3 and 4, two items hide card 3 and divider 4, and
                            // three or more fill all cards, so items after index 2 are not
                            // displayed.
                            if (mListWares.size() == 1) {
                                mFrameCz2.setVisibility(View.GONE);
                                mFrameCz3.setVisibility(View.GONE);
                                mViewCzJianGe3.setVisibility(View.GONE);
                                mViewCzJianGe4.setVisibility(View.GONE);
                                setWaresData(mListWares.get(0), mFrameCz1, mTextDesCz1, mTextNameCz1, mLinearPriceCz1, mTextPriceCz1, mTextOldPriceCz1);
                            } else if (mListWares.size() == 2) {
                                mFrameCz3.setVisibility(View.GONE);
                                mViewCzJianGe4.setVisibility(View.GONE);
                                setWaresData(mListWares.get(0), mFrameCz1, mTextDesCz1, mTextNameCz1, mLinearPriceCz1, mTextPriceCz1, mTextOldPriceCz1);
                                setWaresData(mListWares.get(1), mFrameCz2, mTextDesCz2, mTextNameCz2, mLinearPriceCz2, mTextPriceCz2, mTextOldPriceCz2);
                            } else {
                                setWaresData(mListWares.get(0), mFrameCz1, mTextDesCz1, mTextNameCz1, mLinearPriceCz1, mTextPriceCz1, mTextOldPriceCz1);
                                setWaresData(mListWares.get(1), mFrameCz2, mTextDesCz2, mTextNameCz2, mLinearPriceCz2, mTextPriceCz2, mTextOldPriceCz2);
                                setWaresData(mListWares.get(2), mFrameCz3, mTextDesCz3, mTextNameCz3, mLinearPriceCz3, mTextPriceCz3, mTextOldPriceCz3);
                            }

                            // setWaresData has already selected the first card whose canbuy is
                            // "1"; only when none matched is mFrameCurrentSelect still null, and
                            // card 1 becomes the default. With canbuy "0", "1", "1" card 2 is
                            // selected at index 1; with all "0", card 1 at index 0.
                            if (mFrameCurrentSelect == null) {
                                mIntSelectIndex = 0;
                                mFrameCurrentSelect = mFrameCz1;
                                //设置默认选中的套餐Frame
                                mFrameCz1.setBackgroundResource(R.drawable.bg_cz_card_selected);
                            }
                            // The listener is attached only once the list holds at least one item,
                            // so a buy tap before then is not handled.
                            mLinearStartCz.setOnClickListener(CzVipActivity.this);
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                    }
                });
    }

    /**
     * @param waresItemBean 本套餐数据
     * @param frameCz       对应套餐Frame
     * @param tag           对应套餐角标
     * @param waresname     对应套餐名称
     * @param linearnprice  对应套餐现价父布局
     * @param nprice        对应套餐现价
     * @param oldnprice     对应套餐原价
     *                      给每个套餐设置数据
     */
    private void setWaresData(VipWaresBean.ItemsBean waresItemBean, FrameLayout frameCz, TextView tag, TextView waresname, LinearLayout linearnprice, TextView nprice, TextView oldnprice) {
        // A null list entry hides its card instead of filling it.
        if (waresItemBean == null) {
            //设置套餐Frame不可见
            frameCz.setVisibility(View.GONE);
        } else {
            frameCz.setVisibility(View.VISIBLE);
            // Only canbuy exactly "1" can take the default selection, and only the first such
            // card, because mFrameCurrentSelect is non-null afterwards. Cards with other values
            // still get a click listener and can be selected by tapping; the buy click then stops
            // on canbuy "0" with buymsg.
            if ("1".equals(waresItemBean.getCanbuy())) {
                //第一个可购买的套餐设为默认选中
                if (mFrameCurrentSelect == null) {
                    mFrameCurrentSelect = frameCz;
                    frameCz.setBackgroundResource(R.drawable.bg_cz_card_selected);
                    // The index is found by comparing the frame with the three card fields; it
                    // matches the item's position in mListWares because getVipWares always passes
                    // item i with card i + 1.
                    if (frameCz == mFrameCz1) {
                        mIntSelectIndex = 0;
                    } else if (frameCz == mFrameCz2) {
                        mIntSelectIndex = 1;
                    } else if (frameCz == mFrameCz3) {
                        mIntSelectIndex = 2;
                    }
                } else {
                    frameCz.setBackgroundResource(R.drawable.bg_cz_card_normal);
                }
            } else {
                frameCz.setBackgroundResource(R.drawable.bg_cz_card_normal);
            }
            frameCz.setOnClickListener(this);

            // Tag, name and both prices arrive URL-encoded; URLDecoder turns %XX sequences into
            // characters and + into a space before display.
            String strTag = waresItemBean.getTag();
            if (!TextUtils.isEmpty(strTag)) {
                tag.setVisibility(View.VISIBLE);
                strTag = URLDecoder.decode(strTag);
                tag.setText(strTag);
            } else {
                // INVISIBLE rather than GONE keeps the tag's space in the card when there is no
                // tag.
                tag.setVisibility(View.INVISIBLE);
            }

            String strWaresName = waresItemBean.getWaresname();
            if (!TextUtils.isEmpty(strWaresName)) {
                strWaresName = URLDecoder.decode(strWaresName);
                waresname.setText(strWaresName);
            } else {
                waresname.setText("");
            }

            // Without a current price the whole price row, currency symbol included, turns
            // invisible while keeping its space.
            String strNprice = waresItemBean.getNprice();
            if (!TextUtils.isEmpty(strNprice)) {
                strNprice = URLDecoder.decode(strNprice);
                nprice.setText(strNprice);
                linearnprice.setVisibility(View.VISIBLE);
            } else {
                linearnprice.setVisibility(View.INVISIBLE);
            }

            String strOldNprice = waresItemBean.getOprice();
            if (!TextUtils.isEmpty(strOldNprice)) {
                strOldNprice = URLDecoder.decode(strOldNprice);
                // The original price gets its "¥ " prefix in text here, while the current price
                // shows the bare number beside its separate symbol view.
                oldnprice.setText("¥ " + strOldNprice);
            } else {
                oldnprice.setText("");
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removing all callbacks drops a pending 3-second isCreateOrder reset so it cannot run
        // after the page closes; this covers both the back button and the pay success path, which
        // both call finish.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        // When mAntiShake.check returns true the click is ignored and nothing below runs.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            //点击返回
            finish();
        } else if (id == R.id.fl_cz1) {
            // The previously selected card is reset to the normal background first, so only one
            // card shows as selected; the index set with it is the card's position in mListWares.
            // canbuy is not checked on selection.
            if (mFrameCurrentSelect != null) {
                mFrameCurrentSelect.setBackgroundResource(R.drawable.bg_cz_card_normal);
            }
            mFrameCurrentSelect = mFrameCz1;
            mFrameCz1.setBackgroundResource(R.drawable.bg_cz_card_selected);
            mIntSelectIndex = 0;
        } else if (id == R.id.fl_cz2) {
            if (mFrameCurrentSelect != null) {
                mFrameCurrentSelect.setBackgroundResource(R.drawable.bg_cz_card_normal);
            }
            mFrameCurrentSelect = mFrameCz2;
            mFrameCz2.setBackgroundResource(R.drawable.bg_cz_card_selected);
            mIntSelectIndex = 1;
        } else if (id == R.id.fl_cz3) {
            if (mFrameCurrentSelect != null) {
                mFrameCurrentSelect.setBackgroundResource(R.drawable.bg_cz_card_normal);
            }
            mFrameCurrentSelect = mFrameCz3;
            mFrameCz3.setBackgroundResource(R.drawable.bg_cz_card_selected);
            mIntSelectIndex = 2;
        } else if (id == R.id.iv_kefu) {
            //判断设备是否安装微信客户端
            if (ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("OpenWxfk");
                ClickUtil.click(this, clickBean);
            } else {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
            }
        } else if (id == R.id.ll_lijikaitong) {
            /**
             * 判断是否安装微信客户端
             */
            if (ApkFile.isAPKinstall(this, "com.tencent.mm")) {
                // The guards run in order and return silently: an index must be set, the list
                // loaded, and the index inside it; with two items and index 2 the tap does
                // nothing.
                if (mIntSelectIndex < 0) {
                    return;
                }
                if (mListWares==null||mListWares.size() <= 0) {
                    return;
                }
                if (mListWares.size() <= mIntSelectIndex) {
                    return;
                }
                // Without a WeChat login the float is shown and this tap ends; after login the
                // float is hidden and cleared and VIP data refreshed, so the user taps buy again
                // to order.
                if (!SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {
                    //如果没有微信登录，则显示微信登录
                    FloatShowUtil.showWxLoginFloat(this, mFrameFloat, new IOnWxLoginOrBind() {
                        @Override
                        public void onBindOrLoginResult(UserAccountBean userBean) {
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                            getUserVipData();
                        }
                    });
                    return;
                }
                VipWaresBean.ItemsBean mSelectItemBean = mListWares.get(mIntSelectIndex);
                if (mSelectItemBean == null) {
                    return;
                }

                // Only canbuy "0" blocks here, showing the decoded buymsg when there is one; any
                // other value goes on to order creation.
                if ("0".equals(mSelectItemBean.getCanbuy())) {
                    String buymsg = mSelectItemBean.getBuymsg();
                    if (!TextUtils.isEmpty(buymsg)) {
                        ToastUtils.showShortToast(URLDecoder.decode(buymsg));
                    }
                    return;
                }
                // isCreateOrder is set before the request so that further taps return here while
                // an order is pending.
                if (isCreateOrder) {
                    return;
                }
                isCreateOrder = true;
                HashMap<String, String> mapParams = new HashMap<>();
                // Only the selected package's waresid is sent to create the order.
                mapParams.put("waresid", mSelectItemBean.getWaresid());
                HttpUtil.getInstance().postFormRequest(this, "https://app.vipgame.example//miniapp/com/vip/pay/wx/createOrder.ashx",
                        mapParams, "", new HttpUtil.DataCallBack() {
                            @Override
                            public void requestSuccess(String result) throws Exception {
                                // The flag is cleared 3 seconds after any response, posted before
                                // parsing so every early return below still clears it: a response
                                // at 1 s re-enables buying at 4 s.
                                if (mHandler != null) {
                                    //防止重复点击立即开通按钮
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            isCreateOrder = false;
                                        }
                                    }, 3000);
                                }
                                if (TextUtils.isEmpty(result)) {
                                    return;
                                }
                                WxPayCreateOrderBean orderBean = mGson.fromJson(result, WxPayCreateOrderBean.class);
                                if (orderBean == null) {
                                    return;
                                }
                                // Status 0 counts as success; any other status passes the raw body
                                // to RequestFailStausUtil.
                                if (orderBean.getStatus() == 0) {
                                    WxPayCreateOrderBean.OrderDataBean orderData = orderBean.getOrderData();
                                    if (orderData == null) {
                                        return;
                                    }
                                    String appid = orderData.getAppid();
                                    String partnerid = orderData.getPartnerid();
                                    String prepayid = orderData.getPrepayid();
                                    String packagevalue = orderData.getPackagevalue();
                                    String noncestr = orderData.getNoncestr();
                                    String timestamp = orderData.getTimestamp();
                                    String sign = orderData.getSign();
                                    String orderid = orderData.getOrderid();
                                    // If any of the eight order fields is empty the order is
                                    // dropped silently and WeChat is never called.
                                    if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(partnerid) || TextUtils.isEmpty(prepayid) ||
                                            TextUtils.isEmpty(packagevalue) || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(timestamp) ||
                                            TextUtils.isEmpty(sign) || TextUtils.isEmpty(orderid)) {
                                        return;
                                    }
                                    // The WeChat API is created and registered with the appid from
                                    // this response, not from a constant.
                                    IWXAPI msgApi = WXAPIFactory.createWXAPI(CzVipActivity.this, appid, false);
                                    msgApi.registerApp(appid);
                                    PayReq req = new PayReq();
                                    req.appId = appid;            //微信开放平台审核通过的应用APPID
                                    req.partnerId = partnerid;   //微信支付分配的商户号
                                    //以下字段由后台生成，部分字段需URL解码
                                    req.prepayId = URLDecoder.decode(prepayid);            //预支付订单
                                    req.packageValue = URLDecoder.decode(packagevalue);    //商家根据财付通文档填写的数据和签名
                                    req.nonceStr = noncestr;            //随机串，防重发
                                    req.timeStamp = timestamp;          //时间戳，防重发
                                    req.sign = URLDecoder.decode(sign); //商家根据微信开放平台文档对数据做的签名
                                    req.extData = orderid;              //预留可扩展使用
                                    //调起微信支付
                                    msgApi.sendReq(req);
                                    //给IndexActivity页面设置支付回调，返回到IndexActivity后，显示VIP开通成功，本页面关闭
                                    Activity indexActivity = AppManager.getInstance().getActivity(IndexActivity.class);
                                    // The success callback is registered only when AppManager
                                    // finds IndexActivity; otherwise WeChat still opens for
                                    // payment, but this page gets no success notice and stays
                                    // open.
                                    if (indexActivity != null) {
                                        ((IndexActivity) indexActivity).setiOnPaySuccess(new IOnPaySuccess() {
                                            @Override
                                            public void onSuccess() {
                                                // VIP is stored locally without asking the server
                                                // again; the result carries paysuccess true, and
                                                // finish also cancels the pending flag reset.
                                                SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip(true);
                                                ToastUtils.showShortToast("VIP升级成功，已开启无限畅玩");
                                                Intent intent = new Intent();
                                                intent.putExtra("paysuccess", true);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        });
                                    }
                                } else {
                                    RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                                }
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {
                                // A network failure clears the flag at once so the user can retry
                                // immediately.
                                isCreateOrder = false;
                            }
                        });
            } else {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
            }
        } else if (id == R.id.tv_huiyuanxieyi) {
            // The member agreement dispatches method WebView with a JSON config holding the remote
            // page url; a JSONException can only come from put and is just printed.
            try {
                //会员服务协议
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                clickBean.setMethod("WebView");
                jsonObject.put("url", "https://app.vipgame.example//miniapp/com/page/vip_fwxy.aspx");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_yonghuxieyi) {
            try {
                //用户协议
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();
                // The user agreement dispatches method WebViewWithoutParams with a page bundled in
                // the app assets.
                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                clickBean.setConfig(jsonObject.toString());
                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
