/*
 * Connects the voice engine to the Unity game. The singleton's constructor registers an
 * AudioGvoiceNotify with GCloudVoiceEngine. The callback methods each turn their arguments into
 * name/value pairs and pass them to send, which builds the JSON text and posts it to the game
 * object through UnityPlayer.UnitySendMessage. startPlay is static and plays a stored voice file
 * straight through the engine.
 */
package com.pellalix.android;

import com.gcloudsdk.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Hands voice SDK results to the game: each callback sends one message to the game object
 * RECEIVER, named as the callback, with its arguments as a JSON object ("" when it has none).
 */
public class AudioGvoice {
    private static final String RECEIVER = "AudioGvoice";
    /**
     * Built on the first getInstence call; the method is synchronized, so two threads cannot both
     * build one and register two notifies.
     */
    private static AudioGvoice instance = null;

    public static synchronized AudioGvoice getInstence() {
        if (instance == null) {
            instance = new AudioGvoice();
        }
        return instance;
    }

    private AudioGvoice() {
        // Because the constructor runs once per process, the engine gets exactly one notify
        // object.
        GCloudVoiceEngine.getInstance().SetNotify(new AudioGvoiceNotify());
    }

    /**
     * A voice file lies in the app's "voice" folder, named by its fileID.
     */
    public static void startPlay(String fileID) {
        // For fileID "f2" this plays the file at <filesDir>/voice/f2, the same place the tests
        // create downloaded files.
        File dir = new File(ActivityManager.getContext().getFilesDir(), "voice");
        GCloudVoiceEngine.getInstance().PlayRecordedFile(new File(dir, fileID).getPath());
    }

    public void initCallback(boolean success, String msg) {
        send("initCallback", "success", success, "msg", msg);
    }

    public void upLoadCallback(String fileID, String filePath) {
        send("upLoadCallback", "fileID", fileID, "filePath", filePath);
    }

    public void errorCallback(String code, String msg) {
        send("errorCallback", "code", code, "msg", msg);
    }

    public void playDoneCallback() {
        send("playDoneCallback");
    }

    public void onStreamSpeechToTextCallback(String result, String voicePath) {
        send("onStreamSpeechToTextCallback", "result", result, "voicePath", voicePath);
    }

    public void onSpeechTranslateCallback(String srcText, String destText, String voiceID, int duration) {
        send("onSpeechTranslateCallback", "srcText", srcText, "destText", destText, "voiceID", voiceID, "duration", duration);
    }

    /**
     * namesAndValues must alternate a String name with its value: send("errorCallback", "code",
     * "-1", "msg", "x") sends {"code":"-1","msg":"x"}, and an odd count would read past the end of
     * the array.
     */
    private static void send(String method, Object... namesAndValues) {
        String message = "";
        // With no pairs the message stays "" instead of "{}", so playDoneCallback reaches the game
        // as an empty argument.
        if (namesAndValues.length > 0) {
            JSONObject json = new JSONObject();
            try {
                for (int i = 0; i < namesAndValues.length; i += 2) {
                    json.put((String) namesAndValues[i], namesAndValues[i + 1]);
                }
            } catch (JSONException e) {
            }
            message = json.toString();
        }
        UnityPlayer.UnitySendMessage(RECEIVER, method, message);
    }
}
