/*
 * Screen that lets the user write off their account. It shows the stored app name in the heading
 * and asks for confirmation in a dialog. Going ahead posts a form with action WriteOff. A reply
 * whose status is 0 opens a second dialog, and acknowledging it clears both preference stores and
 * finishes with RESULT_OK. That is the only path that sets a result, with the extra zhuxiao_status
 * set to true. The back row finishes without one, and any other reply leaves the screen open.
 */
package com.lz.localgamedsryjnr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.interfac.IOnBtnClick;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesDanWeiUtil;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.DialogUtil;
import com.lz.localgamedsryjnr.utils.HTTPUtils.HttpUtil;
import com.lz.localgamedsryjnr.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamedsryjnr.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

public class ZhuXiaoActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao);
        initView();

    }

    private void initView() {
        // White status bar to match the page; the second call sets the status bar font colour to
        // suit the white background.
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        StatusBarUtils.setStatusBarFontColor(this, true);

        RelativeLayout rlBack = findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);

        TextView tvName = findViewById(R.id.tv_zhuxiao_name);
        // The heading is built at runtime from the app name held in SharedPreferencesUtil, so it
        // follows whatever name is stored.
        tvName.setText("注销" + SharedPreferencesUtil.getInstance(this).getAppName() + "账号");

        ScrollView scrollView = findViewById(R.id.scrollview);
        // Adds overscroll bounce to the scroll view; it changes no content.
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);


        TextView tvStart = findViewById(R.id.tv_start_zhuxiao);
        tvStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click first goes through mAntiShake, and when its check returns true the click is
        // dropped before any dialog or request starts.
        if (mAntiShake.check(v)) return;

        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_start_zhuxiao:
                DialogUtil.getInstance().showZhuxiaoDialog(this, "温馨提示", "请谨记：注销帐号，你将无法再使用本帐号或找回你添加或绑定的任何内容或信息!", "开始注销", "取消注销", true, new IOnBtnClick() {
                    @Override
                    public void onClick(Object... type) {
                        // No arguments means nothing to act on. Index 0 is treated as the choice
                        // to go ahead, and every other index does nothing here.
                        if (type == null || type.length <= 0) return;
                        int index = (Integer) type[0];
                        if (index == 0) {
                            //开始注销
                            startZhuxiao();

                        }
                    }
                });

                break;
        }
    }

    //开始注销
    private void startZhuxiao() {

        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("action", "WriteOff");
        // The form carries only the action field. Session or user details, if any, would come from
        // HttpUtil itself.
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/account.ashx", parameter, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(final String result) throws Exception {
                // An empty body is ignored silently, with no toast and no dialog.
                if (TextUtils.isEmpty(result)) return;

                JSONObject jsonObject = new JSONObject(result);
                // A reply without status counts as -1, so only an explicit 0 is treated as
                // success. Any other status gives the user no feedback.
                int status = jsonObject.has("status") ? jsonObject.getInt("status") : -1;

                if (status == 0) {
                    //注销成功
                    DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this, "温馨提示", "感谢使用，您的账号已注销成功！", "知道了", "", false, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... type) {
                            if (type == null || type.length <= 0) return;
                            int index = (Integer) type[0];
                            if (index == 0) {
                                //注销成功
                                SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).clearData();
                                SharedPreferencesDanWeiUtil.getInstance(ZhuXiaoActivity.this).clearData();

                                Intent mIntent = new Intent();
                                mIntent.putExtra("zhuxiao_status", true);
                                setResult(RESULT_OK, mIntent);
                                finish();
                            }
                        }
                    });
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure only shows a toast and leaves the screen open, so the user can
                // start again.
                ToastUtils.showShortToast("请检查当前网络");
            }
        });


    }

}
