/*
 * Receives callbacks from the GCloud voice SDK and forwards selected results to the AudioGvoice
 * singleton. Applying for the message key feeds initCallback, an upload feeds upLoadCallback, a
 * successful download starts playback by file ID, and the end of playback calls playDoneCallback.
 * Stream speech-to-text and speech translation pass their results on as well. Each handled
 * callback compares its code with one fixed value: a match takes the success path, and any other
 * code builds a tab-separated message and reports it. The class holds no state, and most other
 * callbacks have empty bodies.
 */
package com.pellalix.android;

import com.gcloudsdk.gcloud.voice.IGCloudVoiceNotify;
import com.pellalix.system.YYLog;

public class AudioGvoiceNotify implements IGCloudVoiceNotify {
    @Override
    public void OnApplyMessageKey(int code) {
        // Only the exact value 12289 counts as success. Every other code, including the ones
        // listed in referenceStr, goes to initCallback with false.
        if (code == 12289) {
            // 申请MessageKey 成功
            String msg = "成功";
            AudioGvoice.getInstence().initCallback(true, msg);
        } else {
            String referenceStr = "GV_ON_MESSAGE_KEY_APPLIED_TIMEOUT = 8;\n" +
                    "GV_ON_MESSAGE_KEY_APPLIED_SVR_ERR = 9;\n" +
                    "GV_ON_MESSAGE_KEY_APPLIED_UNKNOWN = 10;\n";
            // 错误
            // error
            String errorMsg = "OnApplyMessageKey 遇到错误\tCode: " + code + "\t";
            // The failure text is the reference list followed by the code. For code 9 it is the
            // three reference lines, then "OnApplyMessageKey 遇到错误\tCode: 9\t".
            String msg = referenceStr + errorMsg;
            AudioGvoice.getInstence().initCallback(false, msg);
        }
    }

    @Override
    public void OnEnableMagicVoice(int i, String s, boolean b) {
    }

    @Override
    public void OnEnableRecvMagicVoice(int i, boolean b) {
    }

    @Override
    public void OnEnableTranslate(int i, String s, int i1) {
    }

    public void OnJoinRoom(int code, String roomName, int memberID){}

    public void OnMemberVoice(String userId, int memberId, int status){}

    public void OnMemberVoice(int arrayID[] ,int count){}

    public void OnQuitRoom(int code, String roomName){}

    public void OnStatusUpdate(int statusCode, String roomName, int duration){}

    /**
     * Ignores the audio buffer and only logs. The log line appears only when YYLog's level is 0 or
     * lower.
     */
    public void OnRecording(char[] pAudioData, int nDataLength) {
        YYLog.debug("AudioGvoice", "OnRecording\t");
    }

    public void OnMagicVoiceMsg(int code, String msg) {
    }

    @Override
    public void OnRoleChanged(int i, String s, int i1, int i2) {

    }

    @Override
    public void OnRSTS(int i, int i1, int i2, String s, String s1, String s2, int i3) {

    }

    @Override
    public void OnReportPlayer(int i, String s) {

    }

    @Override
    public void OnSTTReport(int i, String s, String s1, String s2) {

    }

    public void OnUploadFile(int code, String filePath, String fileID) {
        // Success needs both code 12293 and a non-empty fileID. A matching code with a null or
        // empty fileID still goes to errorCallback. upLoadCallback takes fileID first, then
        // filePath.
        if (code == 12293 && fileID != null && !fileID.isEmpty()) {
            // File upload success
            String successMsg = "UploadFile 成功\tFile path: " + filePath + "\tFile ID: " + fileID + "\t";
            YYLog.debug("AudioGvoice", successMsg);
            AudioGvoice.getInstence().upLoadCallback(fileID, filePath);
        } else {
            // 错误
            // error
            String errorMsg = "UploadFile 遇到错误\tCode: " + code + "\tFile path: " + filePath + "\tFile ID: " + fileID + "\t";
            AudioGvoice.getInstence().errorCallback("-1", errorMsg);
        }
    }

    public void OnDownloadFile(int code, String filePath, String fileID) {
        if (code == 12295) {
            // File download success
            String successMsg = "DownloadFile 成功\tFile path: " + filePath + "\tFile ID: " + fileID + "\t";
            YYLog.debug("AudioGvoice", successMsg);
            // Playback is started through the static startPlay with the file ID, not the
            // downloaded local path.
            AudioGvoice.startPlay(fileID);
        } else {
            // On a failed download the file at filePath is deleted before the error is reported,
            // so nothing partial is left at that path.
            FileUtil.delFile(filePath);
            // 错误
            // error
            String errorMsg = "DownloadFile 失败\tCode: " + code + "\tFile path: " + filePath + "\tFile ID: " + fileID + "\t";
            AudioGvoice.getInstence().errorCallback("-1", errorMsg);
        }
    }

    public void OnPlayRecordedFile(int code, String filePath) {
        // Runs for every code, so a failed playback is reported in the same way as a finished one.
        AudioGvoice.getInstence().playDoneCallback();
    }

    public void OnSpeechToText(int code, String fileID, String result) {
    }

    public void OnTextToSpeech(int code, String text, int codeType, String filePath) {
    }

    public void OnTextToStreamSpeech(int i, String text, int codeType) {
    }

    public void OnStreamSpeechToText(int code, int errorcode, String result, String voicePath) {
        // Only code 20481 forwards result and voicePath. Otherwise errorcode is included only in
        // the error text.
        if (code == 20481) {
            // Success
            String successMsg = "OnStreamSpeechToText 成功\tResult: " + result + "\tvoicePath: " + voicePath + "\t";
            YYLog.debug("AudioGvoice", successMsg);
            AudioGvoice.getInstence().onStreamSpeechToTextCallback(result, voicePath);
        } else {
            // 错误
            // error
            String errorMsg = "OnStreamSpeechToText 遇到错误\tCode: " + code + "\terror: " + errorcode + "\tresult: " + result + "\tvoicePath: " + voicePath;
            AudioGvoice.getInstence().errorCallback("-1", errorMsg);
        }
    }

    public void OnSpeechTranslate(int code, String srcText, String destText, String voiceID, int duration) {
        // Only code 40961 forwards the four values, in the order source text, target text, target
        // file ID, duration.
        if (code == 40961) {
            // Success
            String successMsg = "OnSpeechTranslate 成功\tsrcText: " + srcText + "\ttargetText: " + destText + "\ttargetFileID: " + voiceID + "\tsrcFileDuration: " + duration;
            YYLog.debug("AudioGvoice", successMsg);
            AudioGvoice.getInstence().onSpeechTranslateCallback(srcText, destText, voiceID, duration);
        } else {
            // 错误
            // error
            String errorMsg = "OnSpeechTranslate 遇到错误\tCode: " + code + "\tsrcText: " + srcText + "\ttargetText: " + destText + "\ttargetFileID: " + voiceID + "\tsrcFileDuration: " + duration;
            AudioGvoice.getInstence().errorCallback("-1", errorMsg);
        }
    }

    public void OnTextTranslate(int code, int requestID, String srcText, int destLangID, String destText){}

    public void OnEvent(int eventId, String data) {
        // Events are only logged at debug level and are never forwarded to AudioGvoice.
        String msg =  "OnEvent: \tEventId: " + eventId + "\tEventInfo: " + data + "\t";
        YYLog.debug("AudioGvoice", msg);
    }

    public void OnRealTimeTranslateText(String language, int i, String text, int i2, String str2) {}
}
