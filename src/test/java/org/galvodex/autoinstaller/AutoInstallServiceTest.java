package org.galvodex.autoinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.norrivio.apkautoInstaller.R;

import org.galvodex.autoinstaller.service.AutoInstallService;
import org.galvodex.autoinstaller.util.AccessibilityChecker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoInstallServiceTest {

    private static AccessibilityNodeInfo button(String text, boolean enabled) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setEnabled(enabled);
        node.setClickable(true);
        return node;
    }

    @Test
    public void clicksOnlyTheEnabledInstallerButton() {
        AutoInstallService service = Robolectric.setupService(AutoInstallService.class);
        String install = service.getString(ResourceIds.Ids.app_auto_install_install);
        AccessibilityNodeInfo cancel = button("Cancel", true);
        AccessibilityNodeInfo disabled = button(install, false);
        AccessibilityNodeInfo enabled = button(install, true);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        shadowOf(root).addChild(cancel);
        shadowOf(root).addChild(disabled);
        shadowOf(root).addChild(enabled);
        shadowOf(service).setRootInActiveWindow(root);

        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(enabled).getPerformedActions());
        assertTrue(shadowOf(cancel).getPerformedActions().isEmpty());
        assertTrue(shadowOf(disabled).getPerformedActions().isEmpty());
    }

    @Test
    public void checkerFindsTheDeclaredServiceOnlyWhenEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        String servicePath = app.getString(R.string.txt_service_path);
        List<ResolveInfo> declared = app.getPackageManager().queryIntentServices(
                new Intent("android.accessibilityservice.AccessibilityService").setPackage(app.getPackageName()), 0);
        assertEquals(servicePath, declared.get(0).serviceInfo.getComponentName().flattenToString());

        assertFalse(AccessibilityChecker.isServiceEnabled());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/.Service:" + servicePath);
        assertTrue(AccessibilityChecker.isServiceEnabled());
    }
}
