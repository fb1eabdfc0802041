/*
 * Checks and requests the runtime permissions listed in Util.permissions. checkPermission is a
 * plain test. requestPermission first presents the missing permissions in a
 * RequestPermissionDialog. Only if the user chooses to open does it launch PermissonActivity with
 * that list and the fromLogin flag.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.game.sdk.ui.dialog.RequestPermissionDialog;
import com.game.sdk.ui.mainUI.PermissonActivity;

import java.util.ArrayList;

public class PermissionHelper {

    private static final String TAG = PermissionHelper.class.getSimpleName();
    /**
     * Forwarded to PermissonActivity as the "fromLogin" extra. It stays false unless the
     * one-argument constructor is used.
     */
    private boolean fromLogin = false;


    public PermissionHelper() {
    }

    public PermissionHelper(boolean fromLogin) {
        this.fromLogin = fromLogin;
    }

    /**
     * Returns true only when every listed permission is granted, and an empty list also gives
     * true.
     */
    public boolean checkPermission(Activity activity) {
        for (String permission : Util.permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(final Activity activity, final RequestPermissionDialog.RequestPermissionCallback callback) {
        // Only permissions not yet granted are collected, so the dialog and the activity receive
        // just the missing ones.
        final ArrayList<String> needRequest = new ArrayList<String>();
        for (String permission : Util.permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(permission);
            }
        }
        RequestPermissionDialog requestPermissionDialog = new RequestPermissionDialog(activity,
                new RequestPermissionDialog.RequestPermissionCallback() {
                    @Override
                    public void onOpen() {
                        // The caller's callback is optional. When present, it runs before the
                        // permission activity starts.
                        if (callback != null) {
                            callback.onOpen();
                        }
                        onRequestPermission(activity, needRequest);
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                }, needRequest);
        requestPermissionDialog.show();
    }

    private void onRequestPermission(Activity activity, ArrayList<String> needRequest) {
        LogUtil.getInstance(TAG).d(MResource.getString("a_sdk_tag_enter_permission_ask")
                + needRequest.toString());

        Intent intent = new Intent(activity, PermissonActivity.class);
        intent.putStringArrayListExtra("needRequest", needRequest);
        intent.putExtra("fromLogin", fromLogin);
        activity.startActivity(intent);
    }

}
