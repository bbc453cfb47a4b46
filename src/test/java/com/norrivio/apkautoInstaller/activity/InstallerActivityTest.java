package com.norrivio.apkautoInstaller.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norrivio.apkautoInstaller.R;
import com.norrivio.apkautoInstaller.adapter.ApkAdapter;
import com.norrivio.apkautoInstaller.application.InstallMode;
import com.norrivio.apkautoInstaller.model.AppItem;
import com.norrivio.apkautoInstaller.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallerActivityTest {

    private static final String OWN_PACKAGE = "com.norrivio.apkautoInstaller";

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static InstallerActivity open(Integer mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstallerActivity.class);
        if (mode != null) {
            intent.putExtra("KEY_TYPE", mode);
        }
        InstallerActivity activity = Robolectric.buildActivity(InstallerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static File putApk(String name, String folder) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File apk = new File(dir, name + ".apk");
        Files.copy(Paths.get("target/test-apks/" + name + ".apk"), apk.toPath());
        return apk;
    }

    private static void installLauncherApp(String pkg, String label, int flags, String apkPath) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.activityInfo.applicationInfo.flags = flags;
        info.activityInfo.applicationInfo.publicSourceDir = apkPath;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    private static ApkAdapter adapter(InstallerActivity activity) {
        return (ApkAdapter) ((ListView) activity.findViewById(R.id.listView)).getAdapter();
    }

    private static View row(InstallerActivity activity, String name) {
        ApkAdapter adapter = adapter(activity);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getApk(i).getName().equals(name)) {
                return adapter.getView(i, null, (ListView) activity.findViewById(R.id.listView));
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void tap(InstallerActivity activity, String name) {
        row(activity, name).findViewById(R.id.parent).performClick();
    }

    private static String selectedText(InstallerActivity activity) {
        return ((TextView) activity.findViewById(R.id.txt_selected)).getText().toString();
    }

    private static boolean allSelected(InstallerActivity activity, boolean selected) {
        for (AppItem item : adapter(activity).apkList) {
            if (item.isSelected() != selected) {
                return false;
            }
        }
        return true;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installListsApksMarksInstalledAndStartsInstallerForSelected() throws Exception {
        File one = putApk("one", "a");
        File two = putApk("two", "b/c");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.one";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        InstallerActivity activity = open(null);
        assertEquals(2, adapter(activity).getCount());
        assertEquals(View.VISIBLE, row(activity, "One").findViewById(R.id.txt_installed).getVisibility());
        assertEquals(View.GONE, row(activity, "Two").findViewById(R.id.txt_installed).getVisibility());
        assertEquals("0 / 2 Selected", selectedText(activity));

        tap(activity, "One");
        tap(activity, "Two");
        assertEquals("2 / 2 Selected", selectedText(activity));
        activity.findViewById(R.id.btn_install).performClick();
        for (int i = 0; i < 2; i++) {
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(install.getData().getPath().equals(one.getPath()) || install.getData().getPath().equals(two.getPath()));
        }
    }

    @Test
    public void deleteRemovesExactlyTheSelectedFileAndRowAndCancelKeepsAll() throws Exception {
        putApk("one", "a");
        putApk("two", "b");
        InstallerActivity activity = open(InstallMode.DELETE);
        AppItem first = adapter(activity).getApk(0);
        AppItem second = adapter(activity).getApk(1);
        tap(activity, second.getName());

        activity.findViewById(R.id.btn_delete).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(first.getPath()).exists() && new File(second.getPath()).exists());
        assertEquals(2, adapter(activity).getCount());

        activity.findViewById(R.id.btn_delete).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(first.getPath()).exists());
        assertFalse(new File(second.getPath()).exists());
        assertEquals(1, adapter(activity).getCount());
        assertEquals(first, adapter(activity).getApk(0));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uninstallListsUserAppsAndOpensUninstallForSelectedOthers() {
        installLauncherApp("com.example.user", "User app", 0, "/none");
        installLauncherApp("com.example.system", "System app", ApplicationInfo.FLAG_SYSTEM, "/none");
        InstallerActivity activity = open(InstallMode.UNINSTALL);
        assertEquals(2, adapter(activity).getCount());
        row(activity, "User app");
        row(activity, "Auto APK Installer & Backup");

        activity.findViewById(R.id.btn_install).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((CheckBox) activity.findViewById(R.id.chk_selectall)).setChecked(true);
        activity.findViewById(R.id.btn_install).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.user"), uninstall.getData());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installAndReturnDuringTheScanWaitForIt() throws Exception {
        List<Runnable> queued = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        putApk("one", "a");
        ActivityController<InstallerActivity> controller = Robolectric.buildActivity(InstallerActivity.class).setup();
        controller.get().findViewById(R.id.btn_install).performClick();
        controller.pause().resume();
        for (Runnable task : queued) {
            task.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter(controller.get()).getCount());
    }

    @Test
    public void backupCopiesSelectedAppsApkOrSaysItFailed() throws Exception {
        File apk = putApk("one", "installed");
        installLauncherApp("com.example.one", "One", 0, apk.getPath());
        InstallerActivity activity = open(InstallMode.BACKUP);
        tap(activity, "One");
        File blocker = new File(Environment.getExternalStorageDirectory(), "Backup");
        assertTrue(blocker.createNewFile());
        activity.findViewById(R.id.btn_install).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Backup failed"));

        assertTrue(blocker.delete());
        activity.findViewById(R.id.btn_install).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File backup = new File(Environment.getExternalStorageDirectory(), "Backup/One.apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(backup.toPath()));
        assertEquals("Apk saved in Backup folder", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectionControlsSetEveryRowAndTheCount() throws Exception {
        putApk("one", "a");
        putApk("two", "b");
        InstallerActivity activity = open(InstallMode.INSTALL);
        CheckBox selectAll = activity.findViewById(R.id.chk_selectall);
        selectAll.setChecked(true);
        assertTrue(allSelected(activity, true));
        assertEquals("2 / 2 Selected", selectedText(activity));
        selectAll.setChecked(false);
        assertTrue(allSelected(activity, false));
        assertEquals("0 / 2 Selected", selectedText(activity));

        CheckBox menuCheck = (CheckBox) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menuShowDue).getActionView();
        menuCheck.setChecked(true);
        assertTrue(allSelected(activity, true));
        assertEquals("2 / 2 Selected", selectedText(activity));
        shadowOf(activity).clickMenuItem(R.id.action_unselectall);
        assertTrue(allSelected(activity, false));
        assertEquals("0 / 2 Selected", selectedText(activity));
        shadowOf(activity).clickMenuItem(R.id.action_selectall);
        assertTrue(allSelected(activity, true));
        assertEquals("2 / 2 Selected", selectedText(activity));
    }

    @Test
    public void emptyStorageShowsNoData() {
        InstallerActivity activity = open(InstallMode.INSTALL);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_nodata).getVisibility());
    }

    @Test
    public void menuOpensPromptAndStoreAndUpFinishes() {
        InstallerActivity activity = open(InstallMode.INSTALL);
        ShadowAlertDialog.reset();
        shadowOf(activity).clickMenuItem(R.id.action_setting);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.goProDialogImage));
        shadowOf(activity).clickMenuItem(R.id.action_rateus);
        assertEquals(Uri.parse("market://details?id=" + OWN_PACKAGE), shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogShowsAtThresholdAndAnswersMoveCounters() {
        enableService();
        AppPreferences prefs = new AppPreferences();
        open(InstallMode.BACKUP);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        open(InstallMode.BACKUP);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, prefs.getAppLaunchCount(RuntimeEnvironment.getApplication()));
        assertEquals(3, prefs.getDialogLaunchCount(RuntimeEnvironment.getApplication()));

        ShadowAlertDialog.reset();
        open(InstallMode.BACKUP);
        open(InstallMode.BACKUP);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        InstallerActivity third = open(InstallMode.BACKUP);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, prefs.getAppLaunchCount(RuntimeEnvironment.getApplication()));
        assertEquals(6, prefs.getDialogLaunchCount(RuntimeEnvironment.getApplication()));
        assertEquals(Uri.parse("market://details?id=" + OWN_PACKAGE), shadowOf(third).getNextStartedActivity().getData());
    }

    @Test
    public void accessibilityPromptOnlyWhileServiceIsOffAndOkOpensSettings() {
        enableService();
        open(InstallMode.BACKUP);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        InstallerActivity activity = open(InstallMode.BACKUP);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt.findViewById(R.id.goProDialogImage));
        press(prompt, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private static void enableService() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/.Service:" + RuntimeEnvironment.getApplication().getString(R.string.txt_service_path));
    }
}
