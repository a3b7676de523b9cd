/*
 * Copies the bundled weima drawable to external storage as a PNG and tells the game the outcome.
 * savePngW() calls saveFile(), which decodes the resource through AppActivity.app, writes
 * weixin.png under iyoyou/savePic, asks the media scanner to index it, and then shows a success
 * tip through the JavaScript bridge. An IOException shows a failure tip instead.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import games.iyoyo.oceanu.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SavePng {
    // 外部存储根目录
    private static final String SAVE_PIC_PATH = Environment
            .getExternalStorageState().equalsIgnoreCase(
                    Environment.MEDIA_MOUNTED) ? Environment
            .getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";// 保存到SD卡

    /**
     * Built from SAVE_PIC_PATH when the class loads, so a later change in storage state does not
     * move the target folder.
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/iyoyou/savePic";

    private static void saveFile() throws IOException {
        Bitmap bm = BitmapFactory.decodeResource(AppActivity.app.getResources(), R.drawable.weima);

        File folder = new File(SAVE_REAL_PATH);
        // The result of mkdirs is not checked. If the folder is still missing, the
        // FileOutputStream below throws an IOException.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File myCaptureFile = new File(folder, "weixin.png");
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        // Encoded as PNG, as the file name says; FileOutputStream replaces any earlier copy.
        try {
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }

        // 发送广播告诉媒体更新图片
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan broadcast lets gallery apps list the new file without waiting for a full
        // rescan.
        intent.setData(Uri.fromFile(myCaptureFile));
        AppActivity.app.sendBroadcast(intent);
        
        Cocos2dxJavascriptJavaBridge.evalString("window.tipsShow('二维码已经保存到你的相册中！')");
    }

    /**
     * The success tip is sent last in saveFile, so it never shows on failure; an IOException
     * shows the failure tip instead.
     */
    public static void savePngW(){
    	try {
            saveFile();
        } catch (IOException e) {
            e.printStackTrace();
            Cocos2dxJavascriptJavaBridge.evalString("window.tipsShow('二维码保存失败！')");
        }
    }
}
