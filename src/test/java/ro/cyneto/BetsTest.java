/*
 * Checks the bets page against the bets the server holds for a new account. The helpers copy one
 * club's bets under the state's lock, open Pariuri as menu2 does and wait for its loading panel to
 * hide, and find a bet's row through a tagged view inside it. The page places a demo bet for its
 * hints, and that bet shows only after the page is paused and resumed, so withDemoBet does this
 * before rows are read.
 */
package ro.cyneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ro.cyneto.server.Account;
import ro.cyneto.server.Bet;
import ro.cyneto.server.Club;

/** The bets page (Pariuri): past and coming bets, their details and races, and its hints' demo bet. */
public class BetsTest extends ServerTest {

    private static List<Bet> bets(Club club) {
        List<Bet> bets = new ArrayList<>();
        // Copied under the state's lock so the loop does not run while the list is being changed.
        synchronized (server.state) {
            for (Bet bet : server.state.bets) {
                // Identity check: the bet must point at this very Club object.
                if (bet.club == club) {
                    bets.add(bet);
                }
            }
        }
        return bets;
    }

    /** Opens the bets page as menu2 does. */
    private static ActivityController<Pariuri> pariuri() {
        ActivityController<Pariuri> controller = Robolectric.buildActivity(Pariuri.class,
                new Intent(app(), Pariuri.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
        waitFor("bets", () -> controller.get().findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        return controller;
    }

    /** Logs in, opens the bets page and shows it again once the page's demo bet is placed. */
    private static Pariuri withDemoBet(Account account) {
        logIn(account);
        ActivityController<Pariuri> controller = pariuri();
        // Three bets once the demo bet is in: a won and a lost bet first, then the demo, as the
        // tests read them by index.
        waitFor("the demo bet", () -> bets(account.club).size() == 3);
        // Pausing and resuming makes the page load again, now with the demo bet.
        controller.pause().resume();
        waitFor("bets", () -> controller.get().findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        return controller.get();
    }

    private static View row(Pariuri screen, String raceTag) {
        // Tags are "rezultat@" or "program@" plus the race id; the row is two parents up from the
        // tagged view.
        return (View) screen.findViewById(R.id.Pariuri_llcurse).findViewWithTag(raceTag).getParent().getParent();
    }

    @Test
    public void pastAndComingBetsShowWithTheirDetailsAndOpenTheirRaces() {
        Account account = newAccount("pariuri");
        Pariuri screen = withDemoBet(account);
        List<Bet> bets = bets(account.club);
        Bet won = bets.get(0), lost = bets.get(1), open = bets.get(2);

        View first = row(screen, "rezultat@" + won.race.id);
        // suma is in hundredths and shows with one decimal: 5,000 shows as "50.0".
        assertEquals(won.suma / 100 + ".0", text(first, R.id.Pariuri_ListaPariuri_SumaPariata));
        assertEquals(String.format("%.1f", won.cota), text(first, R.id.Pariuri_ListaPariuri_Cota));
        assertEquals(app().getString(R.string.PariuStatusuri_castigat), text(first, R.id.Pariuri_ListaPariuriStatus));
        // The win is suma times cota, rounded, then in whole units: 5,000 at 1.5 gives 7,500,
        // shown as "75.0".
        assertEquals(String.format("%.1f", Math.round(won.suma * won.cota) / 100f), text(first, R.id.Pariuri_ListaPariuri_Castig));
        assertEquals(won.picks[0].club.nume, text(first, R.id.Pariuri_ListaPariuriNumeClub1));
        View second = row(screen, "rezultat@" + lost.race.id);
        assertEquals(app().getString(R.string.PariuStatusuri_pierdut), text(second, R.id.Pariuri_ListaPariuriStatus));
        assertEquals("-", text(second, R.id.Pariuri_ListaPariuri_Castig));
        View coming = row(screen, "program@" + open.race.id);
        assertEquals(app().getString(R.string.PariuStatusuri_deschis), text(coming, R.id.Pariuri_ListaPariuriStatus));
        ViewGroup list = screen.findViewById(R.id.Pariuri_llcurse);
        // Past bets come before coming ones in the list.
        assertTrue(list.indexOfChild(second) < list.indexOfChild(coming));

        View details = first.findViewById(R.id.Pariuri_ListaPariuXDetalii);
        assertEquals(View.GONE, details.getVisibility());
        // Tapping the row header shows the details, and a second tap hides them again.
        first.findViewById(R.id.Pariuri_ListaPariuX).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        first.findViewById(R.id.Pariuri_ListaPariuX).performClick();
        assertEquals(View.GONE, details.getVisibility());

        first.findViewById(R.id.Pariuri_ListaPariuri_BtnCursa).performClick();
        assertEquals(won.race.id, waitForStart(CursaRezultat.class).getStringExtra("id"));
        coming.findViewById(R.id.Pariuri_ListaPariuri_BtnCursa).performClick();
        assertEquals(open.race.id, waitForStart(CursaProgram.class).getStringExtra("id"));
    }

    @Test
    public void theHintsStartOnTheDemoBetWhichIsPlacedOnce() {
        Account account = newAccount("demo");
        long bani = account.club.bani;
        Pariuri screen = withDemoBet(account);
        Bet demo = bets(account.club).get(2);
        assertTrue(demo.demo);
        // Placing the demo bet must not take any of the club's money.
        assertEquals(bani, account.club.bani);
        assertNotNull(row(screen, "program@" + demo.race.id));

        ViewGroup content = screen.findViewById(android.R.id.content);
        // The hint overlay is the last view added to the content frame.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ShowcaseView);
        tap(screen, "OK");
        // OK moves the hints on to their next stage, kept in the showhint_settings preferences.
        waitFor("next hint stage", () -> "pariuri_extinde".equals(
                app().getSharedPreferences("showhint_settings", 0).getString("showhint_etapa_pariuri", "")));

        // Opening the page again must not place a second demo bet.
        pariuri();
        assertEquals(3, bets(account.club).size());
    }
}
