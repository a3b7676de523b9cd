/*
 * Stand-in for Tencent's GCloud Voice engine. Neither the voice service nor a microphone is here:
 * a recording is a file written at the path given, an upload keeps a copy of the file under a new
 * file id in the app's files dir, a download copies it back, and playing needs only the file. As
 * with the real engine, results reach the notify given to SetNotify only when Poll() runs.
 */
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GCloudVoiceEngine {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int MESSAGE_KEY_APPLIED = 7;

    private static GCloudVoiceEngine instance;

    private final List<Runnable> pending = new ArrayList<Runnable>();
    private Context context;
    private IGCloudVoiceNotify notify;
    private String recordingPath;
    private long recordingStart;

    public static synchronized GCloudVoiceEngine getInstance() {
        if (instance == null) {
            instance = new GCloudVoiceEngine();
        }
        return instance;
    }

    public int init(Context context, Activity activity) {
        this.context = context;
        return SUCCESS;
    }

    public int SetAppInfo(String appID, String appKey, String openID) {
        return SUCCESS;
    }

    public int Init() {
        return SUCCESS;
    }

    public int SetMode(int mode) {
        return SUCCESS;
    }

    public int SetNotify(IGCloudVoiceNotify notify) {
        this.notify = notify;
        return SUCCESS;
    }

    public int ApplyMessageKey(int msTimeout) {
        later(new Runnable() {
            public void run() {
                notify.OnApplyMessageKey(MESSAGE_KEY_APPLIED);
            }
        });
        return SUCCESS;
    }

    /** Reports the results that are ready to the notify. */
    public int Poll() {
        List<Runnable> ready;
        synchronized (pending) {
            ready = new ArrayList<Runnable>(pending);
            pending.clear();
        }
        for (Runnable result : ready) {
            result.run();
        }
        return SUCCESS;
    }

    public int StartRecording(String filePath) {
        recordingPath = filePath;
        recordingStart = System.currentTimeMillis();
        return SUCCESS;
    }

    public int StopRecording() {
        if (recordingPath == null) {
            return FAILED;
        }
        String voice = "voice " + (System.currentTimeMillis() - recordingStart) + " ms";
        try {
            Files.write(new File(recordingPath).toPath(), voice.getBytes("UTF-8"));
            return SUCCESS;
        } catch (IOException e) {
            return FAILED;
        } finally {
            recordingPath = null;
        }
    }

    public int UploadRecordedFile(final String filePath, int msTimeout) {
        String fileID = null;
        try {
            byte[] data = Files.readAllBytes(new File(filePath).toPath());
            fileID = Integer.toHexString(Arrays.hashCode(data)) + Long.toHexString(System.nanoTime());
            Files.write(stored(fileID).toPath(), data);
        } catch (IOException e) {
            fileID = null;
        }
        final String id = fileID;
        later(new Runnable() {
            public void run() {
                notify.OnUploadFile(id == null ? FAILED : SUCCESS, filePath, id);
            }
        });
        return SUCCESS;
    }

    public int DownloadRecordedFile(String fileID, final String filePath, int msTimeout) {
        String found = null;
        try {
            Files.copy(stored(fileID).toPath(), new File(filePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            found = fileID;
        } catch (IOException e) {
            found = null;
        }
        final String id = found;
        later(new Runnable() {
            public void run() {
                notify.OnDownloadFile(id == null ? FAILED : SUCCESS, filePath, id);
            }
        });
        return SUCCESS;
    }

    /** Plays at once: the end of playing is reported at the next poll. */
    public int PlayRecordedFile(final String filePath) {
        if (!new File(filePath).isFile()) {
            return FAILED;
        }
        later(new Runnable() {
            public void run() {
                notify.OnPlayRecordedFile(SUCCESS, filePath);
            }
        });
        return SUCCESS;
    }

    public int StopPlayFile() {
        return SUCCESS;
    }

    public int CloseMic() {
        recordingPath = null;
        return SUCCESS;
    }

    private File stored(String fileID) {
        File dir = new File(context.getFilesDir(), "gcloudvoice");
        dir.mkdirs();
        return new File(dir, fileID);
    }

    private void later(Runnable result) {
        synchronized (pending) {
            pending.add(result);
        }
    }
}
