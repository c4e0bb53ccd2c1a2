/*
 * Changes a view's size and margins in place through its existing layout params. There is one
 * method per parent layout type, and all three share the same logic.
 */
package com.lz.localgamedsryjnr.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutParamsUtil {
    /**
     * Sizes at or below this value are ignored: only values of 0 or more are written. Passing -1
     * (MATCH_PARENT) or -2 (WRAP_CONTENT) therefore leaves the current size unchanged.
     */
    public static final int ORIGINNAL_SIZE = -1;

    public static void setLinearLayoutParams(View mView , int width , int height , int... margins){
        if(mView == null) return;
        // The view must already have params of exactly this class, as when its parent is a
        // LinearLayout. Otherwise the cast throws ClassCastException, and null params cause a
        // NullPointerException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mView.getLayoutParams();
        if(width > ORIGINNAL_SIZE){
            layoutParams.width = width;
        }
        if(height > ORIGINNAL_SIZE){
            layoutParams.height = height;
        }
        // Margins are positional: left, top, right, bottom. Missing trailing entries keep their
        // current values, and entries past the fourth are ignored. For example, (v, 200, -1, 10,
        // 20) sets width 200, left margin 10 and top margin 20, and leaves height, right and
        // bottom untouched.
        if(margins != null){
            if(margins.length > 0){
                layoutParams.leftMargin = margins[0];
            }
            if(margins.length > 1){
                layoutParams.topMargin = margins[1];
            }
            if(margins.length > 2){
                layoutParams.rightMargin = margins[2];
            }
            if(margins.length > 3){
                layoutParams.bottomMargin = margins[3];
            }
        }
        // Setting the params back makes the view request a new layout, so the changes appear.
        mView.setLayoutParams(layoutParams);
    }
    public static void setFrameLayoutParams(View mView , int width , int height , int... margins){
        if(mView == null) return;
        // Same rules as setLinearLayoutParams, but the view's params must be
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mView.getLayoutParams();
        if(width > ORIGINNAL_SIZE){
            layoutParams.width = width;
        }
        if(height > ORIGINNAL_SIZE){
            layoutParams.height = height;
        }
        if(margins != null){
            if(margins.length > 0){
                layoutParams.leftMargin = margins[0];
            }
            if(margins.length > 1){
                layoutParams.topMargin = margins[1];
            }
            if(margins.length > 2){
                layoutParams.rightMargin = margins[2];
            }
            if(margins.length > 3){
                layoutParams.bottomMargin = margins[3];
            }
        }
        mView.setLayoutParams(layoutParams);
    }
    public static void setRelativeLayoutParams(View mView , int width , int height , int... margins){
        if(mView == null) return;
        // Same rules as setLinearLayoutParams, but the view's params must be
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mView.getLayoutParams();
        if(width > ORIGINNAL_SIZE){
            layoutParams.width = width;
        }
        if(height > ORIGINNAL_SIZE){
            layoutParams.height = height;
        }
        if(margins != null){
            if(margins.length > 0){
                layoutParams.leftMargin = margins[0];
            }
            if(margins.length > 1){
                layoutParams.topMargin = margins[1];
            }
            if(margins.length > 2){
                layoutParams.rightMargin = margins[2];
            }
            if(margins.length > 3){
                layoutParams.bottomMargin = margins[3];
            }
        }
        mView.setLayoutParams(layoutParams);
    }
}
