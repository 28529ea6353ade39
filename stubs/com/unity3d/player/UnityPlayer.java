/*
 * Stand-in for Unity's engine class com.unity3d.player.UnityPlayer, which only a Unity build
 * supplies. It holds just the two members that the plugin uses, so the plugin builds and runs
 * without Unity; the plugin's jar leaves it out.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /** Set by Unity's activity; here by the host that starts the plugin. */
    public static Activity currentActivity;

    /** Hands a message to a method of a game object; here it is logged for the run to read. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
