/*
 * Hands the text from extra "shareInfo" to a system chooser and closes at once, so the chooser is
 * the only screen the user sees.
 */
package com.lz.localgamedsryjnr.activity;

import android.content.Intent;
import android.os.Bundle;

/*
 * 分享：把 extra "shareInfo" 的文字交给系统分享面板，然后关闭
 * */
public class ActivityShare extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("shareInfo"));
        startActivity(Intent.createChooser(intent, "分享到"));
        finish();
        // Passing 0 for both animations means the finishing activity closes without a visible
        // transition.
        overridePendingTransition(0, 0);
    }
}
