/*
 * Hosts the login screen as a ViewPager of three pages (phone, password, register) under a top bar
 * whose titles and indicators restyle to match the selected page. jump() starts it with the last
 * login type as an extra, and switchLastLoginPage() reads that extra to pick the opening page
 * after the adapter is set. Tapping a title changes the page, the quick link hands off to
 * LoginQuickActivity, a touch outside the focused EditText hides the keyboard, and Back reports a
 * cancelled login to the SDK listener.
 */
package com.game.sdk.ui.mainUI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.game.sdk.GameSDKApi;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.task.CollectData;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LoginTopBar;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

public class LoginActivity extends FragmentActivity implements View.OnClickListener, ILoginOperate {
    private static final String TAG = "LoginActivity";
    private View indicate;//topbar
    private ViewPager viewPager;
    private TextView quickLogin;
    private View layout;

    private TextView phoneTitle;

    private TextView accountTitle;

    private TextView registerTitle;

    private View phoneIndicate;

    private View accountIndicate;

    private View registerIndicate;

    public static final String KEY_TYPE = "type";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameSDKApi.setOrientation(this);

        setContentView(MResource.getLayoutID(this, "a_sdk_activity_login"));

        initView();

        initData();

        setViewData();

    }

    private void initView() {
        findView();
        // When quick login is unavailable its link is hidden, and the top bar gets 14dp of extra
        // top padding and 8dp of extra bottom padding.
        if (!Util.canQuickLogin(this)) {
            quickLogin.setVisibility(View.GONE);
            indicate.setPadding(indicate.getPaddingLeft(),
                    indicate.getPaddingTop() + DimensionUtil.dip2px(this, 14),
                    indicate.getPaddingRight(),
                    indicate.getPaddingBottom() + DimensionUtil.dip2px(this, 8));
        }
    }


    private void initData() {

    }

    private void findView() {
        indicate = findViewById(MResource.getIdentifier(this, "id", "top_bar"));
        viewPager = findViewById(MResource.getIdentifier(this, "id", "content"));
        quickLogin = findViewById(MResource.getIdentifier(this, "id", "quick"));
        layout = findViewById(MResource.getIdentifier(this,"id","layout"));

        phoneTitle = findViewById(MResource.getIdentifier(this, "id", "login_topbar_tv1"));
        accountTitle = findViewById(MResource.getIdentifier(this,"id","login_topbar_tv2"));
        registerTitle = findViewById(MResource.getIdentifier(this,"id","login_topbar_tv3"));
        phoneIndicate = findViewById(MResource.getIdentifier(this,"id","login_topbar_v1"));
        accountIndicate = findViewById(MResource.getIdentifier(this,"id","login_topbar_v2"));
        registerIndicate = findViewById(MResource.getIdentifier(this,"id","login_topbar_v3"));

        // Each view returned here gets this activity as its click listener, and onClick tells them
        // apart by the ids login_topbar_ll1 to ll3.
        View[] views = LoginTopBar.top_bar(this,1);
        for(View view: views){
            view.setOnClickListener(this);
        }
        quickLogin.setOnClickListener(this);

        // Keeps the title styling in sync when the user swipes between pages, not only when a
        // title is tapped.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switchTitleState(position);
            }
        });

    }

    private void setViewData() {
        // The adapter must be set before switchLastLoginPage(), because setCurrentItem needs the
        // pages to exist.
        viewPager.setAdapter(new LoginAdapter(getSupportFragmentManager()));
        switchLastLoginPage();
    }

    /**
     * Position must be 0, 1 or 2, or the array lookups throw. The selected title becomes bold,
     * black and 16dp with its indicator visible. The others become normal, gray and 14dp with
     * their indicators INVISIBLE, so the bar's layout does not shift.
     */
    private void switchTitleState(int position) {
        TextView[] titles = {phoneTitle, accountTitle, registerTitle};
        View[] vs = {phoneIndicate, accountIndicate, registerIndicate};

        vs[position].setVisibility(View.VISIBLE);
        titles[position].setTextColor(MResource.getColorInt(this, "yiyuan_sdk_font_black"));
        titles[position].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titles[position].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

        for (int i = 0; i < 3; i++) {
            if (i == position) continue;
            vs[i].setVisibility(View.INVISIBLE);
            titles[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            titles[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            titles[i].setTextColor(MResource.getColorInt(this, "yxf_sdk_gray_result"));
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId()==MResource.getIdentifier(this, "id", "login_topbar_ll1")){
            viewPager.setCurrentItem(0, true);
        }else  if (v.getId()==MResource.getIdentifier(this, "id", "login_topbar_ll2")){
            viewPager.setCurrentItem(1, true);
        }else if (v.getId()==MResource.getIdentifier(this, "id", "login_topbar_ll3")){
            viewPager.setCurrentItem(2, true);
        }else if (v == quickLogin) {
            // Records the page the user was on, as a string, before leaving. finish() then removes
            // this screen so it does not remain behind the quick login screen.
            CollectData.getInstance().collect(1001, 9, String.valueOf(viewPager.getCurrentItem()));
            LoginQuickActivity.jump(this);
            finish();
        }

    }

    static
    class LoginAdapter extends FragmentPagerAdapter {
        /**
         * Array order fixes the page positions (0 phone, 1 password, 2 register), which must match
         * the title and indicator arrays in switchTitleState. The fragments are created once per
         * adapter.
         */
        private Fragment[] fragments = {new LoginPhoneFragment(), new LoginPwdFragment(), new LoginRegisterFragment()};

        public LoginAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    public static void jump(Context context) {
        // A missing last type (TYPE_NONE) falls back to 0, the phone page.
        int type = TokenKit.getLastType(context);
        if(type==TokenKit.TYPE_NONE){
            type = 0;
        }
        // The log labels type 1 as username and password and every other type as phone.
        LogUtil.getInstance(TAG).business(LogStringUtils.Companion.getINSTANCE().startPagerType()+" = "+(type == 1 ? LogStringUtils.Companion.getINSTANCE().userNameAndPassWord() : LogStringUtils.Companion.getINSTANCE().userPhone()));
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }

    private void switchLastLoginPage() {
        Intent intent = getIntent();
        int type = intent.getIntExtra(KEY_TYPE, 0);
        // Type 3 opens the phone page, and any other value is used as the page index directly. For
        // example, type 1 opens page 1 and type 3 opens page 0. A value outside 0 to 2 would make
        // switchTitleState throw.
        type = type == 3 ? 0 : type;
        switchTitleState(type);
        viewPager.setCurrentItem(type);
    }

    @Override
    public void setLayoutVisible(boolean invisible) {
        // true shows the layout. false makes it INVISIBLE, so it keeps its space.
        layout.setVisibility(invisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only on ACTION_DOWN and happens before super, so the touch still reaches
        // its target after the keyboard is hidden.
        if (ev.getAction()==MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();//返回当前获得焦点的控件
            if (isShouldHideKeyboard(v,ev)){
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if(inputMethodManager!=null){
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //根据点击的坐标位置，判断是否隐藏键盘
    private boolean isShouldHideKeyboard(View v, MotionEvent event){
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // bounds in the window. For example, an EditText at (40,200) sized 300x50 keeps the
        // keyboard for touches with 40<x<340 and 200<y<250. Because the comparisons are strict, a
        // touch exactly on an edge counts as outside.
        if (v != null && v instanceof EditText){
            int[] leftTop = {0,0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top+v.getHeight();
            int right = left+v.getWidth();
            if(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom){
                return false;
            }else {
                return true;
            }
        }
        // If nothing has focus or the focus is not an EditText, the keyboard is left as it is.
        return false;
    }

    @Override
    public void onBackPressed() {
        // The listener gets error 10011 with the cancel message before the default back handling
        // closes the screen.
        if (GameSDKApi.sLoginListener != null) {
                GameSDKApi.sLoginListener.loginError(new LoginErrorMsg(10011, MResource.getString("a_sdk_cancel_login_tips")));
        }
        super.onBackPressed();
    }
}
