/*
 * Unlike the library's WheelView, this stub's setCyclic ignores its argument, so the wheel never
 * loops. Scrolling is by dragging alone: there is no fling, and on release the rows stop with no
 * snap animation. The OnItemSelectedListener also fires differently (see setCurrentItem and the
 * drag handling).
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;

/**
 * Stand-in for Android-PickerView's WheelView: a vertical, non-cyclic wheel that draws its adapter's
 * items around the selected one, changes the selection by dragging and keeps it in a field.
 */
public class WheelView extends View {

    /**
     * Told when a drag or setCurrentItem changes the selected index.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private int mCurrentItem;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTextSize;
    private float mLineSpacing = 1.6f;
    private int mColorCenter = Color.BLACK, mColorOut = Color.GRAY, mDividerColor = Color.LTGRAY;
    private int mVisibleCount = 7;
    private int mGravity = Gravity.CENTER;
    private int mTextXOffset;
    private float mDownY, mDragY;
    private int mDownItem;
    private boolean mDragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = 20 * getResources().getDisplayMetrics().density;
        mPaint.setTypeface(Typeface.MONOSPACE);
    }

    /** Only non-cyclic wheels are used, so this changes nothing. */
    public void setCyclic(boolean cyclic) {
    }

    public void setTextSize(float size) {
        mTextSize = size * getResources().getDisplayMetrics().density;
        requestLayout();
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        mLineSpacing = multiplier;
        requestLayout();
        invalidate();
    }

    public void setTextColorCenter(int color) {
        mColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        mColorOut = color;
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        mVisibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
        invalidate();
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        invalidate();
    }

    public void setTextXOffset(int offset) {
        mTextXOffset = offset;
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** With an adapter set, the index is kept within the adapter's range. */
    public void setCurrentItem(int index) {
        int old = getCurrentItem();
        mCurrentItem = index;
        if (mAdapter != null) {
            mCurrentItem = getCurrentItem();
        }
        invalidate();
        // The library's WheelView does not call the listener from setCurrentItem. This stub does,
        // whenever the clamped index changes, and OptionsPickerView's column linking relies on
        // that.
        if (mListener != null && getCurrentItem() != old) {
            mListener.onItemSelected(getCurrentItem());
        }
    }

    /** The selected index, kept within [0, count-1]. */
    public int getCurrentItem() {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        return Math.max(0, Math.min(mCurrentItem, count - 1));
    }

    private float itemHeight() {
        return mTextSize * mLineSpacing;
    }

    private String label(int index) {
        Object item = mAdapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * mVisibleCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        mPaint.setColor(mDividerColor);
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, mPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, mPaint);
        if (mAdapter == null || mAdapter.getItemsCount() <= 0) {
            return;
        }
        mPaint.setTextSize(mTextSize);
        int current = getCurrentItem();
        // While dragging, the part of the drag not yet turned into an index change moves the rows.
        float shift = mDragging ? Math.max(-h / 2, Math.min(h / 2, mDragY + (current - mDownItem) * h)) : 0;
        int half = mVisibleCount / 2 + 1;
        for (int i = current - half; i <= current + half; i++) {
            if (i < 0 || i >= mAdapter.getItemsCount()) {
                continue;
            }
            String text = label(i);
            float y = centerY + (i - current) * h + shift;
            mPaint.setColor(i == current ? mColorCenter : mColorOut);
            float width = mPaint.measureText(text);
            float x;
            // Gravity.RIGHT falls through to centred text here, while the library's WheelView
            // right-aligns it.
            if ((mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                x = getPaddingLeft();
            } else {
                x = (getWidth() - width) / 2;
            }
            canvas.drawText(text, x + mTextXOffset, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mDownY = event.getY();
                mDownItem = getCurrentItem();
                mDragY = 0;
                mDragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragY = event.getY() - mDownY;
                // Each index change during the drag reaches the listener at once, while the
                // library's WheelView reports the selection only after scrolling settles.
                setCurrentItem(mDownItem - Math.round(mDragY / itemHeight()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
