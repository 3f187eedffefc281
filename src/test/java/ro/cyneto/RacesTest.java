/*
 * Robolectric tests cover the race screens against the test server from ServerTest: the season
 * list (Curse), a coming race with its bets (CursaProgram), a result (CursaRezultat) and the
 * replay (CursaRezultatVideo). The helpers choose the club's races sorted by start time, open the
 * list after logging in, find a row by its tag ("rezultat@" or "program@" followed by the race
 * id), and open the screen from the intent that row starts. Tests change server.state directly to
 * set up each case: they run races, move start times, add a friendly race or swap server replies.
 * They then compare views, toasts, the club's money and the server's records.
 */
package ro.cyneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import ro.cyneto.server.Account;
import ro.cyneto.server.Club;
import ro.cyneto.server.Dog;
import ro.cyneto.server.Race;
import ro.cyneto.server.State;

/** The season's races (Curse), a scheduled race and its bets (CursaProgram), a result (CursaRezultat) and its replay. */
public class RacesTest extends ServerTest {

    /** The player's races, by start. */
    private static List<Race> races(Club club, boolean finished) {
        List<Race> list = new ArrayList<>();
        for (Race race : server.state.races) {
            if (race.entry(club) != null && race.finished() == finished) {
                list.add(race);
            }
        }
        // The races are sorted from the earliest start, so index 0 of the finished list is the
        // oldest result and index 0 of the coming list is the next race.
        list.sort((a, b) -> Long.compare(a.data, b.data));
        return list;
    }

