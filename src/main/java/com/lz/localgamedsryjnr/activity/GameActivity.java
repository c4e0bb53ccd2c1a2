/*
 * Declares an activity whose click handler does nothing.
 */
package com.lz.localgamedsryjnr.activity;

import android.view.View;

public class GameActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {

    }
}
