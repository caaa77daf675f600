/*
 * Checks what AudioGvoiceNotify sends to the game for each engine event. Each test reads the Unity
 * log lines in order: sent() collects them, and sentJson checks a line's method name and parses
 * its JSON argument.
 */
package com.pellalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pellalix.system.YYLog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioGvoiceNotifyTest {
    private final AudioGvoiceNotify notify = new AudioGvoiceNotify();

    @Before
    public void gameRuns() {
        // ActivityManager.getContext reads UnityPlayer.currentActivity, so a built activity must
        // be set before any event that touches files.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).get();
    }

    /** The messages sent to the game, as the Unity stand-in logs them. */
    private static List<String> sent() {
        List<String> messages = new ArrayList<>();
        // Each message is logged under the tag "Unity" in the form AudioGvoice.method(argument),
        // as the assertions below show.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static JSONObject sentJson(int index, String method) throws Exception {
        String message = sent().get(index);
        String prefix = "AudioGvoice." + method + "(";
        assertTrue(message, message.startsWith(prefix));
        // Cuts off the "AudioGvoice.method(" prefix and the closing ")":
        // AudioGvoice.errorCallback({"code":"-1"}) yields {"code":"-1"}.
        return new JSONObject(message.substring(prefix.length(), message.length() - 1));
    }

    @Test
    public void anUploadReachesTheGameKeyedByFileID() {
        notify.OnUploadFile(12293, "/sdcard/a.dat", "f1");
        // org.json writes "/" as "\/", which is why the expected filePath reads \/sdcard\/a.dat.
        assertEquals(List.of("AudioGvoice.upLoadCallback({\"fileID\":\"f1\",\"filePath\":\"\\/sdcard\\/a.dat\"})"), sent());
    }

    @Test
    public void uploadWithoutFileIDIsAnError() throws Exception {
        // The same code with an empty fileID turns into an errorCallback with code "-1", and its
        // message names the code.
        notify.OnUploadFile(12293, "/sdcard/a.dat", "");
        JSONObject error = sentJson(0, "errorCallback");
        assertEquals("-1", error.getString("code"));
        assertTrue(error.getString("msg").contains("Code: 12293"));
    }

    @Test
    public void messageKeyResults() throws Exception {
        // 12289 gives a successful initCallback; 9 gives a failed one, whose message starts with a
        // listing of codes and ends with the code it got.
        notify.OnApplyMessageKey(12289);
        notify.OnApplyMessageKey(9);
        JSONObject ok = sentJson(0, "initCallback");
        assertTrue(ok.getBoolean("success"));
        assertEquals("成功", ok.getString("msg"));
        JSONObject failed = sentJson(1, "initCallback");
        assertFalse(failed.getBoolean("success"));
        assertTrue(failed.getString("msg").startsWith("GV_ON_MESSAGE_KEY_APPLIED_TIMEOUT = 8;"));
        assertTrue(failed.getString("msg").endsWith("OnApplyMessageKey 遇到错误\tCode: 9\t"));
    }

    @Test
    public void aDownloadedFileIsPlayed() throws Exception {
        File voice = new File(ActivityManager.getContext().getFilesDir(), "voice/f2");
        voice.getParentFile().mkdirs();
        voice.createNewFile();
        // Builds the AudioGvoice singleton first, so that its constructor registers a notify with
        // the voice engine before the download event arrives.
        AudioGvoice.getInstence();
        notify.OnDownloadFile(12295, voice.getPath(), "f2");
        // The download, the playback and its end together produce just one message to the game.
        assertEquals(List.of("AudioGvoice.playDoneCallback()"), sent());
    }

    @Test
    public void aFailedDownloadDeletesItsFile() throws Exception {
        File partial = new File(ActivityManager.getContext().getFilesDir(), "partial");
        partial.createNewFile();
        // A failing code deletes the partly written file at the given path before it reports the
        // error.
        notify.OnDownloadFile(5, partial.getPath(), "f3");
        assertFalse(partial.exists());
        assertTrue(sentJson(0, "errorCallback").getString("msg").startsWith("DownloadFile 失败\tCode: 5"));
    }

    @Test
    public void speechResults() throws Exception {
        // Success and failure for each kind of speech event: the failing speech-to-text reports
        // its error number (7), and the failing translation reports its code (2).
        notify.OnStreamSpeechToText(20481, 0, "hello", "/v");
        notify.OnStreamSpeechToText(1, 7, "", "/v");
        notify.OnSpeechTranslate(40961, "你好", "hello", "f4", 3);
        notify.OnSpeechTranslate(2, "你好", "", "", 0);
        JSONObject text = sentJson(0, "onStreamSpeechToTextCallback");
        assertEquals("hello", text.getString("result"));
        assertEquals("/v", text.getString("voicePath"));
        assertTrue(sentJson(1, "errorCallback").getString("msg").contains("error: 7"));
        JSONObject translated = sentJson(2, "onSpeechTranslateCallback");
        assertEquals("hello", translated.getString("destText"));
        assertEquals("f4", translated.getString("voiceID"));
        assertEquals(3, translated.getInt("duration"));
        assertTrue(sentJson(3, "errorCallback").getString("msg").startsWith("OnSpeechTranslate 遇到错误\tCode: 2"));
    }

    @Test
    public void eventsAreLoggedAtDebugOnly() {
        // The log level is static and shared by every test, so it is set back to 1 afterwards.
        YYLog.setLogLevel(1);
        notify.OnEvent(1, "a");
        YYLog.setLogLevel(0);
        notify.OnEvent(2, "b");
        YYLog.setLogLevel(1);
        assertEquals(1, ShadowLog.getLogsForTag("AudioGvoice").size());
        // Only the event sent at level 0 was logged, so events are written at debug level.
        assertTrue(ShadowLog.getLogsForTag("AudioGvoice").get(0).msg.contains("EventId: 2"));
    }
}
