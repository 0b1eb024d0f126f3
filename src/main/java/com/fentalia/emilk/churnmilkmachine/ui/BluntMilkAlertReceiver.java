/*
 * State lives only in shared preferences: STRING_TIME holds the interval, SET_ALERT_TIME the due
 * instant in milliseconds and ALERT_TIME the whole minutes left. Each broadcast is therefore
 * handled on its own, with nothing kept in fields between calls.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;
import com.tool.app.Util.SharePreferenceUtil;

/**
 * The feeding alarm (com.broadcast.action.rushed.milk.set), which BluntMilkAlertActivity sets to
 * come every minute. Each time it keeps the minutes left until SET_ALERT_TIME under ALERT_TIME and
 * refreshes home's clock row; when the time is due it tells the user with a notification and
 * starts the next round of the same length (STRING_TIME, "HH:mm"). With the alarm off
 * (STRING_TIME empty) it does nothing.
 */
public class BluntMilkAlertReceiver extends BroadcastReceiver {
	private static final String CHANNEL = "rushed_milk";

	@Override
	public void onReceive(Context context, Intent intent) {
		String interval = (String) SharePreferenceUtil.get(context, "STRING_TIME", "");
		if (StringUtils.isEmpty(interval)) {
			return;
		}
		long now = System.currentTimeMillis();
		// A missing SET_ALERT_TIME reads as 0, which is always due, so the user is notified and a
		// round starts.
		long alertTime = (Long) SharePreferenceUtil.get(context, "SET_ALERT_TIME", 0l);
		if (alertTime <= now) {
			notifyUser(context);
			String[] times = interval.split(":");
			// The next round counts from now, not from the old due time. "01:30" gives 60*1+30 =
			// 90 minutes, which is 5,400,000 ms.
			alertTime = now + 60000l * (60 * Long.parseLong(times[0]) + Long.parseLong(times[1]));
			SharePreferenceUtil.put(context, "SET_ALERT_TIME", alertTime);
		}
		// Rounds up to whole minutes: 90,000 ms left gives (90,000 + 59,999) / 60,000 = 2, and 1
		// ms left gives 1.
		SharePreferenceUtil.put(context, "ALERT_TIME", (alertTime - now + 59999) / 60000);
		// The fragment's static handler is messaged only while MainTabActivity.instance is set.
		if (MainTabActivity.instance != null) {
			HomeEMilkFragment.myAlertClock.sendEmptyMessage(0);
		}
	}

	private void notifyUser(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// Channels exist from API 26, where a notification needs one to be shown, so the builder
		// gets the channel only there.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.blunt_milk_alert_title), NotificationManager.IMPORTANCE_HIGH));
			builder.setChannelId(CHANNEL);
		}
		// The fixed id makes each new alert replace the previous one rather than stack.
		// setAutoCancel removes the notification when it is tapped.
		manager.notify(R.string.blunt_milk_alert_due, builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.blunt_milk_alert_title))
				.setContentText(context.getString(R.string.blunt_milk_alert_due)).setAutoCancel(true).build());
	}
}
