/*
 * Shows the user's list of classes fetched from a server, and adds, renames and deletes classes
 * through form POSTs to one endpoint, each choosing its operation by the action field. Four
 * boolean flags act as a busy lock: a change is refused while any other change is in flight, and a
 * list fetch is refused while anything at all is in flight. Every request clears its own flag in
 * both the success and failure callbacks. Add and rename refetch the whole list on success, while
 * delete removes the row locally. The list is first fetched when the page becomes visible.
 */
package com.lz.localgamedsryjnr.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.adapter.ClassesAdapter;
import com.lz.localgamedsryjnr.bean.ClassesBean;
import com.lz.localgamedsryjnr.bean.ClassesListBean;
import com.lz.localgamedsryjnr.utils.HTTPUtils.HttpUtil;
import com.lz.localgamedsryjnr.utils.JsonUtil;
import com.lz.localgamedsryjnr.utils.LayoutParamsUtil;
import com.lz.localgamedsryjnr.utils.RequestFailStausUtil;
import com.lz.localgamedsryjnr.utils.ScreenUtils;
import com.lz.localgamedsryjnr.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamedsryjnr.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 班级页面;
 */

public class FragmentClasses extends BaseLazyFragment implements View.OnClickListener {

    private ClassesAdapter mAdapter;
    private List<ClassesBean> mListData;
    private RecyclerView mRecyclerView;
    private int mIntScreenWidth;
    /**
     * Each flag is true only while its request is outstanding; all four are checked before
     * starting a new request.
     */
    private boolean mBooleanIsAddItem, mBooleanIsGetListData,mBooleanIsDeleteItem,mBooleanIsUpdateItem;

