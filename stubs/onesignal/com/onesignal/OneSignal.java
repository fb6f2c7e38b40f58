package com.onesignal;

import android.util.Log;

/**
 * Stand-in for the OneSignal push SDK (not served). sendTag would tag this device on the push
 * service, which is not reached here: the tag is only logged.
 */
public class OneSignal {

    public static void sendTag(String key, String value) {
        Log.d("OneSignal", "sendTag " + key + "=" + value);
    }
}
