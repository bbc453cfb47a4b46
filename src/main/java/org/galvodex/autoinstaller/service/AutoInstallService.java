package org.galvodex.autoinstaller.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.galvodex.autoinstaller.ResourceIds;

/**
 * The auto-install service: on each event from the package installer it looks through the window
 * for a button labelled as one of the installer's buttons and clicks it when it is enabled and
 * clickable.
 */
public class AutoInstallService extends AccessibilityService {

    private static final int[] BUTTON_LABELS = {
            ResourceIds.Ids.app_auto_install_install,
            ResourceIds.Ids.app_auto_install_next,
            ResourceIds.Ids.app_auto_install_confirm,
            ResourceIds.Ids.app_auto_install_done,
            ResourceIds.Ids.app_auto_install_done_miui,
            ResourceIds.Ids.app_auto_install_finish_miui,
            ResourceIds.Ids.app_auto_install_lenovo_install_success_button,
    };

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        clickInstallerButton(getRootInActiveWindow());
    }

    private boolean clickInstallerButton(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }
        if (node.isEnabled() && node.isClickable() && isInstallerButton(node.getText())) {
            return node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            if (clickInstallerButton(node.getChild(i))) {
                return true;
            }
        }
        return false;
    }

    private boolean isInstallerButton(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int label : BUTTON_LABELS) {
            if (getString(label).equalsIgnoreCase(text.toString().trim())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
