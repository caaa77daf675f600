/*
 * Checks what YYSystem reads from the device: app info, the order of device-ID sources, the phone
 * identifiers, the advertising ID fetched in the background, the root check, the app list and the
 * browser launch. Because getInstance keeps whatever it read first, tests that need new readings
 * build their own instance through fresh() and clear the stored device ID.
 */
package com.pellalix.system;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class YYSystemTest {
    private Application app;
    private ShadowTelephonyManager phone;

    @Before
    public void gameRuns() {
        // Sets a current activity, because YYSystem's lookups go through ActivityManager.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).get();
        app = RuntimeEnvironment.getApplication();
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /** A new YYSystem, as the first getInstance call builds it: the singleton keeps what it read. */
    private static YYSystem fresh() throws Exception {
        // Calls the private constructor by reflection, so the shared singleton and what it has
        // stored are left alone.
        Constructor<YYSystem> constructor = YYSystem.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private SharedPreferences devicePreferences() {
        // The file where the chosen device ID is kept, under the key "device_id".
        return app.getSharedPreferences("device.xml", Context.MODE_PRIVATE);
    }

    private String newDeviceId(YYSystem system) {
        // Clears the stored ID so that GetDeviceID works it out again instead of returning the
        // saved one.
        devicePreferences().edit().clear().commit();
        return system.GetDeviceID(app);
    }

    @Test
    public void appInfoComesFromTheManifest() {
        YYSystem system = YYSystem.getInstance();
        // The expected values are those of the app's own package as the test build sees it.
        assertEquals("Quick", system.appName);
        assertEquals("com.qr03.xyss.Quick", system.bundleId);
        assertEquals("1.0.2", system.appVersionName);
        assertEquals(25071801, system.appVersionCode);
        assertEquals("1.0.2(25071801)", system.appVersion);
    }

    @Test
    public void theDeviceIdComesFromTheFirstSourceThatHasOne() throws Exception {
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // With READ_PHONE_STATE granted, slot 0's IMEI wins; once it is null, slot 1's device ID
        // is used.
        phone.setImei(0, "860000000000001");
        phone.setDeviceId(1, "860000000000002");
        assertEquals("860000000000001", newDeviceId(fresh()));
        phone.setImei(0, null);
        assertEquals("860000000000002", newDeviceId(fresh()));

        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        YYSystem system = fresh();
        // Without the permission, devOaid "abc" is used, but with "aab" the ID falls through to
        // gGAID.
        system.devOaid = "abc";
        system.gGAID = "gaid-1";
        assertEquals("abc", newDeviceId(system));
        system = fresh();
        system.devOaid = "aab";
        system.gGAID = "gaid-1";
        assertEquals("gaid-1", newDeviceId(system));
    }

    @Test
    public void withoutThoseTheAndroidIdThenARandomIdIsKept() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        String id = newDeviceId(fresh());
        // Without those, the ID is the name-based UUID of ANDROID_ID's UTF-8 bytes, and it is
        // saved in the preferences.
        assertEquals(UUID.nameUUIDFromBytes("0123456789abcdef".getBytes(StandardCharsets.UTF_8)).toString(), id);
        assertEquals(id, devicePreferences().getString("device_id", null));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // This ANDROID_ID value is not used: a random, version-4 UUID is made instead.
        assertEquals(4, UUID.fromString(newDeviceId(fresh())).version());

        devicePreferences().edit().putString("device_id", "stored").commit();
        // An ID already stored is returned as it is, before any source is read.
        assertEquals("stored", fresh().GetDeviceID(app));
    }

    @Test
    public void phoneIdentifiersNeedThePermissionAndAreReadOnce() throws Exception {
        YYSystem system = fresh();
        // Without the permission, each phone identifier reads as "unknown".
        assertEquals("unknown", system.GetImeiN(app, 0));
        assertEquals("unknown", system.GetIMSI(app));

        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        phone.setImei(0, "imei-0");
        phone.setDeviceId(1, "imei-1");
        phone.setMeid("meid");
        phone.setSubscriberId("imsi");
        phone.setSimSerialNumber("iccid");
        phone.setLine1Number("line1");
        assertEquals("imei-0", system.GetImeiN(app, 0));
        assertEquals("imei-1", system.GetImeiN(app, 1));
        assertEquals("meid", system.GetMeid(app));
        assertEquals("imsi", system.GetIMSI(app));
        assertEquals("iccid", system.GetICCID(app));
        assertEquals("line1", system.GetLine1Number(app));
        phone.setImei(0, "changed");
        // Once read, a value is kept: a later change on the phone is not seen by this instance.
        assertEquals("imei-0", system.GetImeiN(app, 0));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid");
        assertEquals("aid", system.GetAndroidID(app));
        // No DRM device here: MediaDrm fails, and the Widevine ID is "".
        assertEquals("", YYSystem.getWidevineID());
    }

    @Test
    public void theAdvertisingIdIsReadInTheBackground() throws Exception {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Checks that the client sent the right interface token, and answers "ad-id" only
                // for transaction 1.
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                reply.writeString(code == 1 ? "ad-id" : "wrong transaction");
                return true;
            }
        };
        YYSystem without = fresh();
        // With no service bound, the background read fails and gGAID stays "".
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("", without.gGAID);

        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);
        YYSystem system = fresh();
        // The read runs on another thread, and its connection callback arrives on the main looper,
        // so the loop keeps idling it for up to 100 rounds of 20 ms until gGAID is filled.
        for (int i = 0; i < 100 && system.gGAID.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("ad-id", system.gGAID);
    }

    @Test
    public void isRootFindsNoSuOnThisMachine() {
        assertFalse(YYSystem.getInstance().isRoot());
    }

    @Test
    public void launcherAppsAreListed() {
        List<String> apps = new ArrayList<>();
        apps.add("already");
        // apps.size() is read before the call, so the expected 2 is the list's size after the one
        // launcher app is added; a null list gives -1.
        assertEquals(apps.size() + 1, YYSystem.getInstance().GetAppList(app, apps));
        assertTrue(apps.contains("com.qr03.xyss.Quick"));
        assertEquals(-1, YYSystem.getInstance().GetAppList(app, null));
    }

    @Test
    public void openBrowserStartsAView() {
        Activity game = UnityPlayer.currentActivity;
        assertTrue(YYSystem.openBrowser(game, "https://example.com/"));
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/"), view.getData());
        // With activity checking on, an intent that no installed activity handles fails, and
        // openBrowser returns false.
        shadowOf(app).checkActivities(true);
        assertFalse(YYSystem.openBrowser(game, "https://example.com/"));
    }
}
