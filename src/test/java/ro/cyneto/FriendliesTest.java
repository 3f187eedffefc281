/*
 * Exercises the friendly-race screens (the open list, the own list, the create form and a race's
 * details) against the in-process server state. Setup either goes through the screens or calls
 * server.answer directly via send to create races, join them or add bots. Each test then opens a
 * screen and acts through clicks, spinner selections, taps or synthetic flings. It checks the
 * started intents, the toasts, and the server's Race and Club objects. Toasts read without waiting
 * show a refusal made on the client; waitForToast marks one that comes back from the server.
 */
package ro.cyneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ro.cyneto.server.Account;
import ro.cyneto.server.Race;

/** Friendly races: the open and own lists, the create form and a race's details, against the stand-in. */
public class FriendliesTest extends ServerTest {

    /** The intent the left menu's menu7 starts (ButtonPressed). */
    private static Intent menu7() {
        return new Intent(app(), AmicaleCurse.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static Intent details(String id) {
        return new Intent(app(), AmicaleCursaDetalii.class).putExtra("id", id);
    }

    /**
     * Linear search by name over the server's races; a missing name fails the test at once instead
     * of returning null.
     */
    private static Race seeded(String nume) {
        for (Race race : server.state.races) {
            if (race.nume.equals(nume)) {
                return race;
            }
        }
        throw new AssertionError(nume);
    }

    /** Sends an operation as the account would (the test's own arrangement). */
    private static JSONArray send(Account account, String data, String... params) throws Exception {
        // The varargs are read as alternating key and value, so they must come in pairs.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        // The answer is computed while holding the state's monitor, the same lock the tests take
        // when they change ziua.
        synchronized (server.state) {
            return (JSONArray) server.answer(data, account, map);
        }
    }

    /**
     * Creates a race for tomorrow with a fixed location, surface and length of 480, no second or
     * third prize, and the given fee and first prize. It returns the new id from id_cursa_creata
     * in the answer's first object.
     */
    private static String create(Account account, int taxa, int premiu1) throws Exception {
        return send(account, "amicalecrearecursa_creare", "ziua", Integer.toString(server.state.ziua + 1),
                "nume", "Cupa " + account.user, "locatie", "1", "suprafata", "1", "lungime", "480",
                "taxa", Integer.toString(taxa), "premiu1", Integer.toString(premiu1), "premiu2", "0", "premiu3", "0")
                .getJSONObject(0).getString("id_cursa_creata");
    }

    /** A fling across the screen's scroll view, starting on its title, with the looper's clock. */
    private static void swipe(Activity screen, int dx) {
        View view = screen.findViewById(R.id.scrollprincipal);
        // The touch starts at the middle of the scroll view, 20 px from its top, on the title.
        float x = view.getWidth() / 2f, y = 20;
        // All events share one down time and take their event time from the uptime clock that
        // idleFor advances by 40 ms, so the gesture spans 80 ms. X moves by dx/2 per step: with dx
        // = -150 it goes x, x-75, x-150, a leftward fling.
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), actions[i], x + dx * i / 2f, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
    }

    private static void assertHint(Activity screen) {
        waitFor("first-visit hint", () -> hint(screen) != null);
    }

    @Test
    public void openFriendliesAreListedARowOpensItsDetailsAndTheArrowAndASwipeGoToOwnFriendlies() throws Exception {
        logIn(newAccount("lista"));
        Race cupa = seeded("Cupa Ogarilor");
        // Logging in caches the friendlies list in the varfile preferences under amicale_vars, and
        // the first array of that cache must hold the seeded race's id.
        String cached = app().getSharedPreferences("varfile", 0).getString("amicale_vars", "");
        assertTrue(new JSONArray(cached).getJSONArray(0).toString().contains("\"id\":\"" + cupa.id + "\""));

        AmicaleCurse screen = open(AmicaleCurse.class, menu7());
        View row = screen.findViewById(R.id.AmicaleCurse_llCurse).findViewWithTag(cupa.id);
        // The row's figures are those of the seeded "Cupa Ogarilor" race: day ziua + 2, 3 dogs,
        // fee 100, prize 300.
        assertEquals(Integer.toString(server.state.ziua + 2), text(row, R.id.AmicaleCurse_ListaCursaZiua));
        assertEquals(cupa.organizator.nume, text(row, R.id.AmicaleCurse_ListaCursaOrg));
        assertEquals("3", text(row, R.id.AmicaleCurse_ListaCursaNrCaini));
        assertEquals("100", text(row, R.id.AmicaleCurse_ListaCursaTaxa));
        assertEquals("300", text(row, R.id.AmicaleCurse_ListaCursaPremiu));
        assertHint(screen);
        // Rows are tagged with the race id, and clicking one starts the details with that id in
        // the "id" extra.
        row.performClick();
        assertEquals(cupa.id, waitForStart(AmicaleCursaDetalii.class).getStringExtra("id"));

        // The right arrow starts the own list and finishes this screen, so a second instance is
        // opened for the swipe check.
        screen.findViewById(R.id.AmicaleCurse_to_right).performClick();
        waitForStart(AmicaleCurseProprii.class);
        assertTrue(screen.isFinishing());
        AmicaleCurse again = open(AmicaleCurse.class, menu7());
        // A leftward fling (-150) leads where the right arrow does.
        swipe(again, -150);
        waitForStart(AmicaleCurseProprii.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void ownFriendliesListTheOrganisedAndJoinedOnesAndTheArrowsAndSwipesGoToTheOtherTabs() throws Exception {
        Account account = newAccount("proprii");
        // The account organises one race and joins the seeded one with its second dog before
        // logging in, so the own list shows exactly two rows.
        String mine = create(account, 0, 0);
        Race cupa = seeded("Cupa Ogarilor");
        send(account, "amicalecursadetalii_inscriere", "id_cursa", cupa.id, "id_caine", account.club.dogs.get(1).id);
        logIn(account);

        Intent intent = new Intent(app(), AmicaleCurseProprii.class);
        AmicaleCurseProprii screen = open(AmicaleCurseProprii.class, intent);
        LinearLayout list = screen.findViewById(R.id.AmicaleCurseProprii_llCurse);
        assertEquals(2, list.getChildCount());
        assertEquals(account.club.nume, text(list.findViewWithTag(mine), R.id.AmicaleCurseProprii_ListaCursaOrg));
        // The seeded race still shows 3 dogs: joining only proposes a dog, and the join test shows
        // an entry is added when the organiser accepts.
        assertEquals("3", text(list.findViewWithTag(cupa.id), R.id.AmicaleCurseProprii_ListaCursaNrCaini));
        assertHint(screen);
        list.findViewWithTag(mine).performClick();
        assertEquals(mine, waitForStart(AmicaleCursaDetalii.class).getStringExtra("id"));

        // The own list sits between the open list on its left and the create form on its right.
        // The left arrow or a rightward fling (150) leads to the open list, and the right arrow or
        // a leftward fling (-150) leads to the form.
        screen.findViewById(R.id.AmicaleCurse_to_left).performClick();
        waitForStart(AmicaleCurse.class);
        open(AmicaleCurseProprii.class, intent).findViewById(R.id.AmicaleCurse_to_right).performClick();
        waitForStart(AmicaleCreareCursa.class);
        swipe(open(AmicaleCurseProprii.class, intent), 150);
        waitForStart(AmicaleCurse.class);
        swipe(open(AmicaleCurseProprii.class, intent), -150);
        waitForStart(AmicaleCreareCursa.class);
    }

    @Test
    public void creatingAFriendlyOpensItsDetailsAndListsItUnderOwnFriendlies() {
        Account account = newAccount("creator");
        logIn(account);
        long bani = account.club.bani;
        int jetoane = account.club.jetoane;
        AmicaleCreareCursa form = open(AmicaleCreareCursa.class, new Intent(app(), AmicaleCreareCursa.class));
        Spinner zile = form.findViewById(R.id.AmicaleCreareCursa_Ziua);
        Spinner locatii = form.findViewById(R.id.AmicaleCreareCursa_Locatii);
        Spinner suprafete = form.findViewById(R.id.AmicaleCreareCursa_Suprafete);
        Spinner lungimi = form.findViewById(R.id.AmicaleCreareCursa_Lungimi);
        // The day spinner lists every day from today through the season's last, zileSezon - ziua +
        // 1 items starting at ziua; e.g. day 10 of a 30-day season gives 21 days.
        assertEquals(server.state.zileSezon - server.state.ziua + 1, zile.getCount());
        assertEquals(Integer.toString(server.state.ziua), zile.getItemAtPosition(0).toString());
        assertEquals(5, locatii.getCount());
        assertEquals(app().getString(R.string.Suprafete_Iarba), suprafete.getItemAtPosition(1).toString());
        assertEquals("680 m", lungimi.getItemAtPosition(2).toString());
        assertHint(form);

        ((EditText) form.findViewById(R.id.AmicaleCreareCursa_Nume)).setText("Cupa Creatorului");
        // Position 3 of the day spinner is ziua + 3, the day the details screen must show.
        zile.setSelection(3);
        // Location position 2 is expected to show as the Locatii_3 string on the details screen.
        locatii.setSelection(2);
        suprafete.setSelection(1);
        lungimi.setSelection(2);
        ((EditText) form.findViewById(R.id.AmicaleCreareCursa_Taxa)).setText("50");
        ((EditText) form.findViewById(R.id.AmicaleCreareCursa_PremiuLoc1)).setText("100");
        ((EditText) form.findViewById(R.id.AmicaleCreareCursa_PremiuLoc2)).setText("80");
        ((EditText) form.findViewById(R.id.AmicaleCreareCursa_PremiuLoc3)).setText("60");
        // The create button is reached through tap by its label.
        tap(form, app().getString(R.string.AmicaleCreareCursa_buton_creare));
        Intent intent = waitForStart(AmicaleCursaDetalii.class);
        assertEquals(app().getString(R.string.AmicaleCreareCursa_cod_cursa_creata), ShadowToast.getTextOfLatestToast());
        Race race = server.state.race(intent.getStringExtra("id"));
        assertEquals("Cupa Creatorului", race.nume);
        assertSame(account.club, race.organizator);
        // The club pays exactly 5,000 and 5 tokens, so the typed prizes of 100, 80 and 60 are not
        // taken from its money at creation.
        assertEquals(bani - 5_000, account.club.bani);
        assertEquals(jetoane - 5, account.club.jetoane);

        AmicaleCursaDetalii screen = open(AmicaleCursaDetalii.class, intent);
        assertEquals(app().getString(R.string.AmicaleCursaDetalii_cod_amicala), text(screen, R.id.AmicaleCursaDetalii_CursaTip));
        assertEquals(Integer.toString(server.state.ziua + 3), text(screen, R.id.AmicaleCursaDetalii_CursaZiua));
        assertEquals(app().getString(R.string.Locatii_3), text(screen, R.id.AmicaleCursaDetalii_CursaLocatie));
        assertEquals(app().getString(R.string.Suprafete_Iarba), text(screen, R.id.AmicaleCursaDetalii_CursaSuprafata));
        assertEquals("680 m", text(screen, R.id.AmicaleCursaDetalii_CursaLungime));
        assertEquals("50", text(screen, R.id.AmicaleCursaDetalii_Taxa));
        assertEquals("100", text(screen, R.id.AmicaleCursaDetalii_Premiu1));
        assertEquals("60", text(screen, R.id.AmicaleCursaDetalii_Premiu3));
        // The organiser's club fills the first row of the race's club list.
        View first = ((ViewGroup) screen.findViewById(R.id.AmicaleCursaDetalii_llCluburi)).getChildAt(0);
        assertEquals(account.club.nume, text(first, R.id.AmicaleCursaDetalii_ListaClubNume));

        AmicaleCurseProprii own = open(AmicaleCurseProprii.class, new Intent(app(), AmicaleCurseProprii.class));
        assertNotNull(own.findViewById(R.id.AmicaleCurseProprii_llCurse).findViewWithTag(race.id));

        // The form remains usable after the details start, and a rightward fling on it leads back
        // to the own list.
        swipe(form, 150);
        waitForStart(AmicaleCurseProprii.class);
    }

    /**
     * Types the name and then four figures in order: fee, then first, second and third prize. The
     * toast log is reset first, so the latest toast is this submit's own.
     */
    private static void fill(AmicaleCreareCursa form, String nume, String... figures) {
        int[] ids = {R.id.AmicaleCreareCursa_Taxa, R.id.AmicaleCreareCursa_PremiuLoc1,
                R.id.AmicaleCreareCursa_PremiuLoc2, R.id.AmicaleCreareCursa_PremiuLoc3};
        ((EditText) form.findViewById(R.id.AmicaleCreareCursa_Nume)).setText(nume);
        for (int i = 0; i < 4; i++) {
            ((EditText) form.findViewById(ids[i])).setText(figures[i]);
        }
        ShadowToast.reset();
        tap(form, app().getString(R.string.AmicaleCreareCursa_buton_creare));
    }

    @Test
    public void theFormsChecksShowTheirMessagesAndCreateNothing() {
        Account account = newAccount("verificat");
        account.club.bani = 100_000;
        logIn(account);
        int races = server.state.races.size();
        AmicaleCreareCursa form = open(AmicaleCreareCursa.class, new Intent(app(), AmicaleCreareCursa.class));
        // Each case pairs a fee with three prizes and the toast expected. All cases go through one
        // form, and each toast is read without waiting, so these checks refuse on the client.
        Object[][] cases = {
                {new String[] {"-5", "0", "0", "0"}, R.string.AmicaleCreareCursa_cod_taxa_incorecta},
                {new String[] {"10", "15", "0", "0"}, R.string.AmicaleCreareCursa_cod_premii_incorecte},
                {new String[] {"10", "30", "40", "0"}, R.string.AmicaleCreareCursa_cod_premii_incorecte},
                {new String[] {"10", "40", "20", "10"}, R.string.AmicaleCreareCursa_cod_premii_incorecte_mari},
                {new String[] {"2000", "4000", "3000", "2000"}, R.string.AmicaleCreareCursa_cod_fonduri_insuficiente}};
        for (Object[] c : cases) {
            fill(form, "Cupa", (String[]) c[0]);
            assertEquals(app().getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
        }
        // An empty name passes the client checks and is refused by the server, so its message must
        // be awaited.
        fill(form, "", "0", "0", "0", "0");
        waitForToast(R.string.AmicaleCreareCursa_cod_eroare_creare_cursa_002);

        // Four tokens is one short of the five a creation costs, so the fresh form refuses on the
        // client.
        account.club.jetoane = 4;
        logIn(account);
        fill(open(AmicaleCreareCursa.class, new Intent(app(), AmicaleCreareCursa.class)), "Cupa", "0", "0", "0", "0");
        assertEquals(app().getString(R.string.AmicaleCreareCursa_cod_jetoane_insuficiente), ShadowToast.getTextOfLatestToast());
        // Every refusal above left the race count, the club's money and the started activities
        // unchanged.
        assertEquals(races, server.state.races.size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(100_000, account.club.bani);
    }

    @Test
    public void aClubJoinsWithOneOfItsDogsAndTheOrganiserAcceptsIt() throws Exception {
        Account owner = newAccount("organizator");
        Account guest = newAccount("oaspete");
        // The race charges a fee of 20 and has a first prize of 40.
        String id = create(owner, 20, 40);
        logIn(guest);
        AmicaleCursaDetalii screen = open(AmicaleCursaDetalii.class, details(id));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.AmicaleCursaDetalii_Inscrierell).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.AmicaleCursaDetaliiFinalizare_CONTINUT).getVisibility());
        assertHint(screen);
        ((Spinner) screen.findViewById(R.id.AmicaleCursaDetalii_InscriereCaini)).setSelection(1);
        screen.findViewById(R.id.AmicaleCursaDetalii_Inscriere).performClick();
        waitForToast(R.string.AmicaleCursaDetalii_cod_inscris_succes);
        ViewGroup proposed = screen.findViewById(R.id.AmicaleCursaDetalii_llCluburiPtSelectie);
        assertEquals(1, proposed.getChildCount());
        assertEquals(guest.club.nume, text(proposed.getChildAt(0), R.id.AmicaleCursaDetalii_SelectieClubNume));
        assertEquals(guest.club.dogs.get(1).nume, text(proposed.getChildAt(0), R.id.AmicaleCursaDetalii_SelectieCaineNume));
        // The guest sees its own proposal without an accept button, and its join panel hides.
        assertEquals(View.GONE, proposed.getChildAt(0).findViewById(R.id.AmicaleCursaDetalii_Accepta).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.AmicaleCursaDetalii_Inscrierell).getVisibility());

        // Money is read after the join, so the deduction of 2,000 checked below is taken on
        // acceptance: the fee of 20 times 100.
        long bani = guest.club.bani;
        logIn(owner);
        screen = open(AmicaleCursaDetalii.class, details(id));
        ViewGroup rows = screen.findViewById(R.id.AmicaleCursaDetalii_llCluburi);
        proposed = screen.findViewById(R.id.AmicaleCursaDetalii_llCluburiPtSelectie);
        proposed.getChildAt(0).findViewById(R.id.AmicaleCursaDetalii_Accepta).performClick();
        // Row 1 is an empty slot until it holds a club name, so the wait ends when the accepted
        // club fills it.
        waitFor("accepted", () -> rows.getChildAt(1).findViewById(R.id.AmicaleCursaDetalii_ListaClubNume) != null);
        assertEquals(guest.club.nume, text(rows.getChildAt(1), R.id.AmicaleCursaDetalii_ListaClubNume));
        assertEquals(guest.club.dogs.get(1).nume, text(rows.getChildAt(1), R.id.AmicaleCursaDetalii_ListaClubCaine));
        assertEquals(0, proposed.getChildCount());
        assertEquals(bani - 2_000, guest.club.bani);
    }

    @Test
    public void theOrganiserAddsBotsChangesItsDogAndSetsTheStartWhichOpensTheProgramme() throws Exception {
        Account owner = newAccount("gazda");
        String id = create(owner, 0, 0);
        logIn(owner);
        AmicaleCursaDetalii screen = open(AmicaleCursaDetalii.class, details(id));
        ViewGroup rows = screen.findViewById(R.id.AmicaleCursaDetalii_llCluburi);
        // The new race has six slots: the organiser's in row 0 and five empty ones, each with a
        // bot button.
        assertEquals(6, rows.getChildCount());
        // Players 2 to 6 map to row indexes 1 to 5, and each bot is awaited before the next click.
        for (int n = 2; n <= 6; n++) {
            final int slot = n - 1;
            rows.getChildAt(slot).findViewById(R.id.AmicaleCursaDetalii_AdClubBot).performClick();
            waitFor("bot " + n, () -> rows.getChildAt(slot).findViewById(R.id.AmicaleCursaDetalii_ListaClubNume) != null);
        }
        Race race = server.state.race(id);
        assertTrue(race.entries.get(5).club.bot);
        // The scheduling panel is visible once all six entries are filled.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.AmicaleCursaDetaliiFinalizare_CONTINUT).getVisibility());

        // Rows tagged "club_propriu_*" are the organiser's own. Edit shows the dog spinner, and
        // after save the dog's text view is shown again once the change is stored.
        rows.findViewWithTag("club_propriu_edit").performClick();
        Spinner dogs = rows.findViewWithTag("club_propriu_sp");
        assertEquals(View.VISIBLE, dogs.getVisibility());
        dogs.setSelection(2);
        rows.findViewWithTag("club_propriu_save").performClick();
        TextView dog = rows.findViewWithTag("club_propriu_tv");
        waitFor("dog changed", () -> dog.getVisibility() == View.VISIBLE);
        assertEquals(owner.club.dogs.get(2).nume, dog.getText().toString());
        assertSame(owner.club.dogs.get(2), race.entries.get(0).dog);

        // past the season's last day no day is left to choose: the organiser is told
        int ziua = server.state.ziua;
        // The day is pushed past the season only while this second screen loads, then restored, so
        // that screen has no day to offer.
        synchronized (server.state) {
            server.state.ziua = server.state.zileSezon + 1;
        }
        AmicaleCursaDetalii late = open(AmicaleCursaDetalii.class, details(id));
        synchronized (server.state) {
            server.state.ziua = ziua;
        }
        late.findViewById(R.id.AmicaleCursaDetalii_Finalizare).performClick();
        // The missing-time toast comes straight after the click, and the race stays unscheduled.
        assertEquals(app().getString(R.string.ERR_ACD_ora_invalida), ShadowToast.getTextOfLatestToast());
        assertFalse(race.programata);

        ((Spinner) screen.findViewById(R.id.AmicaleCursaDetaliiFin_Ziua)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.AmicaleCursaDetaliiFin_Ora)).setSelection(12);
        ((Spinner) screen.findViewById(R.id.AmicaleCursaDetaliiFin_Minute)).setSelection(2);
        screen.findViewById(R.id.AmicaleCursaDetalii_Finalizare).performClick();
        assertEquals(id, waitForStart(CursaProgram.class).getStringExtra("id"));
        assertTrue(screen.isFinishing());
        assertTrue(race.programata);
        // The start is stored as epoch seconds in race.data.
        long start = LocalDate.now().plusDays(1).atTime(20, 30).atZone(ZoneId.systemDefault()).toEpochSecond();
        assertEquals(start, race.data);
    }

