/*
 * Sends trimmed feedback text as a form POST and closes the page when the server answers with
 * status 0. A busy flag blocks a second request until either callback clears it.
 */
package com.lz.localgamedsryjnr.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.utils.HTTPUtils.HttpUtil;
import com.lz.localgamedsryjnr.utils.JsonUtil;
import com.lz.localgamedsryjnr.utils.RequestFailStausUtil;
import com.lz.localgamedsryjnr.utils.ScreenUtils;
import com.lz.localgamedsryjnr.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamedsryjnr.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/*
 * 意见反馈
 * */
public class FanKuiActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditContent;
    //提交中，防止重复提交
    private boolean mBooleanIsSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.ll_fankui_content).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.tv_fankui_back).setOnClickListener(this);
        findViewById(R.id.tv_fankui_submit).setOnClickListener(this);
        mEditContent = findViewById(R.id.et_fankui_content);
    }

    @Override
    public void onClick(View v) {
        // When the shared mAntiShake check returns true, the click is dropped before any action
        // runs.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_fankui_back) {
            finish();
        } else if (id == R.id.tv_fankui_submit) {
            submitFanKui();
        }
    }

    private void submitFanKui() {
        if (mBooleanIsSubmit) {
            return;
        }
        // Trimming first means input that is only whitespace counts as empty and sends nothing.
        String content = mEditContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast("请输入反馈内容");
            return;
        }
        // The flag is set before the request starts, and both callbacks reset it; that is the only
        // way a later submit can go through.
        mBooleanIsSubmit = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addFeedback");
        params.put("content", content);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/feedback/FeedBack.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The flag is cleared before parsing begins, so a JSONException thrown by a
                // malformed body still leaves submission possible.
                mBooleanIsSubmit = false;
                JSONObject jsonObject = new JSONObject(result);
                // A body with no "status" key reads as -1 and is therefore routed to the error
                // handler.
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) == 0) {
                    String msg = JsonUtil.getStringInJson(jsonObject, "msg", "");
                    if (!TextUtils.isEmpty(msg)) {
                        // msg arrives URL-encoded; for example, "a+b" is shown as "a b".
                        ToastUtils.showShortToast(URLDecoder.decode(msg));
                    }
                    finish();
                } else {
                    // Any status other than 0 goes to RequestFailStausUtil with the raw body, and
                    // the page stays open.
                    RequestFailStausUtil.handlerRequestErrorStatus(FanKuiActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Network failures only show a toast and clear the flag, so the user can tap
                // submit again.
                mBooleanIsSubmit = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }
}
