package com.jalvonor.common_lib.common;

import androidx.annotation.Nullable;

import app.storage.prefs.SpUtils;

/**
 * 当前登录用户。保存在偏好存储里，应用重启后仍可读到
 */
public class UserInfoInstance {

    private static final String KEY_USER_INFO = "user_info";

    public static UserInfoInstance instance = new UserInfoInstance();

    /**
     * Null when nobody is logged in.
     */
    public LoginBean getUserInfo() {
        return SpUtils.get(KEY_USER_INFO, null);
    }

    /**
     * A null bean removes the stored login.
     */
    public void updateUserInfo(@Nullable LoginBean bean) {
        SpUtils.put(KEY_USER_INFO, bean);
    }
}
