/*
 * Builds the app's modal popups by inflating a layout into a caller-supplied ViewGroup, wiring its
 * buttons and animating the card in; the two date methods instead build, show and return an
 * OptionsPickerView. Every ViewGroup-based method acts only when the container has no children,
 * makes it visible, and closes by hiding it and removing all its views, so one container holds at
 * most one popup and can be reused once it closes. Buttons report choices to the caller's callback
 * as small integer codes, wheel indices or beans, mostly after the popup has already been removed.
 * Several popups scale their card by screen width divided by dp2px(375) around a fixed pivot. Some
 * hand work off to the ad library, the WeChat SDK or ClickUtil.
 */
package com.lz.localgamedsryjnr.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;
import com.lz.localgamedsryjnr.R;
import com.lz.localgamedsryjnr.activity.IndexActivity;
import com.lz.localgamedsryjnr.bean.ClickBean;
import com.lz.localgamedsryjnr.bean.SelectCanUseDateBean;
import com.lz.localgamedsryjnr.bean.SelectDateBean;
import com.lz.localgamedsryjnr.bean.YlNlBean;
import com.lz.localgamedsryjnr.interfac.IOnBtnClick;
import com.lz.localgamedsryjnr.interfac.IOnDismiss;
import com.lz.localgamedsryjnr.interfac.IOnSelectCanUseDate;
import com.lz.localgamedsryjnr.interfac.IOnSelectPosition;
import com.lz.localgamedsryjnr.interfac.IOnSelectTimePosition;
import com.lz.localgamedsryjnr.interfac.IOnSelectYlNlDate;
import com.lz.localgamedsryjnr.interfac.IOnShowAdOrBuyVipStatus;
import com.lz.localgamedsryjnr.interfac.IOnWxLoginOrBind;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamedsryjnr.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe 处理弹窗显示工具类
 */

public class FloatShowUtil {

