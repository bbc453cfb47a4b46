package com.norrivio.apkautoInstaller.application;

/**
 * The modes that the home screen's buttons hand InstallerActivity under "KEY_TYPE"; INSTALL is 0,
 * the mode when the extra is absent. ApkAdapter tells APK files from installed apps by the last two.
 */
public class InstallMode {
    public static final int INSTALL = 0;
    public static final int UNINSTALL = 1;
    public static final int BACKUP = 2;
    public static final int DELETE = 3;

    public static final int APK_FILES = INSTALL;
    public static final int INSTALLED_APPS = UNINSTALL;
}
