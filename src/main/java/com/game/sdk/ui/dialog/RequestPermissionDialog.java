/*
 * Non-cancelable dialog with two buttons. Each button dismisses the dialog and then calls its side
 * of RequestPermissionCallback. The layout and listeners are set up in onCreate, so the buttons
 * exist only once the dialog has been shown.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.game.sdk.util.MResource;

import java.util.ArrayList;

/**
 * Tells why the SDK needs the listed permissions; "open" goes on to the system request,
 * "cancel" drops it.
 */
public class RequestPermissionDialog extends Dialog {
    private final RequestPermissionCallback mCallback;

    public interface RequestPermissionCallback {
        void onOpen();

        void onCancel();
    }

    public interface OpenPermissionCallback {
        void agreePermission();

        void rejectPermission();
    }

    public RequestPermissionDialog(Activity activity, RequestPermissionCallback callback, ArrayList<String> needRequest) {
        super(activity, MResource.getIdentifier(activity, "style", "YXFcustomDialog"));
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutID(getContext(), "a_sdk_dialog_request_permission"));
        // Back and outside taps cannot close the dialog, so a user can only leave it through one
        // of the two buttons, and that button's callback decides what happens next.
        setCancelable(false);
        findViewById(MResource.getIdentifier(getContext(), "id", "a_sdk_permission_open")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the callback can open the system request or another
                // dialog without this one still on top.
                dismiss();
                mCallback.onOpen();
            }
        });
        findViewById(MResource.getIdentifier(getContext(), "id", "a_sdk_permission_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mCallback.onCancel();
            }
        });
    }
}
