/*
 * Checks SplashActivity's start-up choices. If the permissions are granted or a rationale is due,
 * it goes straight to the game; otherwise it shows a privacy prompt. It also checks how it
 * requests permissions and handles their results. Opening the game always means starting
 * NirvanaPlayerActivity and finishing the splash.
 */
package com.pellalix.channelsdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pellalix.unity.NirvanaPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private SplashActivity splashStopped() {
        // setup() runs the activity through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds on the main looper let the splash's delayed step run before the test looks
        // at the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    private void assertGameOpened(SplashActivity splash) {
        assertEquals(NirvanaPlayerActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantedPermissionsOpenTheGameAfterTheChannelSplash() {
        // With both permissions already granted, the game opens and no dialog is ever shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        assertGameOpened(splashStopped());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aDueRationaleOpensTheGame() {
        // A rationale being due for WRITE_EXTERNAL_STORAGE is enough to skip the prompt, with
        // neither permission granted.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        assertGameOpened(splashStopped());
    }

    @Test
    public void agreeingToThePrivacyPromptOpensTheGame() {
        SplashActivity splash = splashStopped();
        // While the prompt is up, no activity has been started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's follow-up work is posted to the main looper, so it has to be idled before
        // the game's start can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertGameOpened(splash);
    }

    @Test
    public void decliningThePrivacyPromptKillsTheProcess() {
        // No game activity exists yet, so the finish after the kill fails and System.exit is not reached.
        UnityPlayer.currentActivity = null;
        SplashActivity splash = splashStopped();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (NullPointerException expected) {
        }
        // The process kill is recorded even though the exception cut the rest short, and the game
        // was never opened.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void requestGamePermissionsAsksOnlyWhenOneIsMissing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        splash.requestGamePermissions();
        // With one permission still missing, both are requested together, not only the missing
        // one.
        assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        SplashActivity granted = Robolectric.buildActivity(SplashActivity.class).setup().get();
        granted.requestGamePermissions();
        // Once both are granted, no request is made at all.
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void permissionResults() {
        String[] both = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};
        SplashActivity cancelled = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // An empty result, which is what a cancelled request gives, neither opens the game nor
        // finishes the splash.
        cancelled.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        assertFalse(cancelled.isFinishing());

        SplashActivity granted = Robolectric.buildActivity(SplashActivity.class).setup().get();
        granted.onRequestPermissionsResult(1, both, new int[]{GRANTED, GRANTED});
        assertGameOpened(granted);

        SplashActivity denied = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One denial out of two is enough: instead of the game, a dialog appears, and its positive
        // button then opens the game.
        denied.onRequestPermissionsResult(1, both, new int[]{GRANTED, DENIED});
        assertNull(shadowOf(denied).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertGameOpened(denied);
    }
}
