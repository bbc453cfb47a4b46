/*
 * SQLite helper for a single table of apps. saveApp writes an ApkInfo as one row per package name:
 * it uses recordExists to choose between update and insert. Both methods use the database field,
 * so openWritableDatabase must be called before either one.
 */
package com.norrivio.apkautoInstaller.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrivio.apkautoInstaller.model.ApkInfo;

public class AppDatabaseHelper extends SQLiteOpenHelper {


    /**
     * onUpgrade is empty, so raising this number leaves the existing table as it is.
     */
    public static int dbVersion = 1;
    public static String databaseName = "AppDetails";
    public static String tableName = "App";
    public static String appNameColumn = "AppName";
    public static String pkgNameColumn = "PkgName";
    public static String apkPathColumn = "ApkPath";
    public static String apkImageColumn = "ApkImage";
    public static String isDeletedColumn = "IsDeleted";
    SQLiteDatabase database;
    String logTag = "AppDbHelper";
    private Context context;

    public AppDatabaseHelper(Context context) {
        super(context, databaseName, null, dbVersion);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Kept so the connection passed during creation is available to saveApp and recordExists.
        this.database = db;
        // There is no primary key or UNIQUE constraint, so one row per package name depends only
        // on saveApp checking first.
        db.execSQL("CREATE TABLE " + tableName + "(" + appNameColumn + " TEXT ," + pkgNameColumn + " TEXT ," + apkPathColumn + " TEXT ," + apkImageColumn + " TEXT ," + isDeletedColumn + " INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public SQLiteDatabase openWritableDatabase() {
        // Opens the database, or creates it on first use, and caches the handle that the other
        // methods rely on.
        database = getWritableDatabase();
        return database;
    }

    public void saveApp(ApkInfo apkInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(appNameColumn, apkInfo.getAppName());
        contentValues.put(apkPathColumn, apkInfo.getApkPath());
        contentValues.put(pkgNameColumn, apkInfo.getPkgName());
        contentValues.put(apkImageColumn, apkInfo.getApkImage());
        contentValues.put(isDeletedColumn, apkInfo.getIsDeleted());
        // Example: saving "com.x" twice updates the first row instead of adding a second one.
        if (recordExists(tableName, pkgNameColumn, apkInfo.getPkgName())) {
            // Updates every row whose PkgName matches, replacing all five columns with the values
            // from apkInfo.
            database.updateWithOnConflict(tableName, contentValues, pkgNameColumn + " = ?", new String[]{String.valueOf(apkInfo.getPkgName())}, SQLiteDatabase.CONFLICT_REPLACE);
        }
        else{
            database.insert(tableName, null, contentValues);
        }
    }

    public boolean recordExists(String table, String column, String id) {
        // The table and column are concatenated into the SQL, while the value is bound as a
        // parameter.
        String query = "SELECT * FROM " + table + " WHERE " + column + " = ? ";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(id)});
        // Only the row count matters; both paths close the cursor before returning.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }
}