    @Test
    public void refusedActionsShowTheMessageTheStandInNamesOrTheAppsOwn() throws Exception {
        Account owner = newAccount("sef");
        Account guest = newAccount("musafir");
        Account late = newAccount("intarziat");
        // One race charges a fee of 10 and the other is filled with five bots by direct calls. The
        // guest proposes to the paid race and is then left with 500, less than the 1,000 the fee
        // of 10 costs.
        String paid = create(owner, 10, 20);
        String full = create(owner, 0, 0);
        for (int i = 0; i < 5; i++) {
            send(owner, "amicalecursadetalii_adclubbot", "id_cursa", full);
        }
        send(guest, "amicalecursadetalii_inscriere", "id_cursa", paid, "id_caine", guest.club.dogs.get(0).id);
        guest.club.bani = 500;

        logIn(owner);
        AmicaleCursaDetalii screen = open(AmicaleCursaDetalii.class, details(paid));
        ViewGroup rows = screen.findViewById(R.id.AmicaleCursaDetalii_llCluburi);
        // Adding a bot to the paid race is refused at once with the app's own message.
        rows.getChildAt(1).findViewById(R.id.AmicaleCursaDetalii_AdClubBot).performClick();
        assertEquals(app().getString(R.string.AmicaleCursaDetalii_cod_eroare_add_bot), ShadowToast.getTextOfLatestToast());
        ViewGroup proposed = screen.findViewById(R.id.AmicaleCursaDetalii_llCluburiPtSelectie);
        // Accepting the guest is refused by the server for lack of funds: the entries stay at the
        // organiser's one and the guest keeps 500.
        proposed.getChildAt(0).findViewById(R.id.AmicaleCursaDetalii_Accepta).performClick();
        waitForToast(R.string.ERR_ACD_fonduri_insuf);
        assertEquals(1, server.state.race(paid).entries.size());
        assertEquals(500, guest.club.bani);

        logIn(late);
        screen = open(AmicaleCursaDetalii.class, details(full));
        // Joining the bot-filled race is refused by the server with the club-limit message, and
        // the late club is not among the proposals.
        screen.findViewById(R.id.AmicaleCursaDetalii_Inscriere).performClick();
        waitForToast(R.string.ERR_ACD_max_club);
        assertFalse(server.state.race(full).propusi.stream().anyMatch(e -> e.club == late.club));
    }

    @Test
    public void failedOrUnreadableLoadsAreToldAndTheEmptyFormCreatesNothing() {
        logIn(newAccount("esec"));
        // openFailing receives the name of the load operation each screen makes.
        openFailing(AmicaleCurse.class, menu7(), "amicale_curse_afisare");
        AmicaleCreareCursa form = openFailing(AmicaleCreareCursa.class, new Intent(), "amicale_creare_cursa_afisare");
        // For this block the form's load is answered with an empty JSON array, which the form
        // reports as an invalid resource.
        answering("amicale_creare_cursa_afisare", r -> "[]", () -> {
            ShadowToast.reset();
            open(AmicaleCreareCursa.class, new Intent());
            waitForToast(R.string.Functii_resursa_invalida);
        });
        // The form whose load failed still responds: creating from its empty inputs gives the
        // creation error without waiting, and no race is added.
        int friendlies = server.state.races.size();
        form.findViewById(R.id.CurseCreareCursa_ButonCreare).performClick();
        assertEquals(app().getString(R.string.AmicaleCreareCursa_cod_eroare_creare_cursa_002), ShadowToast.getTextOfLatestToast());
        assertEquals(friendlies, server.state.races.size());
    }
}
