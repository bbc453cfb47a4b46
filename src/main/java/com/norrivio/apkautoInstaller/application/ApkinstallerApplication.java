/*
 * Process-wide setup: configures the auto-installer from string resources and loads the shared
 * typeface once.
 */
package com.norrivio.apkautoInstaller.application;

import android.app.Application;
import android.graphics.Typeface;

import com.norrivio.apkautoInstaller.R;

import org.galvodex.autoinstaller.setup.AutoInstallerSetup;

public class ApkinstallerApplication extends Application {
    /**
     * Static and null until onCreate has run; activities read it through getTypeface.
     */
    private static Typeface ubuntuTypeface;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set up the auto-installer with the service path and launcher activity
        AutoInstallerSetup.init(this, getResources().getString(R.string.txt_service_path), getResources().getString(R.string.txt_launcher_activity));
        // The asset is loaded once per process, and every caller of getTypeface shares it.
        ubuntuTypeface = Typeface.createFromAsset(getAssets(), "Ubuntu-R.ttf");
    }

    public static Typeface getTypeface() {
        return ubuntuTypeface;
    }

}
