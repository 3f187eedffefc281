/*
 * Static helpers shared by the app's screens. They post form requests to the app's server, probe
 * connectivity, fill the top bar from server data, schedule and show notifications, set share
 * content and show first-run hints. Most network helpers build RequestParams, post asynchronously
 * and do their work in the callback, often on views of the passed Context cast to Activity, so
 * those must be called with an Activity whose layout holds the views. Preference files carry state
 * between calls and screens: background_auto_login reads the user and password that Inregistrare
 * stores in "varfile", and updateBaraSus writes "level_file" and reads it back.
 */
package ro.cyneto;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Functii {

    static int an, luna, zi, ora, minut, secunda, eroare1, eroare2;
    static String even = "", ora_cursa = "";

    /**
     * A null or empty string yields 0; any other non-numeric text throws NumberFormatException.
     * For example "12" gives 12, "" gives 0, and " 5" throws because of the space.
     */
    public static int parseaza_int(String int_string) {
        int int_string_parsed;
        if (int_string == null || int_string.equals("")) {

            int_string_parsed = 0;

        } else {

            int_string_parsed = Integer.parseInt(int_string);

        }
        return int_string_parsed;
    }

    /**
     * Only the exact status "deconectat" leads to Login; any other value returns without effect,
     * and a null status throws. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
     * screen.
     */
    public static void check_este_logat(Context ctx, String status) {

        if (status.equals("deconectat")) {

            Intent to_login = new Intent(ctx, Login.class);
            to_login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(to_login);
            return;

        }
    }

    /**
     * Logs in silently again with the credentials saved in "varfile". Any exception, including a
     * failed prefs read or request setup, is swallowed, so callers get no signal either way.
     */
    public static void background_auto_login(Context ctx) {

        try {

            SharedPreferences getUser = ctx.getSharedPreferences("varfile", Context.MODE_PRIVATE);

            String user = getUser.getString("user", "");
            String parola = getUser.getString("parola", "");

            // An empty saved user means no account is stored, and no request is sent.
            if (!user.equals("")) {

                // The stored plain password goes through Login.md5 three times, so the server
                // receives the triple hash rather than the typed text.
                parola = Login.md5(Login.md5(Login.md5(parola)));

                final RequestParams params = new RequestParams();
                params.put("accountUser", user);
                params.put("accountPassword", parola);
                params.put("cap", "1");

                AsyncHttpClient client = new AsyncHttpClient();
                // The persistent cookie store keeps cookies set by this login response, so the
                // other requests here, which use the same store, carry the new session.
                client.setCookieStore(new PersistentCookieStore(ctx));
                client.setEnableRedirects(true);
                client.post("https://www.app-server.example/_m/login_m.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String raspuns = new String(responseBody);

                        if (raspuns.equals("ok")) {

                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }

                    @Override
                    public void onRetry(int retryNo) {
                    }

                });
            }
        } catch (Exception exception) {
        }
    }

    public static boolean isNetworkAvailable(Context ctx) {

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // All four checks must hold, so a network that is only connecting still yields false,
        // because isConnected is also required.
        return networkInfo != null && networkInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Checks real reachability rather than just an active network. It posts to one external site
     * with a 4-second timeout and tries a second site only when the first fails. The user is
     * warned only when both fail. With extra "login" it toggles that screen's panels; with any
     * other extra, a double failure closes the current Activity and opens Login. ctx must be an
     * Activity.
     */
    public static void isInternetConnection(final Context ctx, final String extra) {

        final RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(4000);
        client.post("https://www.gandul.ro", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // On the login screen, success hides both the loading and the no-connection
                // panels; other screens need no change on success.
                if (extra.equals("login")) {

                    ((Activity) ctx).findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                    ((Activity) ctx).findViewById(R.id.loadingPanel_conexiune).setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Fallback probe, so one unreachable site alone does not count as being offline.
                final RequestParams params = new RequestParams();
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(4000);
                client.post("https://cfr.ro", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        if (extra.equals("login")) {

                            ((Activity) ctx).findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                            ((Activity) ctx).findViewById(R.id.loadingPanel_conexiune).setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


                        // The login screen stays open and shows its no-connection panel. Any other
                        // screen is finished and replaced by Login, started with NEW_TASK.
                        if (extra.equals("login")) {

                            ((Activity) ctx).findViewById(R.id.loadingPanel_conexiune).setVisibility(View.VISIBLE);

                        } else {

                            ((Activity) ctx).finish();
                            Intent to_login = new Intent(ctx, Login.class);
                            to_login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(to_login);

                        }

                        // The warning is shown in both branches, after the panel change or the
                        // screen switch.
                        Toast.makeText(ctx, "Nu exista conexiune la internet!", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onRetry(int retryNo) {
                    }

                });
            }

            @Override
            public void onRetry(int retryNo) {
            }

        });
    }

    /** A request that failed: the loading panel, where the screen has one, goes and the user is told, by the kind of failure. */
    public static void eroare_incarcare(Activity activity, int statusCode) {
        View loadingPanel = activity.findViewById(R.id.loadingPanel);
        if (loadingPanel != null) {
            loadingPanel.setVisibility(View.GONE);
        }
        // Only a statusCode of exactly 0 picks the no-connection text; every other code, including
        // 200 or 500, picks the invalid-resource text.
        Toast.makeText(activity, statusCode == 0 ? R.string.LoadingPanel_text_nuexistaconexiune
                : R.string.Functii_resursa_invalida, Toast.LENGTH_LONG).show();
    }

    /**
     * Asks the server for "get_utile" and fills the calling Activity's top bar: money, tokens, day
     * of season, season and level. It saves the level and experience bounds to "level_file" and
     * reads them back to animate the level progress bar. A network failure leaves the views
     * unchanged.
     */
    public static void updateBaraSus(final Context ctx) {

        final RequestParams params = new RequestParams();
        params.put("data", "get_utile");

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(ctx));
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String raspuns = new String(responseBody);

                try {

                    // Only the first object of the reply array is read. A non-array reply or a
                    // missing key throws JSONException, which is caught below. Texts already set
                    // before the missing key stay set.
                    JSONObject root = new JSONArray(raspuns).getJSONObject(0);

                    TextView main_SusBani = (TextView) ((Activity) ctx).findViewById(R.id.main_SusBani);
                    TextView main_SusJetoane = (TextView) ((Activity) ctx).findViewById(R.id.main_SusJetoane);
                    TextView SusZiua = (TextView) ((Activity) ctx).findViewById(R.id.SusZiua);
                    TextView SusSezon = (TextView) ((Activity) ctx).findViewById(R.id.SusSezon);
                    TextView SusLevel = (TextView) ((Activity) ctx).findViewById(R.id.SusLevel);

                    // Integer division drops the last two digits. For example, 123456 becomes
                    // 1234, which the US-locale formatter shows as "1,234".
                    long bani = root.getLong("bani_club");
                    bani /= 100;
                    NumberFormat bani_format = NumberFormat.getNumberInstance(Locale.US);

                    main_SusBani.setText(bani_format.format(bani));
                    main_SusJetoane.setText(root.getString("jetoane_club"));
                    // Shown as day over season length, for example "5/30".
                    SusZiua.setText(root.getString("ziua") + "/" + root.getString("zile_sezon"));
                    SusSezon.setText(root.getString("sezon"));

                    // commit() writes synchronously, so the read of "level_file" below sees the
                    // values stored here.
                    SharedPreferences Save_level = ctx.getSharedPreferences("level_file", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = Save_level.edit();
                    editor.putString("level_var", root.getString("level"));
                    editor.putString("puncte_experienta_var", root.getString("puncte_experienta"));
                    editor.putString("level_exp_min_var", root.getString("level_exp_min"));
                    editor.putString("level_exp_max_var", root.getString("level_exp_max"));
                    editor.commit();


                        // The inner catch lets screens without the level text or progress bar
                        // still keep the texts set above. A missing view, a non-numeric value or a
                        // zero range ends here quietly.
                        try {

                            SusLevel.setText(root.getString("level"));

                            ProgressBar mProgress = (ProgressBar) ((Activity) ctx).findViewById(R.id.SelectGame_LvlProgressBar);

                            //Progress bar level

                            SharedPreferences getPreferences = ctx.getSharedPreferences("level_file", Context.MODE_PRIVATE);
                            String puncte_experienta = getPreferences.getString("puncte_experienta_var", "0");
                            String level_exp_min = getPreferences.getString("level_exp_min_var", "0");
                            String level_exp_max = getPreferences.getString("level_exp_max_var", "99999999");

                            // Example: min 1000, max 2000, experience 1500 gives a range of 1000,
                            // a progress of 500, and 500*100/1000 = 50 percent. A range of 0
                            // throws ArithmeticException. A progress above 21474836 overflows int
                            // when multiplied by 100.
                            int level_dif = Integer.parseInt(level_exp_max) - Integer.parseInt(level_exp_min);
                            int level_progress =  Integer.parseInt(puncte_experienta) - Integer.parseInt(level_exp_min);
                            int level_progress_percents = level_progress * 100 / level_dif;

                            // The bar is set to 1 first, so the 3-second animation visibly fills
                            // from nearly empty to the new percentage.
                            mProgress.setProgress(1);
                            ObjectAnimator animation = ObjectAnimator.ofInt(mProgress, "progress",  level_progress_percents);
                            animation.setDuration(3000);
                            animation.start();

                        } catch (Exception e) {
                        }


                } catch (JSONException e) {
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onRetry(int retryNo) {
            }

        });
    }

    /**
     * Turns a resource name, such as a raw server reply, into a resource id. An unknown name (id
     * 0) or a lookup exception falls back to the string "Functii_resursa_invalida", so callers can
     * pass the reply straight to getString. If that fallback is also absent, 0 is returned.
     */
    public static int getResourceIdFct(String nume_resursa, String tip_resursa, String pachet, Context ctx) {

        int resursa = 0;

        try {

            resursa = ctx.getResources().getIdentifier(nume_resursa, tip_resursa, pachet);

            if (resursa == 0) {
                resursa = ctx.getResources().getIdentifier("Functii_resursa_invalida", "string", pachet);
            }

        } catch (Exception e) {
            resursa = ctx.getResources().getIdentifier("Functii_resursa_invalida", "string", pachet);
        }

        return resursa;
    }

    /**
     * Posts a notification that opens Finante when tapped and clears itself. The fixed id means
     * each call replaces the previous notification instead of adding one.
     */
    public static void notificare(Context context, String titlu, String text) {

        Intent intent = new Intent(context, Finante.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setWhen takes epoch milliseconds, so 50000 is a fixed moment rather than the time of
        // posting.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.logo_apk)
                        .setWhen(50000)
                        .setContentTitle(titlu)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // The same id, 1, is used on every call, which is why earlier notifications are replaced.
        int mNotificationId = 1;

        Toast.makeText(context, "N" + System.currentTimeMillis(), Toast.LENGTH_LONG).show();

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());

    }

    public static void verifica_notificare_programata(Context ctx) {
    }

    /**
     * Builds the notification now and delivers it later. An alarm fires a broadcast to
     * MyNotificationPublisher that carries the id and the Notification as extras. notificationId
     * is also the request code of both PendingIntents, so different ids get separate alarms.
     */
    public static void scheduleNotification(Context ctx, long delay, int notificationId) {

        Intent intent = new Intent(ctx, Club.class);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setContentTitle("ddddd")
                .setContentText("texxxxt")
                .setSmallIcon(R.drawable.logo_apk)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentIntent(PendingIntent.getActivity(ctx, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE));
        Notification notification = builder.build();

        Intent notificationIntent = new Intent(ctx, MyNotificationPublisher.class);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION_ID, notificationId);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION, notification);
        // FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with the same id, so scheduling an
        // id again replaces that id's pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

        // The elapsed-realtime clock includes deep sleep and ignores wall-clock changes. A delay
        // of 60000 fires one minute from now even if the user changes the time.
        long acumInMillis = SystemClock.elapsedRealtime() + delay;

        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        // The WAKEUP type wakes the device to deliver the broadcast.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, acumInMillis, pendingIntent);

    }

    /**
     * Asks the server whether new notifications exist. If so, it appends the items from the
     * reply's second array element to the list stored under "notificari_vars" in
     * "notificari_file". One of the two AlarmHelper calls runs on every response, success or
     * failure.
     */
    public static void verifica_notificare(final Context ctx) {

        final RequestParams params = new RequestParams();
        params.put("data", "verifica_notificare");

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(ctx));
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String raspuns = new String(responseBody);

                // A "deconectat" reply starts a silent re-login. The JSON parse below then fails
                // and is caught, so nothing is stored for this round.
                if (raspuns.equals("deconectat")) {
                    Functii.background_auto_login(ctx);
                }

                try {
                    JSONArray root = new JSONArray(raspuns);

                    // Only the status "verifica_notificare_da" in the first object leads to
                    // storing; any other status skips straight to the alarm call.
                    if (root.getJSONObject(0).getString("verifica_notificare_status").equals("verifica_notificare_da")) {

                        JSONArray var_root = new JSONArray();

                        try {

                            SharedPreferences getPreferences = ctx.getSharedPreferences("notificari_file", Context.MODE_PRIVATE);

                            String JSON_notificari = getPreferences.getString("notificari_vars", "");

                            // A missing or corrupt stored list throws here and leaves var_root as
                            // a new empty array, so the list restarts with only the server's
                            // items.
                            var_root = new JSONArray(JSON_notificari);

                        } catch (JSONException e) {
                        }

                        JSONArray root_value = root.getJSONArray(1);

                        // Items are appended without checking for duplicates, so an item the
                        // server sends twice is stored twice.
                        for (int i = 0; i < root_value.length(); ++i) {

                            var_root.put(root_value.getJSONObject(i));

                        }

                        String final_root = var_root.toString();

                        SharedPreferences prefs = ctx.getSharedPreferences("notificari_file", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("notificari_vars", final_root);
                        editor.commit();

                    }
                } catch (JSONException e) {
                }

                // Runs after every successful response, including "deconectat" and unparsable
                // replies.
                AlarmHelper.setAlarm_exec(ctx, "");

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport failures go to reprogrameaza instead of setAlarm_exec.
                AlarmHelper.reprogrameaza(ctx);
            }

            @Override
            public void onRetry(int retryNo) {
            }

        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting Billing from a non-Activity context.
     */
    public static void gotoBilling(Context context) {
        Intent billing = new Intent(context, Billing.class);
        billing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(billing);
    }

    /**
     * Reports the page and activity name to the server. The reply is ignored, and failures are
     * silent.
     */
    public static void send_last_visit(String pagina, String activity, Context ctx) {

        final RequestParams params = new RequestParams();
        params.put("data", "log_last_visit");
        params.put("pagina", pagina);
        params.put("activity", activity);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(ctx));
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    /**
     * Shows a showcase hint for one stage until the user has dismissed it once. The global switch
     * "showhint_enable" decides whether any hint appears. Unlike the other helpers this is an
     * instance method, so callers need a Functii object.
     */
    public void showHint(final String etapa, final Activity activity, final Context ctx, View target, String titlu, String content) {

        final SharedPreferences prefs_showhint = ctx.getSharedPreferences("showhint_settings", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs_showhint.edit();

        String ok = "0";
        String showhint_enable = "not_set";

        try {

            showhint_enable = prefs_showhint.getString("showhint_enable", "not_set");
            ok = prefs_showhint.getString("showhint_" + etapa, "0");

        } catch (Exception e) {
        }

        // On first run the switch is written as "1", so hints start enabled. Any stored value
        // other than "1" suppresses every stage.
        if (showhint_enable.equals("not_set")) {

            editor.putString("showhint_enable", "1");
            editor.commit();

            showhint_enable = "1";

        }

        if (showhint_enable.equals("1")) {

            // A stage stays "0" until its showcase is hidden, so leaving the screen with a hint
            // open shows it again next time.
            if (!ok.equals("vizualizat")) {

                editor.putString("showhint_" + etapa, "0");
                editor.commit();

                new ShowcaseView.Builder(activity)
                        .setTarget(new ViewTarget(target))
                        .setContentTitle(titlu)
                        .setContentText(content)
                        .setStyle(R.style.CustomShowcaseTheme_edited)
                        .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                            @Override
                            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                                // Marks the stage as seen only when the showcase is dismissed;
                                // this is the only place a stage becomes "vizualizat".
                                editor.putString("showhint_" + etapa, "vizualizat");
                                editor.commit();

                                Toast.makeText(ctx,
                                        etapa, Toast.LENGTH_LONG
                                ).show();

                            }
                        })
                        .build();
            }
        }
    }

    /**
     * With tip 0 the button shares the app's store link with the quote from Share_quote_text; any
     * other tip clears the share content.
     */
    public static void seteazaContentToShare(Context ctx, View btnShare, int tip, ShareButton button) {

        if (tip == 0) {

            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=ro.cyneto"))
                    .setQuote(
                            ctx.getResources().getString(R.string.Share_quote_text)
                    ).build();

            button.setShareContent(content);

        } else {

            button.setShareContent(null);

        }


    }

    /**
     * Sets a bare link without a quote, which is enough for the Facebook share button to have
     * content.
     */
    public static void facebook_share_enable_button(final ShareButton button) {

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("http://app-share.example"))
                .build();

        button.setShareContent(content);

    }

    /**
     * Asks the server to grant the share reward for produs. The thank-you toast shows on any
     * successful HTTP response, whatever the body says, and any failure shows "Error".
     */
    public static void ofera_recompensa_share(final Context ctx, String produs, String msg) {

        final RequestParams params = new RequestParams();
        params.put("data", "ofera_recompensa_share");
        params.put("produs", produs);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(ctx));
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Toast.makeText(ctx,
                        ctx.getResources().getString(R.string.Share_raspuns_text),
                        Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                Toast.makeText(ctx,
                        "Error",
                        Toast.LENGTH_LONG).show();

            }

            @Override
            public void onRetry(int retryNo) {
            }

        });
    }

    /**
     * Posting defers the scroll until the queued layout work has run, so the ScrollView has
     * measured children to scroll to. new Handler() binds to the calling thread's Looper, so call
     * this from the UI thread.
     */
    public static void scrollTo(final ScrollView scrollView, final int pozY) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, pozY);
            }
        });
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel. For example, 10 dp at density
     * 2.625 is 26.25 + 0.5, giving 26; 3 dp at density 1.5 is 4.5 + 0.5, giving 5.
     */
    public static int getPxFromDp(Context ctx, int dp) {

        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);

    }




    /**
     * Reads the device ids of SIM slots 0 and 1 into a four-element array; elements 2 and 3 are
     * never filled. Without READ_PHONE_STATE it only requests the permission with request code 2
     * and returns all nulls, so the caller must call again after the grant.
     */
    public static String[] getIMEIs(Context ctx, Activity act) {

        String[] IMEI_Values = new String[4];

        int permissionCheck = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(act,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    2);

        } else {

            TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

            try {

                Toast.makeText(ctx, "imei start0: ", Toast.LENGTH_LONG).show();

                // getDeviceId(int slot) is looked up by reflection to read both SIM slots
                Method getDeviceId = Class.forName(telManager.getClass().getName()).getMethod("getDeviceId", int.class);

                String IMEI_Values0 = (String) getDeviceId.invoke(telManager, 0);

                String IMEI_Values1 = (String) getDeviceId.invoke(telManager, 1);

                // A failing reflective call lands in the catch before these assignments, so both
                // slots stay null and only the stack trace is printed.
                IMEI_Values[0] = IMEI_Values0;
                IMEI_Values[1] = IMEI_Values1;

                Toast.makeText(ctx, "imei1: " + IMEI_Values0 + " imei2: " + IMEI_Values1, Toast.LENGTH_LONG).show();

            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        // The array is never null, but its elements may be.
        return IMEI_Values;
    }

}
