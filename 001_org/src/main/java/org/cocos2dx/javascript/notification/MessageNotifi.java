/*
 * Wraps one TimerManager set to fire daily at the given hour. Each firing posts a notification
 * that uses the title as both ticker and heading.
 */
package org.cocos2dx.javascript.notification;

class MessageNotifi {
	public MessageNotifi(final BgService service, int hour, String title, String content) {
		if (tm == null) {
			tm = new TimerManager(hour, 0, 0);
			tm.title = title;
			tm.content = content;
			tm.setListener(new TimerManager.TimerListener() {
				@Override
				public void toDO() {
					new NotifiManager(service, tm.title, tm.title, tm.content, System.currentTimeMillis());
				}
			});
			tm.begin();
		}
	}

	void cancel() {
		tm.cancel();
	}

	private TimerManager tm = null;
}
