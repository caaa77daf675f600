/*
 * Looks up one <meta-data> entry of the app through the PackageManager, using the context from
 * ActivityManager, and returns its value as text.
 */
package com.pellalix.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pellalix.android.ActivityManager;

/**
 * Reads the app's settings: the <meta-data> values of AndroidManifest.xml.
 */
public class ConfigHelper {

    /**
     * The value of that meta-data as text, or null when there is none.
     */
    public static String getConfig(String key) {
        try {
            Context context = ActivityManager.getContext();
            // Without GET_META_DATA the returned ApplicationInfo leaves metaData empty.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data at all.
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf turns non-text values into text, so an integer entry of 1 comes back
            // as "1".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
