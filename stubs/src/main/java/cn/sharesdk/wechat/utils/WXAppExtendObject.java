/* Stand-in for WeChat's app-extend media object: the extra info an app sent along. */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
