package org.galvodex.autoinstaller.util;

import android.provider.Settings;
import android.text.TextUtils;

import org.galvodex.autoinstaller.setup.AutoInstallerSetup;

/**
 * Tells whether the auto-install service that AutoInstallerSetup was given is switched on.
 */
public final class AccessibilityChecker {

    public static boolean isServiceEnabled() {
        String enabled = Settings.Secure.getString(AutoInstallerSetup.getContext().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        for (String service : splitter) {
            if (service.equalsIgnoreCase(AutoInstallerSetup.getServicePath())) {
                return true;
            }
        }
        return false;
    }
}