    /**
     * description 显示修改分类名称的Float
     */
    public static void showUpdateClassesNameFloat(final Context context, final ViewGroup parent , final IOnBtnClick onBtnClick){
       // Does nothing when context or parent is null or parent already has a child. The
       // child-count check stops a second dialog from stacking on an open one, and because closing
       // removes every child, the same parent accepts a new dialog afterwards.
       if(context != null && parent != null && parent.getChildCount() <= 0){
           // The parent is shown before the view is added; the close handler undoes both steps in
           // the same pair.
           parent.setVisibility(View.VISIBLE);

           // Inflating with a null root means the layout root's own layout params are not resolved
           // against parent, and addView then gives the view the parent's default params.
           View inflate = View.inflate(context, R.layout.view_float_update_class_name, null);

           parent.addView(inflate);

           // ivClose is the one close path for this dialog; the background tap and the submit
           // button both go through it.
           ImageView ivClose = inflate.findViewById(R.id.iv_close);

           // Closing here never calls onBtnClick, so dismissing by the close icon or the
           // background gives the caller no callback at all.
           ivClose.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   parent.setVisibility(View.GONE);
                   parent.removeAllViews();

               }
           });

           FrameLayout flRoot = inflate.findViewById(R.id.fl_root);

           // Taps that reach fl_root are forwarded to ivClose, so both dismiss in exactly the same
           // way.
           flRoot.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   ivClose.performClick();
               }
           });

           final EditText etName = inflate.findViewById(R.id.et_name);

           TextView tvUpdate = inflate.findViewById(R.id.tv_update);

           tvUpdate.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   // The input is trimmed before checking, e.g. "  Work " becomes "Work", and
                   // input of only spaces becomes empty and is rejected.
                   String s = etName.getText().toString().trim();

                   // On empty input a toast is shown and the dialog stays open, so the user can
                   // correct the name without reopening it.
                   if(TextUtils.isEmpty(s)){
                       ToastUtils.showShortToast("分类名称不能为空");
                       return;
                   }else{

                       // The dialog is removed before the callback runs, so the parent has no
                       // children again and the callback may open another dialog in the same
                       // parent.
                       ivClose.performClick();

                       if(onBtnClick != null){
                           // Code 0 together with the trimmed name is the only callback this
                           // dialog makes.
                           onBtnClick.onClick(0,s);
                       }

                   }

               }
           });

           // Only the inner fl_float card plays main_in; the surrounding root appears at once
           // without animation.
           FrameLayout flFloat = inflate.findViewById(R.id.fl_float);
           Animation animation = AnimationUtils.loadAnimation(context, R.anim.main_in);

           flFloat.startAnimation(animation);

       }
    }

    /**
     * description 显示新增分类的Float
     */
    public static void showAddClassesFloat(final Context context, final ViewGroup parent , final IOnBtnClick onBtnClick){
        // Same guard as the rename dialog: null context or parent, or a parent that already holds
        // a view, means nothing is shown.
        if(context != null && parent != null && parent.getChildCount() <= 0){
            parent.setVisibility(View.VISIBLE);

            // Uses view_float_add_class; apart from the layout and the tv_add button the flow
            // matches the rename dialog.
            View inflate = View.inflate(context, R.layout.view_float_add_class, null);

            parent.addView(inflate);

            ImageView ivClose = inflate.findViewById(R.id.iv_close);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hiding and clearing the parent resets it so the next dialog can pass the
                    // child-count guard.
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();

                }
            });

            FrameLayout flRoot = inflate.findViewById(R.id.fl_root);

            flRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Background taps close through ivClose, so they also produce no callback.
                    ivClose.performClick();
                }
            });

            final EditText etName = inflate.findViewById(R.id.et_name);

            TextView tvAdd = inflate.findViewById(R.id.tv_add);

            tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Trims the name, so " Trip " is reported as "Trip" and blank input is treated
                    // as empty.
                    String s = etName.getText().toString().trim();

                    if(TextUtils.isEmpty(s)){
                        ToastUtils.showShortToast("分类名称不能为空");
                        return;
                    }else{

                        // Closes first, then reports code 0 with the name, so the caller sees an
                        // empty parent during its callback.
                        ivClose.performClick();

                        if(onBtnClick != null){
                            onBtnClick.onClick(0,s);
                        }

                    }

                }
            });

            FrameLayout flFloat = inflate.findViewById(R.id.fl_float);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.main_in);

            // The card animates in with main_in while the root shows immediately.
            flFloat.startAnimation(animation);

        }
    }

    /**
     * description 显示删除分类的Float
     */
    public static void showDeleteClassesFloat(final Context context, final ViewGroup parent , final IOnBtnClick onBtnClick){
        // Confirmation dialog: cancel reports 0, confirm reports 1, and the close icon or
        // background report nothing.
        if(context != null && parent != null && parent.getChildCount() <= 0){
            parent.setVisibility(View.VISIBLE);

            // The same view_float_delete_class layout is reused by the anniversary and
            // validity-period delete dialogs, which only change the title text.
            View inflate = View.inflate(context, R.layout.view_float_delete_class, null);

            parent.addView(inflate);

            ImageView ivClose = inflate.findViewById(R.id.iv_close);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removing all views also drops the listeners attached below, since they
                    // belong to the removed views.
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();

                }
            });

            FrameLayout flRoot = inflate.findViewById(R.id.fl_root);

            flRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Background tap closes without a callback, unlike the cancel button, which
                    // closes and then reports 0.
                    ivClose.performClick();
                }
            });

            TextView tvCancle = inflate.findViewById(R.id.tv_cancle);

            TextView tvConfirm = inflate.findViewById(R.id.tv_confirm);

            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel closes the dialog and still notifies the caller with code 0, so the
                    // caller can tell an explicit cancel from a background dismiss.
                    ivClose.performClick();

                    if(onBtnClick != null){
                        onBtnClick.onClick(0);
                    }

                }
            });

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Confirm closes first and then reports code 1; the caller does the deletion
                    // itself.
                    ivClose.performClick();

                    if(onBtnClick != null){
                        onBtnClick.onClick(1);
                    }

                }
            });


            FrameLayout flFloat = inflate.findViewById(R.id.fl_float);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.main_in);

            // Only fl_float animates with main_in.
            flFloat.startAnimation(animation);


        }
    }

    /**
     * description 修改日期的弹窗
     */
    public static OptionsPickerView showselectDateFloat(
            final Context context,
            final List<SelectDateBean> options1Item,
            ArrayList<ArrayList<String>> options2Items,
            ArrayList<ArrayList<ArrayList<String>>> options3Items,
            int option1Index,
            int option2Index,
            int option3Index,
            final String titleDate,
            final boolean isNl,
            final IOnSelectYlNlDate onSelectYlNlDate,
            final IOnDismiss onDismiss
    ){
        // Returns null and shows nothing when context is null or when any of the three option
        // lists is null.
        if(context != null){


            if(options1Item != null && options2Items != null && options3Items != null){

                // The listener maps the three wheel indices back through options1Item: year bean,
                // then getMonthData(), then getYlNlBeanList(). For indices (1, 0, 4) it reports
                // options1Item.get(1).getMonthData().get(0).getYlNlBeanList().get(4), a YlNlBean
                // rather than a label string.
                OptionsPickerView pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        // Each index is checked only against the upper bound of its list; a
                        // past-the-end index skips the callback silently.
                        if(options1 < options1Item.size()){

                            SelectDateBean selectDateBean = options1Item.get(options1);

                            List<SelectDateBean.MonthDataBean> monthData = selectDateBean.getMonthData();

                            // The month index is checked against the bean's own month list, not
                            // against options2Items, which is why the two must have the same
                            // shape.
                            if(option2 < monthData.size()){

                                SelectDateBean.MonthDataBean monthDataBean = monthData.get(option2);

                                List<YlNlBean> ylNlBeanList = monthDataBean.getYlNlBeanList();

                                // The day index is checked against the YlNlBean list of the chosen
                                // month.
                                if(options3 < ylNlBeanList.size()){

                                    YlNlBean ylNlBean = ylNlBeanList.get(options3);

                                    if(onSelectYlNlDate != null){
                                        onSelectYlNlDate.onSelectDate(ylNlBean);
                                    }


                                }

                            }

                        }

                    }
                })
                        .setDividerColor(Color.TRANSPARENT)
                        .setContentTextSize(17)
                        .setBgColor(Color.parseColor("#00000000"))
                        .setLayoutRes(R.layout.pickerview_select_date, new CustomListener() {
                            // The picker library calls customLayout with the inflated
                            // pickerview_select_date view, so every lookup and listener for this
                            // layout is set up here.
                            @Override
                            public void customLayout(View v) {

                                WheelView option1 = v.findViewById(R.id.options1);
                                WheelView option2 = v.findViewById(R.id.options2);
                                WheelView option3 = v.findViewById(R.id.options3);

                                // Column widths come from the LinearLayout weights: with 1.5, 1.0
                                // and 1.9 the first column gets 1.5/4.4, about 34% of the shared
                                // space, and with isNl's 1.7 it gets 1.7/4.6, about 37%.
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)option1.getLayoutParams();

                                // isNl changes only the first column's weight; the second and
                                // third columns get the same weight in both branches.
                                if(isNl){
                                    layoutParams.weight = 1.7f;
                                }else{
                                    layoutParams.weight = 1.5f;
                                }

                                // The modified params are set back so the view requests a new
                                // layout with the new weight.
                                option1.setLayoutParams(layoutParams);

                                layoutParams = (LinearLayout.LayoutParams)option2.getLayoutParams();

                                if(isNl){
                                    layoutParams.weight = 1.0f;
                                }else{
                                    layoutParams.weight = 1.0f;
                                }

                                option2.setLayoutParams(layoutParams);

                                layoutParams = (LinearLayout.LayoutParams)option3.getLayoutParams();

                                if(isNl){
                                    layoutParams.weight = 1.9f;
                                }else{
                                    layoutParams.weight = 1.9f;
                                }

                                option3.setLayoutParams(layoutParams);

                                TextView tvTitleDate = v.findViewById(R.id.tv_title_date);

                                // A null or empty titleDate leaves whatever title the layout
                                // defines.
                                if(!TextUtils.isEmpty(titleDate)){
                                    tvTitleDate.setText(titleDate);
                                }

                                TextView tvCancle = v.findViewById(R.id.tv_cancle);

                                // Cancel only calls onDismiss; nothing here dismisses the picker,
                                // so closing it is left to the caller.
                                tvCancle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if(onDismiss != null){
                                            onDismiss.onDismiss();
                                        }

                                    }
                                });

                                FrameLayout flRoot = v.findViewById(R.id.fl_root);

                                flRoot.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Background taps reuse the cancel path, so they also only
                                        // call onDismiss.
                                        tvCancle.performClick();
                                    }
                                });

                                ImageView ivConfirm = v.findViewById(R.id.iv_confirm);

                                // Confirm makes no selection call itself. It calls onReturnData
                                // and then onDismiss, so anything the caller does in onReturnData
                                // happens while the picker is still open.
                                ivConfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if(onDismiss != null){
                                            onDismiss.onReturnData();
                                        }

                                        if(onDismiss != null){
                                            onDismiss.onDismiss();
                                        }

                                    }
                                });

                                FrameLayout flFloat = v.findViewById(R.id.fl_float);

                                // Scale is screen width in pixels over dp2px(375). For example, a
                                // 720 px screen where dp2px(375) gives 750 yields 0.96, and a 1080
                                // px screen where it gives 1125 also yields 0.96.
                                float scale = ScreenUtils.getScreenWidth(context)
                                        *1f/ ScreenUtils.dp2px(context,375);

                                // The pivot sits at half of dp2px(345) horizontally and at
                                // dp2px(247) vertically, so that point stays fixed while the card
                                // scales.
                                flFloat.setPivotX(ScreenUtils.dp2px(context,345)/2);
                                flFloat.setPivotY(ScreenUtils.dp2px(context,247));
                                flFloat.setScaleX(scale);
                                flFloat.setScaleY(scale);

                            }
                        })
                        .setLineSpacingMultiplier(2.15f)
                        .setTextColorCenter(Color.parseColor("#08071a"))
                        .setTextColorOut(Color.parseColor("#9e9ea5"))
                        .setItemVisibleCount(7)
                        .build();

                // The shapes must match. options2Items[i] holds the second-column labels for first index
                // i, and options3Items[i][j] holds the third-column labels. The selection listener maps
                // indices back through options1Item's month and day data, so those lists must have
                // the same lengths.
                pickerView.setPicker(options1Item,options2Items,options3Items);

                // The initial indices are passed to the picker as given, with no range check here.
                pickerView.setSelectOptions(option1Index,option2Index,option3Index);

                // The picker is shown before being returned, so the caller gets a picker that is
                // already visible.
                pickerView.show();

                return pickerView;


            }

        }
        // Reached only when context or one of the lists is null.
        return null;
    }

    /**
     * description 可使用年月日的弹窗
     */
    public static OptionsPickerView showselectCanUseDateFloat(
            final Context context,
            final List<SelectCanUseDateBean> options1Item,
            ArrayList<ArrayList<String>> options2Items,
            ArrayList<ArrayList<ArrayList<String>>> options3Items,
            int option1Index,
            int option2Index,
            int option3Index,
            final String titleDate,
            final IOnSelectCanUseDate onSelectCanUseDate,
            final IOnDismiss onDismiss
    ){
        // Returns null and shows nothing when context or any of the three lists is null.
        if(context != null){


            if(options1Item != null && options2Items != null && options3Items != null){

                // Mapping is the same as in the date picker above, except that the leaf is a
                // SelectCanUseDateBean.Days from getDays(). Indices (0, 2, 5) report
                // options1Item.get(0).getMonthData().get(2).getDays().get(5).
                OptionsPickerView pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        // A past-the-end index at any level skips the callback without an error.
                        if(options1 < options1Item.size()){

                            SelectCanUseDateBean selectCanUseDateBean = options1Item.get(options1);

                            List<SelectCanUseDateBean.MonthDataBean> monthData = selectCanUseDateBean.getMonthData();

                            if(option2 < monthData.size()){

                                SelectCanUseDateBean.MonthDataBean monthDataBean = monthData.get(option2);

                                List<SelectCanUseDateBean.Days> days = monthDataBean.getDays();

                                // The day index is checked against the Days list of the chosen
                                // month.
                                if(options3 < days.size()){

                                    SelectCanUseDateBean.Days selectedDay = days.get(options3);

                                    if(onSelectCanUseDate != null){
                                        onSelectCanUseDate.onSelectCanUseDate(selectedDay);
                                    }


                                }

                            }

                        }

                    }
                })
                        .setDividerColor(Color.TRANSPARENT)
                        .setContentTextSize(17)
                        .setBgColor(Color.parseColor("#00000000"))
                        .setLayoutRes(R.layout.pickerview_select_date, new CustomListener() {
                            // Layout setup matches the date picker above but has no calendar-mode
                            // switch.
                            @Override
                            public void customLayout(View v) {

                                WheelView option1 = v.findViewById(R.id.options1);
                                WheelView option2 = v.findViewById(R.id.options2);
                                WheelView option3 = v.findViewById(R.id.options3);

                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)option1.getLayoutParams();

                                // Fixed weights 1.5, 1.0 and 1.9 give the first column about 34%
                                // of the shared width, the same as the date picker when isNl is
                                // false.
                                layoutParams.weight = 1.5f;

                                option1.setLayoutParams(layoutParams);

                                layoutParams = (LinearLayout.LayoutParams)option2.getLayoutParams();

                                layoutParams.weight = 1.0f;

                                option2.setLayoutParams(layoutParams);

                                layoutParams = (LinearLayout.LayoutParams)option3.getLayoutParams();

                                layoutParams.weight = 1.9f;

                                option3.setLayoutParams(layoutParams);

                                TextView tvTitleDate = v.findViewById(R.id.tv_title_date);

                                // A title is set only when titleDate is neither null nor empty.
                                if(!TextUtils.isEmpty(titleDate)){
                                    tvTitleDate.setText(titleDate);
                                }

                                TextView tvCancle = v.findViewById(R.id.tv_cancle);

                                // Cancel forwards to onDismiss only; the picker stays up unless
                                // the caller dismisses it.
                                tvCancle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if(onDismiss != null){
                                            onDismiss.onDismiss();
                                        }

                                    }
                                });

                                FrameLayout flRoot = v.findViewById(R.id.fl_root);

                                flRoot.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tvCancle.performClick();
                                    }
                                });

                                ImageView ivConfirm = v.findViewById(R.id.iv_confirm);

                                // Calls onReturnData before onDismiss, the same order as the date
                                // picker, so the caller reads results before closing.
                                ivConfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if(onDismiss != null){
                                            onDismiss.onReturnData();
                                        }

                                        if(onDismiss != null){
                                            onDismiss.onDismiss();
                                        }

                                    }
                                });

                                FrameLayout flFloat = v.findViewById(R.id.fl_float);

                                // Same width-based scaling: screen width over dp2px(375), e.g.
                                // 0.96 when those are 720 and 750.
                                float scale = ScreenUtils.getScreenWidth(context)
                                        *1f/ ScreenUtils.dp2px(context,375);

                                // The pivot is half of dp2px(345) across and dp2px(247) down.
                                flFloat.setPivotX(ScreenUtils.dp2px(context,345)/2);
                                flFloat.setPivotY(ScreenUtils.dp2px(context,247));
                                flFloat.setScaleX(scale);
                                flFloat.setScaleY(scale);

                            }
                        })
                        .setLineSpacingMultiplier(2.15f)
                        .setTextColorCenter(Color.parseColor("#08071a"))
                        .setTextColorOut(Color.parseColor("#9e9ea5"))
                        .setItemVisibleCount(7)
                        .build();

                // options1Item, options2Items and options3Items must have matching shapes, because the listener
                // maps indices back through the beans' month and day lists.
                pickerView.setPicker(options1Item,options2Items,options3Items);

                // The starting indices are used as passed.
                pickerView.setSelectOptions(option1Index,option2Index,option3Index);

                pickerView.show();

                return pickerView;

            }

        }
        // Null means no picker was created or shown.
        return null;
    }

    /**
     * description 显示重复模式选择列表的Float
     */
    public static void showselectRepeatModeFloat(
            final Context context,
            final ViewGroup parent,
            final List<String> options,
            int selectIndex,
            final IOnSelectPosition onSelectPosition
    ){
        // Single-column wheel: the guard is the same as the other container dialogs, plus a null
        // options check below.
        if(context != null && parent != null && parent.getChildCount() <= 0){

            // With null options the method returns before touching parent, so the container stays
            // hidden and empty.
            if(options != null){

                parent.setVisibility(View.VISIBLE);



                // pickerview_select is shared with showselectClassesFloat; the notice-mode dialog
                // uses its own layout.
                View inflate = View.inflate(context, R.layout.pickerview_select, null);

                parent.addView(inflate);

                TextView tvCancle = inflate.findViewById(R.id.tv_cancle);

                // tvCancle is the close path here, and it makes no callback.
                tvCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parent.setVisibility(View.GONE);
                        parent.removeAllViews();
                    }
                });

                FrameLayout flRoot = inflate.findViewById(R.id.fl_root);

                flRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Background taps close the same way as cancel.
                        tvCancle.performClick();
                    }
                });

                final WheelView wheelView = inflate.findViewById(R.id.wheelview);
                // The wheel is not cyclic: scrolling stops at the first and last option.
                wheelView.setCyclic(false);
                wheelView.setTextSize(17);
                // The divider is fully transparent, matching the date pickers' transparent
                // divider.
                wheelView.setDividerColor(Color.parseColor("#00000000"));
                wheelView.setLineSpacingMultiplier(2.15f);
                wheelView.setTextColorCenter(Color.parseColor("#08071a"));
                wheelView.setTextColorOut(Color.parseColor("#9e9ea5"));
                wheelView.setItemsVisibleCount(7);

                // The adapter reads the caller's list directly rather than a copy made here.
                wheelView.setAdapter(new WheelAdapter() {
                    @Override
                    public int getItemsCount() {
                        return options.size();
                    }
                    @Override
                    public Object getItem(int i) {
                        // An out-of-range index yields an empty string instead of throwing.
                        if(i >= 0 && i < options.size()){
                            return options.get(i);
                        }
                        return "";
                    }
                    @Override
                    public int indexOf(Object o) {
                        // indexOf uses List.indexOf, so it matches by equals, returns the first
                        // match for duplicates and returns -1 when absent.
                        return options.indexOf(o);
                    }
                });


                // selectIndex is passed to the wheel without clamping here.
                wheelView.setCurrentItem(selectIndex);

                ImageView ivConfirm = inflate.findViewById(R.id.iv_confirm);

                ivConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog is closed before the index is read; the captured wheelView is
                        // still readable after removal.
                        tvCancle.performClick();

                        if(onSelectPosition != null){
                            // Reports the wheel's current index into options, e.g. if the user
                            // leaves the wheel at selectIndex 2, onSelected(2) is called.
                            onSelectPosition.onSelected(wheelView.getCurrentItem());
                        }

                    }
                });

                FrameLayout flFloat = inflate.findViewById(R.id.fl_float);

                // Scale is screen width over dp2px(375), as in the other cards.
                float scale = ScreenUtils.getScreenWidth(context)
                        *1f/ ScreenUtils.dp2px(context,375);

                flFloat.setPivotX(ScreenUtils.dp2px(context,345)/2);
                flFloat.setPivotY(ScreenUtils.dp2px(context,247));
                flFloat.setScaleX(scale);
                flFloat.setScaleY(scale);

                // This dialog slides in with bottom_in instead of main_in.
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);

                flFloat.startAnimation(animation);

            }

        }
    }

    /**
     * description 显示提醒模式选择列表的Float
     */
    public static void showselectNoticeModeFloat(
            final Context context,
            final ViewGroup parent,
            final List<String> options,
            int selectIndex,
            final IOnSelectPosition onSelectPosition
    ){
        // Same guard and null-options behaviour as the repeat-mode dialog.
        if(context != null && parent != null && parent.getChildCount() <= 0){

            if(options != null){

                parent.setVisibility(View.VISIBLE);



                // Uses pick_select_notice_mode, a layout only this dialog inflates.
                View inflate = View.inflate(context, R.layout.pick_select_notice_mode, null);

                parent.addView(inflate);

                TextView tvCancle = inflate.findViewById(R.id.tv_cancle);

                // Cancel hides and clears the parent without any callback.
                tvCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parent.setVisibility(View.GONE);
                        parent.removeAllViews();
                    }
                });

                FrameLayout flRoot = inflate.findViewById(R.id.fl_root);

                flRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvCancle.performClick();
                    }
                });

                final WheelView wheelView = inflate.findViewById(R.id.wheelview);
                wheelView.setCyclic(false);
                wheelView.setTextSize(17);
                wheelView.setDividerColor(Color.parseColor("#00000000"));
                // Wider spacing (2.5) and six visible items set this wheel apart from the
                // seven-item wheels.
                wheelView.setLineSpacingMultiplier(2.5f);
                wheelView.setTextColorCenter(Color.parseColor("#08071a"));
                wheelView.setTextColorOut(Color.parseColor("#9e9ea5"));
                wheelView.setItemsVisibleCount(6);

                // The adapter reads options on each call; an out-of-range index gives an empty
                // string.
                wheelView.setAdapter(new WheelAdapter() {
                    @Override
                    public int getItemsCount() {
                        return options.size();
                    }
                    @Override
                    public Object getItem(int i) {
                        if(i >= 0 && i < options.size()){
                            return options.get(i);
                        }
                        return "";
                    }
                    @Override
                    public int indexOf(Object o) {
                        // First equal match wins; -1 when the object is not in options.
                        return options.indexOf(o);
                    }
                });


                // The starting index comes straight from the caller.
                wheelView.setCurrentItem(selectIndex);

                ImageView ivConfirm = inflate.findViewById(R.id.iv_confirm);

                ivConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Closes first, then reports the index the wheel rests on.
                        tvCancle.performClick();

                        if(onSelectPosition != null){
                            // The reported value is a position in options, not the option text.
                            onSelectPosition.onSelected(wheelView.getCurrentItem());
                        }

                    }
                });

                FrameLayout flFloat = inflate.findViewById(R.id.fl_float);

                // Card scaling uses the same screen-width ratio and pivot as the other cards.
                float scale = ScreenUtils.getScreenWidth(context)
                        *1f/ ScreenUtils.dp2px(context,375);

                flFloat.setPivotX(ScreenUtils.dp2px(context,345)/2);
                flFloat.setPivotY(ScreenUtils.dp2px(context,247));
                flFloat.setScaleX(scale);
                flFloat.setScaleY(scale);

                // bottom_in animates only the fl_float card.
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);

                flFloat.startAnimation(animation);

            }

        }
    }

    /**
     * description 显示存在分类选择列表的Float
     */
    public static void showselectClassesFloat(
            final Context context,
            final ViewGroup parent,
            final List<String> options,
            int selectIndex,
            final IOnSelectPosition onSelectPosition
    ){
        // Same guard as the other list dialogs; null options show nothing.
        if(context != null && parent != null && parent.getChildCount() <= 0){

            if(options != null){

                parent.setVisibility(View.VISIBLE);



                // Shares pickerview_select and all wheel settings with the repeat-mode dialog.
                View inflate = View.inflate(context, R.layout.pickerview_select, null);

                parent.addView(inflate);

                TextView tvCancle = inflate.findViewById(R.id.tv_cancle);

                // The close path gives no callback.
                tvCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parent.setVisibility(View.GONE);
                        parent.removeAllViews();
                    }
                });

                FrameLayout flRoot = inflate.findViewById(R.id.fl_root);

                flRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvCancle.performClick();
                    }
                });

                final WheelView wheelView = inflate.findViewById(R.id.wheelview);
                wheelView.setCyclic(false);
                wheelView.setTextSize(17);
                wheelView.setDividerColor(Color.parseColor("#00000000"));
                wheelView.setLineSpacingMultiplier(2.15f);
                wheelView.setTextColorCenter(Color.parseColor("#08071a"));
                wheelView.setTextColorOut(Color.parseColor("#9e9ea5"));
                wheelView.setItemsVisibleCount(7);

                // Option text comes from the caller's list; the result is reported as an index.
                wheelView.setAdapter(new WheelAdapter() {
                    @Override
                    public int getItemsCount() {
                        return options.size();
                    }
                    @Override
                    public Object getItem(int i) {
                        if(i >= 0 && i < options.size()){
                            return options.get(i);
                        }
                        return "";
                    }
                    @Override
                    public int indexOf(Object o) {
                        // List.indexOf semantics: equals-based, first match, -1 if missing.
                        return options.indexOf(o);
                    }
                });


                // selectIndex is not range-checked here.
                wheelView.setCurrentItem(selectIndex);

                ImageView ivConfirm = inflate.findViewById(R.id.iv_confirm);

                ivConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog closes before the selection is reported, so the callback sees
                        // an empty, hidden parent.
                        tvCancle.performClick();

                        if(onSelectPosition != null){
                            // The selected category is reported as its index in options.
                            onSelectPosition.onSelected(wheelView.getCurrentItem());
                        }

                    }
                });

                FrameLayout flFloat = inflate.findViewById(R.id.fl_float);

                // Scale follows screen width over dp2px(375).
                float scale = ScreenUtils.getScreenWidth(context)
                        *1f/ ScreenUtils.dp2px(context,375);

                flFloat.setPivotX(ScreenUtils.dp2px(context,345)/2);
                flFloat.setPivotY(ScreenUtils.dp2px(context,247));
                flFloat.setScaleX(scale);
                flFloat.setScaleY(scale);

                // Slides in from the bottom with bottom_in.
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);

                flFloat.startAnimation(animation);

            }

        }
    }

    /**
     * description 显示时间选择列表的Float
     */
    public static void showselectTimeFloat(
            final Context context,
            final ViewGroup parent,
            final List<String> hoursOptions,
            final List<String> maoHaoOptions,
            final List<String> minutesOptions,
            int selectIndex1,
            int selectIndex2,
            final IOnSelectTimePosition onSelectTimePosition
    ){
        // The guard matches the other container dialogs; all three lists must be non-null or
        // nothing is shown.
        if(context != null && parent != null && parent.getChildCount() <= 0){

            if(hoursOptions != null && maoHaoOptions != null && minutesOptions != null){

                parent.setVisibility(View.VISIBLE);

                // pickview_select_time holds three wheels: hour, separator and minute.
                View inflate = View.inflate(context, R.layout.pickview_select_time, null);

                parent.addView(inflate);

                TextView tvCancle =  inflate.findViewById(R.id.tv_cancle);

                // Cancel and background taps close without reporting a time.
                tvCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parent.setVisibility(View.GONE);
                        parent.removeAllViews();
                    }
                });

                FrameLayout flRoot = inflate.findViewById(R.id.fl_root);

                flRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvCancle.performClick();
                    }
                });


                final WheelView wheelViewHour = inflate.findViewById(R.id.wheelview_hour);
                // The hour column is centered and moved right by dp2px(2), while the minute column
                // is left-aligned and moved left by the same amount, drawing the two numbers
                // toward the separator.
                wheelViewHour.setGravity(Gravity.CENTER);
                wheelViewHour.setTextXOffset(ScreenUtils.dp2px(context,2));
                wheelViewHour.setCyclic(false);
                wheelViewHour.setTextSize(17);
                wheelViewHour.setDividerColor(Color.parseColor("#00000000"));
                // All three time wheels use spacing 2.6 and seven visible items, so their rows
                // line up.
                wheelViewHour.setLineSpacingMultiplier(2.6f);
                wheelViewHour.setTextColorCenter(Color.parseColor("#08071a"));
                wheelViewHour.setTextColorOut(Color.parseColor("#9e9ea5"));
                wheelViewHour.setItemsVisibleCount(7);

                // The hour adapter reads hoursOptions directly and returns an empty string for an
                // out-of-range index.
                wheelViewHour.setAdapter(new WheelAdapter() {
                    @Override
                    public int getItemsCount() {
                        return hoursOptions.size();
                    }
                    @Override
                    public Object getItem(int i) {
                        if(i >= 0 && i < hoursOptions.size()){
                            return hoursOptions.get(i);
                        }
                        return "";
                    }
                    @Override
                    public int indexOf(Object o) {
                        return hoursOptions.indexOf(o);
                    }
                });


                // The starting hour index is passed as given.
                wheelViewHour.setCurrentItem(selectIndex1);


                WheelView wheelViewMaoHao = inflate.findViewById(R.id.wheelview_maohao);
                // 冒号列不响应滑动
                wheelViewMaoHao.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes every touch, so the wheel's own touch handling
                        // never runs.
                        return true;
                    }
                });
                wheelViewMaoHao.setGravity(Gravity.CENTER);
                wheelViewMaoHao.setCyclic(false);
                wheelViewMaoHao.setTextSize(17);
                wheelViewMaoHao.setDividerColor(Color.parseColor("#00000000"));
                wheelViewMaoHao.setLineSpacingMultiplier(2.6f);
                wheelViewMaoHao.setTextColorCenter(Color.parseColor("#08071a"));
                wheelViewMaoHao.setTextColorOut(Color.parseColor("#9e9ea5"));
                wheelViewMaoHao.setItemsVisibleCount(7);

                // The separator column shows maoHaoOptions like any other wheel; its index is
                // never reported.
                wheelViewMaoHao.setAdapter(new WheelAdapter() {
                    @Override
                    public int getItemsCount() {
                        return maoHaoOptions.size();
                    }
                    @Override
                    public Object getItem(int i) {
                        if(i >= 0 && i < maoHaoOptions.size()){
                            return maoHaoOptions.get(i);
                        }
                        return "";
                    }
                    @Override
                    public int indexOf(Object o) {
                        return maoHaoOptions.indexOf(o);
                    }
                });


                // The separator wheel always starts at index 3, independent of both selection
                // indices.
                wheelViewMaoHao.setCurrentItem(3);

                final WheelView wheelViewMinute = inflate.findViewById(R.id.wheelview_minute);
                // Left gravity on the minute column pairs with the negative x offset below.
                wheelViewMinute.setGravity(Gravity.LEFT);
                wheelViewMinute.setTextXOffset(-ScreenUtils.dp2px(context,2));
                wheelViewMinute.setCyclic(false);
                wheelViewMinute.setTextSize(17);
                wheelViewMinute.setDividerColor(Color.parseColor("#00000000"));
                wheelViewMinute.setLineSpacingMultiplier(2.6f);
                wheelViewMinute.setTextColorCenter(Color.parseColor("#08071a"));
                wheelViewMinute.setTextColorOut(Color.parseColor("#9e9ea5"));
                wheelViewMinute.setItemsVisibleCount(7);

                // The minute adapter mirrors the hour adapter, backed by minutesOptions.
                wheelViewMinute.setAdapter(new WheelAdapter() {
                    @Override
                    public int getItemsCount() {
                        return minutesOptions.size();
                    }
                    @Override
                    public Object getItem(int i) {
                        if(i >= 0 && i < minutesOptions.size()){
                            return minutesOptions.get(i);
                        }
                        return "";
                    }
                    @Override
                    public int indexOf(Object o) {
                        return minutesOptions.indexOf(o);
                    }
                });


                // The starting minute index is passed as given.
                wheelViewMinute.setCurrentItem(selectIndex2);

                ImageView ivConfirm = inflate.findViewById(R.id.iv_confirm);

                ivConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Closes the dialog, then reads both wheels through the captured
                        // references.
                        tvCancle.performClick();

                        if(onSelectTimePosition != null){
                            // Only the hour and minute indices are reported, e.g. onSelected(3,
                            // 30) when the hour wheel rests on index 3 and the minute wheel on
                            // index 30.
                            onSelectTimePosition.onSelected(wheelViewHour.getCurrentItem(),wheelViewMinute.getCurrentItem());
                        }

                    }
                });

                FrameLayout flFloat = inflate.findViewById(R.id.fl_float);

                // Same screen-width scale and pivot as the other bottom cards.
                float scale = ScreenUtils.getScreenWidth(context)
                        *1f/ ScreenUtils.dp2px(context,375);

                flFloat.setPivotX(ScreenUtils.dp2px(context,345)/2);
                flFloat.setPivotY(ScreenUtils.dp2px(context,247));
                flFloat.setScaleX(scale);
                flFloat.setScaleY(scale);

                Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);

                flFloat.startAnimation(animation);

            }

        }
    }

    /**
     * description 删除纪念日的Float
     */
    public static void showDeleteRemainDayFloat(final Context context, final ViewGroup parent , final IOnBtnClick onBtnClick){
        // Reuses the delete-category layout and its codes: cancel reports 0, confirm reports 1,
        // and the close icon or background report nothing.
        if(context != null && parent!= null && parent.getChildCount() <= 0){
            parent.setVisibility(View.VISIBLE);

            View inflate = View.inflate(context, R.layout.view_float_delete_class, null);

            parent.addView(inflate);

            ImageView ivClose = inflate.findViewById(R.id.iv_close);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing parent lets the next dialog pass the child-count guard.
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();

                }
            });


            TextView tvTitle = inflate.findViewById(R.id.tv_title);
            // Replaces the layout's title so the shared delete layout asks about an anniversary.
            tvTitle.setText("确定删除此纪念日？");

            FrameLayout flRoot = inflate.findViewById(R.id.fl_root);

            flRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The background tap closes with no callback.
                    ivClose.performClick();
                }
            });

            TextView tvCancle = inflate.findViewById(R.id.tv_cancle);

            TextView tvConfirm = inflate.findViewById(R.id.tv_confirm);

            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel closes and then reports 0.
                    ivClose.performClick();

                    if(onBtnClick != null){
                        onBtnClick.onClick(0);
                    }

                }
            });

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Confirm closes and then reports 1; the deletion itself is left to the
                    // caller.
                    ivClose.performClick();

                    if(onBtnClick != null){
                        onBtnClick.onClick(1);
                    }

                }
            });


            FrameLayout flFloat = inflate.findViewById(R.id.fl_float);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.main_in);

            // The card animates with main_in.
            flFloat.startAnimation(animation);

        }
    }

    /**
     * description 选择天数显示方式
     */
    public static void showSelectDayCntMode(final Context context,final ViewGroup parent,String dayCntMode,final IOnBtnClick onBtnClick){
        // Dropdown for the day-count display mode: tapping day, month or year reports 0, 1 or 2,
        // and tapping the background reports -1.
        if(context != null && parent != null && parent.getChildCount() <= 0){
            parent.setVisibility(View.VISIBLE);

            View inflate = View.inflate(context, R.layout.view_float_select_day_cnt_mode, null);

            parent.addView(inflate);

            LinearLayout llContent = inflate.findViewById(R.id.ll_content);
            // The content gets a top margin equal to the status bar height, so it starts below the
            // status bar; ORIGINNAL_SIZE is used for both dimensions.
            LayoutParamsUtil.setFrameLayoutParams(llContent, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE,new int[]{0, StatusBarUtils.getStatusBarHeight(context),0,0});

            final FrameLayout flRoot = inflate.findViewById(R.id.fl_root);

            // Unlike the other dialogs, the background close path reports -1 to the callback.
            flRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();

                    if(onBtnClick != null){
                        onBtnClick.onClick(-1);
                    }

                }
            });

            // All three options are reset to plain white text first, so only one option ends up
            // highlighted below.
            final TextView tvDay = inflate.findViewById(R.id.tv_day);
            tvDay.getPaint().setFakeBoldText(false);
            tvDay.setTextColor(Color.parseColor("#ffffff"));

            final TextView tvMonth = inflate.findViewById(R.id.tv_month);
            tvMonth.getPaint().setFakeBoldText(false);
            tvMonth.setTextColor(Color.parseColor("#ffffff"));

            final TextView tvYear = inflate.findViewById(R.id.tv_year);
            tvYear.getPaint().setFakeBoldText(false);
            tvYear.setTextColor(Color.parseColor("#ffffff"));

            // "年" highlights year and "月" highlights month; any other value, null included,
            // highlights day.
            if("年".equals(dayCntMode)){

                tvYear.getPaint().setFakeBoldText(true);
                tvYear.setTextColor(Color.parseColor("#4bab8f"));

            }else if("月".equals(dayCntMode)){

                tvMonth.getPaint().setFakeBoldText(true);
                tvMonth.setTextColor(Color.parseColor("#4bab8f"));

            }else{
                tvDay.getPaint().setFakeBoldText(true);
                tvDay.setTextColor(Color.parseColor("#4bab8f"));
            }

            tvDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The styling is applied to views that flRoot's handler removes right after.
                    tvDay.getPaint().setFakeBoldText(true);
                    tvMonth.getPaint().setFakeBoldText(false);
                    tvYear.getPaint().setFakeBoldText(false);
                    tvDay.setTextColor(Color.parseColor("#4bab8f"));
                    tvMonth.setTextColor(Color.parseColor("#ffffff"));
                    tvYear.setTextColor(Color.parseColor("#ffffff"));

                    // flRoot's handler runs first, so one tap on day makes the callback receive -1
                    // and then 0.
                    flRoot.performClick();

                    if(onBtnClick != null){
                        onBtnClick.onClick(0);
                    }

                }
            });

            tvMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tvDay.getPaint().setFakeBoldText(false);
                    tvMonth.getPaint().setFakeBoldText(true);
                    tvYear.getPaint().setFakeBoldText(false);
                    tvDay.setTextColor(Color.parseColor("#ffffff"));
                    tvMonth.setTextColor(Color.parseColor("#4bab8f"));
                    tvYear.setTextColor(Color.parseColor("#ffffff"));

                    // A tap on month reports -1 through flRoot and then 1.
                    flRoot.performClick();

                    if(onBtnClick != null){
                        onBtnClick.onClick(1);
                    }

                }
            });

            tvYear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tvDay.getPaint().setFakeBoldText(false);
                    tvMonth.getPaint().setFakeBoldText(false);
                    tvYear.getPaint().setFakeBoldText(true);
                    tvDay.setTextColor(Color.parseColor("#ffffff"));
                    tvMonth.setTextColor(Color.parseColor("#ffffff"));
                    tvYear.setTextColor(Color.parseColor("#4bab8f"));

                    // A tap on year reports -1 through flRoot and then 2.
                    flRoot.performClick();

                    if(onBtnClick != null){
                        onBtnClick.onClick(2);
                    }

                }
            });

            // This dropdown animates llContent with top_in rather than a centered or bottom card.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.top_in);

            llContent.startAnimation(animation);

        }
    }

    /**
     * description 显示删除有效期的弹窗
     */
    public static void showDeleteYxqDayFloat(final Context context, final ViewGroup parent , final IOnBtnClick onBtnClick){
        // Same shared delete layout and codes as the category and anniversary delete dialogs.
        if(context != null && parent!= null && parent.getChildCount() <= 0){
            parent.setVisibility(View.VISIBLE);

            View inflate = View.inflate(context, R.layout.view_float_delete_class, null);

            parent.addView(inflate);

            ImageView ivClose = inflate.findViewById(R.id.iv_close);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    parent.setVisibility(View.GONE);
                    // Hiding and clearing parent makes it reusable for the next dialog.
                    parent.removeAllViews();

                }
            });


            TextView tvTitle = inflate.findViewById(R.id.tv_title);
            // Replaces the title text so the shared layout asks about a validity period.
            tvTitle.setText("确定删除此有效期？");

            FrameLayout flRoot = inflate.findViewById(R.id.fl_root);

            flRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Background taps dismiss without a callback.
                    ivClose.performClick();
                }
            });

            TextView tvCancle = inflate.findViewById(R.id.tv_cancle);

            TextView tvConfirm = inflate.findViewById(R.id.tv_confirm);

            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel closes and then reports 0.
                    ivClose.performClick();

                    if(onBtnClick != null){
                        onBtnClick.onClick(0);
                    }

                }
            });

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Confirm closes and then reports 1.
                    ivClose.performClick();

                    if(onBtnClick != null){
                        onBtnClick.onClick(1);
                    }

                }
            });


            FrameLayout flFloat = inflate.findViewById(R.id.fl_float);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.main_in);

            // fl_float plays main_in.
            flFloat.startAnimation(animation);


        }
    }

    /**
     * description 显示设置背景的弹窗
     */
    public static void showSelectBg(final Context context,final ViewGroup parent,final IOnBtnClick onBtnClick){
        // Background source sheet: tv_camera reports 0, tv_photo reports 1 and tv_resume reports
        // 2; cancel and background taps report nothing.
        if(context != null && parent != null && parent.getChildCount() <= 0){

            parent.setVisibility(View.VISIBLE);

            View inflate = View.inflate(context, R.layout.view_float_select_bg, null);

            parent.addView(inflate);

            TextView tvCancle = inflate.findViewById(R.id.tv_cancle);

            // Cancel is the close path shared by every button in this sheet.
            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();
                }
            });

            FrameLayout flRoot = inflate.findViewById(R.id.fl_root);

            flRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvCancle.performClick();
                }
            });

            TextView tvCamera = inflate.findViewById(R.id.tv_camera);

            tvCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each option closes the sheet before notifying, so the caller can open
                    // another dialog in the same parent.
                    tvCancle.performClick();

                    if(onBtnClick != null){
                        onBtnClick.onClick(0);
                    }

                }
            });

            TextView tvPhoto = inflate.findViewById(R.id.tv_photo);

            tvPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tv_photo choice is reported as code 1.
                    tvCancle.performClick();

                    if(onBtnClick != null){
                        onBtnClick.onClick(1);
                    }

                }
            });

            TextView tvResume = inflate.findViewById(R.id.tv_resume);

            tvResume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tv_resume choice is reported as code 2.
                    tvCancle.performClick();

                    if(onBtnClick != null){
                        onBtnClick.onClick(2);
                    }

                }
            });

            FrameLayout flFloat = inflate.findViewById(R.id.fl_float);

            // Card scale is screen width over dp2px(375) around the usual pivot.
            float scale = ScreenUtils.getScreenWidth(context)
                    *1f/ ScreenUtils.dp2px(context,375);

            flFloat.setPivotX(ScreenUtils.dp2px(context,345)/2);
            flFloat.setPivotY(ScreenUtils.dp2px(context,247));
            flFloat.setScaleX(scale);
            flFloat.setScaleY(scale);

            // The sheet slides in with bottom_in.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);

            flFloat.startAnimation(animation);

        }
    }


    /**
     * description 显示微信登录的弹窗
     */
    public static void showWxLoginFloat(final Context context, final ViewGroup parent , final IOnWxLoginOrBind onWxLoginOrBind){
        // Login dialog: agreement checkbox, two document links, a login button that starts the
        // WeChat auth request, and a close icon with no callback.
        if(context != null && parent != null && parent.getChildCount() <= 0){
            parent.setVisibility(View.VISIBLE);

            View inflate = View.inflate(context, R.layout.view_float_wx_login, null);

            parent.addView(inflate);

            final ImageView ivCheckBox = inflate.findViewById(R.id.iv_check_box);

            // The checkbox starts unchecked in both places that track it: the image and the tag
            // are set here, and the listener's own field defaults to false.
            ivCheckBox.setImageResource(R.mipmap.mine_btn_xyoff);
            ivCheckBox.setTag(false);

            ivCheckBox.setOnClickListener(new View.OnClickListener() {

                // This field and the view tag hold the same state; the login button reads only the
                // tag.
                boolean check;

                @Override
                public void onClick(View v) {

                    // Swaps the image to the opposite state, then flips the field and copies it
                    // into the tag.
                    if(check){
                        ivCheckBox.setImageResource(R.mipmap.mine_btn_xyoff);
                    }else{
                        ivCheckBox.setImageResource(R.mipmap.mine_btn_xyon);
                    }

                    check = !check;

                    ivCheckBox.setTag(check);

                }
            });

            TextView tvYinSi = inflate.findViewById(R.id.tv_yinsi);

            // Opens an asset page through ClickUtil with method "WebViewWithoutParams" and a JSON
            // config holding the page URL; the dialog stays open.
            tvYinSi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {

                        ClickBean clickBean = new ClickBean();

                        JSONObject jsonObject = new JSONObject();

                        clickBean.setMethod("WebViewWithoutParams");

                        jsonObject.put("url", "file:///android_asset/yinsizhengce.html");

                        clickBean.setConfig(jsonObject.toString());

                        ClickUtil.click(context,clickBean);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            TextView tvXieYi = inflate.findViewById(R.id.tv_xieyi);

            // Same mechanism as the privacy link, pointing at the user agreement asset page.
            tvXieYi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        ClickBean clickBean = new ClickBean();

                        JSONObject jsonObject = new JSONObject();

                        clickBean.setMethod("WebViewWithoutParams");

                        jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");

                        clickBean.setConfig(jsonObject.toString());

                        ClickUtil.click(context,clickBean);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

            TextView tvLogin = inflate.findViewById(R.id.tv_login);

            tvLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag was set to false at creation and is only ever replaced by a boolean,
                    // so the cast and unboxing always receive a Boolean.
                    boolean check = (boolean) ivCheckBox.getTag();

                    // Login is blocked with a toast until the agreement box is checked.
                    if(!check){
                        ToastUtils.showShortToast(context,"请先勾选同意用户协议与隐私政策");
                    }else{

                        // Checks for the WeChat package first; if it is missing, the SDK is never
                        // created and the same not-installed toast is shown.
                        boolean isAppInstall = ApkFile.isAPKinstall(context, "com.tencent.mm");

                        if(isAppInstall){

                            /**
                             * 获取主页面并设置微信登录回调
                             */
                            Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                            // The login-or-bind callback is handed to the IndexActivity instance
                            // found by AppManager; if none is found, the request is still sent
                            // without setting it.
                            if(activity != null){
                                IndexActivity indexActivity = (IndexActivity)activity;
                                indexActivity.setiOnWxLoginOrBind(onWxLoginOrBind);
                            }

                            // Creates the SDK API with the configured app id and registers that
                            // same id before making any request.
                            IWXAPI weixinAPI = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER", false);
                            weixinAPI.registerApp("WX_APP_ID_PLACEHOLDER");
                            // A second installed check through the SDK; failing it gives the same
                            // toast as the package check.
                            boolean canOpenWx = weixinAPI.isWXAppInstalled();

                            if(canOpenWx){

                                SendAuth.Req req = new SendAuth.Req();
                                // The auth request asks for the snsapi_userinfo scope and carries
                                // a fixed state string; the dialog is not closed after sending it.
                                req.scope = "snsapi_userinfo";
                                req.state = "wechat_sdk_login";
                                weixinAPI.sendReq(req);

                            }else{
                                ToastUtils.showShortToast(context,"您的设备未安装微信客户端");
                            }

                        }else{

                            ToastUtils.showShortToast(context,"您的设备未安装微信客户端");

                        }

                    }

                }
            });


            ImageView ivClose = inflate.findViewById(R.id.iv_close);

            // Closing hides and clears parent and gives no callback.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();

                }
            });

            FrameLayout flRoot = inflate.findViewById(R.id.fl_root);

            flRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Background taps close through ivClose.
                    ivClose.performClick();
                }
            });

            // This layout animates ll_float instead of an fl_float card.
            LinearLayout llFloat = inflate.findViewById(R.id.ll_float);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.main_in);

            llFloat.startAnimation(animation);


        }
    }

    /**
     * description 观看广告或者购买会员的弹窗
     */
    public static void showScanAdOrBuyVipFloat(final Activity activity,final ViewGroup parent,int scanCnt,final String mtype,boolean hideAd,boolean editL, final IOnShowAdOrBuyVipStatus iOnShowAdOrBuyVipStatus){
        // Quota popup for non-members: one button plays a rewarded ad, the other reports a VIP
        // purchase click; the activity serves as the context for inflation and for the ad calls.
        if(activity != null && parent != null && parent.getChildCount() <= 0){
            parent.setVisibility(View.VISIBLE);

            View inflate = View.inflate(activity, R.layout.view_float_ad_vip, null);

            parent.addView(inflate);

            TextView tvTitle = inflate.findViewById(R.id.tv_title);

            // editL picks between the edit-quota and create-quota titles.
            if(editL){
                tvTitle.setText("非会员编辑次数已用完");
            }else{
                tvTitle.setText("非会员创建次数已用完");
            }

            ImageView ivClose = inflate.findViewById(R.id.iv_close);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    parent.setVisibility(View.GONE);
                    // Clearing parent here also detaches the ad button, although its pending ad
                    // callbacks still run.
                    parent.removeAllViews();

                }
            });

            FrameLayout flRoot = inflate.findViewById(R.id.fl_root);

            flRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivClose.performClick();
                }
            });

            TextView tvJieSuo = inflate.findViewById(R.id.tv_jiesuo);
            // scanCnt is shown inside the unlock label, e.g. 3 gives "解锁3个".
            tvJieSuo.setText("解锁"+scanCnt+"个");

            final FrameLayout flAd = inflate.findViewById(R.id.fl_jiesuo_ad);

            flAd.setOnClickListener(new View.OnClickListener() {

                // Per-dialog flag that keeps a second ad from starting while one is still pending.
                private boolean mBooleanIsShowAd;

                @Override
                public void onClick(View v) {

                    // The popup closes before the ad starts, so the ad plays with the popup
                    // already gone.
                    ivClose.performClick();

                    // A click while an ad is pending only closes the popup again.
                    if(mBooleanIsShowAd){
                        return;
                    }

                    mBooleanIsShowAd = true;

                    // playJlAd reports through playSuccess, playFailed and playShow; the flag is
                    // reset only by the first two.
                    AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean bean) {

                            // On success the flag clears, the stored ad count is raised by one
                            // from its current value, and the caller is notified.
                            mBooleanIsShowAd = false;

                            /**
                             * 累加广告次数
                             */
                            SharedPreferencesUtil.getInstance(activity).setScanAddDayTiLiAdCnt(SharedPreferencesUtil.getInstance(activity).getScanAddDayTiLiAdCnt()+1);

                            if(iOnShowAdOrBuyVipStatus != null){
                                iOnShowAdOrBuyVipStatus.onShowAdSuccess();
                            }

                            // The ad action is uploaded only when the success bean is non-null,
                            // with mtype from the caller and type, codeid and click count taken
                            // from the bean.
                            if(bean != null){

                                String codeid = bean.getCodeid();

                                String type = bean.getType();

                                int clickCnt = bean.getClickCnt();

                                GameActionUpLoadUtil.submitAdAction(activity,mtype,type,codeid,clickCnt);

                            }

                        }

                        @Override
                        public void playFailed(AdErrorBean errorBean) {

                            // Failure clears the flag so the button could start another ad.
                            mBooleanIsShowAd = false;

                            if(errorBean != null){
                                int errorCode = errorBean.getErrorCode();

                                // Error code -1 is skipped without a toast; any other code shows
                                // the load-failed toast.
                                if(errorCode != -1){
                                    ToastUtils.showShortToast("广告加载失败");
                                }

                            }

                        }

                        // The show event is received but ignored.
                        @Override
                        public void playShow(AdShowBean bean) {

                        }
                    });
                }
            });

            View viewFenGe = inflate.findViewById(R.id.view_fenge);

            // hideAd hides both the ad button and its divider, leaving only the VIP option.
            if(hideAd){
                flAd.setVisibility(View.GONE);
                viewFenGe.setVisibility(View.GONE);
            }else{
                flAd.setVisibility(View.VISIBLE);
                viewFenGe.setVisibility(View.VISIBLE);
            }

            LinearLayout llCzVip = inflate.findViewById(R.id.ll_cz_vip);

            llCzVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closes first, then asks the caller to handle the purchase.
                    ivClose.performClick();

                    if(iOnShowAdOrBuyVipStatus != null){
                        iOnShowAdOrBuyVipStatus.onBuyVipClick();
                    }

                }
            });

            LinearLayout llFLoat = inflate.findViewById(R.id.ll_float);
            // ll_float animates in with main_in.
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.main_in);

            llFLoat.startAnimation(animation);


        }
    }

    /**
     * description 购买会员后一次性添加全部节日的弹窗
     */
    public static void showBuyVipAddAllFestvalFloat(final Activity activity,final ViewGroup parent,final IOnShowAdOrBuyVipStatus iOnShowAdOrBuyVipStatus){

        // VIP upsell with one action: buying reports onBuyVipClick, and the close icon or
        // background close silently.
        if(activity != null && parent != null && parent.getChildCount() <= 0){
            parent.setVisibility(View.VISIBLE);

            View inflate = View.inflate(activity, R.layout.view_float_buy_vip_add_all_festval, null);

            parent.addView(inflate);

            ImageView ivClose = inflate.findViewById(R.id.iv_close);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hides and clears parent without notifying the caller.
                    parent.setVisibility(View.GONE);
                    parent.removeAllViews();

                }
            });

            FrameLayout flRoot = inflate.findViewById(R.id.fl_root);

            flRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Background taps reuse the close icon's handler.
                    ivClose.performClick();
                }
            });

            LinearLayout llCzVip = inflate.findViewById(R.id.ll_cz_vip);

            llCzVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closes before calling onBuyVipClick, so the caller may show a new dialog in
                    // parent right away.
                    ivClose.performClick();

                    if(iOnShowAdOrBuyVipStatus != null){
                        iOnShowAdOrBuyVipStatus.onBuyVipClick();
                    }

                }
            });

            LinearLayout llFLoat = inflate.findViewById(R.id.ll_float);
            // Only ll_float animates, with main_in.
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.main_in);

            llFLoat.startAnimation(animation);

        }
    }





}
