/*
 * Loads one entry by qid and shows its name, its date and a signed day count. The bq_type value
 * chooses the request action, the endpoint, which bean class is parsed and which edit page opens.
 * The edit page's result either reloads the same request or closes this page, so the screen never
 * keeps stale data after an edit.
 */
package com.lz.localgamedsryjnr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.bean.RemainDaySettingBean;
import com.lz.localgamedsryjnr.bean.YxqBean;
import com.lz.localgamedsryjnr.utils.HTTPUtils.HttpUtil;
import com.lz.localgamedsryjnr.utils.MyUtil;
import com.lz.localgamedsryjnr.utils.RequestFailStausUtil;
import com.lz.localgamedsryjnr.utils.ScreenUtils;
import com.lz.localgamedsryjnr.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamedsryjnr.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/*
 * 纪念日/节日/物品有效期 详情
 * 打开时带 qid 和 bq_type（jnr、ggjr、yxq），编辑页返回 save_or_delete_status：0 保存后刷新，1 删除后关闭
 */
public class RemaindAndYxqDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used only to match the edit page's result in onActivityResult.
     */
    private static final int REQUEST_EDIT = 10003;
    /**
     * Both come from the launch intent, and neither changes for the life of the page.
     */
    private String mStringQid, mStringBqType;
    private TextView mTextName, mTextDate, mTextDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initView();
        // Runs after initView, because the request needs mStringQid and the callback writes to the
        // text views.
        getDetailData();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.ll_detail_content).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        mStringQid = getIntent().getStringExtra("qid");
        mStringBqType = getIntent().getStringExtra("bq_type");

        findViewById(R.id.tv_detail_back).setOnClickListener(this);
        findViewById(R.id.tv_detail_edit).setOnClickListener(this);
        TextView textTitle = findViewById(R.id.tv_detail_title);
        // Only "yxq" and "ggjr" are matched; any other value, including null, gives 纪念日.
        textTitle.setText("yxq".equals(mStringBqType) ? "物品有效期" : ("ggjr".equals(mStringBqType) ? "节日" : "纪念日"));
        mTextName = findViewById(R.id.tv_detail_name);
        mTextDate = findViewById(R.id.tv_detail_date);
        mTextDays = findViewById(R.id.tv_detail_days);
    }

    /*
     * 获取详情，与编辑页使用同样的请求
     * */
    private void getDetailData() {
        // Without a qid nothing is requested, and the views keep their layout defaults.
        if (TextUtils.isEmpty(mStringQid)) {
            return;
        }
        // Declared final so the callback can use it; it must match the branch that picked the
        // endpoint.
        final boolean isYxq = "yxq".equals(mStringBqType);
        HashMap<String, String> params = new HashMap<>();
        String url;
        if (isYxq) {
            params.put("action", "queryYxq");
            // yxq entries use queryYxq on this endpoint, while jnr and ggjr use a different host.
            url = "https://app.example//miniapp/dsr/dsr.ashx";
        } else {
            // A null or unknown bq_type sends queryJnr.
            params.put("action", "ggjr".equals(mStringBqType) ? "queryGgjr" : "queryJnr");
            url = "https://api.example//miniapp/dsr/dsr.ashx";
        }
        params.put("qid", mStringQid);
        HttpUtil.getInstance().postFormRequest(this, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is ignored silently, with no toast.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                if (isYxq) {
                    // mGson comes from BaseActivity; a mismatched body fails here and throws out
                    // of requestSuccess.
                    YxqBean yxqBean = mGson.fromJson(result, YxqBean.class);
                    if (yxqBean.getStatus() == 0) {
                        //物品有效期显示过期日期
                        showData(yxqBean.getQname(), yxqBean.getExpire_date(), true);
                    } else {
                        RequestFailStausUtil.handlerRequestErrorStatus(RemaindAndYxqDetailActivity.this, result);
                    }
                } else {
                    RemainDaySettingBean remainDaySettingBean = mGson.fromJson(result, RemainDaySettingBean.class);
                    if (remainDaySettingBean.getStatus() == 0) {
                        //目标日期qdate，与列表一致
                        showData(remainDaySettingBean.getQname(), remainDaySettingBean.getQdate(), false);
                    } else {
                        RequestFailStausUtil.handlerRequestErrorStatus(RemaindAndYxqDetailActivity.this, result);
                    }
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // On failure the page keeps whatever it showed before and only shows a toast.
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * Fills the three text views; both strings are URL-decoded, and isYxq chooses the labels.
     */
    private void showData(String qname, String date, boolean isYxq) {
        mTextName.setText(TextUtils.isEmpty(qname) ? "" : URLDecoder.decode(qname));
        // The date is decoded once and then used for both the label and the day calculation.
        date = TextUtils.isEmpty(date) ? "" : URLDecoder.decode(date);
        mTextDate.setText((isYxq ? "过期日    " : "目标日    ") + date);
        // With no date the count line is blanked, and the day calculation is never called.
        if (TextUtils.isEmpty(date)) {
            mTextDays.setText("");
            return;
        }
        //目标日期 - 今天，今天算未过
        int days = MyUtil.getDateDayCntWithNow(date);
        // For example, 3 shows 还有3天 and 0 shows 还有0天; -5 shows 已过5天, or 已过期5天 for yxq.
        if (days >= 0) {
            mTextDays.setText("还有" + days + "天");
        } else {
            mTextDays.setText((isYxq ? "已过期" : "已过") + (-days) + "天");
        }
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_detail_back) {
            finish();
        } else if (id == R.id.tv_detail_edit) {
            // Editing is blocked when there is no qid, because the edit pages are opened by qid.
            if (TextUtils.isEmpty(mStringQid)) {
                return;
            }
            Intent intent;
            // Only the non-yxq edit page receives bq_type; the yxq page gets just the qid.
            if ("yxq".equals(mStringBqType)) {
                intent = new Intent(this, EditCanUserDayActivity.class);
            } else {
                intent = new Intent(this, EditRemainDayActivity.class);
                intent.putExtra("bq_type", mStringBqType);
            }
            intent.putExtra("qid", mStringQid);
            startActivityForResult(intent, REQUEST_EDIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, a cancelled edit, or a null intent all leave the page
        // unchanged.
        if (requestCode != REQUEST_EDIT || resultCode != RESULT_OK || data == null) {
            return;
        }
        // A missing extra reads as -1, which matches neither branch and changes nothing.
        int status = data.getIntExtra("save_or_delete_status", -1);
        if (status == 1) {
            //已删除
            finish();
        } else if (status == 0) {
            //已保存，刷新
            getDetailData();
        }
    }
}
