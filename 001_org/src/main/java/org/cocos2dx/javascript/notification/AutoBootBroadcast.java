/*
 * Starts BgService from any broadcast this receiver gets; the intent's action is never checked.
 */
package org.cocos2dx.javascript.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AutoBootBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("zl","开机自启");
	 	context.startService(new Intent(context, BgService.class));
	}

}
