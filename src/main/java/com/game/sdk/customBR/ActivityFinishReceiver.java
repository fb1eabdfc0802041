/*
 * Closes an activity when a finish broadcast arrives. One shared receiver checks the intent action
 * and calls finish on the context that delivered it, so each activity that should close this way
 * registers the receiver with itself as the context.
 */
package com.game.sdk.customBR;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.game.sdk.ui.mainUI.NimPortraitBaseActivity;
import com.game.sdk.ui.mainUI.WikipediaBaseActivity;

/**
 * 收到广播后关闭对应的页面
 */
public class ActivityFinishReceiver extends BroadcastReceiver {
    private static volatile ActivityFinishReceiver mFinishReceiver;

    /**
     * Double-checked locking creates the single instance lazily; the volatile field keeps threads
     * from seeing a half-built receiver.
     */
    public static ActivityFinishReceiver getInstance() {
        if (null == mFinishReceiver) {
            synchronized (ActivityFinishReceiver.class) {
                if (null == mFinishReceiver) {
                    mFinishReceiver = new ActivityFinishReceiver();
                }
            }
        }
        return mFinishReceiver;
    }

    private ActivityFinishReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	// The first action finishes the context only if it is a WikipediaBaseActivity; the second
    	// action casts to NimPortraitBaseActivity without a check.
    	if(intent.getAction().equals("custom.anjiu.finshActivity")){
    		//注册时候传入的上下文
    		if(context instanceof WikipediaBaseActivity){
    			((WikipediaBaseActivity)context).finish();
    		}
    	}else if(intent.getAction().equals("custom.anjiu.nim.finshActivity")){
    		((NimPortraitBaseActivity)context).finish();
    	}
    }
}
