package com.jalvonor.common_lib.common;

import android.os.Environment;

import com.jalvonor.common_lib.App;

/**
 * 全局常量
 */
public class Constants {

    /**
     * 手机系统：1 MIUI，2 Flyme，3 其他；-1 为尚未判断（StatusBarUtils 首次使用时判断）
     */
    public static int DEVICE_FIRM = -1;

    /**
     * 下载（callers read Constants.DOWNLOAD.downloadPath）
     */
    public static final Download DOWNLOAD = new Download();

    public static class Download {

        /**
         * 安装包下载目录：应用自己的外部下载目录，不需要存储权限; read from the current application each time
         */
        public String getDownloadPath() {
            return App.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";
        }
    }
}
