package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView: up to three linked wheel columns in the
 * app's custom layout (LinearLayout optionspicker with WheelViews options1..3, looked up by name).
 * The layout is inflated and handed to the CustomListener at build time; show() lays it over the
 * Activity's content, and only dismiss() takes it away.
 */
public class OptionsPickerView {

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final FrameLayout mRoot;
    private final WheelView[] mWheels = new WheelView[3];
    private List<? extends List<?>> mList2;
    private List<? extends List<? extends List<?>>> mList3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        mContext = builder.context;
        mListener = builder.listener;
        mRoot = new FrameLayout(mContext);
        LayoutInflater.from(mContext).inflate(builder.layoutRes, mRoot);
        View picker = mRoot.findViewById(id("optionspicker"));
        if (picker != null) {
            picker.setBackgroundColor(builder.bgColor);
        }
        for (int i = 0; i < 3; i++) {
            WheelView wheel = mRoot.findViewById(id("options" + (i + 1)));
            wheel.setDividerColor(builder.dividerColor);
            wheel.setTextSize(builder.textSize);
            wheel.setLineSpacingMultiplier(builder.lineSpacing);
            wheel.setTextColorCenter(builder.textColorCenter);
            wheel.setTextColorOut(builder.textColorOut);
            wheel.setItemsVisibleCount(builder.itemVisibleCount);
            mWheels[i] = wheel;
        }
        mWheels[0].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                linkColumn2();
            }
        });
        mWheels[1].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                linkColumn3();
            }
        });
        if (builder.customListener != null) {
            builder.customListener.customLayout(mRoot);
        }
    }

    private int id(String name) {
        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }

    /** Column 2 shows options2.get(index1), column 3 options3.get(index1).get(index2); null lists hide the column. */
    public void setPicker(List<?> options1, List<? extends List<?>> options2,
                          List<? extends List<? extends List<?>>> options3) {
        mList2 = options2;
        mList3 = options3;
        mWheels[1].setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        mWheels[2].setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        setItems(mWheels[0], options1);
        linkColumn2();
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mWheels[0].setCurrentItem(option1);
        linkColumn2();
        mWheels[1].setCurrentItem(option2);
        linkColumn3();
        mWheels[2].setCurrentItem(option3);
    }

    private void linkColumn2() {
        if (mList2 != null) {
            int o1 = mWheels[0].getCurrentItem();
            setItems(mWheels[1], o1 < mList2.size() ? mList2.get(o1) : null);
        }
        linkColumn3();
    }

    private void linkColumn3() {
        if (mList3 == null) {
            return;
        }
        int o1 = mWheels[0].getCurrentItem();
        int o2 = mWheels[1].getCurrentItem();
        List<? extends List<?>> column = o1 < mList3.size() ? mList3.get(o1) : null;
        setItems(mWheels[2], column != null && o2 < column.size() ? column.get(o2) : null);
    }

    /** A new list keeps the old index, clamped to the new list. */
    private static void setItems(WheelView wheel, final List<?> items) {
        wheel.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public Object getItem(int index) {
                return index >= 0 && index < getItemsCount() ? items.get(index) : "";
            }

            @Override
            public int indexOf(Object o) {
                return items == null ? -1 : items.indexOf(o);
            }
        });
        wheel.setCurrentItem(wheel.getCurrentItem());
    }

    public void show() {
        // The layout is added at once with no slide-in animation, and dismiss() removes it the
        // same way, while the library's picker animates in and out by default.
        if (mRoot.getParent() == null) {
            ViewGroup content = ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content);
            content.addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        ViewParent parent = mRoot.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mRoot);
        }
    }

    /** Calls the OnOptionsSelectListener at once with the current indexes. */
    public void returnData() {
        mListener.onOptionsSelect(mWheels[0].getCurrentItem(), mWheels[1].getCurrentItem(),
                mWheels[2].getCurrentItem(), null);
    }
}
