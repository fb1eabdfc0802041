/*
 * While alive, the activity keeps the shared ActivityFinishReceiver registered for a custom finish
 * action, and it closes without an exit animation.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.IntentFilter;

import com.game.sdk.customBR.ActivityFinishReceiver;

/**
 *  竖屏显示在线客服聊天界面活动基方法类
 */
public class NimPortraitBaseActivity extends Activity{
		private boolean finishReceiverRegistered = false;

		@Override
		protected void onResume() {
			super.onResume();
			// The shared receiver is registered on the first resume and unregistered once in
			// onDestroy.
			if (!finishReceiverRegistered) {
				IntentFilter filter = new IntentFilter();
				filter.addAction("custom.anjiu.nim.finshActivity");
				registerReceiver(ActivityFinishReceiver.getInstance(),filter);
				finishReceiverRegistered = true;
			}
		}

		@Override
		protected void onDestroy() {
			unregisterReceiver(ActivityFinishReceiver.getInstance());
			super.onDestroy();
		}

		@Override
		public void finish() {
			super.finish();
			// Called right after super.finish() with zero resources, so the exit transition is
			// suppressed.
			overridePendingTransition(0,0);
		}
}
