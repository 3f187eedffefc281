/*
 * Robolectric tests drive the home screen (MainActivity) against the in-process game server
 * inherited from ServerTest. Each test first makes an account with newAccount and calls logIn, and
 * only then opens MainActivity, either with open or through an ActivityController when it must
 * pause and resume the screen. It then compares the views, hints, toasts, alarms and notifications
 * with server.state and with the shared preferences the app writes. Hint stages live in
 * "showhint_settings" and stored reminders in "notificari_file". Changes to server.state here are
 * made inside synchronized (server.state), because the app reads that state while the test runs.
 */
package ro.cyneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ro.cyneto.server.Account;
import ro.cyneto.server.Club;
import ro.cyneto.server.Race;
import ro.cyneto.server.State;

/** Home, its left menu and top bar, first-visit hints, share reward, ads and race notifications. */
public class HomeTest extends ServerTest {

    /**
     * Among the races the club is entered in whose finished() matches the flag, returns the latest
     * finished one or the earliest coming one, by start time data, or null if there is none. For
     * example, finished races at 100 and 200 give 200, and coming races at 300 and 400 give 300.
     */
    private static Race race(Club club, boolean finished) {
        Race found = null;
        for (Race race : server.state.races) {
            if (race.entry(club) != null && race.finished() == finished
                    && (found == null || (finished ? race.data > found.data : race.data < found.data))) {
                found = race;
            }
        }
        return found;
    }

    private static String money(long hundredths) {
        // Integer division drops the hundredths before US grouping is applied, so 1234567 becomes
        // 12345 and then "12,345", the form the top bar is compared against.
        return NumberFormat.getNumberInstance(Locale.US).format(hundredths / 100);
    }

