/*
 * Main menu screen. On creation it starts the ad SDK and splash, inflates the layout, wires the
 * views, and starts the GetDataInBackground service. Four buttons each open InstallerActivity with
 * a different InstallMode, so a single activity serves install, uninstall, backup and delete.
 * onResume shows the privacy dialog until acceptance is stored through AppPreferences, and asks
 * for storage write permission once per activity instance. showPrivacyPolicy keeps its dialog in
 * privacyDialog so that onResume can tell whether one is already on screen.
 */
package com.norrivio.apkautoInstaller.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;
import com.norrivio.apkautoInstaller.R;
import com.norrivio.apkautoInstaller.application.ApkinstallerApplication;
import com.norrivio.apkautoInstaller.application.InstallMode;
import com.norrivio.apkautoInstaller.services.GetDataInBackground;
import com.norrivio.apkautoInstaller.util.AppUtils;
import com.norrivio.apkautoInstaller.util.AppPreferences;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MainActivity extends AppCompatActivity {
    /**
     * Bound to this activity at construction; initViews shows an ad through it and then loads the
     * next one.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    private static String[] readPermissions =
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
    /**
     * Of the three arrays, this is the one requestStoragePermission passes to the system, with
     * request code 1.
     */
    private static String[] writePermissions =
            {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
    private static String[] storagePermissions =
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
    Button installButton, backupButton, uninstallButton, deleteButton;
    PlusOneButton plusOneButton;
    public Toolbar toolbar;
    private RelativeLayout feedbackLayout;

    private AppUtils appUtils;
    private AppPreferences privacyPrefs;
    /**
     * Stays null until showPrivacyPolicy first runs; onResume checks for null before calling
     * isShowing.
     */
    private AlertDialog privacyDialog;
    /**
     * A plain instance field that is not saved to the Bundle, so a recreated activity starts at
     * false and asks again.
     */
    private boolean storagePermissionAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.showSplash(this, savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before onResume, which uses privacyPrefs and plusOneButton assigned here; the
        // lifecycle always calls onCreate first.
        initViews();
        startService(new Intent(this, GetDataInBackground.class));
    }

    public void initViews() {
        privacyPrefs = new AppPreferences();
        appUtils = new AppUtils(this);
        // The typeface is created in the Application's onCreate, which runs before any activity,
        // so it is already set here.
        appUtils.applyTypeface(findViewById(R.id.parent), ApkinstallerApplication.getTypeface());
        initToolbar();
        // getSupportActionBar only returns the toolbar after initToolbar has called
        // setSupportActionBar, so this line must follow it.
        getSupportActionBar().setTitle("Auto APK Installer & Backup");
        installButton = findViewById(R.id.btn_installer);

        deleteButton = findViewById(R.id.btn_delete);
        backupButton = findViewById(R.id.btn_backup);
        uninstallButton = findViewById(R.id.btn_uninstaller);
        plusOneButton = findViewById(R.id.plus_one_button);

        feedbackLayout = findViewById(R.id.lay_feedback);

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent installer = new Intent(MainActivity.this, InstallerActivity.class);
                // The mode travels as the "KEY_TYPE" extra; the four button listeners differ only
                // in the InstallMode they put here.
                installer.putExtra("KEY_TYPE", InstallMode.INSTALL);
                startActivity(installer);
            }
        });

        uninstallButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent installer = new Intent(MainActivity.this, InstallerActivity.class);
                installer.putExtra("KEY_TYPE", InstallMode.UNINSTALL);
                startActivity(installer);
            }
        });

        backupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent installer = new Intent(MainActivity.this, InstallerActivity.class);
                installer.putExtra("KEY_TYPE", InstallMode.BACKUP);
                startActivity(installer);

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent installer = new Intent(MainActivity.this, InstallerActivity.class);
                installer.putExtra("KEY_TYPE", InstallMode.DELETE);
                startActivity(installer);

            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = MainActivity.this.getPackageName();
                try {
                    // The market scheme opens the store app directly; if no app handles it,
                    // ActivityNotFoundException sends the user to the web store page below.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });

        startAppAd.showAd();
        startAppAd.loadAd();
        TextView txtPrivacy = findViewById(R.id.privacy);
        txtPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyPolicy();
            }
        });
    }


    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume with request code 0, so the +1 state is refreshed whenever the
        // screen returns.
        plusOneButton.initialize("https://play.google.com/store/apps/details?id=com.norrivio.apkautoInstaller", 0);
        // Runs on every resume until accepted, unless the dialog is still open, so returning from
        // the permission prompt does not stack a second one on it.
        if (!privacyPrefs.isPrivacyAccepted(this) && (privacyDialog == null || !privacyDialog.isShowing())) {
            showPrivacyPolicy();
        }
        // Asked once per screen: the prompt pauses and resumes this activity, so asking on every
        // resume would bring it straight back after the user denies it.
        if (!storagePermissionAsked) {
            storagePermissionAsked = true;
            requestStoragePermission();
        }
    }

    public void requestStoragePermission() {
        // Only the write permission is checked; if it is already granted, nothing is requested.
        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Both branches send the same request with code 1, and no rationale text is shown
            // first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(MainActivity.this, writePermissions, 1);
            } else {
                ActivityCompat.requestPermissions(MainActivity.this, writePermissions, 1);
            }
        }
    }

    /**
     * The dialog cannot be cancelled, and only its positive button stores acceptance. The privacy
     * TextView can open it again even after the user has accepted.
     */
    public void showPrivacyPolicy() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Privacy Policy");
        alertDialog.setCancelable(false);

        WebView wv = new WebView(this);
        // Uses a cached copy of the page when one exists and goes to the network only when none is
        // stored.
        wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv.loadUrl("https://policy.example/apkinstaller.html");
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        alertDialog.setView(wv);
        alertDialog.setPositiveButton("I Agree, Please continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Acceptance is saved before dismissing, so later calls to onResume skip the
                // dialog.
                privacyPrefs.setPrivacyAccepted(MainActivity.this, true);
                dialog.dismiss();
            }
        });
        // show() returns the dialog it displays; keeping it lets onResume avoid opening a second
        // one over it.
        privacyDialog = alertDialog.show();
    }
}
