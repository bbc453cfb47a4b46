/*
 * Plain value object holding one app's name, APK path, image, package name and deleted flag, as
 * AppDatabaseHelper stores it.
 */
package com.norrivio.apkautoInstaller.model;

public class ApkInfo {

    /**
     * apkImage has no setter, so it stays null unless it is assigned inside this class.
     */
    private String appName,apkPath,apkImage,pkgName;

    /**
     * Saved as an INTEGER column and defaults to 0.
     */
    private int isDeleted;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getApkImage() {
        return apkImage;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

}
