/*
 * Stand-in for Tencent GCloud Voice's callback interface: the results GCloudVoiceEngine (also a
 * stand-in) reports when it is polled.
 */
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {
    void OnApplyMessageKey(int code);

    void OnDownloadFile(int code, String filePath, String fileID);

    void OnJoinRoom(int code, String roomName, int memberID);

    void OnMemberVoice(int[] members, int count);

    void OnPlayRecordedFile(int code, String filePath);

    void OnQuitRoom(int code, String roomName);

    void OnRecording(char[] data, int length);

    void OnSpeechToText(int code, String fileID, String result);

    void OnStatusUpdate(int status, String roomName, int memberID);

    void OnStreamSpeechToText(int code, int error, String result);

    void OnUploadFile(int code, String filePath, String fileID);
}
