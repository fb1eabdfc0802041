/*
 * Hosts a WebView in a dialog whose layout and behaviour come from query parameters of the URL it
 * opens. The constructor parses those parameters into Settings and registers a pay event on AJBus,
 * which dismiss unregisters. onCreate applies the orientation, sets the layout and resizes the
 * window after layout. It then configures the WebView and loads the URL. Links to outside apps are
 * launched as intents and set isFinish. A later pay event then makes the page check its order once
 * the dialog has focus again. onStop reports pay status and may complete an anti-addiction login.
 */
package com.game.sdk.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.PushBean;
import com.game.sdk.domain.PayResult;
import com.game.sdk.eventThread.AJBus;
import com.game.sdk.eventThread.EventBack;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.asyTask.PopBrowsTask;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.MyChromeClient;
import com.game.sdk.util.Util;

/**
 * 承载WebView的Dialog
 *
 * 扩展：动态改变方向的方式打开web界面
 */

public class WebDialog extends Dialog {
	private static final String TAG = "-----WebDialog-----";
	/**
	 * Static, so any caller can set it before the dialog stops; onStop then skips the
	 * anti-addiction follow-up and clears the flag.
	 */
	public static boolean closeFromWebAtAddiction = false;
	private Activity instance;

	private PushBean.DataBean mDataBean;
	private WebView wv;
	private TextView mTitle;
	private ImageView mBack_close;
	private RelativeLayout rl_wx;
	private Settings mSettings;
	private String url;

	/**
	 * Updated by onWindowFocusChanged and read by mHandler before it runs page script.
	 */
	private boolean ishasFocus = false;
	/**
	 * Set when a link launched an outside app; it gates the pay event and is cleared once the
	 * order check runs.
	 */
	private boolean isFinish = false;
	private AndroidBug5497Workaround mWorkaround;
	private IX jsBridge;

	public WebDialog(Activity activity, String url, PushBean.DataBean dataBean) {
		super(activity, MResource.getIdentifier(activity, "style", "YXFImgCustomDialog"));
		instance = activity;
		this.url = url;
		mDataBean = dataBean;
		mSettings = createSettings(url);
		// Registered here and unregistered in dismiss, so a dialog that is never dismissed stays
		// registered.
		AJBus.Companion.getINSTANCE().register("web_dialog_pay_event", resume);
	}

