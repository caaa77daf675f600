/*
 * Gives other classes the activity Unity is running in and its application context; getContext
 * needs UnityPlayer.currentActivity to be set first.
 */
package com.pellalix.android;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * The activity that hosts the Unity player, and its application context.
 */
public class ActivityManager {

    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public static Context getContext() {
        return getActivity().getApplicationContext();
    }
}
