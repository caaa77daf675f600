/*
 * Checks YYLog's filtering and how initLogLevel reads the level from the app's YYLogLevel
 * meta-data.
 */
package com.pellalix.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class YYLogTest {

    @Test
    public void aMessagePrintsOnlyAtOrAboveTheLevel() {
        // At level 1 debug is dropped and info is kept; at 3 warning is dropped and error kept; at
        // 4 error is dropped as well, so only "i" and "e" remain.
        YYLog.setLogLevel(1);
        YYLog.debug("T", "d");
        YYLog.info("T", "i");
        YYLog.setLogLevel(3);
        YYLog.warning("T", "w");
        YYLog.error("T", "e");
        YYLog.setLogLevel(4);
        YYLog.error("T", "hidden");
        assertEquals(2, ShadowLog.getLogsForTag("T").size());
        assertEquals("i", ShadowLog.getLogsForTag("T").get(0).msg);
        assertEquals("e", ShadowLog.getLogsForTag("T").get(1).msg);
    }

    private static void initWithSetting(String value) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).get();
        // Writes the setting into the package info that ConfigHelper's meta-data lookup reads.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("YYLogLevel", value);
        Field setting = YYLog.class.getDeclaredField("YYLogLevel");
        setting.setAccessible(true);
        // Clears the private static YYLogLevel field so that initLogLevel reads the setting again,
        // instead of keeping what an earlier test stored there.
        setting.set(null, null);
        YYLog.initLogLevel();
    }

    @Test
    public void theSettingIsAppliedOnceAndOnlyWhenNumeric() throws Exception {
        YYLog.setLogLevel(1);
        // Text that is not a number leaves the level as it was.
        initWithSetting("abc");
        assertEquals(1, YYLog.getLogLevel());

        initWithSetting("-2");
        // Any integer is applied, even a negative one.
        assertEquals(-2, YYLog.getLogLevel());
        YYLog.setLogLevel(1);
        // A second call, without clearing the field, does not read the setting again, so the 1 set
        // just before stays.
        YYLog.initLogLevel();
        assertEquals(1, YYLog.getLogLevel());
    }
}
