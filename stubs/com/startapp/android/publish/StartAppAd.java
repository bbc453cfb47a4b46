// Stand-in for the StartApp ads SDK's ad, which no registry here serves: it loads and shows nothing.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState) {
    }

    public static void onBackPressed(Activity activity) {
    }

    public void loadAd() {
    }

    public void showAd() {
    }
}
