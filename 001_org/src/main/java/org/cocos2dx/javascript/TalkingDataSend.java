package org.cocos2dx.javascript;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance is the listener for every share, so a later share's result overwrites
 * backType from an earlier one.
 */
public class TalkingDataSend implements PlatformActionListener {
    private static TalkingDataSend instance;

    public static void callJsFun() {
        GVoiceManager.jsFunction("CSEvent.sendEvent('SHARE_RESULT'," + instance.backType + "," + shareType + ")");
    }

    public static boolean appResume = false;
    private static int shareType;// 标记分享类型
    private int backType = 0;// 分享结果

    /**
     * Results are 1 on success and 2 on cancel, error or missing client; callJsFun() tells the game
     * the result with the shareType it was asked for.
     */
    private void callJsFun(int backType) {
        this.backType = backType;
        callJsFun();
    }

    /**
     * 记录自定义事件
     *
     * @param eventId        事件 ID
     * @param parameterName  参数名称    没有参数传 空串或者null
     * @param parameterValue 参数值      没有参数传 空串或者null
     */
    public static void onEvent(String eventId, String parameterName, String parameterValue) {
        // A null or empty name records the event without parameters, and the value is then
        // ignored.
        if (parameterName == null || parameterName.isEmpty()) {
            TalkingDataGA.onEvent(eventId);
        } else {
            Map<String, String> kvs = new HashMap<String, String>();
            kvs.put(parameterName, parameterValue);
            TalkingDataGA.onEvent(eventId, kvs);
        }
    }

    /**
     * 该函数用于虚拟币购买道具时调用
     *
     * @param item   道具名称
     * @param itemNumber 购买道具的数量
     * @param priceInVirtualCurrency 道具的单价
     */
    public static void onPurchase(String item, int itemNumber, int priceInVirtualCurrency) {
        TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
    }

    /**
     * 该函数用于玩家通过其他途径增加虚拟币时调用。
     *
     * @param virtualCurrencyAmount 增加的虚拟币数量
     * @param reason 获得虚拟币的原因
     */
    public static void onReward(int virtualCurrencyAmount, String reason) {
        TDGAVirtualCurrency.onReward(virtualCurrencyAmount, reason);
    }

    /**
     *   记录任务开始并立即完成
     *
     * @param taskId 任务 ID
     */
    public static void onTaskEvent(String taskId) {
        // Begin and complete are sent together, so the task never shows as in progress.
        TDGAMission.onBegin(taskId);
        TDGAMission.onCompleted(taskId);
    }

    private void share(int type, String title, String titleUrl, String text, String imgUrl) {

        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setTitle(title);
        sp.setText(text);

        sp.setImageUrl(imgUrl); //网络图片地址
        sp.setShareType(4); // 分享类型：网页
        String clientName = "";
        String name = "";

        // QQ and QZone take the link through setTitleUrl, the WeChat targets through setUrl; types
        // outside 1 to 4 show a tip and end there.
        switch (type) {
            case 1: { //qq 分享
                clientName = "QQ";
                sp.setTitleUrl(titleUrl); //为分享信息跳转连接
                name = QQ.NAME; //QQ 分享类
                break;
            }
            case 2: { //qzone 分享
                clientName = "QQ";
                sp.setTitleUrl(titleUrl); //为分享信息跳转连接
                name = QZone.NAME; //QQZONE 分享类
                break;
            }
            case 3: { //微信分享
                clientName = "微信";
                sp.setUrl(titleUrl);        //为分享信息跳转连接
                name = Wechat.NAME; //微信分享类
                break;
            }
            case 4: { //微信朋友圈
                clientName = "微信";
                sp.setUrl(titleUrl);        //为分享信息跳转连接
                name = WechatMoments.NAME; //微信朋友圈分享类
                break;
            }
            default: {
                AppActivity.showTip("分享参数错误！");
                return;
            }
        }

        Platform plat = ShareSDK.getPlatform(name);

        // Without the matching client installed, failure is reported straight away and no listener
        // is set.
        if (plat.isClientValid()) { // 应用具备分享条件
            plat.setPlatformActionListener(this); // 设置分享事件回调
            plat.share(sp); // 执行分享
        } else { //分享失败
            callJsFun(2);
            AppActivity.showTip("分享失败！请安装" + clientName + "客户端");
        }
    }

    public static void shareShow(int type, String title, String titleUrl, String text, String imgUrl, int shareCondition) {
        if (instance == null) {
            instance = new TalkingDataSend();
        }
        // shareType and appResume are reset before each share so the result check starts fresh.
        shareType = shareCondition; //给share结果判断
        appResume = false;
        instance.share(type, title, titleUrl, text, imgUrl);
    }

    @Override
    public void onCancel(Platform platform, int action) {  //取消
        System.out.println("#########:" + "取消");
        callJsFun(2);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) { //成功
        System.out.println("#########:" + "成功");
        callJsFun(1);
    }

    @Override
    public void onError(Platform platform, int action, Throwable error) { //失败
        AppActivity.showTip("分享失败！");
        callJsFun(2);
    }
}
