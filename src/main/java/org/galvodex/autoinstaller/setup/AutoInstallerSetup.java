package org.galvodex.autoinstaller.setup;

import android.content.Context;

/**
 * The library's entry: the Application hands it the auto-install service's flattened component
 * and the launcher activity's class name.
 */
public final class AutoInstallerSetup {

    private static Context context;
    private static String servicePath;

    public static void init(Context context, String servicePath, String launcherActivity) {
        AutoInstallerSetup.context = context.getApplicationContext();
        AutoInstallerSetup.servicePath = servicePath;
    }

    public static Context getContext() {
        return context;
    }

    public static String getServicePath() {
        return servicePath;
    }
}
