/*
 * Drives GVoiceManager only through AppActivity.sendVoiceMessage, the way the game does. Results
 * are read from the scripts sent to the game, using Play.until to keep the main looper and the
 * poll running. Setup waits for the first GVOICE_STATE 0 report, so every test begins after the
 * engine has been polled once.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Voice messages, sent the way the game sends them, with AppActivity polling the engine. */
@RunWith(RobolectricTestRunner.class)
public class GVoiceManagerTest {
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Play.until(told("CSEvent.sendEvent('GVOICE_STATE',0)"));
    }

    private static Callable<Boolean> told(String script) {
        return () -> Play.scripts().contains(script);
    }

    private String recordAndSend() throws Exception {
        // File-id reports are counted before and after, so the new recording is recognised even if
        // such reports are already in the log. The id is cut from the last script, between ,' and
        // the final quote: CSEvent.sendEvent('GVOICE_FILE_ID','abc') gives abc.
        final int before = fileIds();
        AppActivity.sendVoiceMessage(GVoiceManager.GVOICE_RECORD, null);
        AppActivity.sendVoiceMessage(GVoiceManager.GVOICE_STOP_RECORD, null);
        Play.until(() -> fileIds() > before);
        String told = Play.scripts().get(Play.scripts().size() - 1);
        return told.substring(told.indexOf(",'") + 2, told.lastIndexOf("'"));
    }

    private static int fileIds() {
        int n = 0;
        for (String script : Play.scripts()) {
            n += script.startsWith("CSEvent.sendEvent('GVOICE_FILE_ID','") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void recordsSendsDownloadsAndPlays() throws Exception {
        String fileId = recordAndSend();
        assertTrue(new File(activity.getFilesDir(), "record.dat").isFile());

        // Sending the id back makes the engine download and play it. The wait ends at
        // GVOICE_LOCKED false, and the report right after LOCKED true must name that same file.
        AppActivity.sendVoiceMessage(GVoiceManager.GVOICE_FILE_ID, fileId);
        Play.until(told("CSEvent.sendEvent('GVOICE_LOCKED',false)"));
        int locked = Play.scripts().indexOf("CSEvent.sendEvent('GVOICE_LOCKED',true)");
        assertEquals("CSEvent.sendEvent('GVOICE_PLAYING_FILEID','" + fileId + "')", Play.scripts().get(locked + 1));
        // After playback, no downloaded file may be left in the files dir.
        for (String name : activity.getFilesDir().list()) {
            assertFalse("played download deleted: " + name, name.startsWith("download"));
        }
    }

    @Test
    public void anUnknownFileIdIsAnError() throws Exception {
        AppActivity.sendVoiceMessage(GVoiceManager.GVOICE_FILE_ID, "nosuchid");
        Play.until(told("CSEvent.sendEvent('GVOICE_ERROR',1)"));
        assertFalse(Play.scripts().contains("CSEvent.sendEvent('GVOICE_LOCKED',true)"));
    }

    @Test
    public void cancelAndCloseSendNothing() throws Exception {
        // A recording is cancelled, then a second one is closed, and a second of looper time
        // passes; record.dat exists, yet no file id is ever reported.
        AppActivity.sendVoiceMessage(GVoiceManager.GVOICE_RECORD, null);
        AppActivity.sendVoiceMessage(GVoiceManager.GVOICE_CANCEL_RECORD, null);
        AppActivity.sendVoiceMessage(GVoiceManager.GVOICE_RECORD, null);
        AppActivity.sendVoiceMessage(GVoiceManager.GVOICE_CLOSE, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(new File(activity.getFilesDir(), "record.dat").isFile());
        assertEquals(0, fileIds());
    }

    @Test
    public void closingTheSpeakerTurnsTheMusicBackOn() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Call mode with the speaker on is the state closeSpeaker must undo; it is also expected
        // to tell the game to resume background music.
        audio.setMode(AudioManager.MODE_IN_CALL);
        audio.setSpeakerphoneOn(true);
        GVoiceManager.getInstance().closeSpeaker();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        assertTrue(Play.scripts().contains("CSEvent.sendEvent(\"OpenBGM\")"));
    }
}
