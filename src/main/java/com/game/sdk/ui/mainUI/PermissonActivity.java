/*
 * Reads a permission list from the intent extra. It finishes at once when the list is missing or
 * empty. Otherwise it requests the permissions with request code 1 and finishes as soon as any
 * result arrives, whatever was granted.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;

import java.util.ArrayList;

/**
 * Invisible screen that asks the system for the permissions in the extra "needRequest", then closes.
 */
public class PermissonActivity extends Activity {
    private static final String TAG = "PermissonActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> needRequest = getIntent().getStringArrayListExtra("needRequest");
        if (needRequest == null || needRequest.isEmpty()) {
            LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().onRequestPermission());
            finish();
            return;
        }
        LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().currentRequestPermission() + needRequest);
        // Grant results are not read in this class, so code that depends on the outcome has to
        // check the permissions itself afterwards.
        ActivityCompat.requestPermissions(this, needRequest.toArray(new String[0]), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closing on any result, including a denial, keeps this screen from lingering over the
        // caller.
        finish();
    }
}