    /** Logs in and opens the races list as menu5 does. */
    private static Curse curse(Account account) {
        logIn(account);
        // NEW_TASK is added because the menu entry starts the list that way.
        return open(Curse.class, new Intent(app(), Curse.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static View row(Activity screen, String tag) {
        // Result rows carry the tag "rezultat@<id>" and coming rows "program@<id>", both inside
        // Curse_llcurse.
        return screen.findViewById(R.id.Curse_llcurse).findViewWithTag(tag);
    }

    /** Taps the row of the race in the list and opens the screen it starts. */
    private static <T extends Activity> T openRow(Curse list, String tag, Class<T> cls, Race race) {
        // The started intent must carry the race id, and it is then opened as a real activity, so
        // the caller gets that screen.
        row(list, tag).performClick();
        Intent intent = waitForStart(cls);
        assertEquals(race.id, intent.getStringExtra("id"));
        return open(cls, intent);
    }

    @Test
    public void theListShowsFinishedRacesWithPlacesThenComingOnesAndOpensEach() {
        Account account = newAccount("lista");
        List<Race> coming = races(account.club, false);
        synchronized (server.state) { // three more races run, so that the oldest of six shows its place
            for (int i = 1; i <= 3; i++) {
                // Coming races 1 to 3 are moved back four, five and six days (i = 1 gives now − 4
                // × 86400 s) and then run, while coming race 0 stays ahead.
                coming.get(i).data = State.now() - (3 + i) * 86400L;
                server.state.run(coming.get(i));
            }
        }
        List<Race> finished = races(account.club, true);
        Curse list = curse(account);

        assertEquals(6, finished.size());
        for (int i = 0; i < finished.size(); i++) {
            Race.Entry entry = finished.get(i).entry(account.club);
            View row = row(list, "rezultat@" + finished.get(i).id);
            assertEquals(entry.dog.nume, text(row, R.id.Curse_ListaCurseCaine));
            // Only the oldest of the six results shows its place; every other row shows "?".
            assertEquals(i == 0 ? Integer.toString(entry.loc) : "?", text(row, R.id.Curse_ListaCurseLoc));
        }
        View next = row(list, "program@" + coming.get(0).id);
        assertEquals(coming.get(0).entry(account.club).dog.nume, text(next, R.id.Curse_ListaCurseCaine));
        assertTrue(((TextView) next.findViewById(R.id.Curse_ListaCurseSuprafata)).getText().length() > 0);
        ScrollView scroll = list.findViewById(R.id.Curse_ListaCurseScroll);
        // Once loaded, the list scrolls down to where the coming races begin.
        waitFor("scroll to the coming races", () -> scroll.getScrollY() > 0);

        openRow(list, "rezultat@" + finished.get(5).id, CursaRezultat.class, finished.get(5));
        openRow(list, "program@" + coming.get(0).id, CursaProgram.class, coming.get(0));
    }

    @Test
    public void theDogPickedForAllChampionshipRacesRunsInEveryComingOne() {
        Account account = newAccount("schimba");
        Dog dog = account.club.dogs.get(3);
        dog.nume = "Campion";
        Curse list = curse(account);

        ((Spinner) list.findViewById(R.id.Curse_spinner_caini)).setSelection(3);
        list.findViewById(R.id.Curse_cod_save_change_dogs).performClick();
        List<Race> coming = races(account.club, false);
        // The first coming row is polled until the save shows; then every coming row, and every
        // server entry, must hold the chosen dog.
        waitFor("the new dog", () -> text(row(list, "program@" + coming.get(0).id), R.id.Curse_ListaCurseCaine).equals("Campion"));
        for (Race race : coming) {
            assertEquals("Campion", text(row(list, "program@" + race.id), R.id.Curse_ListaCurseCaine));
            assertEquals(dog, race.entry(account.club).dog);
        }
        Race last = races(account.club, true).get(0);
        // Finished races keep the dog they ran with, which for the oldest result is the club's
        // first dog.
        assertEquals(account.club.dogs.get(0).nume, text(row(list, "rezultat@" + last.id), R.id.Curse_ListaCurseCaine));
    }

    @Test
    public void aScheduledRaceShowsItsSixClubsAndTheOwnDogCanBeChanged() {
        Account account = newAccount("program");
        Race race = races(account.club, false).get(0);
        account.club.dogs.get(2).nume = "Schimbat";
        CursaProgram screen = openRow(curse(account), "program@" + race.id, CursaProgram.class, race);

        assertEquals(app().getString(R.string.CursaProgram_cod_campionat), text(screen, R.id.CursaProgram_CursaTip));
        assertEquals(race.lungime + " m", text(screen, R.id.CursaProgram_CursaLungime));
        // The location label comes from the string resource named Locatii_ followed by the race's
        // location.
        assertEquals(app().getString(app().getResources().getIdentifier("Locatii_" + race.locatie, "string", app().getPackageName())),
                text(screen, R.id.CursaProgram_CursaLocatie));
        ViewGroup rows = screen.findViewById(R.id.CursaProgram_llCluburi);
        assertEquals(6, rows.getChildCount());
        for (int k = 0; k < 6; k++) {
            Race.Entry e = race.entries.get(k);
            assertEquals(e.club.nume, text(rows.getChildAt(k), R.id.CursaProgram_ListaClubNume));
            assertEquals(e.dog.nume, text(rows.getChildAt(k), R.id.CursaProgram_ListaClubCaine));
            // Odds are shown to two decimals in the default locale, so 2.5 shows as "Cota 2.50".
            assertEquals(String.format("Cota %.2f", e.cota), text(rows.getChildAt(k), R.id.CursaProgram_ListaClubCota));
        }

        // The own club's row is found by tags: edit shows the dog spinner, and save hides it again
        // and shows the chosen dog's name.
        rows.findViewWithTag("club_propriu_edit").performClick();
        Spinner dogs = rows.findViewWithTag("club_propriu_sp");
        assertEquals(View.VISIBLE, dogs.getVisibility());
        dogs.setSelection(2);
        rows.findViewWithTag("club_propriu_save").performClick();
        TextView own = rows.findViewWithTag("club_propriu_tv");
        waitFor("the new dog", () -> own.getVisibility() == View.VISIBLE && own.getText().toString().equals("Schimbat"));
        assertEquals(account.club.dogs.get(2), race.entry(account.club).dog);

        // a friendly race (the friendlies' start opens it here) shows as such
        Race friendly = new Race(server.state.newId(), "2", State.now() + 7200);
        friendly.organizator = account.club;
        friendly.programata = true;
        for (Race.Entry e : race.entries) {
            friendly.entries.add(new Race.Entry(e.club, e.dog, 3.0));
        }
        server.state.races.add(friendly);
        CursaProgram other = open(CursaProgram.class, new Intent(app(), CursaProgram.class).putExtra("id", friendly.id));
        assertEquals(app().getString(R.string.CursaProgram_cod_amicala), text(other, R.id.CursaProgram_CursaTip));
        assertEquals(race.entries.get(5).club.nume,
                text(((ViewGroup) other.findViewById(R.id.CursaProgram_llCluburi)).getChildAt(5), R.id.CursaProgram_ListaClubNume));
    }

    private static void pick(CursaProgram screen, String tag) {
        // Tags take the form loc<place>_<n>, where n is the club's 1-based position in the entries
        // list, so loc2_4 puts entries.get(3) in second place.
        screen.findViewById(R.id.CursaProgram_llCluburiPARIU).findViewWithTag(tag).performClick();
    }

    private static void stake(CursaProgram screen, String suma) {
        ((EditText) screen.findViewById(R.id.CursaProgram_sumapariata)).setText(suma);
        // The stake is typed first, so that the place-bet tap reads it.
        screen.findViewById(R.id.CursaProgram_llPlaseazaPariu).performClick();
    }

    @Test
    public void aBetTakesTheStakeAndIsListedUnderBets() {
        Account account = newAccount("pariu");
        Race race = races(account.club, false).get(0);
        CursaProgram screen = openRow(curse(account), "program@" + race.id, CursaProgram.class, race);
        long bani = account.club.bani;

        screen.findViewById(R.id.CursaProgram_llPariu).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.CursaProgram_llCluburiPARIU).getVisibility());
        pick(screen, "loc1_2");
        pick(screen, "loc2_4");
        // Each chosen club's odds are rounded to two decimals through a US-formatted string, so
        // they parse in any default locale, and then multiplied together: 2.50 × 3.20 gives 8.00.
        float cota = Float.parseFloat(String.format(java.util.Locale.US, "%.2f", race.entries.get(1).cota))
                * Float.parseFloat(String.format(java.util.Locale.US, "%.2f", race.entries.get(3).cota));
        assertEquals(String.format("%.2f", cota), text(screen, R.id.CursaProgram_textcotacifra));
        stake(screen, "150");
        waitFor("placed", () -> app().getString(R.string.CursaProgram_cod_pariu_plasat).equals(ShadowToast.getTextOfLatestToast()));
        // A stake of 150 costs 15 000 hundredths.
        assertEquals(bani - 15_000, account.club.bani);

        screen.findViewById(R.id.menu2).performClick();
        Pariuri bets = open(Pariuri.class, waitForStart(Pariuri.class));
        View button = bets.findViewById(R.id.Pariuri_llcurse).findViewWithTag("program@" + race.id);
        // The tagged view is a button two levels inside its bet row, so the row is reached through
        // its parents.
        View row = (View) button.getParent().getParent();
        assertEquals("150.0", text(row, R.id.Pariuri_ListaPariuri_SumaPariata));
        assertEquals(race.entries.get(1).club.nume, text(row, R.id.Pariuri_ListaPariuriNumeClub1));
        assertEquals(race.entries.get(3).club.nume, text(row, R.id.Pariuri_ListaPariuriNumeClub2));
        // A bet with two picks shows "-" for the third club.
        assertEquals("-", text(row, R.id.Pariuri_ListaPariuriNumeClub3));
    }

    @Test
    public void aBetWithoutPicksOrMoneyIsRefusedHereAndALateOneByTheServer() {
        Account account = newAccount("refuz");
        Race race = races(account.club, false).get(0);
        CursaProgram screen = openRow(curse(account), "program@" + race.id, CursaProgram.class, race);
        long bani = account.club.bani;
        int bets = server.state.bets.size();

        screen.findViewById(R.id.CursaProgram_llPariu).performClick();
        // Staking with no pick is refused on the screen with the choose-your-bet toast.
        stake(screen, "100");
        assertEquals(app().getString(R.string.CursaProgram_cod_alege_pariul), ShadowToast.getTextOfLatestToast());
        pick(screen, "loc3_5");
        // The stake is one whole unit above the balance: with bani at 500 000 it is 5001, against
        // 5000 available, so funds are insufficient.
        stake(screen, Long.toString(bani / 100 + 1));
        assertEquals(app().getString(R.string.CursaProgram_cod_fonduri_insuficiente), ShadowToast.getTextOfLatestToast());
        // The main looper is idled for a second, giving any request time to run, before checking
        // that no bet was stored and no money was taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(bets, server.state.bets.size());
        assertEquals(bani, account.club.bani);

        // The race is moved to a minute ago, so the screen still lets the bet through and it is
        // the server's answer that refuses it.
        race.data = State.now() - 60;
        stake(screen, "100");
        waitFor("the server's answer", () -> app().getString(R.string.ERR_CPPP_cursa_deja_inceputa).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(bets, server.state.bets.size());
        assertEquals(bani, account.club.bani);
    }

    @Test
    public void aResultShowsTheSixPlacesAndOpensTheReplayOnceAndFromItsButton() {
        Account account = newAccount("rezultat");
        Race race = races(account.club, true).get(2);
        Curse list = curse(account);
        row(list, "rezultat@" + race.id).performClick();
        // A controller is kept so that the screen can be paused and resumed later, as when coming
        // back from the replay.
        ActivityController<CursaRezultat> controller =
                Robolectric.buildActivity(CursaRezultat.class, waitForStart(CursaRezultat.class)).setup();
        CursaRezultat screen = controller.get();

        // Opening a result starts the replay on its own. The intent carries loc1 to loc6 and nume1
        // to nume6, the place and club of each entry in order.
        Intent replay = waitForStart(CursaRezultatVideo.class);
        ViewGroup rows = screen.findViewById(R.id.CursaRezultat_llCluburi);
        assertEquals(6, rows.getChildCount());
        for (int k = 0; k < 6; k++) {
            Race.Entry e = race.entries.get(k);
            View row = rows.getChildAt(k);
            assertEquals(e.club.nume, text(row, R.id.CursaRezultat_ListaClubNume));
            assertEquals(e.dog.nume, text(row, R.id.CursaRezultat_ListaClubCaine));
            assertEquals(e.timp + " s", text(row, R.id.CursaRezultat_ListaClubTimp));
            // The prize is stored in hundredths and shown in whole units.
            assertEquals(Long.toString(e.premiu / 100), text(row, R.id.CursaRezultat_ListaClubPremiu));
            assertEquals(Integer.toString(e.loc), text(row, R.id.CursaRezultat_ListaClubLoc));
            assertEquals(Integer.toString(e.loc), replay.getStringExtra("loc" + (k + 1)));
            assertEquals(e.club.nume, replay.getStringExtra("nume" + (k + 1)));
        }
        assertEquals(View.GONE, screen.findViewById(R.id.loadingPanel).getVisibility());

        controller.pause().resume(); // back from the replay: the result reloads, the replay does not start again
        waitFor("reloaded", () -> screen.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The replay button starts the replay again with the same places.
        screen.findViewById(R.id.CursaRezultat_llVideo).performClick();
        Intent again = waitForStart(CursaRezultatVideo.class);
        for (int k = 1; k <= 6; k++) {
            assertEquals(replay.getStringExtra("loc" + k), again.getStringExtra("loc" + k));
        }
    }

    @Test
    public void theReplayRunsTheDogsToTheFinishInTheResultsOrderAndSkipEndsIt() {
        Account account = newAccount("video");
        Race race = races(account.club, true).get(0);
        logIn(account);
        open(CursaRezultat.class, new Intent(app(), CursaRezultat.class).putExtra("id", race.id));
        Intent replay = waitForStart(CursaRezultatVideo.class);
        CursaRezultatVideo video = Robolectric.buildActivity(CursaRezultatVideo.class, replay).setup().get();
        int[] boxes = {R.id.box, R.id.box2, R.id.box3, R.id.box4, R.id.box5, R.id.box6};
        int[] names = {R.id.txt_caine1, R.id.txt_caine2, R.id.txt_caine3, R.id.txt_caine4, R.id.txt_caine5, R.id.txt_caine6};
        for (int k = 0; k < 6; k++) {
            assertTrue(((GifImageView) video.findViewById(boxes[k])).getDrawable() instanceof GifDrawable);
            assertEquals(race.entries.get(k).club.nume, text(video, names[k]));
        }

        // the finish comes after 30 s of real time and the timer ticks every 10 ms: the test sets the start back
        // 30 s and adds ticks
        video.time_start -= 30_000;
        View track = video.findViewById(R.id.bg_pista);
        // Each poll runs 200 ticks and then one more, and it counts as finished when that last
        // tick no longer moves the track.
        waitFor("the finish", () -> {
            for (int i = 0; i < 200; i++) {
                video.changePos();
            }
            float x = track.getX();
            video.changePos();
            return track.getX() == x;
        });
        // After the finish, another tick moves no dog, and a dog with a lower (better) place
        // stands further right than every dog behind it.
        float[] x = new float[6];
        for (int a = 0; a < 6; a++) {
            x[a] = video.findViewById(boxes[a]).getX();
        }
        video.changePos();
        for (int a = 0; a < 6; a++) {
            assertEquals(x[a], video.findViewById(boxes[a]).getX(), 0);
            for (int b = 0; b < 6; b++) {
                if (race.entries.get(a).loc < race.entries.get(b).loc) {
                    assertTrue(x[a] > x[b]);
                }
            }
        }
        assertEquals(View.VISIBLE, video.findViewById(R.id.linie_finish).getVisibility());

        CursaRezultatVideo again = Robolectric.buildActivity(CursaRezultatVideo.class, replay).setup().get();
        again.findViewById(R.id.CursaRezultatVideo_llSkip).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void eachScreensHintsStartOnceItsContentIsShown() {
        Account account = newAccount("indicii");
        Race next = races(account.club, false).get(0);
        Curse list = curse(account);
        // The list shows its first hint, and OK moves showhint_etapa_curse to the next stage.
        assertNotNull(hint(list));
        tap(list, "OK");
        waitFor("next hint stage", () -> "curse_viitoare".equals(
                app().getSharedPreferences("showhint_settings", 0).getString("showhint_etapa_curse", "")));

        CursaProgram program = openRow(list, "program@" + next.id, CursaProgram.class, next);
        // The race screen shows its hint once loaded, and OK moves its own stage on.
        assertNotNull(hint(program));
        tap(program, "OK");
        waitFor("next hint stage", () -> "cursaprogram_schimbacaine".equals(
                app().getSharedPreferences("showhint_settings", 0).getString("showhint_etapa_cursaprogram", "")));

        Race last = races(account.club, true).get(0);
        open(CursaRezultat.class, new Intent(app(), CursaRezultat.class).putExtra("id", last.id));
        CursaRezultatVideo video = Robolectric.buildActivity(CursaRezultatVideo.class,
                waitForStart(CursaRezultatVideo.class)).setup().get();
        // The replay also shows a hint when it opens.
        assertNotNull(hint(video));
    }

    @Test
    public void failedOrUnreadableLoadsAndAFailedSaveAreToldAndAnEmptyDogListSavesNothing() {
        Account account = newAccount("esec");
        Race next = races(account.club, false).get(0);
        Race last = races(account.club, true).get(0);
        Curse list = curse(account);
        Intent program = new Intent(app(), CursaProgram.class).putExtra("id", next.id);
        Intent result = new Intent(app(), CursaRezultat.class).putExtra("id", last.id);
        // Each screen is opened with its load request failing under the name the server gives that
        // request.
        openFailing(Curse.class, new Intent(app(), Curse.class), "curse_afisare");
        openFailing(CursaProgram.class, program, "cursaprogram_afisare");
        openFailing(CursaRezultat.class, result, "cursarezultat_afisare");
        // A result load answered with an empty array shows the invalid-resource toast.
        answering("cursarezultat_afisare", r -> "[]", () -> {
            ShadowToast.reset();
            open(CursaRezultat.class, result);
            waitForToast(R.string.Functii_resursa_invalida);
        });
        // A failed save of the dogs shows the same toast and then hides the loading panel again.
        answering("curse_change_all_dogs", FAILING, () -> {
            ShadowToast.reset();
            list.findViewById(R.id.Curse_cod_save_change_dogs).performClick();
            waitForToast(R.string.Functii_resursa_invalida);
        });
        assertEquals(View.GONE, list.findViewById(R.id.loadingPanel).getVisibility());
        // A list answered with four empty arrays has no dogs to save, and the save tap leaves the
        // loading panel hidden.
        answering("curse_afisare", r -> "[[],[],[],[]]", () -> {
            Curse empty = open(Curse.class, new Intent(app(), Curse.class));
            empty.findViewById(R.id.Curse_cod_save_change_dogs).performClick();
            assertEquals(View.GONE, empty.findViewById(R.id.loadingPanel).getVisibility());
        });
    }
}