    private static void waitLoaded(Activity home) {
        // The screen hides loadingPanel once its load has finished, so tests wait on that before
        // reading any loaded field.
        waitFor("home loaded", () -> home.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
    }

    /** The title of the hint on screen, or null. */
    private static String hintTitle(Activity activity) {
        ShowcaseView shown = hint(activity);
        if (shown == null) {
            return null;
        }
        // The ShowcaseView keeps its title inside its private textDrawer, so reflection reads
        // textDrawer.titleString, which is compared with string resources.
        Object drawer = ReflectionHelpers.getField(shown, "textDrawer");
        return ReflectionHelpers.getField(drawer, "titleString").toString();
    }

    private static String stage() {
        // Returns the home hint stage saved under showhint_etapa_home, or "0" when nothing is
        // saved; the stage is also back at "0" after the last hint has been dismissed.
        return app().getSharedPreferences("showhint_settings", 0).getString("showhint_etapa_home", "0");
    }

    private static int leftMargin(View view) {
        // The menu slides by changing this left margin, and the cast expects MarginLayoutParams on
        // the view.
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
    }

    private static int imageOf(Activity activity, int id) {
        // The shadow of the drawable records the resource id it was loaded from, so images are
        // compared as drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsNextRaceLastRaceAndClubAndOpensTheRaces() {
        Account account = newAccount("acasa");
        Club club = account.club;
        // The next race is the earliest coming one and the last race is the latest finished one
        // that the new club is entered in.
        Race next = race(club, false);
        Race last = race(club, true);
        logIn(account);
        MainActivity home = open(MainActivity.class, new Intent());

        assertEquals(next.entry(club).dog.nume, text(home, R.id.main_UrmCaineNume));
        assertEquals(next.entry(club).dog.forma, ((ProgressBar) home.findViewById(R.id.main_UrmCaineForma)).getProgress());
        assertEquals(next.entry(club).dog.conditie,
                ((ProgressBar) home.findViewById(R.id.main_UrmCaineConditie)).getProgress());
        assertEquals(app().getString(R.string.MainActivity_cod_campionat), text(home, R.id.main_UrmTipCursa));
        // data holds seconds, so it is multiplied by 1000 to make the Date that the expected label
        // is formatted from.
        assertEquals(new SimpleDateFormat("d MMM HH:mm").format(new Date(next.data * 1000)),
                text(home, R.id.main_UrmDataCursa));
        assertEquals(last.entry(club).dog.nume, text(home, R.id.main_UltimCaineNume));
        assertEquals(app().getString(R.string.MainActivity_cod_campionat), text(home, R.id.main_UltimTipCursa));
        // The box image follows the club's 1-based position in the last race's entries: the third
        // entry, for example, expects the drawable named boxa3.
        int boxa = last.entries.indexOf(last.entry(club)) + 1;
        assertEquals(app().getResources().getIdentifier("boxa" + boxa, "drawable", app().getPackageName()),
                imageOf(home, R.id.main_UltimBoxa));
        assertEquals(club.nume, text(home, R.id.main_ClubNumeClub));
        String user = text(home, R.id.main_ClubUser);
        // The club text starts with the user and the country on separate lines and ends with the
        // dog count, five for the account made here.
        assertTrue(user, user.startsWith(club.user + "\n" + app().getString(R.string.Tari_romania) + "\n"));
        assertTrue(user, user.endsWith("\n5 " + app().getString(R.string.MainActivity_cod_caini)));
        String palmares = text(home, R.id.main_ClubPalmares);
        assertTrue(palmares, palmares.contains(" " + club.curseSezon + " " + app().getString(R.string.MainActivity_cod_curse)));
        assertTrue(palmares, palmares.contains(" " + money(club.castiguriSezon) + " "));
        // The top bar money fills in after the rest of the screen, so it is polled rather than
        // read once.
        waitFor("top bar", () -> text(home, R.id.main_SusBani).equals(money(club.bani)));
        assertTrue(home.findViewById(R.id.adView) instanceof AdView);

        home.findViewById(R.id.main_editUrmCursa).performClick();
        // waitForStart returns the intent the click started, and its id extra must be the race's
        // id.
        assertEquals(next.id, waitForStart(CursaProgram.class).getStringExtra("id"));
        home.findViewById(R.id.main_UltimInfoCursa).performClick();
        assertEquals(last.id, waitForStart(CursaRezultat.class).getStringExtra("id"));

        Account idle = newAccount("faracurse");
        List<Race> taken = new ArrayList<>();
        synchronized (server.state) {
            // The && short-circuits, so only the races the idle club is entered in go into taken
            // and are removed; they are put back later to test the reload.
            server.state.races.removeIf(r -> r.entry(idle.club) != null && taken.add(r));
        }
        logIn(idle);
        // A controller is kept so that the same activity can later be paused and resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity empty = controller.get();
        waitLoaded(empty);
        assertEquals(app().getString(R.string.MainActivity_cod_urm_cursa_nu_ex), text(empty, R.id.main_UrmTipCursa));
        assertEquals(View.GONE, empty.findViewById(R.id.main_editUrmCursa).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.main_UrmCaineForma).getVisibility());
        assertEquals(idle.club.nume, text(empty, R.id.main_ClubNumeClub));
        // no last race: its info opens nothing
        empty.findViewById(R.id.main_UltimInfoCursa).performClick();
        // With no last race, the click starts nothing, so the next started activity is null.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // races again at the next resume: the next race shows as on the first home
        synchronized (server.state) {
            server.state.races.addAll(taken);
        }
        // Resuming reloads the home, which now finds the restored races.
        controller.pause().resume();
        waitLoaded(empty);
        // Each of these views was hidden while the club had no coming race and must be visible
        // again.
        for (int id : new int[] {R.id.main_editUrmCursa, R.id.main_UrmCaineForma, R.id.main_UrmCaineConditie,
                R.id.main_UrmCaineImg, R.id.txtForma, R.id.txtConditie}) {
            assertEquals(View.VISIBLE, empty.findViewById(id).getVisibility());
        }
        // The race type label must also return to the same text size as on a home that had races
        // from the start.
        assertEquals(((TextView) home.findViewById(R.id.main_UrmTipCursa)).getTextSize(),
                ((TextView) empty.findViewById(R.id.main_UrmTipCursa)).getTextSize(), 0);
    }

