/*
 * Broadcast receiver that posts a ready-built Notification carried in the intent, under an id also
 * carried there, and then shows a long toast.
 */
package ro.cyneto;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MyNotificationPublisher extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notification_id";
    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // Without an id extra the id is 0, so such notifications replace one another.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        notificationManager.notify(id, notification);
        // The toast text ends with the current time in milliseconds.
        Toast.makeText(context, "2222" + System.currentTimeMillis(), Toast.LENGTH_LONG).show();
    }
}
