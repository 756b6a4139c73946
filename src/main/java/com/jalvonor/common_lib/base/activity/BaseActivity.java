/*
 * Base screen for subclasses to build on. onCreate inflates the layout from getLayoutId, binds
 * views, optionally registers with EventBus, calls initData and pushes the activity onto
 * ActivityStack, and onDestroy undoes these steps. Overridable flags choose the status bar look
 * that setStatusBar applies. Helper methods reach fixed view ids (tv_title, mRightImg, mLines,
 * mLinearBack, topLayout) that the subclass layout must contain. A press outside the focused text
 * field hides the soft keyboard.
 */
package com.jalvonor.common_lib.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.jalvonor.common_lib.R;

import io.reactivex.disposables.CompositeDisposable;
import app.handler.DelayedHandler;
import app.ui.keyboard.KeyboardUtil;
import app.util.ActivityStack;
import app.util.DisplayUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @title : 页面基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * All three context fields point to this activity; they are set in onCreate and stay null
     * before it.
     */
    public Context activityContext;
    public Context context;
    public Context aty;

    /**
     * Created in onCreate, then disposed and set to null in onDestroy, so subscriptions added to
     * it end with the screen.
     */
    public CompositeDisposable disposables;

    public DelayedHandler viewHelper = new DelayedHandler();

    /**
     * 设置布局
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 设置View
     */
    public abstract void initData();

    /**
     * 是否开启事件传递EventBus
     */
    public boolean isEventBusEnabled() {
        return false;
    }

    /**
     * 是否设置状态栏图标颜色
     */
    public boolean isLightStatusBarEnabled() {
        return true;
    }

    /**
     * 设置状态栏图标和字体是否为深色。黑色图标和字体设置为true，白色图标和字体设为false
     */
    public boolean isStatusBarDarkText() {
        return true;
    }

    /**
     * 获取状态栏的颜色
     */
    public int getStatusBarColor() {
        return R.color.white;
    }

    /**
     * 状态栏内容调节高度
     */
    public int getStatusBarHeight() {
        // The platform dimension is looked up by name, so the height stays 0 when the resource is
        // missing.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // A fixed pixel amount is subtracted: for example, a 72 px status bar gives 57 on Android
        // 6.0 and later and 27 before it, and a missing resource yields a negative value.
        statusBarHeight = statusBarHeight - (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 45 : 15);
        return statusBarHeight;
    }

    /**
     * 顶部页面标题
     */
    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    /**
     * 设置为图片右键点击
     */
    public void setRightImage(int image) {
        // findViewById returns null when the layout lacks mRightImg, so this and the other id
        // helpers throw NullPointerException on such layouts.
        findViewById(R.id.mRightImg).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.mRightImg)).setImageResource(image);
    }

    /**
     * 获取右图按钮
     */
    public View getRightImageView() {
        return findViewById(R.id.mRightImg);
    }


    /**
     * 隐藏页面顶部线条
     */
    public void hideLines() {
        findViewById(R.id.mLines).setVisibility(View.GONE);
    }

    /**
     * 绑定返回按钮的点击事件
     */
    public void bindBackButton() {
        // The click goes through onBackPressed, so subclasses that override it still decide what
        // back does.
        findViewById(R.id.mLinearBack).setOnClickListener(view -> onBackClicked(view));
    }

    /**
     * 点击了返回按钮
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }


    /**
     * 设置状态栏透明与图标黑色字体
     */
    public void setStatusBar() {
        try {
            //6.0及以上版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // With dark text the bar is made translucent and getStatusBarColor is ignored;
                // only the white-text case paints the bar with that color.
                if (isStatusBarDarkText()) {
                    StatusBarUtils.setTranslucentStatusBar(BaseActivity.this);
                } else {
                    //改变状态栏颜色
                    StatusBarUtils.setStatusBarColor(BaseActivity.this, getStatusBarColor());
                }
                //设置状态栏图标颜色
                if (isLightStatusBarEnabled()) {
                    StatusBarUtils.setDarkStatusBar(BaseActivity.this, true, isStatusBarDarkText());
                }
            }
            //6.0以下版本
            else {
                // Below Android 6.0 the overridable flags are not consulted and the bar always
                // gets color_999999. This branch reads activityContext, which is set only in
                // onCreate, so call this method from initData or later.
                Window window = getWindow();
                //允许绘制状态栏背景
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏背景色
                window.setStatusBarColor(ContextCompat.getColor(activityContext, R.color.color_999999));
            }
        } catch (Exception e) {
            // Any failure is only logged, which leaves the status bar as it was.
            e.printStackTrace();
        }
    }

    /**
     * 设置顶部布局内边距(dp)，上边距为状态栏调节高度
     */
    public void setTopLayoutPadding(int left, int right, int bottom) {
        // Left, right and bottom are converted from dp, but the top uses getStatusBarHeight, which
        // is already in pixels.
        findViewById(R.id.topLayout).setPadding(DisplayUtils.dp2px(left), getStatusBarHeight(), DisplayUtils.dp2px(right), DisplayUtils.dp2px(bottom));
    }

    /**
     * 展示 Toast
     *
     * @param text 提示的内容
     */
    public void showToast(String text) {
        ToastUtils.show(getApplicationContext(), text);
    }


    // 跳转 Activity
    public void openActivity(Class<?> pClass) {
        openActivityWithBundle(pClass, null);
    }

    // 带 Bundle 跳转 Activity
    public void openActivityWithBundle(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        // A null bundle is allowed and adds no extras.
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    // 带 Bundle 跳转 Activity（带返回值）
    public void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivityForResult(intent, requestCode);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置页面布局
        setContentView(getLayoutId());
        activityContext = this;
        context = this;
        aty = this;
        disposables = new CompositeDisposable();
        ButterKnife.bind(this);
        if (isEventBusEnabled()) {
            // Paired with unregister in onDestroy. Both calls check isEventBusEnabled, so an override must
            // return the same value for the whole life of the activity.
            EventBus.getDefault().register(this);
        }
        // initData runs after binding and EventBus registration, so it can use views and receive
        // events; the activity is pushed onto ActivityStack only after initData returns.
        initData();
        ActivityStack.getInstance().pushActivity(this);
    }


    @Override
    public void onDestroy() {
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        ToastUtils.cancelAll();
        viewHelper.removeCallbacks(null);
        super.onDestroy();
        // Afterwards disposables is null, so code running after destruction must not add
        // subscriptions to it.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        ActivityStack.getInstance().removeActivity(this);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 点击空白区域自动隐藏软键盘(锁定点击范围重写此方法.)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked, so moving or lifting a finger never hides the
        // keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtil.isTouchOutsideEditText(v, ev)) {
                KeyboardUtil.hideSoftInput(v.getWindowToken(), this);
            }
        }
        // The event always continues to normal dispatch, so hiding the keyboard does not swallow
        // the touch.
        return super.dispatchTouchEvent(ev);
    }

}