    @Test
    public void theArrowSlidesTheMenuAndEachEntryOpensItsScreen() {
        logIn(newAccount("meniu"));
        MainActivity home = open(MainActivity.class, new Intent());
        View menu = home.findViewById(R.id.menu_left);
        View arrow = home.findViewById(R.id.sageataMeniu);
        // The closed menu sits off screen at a negative margin; -5 is only a bound that tells
        // closed from open.
        assertTrue(leftMargin(menu) < -5);
        arrow.performClick();
        assertEquals(0, leftMargin(menu));
        // When the menu is open, the arrow sits against the menu's right edge, at its margin plus
        // its width.
        assertEquals(leftMargin(menu) + menu.getLayoutParams().width, leftMargin(arrow));
        assertEquals(R.drawable.arrow_left, imageOf(home, R.id.sageataMeniu));
        arrow.performClick();
        assertTrue(leftMargin(menu) < -5);
        assertEquals(0, leftMargin(arrow));
        assertEquals(R.drawable.arrow_right, imageOf(home, R.id.sageataMeniu));

        // ids and screens are parallel arrays of 11 entries each, so the click at index i must
        // start screens[i]. The three money buttons all start Finante, and the club entry uses
        // ro.cyneto.Club because Club names the server type here.
        int[] ids = {R.id.menu1, R.id.menu2, R.id.menu21, R.id.menu3, R.id.menu4, R.id.menu5, R.id.menu6, R.id.menu7,
                R.id.menu8, R.id.SusButonBani, R.id.SusButonJetoane};
        Class<?>[] screens = {MainActivity.class, Pariuri.class, ro.cyneto.Club.class, Antrenament.class, Transferuri.class,
                Curse.class, Clasament.class, AmicaleCurse.class, Finante.class, Finante.class, Finante.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            @SuppressWarnings("unchecked")
            Intent started = waitForStart((Class<? extends Activity>) screens[i]);
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // Only the club entry passes id_club, as "0000"; every other entry starts its screen
            // without that extra.
            assertEquals(ids[i] == R.id.menu21 ? "0000" : null, started.getStringExtra("id_club"));
        }
        // Leaving through a menu entry finishes the home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void firstVisitHintsGoThroughTheirStagesOnce() {
        logIn(newAccount("indicii"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        waitLoaded(home);
        // A new account starts at the first stage, which shows the menu hint.
        assertEquals(app().getString(R.string.Tutorial_Home_showmenu_title), hintTitle(home));

        // Opening the menu moves the saved stage on to home_nextrace and hides the hint.
        home.findViewById(R.id.sageataMeniu).performClick();
        assertEquals("home_nextrace", stage());
        waitFor("hint hidden", () -> hintTitle(home) == null);

        // Parallel arrays hold the view to tap, the hint title expected before that tap, and the
        // stage saved after it; each resume shows the hint for the current stage.
        int[] taps = {R.id.main_editUrmCursa, R.id.main_UltimInfoCursa, R.id.menu21};
        int[] titles = {R.string.Tutorial_Home_nextrace_title, R.string.Tutorial_Home_lastrace_title,
                R.string.Tutorial_Home_gotoclub_title};
        String[] stages = {"home_lastrace", "home_gotoclub", "home_share"};
        for (int i = 0; i < taps.length; i++) {
            controller.pause().resume();
            waitLoaded(home);
            assertEquals(app().getString(titles[i]), hintTitle(home));
            home.findViewById(taps[i]).performClick();
            assertEquals(stages[i], stage());
            waitFor("hint hidden", () -> hintTitle(home) == null);
        }

        // Opening a new home at stage home_share shows the share hint. Its OK button ends the
        // sequence, so the stage returns to "0", showhint_en_home becomes "0", and a home opened
        // after that shows no hint.
        MainActivity again = open(MainActivity.class, new Intent());
        assertEquals(app().getString(R.string.Tutorial_Home_share_title), hintTitle(again));
        withText(hint(again), "OK").performClick();
        waitFor("hint hidden", () -> hintTitle(again) == null);
        assertEquals("0", stage());
        assertEquals("0", app().getSharedPreferences("showhint_settings", 0).getString("showhint_en_home", ""));

        MainActivity done = open(MainActivity.class, new Intent());
        assertNull(hintTitle(done));
    }

    /** Hands the share dialog's request back as FacebookActivity does: its result intent, then home resumes. */
    private static void finishShare(ActivityController<MainActivity> controller, Intent request, boolean completed) {
        Bundle values = new Bundle();
        values.putString("post_id", "10_20");
        // A completed share returns result values, while a cancelled one returns an error result
        // built from FacebookOperationCanceledException.
        Intent result = completed ? NativeProtocol.createProtocolResultIntent(request, values, null)
                : NativeProtocol.createProtocolResultIntent(request, null, new FacebookOperationCanceledException());
        // The activity is paused before receiveResult, so the result arrives before the resume
        // that follows, as it would when the dialog closes.
        controller.pause();
        shadowOf(controller.get()).receiveResult(request, completed ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                result);
        ((TextView) controller.get().findViewById(R.id.main_SusBani)).setText("");
        controller.resume();
    }

    @Test
    public void aCompletedShareEarnsTheRewardAndACancelledOneNothing() {
        Account account = newAccount("distribuie");
        logIn(account);
        // INTERNET is granted before the share button is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        waitLoaded(home);
        long before = account.club.bani;

        ShareButton share = home.findViewById(R.id.share_btn);
        share.performClick();
        ShareLinkContent content = (ShareLinkContent) share.getShareContent();
        assertEquals("https://play.google.com/store/apps/details?id=ro.cyneto", content.getContentUrl().toString());
        assertEquals(app().getString(R.string.Share_quote_text), content.getQuote());
        // The share dialog is started for a result, and its intent and request code are what
        // finishShare hands back.
        ShadowActivity.IntentForResult dialog = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(0xfacf, dialog.requestCode);
        finishShare(controller, dialog.intent, true);
        waitFor("reward message",
                () -> app().getString(R.string.Share_raspuns_text).equals(ShadowToast.getTextOfLatestToast()));
        // A completed share adds 20 000 hundredths to the club: 1 000 000 before becomes 1 020
        // 000, and the top bar goes from "10,000" to "10,200".
        assertEquals(before + 20_000, account.club.bani);
        waitFor("top bar", () -> text(home, R.id.main_SusBani).equals(money(before + 20_000)));

        // The toasts are cleared, so that the check after the cancelled share can only see a toast
        // that the cancel itself raised.
        ShadowToast.reset();
        share.performClick();
        dialog = shadowOf(home).getNextStartedActivityForResult();
        finishShare(controller, dialog.intent, false);
        // finishShare blanked the top bar, so waiting for any text means the reload after the
        // cancel has finished; it must then show the balance left unchanged.
        waitFor("top bar", () -> !text(home, R.id.main_SusBani).isEmpty());
        assertEquals(money(before + 20_000), text(home, R.id.main_SusBani));
        assertEquals(before + 20_000, account.club.bani);
        assertNull(ShadowToast.getLatestToast());
    }

    private static ScheduledAlarm alarm(ShadowAlarmManager alarms, int type) {
        // Returns the first scheduled alarm of the given type, or null. The race reminder uses
        // RTC_WAKEUP and the server poll uses ELAPSED_REALTIME_WAKEUP, so the type tells the two
        // apart.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.type == type) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void homeArmsTheRaceNotificationAndThePollWhichBootReArms() throws Exception {
        Account account = newAccount("alarma");
        Race next = race(account.club, false);
        logIn(account);
        open(MainActivity.class, new Intent());
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        ShadowNotificationManager notifications = shadowOf(app().getSystemService(NotificationManager.class));
        waitFor("race alarm", () -> alarm(alarms, AlarmManager.RTC_WAKEUP) != null);
        // The race alarm is set 600 s before the start, in milliseconds: a start at 10 000 s arms
        // at 9 400 000 ms.
        assertEquals((next.data - 600) * 1000, alarm(alarms, AlarmManager.RTC_WAKEUP).triggerAtTime);
        ScheduledAlarm poll = alarm(alarms, AlarmManager.ELAPSED_REALTIME_WAKEUP);
        // The poll is due 300 000 ms (five minutes) after now, give or take one second.
        assertEquals(300_000, poll.triggerAtTime - android.os.SystemClock.elapsedRealtime(), 1000);

        // Firing the race alarm posts notification 1, and its content intent opens CursaProgram
        // for that race.
        alarms.fireAlarm(alarm(alarms, AlarmManager.RTC_WAKEUP));
        waitFor("notification", () -> notifications.getNotification(1) != null);
        Notification shown = notifications.getNotification(1);
        assertEquals(app().getString(R.string.Notificari_AlarmHelper_TipCursaProgram_Titlu),
                shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app().getString(R.string.Notificari_AlarmHelper_TipCursaProgram_Text),
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        shown.contentIntent.send();
        assertEquals(next.id, waitForStart(CursaProgram.class).getStringExtra("id"));

        // the race moves sooner: the 5-minute poll asks again and arms the new time
        synchronized (server.state) {
            // The race is moved to 1200 s from now, so the re-armed reminder must fall 600 s from
            // now.
            next.data = State.now() + 1200;
        }
        // Firing the poll makes the app ask the server again and arm the new time.
        alarms.fireAlarm(alarm(alarms, AlarmManager.ELAPSED_REALTIME_WAKEUP));
        waitFor("race alarm again", () -> alarm(alarms, AlarmManager.RTC_WAKEUP) != null);
        assertEquals((next.data - 600) * 1000, alarm(alarms, AlarmManager.RTC_WAKEUP).triggerAtTime);

        AlarmManager manager = app().getSystemService(AlarmManager.class);
        // Every alarm is cancelled, so that only the boot broadcast can account for the two alarms
        // that must reappear.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            manager.cancel(alarm.operation);
        }
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor("alarms after boot", () -> alarm(alarms, AlarmManager.RTC_WAKEUP) != null
                && alarm(alarms, AlarmManager.ELAPSED_REALTIME_WAKEUP) != null);

        Notification handed = new NotificationCompat.Builder(app(), "44").setSmallIcon(R.drawable.logo_apk)
                .setContentTitle("Salut").build();
        // MyNotificationPublisher posts the notification passed in its extras under the id given
        // there, 7 in this case.
        app().sendBroadcast(new Intent(app(), MyNotificationPublisher.class)
                .putExtra(MyNotificationPublisher.NOTIFICATION_ID, 7).putExtra(MyNotificationPublisher.NOTIFICATION, handed));
        waitFor("handed notification", () -> notifications.getNotification(7) != null);
        assertEquals("Salut", notifications.getNotification(7).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void storedRemindersStayUntilTheirTimeAndADelayedNotificationWaitsItsDelay() throws Exception {
        // Reminder times are stored in seconds.
        long now = System.currentTimeMillis() / 1000;
        JSONArray stored = new JSONArray();
        // There are three stored reminders, at 10 minutes, 20 minutes and one minute ago, and each
        // event falls 600 s after its reminder.
        for (long at : new long[] {now + 600, now + 1200, now - 60}) {
            stored.put(new JSONObject().put("time_notificare", at).put("time_eveniment", at + 600).put("tip", "1")
                    .put("id_eveniment", "r" + at));
        }
        app().getSharedPreferences("notificari_file", 0).edit().putString("notificari_vars", stored.toString()).commit();
        // Run over the stored list, setAlarm_exec keeps the two future reminders in their order,
        // drops the past one, and arms an alarm for the earliest at now + 600 s.
        AlarmHelper.setAlarm_exec(app(), "");
        JSONArray kept = new JSONArray(app().getSharedPreferences("notificari_file", 0).getString("notificari_vars", ""));
        assertEquals(2, kept.length());
        assertEquals(now + 1200, kept.getJSONObject(1).getLong("time_notificare"));
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        assertEquals((now + 600) * 1000, alarm(alarms, AlarmManager.RTC_WAKEUP).triggerAtTime);

        // The alarms are cleared, so that only the one scheduleNotification arms is left to find.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            app().getSystemService(AlarmManager.class).cancel(alarm.operation);
        }
        // A delay of 60 000 ms for notification 9 arms an ELAPSED_REALTIME_WAKEUP alarm 60 s after
        // now, give or take one second.
        Functii.scheduleNotification(app(), 60_000, 9);
        assertEquals(60_000, alarm(alarms, AlarmManager.ELAPSED_REALTIME_WAKEUP).triggerAtTime
                - android.os.SystemClock.elapsedRealtime(), 1000);
    }

    @Test
    public void theHelpersKeepAViewedHintPostTheirDataShowAPopupBesideTheScreenAndReadDeviceIds() {
        Account account = newAccount("ajutor");
        Inregistrare screen = open(Inregistrare.class, new Intent());

        View target = screen.findViewById(R.id.Inregistrare_nume);
        // Hiding the hint marks the key showhint_proba as "vizualizat", after which further
        // showHint calls for that key show nothing.
        new Functii().showHint("proba", screen, app(), target, "Titlu", "Text");
        ShowcaseView shown = hint(screen);
        shown.hide();
        waitFor("viewed", () -> "vizualizat".equals(
                app().getSharedPreferences("showhint_settings", 0).getString("showhint_proba", "")));
        new Functii().showHint("proba", screen, app(), target, "Titlu", "Text");
        new Functii().showHint("proba", screen, app(), target, "Titlu", "Text");
        assertNull(hint(screen));

        // The password is sent as three nested md5 hashes, and getJSON returns the raw reply body
        // including its newline.
        String hash = Login.md5(Login.md5(Login.md5(account.parola)));
        assertEquals("ok\n", new JSONfunctions().getJSON("https://www.app-server.example/_m/login_m.php", 5000,
                "POST", "accountUser=ajutor&accountPassword=" + hash + "&cap=1"));

        ShowPopUpWindow popup = new ShowPopUpWindow();
        // showPopUp toggles the popup: the first call shows it and the second dismisses it, while
        // the screen beneath keeps its views.
        popup.showPopUp(screen);
        assertTrue(popup.popUpWindow.isShowing());
        assertNotNull(screen.findViewById(R.id.Inregistrare_nume));
        popup.showPopUp(screen);
        assertFalse(popup.popUpWindow.isShowing());

        // With READ_PHONE_STATE granted, getIMEIs returns the device id of slot 0 first and that
        // of slot 1 second.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf(app().getSystemService(TelephonyManager.class));
        phone.setDeviceId(0, "350000000000001");
        phone.setDeviceId(1, "350000000000002");
        String[] ids = Functii.getIMEIs(app(), screen);
        assertEquals("350000000000001", ids[0]);
        assertEquals("350000000000002", ids[1]);
    }
}
