/*
 * On any broadcast it receives, it reschedules the alarm through AlarmHelper.setAlarm_ver without
 * checking the intent's action.
 */
package ro.cyneto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmHelper.setAlarm_ver(context);
	}
}
