/*
 * Schedules two kinds of AlarmManager broadcasts to AlarmReceiver: a check alarm marked notificare
 * "0" and a notification alarm marked "1" for the earliest stored reminder. reprogrameaza arms the
 * check five minutes ahead. setAlarm_exec reads the JSON reminder list from SharedPreferences,
 * drops past entries, schedules the nearest one and re-arms the check. Pending intents for
 * AlarmReceiver with request code 0 replace one another, while the notification alarm uses code
 * 111 and so sits beside the check alarm.
 */
package ro.cyneto;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmHelper {
    /**
     * Set by setAlarm2 before it calls setAlarm, which copies it into the "ora" extra, so each
     * alarm sends whatever value was stored last.
     */
    static String ora_even ="";

    /**
     * Fires a notification-marked broadcast thirty seconds from now; it reuses the request-code-0
     * pending intent, so it replaces any pending check alarm.
     */
    public static void testAlarm(Context context){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND,30);
        setAlarm(context,calendar);
    }
    /**
     * 10 * 1000 * 30 = 300000 ms, five minutes of time since boot, which wall-clock changes don't
     * shift; setAndAllowWhileIdle lets it fire in Doze.
     */
    public static void reprogrameaza(Context context){
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("notificare","0");
        intent.putExtra("ora", "");
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime() + 10 * 1000 * 30,alarmIntent);
    }
    public static void setAlarm_ver(Context context){
        Functii.verifica_notificare(context);
    }

    /**
     * Stored times are Unix seconds, hence the *1000 against currentTimeMillis. reprog stays "da"
     * unless some entry lies in the future, and both branches at the end re-arm the check, so
     * checks go on whether or not a reminder was found.
     */
    public static void setAlarm_exec(Context context, String ora)
    {
        int time_eveniment = 0;
        JSONArray notificariJSONArray = new JSONArray();

        long sec = 0;
        String tip_eveniment = "";
        String id_eveniment = "";
        String reprog = "da";
        String reminderVar = "";

        SharedPreferences settings_notificari = context.getSharedPreferences("notificari_file", Context.MODE_PRIVATE);
        try{
            reminderVar = settings_notificari.getString("notificari_vars","");
            JSONArray messages = new JSONArray(reminderVar);
            // keep the earliest notification that is still in the future
            for(int i=0;i < messages.length() ; i++){
                JSONObject obj = messages.getJSONObject(i);
                long obj_sec = obj.getLong("time_notificare");
                // Example: with entries at now+100 s, now+50 s and now+200 s, the first sets sec,
                // the second is earlier and takes over, and the third only reaches the else
                // branch; all three are kept.
                if ((sec == 0 || obj_sec < sec) && obj_sec*1000>System.currentTimeMillis()) {
                    sec = obj_sec;
                    time_eveniment = obj.getInt("time_eveniment");
                    tip_eveniment = obj.getString("tip");
                    id_eveniment = obj.getString("id_eveniment");
                    notificariJSONArray.put(obj);
                    reprog = "nu";

                } else if (obj_sec*1000>System.currentTimeMillis()) {
                    // a later future entry stays stored for a later check
                    notificariJSONArray.put(obj);
                }
            }
            // Only the future entries are written back, so past ones leave storage here.
            reminderVar = notificariJSONArray.toString();
            SharedPreferences.Editor editor = settings_notificari.edit();
            editor.putString("notificari_vars",reminderVar);
            editor.commit();
        }catch (JSONException e){
            reminderVar = "";
            SharedPreferences.Editor editor = settings_notificari.edit();
            editor.putString("notificari_vars",reminderVar);
            editor.commit();
            reprog = "da";
        }
        if(reprog.equals("nu")&&sec*1000>System.currentTimeMillis()){
            setAlarmCuTime(context,sec,time_eveniment,tip_eveniment,id_eveniment);
            reprogrameaza(context);
        }else{
            reprogrameaza(context);
        }
    }
    public static void setAlarm2(Context context)
    {
        String exec_notificare = "";
        // Parses an "@"-separated record: part[0] is the da/nu flag, parts 1 to 6 are day, month
        // (1-based, hence the minus one), year, hour, minute and second, and part[7] is the event
        // hour.
        String[] part = exec_notificare.split("@");
        if(part[0].equals("da")){
            String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
            Toast.makeText(context,"ACUM: " + currentDateTimeString + "NEXT:" + part[7], Toast.LENGTH_LONG).show();
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(part[1]));
            cal.set(Calendar.MONTH,Integer.parseInt(part[2])-1);
            cal.set(Calendar.YEAR,Integer.parseInt(part[3]));
            cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(part[4]));
            cal.set(Calendar.MINUTE,Integer.parseInt(part[5]));
            cal.set(Calendar.SECOND,Integer.parseInt(part[6]));
            ora_even = part[7];

            setAlarm(context,cal);
        }
        else
        {
            reprogrameaza(context);
        }
    }

    private static void setAlarm(Context context, Calendar calendar)
    {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent receiverIntent = new Intent(context, AlarmReceiver.class);
        receiverIntent.putExtra("ora", ora_even);
        receiverIntent.putExtra("notificare", "1");
        // Request code 0 and the same receiver make this the same pending intent as the check
        // alarm, so each replaces the other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 0, pendingIntent);
    }
        /**
         * timp is in seconds since the epoch. With request code 111 and FLAG_UPDATE_CURRENT, a
         * later call replaces this alarm's extras and time.
         */
        private static void setAlarmCuTime(Context context, long timp, long time_eveniment, String tip_notificare, String id_eveniment)
    {
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent receiverIntent = new Intent(context, AlarmReceiver.class);
        receiverIntent.putExtra("notificare","1");
            // Only cursa_program reminders get a title, text, type and event id; the receiver
            // turns the missing extras of other types into empty strings and opens MainActivity.
            if (tip_notificare.equals("cursa_program")) {
                receiverIntent.putExtra("titlu",context.getResources().getString(Functii.getResourceIdFct("Notificari_AlarmHelper_TipCursaProgram_Titlu","string",context.getPackageName(),context)));
                receiverIntent.putExtra("text",context.getResources().getString(Functii.getResourceIdFct("Notificari_AlarmHelper_TipCursaProgram_Text","string",context.getPackageName(),context)));
                receiverIntent.putExtra("notif_tip", tip_notificare);
                receiverIntent.putExtra("id_eveniment", id_eveniment);
            }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 111, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timp*1000 , pendingIntent);
    }
}
