package com.norrivio.apkautoInstaller.services;

import static com.norrivio.apkautoInstaller.activity.InstallerActivityTest.putApk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;

import com.norrivio.apkautoInstaller.activity.MainActivity;
import com.norrivio.apkautoInstaller.db.AppDatabaseHelper;
import com.norrivio.apkautoInstaller.util.TaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GetDataInBackgroundTest {

    /** Starts the service as the system does and waits for its worker to finish the scan. */
    private static void runService(Intent intent) {
        Robolectric.buildIntentService(GetDataInBackground.class, intent).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().startsWith("IntentService[")) {
                shadowOf(looper).idle();
            }
        }
    }

    private static String rows(Application app) {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = new AppDatabaseHelper(app).openWritableDatabase().rawQuery(
                "SELECT AppName, ApkPath, PkgName FROM App ORDER BY PkgName", null)) {
            while (cursor.moveToNext()) {
                rows.append(cursor.getString(0)).append(' ').append(cursor.getString(1)).append(' ')
                        .append(cursor.getString(2)).append('\n');
            }
        }
        return rows.toString();
    }

    @Test
    public void mainActivityStartsTheIndexWhichKeepsOneRowPerPackage() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        File one = putApk("one", "a");
        File two = putApk("two", "b");
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GetDataInBackground.class.getName(), started.getComponent().getClassName());

        runService(started);
        assertEquals("One " + one + " com.example.one\nTwo " + two + " com.example.two\n", rows(app));

        File moved = new File(one.getParentFile(), "moved/two.apk");
        moved.getParentFile().mkdirs();
        assertEquals(true, two.renameTo(moved));
        runService(started);
        assertEquals("One " + one + " com.example.one\nTwo " + moved + " com.example.two\n", rows(app));
    }

    @Test
    public void finishedTasksLeaveNoThreadPerRun() throws Exception {
        int before = Thread.activeCount();
        for (int i = 0; i < 5; i++) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }
            };
            TaskExecutor.executeTask(task);
            task.get();
            Thread.sleep(50);
        }
        assertTrue(Thread.activeCount() - before <= 1);
    }
}
