package com.norrivio.apkautoInstaller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;

import com.norrivio.apkautoInstaller.R;
import com.norrivio.apkautoInstaller.application.ApkinstallerApplication;
import com.norrivio.apkautoInstaller.application.InstallMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void appStartsWithTypefaceAndTitle() {
        MainActivity activity = start();
        assertNotNull(ApkinstallerApplication.getTypeface());
        assertEquals("Auto APK Installer & Backup", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void buttonsOpenInstallerInTheirModesAndStoragePermissionIsAsked() {
        MainActivity activity = start();
        int[] buttons = {R.id.btn_installer, R.id.btn_uninstaller, R.id.btn_backup, R.id.btn_delete};
        int[] modes = {InstallMode.INSTALL, InstallMode.UNINSTALL, InstallMode.BACKUP, InstallMode.DELETE};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(InstallerActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(modes[i], started.getIntExtra("KEY_TYPE", -1));
        }
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void feedbackOpensStoreOrWebPage() {
        MainActivity activity = start();
        shadowOf(activity.getApplication()).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.norrivio.apkautoInstaller");
        Uri market = Uri.parse("market://details?id=com.norrivio.apkautoInstaller");
        handle(activity, web);
        activity.findViewById(R.id.lay_feedback).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());

        handle(activity, market);
        activity.findViewById(R.id.lay_feedback).performClick();
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());
    }

    static void handle(android.app.Activity activity, Uri uri) {
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = uri.getScheme();
        viewer.activityInfo.name = "Viewer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, uri), viewer);
    }

    @Test
    public void privacyDialogShowsUntilAgreedAndOnDemand() {
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Privacy Policy", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlertDialog.reset();
        MainActivity again = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        again.findViewById(R.id.privacy).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void returnFromPermissionPromptNeitherAsksAgainNorStacksThePolicy() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Object request = shadowOf(controller.get()).getLastRequestedPermission();
        controller.pause().resume();
        assertSame(request, shadowOf(controller.get()).getLastRequestedPermission());
        int showing = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            showing += dialog.isShowing() ? 1 : 0;
        }
        assertEquals(1, showing);
    }

    @Test
    public void policyPageAgreeOpensInstallerAndCloses() {
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        page.findViewById(R.id.agree).performClick();
        assertEquals(InstallerActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
