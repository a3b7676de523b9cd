/*
 * Runs a listener callback once a day on a background Timer thread, starting at the next
 * occurrence of a given clock time. Call setListener before begin, because the task reads the
 * listener when it fires.
 */
package org.cocos2dx.javascript.notification;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {
	/**
	 * 86,400,000 ms. schedule is fixed-delay, so a late run shifts the later ones.
	 */
	private static final int PERIOD_DAY = 24 * 60 * 60 * 1000;

	public String title;
	public String content;

	public interface TimerListener {
		void toDO();
	}

	// 每天定时任务
	public TimerManager(int hourOfDay, int minute, int second) {
		calendarOrder.set(calendarNow.get(Calendar.YEAR),
			calendarNow.get(Calendar.MONTH), calendarNow.get(Calendar.DATE),
			hourOfDay, minute, second);

		// Example: built at 10:30, hour 9 gives tomorrow at 09:00 and hour 12 gives today at
		// 12:00.
		if (calendarNow.after(calendarOrder)) {
			calendarOrder.add(Calendar.DATE, 1);
		}
		date = calendarOrder.getTime();

		System.out.println("calendarNow:" + calendarNow.getTime());//获取当前系统时间
		System.out.println("calendarOrder:" + calendarOrder.getTime());//获得并打印当前预约的时间
		System.out.println("time:" + date);//输出首次执行的时间
	}

	public void begin() {
		System.out.println("begin schedule");
		timer.schedule(task, date, PERIOD_DAY);
	}

	public void cancel() {
		timer.cancel();
	}

	public void setListener(TimerListener tl) {
		this.tl = tl;
	}

	/**
	 * Once cancelled, this Timer cannot schedule again, so calling begin after cancel fails.
	 */
	private Timer timer = new Timer();
	private Calendar calendarNow = Calendar.getInstance();
	private Calendar calendarOrder = (Calendar) calendarNow.clone();
	private Date date;
	private TimerListener tl;
	private TimerTask task = new TimerTask() {//创建一个task对象并定义run方法

		@Override
		public void run() {
			// calendarNow is fixed at construction, so this logs that time and not the run time.
			System.out.println("calendarNow:" + calendarNow.getTime());
			tl.toDO();
		}
	};
}