    @Override
    protected void onPageVisible() {

        // The activity decides whether an update check is due; the list is fetched either way.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck(); //版本升级检测;
        }
        getListData();

    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_classes;
    }

    @Override
    protected void initView(View view) {

        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);
        // The background height follows the screen width at a 1623:750 ratio, so a 1080 px wide
        // screen gives 1080 * 1623 / 750 = 2337 px after integer division.
        LayoutParamsUtil.setFrameLayoutParams(view.findViewById(R.id.iv_page_bg), LinearLayout.LayoutParams.MATCH_PARENT, mIntScreenWidth * 1623 / 750, null);

        LinearLayout linearLayout = view.findViewById(R.id.ll_page);
        // Top padding equal to the status bar height keeps the page content below it.
        linearLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(mActivity), 0, 0);

        view.findViewById(R.id.iv_add_class).setOnClickListener(this);

        mRecyclerView = view.findViewById(R.id.recyclerview);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // The adapter holds this same list object, so every change to it must be followed by a
        // notify call on mAdapter.
        mListData = new ArrayList<>();
        mAdapter = new ClassesAdapter(mActivity, R.layout.item_classes, mListData);
        mRecyclerView.setAdapter(mAdapter);

        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL); //上下边界的回弹效果;
    }

    /**
     * 添加班级
     *
     * @param classesName 班级名称
     */
    public void addClassesItem(String classesName) {

        // Empty names are rejected before any request, and a second tap while any change is
        // pending is ignored silently.
        if (TextUtils.isEmpty(classesName)) {
            return;
        }

        if (mBooleanIsDeleteItem) {
            return;
        }

        if (mBooleanIsUpdateItem) {
            return;
        }

        if (mBooleanIsAddItem) {
            return;
        }

        mBooleanIsAddItem = true;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "addClass");
        params.put("classname", classesName);

        String url = "https://app.example//miniapp/dsr/dsr.ashx";
        HttpUtil.getInstance().postFormRequest(mActivity, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                // Cleared before parsing, so a bad body cannot leave the lock stuck, and so that
                // getListData below is not blocked by this flag.
                mBooleanIsAddItem = false;
                JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as -1 and takes the error path.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {

                    String msg = JsonUtil.getStringInJson(jsonObject, "msg", "");
                    if (!TextUtils.isEmpty(msg)) {
                        // The single-argument decode uses the platform default charset.
                        ToastUtils.showShortToast(URLDecoder.decode(msg));
                    }

                    getListData(); //刷新列表;

                } else {
                    // Any non-zero status is passed with the raw body to the shared error handler.
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsAddItem = false;
            }
        });

    }

    /**
     * 删除班级
     *
     * @param position
     */
    public void deleteClassesItem(final int position) {

        // Positions past the end of the list are ignored without a request.
        if (mListData != null && mListData.size() > position) {

            if (mBooleanIsAddItem) {
                return;
            }

            if (mBooleanIsUpdateItem) {
                return;
            }

            if (mBooleanIsDeleteItem) {
                return;
            }

            mBooleanIsDeleteItem = true;

            HashMap<String, String> params = new HashMap<>();
            params.put("action", "deleteClass");
            // The id is read from the row at request time, and the response is later applied to
            // that same position.
            params.put("classid", mListData.get(position).getClassid());

            String url = "https://app.example//miniapp/dsr/dsr.ashx";
            HttpUtil.getInstance().postFormRequest(mActivity, url, params, "", new HttpUtil.DataCallBack() {
                @Override
                public void requestSuccess(String result) throws Exception {

                    // Cleared first, so a body that does not parse still frees the other
                    // operations; the list is edited below in this same UI-thread call.
                    mBooleanIsDeleteItem = false;

                    JSONObject jsonObject = new JSONObject(result);
                    int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                    if (status == 0) {
                        // The size is checked again before removing, so a shorter list cannot
                        // throw IndexOutOfBoundsException.
                        if (mListData != null && mListData.size() > position) {
                            mListData.remove(position);
                            // Only this row is animated out; the list is not refetched after a
                            // delete.
                            mAdapter.notifyItemRemoved(position);
                        }

                        ToastUtils.showShortToast("删除成功");

                    } else {
                        RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                    }

                }

                @Override
                public void requestFailure(Request request, IOException e) {
                    mBooleanIsDeleteItem = false;
                }
            });

        }

    }

    /**
     * 修改班级名称
     *
     * @param position
     * @param name
     */
    public void upDateClassesItem(final int position, String name) {

        // Rename needs a row at this position and a non-empty name; otherwise nothing is sent.
        if (mListData != null && mListData.size() > position) {

            if (TextUtils.isEmpty(name)) {
                return;
            }

            if (mBooleanIsAddItem) {
                return;
            }

            if (mBooleanIsDeleteItem) {
                return;
            }

            if (mBooleanIsUpdateItem) {
                return;
            }

            mBooleanIsUpdateItem = true;

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "updateClass");
            params.put("classname", name);
            params.put("classid", mListData.get(position).getClassid());

            String url = "https://app.example//miniapp/dsr/dsr.ashx";
            HttpUtil.getInstance().postFormRequest(mActivity, url, params, "", new HttpUtil.DataCallBack() {
                @Override
                public void requestSuccess(String result) throws Exception {

                    // Cleared before parsing for the same reason as in add: getListData below must
                    // not see this flag still set.
                    mBooleanIsUpdateItem = false;

                    JSONObject jsonObject = new JSONObject(result);
                    int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                    if (status == 0) {

                        String msg = JsonUtil.getStringInJson(jsonObject, "msg", "");
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShortToast(URLDecoder.decode(msg));
                        }

                        getListData(); //刷新列表;

                    } else {
                        RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                    }

                }

                @Override
                public void requestFailure(Request request, IOException e) {
                    mBooleanIsUpdateItem = false;
                }
            });

        }

    }

    /**
     * 获取班级列表
     */
    private void getListData() {

        // Skipped while any change is pending, so a refresh cannot overwrite the list mid-change;
        // add and rename refetch once they finish.
        if (mBooleanIsAddItem) {
            return;
        }
        if (mBooleanIsDeleteItem) {
            return;
        }
        if (mBooleanIsUpdateItem) {
            return;
        }

        if (mBooleanIsGetListData) {
            return;
        }

        mBooleanIsGetListData = true;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "queryClassCntList");

        String url = "https://app.example//miniapp/dsr/dsr.ashx";
        HttpUtil.getInstance().postFormRequest(mActivity, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                // Cleared first, because fromJson throws on a body that is not valid JSON.
                mBooleanIsGetListData = false;

                ClassesListBean classesListBean = mGson.fromJson(result, ClassesListBean.class);
                if (classesListBean.getStatus() == 0) {

                    List<ClassesBean> items = classesListBean.getItems();

                    // The list is replaced rather than merged, so rows the server no longer
                    // returns disappear.
                    mListData.clear();

                    if (items != null && items.size() > 0) {
                        mListData.addAll(items);

                        // An empty ClassesBean is appended after the real items, so three server
                        // items give four rows. An empty or null server list leaves no rows at
                        // all, not even this one.
                        mListData.add(new ClassesBean());
                    }

                    mAdapter.notifyDataSetChanged();

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetListData = false;
            }
        });

    }

    @Override
    public void onClick(View view) {

        // Clicks for which the anti-shake check returns true are dropped.
        if (mAntiShake.check(view)) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_add_class:
                // Only opens the add-class float on the activity; no request is made from here.
                mActivity.showAddClassesFloat();
                break;

            default:
                break;
        }

    }

}
