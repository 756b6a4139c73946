package com.jalvonor.common_lib.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import app.util.ToastUtils;

/**
 * @title : Fragment 基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The host activity, set in onAttach, so subclasses and their listeners get a non-null context.
     */
    public Context context;
    public Context mActivityContext;
    public Context mActivity;

    /**
     * lazyLoad runs once per view, the first time the fragment is resumed.
     */
    private boolean isLoaded;

    /**
     * 设置布局
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 初始化View，视图创建之后调用
     */
    public abstract void initView();

    /**
     * 初始化数据，initView 之后调用
     */
    public void initData() {
    }

    /**
     * 懒加载，页面第一次可见时调用
     */
    public void lazyLoad() {
    }

    /**
     * 是否开启事件传递EventBus
     */
    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.mActivityContext = context;
        this.mActivity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with the view, not on start, so events posted while the host is stopped
        // still reach it.
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLoaded) {
            isLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        isLoaded = false;
        super.onDestroyView();
    }

    /**
     * 展示 Toast
     */
    public void showToast(String text) {
        ToastUtils.show(context.getApplicationContext(), text);
    }

    // 跳转 Activity
    public void launchActivity(Class<?> pClass) {
        launchActivityWithBundle(pClass, null);
    }

    public void launchActivity(Class<?> pClass, Bundle pBundle) {
        launchActivityWithBundle(pClass, pBundle);
    }

    // 带 Bundle 跳转 Activity
    public void launchActivityWithBundle(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(context, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    // 带 Bundle 跳转 Activity（带返回值），结果回到本 Fragment 的 onActivityResult
    public void launchActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
        Intent intent = new Intent(context, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
