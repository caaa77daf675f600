/*
 * Starts the Unity player activity, then sets the log level from the app's settings and lays the
 * splash over the player view.
 */
package com.pellalix.unity;

import android.os.Bundle;

import com.pellalix.system.YYLog;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: the Unity player, with the splash shown over it at start.
 */
public class NirvanaPlayerActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first, because it creates the mUnityPlayer that the splash is
        // added to.
        super.onCreate(savedInstanceState);
        YYLog.initLogLevel();
        Splash.getInstance().ShowSplash(mUnityPlayer);
    }
}
