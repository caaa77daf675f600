// Stand-in for the voice SDK's callback interface: the callbacks that AudioGvoiceNotify implements.
package com.gcloudsdk.gcloud.voice;

public interface IGCloudVoiceNotify {
    void OnApplyMessageKey(int code);
    void OnEnableMagicVoice(int code, String s, boolean b);
    void OnEnableRecvMagicVoice(int code, boolean b);
    void OnEnableTranslate(int code, String s, int i);
    void OnJoinRoom(int code, String roomName, int memberID);
    void OnMemberVoice(String userId, int memberId, int status);
    void OnMemberVoice(int[] arrayID, int count);
    void OnQuitRoom(int code, String roomName);
    void OnStatusUpdate(int statusCode, String roomName, int duration);
    void OnRecording(char[] pAudioData, int nDataLength);
    void OnMagicVoiceMsg(int code, String msg);
    void OnRoleChanged(int code, String s, int i, int i1);
    void OnRSTS(int code, int i1, int i2, String s, String s1, String s2, int i3);
    void OnReportPlayer(int code, String s);
    void OnSTTReport(int code, String s, String s1, String s2);
    void OnUploadFile(int code, String filePath, String fileID);
    void OnDownloadFile(int code, String filePath, String fileID);
    void OnPlayRecordedFile(int code, String filePath);
    void OnSpeechToText(int code, String fileID, String result);
    void OnTextToSpeech(int code, String text, int codeType, String filePath);
    void OnTextToStreamSpeech(int code, String text, int codeType);
    void OnStreamSpeechToText(int code, int errorcode, String result, String voicePath);
    void OnSpeechTranslate(int code, String srcText, String destText, String voiceID, int duration);
    void OnTextTranslate(int code, int requestID, String srcText, int destLangID, String destText);
    void OnEvent(int eventId, String data);
    void OnRealTimeTranslateText(String language, int i, String text, int i2, String str2);
}
