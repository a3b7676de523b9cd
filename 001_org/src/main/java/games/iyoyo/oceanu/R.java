package games.iyoyo.oceanu;

/** Automatically generated file. DO NOT MODIFY
 * 
 * This file is auto-generated from the resources folder.
 * It should not be modified by hand.
 */
public final class R {
	public static final class attr {
	}
	public static final class drawable {
		public static final int icon=0x7f020000;
		/**  二维码 
         <p>Type: Drawable
		 */
		public static final int weima=0x7f020001;
	}
	public static final class id {
		public static final int image=0x7f060000;
		public static final int notify_title=0x7f060001;
	}
	public static final class layout {
		public static final int eq4096_notify=0x7f030000;
	}
	public static final class string {
		public static final int app_name=0x7f050051;
		public static final int ssdk_alipay=0x7f05003f;
		/**  发送需要授权的消息时提示安装支付宝客户端的提示 
         <p>Type: string
		 */
		public static final int ssdk_alipay_client_inavailable=0x7f05000f;
		public static final int ssdk_alipaymoments=0x7f050040;
		/**  分享到蓝牙的名称 
         <p>Type: string
		 */
		public static final int ssdk_bluetooth=0x7f050033;
		/**  分享到钉钉 的名称 
         <p>Type: string
		 */
		public static final int ssdk_dingding=0x7f050043;
		/**  分享到豆瓣的名称 
         <p>Type: string
		 */
		public static final int ssdk_douban=0x7f050020;
		/**  分享到Dropbox的名称 
         <p>Type: string
		 */
		public static final int ssdk_dropbox=0x7f05002a;
		/**  分享到电子邮件的名称 
         <p>Type: string
		 */
		public static final int ssdk_email=0x7f05001b;
		/**  分享到印象笔记的名称 
         <p>Type: string
		 */
		public static final int ssdk_evernote=0x7f050022;
		/**  分享到facebook的名称 
         <p>Type: string
		 */
		public static final int ssdk_facebook=0x7f050017;
		/**  分享到Facebook Messenger的名称 
         <p>Type: string
		 */
		public static final int ssdk_facebookmessenger=0x7f05003c;
		/**  发送需要授权的消息时提示安装facebook Messenger客户端的提示 
         <p>Type: string
		 */
		public static final int ssdk_facebookmessenger_client_inavailable=0x7f050010;
		/**  分享到Flickr的名称 
         <p>Type: string
		 */
		public static final int ssdk_flickr=0x7f050028;
		/**  分享到foursquare的名称 
         <p>Type: string
		 */
		public static final int ssdk_foursquare=0x7f050025;
		/**  性别 
         <p>Type: string
		 */
		public static final int ssdk_gender_female=0x7f05004f;
		/**  性别 
         <p>Type: string
		 */
		public static final int ssdk_gender_male=0x7f05004e;
		/**  发送需要授权的消息时提示安装Google+客户端的提示 
         <p>Type: string
		 */
		public static final int ssdk_google_plus_client_inavailable=0x7f050005;
		/**  分享到Google+的名称 
         <p>Type: string
		 */
		public static final int ssdk_googleplus=0x7f050024;
		/**  分享到Instagram的名称 
         <p>Type: string
		 */
		public static final int ssdk_instagram=0x7f05002c;
		public static final int ssdk_instagram_client_inavailable=0x7f050008;
		public static final int ssdk_instapager_email_or_password_incorrect=0x7f05003b;
		/**  Instapaper网页版的登录 
         <p>Type: string
		 */
		public static final int ssdk_instapager_login_html=0x7f050000;
		/**  instapaper的名称 
         <p>Type: string
		 */
		public static final int ssdk_instapaper=0x7f050036;
		public static final int ssdk_instapaper_email=0x7f050037;
		public static final int ssdk_instapaper_login=0x7f050039;
		public static final int ssdk_instapaper_logining=0x7f05003a;
		public static final int ssdk_instapaper_pwd=0x7f050038;
		public static final int ssdk_kaixin=0x7f05001a;
		/**  kakaostory的名称 
         <p>Type: string
		 */
		public static final int ssdk_kakaostory=0x7f050031;
		/**  发送需要授权的消息时提示安装朋友KakaoStory端的提示 
         <p>Type: string
		 */
		public static final int ssdk_kakaostory_client_inavailable=0x7f05000c;
		/**  分享到kakaotalk的名称 
         <p>Type: string
		 */
		public static final int ssdk_kakaotalk=0x7f050030;
		/**  发送需要授权的消息时提示安装KakaoTalk端的提示 
         <p>Type: string
		 */
		public static final int ssdk_kakaotalk_client_inavailable=0x7f05000b;
		/**  分享到来往的名称 
         <p>Type: string
		 */
		public static final int ssdk_laiwang=0x7f05003d;
		/**  发送需要授权的消息时提示安装来往客户端的提示 
         <p>Type: string
		 */
		public static final int ssdk_laiwang_client_inavailable=0x7f05000e;
		/**  分享到来往朋友圈的名称 
         <p>Type: string
		 */
		public static final int ssdk_laiwangmoments=0x7f05003e;
		/**  分享到line的名称 
         <p>Type: string
		 */
		public static final int ssdk_line=0x7f050032;
		/**  发送需要授权的消息时提示安装朋友LINE端的提示 
         <p>Type: string
		 */
		public static final int ssdk_line_client_inavailable=0x7f05000a;
		/**  分享到领英的名称 
         <p>Type: string
		 */
		public static final int ssdk_linkedin=0x7f050023;
		/**  分享到美拍的名称 
         <p>Type: string
		 */
		public static final int ssdk_meipai=0x7f050044;
		/**  分享到明道的名称 
         <p>Type: string
		 */
		public static final int ssdk_mingdao=0x7f05002f;
		/**  明道默认分享内容 
         <p>Type: string
		 */
		public static final int ssdk_mingdao_share_content=0x7f050048;
		/**  分享到网易微博的名称 
         <p>Type: string
		 */
		public static final int ssdk_neteasemicroblog=0x7f05001f;
		/**  分享到Pinterest的名称 
         <p>Type: string
		 */
		public static final int ssdk_pinterest=0x7f050027;
		/**  发送需要授权的消息时提示安装Pinterest客户端的提示 
         <p>Type: string
		 */
		public static final int ssdk_pinterest_client_inavailable=0x7f050007;
		/**  分享到噗啦的名称 
         <p>Type: string
		 */
		public static final int ssdk_plurk=0x7f050041;
		/**  分享到Pocket的名称 
         <p>Type: string
		 */
		public static final int ssdk_pocket=0x7f050035;
		/**  分享到qq的名称 
         <p>Type: string
		 */
		public static final int ssdk_qq=0x7f050026;
		/**  发送需要授权的消息时提示安装QQ客户端的提示 
         <p>Type: string
		 */
		public static final int ssdk_qq_client_inavailable=0x7f050006;
		/**  分享到qq空间的名称 
         <p>Type: string
		 */
		public static final int ssdk_qzone=0x7f050013;
		/**  分享到人人网的名称 
         <p>Type: string
		 */
		public static final int ssdk_renren=0x7f050019;
		public static final int ssdk_share_to_facebook=0x7f050047;
		/**  使用Google+登陆时，默认的分享内容 
         <p>Type: string
		 */
		public static final int ssdk_share_to_googleplus=0x7f05004a;
		/**  使用明道微信登陆时，默认的分享内容 
         <p>Type: string
		 */
		public static final int ssdk_share_to_mingdao=0x7f050049;
		/**  使用QQ登陆时，默认的分享内容 
         <p>Type: string
		 */
		public static final int ssdk_share_to_qq=0x7f050046;
		/**  使用QQ空间登陆时，默认的分享内容中的标题 
         <p>Type: string
		 */
		public static final int ssdk_share_to_qzone=0x7f050045;
		/**  使用QQ空间登陆时，默认的分享内容 
         <p>Type: string
		 */
		public static final int ssdk_share_to_qzone_default=0x7f05004b;
		/**  使用youtube登陆时，默认的分享内容 
         <p>Type: string
		 */
		public static final int ssdk_share_to_youtube=0x7f05004d;
		public static final int ssdk_use_login_button=0x7f05004c;
		/**  分享到Vkontakte的名称 
         <p>Type: string
		 */
		public static final int ssdk_vkontakte=0x7f05002b;
		/**   ...省略号 
         <p>Type: string
		 */
		public static final int ssdk_symbol_ellipsis=0x7f050050;
		/**  分享到新浪微博的名称 
         <p>Type: string
		 */
		public static final int ssdk_sinaweibo=0x7f050011;
		/**  分享到搜狐微博的名称 
         <p>Type: string
		 */
		public static final int ssdk_sohumicroblog=0x7f05001d;
		public static final int ssdk_sohusuishenkan=0x7f05001e;
		/**  分享到短信的名称 
         <p>Type: string
		 */
		public static final int ssdk_shortmessage=0x7f05001c;
		/**  分享到Tumblr的名称 
         <p>Type: string
		 */
		public static final int ssdk_tumblr=0x7f050029;
		/**  分享到腾讯微博的名称 
         <p>Type: string
		 */
		public static final int ssdk_tencentweibo=0x7f050012;
		/**  分享到Twitter的名称 
         <p>Type: string
		 */
		public static final int ssdk_twitter=0x7f050018;
		/**  分享到Youtube的名称 
         <p>Type: string
		 */
		public static final int ssdk_youtube=0x7f050042;
		/**  分享到有道云笔记的名称 
         <p>Type: string
		 */
		public static final int ssdk_youdao=0x7f050021;
		/**  分享到微信朋友圈的名称 
         <p>Type: string
		 */
		public static final int ssdk_wechatmoments=0x7f050015;
		/**  分享到微信收藏的名称 
         <p>Type: string
		 */
		public static final int ssdk_wechatfavorite=0x7f050016;
		/**  分享到微信的名称 
         <p>Type: string
		 */
		public static final int ssdk_wechat=0x7f050014;
		/**  发送需要授权的消息时提示安装微信客户端的提示 
         <p>Type: string
		 */
		public static final int ssdk_wechat_client_inavailable=0x7f050004;
		public static final int ssdk_weibo_upload_content=0x7f050003;
		public static final int ssdk_weibo_oauth_regiseter=0x7f050001;
		public static final int ssdk_website=0x7f050002;
		/**  分享到WhatsApp的名称 
         <p>Type: string
		 */
		public static final int ssdk_whatsapp=0x7f050034;
		/**  发送需要授权的消息时提示安装WhatsApp客户端的提示 
         <p>Type: string
		 */
		public static final int ssdk_whatsapp_client_inavailable=0x7f05000d;
		/**  分享到易信朋友圈的名称 
         <p>Type: string
		 */
		public static final int ssdk_yixinmoments=0x7f05002e;
		/**  分享到易信的名称 
         <p>Type: string
		 */
		public static final int ssdk_yixin=0x7f05002d;
		/**  发送需要授权的消息时提示安装易信客户端的提示 
         <p>Type: string
		 */
		public static final int ssdk_yixin_client_inavailable=0x7f050009;
	}
	public static final class style {
		public static final int TransparentDialog=0x7f040000;
	}
}
