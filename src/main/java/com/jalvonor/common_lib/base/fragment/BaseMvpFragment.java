package com.jalvonor.common_lib.base.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.network.BasePresenter;

/**
 * 基础的 MVPPresenter 模式的 Fragment
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment {

    public P presenter;

    /**
     * 设置Presenter
     */
    public abstract P createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once the host is attached and before the view, so initView and initData can use it.
        presenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
