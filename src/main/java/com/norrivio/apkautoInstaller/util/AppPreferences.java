/*
 * Keeps three app-wide values in one private SharedPreferences file, each through a paired setter
 * and getter: a launch count, a dialog launch count and a privacy-accepted flag.
 */
package com.norrivio.apkautoInstaller.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {



	// pref name
	private String appLaunchCount="AppLaunchCount";
	private String dialogLaunchCount="DialogLaunchCount";
	private String privacyAccepted="IsPrivacyAccepted";

	public SharedPreferences getPrefs(Context context) {
		// Every method looks up the same named file again, so all instances of this class share
		// the stored values.
		return context.getSharedPreferences("UserNameAcrossApplication", Context.MODE_PRIVATE);
	}

	public void setAppLaunchCount(Context context, int appLaunchCount) {
		// commit writes synchronously on the calling thread, and its success result is dropped.
		getPrefs(context).edit().putInt(this.appLaunchCount, appLaunchCount).commit();
	}

	public int getAppLaunchCount(Context context) {
		return getPrefs(context).getInt(appLaunchCount, 0);
	}

	public void setDialogLaunchCount(Context context, int dialogCount) {
		getPrefs(context).edit().putInt(dialogLaunchCount, dialogCount).commit();
	}

	public int getDialogLaunchCount(Context context) {
		// Reads 2 when nothing has been stored, while the app launch count defaults to 0.
		return getPrefs(context).getInt(dialogLaunchCount, 2);
	}

	public void setPrivacyAccepted(Context context, boolean privacyAccept) {
		getPrefs(context).edit().putBoolean(privacyAccepted, privacyAccept).commit();
	}

	public boolean isPrivacyAccepted(Context context) {
		return getPrefs(context).getBoolean(privacyAccepted, false);
	}

}
