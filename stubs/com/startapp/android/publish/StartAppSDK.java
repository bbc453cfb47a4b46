// Stand-in for the StartApp ads SDK, which no registry here serves: it only lets the app's calls run.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
