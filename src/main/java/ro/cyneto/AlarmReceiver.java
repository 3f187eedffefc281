/*
 * Handles the broadcasts AlarmHelper schedules. When the notificare extra is "1", it shows a
 * high-importance notification that opens CursaProgram for the given event id, or MainActivity
 * otherwise, and then re-arms the five-minute check. Any other value runs the notification check
 * instead.
 */
package ro.cyneto;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context,Intent intent) {
        String titlu,text,tip_notificare,id_eveniment;
        String notific = intent.getExtras().getString("notificare");
        titlu = intent.getExtras().getString("titlu");
        text = intent.getExtras().getString("text");
        tip_notificare = intent.getExtras().getString("notif_tip");
        id_eveniment = intent.getExtras().getString("id_eveniment");
        // Missing extras become empty strings so the equals tests below never see null; the check
        // alarm carries only notificare and ora.
        if (notific == null) { notific = ""; }
        if (titlu == null) { titlu = ""; }
        if (text == null) { text = ""; }
        if (tip_notificare == null) { tip_notificare = ""; }
        if (id_eveniment == null) { id_eveniment = ""; }

        if(notific.equals("1")) {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.logo_apk)
                    .setContentTitle(titlu)
                    .setAutoCancel(true)
                    .setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            Intent resultIntent = null;

            if (tip_notificare.equals("cursa_program")) {
                resultIntent = new Intent(context, CursaProgram.class);
                resultIntent.putExtra("id", id_eveniment);
            } else {
                resultIntent = new Intent(context, MainActivity.class);
            }

            // The stack puts the parents declared for MainActivity under the target screen, so
            // Back leads into the app; request code 0 with FLAG_UPDATE_CURRENT lets each new
            // notification rewrite the extras, such as the event id, of this one pending intent.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "44";
            // Creating the channel on every notification leaves an existing channel with id 44 in
            // place; the fixed notification id 1 makes a new reminder replace one still shown.
            NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
            notificationManager.notify(1, builder.build());
            // Restarts the five-minute check cycle once the reminder is shown.
            AlarmHelper.reprogrameaza(context);
        }else {
            AlarmHelper.setAlarm_ver(context);
        }
    }

}
