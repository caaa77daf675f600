/*
 * Wraps android.util.Log with a numeric gate: a message is written only when LEVEL is at most 0
 * for debug, 1 for info, 2 for warning and 3 for error. initLogLevel reads the level from config
 * once.
 */
package com.pellalix.system;

import android.util.Log;

import com.pellalix.channel.ConfigHelper;

import java.util.regex.Pattern;

public class YYLog {
    /**
     * The default of 1 hides debug output. Setting 2 shows only warnings and errors, and 4 or more
     * silences everything.
     */
    private static int LEVEL = 1;
    private static String YYLogLevel = null;

    public static void initLogLevel() {
        // 安装包级别
        if (YYLogLevel != null) return;
        // If the config returns null, the field stays null and a later call tries again. Any
        // non-null value, even blank or unparsable, stops further reads.
        YYLogLevel = ConfigHelper.getConfig("YYLogLevel");
        if (YYLogLevel != null && !"".equals(YYLogLevel.trim())) {
            // Only an optional sign followed by digits that fit an int is applied. Any other text
            // keeps the current level.
            if (Pattern.compile("^[-\\+]?[\\d]*$").matcher(YYLogLevel).matches()) {
                try {
                    setLogLevel(Integer.valueOf(YYLogLevel));
                } catch (NumberFormatException e) {
                }
            }
        }
    }

    public static void setLogLevel(int level) {
        LEVEL = level;
    }

    public static int getLogLevel() {
        return LEVEL;
    }

    public static void debug(String tag, String msg) {
        if (LEVEL <= 0) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (LEVEL <= 1) {
            Log.i(tag, msg);
        }
    }

    public static void warning(String tag, String msg) {
        if (LEVEL <= 2) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (LEVEL <= 3) {
            Log.e(tag, msg);
        }
    }
}
