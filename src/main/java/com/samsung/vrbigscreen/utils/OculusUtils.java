/*
 * Drives an external system-activity component: returnToHome and gotoGlobalMenu each start it
 * through systemActivityCommand with a different command name carried in a JSON extra.
 * transformIntent adds a display extra to intents aimed at the same package, and
 * killSystemActivity stops that package's background process.
 */
package com.samsung.vrbigscreen.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.sdk.sgi.base.SGConfiguration;

public class OculusUtils {
    private static final String TAG = OculusUtils.class.getSimpleName();

    private static final String SYSTEM_ACTIVITY_PACKAGE = "com.oculus.systemactivities";
    private static final String SYSTEM_ACTIVITY_NAME = SYSTEM_ACTIVITY_PACKAGE + ".PlatformActivity";
    private static final String GLOBAL_MENU_COMMAND = "globalMenu";
    private static final String COMFIRM_QUIT_COMMAND = "confirmQuit";

    public static void returnToHome(Activity aActivity) {
        Log.d(TAG, "Return to Oculus Home");

        systemActivityCommand(aActivity, COMFIRM_QUIT_COMMAND, false);
    }

    public static void gotoGlobalMenu(Activity aActivity) {
        Log.d(TAG, "Go to Oculus GlobalMenu");

        systemActivityCommand(aActivity, GLOBAL_MENU_COMMAND, false);
    }

    /**
     * Builds an explicit intent whose JSON extra carries the command and SGConfiguration's OVR
     * version, plus the caller's package name. aIsVSOff picks between the off_vs and on_vs_display
     * extras, and both callers pass false. The no-animation flag and overridePendingTransition(0,
     * 0), which follows startActivity, keep the switch free of transition animation.
     */
    private static void systemActivityCommand(Activity aActivity, String aCommand, boolean aIsVSOff) {
        Intent intent = new Intent();

        ComponentName cname = new ComponentName(SYSTEM_ACTIVITY_PACKAGE, SYSTEM_ACTIVITY_NAME);
        intent.setComponent(cname);

        // The command is concatenated without escaping, and the only values passed are the two
        // command constants.
        String jsonText = "{ \"Command\": \"" + aCommand + "\", \"OVRVersion\": \"" + SGConfiguration.getOVRVersion() + "\" }";

        intent.putExtra("intent_cmd", jsonText);
        intent.putExtra("intent_pkg", aActivity.getApplicationContext().getPackageName());

        if (aIsVSOff) {
            intent.putExtra("off_vs", true);
        } else {
            intent.putExtra("on_vs_display", true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        aActivity.startActivity(intent);
        aActivity.overridePendingTransition(0, 0);
    }

    /**
     * Adds on_vs_display only to intents whose explicit component is in the system activities
     * package. It modifies the given intent in place and returns that same object; null and other
     * intents come back unchanged.
     */
    public static Intent transformIntent(Intent aIntent) {
        if (aIntent != null && aIntent.getComponent() != null &&
            SYSTEM_ACTIVITY_PACKAGE.equals(aIntent.getComponent().getPackageName())) {
            aIntent.putExtra("on_vs_display", true);
        }

        return aIntent;
    }

    /**
     * ActivityManager.killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and
     * only affects processes in the background.
     */
    public static void killSystemActivity(Activity aActivity) {
        ((ActivityManager) aActivity.getSystemService(Context.ACTIVITY_SERVICE))
            .killBackgroundProcesses(SYSTEM_ACTIVITY_PACKAGE);
    }
}
