/*
 * Checks SavePng.savePngW with external storage mounted. It must write a PNG under the external
 * storage's savePic folder, ask the media scanner to index it by broadcast, and tell the game
 * through window.tipsShow. It must also rewrite a damaged file on a later call.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavePngTest {
    @Test
    public void savesTheQrCodeAsPngAndTellsTheGame() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        File png = new File(Environment.getExternalStorageDirectory(), "iyoyou/savePic/weixin.png");

        SavePng.savePngW();
        byte[] first = Files.readAllBytes(png.toPath());
        // Every PNG begins with byte 0x89 followed by the letters PNG, so this checks the file
        // format, not the picture.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(first, 4));
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(png), scan.getData());
        assertTrue(Play.scripts().contains("window.tipsShow('二维码已经保存到你的相册中！')"));

        // After the file is overwritten with three bytes, a second save must restore the exact
        // first contents, so an existing file is replaced, not kept.
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        SavePng.savePngW();
        assertArrayEquals(first, Files.readAllBytes(png.toPath()));
    }
}
