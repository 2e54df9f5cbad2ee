package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK: no push service is reached; it keeps the alias it is given and
 * answers the callback with success (0). The EXTRA_* keys name the extras of a push message, and
 * ACTION_NOTIFICATION_OPENED the broadcast the SDK sends the app when the user taps a push notification.
 */
public class JPushInterface {
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static String alias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    /** The alias last set. */
    public static String getAlias() {
        return alias;
    }
}
