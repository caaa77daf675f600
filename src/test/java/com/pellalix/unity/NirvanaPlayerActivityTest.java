/*
 * Starts NirvanaPlayerActivity and watches the splash it puts over the Unity view, moving the main
 * looper's clock by hand. The @After method runs the clock on so that no splash is still showing
 * when the next test starts.
 */
package com.pellalix.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellalix.system.YYLog;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NirvanaPlayerActivityTest {

    private static UnityPlayer startGame() {
        NirvanaPlayerActivity game = Robolectric.buildActivity(NirvanaPlayerActivity.class).setup().get();
        assertSame(game, UnityPlayer.currentActivity);
        // The UnityPlayer is the first child of the content view, and the splash views are added
        // inside it.
        return (UnityPlayer) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static Bitmap shown(UnityPlayer player) {
        // The splash is an ImageView at child 0 of the player, and this returns the bitmap it is
        // showing.
        return ((BitmapDrawable) ((ImageView) player.getChildAt(0)).getDrawable()).getBitmap();
    }

    private static void runClock(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @After
    public void splashGone() {
        runClock(8000);
    }

    @Test
    public void theGameHostsTheUnityViewWithTheSplashOverItAndReadsTheLogLevel() throws Exception {
        Field setting = YYLog.class.getDeclaredField("YYLogLevel");
        setting.setAccessible(true);
        // Clears the stored level and sets 3, so the 1 seen after start-up shows that onCreate
        // read the app's setting.
        setting.set(null, null);
        YYLog.setLogLevel(3);

        UnityPlayer player = startGame();
        assertEquals(1, player.getChildCount());
        assertTrue(player.getChildAt(0) instanceof ImageView);
        assertEquals(1, YYLog.getLogLevel());
    }

    @Test
    public void theSplashShowsEachImageForATickThenGoes() {
        UnityPlayer player = startGame();
        Bitmap first = shown(player);
        // Calling ShowSplash again while it is showing does not add a second view.
        Splash.getInstance().ShowSplash(player);
        assertEquals(1, player.getChildCount());

        // The image changes every 1750 ms; after the third tick the view is still there, and 700
        // ms later it has been removed.
        runClock(1750);
        Bitmap second = shown(player);
        assertNotSame(first, second);
        runClock(1750);
        assertNotSame(second, shown(player));
        runClock(1750);
        assertEquals(1, player.getChildCount());
        runClock(700);
        assertEquals(0, player.getChildCount());

        // Even with null, one view is put back on this player, so Splash goes on using the player
        // from the earlier call.
        Splash.getInstance().ShowSplash(null);
        assertEquals(1, player.getChildCount());
    }
}
