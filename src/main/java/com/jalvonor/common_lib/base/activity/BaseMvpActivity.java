/*
 * Adds a presenter to BaseActivity. onCreate creates it through createPresenter and then calls
 * initViews and loadData, and onDestroy detaches it before the base teardown.
 */
package com.jalvonor.common_lib.base.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.network.BasePresenter;

/**
 * 基础的 MVPPresenter 模式的页面
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity {

    public P presenter;
    public Unbinder unbinder;


    /**
     * 设置Presenter
     */
    public abstract P createPresenter();

    /**
     * 初始化View
     */
    public void initViews() {
    }

    public void loadData() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The base onCreate has already run initData, so presenter is still null inside initData.
        super.onCreate(savedInstanceState);
        //绑定
        unbinder = ButterKnife.bind(this);
        presenter = createPresenter();
        initViews();
        loadData();
    }


    @Override
    public void onDestroy() {
        // The null check covers a createPresenter that returned null.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
        unbinder.unbind();
    }
}
