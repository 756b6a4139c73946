package app.update.config;

/**
 * How an update runs: where the APK is saved, whether it installs as soon as it is downloaded,
 * whether the dialog can be dismissed, and the notification that shows the download.
 */
public class UpdateConfig {

    private boolean showNotification;
    private boolean directInstall;
    private boolean forceUpdate;
    private int iconRes;
    private int notificationId;
    private String downloadPath;
    private String apkName;
    private Boolean logEnabled = false;

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public boolean isDirectInstall() {
        return directInstall;
    }

    public void setDirectInstall(boolean directInstall) {
        this.directInstall = directInstall;
    }

    /**
     * A forced update's dialog has no cancel button and cannot be dismissed.
     */
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * The notification's small icon.
     */
    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * The folder the APK is saved in.
     */
    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * The APK's file name, without ".apk".
     */
    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public Boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(Boolean logEnabled) {
        this.logEnabled = logEnabled;
    }
}
