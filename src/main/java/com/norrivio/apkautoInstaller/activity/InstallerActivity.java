/*
 * Lists either APK files found on external storage or the installed launcher apps, lets the user
 * select entries, and acts on the selection according to the mode taken from the intent: install,
 * uninstall, back up or delete. onCreate reads the mode and wires the buttons and select-all
 * controls, then onResume fills the list, through ScanTask in install and delete modes or
 * loadInstalledApps in backup and uninstall modes. Selection lives on the AppItem objects in apps,
 * while selectedItems and the static counters drive the "n / total Selected" label, and ApkAdapter
 * reports row changes back through onSelectionChanged. The scanning flag blocks the selection,
 * install and delete paths while the background scan appends to apps. BackupTask copies the
 * package files of selected apps into a Backup folder and reports progress in a dialog.
 */
package com.norrivio.apkautoInstaller.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrivio.apkautoInstaller.R;
import com.norrivio.apkautoInstaller.adapter.ApkAdapter;
import com.norrivio.apkautoInstaller.application.ApkinstallerApplication;
import com.norrivio.apkautoInstaller.application.InstallMode;
import com.norrivio.apkautoInstaller.db.AppDatabaseHelper;
import com.norrivio.apkautoInstaller.listener.SelectionListener;
import com.norrivio.apkautoInstaller.model.AppItem;
import com.norrivio.apkautoInstaller.util.AppUtils;
import com.norrivio.apkautoInstaller.util.AppPreferences;
import com.norrivio.apkautoInstaller.util.TaskExecutor;
import com.startapp.android.publish.StartAppAd;
import org.galvodex.autoinstaller.util.AccessibilityChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class InstallerActivity extends AppCompatActivity implements SelectionListener {

    /**
     * Static, so it is shared by every instance of this activity. It is set to apps.size() each
     * time a list is bound and serves as the label's denominator.
     */
    public static int totalCount;
    /**
     * Only ever assigned zero, in the unselect paths. Otherwise the label's numerator comes from
     * the count passed to onSelectionChanged.
     */
    public static int selectedCount;
    /**
     * Storage permissions
     */
    private static String[] PERMISSIONS_READ = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private static String[] PERMISSIONS_WRITE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Replaced by a new ApkAdapter on every bulk selection change and every load. installSelected
     * reads its apkList, so the install mode depends on a finished scan having bound it.
     */
    private ApkAdapter adapter;
    /**
     * Opened writable in onCreate. The helper that owns it is closed in onDestroy.
     */
    private SQLiteDatabase database;
    private AppDatabaseHelper dbHelper;
    private AppUtils appUtils;
    private ListView listView;
    private CheckBox selectAllCheck;
    /**
     * Created fresh by each ScanTask in onPreExecute, and dismissed both when the scan finishes
     * and in onPause.
     */
    private ProgressDialog scanDialog;
    private AppPreferences ratePrefs;
    private TextView selectedText;
    private TextView noDataText;
    /**
     * Built once in onCreate. Each backup run sets its maximum to the number of selected apps, and
     * it is shown and hidden through showDialog(0) and dismissDialog(0).
     */
    private ProgressDialog backupDialog;
    private StartAppAd startAppAd = new StartAppAd(this);
    public Toolbar toolbar;
    private Button installButton;
    private Button deleteButton;

    /**
     * The list backing the adapter. Scans append to the same list in place, while
     * loadInstalledApps replaces it with a new one.
     */
    public ArrayList<AppItem> apps;

    /**
     * One of the InstallMode constants. It decides titles, button labels, which loader runs and
     * what the main button does.
     */
    int mode = InstallMode.INSTALL;
    /**
     * The number of selected rows. Backup and uninstall read it as a gate, and backup also uses it
     * as the progress maximum.
     */
    int selectedItems = 0;
    // Set while a scan runs on its background thread and appends to apps; the list is left alone
    // until the scan's result is bound.
    boolean scanning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installer);

        // The mode comes from the KEY_TYPE extra and defaults to INSTALL. Every branch below
        // compares it with the InstallMode constants.
        mode = getIntent().getIntExtra("KEY_TYPE", InstallMode.INSTALL);
        // The helper is kept in a field so onDestroy can close it.
        dbHelper = new AppDatabaseHelper(this);
        database = dbHelper.openWritableDatabase();

        // Must run before getSupportActionBar is used below, because the toolbar is what becomes
        // the support action bar.
        this.initToolbar();

        // actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (mode == InstallMode.INSTALL) {
            getSupportActionBar().setTitle("Install Apps");
        }

        if (mode == InstallMode.UNINSTALL) {
            getSupportActionBar().setTitle("Uninstall Apps");
        }

        if (mode == InstallMode.BACKUP) {
            getSupportActionBar().setTitle("Backup Apps");
        }

        if (mode == InstallMode.DELETE) {
            getSupportActionBar().setTitle("Delete APK");
        }

        appUtils = new AppUtils(this);

        // Get reference to Button
        installButton = findViewById(R.id.btn_install);
        deleteButton = findViewById(R.id.btn_delete);
        // Get ListView object from xml
        listView = findViewById(R.id.listView);
        // textview
        selectedText = findViewById(R.id.txt_selected);
        // textview
        noDataText = findViewById(R.id.txt_nodata);
        // checkbox
        selectAllCheck = findViewById(R.id.chk_selectall);

        // apprate
        ratePrefs = new AppPreferences();

        // Uses the horizontal, determinate style so setMax and setProgress can count apps rather
        // than spin.
        backupDialog = new ProgressDialog(this);
        backupDialog.setMessage("App backup in progress...");
        backupDialog.setIndeterminate(false);
        backupDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        backupDialog.setCancelable(true);

        // set typeface. Apply typeface to all the child views of view group
        final ViewGroup viewGroup = findViewById(R.id.parent);
        // Walks the parent view group and applies the application-wide typeface to its child
        // views.
        appUtils.applyTypeface(viewGroup, ApkinstallerApplication.getTypeface());

        // apps
        apps = new ArrayList<AppItem>();

        // button click
        installButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Install mode has no selectedItems check. With nothing selected, installSelected
                // loops and installs nothing.
                if (mode == InstallMode.INSTALL) {
                    installSelected();
                }
                if (mode == InstallMode.BACKUP) {
                    // Backup and uninstall do nothing when nothing is selected. selectedItems is
                    // kept by the select-all paths and by onSelectionChanged.
                    if (selectedItems > 0)
                        new BackupTask().execute(new String[0]);
                }

                if (mode == InstallMode.UNINSTALL) {
                    if (selectedItems > 0)
                        uninstallSelected();
                }
            }
        });

        // button click
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting is refused while the scan is still appending to apps, since the dialog
                // walks and edits that list.
                if (!scanning) {
                    showDeleteDialog();
                }
            }
        });

        // The checkbox in the layout. The menu checkbox in onCreateOptionsMenu does the same work,
        // but the two are never set to match each other.
        selectAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (scanning) {
                    // Puts the box back to its previous state so it keeps agreeing with the
                    // unchanged selection while the scan runs.
                    buttonView.setChecked(!isChecked);
                    return;
                }
                if (isChecked) {

                    for (int i = 0; i < apps.size(); i++) {
                        apps.get(i).setSelected(true);
                    }

                    // Selecting all makes selectedItems equal the list size. The label uses
                    // totalCount, which equals apps.size() once a list has been bound.
                    selectedItems = apps.size();
                    // Data bind
                    adapter = new ApkAdapter(
                            apps,
                            InstallerActivity.this,
                            InstallerActivity.this,
                            mode);
                    listView.setAdapter(adapter);
                    selectedText.setText(totalCount + " / " + totalCount
                            + " Selected");

                } else {

                    for (int i = 0; i < apps.size(); i++) {
                        apps.get(i).setSelected(false);
                    }

                    selectedItems = 0;
                    // Data bind
                    adapter = new ApkAdapter(
                            apps,
                            InstallerActivity.this,
                            InstallerActivity.this,
                            mode);
                    listView.setAdapter(adapter);
                    // Both counters go to zero, so backup and uninstall do nothing until rows are
                    // picked again.
                    selectedCount = 0;
                    selectedText.setText(selectedCount + " / " + totalCount
                            + " Selected");

                }
            }
        });

        // rate us
        ratePrefs.setAppLaunchCount(this, ratePrefs.getAppLaunchCount(this) + 1);

        if (ratePrefs.getDialogLaunchCount(this) == ratePrefs
                .getAppLaunchCount(this)) {
            showRateDialog();
        }

        // Once the threshold has grown past 10, the cycle restarts at 3 with the launch count at
        // 0. For example, "Rate us" on a threshold of 10 raises it to 13, and the next onCreate
        // resets it here.
        if (ratePrefs.getDialogLaunchCount(this) > 10) {
            ratePrefs.setDialogLaunchCount(this, 3);
            ratePrefs.setAppLaunchCount(this, 0);
        }

    }

    // Initialize Toolbar
    public void initToolbar() {
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    }

    /**
     * Each selected APK path is handed to AppUtils.installApk in list order, one call per selected
     * item.
     */
    public void installSelected() {

        // The selection is read from the adapter's list, which only a finished scan binds, so
        // nothing is installed while the scan runs.
        if (scanning) {
            return;
        }
        for (int i = 0; i < adapter.apkList.size(); i++) {

            if (adapter.apkList.get(i).isSelected()) {
                appUtils.installApk(adapter.apkList.get(i).getPath());
            }
        }
    }

    /**
     * Walks a directory tree depth first, recursing into subdirectories. It runs on the ScanTask
     * background thread and appends one AppItem per readable package archive to apps. listFiles
     * returns null for a directory that cannot be read, and such a directory is skipped.
     */
    public void scanApkFiles(File dir) {

        PackageManager pm = getPackageManager();
        File listFile[] = dir.listFiles();

        if (listFile != null) {

            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    scanApkFiles(listFile[i]);
                } else {

                    // The match is case-sensitive, so a file ending in ".APK" is not picked up.
                    if (listFile[i].getName().endsWith(".apk")) {

                        PackageInfo packageInfo = pm.getPackageArchiveInfo(listFile[i]
                                .getPath(), 0);
                        // skip files that are not valid packages
                        if (packageInfo == null) {
                            continue;
                        }
                        // The archive's ApplicationInfo carries no source path until one is set.
                        // Setting both paths lets loadIcon and loadLabel read resources from the
                        // file itself.
                        packageInfo.applicationInfo.sourceDir = listFile[i].getPath();
                        packageInfo.applicationInfo.publicSourceDir = listFile[i]
                                .getPath();
                        Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
                        String name = packageInfo.applicationInfo
                                .loadLabel(pm).toString();
                        String packageName = packageInfo.applicationInfo.packageName;

                        AppItem item = new AppItem();
                        // Position is the item's index in apps, unique in the list. The delete
                        // dialog later matches list items by this value.
                        item.setPosition(apps.size());
                        item.setName(name);
                        item.setPath(listFile[i].getPath());
                        item.setSelected(false);
                        item.setIcon(icon);
                        item.setPackageName(packageName);
                        // Marks the item as installed when a package with the same name is already
                        // on the device.
                        item.setInstalled(appUtils.isPackageInstalled(
                                InstallerActivity.this, packageName));
                        apps.add(item);

                        Log.e("ttt--------", "---- " + listFile[i].getPath());

                    }
                }
            }
        }
    }

    /**
     * Lists the installed non-system launcher apps
     */
    public void loadInstalledApps() {

        final PackageManager pm = getPackageManager();
        // get a list of installed apps.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final List<ResolveInfo> packages = pm.queryIntentActivities(mainIntent,
                0);
        apps = new ArrayList<AppItem>();

        for (ResolveInfo packageInfo : packages) {

            // Keeps only entries whose application lacks the system flag.
            if (!isSystemApp(packageInfo)) {

                File sourceDir = new File(packageInfo.activityInfo.applicationInfo.publicSourceDir);

                try {
                    String appName = packageInfo.loadLabel(getPackageManager())
                            .toString();

                    AppItem item = new AppItem();

                    item.setName(appName);
                    item.setSelected(false);
                    item.setIcon(packageInfo.loadIcon(getPackageManager()));
                    item.setPackageName(packageInfo.activityInfo.applicationInfo.packageName);

                    // An exception while loading the label or icon only skips that entry after
                    // printing the message.
                    apps.add(item);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }

        }

        // The count is taken after filtering, and the label restarts at zero because the new items
        // are unselected.
        totalCount = apps.size();

        selectedText.setText(0 + " / " + totalCount + " Selected");
        // Data bind
        adapter = new ApkAdapter(
                apps,
                InstallerActivity.this,
                InstallerActivity.this,
                mode);
        listView.setAdapter(adapter);
    }

    private boolean isSystemApp(ResolveInfo pkgInfo) {
        // Tests the FLAG_SYSTEM bit. System apps that have received updates also carry this bit
        // and are excluded too.
        return (pkgInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the dialog is closed. The scan task keeps running, and its finish handler still
        // binds the result.
        if (scanDialog != null) {
            scanDialog.dismiss();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_menu, menu);

        // The action view of this menu item is a checkbox with its own listener, mirroring the
        // layout checkbox.
        final MenuItem selectAllItem = menu.findItem(R.id.menuShowDue);
        CheckBox menuSelectAllCheck = (CheckBox) selectAllItem.getActionView();
        menuSelectAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (scanning) {
                    buttonView.setChecked(!isChecked);
                    return;
                }
                if (isChecked) {

                    for (int i = 0; i < apps.size(); i++) {
                        apps.get(i).setSelected(true);
                    }

                    selectedItems = apps.size();
                    // Data bind
                    adapter = new ApkAdapter(
                            apps,
                            InstallerActivity.this,
                            InstallerActivity.this,
                            mode);
                    listView.setAdapter(adapter);
                    selectedText.setText(totalCount + " / " + totalCount
                            + " Selected");

                } else {

                    for (int i = 0; i < apps.size(); i++) {
                        apps.get(i).setSelected(false);
                    }

                    selectedItems = 0;
                    // Data bind
                    adapter = new ApkAdapter(
                            apps,
                            InstallerActivity.this,
                            InstallerActivity.this,
                            mode);
                    listView.setAdapter(adapter);
                    selectedCount = 0;
                    selectedText.setText(selectedCount + " / " + totalCount
                            + " Selected");

                }
            }
        });

        return true;
    }


    /**
     * Action bar click
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            // Menu-driven select all. It has the same effect as checking the box, but neither
            // checkbox is updated to show it.
            case R.id.action_selectall:

                if (scanning) {
                    return true;
                }
                for (int i = 0; i < apps.size(); i++) {
                    apps.get(i).setSelected(true);
                }

                selectedItems = apps.size();
                // Data bind
                adapter = new ApkAdapter(
                        apps,
                        InstallerActivity.this,
                        InstallerActivity.this,
                        mode);
                listView.setAdapter(adapter);
                selectedText.setText(totalCount + " / " + totalCount
                        + " Selected");

                return true;

            case R.id.action_unselectall:

                if (scanning) {
                    return true;
                }
                for (int i = 0; i < apps.size(); i++) {
                    apps.get(i).setSelected(false);
                }

                selectedItems = 0;
                // Data bind
                adapter = new ApkAdapter(
                        apps,
                        InstallerActivity.this,
                        InstallerActivity.this,
                        mode);
                listView.setAdapter(adapter);
                selectedCount = 0;
                selectedText.setText(selectedCount + " / " + totalCount
                        + " Selected");

                return true;

            // Lets the user reopen the accessibility prompt at any time.
            case R.id.action_setting:
                showAccessibilityDialog();
                return true;
            case R.id.action_rateus:
                String packageName = getPackageName();
                try {
                    // Tries the store app's market scheme first. If no activity handles it, the
                    // web store page is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + packageName)));
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so the prompt returns each time the activity comes back until
        // the checker reports the service as enabled.
        if (!AccessibilityChecker.isServiceEnabled()){
            showAccessibilityDialog();
        }

        // The list is filled only while it is empty and no scan is running, so returning from an
        // install screen does not rescan storage. Uninstall mode always reloads, so apps removed
        // through the system uninstall screen leave the list.
        if (apps.size() == 0 && !scanning) {
            if (mode == InstallMode.INSTALL) {
                deleteButton.setVisibility(View.GONE);
                setTitle("Auto Apk Installer");
                // Install mode scans storage in the background, and the list is bound only when
                // the scan finishes.
                TaskExecutor.executeTask(new ScanTask());
            }
            if (mode == InstallMode.BACKUP) {
                deleteButton.setVisibility(View.GONE);
                setTitle("Auto App Backup");
                installButton.setText("Backup");
                // Backup and uninstall load synchronously, so the list is filled before onResume
                // returns.
                loadInstalledApps();
            }
            if (mode == InstallMode.UNINSTALL) {
                deleteButton.setVisibility(View.GONE);
                setTitle("Uninstaller");
                installButton.setText("Uninstall");
                loadInstalledApps();
            }
            if (mode == InstallMode.DELETE) {
                deleteButton.setVisibility(View.VISIBLE);
                installButton.setVisibility(View.GONE);
                TaskExecutor.executeTask(new ScanTask());
            }
        } else {
            if (mode == InstallMode.UNINSTALL) {
                setTitle("Uninstaller");
                installButton.setText("Uninstall");
                loadInstalledApps();
            }
        }


    }

    /**
     * Shows an explanatory dialog whose OK button opens the system accessibility settings. Coming
     * back from settings triggers onResume, which checks the service again.
     */
    public void showAccessibilityDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                Intent intent=new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // Request code 0 is used, and the result is not read. The resume that follows is
                // what re-checks the service.
                startActivityForResult(intent, 0);

            }
        });

        final AlertDialog dialog = alert.create();

        LayoutInflater inflater = getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog, null);

        dialog.setView(view);
        // Requested before show, because window features cannot be changed after the dialog is
        // displayed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);

        // After the dialog is shown, the image is resized to the view's current width while
        // keeping the bitmap's aspect ratio. For example, a 600 px wide view and a 400×300 bitmap
        // give a height of 600×300/400 = 450.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface shownDialog) {

                ImageView accessibilityImage = dialog
                        .findViewById(R.id.goProDialogImage);

                // The resource is decoded only to read its width and height for the ratio.
                Bitmap originalDialogBitmap = BitmapFactory
                        .decodeResource(getResources(),
                                R.drawable.accessability);

                float imageNewWidth = accessibilityImage.getWidth();
                // Because the width is a float, the division keeps fractions, and Math.round below
                // converts the result to whole pixels.
                float imageNewHeight = imageNewWidth
                        * originalDialogBitmap.getHeight()
                        / originalDialogBitmap.getWidth();

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        Math.round(imageNewWidth),
                        Math.round(imageNewHeight));
                accessibilityImage.setLayoutParams(layoutParams);
            }
        });
        dialog.show();

    }

    /**
     * A non-cancelable rating prompt, so the user must pick one of the two buttons. Both buttons
     * reset the launch count and raise the threshold.
     */
    public void showRateDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setPositiveButton("Rate us", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ratePrefs.setAppLaunchCount(InstallerActivity.this, 0);
                // Raises the threshold by 3 after "Rate us", so the next prompt needs more
                // launches than one after "Later", which adds only 1.
                ratePrefs.setDialogLaunchCount(InstallerActivity.this, ratePrefs
                        .getDialogLaunchCount(InstallerActivity.this) + 3);

                String packageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + packageName)));
                }

                return;
            }
        });

        alert.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ratePrefs.setAppLaunchCount(InstallerActivity.this, 0);
                ratePrefs.setDialogLaunchCount(InstallerActivity.this, ratePrefs
                        .getDialogLaunchCount(InstallerActivity.this) + 1);
                return;
            }
        });

        AlertDialog dialog = alert.create();

        // rate us
        LayoutInflater inflater = getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_rateus, null);

        dialog.setView(view);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(false);

        // The dialog is not cancelable, so it stays until the user chooses a button.
        dialog.show();

    }

    /**
     * Delete dialog
     */

    public void showDeleteDialog() {

        // Asks for confirmation and then deletes the files of the selected items from storage. It
        // then removes those items from apps and refreshes the adapter.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Delete ?");

        alert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Positions are collected first and removed in a second pass. Removing by index
                // inside the first loop would shift the items that follow.
                ArrayList<Integer> pos = new ArrayList<Integer>();

                for (int i = 0; i < apps.size(); i++) {

                    // Get list of selected items
                    if (apps.get(i).isSelected()) {

                        // delete from sdcard
                        File file = new File(apps.get(i).getPath());
                        // The return value of delete is not checked, so an item leaves the list
                        // even when its file was not removed.
                        file.delete();

                        pos.add(apps.get(i).getPosition());
                    }
                }

                // remove from list
                for (int i = 0; i < pos.size(); i++) {

                    for (int j = 0; j < apps.size(); j++) {
                        if (pos.get(i) == apps.get(j).getPosition()) {
                            apps.remove(j);
                            break;
                        }
                    }

                }

                // Data bind
                adapter.notifyDataSetChanged();
                Toast.makeText(InstallerActivity.this, "Deleted",
                        Toast.LENGTH_SHORT).show();
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        AlertDialog dialog = alert.create();

        LayoutInflater inflater = getLayoutInflater();

        // Reuses the rating dialog layout and replaces its message text.
        View view = inflater.inflate(R.layout.dialog_rateus, null);
        TextView message = view.findViewById(R.id.msg);
        message.setText("Are you sure you want to delete selected APKs?");
        dialog.setView(view);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(false);

        dialog.show();

    }

    /**
     * Backup progress dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                backupDialog.show();
                return backupDialog;

            default:
                return null;
        }
    }

    /**
     * Starts one system uninstall screen for each selected package in list order, so several can
     * be queued at once. This app's own package is never offered for removal.
     */
    public void uninstallSelected() {

        for (int i = 0; i < apps.size(); i++) {

            if (apps.get(i).isSelected()) {

                String packageName = apps.get(i).getPackageName();

                if (!packageName.equals("com.norrivio.apkautoInstaller") && packageName != null) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        intent.setData(Uri.parse("package:" + packageName));
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    @Override
    public void onSelectionChanged(int count) {
        selectedItems = count;
        selectedText.setText(count + " / " + totalCount + " Selected");
    }

    /**
     * A raw AsyncTask. The background step walks external storage into apps, and the main-thread
     * steps set the scanning flag before the walk and bind the list after it.
     */
    public class ScanTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return scanSdcard((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onScanFinished((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before the background work starts, so no selection or delete
            // action can run mid-scan.
            scanning = true;

            scanDialog = new ProgressDialog(InstallerActivity.this);

            scanDialog.setMessage("Searching apk in sdcard...");

            scanDialog.show();
        }

        protected String scanSdcard(String... path) {

            scanApkFiles(Environment.getExternalStorageDirectory());

            // Always returns null. The real result is the contents of apps.
            return null;

        }

        protected void onScanFinished(String result) {
            super.onPostExecute(result);
            // Cleared before binding, which reopens the selection and action paths.
            scanning = false;

            if (scanDialog != null) {
                scanDialog.dismiss();
            }

            // Data bind
            adapter = new ApkAdapter(
                    apps,
                    InstallerActivity.this,
                    InstallerActivity.this,
                    mode);
            listView.setAdapter(adapter);

            totalCount = apps.size();
            selectedText.setText(0 + " / " + totalCount + " Selected");

            // Shows the no-data text only when the scan found no package archives.
            if (totalCount == 0) {
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Copies the package file of each selected app into a Backup folder on external storage. It
     * shows a determinate dialog counting apps and ends with a success or failure toast.
     */
    public class BackupTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return backupApps((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onBackupFinished((String) result);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            updateBackupProgress((String[]) values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar's maximum is the number of selected apps, matching the done counter
            // published during the copy.
            backupDialog.setMax(selectedItems);
            showDialog(0);
        }

        /**
         * Selected items are matched to launcher activities by label text, not package name. Each
         * match copies its publicSourceDir to Backup/<label>.apk, so two apps with the same label
         * write the same file.
         */
        protected String backupApps(String... path) {

            File sourceDir;
            // get a list of installed apps.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            final List<ResolveInfo> packages = getPackageManager()
                    .queryIntentActivities(mainIntent, 0);
            // The last copy error, returned so that the user is not told a failed backup was saved.
            String error = null;
            // Counts selected items reached so far, starting at 1 for the first, so the bar shows
            // the app currently being copied.
            int done = 0;

            for (int i = 0; i < apps.size(); i++) {

                Log.e("------", "---- " + apps.get(i).isSelected());
                if (apps.get(i).isSelected()) {
                    done++;

                    for (ResolveInfo packageInfo : packages) {

                        sourceDir = new File(
                                packageInfo.activityInfo.applicationInfo.publicSourceDir);

                        try {

                            if (apps.get(i).getName()
                                    .equals(packageInfo
                                            .loadLabel(getPackageManager())
                                            .toString())) {
                                String appName = packageInfo.loadLabel(
                                        getPackageManager()).toString();

                                // Sits at the root of external storage. mkdirs does nothing when
                                // the folder already exists.
                                File backupLocation = new File(Environment
                                        .getExternalStorageDirectory()
                                        .toString()
                                        + "/Backup");

                                backupLocation.mkdirs();

                                File destFile = new File(backupLocation.getPath()
                                        + "/" + appName + ".apk");

                                // Returns false if the file already exists, and the
                                // FileOutputStream opened below replaces its contents in any case.
                                destFile.createNewFile();

                                long fileSize = sourceDir.length();

                                InputStream in = new FileInputStream(sourceDir);
                                OutputStream out = new FileOutputStream(destFile);

                                // Transfer bytes from in to out
                                byte[] buf = new byte[1024];
                                int len;
                                // Copies in 1 KB chunks until read returns -1, which marks the end
                                // of the stream.
                                while ((len = in.read(buf)) > 0) {

                                    // Progress is published once per 1 KB chunk, and the value is
                                    // the number of selected apps reached so far. For a 5 MB APK
                                    // that is about 5,000 updates, all carrying the same value.
                                    publishProgress(new String[]{done + ""});
                                    out.write(buf, 0, len);

                                }

                                in.close();
                                out.close();
                                System.out.println("File copied.");
                            }
                        } catch (FileNotFoundException ex) {
                            System.out.println(ex.getMessage() + " in the specified directory.");
                            error = ex.getMessage();
                        } catch (IOException e) {
                            System.out.println(e.getMessage());
                            error = e.getMessage();
                        }

                    }

                }

            }

            return error;

        }

        protected void updateBackupProgress(String... values) {

            // The published value is the done counter as text, parsed back to an int for the bar.
            backupDialog.setProgress(Integer.parseInt(values[0]));

        }

        protected void onBackupFinished(String result) {

            super.onPostExecute(result);
            // Closes the dialog through the managed path that showDialog(0) opened.
            dismissDialog(0);
            Toast.makeText(InstallerActivity.this, result == null ?
                    "Apk saved in Backup folder" : "Backup failed: " + result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the database helper before the activity is torn down.
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The ad library handles the back press first, and then super closes the activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }
}
