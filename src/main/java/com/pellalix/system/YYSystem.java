/*
 * Singleton that gathers app and device identity. The constructor reads the Widevine ID and app
 * details and starts a thread that fills gGAID. GetDeviceID picks an identifier through a fallback
 * chain and keeps it in memory and in SharedPreferences. The telephony getters share
 * GetTelephonyManager, which fills per-field caches on first access and then serves them.
 * Root-file checks, browser opening and listing launcher apps stand alone.
 */
package com.pellalix.system;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaDrm;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pellalix.android.ActivityManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class YYSystem {

    private static volatile YYSystem instance = null;
    private static final String tag = "YYSystem";

    /**
     * isRoot reports true as soon as any one of these paths exists.
     */
    private static final String[] ROOT_FILES = {"/su", "/su/bin/su", "/sbin/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/data/local/su", "/system/xbin/su", "/system/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/system/bin/cufsdosck", "/system/xbin/cufsdosck", "/system/bin/cufsmgr",
            "/system/xbin/cufsmgr", "/system/bin/cufaevdd", "/system/xbin/cufaevdd", "/system/bin/conbb",
            "/system/xbin/conbb"
    };

    public String appName = "";
    public String bundleId = "";
    public String appVersionName = "";

    public int appVersionCode = 0;
    public String appVersion = "";

    /**
     * Starts as "unknown", which isInvalidId rejects, so GetDeviceID skips it while it holds that
     * value.
     */
    public String devOaid= "unknown";
    public String gWidevineID = "";
    private String gDeviceId = "";

    /**
     * Treats null, blank, "unknown", "null" and a run of fourteen zeros as no ID.
     */
    static boolean isInvalidId(String id) {

        return id == null || id.trim().length() == 0 || id.equals("unknown") || id.equals("null") || id.equals("00000000000000");
    }

    /**
     * An ID is valid only with more than threshold distinct characters, and the loop stops once
     * that count is passed. With threshold 2, "aaabbb" (two distinct) fails and "abc" (three)
     * passes.
     */
    private boolean isValidData(String deviceID, int threshold) {
        if (isInvalidId(deviceID)) {
            return false;
        }
        Map charCounts = new HashMap();
        for (int i = 0; i < deviceID.length() && charCounts.size() <= threshold; i++) {
            if (charCounts.get(deviceID.charAt(i)) != null) {
                charCounts.put(deviceID.charAt(i), (int) charCounts.get(deviceID.charAt(i)) + 1);
            } else {
                charCounts.put(deviceID.charAt(i), 1);
            }
        }

        if (charCounts.size() <= threshold) {
            return false;
        }
        return true;
    }

    /**
     * Stays empty until the constructor's background thread finishes, so a GetDeviceID call made
     * before then cannot use it.
     */
    public String gGAID = "";

    /**
     * The double-checked lock on a volatile field builds at most one instance, and other threads
     * see it fully constructed.
     */
    public static YYSystem getInstance() {
        if (instance == null) {
            synchronized (YYSystem.class) {
                if (instance == null) {
                    instance = new YYSystem();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false if startActivity throws, for example when no app can handle the URL.
     */
    public static Boolean openBrowser(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {

            return false;
        }
        return true;
    }

    /**
     * Depends on ActivityManager.getContext() being ready by the first getInstance call. Any
     * failure of the advertising-ID lookup is swallowed, which leaves gGAID empty.
     */
    private YYSystem() {
        // 构造方法

        gWidevineID = getWidevineID();

        appName = GetAppName(ActivityManager.getContext());
        bundleId = GetBundleId(ActivityManager.getContext());
        appVersionName = GetAppVersionName(ActivityManager.getContext());
        appVersionCode = GetAppVersionCode(ActivityManager.getContext());
        appVersion = GetAppVersion(ActivityManager.getContext());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    YYAdvertisingIdClient.AdInfo adInfo = YYAdvertisingIdClient.getAdvertisingIdInfo(ActivityManager.getContext());
                    gGAID = adInfo.getId();

                } catch (Exception e) {

                }

            }
        }).start();
    }

    /**
     * Stops at the first path that exists. It returns false only after checking all of them.
     */
    public boolean isRoot() {
        boolean ret = false;
        for (String file : ROOT_FILES) {
            ret = new File(file).exists();
            if (ret) {
                break;
            }
        }
        return ret;
    }

    public String GetAppName(Context context) {
        try {
            // Falls back to "" when reading the label throws.
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            YYLog.error(tag, "GetAppName Exception");
            YYLog.warning(tag, "Exception Track: " + e);
        }
        return "";
    }

    private String GetBundleId(Context context) {
        String id = null;
        try {
            id = context.getPackageName();
        } catch (Exception e) {
            YYLog.error(tag, "GetBundleId Exception");
            YYLog.warning(tag, "Exception Track: " + e);
        }
        if (id == null) id = "";
        return id;
    }

    private String GetAppVersionName(Context context) {
        String name = null;
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
        } catch (Exception e) {
            YYLog.error(tag, "GetAppVersionName Exception");
            YYLog.warning(tag, "Exception Track: " + e);
        }
        // A missing version name becomes "unknown", so GetAppVersion always has text for the name
        // part.
        if (name == null) name = "unknown";
        return name;
    }

    private int GetAppVersionCode(Context context) {
        int code = 0;
        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
        } catch (Exception e) {
            YYLog.error(tag, "GetAppVersionCode Exception");
            YYLog.warning(tag, "Exception Track: " + e);
        }
        // Gives 0 when the package lookup fails.
        return code;
    }

    /**
     * Tries the in-memory value, then the stored "device_id", IMEI slot 0, slot 1, devOaid if it
     * has more than two distinct characters, and gGAID. After those come a UUID built from the
     * Android ID, the Widevine ID, and finally a random UUID. Whatever is chosen is written back
     * to preferences, so a random UUID is reused later on this install.
     */
    public String GetDeviceID(Context context) {
        if (!isInvalidId(gDeviceId)) {
            return gDeviceId;
        }

        SharedPreferences mSP = context.getSharedPreferences("device.xml", Context.MODE_PRIVATE);
        String id = mSP.getString("device_id", null);
        if (!isInvalidId(id)) {
            gDeviceId = id;
            return gDeviceId;
        }

        String imei0 = GetImeiN(context, 0);
        String imei1 = GetImeiN(context, 1);

        if (!isInvalidId(imei0)) {
            gDeviceId = imei0;
        } else if (!isInvalidId(imei1)) {
            gDeviceId = imei1;
        } else if (isValidData(devOaid, 2)) {
            gDeviceId = devOaid;
        } else if (!isInvalidId(gGAID)) {
            gDeviceId = gGAID;
        }

        if (isInvalidId(gDeviceId)) {
            String androidId = GetAndroidID(context);
            // The Android ID is skipped when it equals this literal or has two or fewer distinct
            // characters. Otherwise its UTF-8 bytes give a name-based UUID, so the same Android ID
            // always yields the same result.
            if (!"9774d56d682e549c".equals(androidId) && isValidData(androidId, 2)) {
                try {
                    gDeviceId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (isInvalidId(gDeviceId)) {
                if (!isInvalidId(gWidevineID)) {
                    gDeviceId = gWidevineID;
                } else {
                    gDeviceId = UUID.randomUUID().toString();
                }
            }
        }

        // 缓存到文件
        mSP.edit().putString("device_id", gDeviceId).commit();
        return gDeviceId;
    }

    public String GetAndroidID(Context context) {
        String aid = "unknown";
        try {
            // Exceptions leave "unknown" as the result.
            aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return aid;
    }

    public String GetAppVersion(Context context) {
        // Combines the name and code, for example "1.2.0(120)".
        return String.format(Locale.getDefault(), "%s(%d)", GetAppVersionName(context), GetAppVersionCode(context));
    }

    /**
     * Returns the list size after adding launcher package names, which includes any entries
     * already present. It returns -1 when the package manager or list is null, or when the query
     * throws. An app with several launcher activities is added more than once.
     */
    public int GetAppList(Context context, List<String> appList) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            YYLog.error(tag, "get PackageManager is null");
            return -1;
        }

        if (appList == null) {
            return -1;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        List<ResolveInfo> resolveInfoList;

        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            resolveInfoList = pm.queryIntentActivities(intent, 0);
            for (int i = 0; i < resolveInfoList.size(); i++) {
                appList.add(resolveInfoList.get(i).activityInfo.packageName);
            }

            YYLog.info(tag, "list size:" + appList.size());
        } catch (Exception e) {
            YYLog.error(tag, "get ResolveInfo is null");
            return -1;
        }

        return appList.size();
    }

    private String gLine1Number = "";

    private String gImei1 = "";

    private String gImei2 = "";

    private String gMeid = "";

    private String gIMSI = "";

    private String gICCID = "";

    /**
     * Set to 0 before the caches are loaded, 1 while they load, and 2 once they are filled.
     */
    private int devicePermissions = 0;

    /**
     * Returns null on API 23 and above without READ_PHONE_STATE, and also when getSystemService
     * throws.
     */
    private TelephonyManager GetTelephonyManager(Context context) {
        TelephonyManager tm = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    YYLog.warning(tag, "TelephonyManager, Permission Denied. ");
                    return tm;
                }
            }
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            return tm;
        }

        // Cache all telephony values once on first successful access
        if (tm != null && devicePermissions == 0) {
            // The getters below call back into this method. With the value 1 those nested calls
            // skip this block and query tm directly; without it the calls would recurse endlessly.
            devicePermissions = 1;
            gLine1Number = GetLine1Number(context);
            gImei1 = GetImeiN(context, 0);
            gImei2 = GetImeiN(context, 1);
            gMeid = GetMeid(context);
            gIMSI = GetIMSI(context);
            gICCID = GetICCID(context);
            // From here every getter returns its cached value, and the cache is never refreshed.
            devicePermissions = 2;
        }

        return tm;
    }

    public String GetImeiN(Context context, int nSimID) {
        TelephonyManager tm = GetTelephonyManager(context);
        // Any nSimID other than 1 maps to the first slot.
        if (devicePermissions == 2) {
            if (nSimID == 1) {
                return gImei2;
            }
            return gImei1;
        }
        if (tm == null) {
            return "unknown";
        }
        try {
            if (nSimID == 1) {
                // Slot 1 is read through a reflective getDeviceId(int). Slot 0 uses getImei(int)
                // on API 26 and above and getDeviceId() below that. Any failure, including a
                // security exception, is logged and gives "unknown".
                return (String) tm.getClass().getMethod("getDeviceId", int.class).invoke(tm, 1);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return (String) tm.getClass().getMethod("getImei", int.class).invoke(tm, 0);
            }
            return tm.getDeviceId();
        } catch (Exception e) {
            YYLog.error(tag, String.format("GetImeiN %d, failed, %s ", nSimID, e.toString()));
        }
        return "unknown";
    }

    public String GetMeid(Context context) {
        TelephonyManager tm = GetTelephonyManager(context);
        if (devicePermissions == 2) {
            return gMeid;
        }
        if (tm == null) {
            return "unknown";
        }
        String meid = "unknown";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and above the value comes straight from getMeid(). Below that the
                // ril.cdma.meid system property is read by reflection, and an empty value becomes
                // "unknown".
                return tm.getMeid();
            }
            try {
                final Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method method = systemProperties.getMethod("get", String.class, String.class);
                String meidTemp = (String) method.invoke(null, "ril.cdma.meid", "");
                if (!TextUtils.isEmpty(meidTemp)) {
                    meid = meidTemp;
                } else {
                    meid = "unknown";
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
                e.printStackTrace();
                YYLog.error(tag, String.format("GetMeid, failed , %s", e.getMessage()));
                meid = "unknown";
            }

        } catch (Exception e) {
            YYLog.error(tag, String.format("GetMeid failed, %s ", e.toString()));
            meid = "unknown";
        }

        return meid;
    }

    public String GetIMSI(Context context) {
        TelephonyManager tm = GetTelephonyManager(context);
        if (devicePermissions == 2) {
            return gIMSI;
        }
        if (tm == null) {
            return "unknown";
        }
        try {
            // Returns the subscriber ID as given. A thrown exception becomes "unknown".
            return tm.getSubscriberId();
        } catch (Exception e) {
            YYLog.error(tag, String.format("GetIMSI failed, %s ", e.toString()));
            return "unknown";
        }
    }

    public String GetICCID(Context context) {
        TelephonyManager tm = GetTelephonyManager(context);
        if (devicePermissions == 2) {
            return gICCID;
        }
        if (tm == null) {
            return "unknown";
        }
        try {
            // Returns the SIM serial as given. A thrown exception becomes "unknown".
            return tm.getSimSerialNumber();
        } catch (Exception e) {
            YYLog.error(tag, String.format("GetICCID failed, %s ", e.toString()));
            return "unknown";
        }
    }

    public String GetLine1Number(Context context) {
        TelephonyManager tm = GetTelephonyManager(context);
        if (devicePermissions == 2) {
            return gLine1Number;
        }
        if (tm == null) {
            return "unknown";
        }
        try {
            // Any exception becomes "unknown", and unlike the other getters it is not logged.
            return tm.getLine1Number();
        } catch (Exception e) {
            return "unknown";
        }
    }

    public static String getWidevineID() {
        String resVal = "";
        // Below API 18 the result is "".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return resVal;
        }

        // The two longs form the DRM scheme UUID passed to MediaDrm.
        UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(WIDEVINE_UUID);
            byte[] widevineID = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            if (widevineID == null) {
                return resVal;
            }

            StringBuilder builder = new StringBuilder();

            for (byte b : widevineID) {
                // Each byte becomes two lowercase hex digits, so the bytes 0x0a and 0xff give
                // "0aff".
                builder.append(String.format("%02x", b));
            }

            resVal = builder.toString();

            return resVal;
        } catch (Exception | Error e) {
            return resVal;
        } finally {
            // The finally block runs on every path, including the early returns, so each MediaDrm
            // created here is released.
            if (mediaDrm != null) {
                mediaDrm.release();
            }
        }
    }

}
