/*
 * Keeps three daily reminder timers alive. The first start command schedules them at 9, 12 and 18
 * o'clock, and each posts its paired title and text. On destroy the service cancels those timers
 * and starts itself again, so the new instance schedules a fresh set.
 */
package org.cocos2dx.javascript.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BgService extends Service {
	/**
	 * Parallel with contentList: index i gives the title for the same entry's text.
	 */
	final String[] nameList = {"深海的早晨", "午餐时间到", "寒夜将至"};
    final String[] contentList = {"明媚的阳光已经穿透幽深的大海，快来战斗吧！", "深海的生物们正在忙着猎取午餐，你要加入吗？", "白天就要结束了，夜晚的深海危机四伏！"};
	/** The daily timers this service runs; scheduled once, cancelled when it is destroyed. */
	private final List<MessageNotifi> notifis = new ArrayList<MessageNotifi>();

	@Override 
	public IBinder onBind(Intent intent) { 
	   return null; 
	}
	
	@Override
	public void onCreate()
	{
	  super.onCreate();
      Log.i("zl","启动bgservice");
	}
	
	// 服务被销毁时重新启动自身
	@Override
	public void onDestroy()
	{
	  super.onDestroy();
	  Log.i("zl","serv destory");
	  // Cancelling stops each Timer thread; without it every restart would leave the old timers
	  // firing alongside the new ones.
	  for (MessageNotifi notifi : notifis) notifi.cancel();
	  
	  Intent intent = new Intent();
	  intent.setClass(BgService.this, BgService.class);
	  startService(intent);
	}
	
	@Override
	public void onLowMemory()
	{
	  super.onLowMemory();
	  System.out.println("onLowMemory");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Stops duplicates from being scheduled when startService reaches an instance that is
		// already running.
		if (notifis.isEmpty()) {
			notifis.add(new MessageNotifi(BgService.this, 9, nameList[0], contentList[0]));
			notifis.add(new MessageNotifi(BgService.this, 12, nameList[1], contentList[1]));
			notifis.add(new MessageNotifi(BgService.this, 18, nameList[2], contentList[2]));
		}
     	return super.onStartCommand(intent, flags, startId);
	}
}
