/*
 * Runs the whole start-up under Robolectric and prints each stage. It launches the launcher
 * activity, agrees to its privacy prompt, follows the intent it starts into the game activity,
 * lets the splash run out, reads device info from YYSystem and feeds two voice events to
 * AudioGvoiceNotify. Each stage uses what the one before it left behind, so the order matters.
 */
package com.pellalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.pellalix.android.AudioGvoiceNotify;
import com.pellalix.system.YYSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app as a phone would and prints its log; not a test (run with -Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output to stdout, so the app's own log lines show up among the
        // printed stages.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity that answers a launcher intent for this package, as a home
        // screen would.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        System.out.println("launcher: " + launcher.activityInfo.name);
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class)).setup().get();
        // Two seconds of main-looper time let the splash's delayed steps run up to the privacy
        // prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("privacy prompt shown: " + (prompt != null && prompt.isShowing()) + ", agreeing");
        // If no prompt was shown, prompt is null and the run stops here with an exception.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent game = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash finished: " + splash.isFinishing() + "; opening " + game.getComponent().getClassName());
        // The game activity is built with the intent the splash started, so it gets any extras the
        // splash put there.
        Activity player = Robolectric.buildActivity(Class.forName(game.getComponent().getClassName()).asSubclass(Activity.class), game).setup().get();
        ViewGroup unityView = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("game view: " + unityView.getClass().getName() + ", splash views over it: " + unityView.getChildCount());
        // Advances the clock one second at a time, for at most ten, and stops as soon as no splash
        // views are left.
        for (int s = 0; s < 10 && unityView.getChildCount() > 0; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("splash views over the game view after the clock ran: " + unityView.getChildCount());

        YYSystem system = YYSystem.getInstance();
        System.out.println("YYSystem.appVersion: " + system.appVersion);
        System.out.println("YYSystem.GetDeviceID: " + system.GetDeviceID(app));

        // The downloaded file must exist under voice/ with the name voice-1, so that the download
        // event can play it.
        File voice = new File(app.getFilesDir(), "voice/voice-1");
        voice.getParentFile().mkdirs();
        voice.createNewFile();
        AudioGvoiceNotify notify = new AudioGvoiceNotify();
        notify.OnUploadFile(12293, "/sdcard/record.dat", "voice-0");
        notify.OnDownloadFile(12295, voice.getPath(), "voice-1");
    }
}
