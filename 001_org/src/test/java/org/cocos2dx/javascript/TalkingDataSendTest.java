/*
 * Starts AppActivity, then exercises TalkingDataSend's analytics calls, its shareShow and the
 * WeChat entry activity. shareShow types 1 to 4 map in order to QQ, QZone, Wechat and
 * WechatMoments. Analytics calls are read back from the log under TalkingDataGA.TAG. Share
 * outcomes are read from the last script sent to the game: SHARE_RESULT 1 for success and 2 for
 * cancel, error or a missing client, followed by the caller's id.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tendcloud.tenddata.TalkingDataGA;

import games.iyoyo.oceanu.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Analytics, sharing and WeChat's callbacks, from the started app. */
@RunWith(RobolectricTestRunner.class)
public class TalkingDataSendTest {
    private static final String[] NAMES = {QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME};

    @Before
    public void start() {
        // Every platform starts with no valid client installed and set to answer COMPLETE, so a
        // test must turn a client on before expecting success.
        Robolectric.buildActivity(AppActivity.class).setup();
        for (String name : NAMES) {
            ShareSDK.getPlatform(name).setClientValid(false);
            ShareSDK.getPlatform(name).answer = Platform.COMPLETE;
        }
    }

    private static String lastScript() {
        return Play.scripts().get(Play.scripts().size() - 1);
    }

    @Test
    public void analyticsReachTalkingData() {
        TalkingDataSend.onEvent("open", "", null);
        TalkingDataSend.onEvent("level", "stage", "3");
        TalkingDataSend.onPurchase("pearl", 2, 30);
        TalkingDataSend.onReward(50, "daily");
        TalkingDataSend.onTaskEvent("boss1");
        List<String> sent = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TalkingDataGA.TAG)) {
            sent.add(item.msg);
        }
        // onTaskEvent appears as an onBegin followed by an onCompleted for the same task, and the
        // numbers 30 and 50 are logged as doubles, 30.0 and 50.0.
        assertEquals("[onEvent open, onEvent level {stage=3}, onPurchase pearl 2 30.0, onReward 50.0 daily,"
                + " onBegin boss1, onCompleted boss1]", sent.toString());
    }

    @Test
    public void sharesToEachPlatformAndTellsTheGame() {
        for (int type = 1; type <= 4; type++) {
            Platform platform = ShareSDK.getPlatform(NAMES[type - 1]);
            platform.setClientValid(true);
            // The last argument, 7, returns as the second number of SHARE_RESULT, tying the answer
            // to this call.
            TalkingDataSend.shareShow(type, "深海", "http://example.com/s", "来玩", "http://example.com/i.png", 7);
            assertEquals("CSEvent.sendEvent('SHARE_RESULT',1,7)", lastScript());
            assertEquals("深海", platform.shared.get("title"));
            assertEquals("来玩", platform.shared.get("text"));
            assertEquals("http://example.com/i.png", platform.shared.get("imageUrl"));
            // Types 1 and 2 carry the link as titleUrl, types 3 and 4 as url, and the other key
            // must stay unset.
            assertEquals("http://example.com/s", platform.shared.get(type <= 2 ? "titleUrl" : "url"));
            assertNull(platform.shared.get(type <= 2 ? "url" : "titleUrl"));
        }
    }

    @Test
    public void aCancelledFailedOrMissingShareIsTwo() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // With no client installed, the share stops at a toast yet still reports 2 with the
        // caller's id 1.
        TalkingDataSend.shareShow(3, "t", "u", "x", "i", 1);
        assertEquals("分享失败！请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("CSEvent.sendEvent('SHARE_RESULT',2,1)", lastScript());
        TalkingDataSend.shareShow(1, "t", "u", "x", "i", 1);
        assertEquals("分享失败！请安装QQ客户端", ShadowToast.getTextOfLatestToast());

        wechat.setClientValid(true);
        wechat.answer = Platform.CANCEL;
        TalkingDataSend.shareShow(3, "t", "u", "x", "i", 2);
        assertEquals("CSEvent.sendEvent('SHARE_RESULT',2,2)", lastScript());
        // An ERROR answer adds a failure toast and, like CANCEL, reports 2, here with id 3.
        wechat.answer = Platform.ERROR;
        TalkingDataSend.shareShow(3, "t", "u", "x", "i", 3);
        assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("CSEvent.sendEvent('SHARE_RESULT',2,3)", lastScript());
    }

    @Test
    public void aWrongTypeEndsAtTheTip() {
        int told = Play.scripts().size();
        // Type 5 lies outside 1 to 4, so only a parameter-error toast appears and the script count
        // is unchanged; the game gets no SHARE_RESULT.
        TalkingDataSend.shareShow(5, "t", "u", "x", "i", 1);
        assertEquals("分享参数错误！", ShadowToast.getTextOfLatestToast());
        assertEquals(told, Play.scripts().size());
    }

    @Test
    public void weChatRequestsBringTheGameUpOrShowTheirInfo() {
        Intent get = new Intent().putExtra("command", "get");
        // Command get makes WXEntryActivity start AppActivity and finish itself, while command
        // show only toasts its extInfo and starts nothing.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, get).create().get();
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        Intent show = new Intent().putExtra("command", "show").putExtra("extInfo", "room=42");
        entry = Robolectric.buildActivity(WXEntryActivity.class, show).create().get();
        assertEquals("room=42", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(entry).getNextStartedActivity() != null);
    }
}