	/**
	 * Example: "...?orientation=h&isPay=true" gives isCenter "true", outside touch true,
	 * orientation "h", isPay true, title hidden and cancel true. Any exception, such as the
	 * UnsupportedOperationException Uri throws for non-hierarchical URIs, falls back to the same
	 * defaults with an empty orientation.
	 */
	private Settings createSettings(String url) {
		Settings settings = Settings.create();
		try {
			Uri uri = Uri.parse(url);
			String isCenter = uri.getQueryParameter("isCenter");
			boolean canFinish = uri.getBooleanQueryParameter("canFinishTouchOutside", true);
			// Null when the parameter is absent; initdata turns that into an empty string.
			String orientation = uri.getQueryParameter("orientation");
			boolean isPay = uri.getBooleanQueryParameter("isPay", false);
			boolean isShowText = uri.getBooleanQueryParameter("showTitle", false);
			boolean cancel = uri.getBooleanQueryParameter("isCancel",true);

			if (Util.isEmpty(isCenter))
				settings.isCenter("true");
			else settings.isCenter(isCenter);

			settings.canFinishTouchOutside(canFinish);
			settings.orientation(orientation);
			settings.isPay(isPay);
			settings.setShowTitle(isShowText);
			settings.canCancel(cancel);
		} catch (Exception e) {
			settings.isCenter("true");
			settings.canFinishTouchOutside(true);
			settings.orientation("");
			settings.isPay(false);
			settings.setShowTitle(false);
			settings.canCancel(true);
		}
		return settings;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.getInstance(TAG).d("onCreate");
		// The browse task is sent only when the dialog was opened for a push item.
		if (mDataBean != null) {
			new PopBrowsTask(mDataBean.getId()).postExecute();
		}
		// Must run before the switch, because switching on a null orientation string throws.
		initdata();
		Window dialogWindow = this.getWindow();
		// "h" forces sensor landscape and "s" forces sensor portrait; anything else, including "",
		// lets GameSDKApi.setOrientation decide.
		switch (mSettings.orientation) {
			case "h":
				GameSDKApi.setActRequestedOrientation(instance, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
			case "s":
				GameSDKApi.setActRequestedOrientation(instance, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

				break;
			default:
				GameSDKApi.setOrientation(instance);
				break;
		}
		this.setContentView(MResource.getLayoutID(instance, "a_sdk_dialog_webview"));

		// Needs the activity's content view to exist; its layout listener is removed in dismiss.
		mWorkaround = new AndroidBug5497Workaround(instance);

		initView();
		// Posted so changeWindow runs after the dialog view is attached and the window attributes
		// can be changed.
		findViewById(MResource.getIdentifier(getContext(), "id", "ll_web_dialog")).post(new Runnable() {
			@Override
			public void run() {
				changeWindow();
			}
		});
		this.setCanceledOnTouchOutside(mSettings.canFinishTouchOutside);//点击边界可消失
		// Runs last because it needs wv from initView and ends by loading the URL.
		initWebViewSetting();//webview设置

	}

	private void initView() {
		//初始化界面控件
		mTitle = findViewById(MResource.getIdentifier(instance, "id", "tv_web_dialog_title"));
		mBack_close = findViewById(MResource.getIdentifier(instance, "id", "iv_web_dialog_back"));
		wv = findViewById(MResource.getIdentifier(instance, "id", "web_dialog_webView"));
		rl_wx = findViewById(MResource.getIdentifier(instance, "id", "rl_web_dialog_title"));

		wv.setBackgroundColor(Color.TRANSPARENT);
		//返回键
		mBack_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (wv != null) {
					if (wv.canGoBack()) {
						wv.goBack();
					} else {
						dismiss();
					}
				}
			}
		});
		if (mSettings.isShowTitle()) {
			rl_wx.setVisibility(View.VISIBLE);
		} else {
			rl_wx.setVisibility(View.GONE);
		}
	}

	private void initdata() {
		if (mSettings.orientation == null) {
			mSettings.orientation = "";
		}
		
		LogUtil.getInstance(TAG).d(String.format("initdata: url = %s "+ LogStringUtils.Companion.getINSTANCE().settingLogString()+" = %s",url, mSettings.toString()));
	}

	/**
	 * isCenter "true" makes a centred square from the smaller screen side, so 1080x2160 gives
	 * 1080x1080. "false" clears SDKAppService.isDoingJob, which onStop sets back, and passes the
	 * dialog to getWebWindow. "protocol" passes it to getHoldWindow. Any other value leaves the
	 * window unchanged.
	 */
	private void changeWindow() {
		if ("true".equals(mSettings.isCenter)){
			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();

			if (DimensionUtil.getWidth(instance) < DimensionUtil.getHeight(instance)) {
				lp.width = DimensionUtil.getWidth(instance);//宽高可设置具体大小
				lp.height = DimensionUtil.getWidth(instance);
			} else {
				lp.width = DimensionUtil.getHeight(instance);//宽高可设置具体大小
				lp.height = DimensionUtil.getHeight(instance);
			}
			lp.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(lp);
		}
		if ("false".equals(mSettings.isCenter)) {
			SDKAppService.isDoingJob = false;
			GameSDKApi.getInstance(instance).getWebWindow(this);
		}
		//WebDailog 处理自己的浮层逻辑
		if ("protocol".equals(mSettings.isCenter)) {
			GameSDKApi.getInstance(instance).getHoldWindow(this);
		}
	}

	private void initWebViewSetting() {
		// The rounded 5dp outline is applied only when isClip is set and the API level is above
		// Lollipop.
		if (mSettings.isClip && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			wv.setClipToOutline(true);

			wv.setOutlineProvider(new ViewOutlineProvider() {
				@TargetApi(Build.VERSION_CODES.LOLLIPOP)
				@Override
				public void getOutline(View view, Outline outline) {

					outline.setRoundRect(new Rect((int) view.getX(), (int) view.getY(), (int) (view.getX() + view.getWidth()), (int) (view.getY() + view.getHeight())), DimensionUtil.dip2px(instance, 5));
				}
			});
		}
		wv.resumeTimers();
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片
		wv.getSettings().setDomStorageEnabled(true);

		// Pages are never read from cache, and a text zoom of 100 keeps the system font scale from
		// resizing page text.
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setTextZoom(100);

		// Built with the activity and this dialog, given the WebView, exposed to page script as
		// "ix", and released in dismiss.
		jsBridge = new IX(instance, this);
		jsBridge.setWebView(wv);
		wv.addJavascriptInterface(jsBridge, "ix");
		wv.setWebChromeClient(new MyChromeClient(instance,true){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title fills the title bar, which is visible only when showTitle is set
				// or an Alipay page is loaded.
				mTitle.setText(title);
			}
		});
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.getInstance(TAG).d("onPageStarted url : " + url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.getInstance(TAG).d("shouldOverrideUrlLoading url : " + url);
				if (url.startsWith("weixin://") || url.startsWith("mqqwpa://")) { //如果是weixin://
					if (KeFuUtil.isWeixinAvilible(instance)) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						instance.startActivity(intent);
						isFinish = true;
					} else {
						DialogUtil.getInstance().toast(instance, MResource.getString("a_sdk_please_install_wechat_tips"));
					}
					return true;
				} else if (parseScheme(url)) {
					try {

						if (KeFuUtil.checkAliPayInstalled(instance)) {

							Intent intent = Intent.parseUri(url,
									Intent.URI_INTENT_SCHEME);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							// Clearing component and selector leaves the parsed intent to resolve
							// only by its action, data and the browsable category.
							intent.setComponent(null);
							intent.setSelector(null);
							instance.startActivity(intent);
							isFinish = true;
						} else {
							// Without the app, the page steps back from the link before the
							// install toast shows.
							if (wv != null)
								wv.goBack();
							DialogUtil.getInstance().toast(instance, MResource.getString("a_sdk_please_install_zhifubao_tips"));
						}
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Alipay's mobile pages show the title bar so its back icon can leave them.
				if (url.contains("mclient.alipay.com")) {
					rl_wx.setVisibility(View.VISIBLE);
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}
		});

		mloadUrl();
	}

	public boolean parseScheme(String url) {
		if (url.contains("platformapi/startApp")) {
			return true;
		} else if (android.os.Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startApp")) {
			return true;
		} else if (url.contains("platformapi/startapp")) {
			return true;
		} else if (android.os.Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startapp")) {
			return true;
		}

		return false;
	}

	private void mloadUrl() {
		wv.loadUrl(url);
	}

	//重写返回键
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back goes through WebView history first; at the first page it is swallowed when
		// canCancel is false, otherwise the default handling closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wv.canGoBack()) {
				wv.goBack();
				return true;
			} else {
				if (!mSettings.canCancel) return true;
			}

		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.getInstance(TAG).d("hasFocus : " + hasFocus);
		this.ishasFocus = hasFocus;

	}

	@Override
	protected void onStop() {
		super.onStop();
		// A pay dialog always reports PayResult(0) to the pay listener when it stops, whatever the
		// page did.
		if (mSettings.isPay){
			if (GameSDKApi.sOnPayStatusChanged!=null) {
				GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(0));
			}
		}

		if (!closeFromWebAtAddiction) {
			// Stopping an anti-addiction page without the static flag records a collect event and
			// reports login success for the game context.
			if (url.contains(ROUTER_ADDICTION)) {
				CollectData.getInstance().collect(1007,7,null);
				GameSDKApi.getInstance(instance).LoginSuccess(GameSDKApi.getAcontext(), 1);
			}
		}else {
			closeFromWebAtAddiction=false;
		}
		// Restores the flag that changeWindow cleared for non-centred dialogs.
		if ("false".equals(mSettings.isCenter))
			SDKAppService.isDoingJob = true;
	}

	private static final String ROUTER_ADDICTION = "/anti/addiction";

	@Override
	public void show() {
		super.show();

	}

	@Override
	public void dismiss() {
		// Unregisters from the bus, removes the workaround's layout listener and releases the
		// bridge before the base dismiss runs.
		AJBus.Companion.getINSTANCE().unRegister("web_dialog_pay_event", resume);
		if (mWorkaround != null) {
			mWorkaround.mChildOfContent.getViewTreeObserver().removeGlobalOnLayoutListener(mWorkaround.mLayoutListener);
			mWorkaround = null;
		}
		if (jsBridge != null) jsBridge.releaseSource();
		super.dismiss();
	}

	/**
	 * Message 1 runs the page's onCheckOrder only while the dialog has focus; without focus
	 * isFinish stays set, so a later pay event tries again.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (ishasFocus) {
					wv.loadUrl("javascript:onCheckOrder()");
					isFinish=false;

				}
			}
		}
	};

	/**
	 * Watches global layouts of the activity's content child and requests a new layout whenever
	 * the visible display height changes. For example, going from 2000 to 1200 triggers
	 * requestLayout and stores 1200; the next pass at 1200 does nothing.
	 */
	class AndroidBug5497Workaround {

		private View mChildOfContent;
		private int usableHeightPrevious;
		private FrameLayout.LayoutParams frameLayoutParams;
		private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

		private AndroidBug5497Workaround(Activity activity) {
			FrameLayout content = activity.findViewById(android.R.id.content);
			mChildOfContent = content.getChildAt(0);
			mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							possiblyResizeChildOfContent();
						}
					};
			mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
			frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
					.getLayoutParams();
		}

		private void possiblyResizeChildOfContent() {
			int usableHeightNow = computeUsableHeight();
			if (usableHeightNow != usableHeightPrevious) {
				int usableHeightSansKeyboard = mChildOfContent.getRootView()
						.getHeight();
				int heightDifference = usableHeightSansKeyboard / 4;

				mChildOfContent.requestLayout();
				usableHeightPrevious = usableHeightNow;
			}
		}

		/**
		 * Visible frame height is bottom minus top of the window's visible display frame.
		 */
		private int computeUsableHeight() {
			Rect r = new Rect();
			mChildOfContent.getWindowVisibleDisplayFrame(r);
			return (r.bottom - r.top);

		}
	}

	/**
	 * On each pay event after an outside app was launched, schedules the order check for 2000 ms
	 * later.
	 */
	private EventBack resume = new EventBack() {
		@Override
		public void event(Object result) {
			if (isFinish) {
				mHandler.sendEmptyMessageDelayed(1,2*1000);
			}
		}
	};

}
