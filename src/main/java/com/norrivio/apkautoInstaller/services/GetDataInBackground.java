/*
 * Finds .apk files anywhere under external storage and records each one twice: as an AppItem
 * (icon, label, package name, installed flag) in the in-memory apkList, and as an ApkInfo row
 * saved through AppDatabaseHelper. Each intent gets fresh helpers and an empty list, then
 * onHandleIntent hands ApkScanTask to TaskExecutor. The task's background thread calls
 * scanDirectory on the storage root. scanDirectory recurses into each subdirectory, so the whole
 * tree is walked depth-first on that one thread.
 */
package com.norrivio.apkautoInstaller.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.norrivio.apkautoInstaller.db.AppDatabaseHelper;
import com.norrivio.apkautoInstaller.model.ApkInfo;
import com.norrivio.apkautoInstaller.model.AppItem;
import com.norrivio.apkautoInstaller.util.AppUtils;
import com.norrivio.apkautoInstaller.util.TaskExecutor;

import java.io.File;
import java.util.ArrayList;

public class GetDataInBackground extends IntentService {

    private String logTag = "GetDataInBack";
    /**
     * Replaced by a new empty list on every intent and filled from the scan thread, so a reader
     * sees it grow while the scan runs.
     */
    public ArrayList<AppItem> apkList;
    private AppDatabaseHelper dbHelper;
    private SQLiteDatabase database;

    private AppUtils appUtils;

    public GetDataInBackground() {
        super("GetDataInBack");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A fresh helper is made per intent, and scanDirectory saves every archive it finds
        // through this instance.
        dbHelper = new AppDatabaseHelper(this);
        database = dbHelper.openWritableDatabase();
        apkList = new ArrayList<AppItem>();
        appUtils = new AppUtils(this);

        try {
            // onHandleIntent returns right after starting the task, so the scan carries on in the
            // pool thread after this method has ended.
            TaskExecutor.executeTask(new ApkScanTask());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Class : ApkScanTask <br>
     * Implements : AsyncTask<String, Void, String> <br>
     * <B>Description:</B><br>
     * Scan the external storage for .APK files in a separate thread.
     */
    public class ApkScanTask extends AsyncTask<String, Void, String> {
        protected String scanStorage(String... params) {

            // The result is always null; the scan reports only through apkList and the database.
            scanDirectory(Environment.getExternalStorageDirectory());
            return null;
        }

        protected void showResult(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return scanStorage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }
    }

    /**
     * Method : scanDirectory <br>
     * Parameter : File directory: the directory to search. <br>
     * <B>Description:</B><br>
     * Recursively scan through the directory, searching for .apk files.
     * When one is found, add it to the apkList variable and save it in the database.
     */
    public void scanDirectory(File directory) {
        PackageManager pm = getPackageManager();
        PackageInfo info;

        // listFiles returns null for a path that is not a readable directory, and such a directory
        // is skipped without error.
        File[] fileList = directory.listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {

                if (fileList[i].isDirectory()) {
                    scanDirectory(fileList[i]);
                } else {
                    // The match is case-sensitive, so a file named SETUP.APK is not picked up.
                    if (fileList[i].getName().endsWith(".apk")) {
                        info = pm.getPackageArchiveInfo(fileList[i].getPath(), 0);
                        // unreadable or broken archive
                        if (info == null) {
                            continue;
                        }
                        // Pointing both source paths at the archive lets loadIcon and loadLabel
                        // read its resources, because this info was parsed from a file rather than
                        // taken from an installed package.
                        info.applicationInfo.sourceDir = fileList[i].getPath();
                        info.applicationInfo.publicSourceDir = fileList[i].getPath();
                        Drawable image = info.applicationInfo.loadIcon(pm);
                        String name = info.applicationInfo.loadLabel(pm).toString();
                        String packageName = info.applicationInfo.packageName;

                        AppItem appItem = new AppItem();
                        // Position is the index within the current directory listing, not within
                        // apkList: an archive at index 3 of a folder whose first three entries are
                        // subfolders gets 3, even if it is the first item added.
                        appItem.setPosition(i);
                        appItem.setName(name);
                        appItem.setPath(fileList[i].getPath());
                        appItem.setSelected(false);
                        appItem.setIcon(image);
                        appItem.setPackageName(packageName);
                        appItem.setInstalled(appUtils.isPackageInstalled(this, packageName));
                        apkList.add(appItem);

                        ApkInfo apkInfo = new ApkInfo();
                        apkInfo.setAppName(name);
                        apkInfo.setApkPath(fileList[i].getPath());
                        apkInfo.setPkgName(packageName);
                        dbHelper.saveApp(apkInfo);
                        Log.e("ttt--------", "---- "+ fileList[i].getPath());
                    }
                }
            }
        }
    }

}
