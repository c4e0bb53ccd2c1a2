/*
 * Defers a subclass's data loading until the page is both shown to the user and hosted by a fully
 * created activity. A true visibility hint calls lazyLoad, which calls onPageVisible only after
 * onActivityCreated has set isPrepared. onStart replays the hint for a page that was already
 * visible before it was prepared. onDestroyView clears the flag, so no load runs against a
 * destroyed view. Subclasses supply the layout, bind views in initView and fetch in onPageVisible.
 */
package com.lz.localgamedsryjnr.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgamedsryjnr.activity.IndexActivity;
import com.lz.localgamedsryjnr.utils.ShakeUtils.AntiShake;

/**
 * 实现懒加载的Fragment
 */
public abstract class BaseLazyFragment extends Fragment {

    /**
     * True from onActivityCreated until onDestroyView; this is the window in which onPageVisible
     * may run.
     */
    private boolean isPrepared;
    public AntiShake mAntiShake;
    public Gson mGson;
    public IndexActivity mActivity;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(onLayoutRes(), container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is an IndexActivity; any other host makes this cast throw
        // ClassCastException.
        mActivity = (IndexActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initView, so they exist for both view setup and any later onPageVisible.
        mGson = new Gson();
        mAntiShake = new AntiShake();
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存Fragment状态;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A hint delivered before isPrepared was set did nothing, so it is sent again here to
        // trigger the first load.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetState();
    }

    protected abstract void onPageVisible();

    protected abstract int onLayoutRes();

    protected abstract void initView(View view);


    private void lazyLoad() {
        if (!isPrepared) {
            return;
        }

        /**
         * 在此页面可见的时候才调用请求数据的方法；
         */
        onPageVisible();

    }

    /**
     * 重置标志位;
     */
    private void resetState() {
        isPrepared = false;
    }

}
