/*
 * Checks the club page, the ranking, the finances and the "my dogs" list against data set on the
 * server for each new account. Tests change server objects under the state's lock before logging
 * in. They then compare shown text, colours and drawables with values read back from the same
 * objects. Money on the server is in hundredths and shows in whole units with US grouping. Each
 * list check also taps one row and checks the extras of the intent it starts.
 */
package ro.cyneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ro.cyneto.server.Account;
import ro.cyneto.server.Auction;
import ro.cyneto.server.Dog;
import ro.cyneto.server.State;

/** The club page, the ranking, the finances and "my dogs", against the stand-in. */
public class ClubTest extends ServerTest {

    /**
     * Integer division drops the hundredths: 1,234,599 becomes 12,345 and prints as "12,345".
     */
    private static String lei(long hundredths) {
        return NumberFormat.getNumberInstance(Locale.US).format(hundredths / 100);
    }

    private static View row(Activity screen, int list, int i) {
        return ((LinearLayout) screen.findViewById(list)).getChildAt(i);
    }

    /**
     * Expects a plain colour background; any other drawable throws ClassCastException and fails
     * the test.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * The resource id the row's image was made from, read through Robolectric's shadow.
     */
    private static int drawable(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theOwnClubFromTheMenuShowsItsRecordDogsAndTransfersTabsSwitchAndADogOpensCaine() {
        Account account = newAccount("club1");
        ro.cyneto.server.Club club = account.club;
        Dog injured = club.dogs.get(1);
        synchronized (server.state) {
            // Four days of injury must show the injury icon for this dog's row.
            injured.zileAccidentare = 4;
        }
        logIn(account);
        // Entered from the finances page so the club is reached through the menu button.
        Finante finante = open(Finante.class, new Intent(app(), Finante.class));
        finante.findViewById(R.id.menu21).performClick();
        Intent intent = waitForStart(Club.class);
        // The menu opens the own club with the id "0000", not the club's real id.
        assertEquals("0000", intent.getStringExtra("id_club"));

        Club screen = open(Club.class, intent);
        assertNotNull(hint(screen));
        assertEquals(club.nume, text(screen, R.id.Club_GenClubNume));
        assertEquals("(club1)", text(screen, R.id.Club_GenClubUserNume));
        assertEquals(app().getString(R.string.Tari_romania), text(screen, R.id.Club_GenClubTara));
        assertEquals("Cluj", text(screen, R.id.Club_GenClubRegiune));
        // A new account's club has five dogs.
        assertEquals("5", text(screen, R.id.Club_GenClubNrCaini));
        // inregistrat is in seconds, so it is multiplied by 1000 for Date.
        assertEquals(new SimpleDateFormat("d MMM yyyy").format(new Date(club.inregistrat * 1000)),
                text(screen, R.id.Club_GenClubDataInreg));
        assertEquals(club.loc1Sezon + "/" + club.curseSezon, text(screen, R.id.Club_GenClubWR));
        assertEquals(club.curseSezon + " curse", text(screen, R.id.Club_StatSezPart));
        assertEquals(lei(club.castiguriSezon) + " lei", text(screen, R.id.Club_StatSezCast));
        assertEquals(club.curseTotal + " curse", text(screen, R.id.Club_StatCarPart));

        assertEquals(5, ((LinearLayout) screen.findViewById(R.id.Club_llCaini)).getChildCount());
        View dog = row(screen, R.id.Club_llCaini, 1);
        assertEquals(injured.nume, text(dog, R.id.Club_ListaCaineNume));
        // varsta is in months; whole years are shown.
        assertEquals(injured.varsta / 12 + " ani", text(dog, R.id.Club_ListaCaineVarsta));
        assertEquals(app().getString(injured.sex.equals("M") ? R.string.Sex_M : R.string.Sex_F),
                text(dog, R.id.Club_ListaCaineSex));
        assertEquals(R.drawable.accidentare, drawable(dog, R.id.Club_ListaCaineStare));
        assertEquals(R.drawable.ok, drawable(row(screen, R.id.Club_llCaini, 0), R.id.Club_ListaCaineStare));

        View transfer = row(screen, R.id.Club_llTransferuri, 0);
        assertEquals(club.dogs.get(0).nume, text(transfer, R.id.Club_ListaTransfCaine));
        assertEquals(club.nume, text(transfer, R.id.Club_ListaTransfCump));
        // The first transfer's seller is the first club of level 5, group 1.
        assertEquals(server.state.group(5, 1).get(0).nume, text(transfer, R.id.Club_ListaTransfVanz));

        int[] buttons = {R.id.club_ButonTabCaini, R.id.club_ButonTabStatistici, R.id.club_ButonTabTransferuri};
        int[] tabs = {R.id.club_TabCaini, R.id.club_TabStatistici, R.id.club_TabTransferuri};
        // Taps the tabs in the order 1, 2, 0 so each button is seen showing its own tab and hiding
        // the other two, ending on the dogs tab.
        for (int tapped : new int[] {1, 2, 0}) {
            screen.findViewById(buttons[tapped]).performClick();
            for (int t = 0; t < tabs.length; t++) {
                assertEquals(t == tapped ? View.VISIBLE : View.GONE, screen.findViewById(tabs[t]).getVisibility());
            }
        }

        dog.performClick();
        Intent caine = waitForStart(Caine.class);
        assertEquals(injured.id, caine.getStringExtra("id_caine"));
        // A dog row opens Caine on its general tab.
        assertEquals("general", caine.getStringExtra("tab"));
    }

    @Test
    public void theRankingMarksTheOwnClubShowsAnotherGroupAndARowOpensThatClub() {
        Account account = newAccount("rank1");
        logIn(account);
        Club club = open(Club.class, new Intent(app(), Club.class).putExtra("id_club", "0000"));
        club.findViewById(R.id.menu6).performClick();
        Clasament screen = open(Clasament.class, waitForStart(Clasament.class));
        // A new account's club is in level 5, group 1.
        assertEquals("Clasament nivel 5, grupa 1", text(screen, R.id.Clasament_NivelGrupa));
        LinearLayout list = screen.findViewById(R.id.Clasament_llClasament);
        assertEquals(server.state.group(5, 1).size(), list.getChildCount());
        int own = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(Integer.toString(i + 1), text(list.getChildAt(i), R.id.Clasament_ListaClubPozitie));
            if (i > 0) {
                // Points must never rise down the list.
                assertTrue(Integer.parseInt(text(list.getChildAt(i - 1), R.id.Clasament_ListaClubPuncte))
                        >= Integer.parseInt(text(list.getChildAt(i), R.id.Clasament_ListaClubPuncte)));
            }
            // Keeps the own club's row; if none matches, own stays -1, getChildAt returns null and
            // the test fails.
            own = text(list.getChildAt(i), R.id.Clasament_ListaClubNume).equals(account.club.nume) ? i : own;
        }
        assertEquals(app().getColor(R.color.Clasament_BGClubPropriu),
                color(list.getChildAt(own).findViewById(R.id.Clasament_ListaClubNume)));
        // First place gets the promotion colour.
        assertEquals(app().getColor(R.color.clasament_BgLocProm),
                color(list.getChildAt(0).findViewById(R.id.Clasament_ListaClubPozitiell)));
        assertNotNull(hint(screen));

        ((Spinner) screen.findViewById(R.id.Clasament_NivelSpinner)).setSelection(3);
        Spinner grupe = screen.findViewById(R.id.Clasament_GrupaSpinner);
        // The group spinner refills with State.GROUPS[3] groups, the count for level 4.
        waitFor("groups of level 4", () -> grupe.getCount() == State.GROUPS[3]);
        tap(screen, app().getString(R.string.Clasament_afiseaza_but));
        waitFor("level 4", () -> text(screen, R.id.Clasament_NivelGrupa).equals("Clasament nivel 4, grupa 1"));
        assertEquals(server.state.group(4, 1).size(), list.getChildCount());
        View last = list.getChildAt(list.getChildCount() - 1);
        // Last place gets the relegation colour; the fifth row, index 4, the normal one.
        assertEquals(app().getColor(R.color.clasament_BgLocRetr),
                color(last.findViewById(R.id.Clasament_ListaClubPozitiell)));
        View middle = list.getChildAt(4);
        assertEquals(app().getColor(R.color.clasament_BgLocNorm),
                color(middle.findViewById(R.id.Clasament_ListaClubPozitiell)));

        String name = text(middle, R.id.Clasament_ListaClubNume);
        middle.findViewById(R.id.Clasament_ListaClubX).performClick();
        Intent intent = waitForStart(Club.class);
        Club other = open(Club.class, intent);
        assertEquals(name, text(other, R.id.Club_GenClubNume));
        assertEquals(server.state.club(intent.getStringExtra("id_club")).nume, name);
        // Other clubs have three dogs, not five.
        assertEquals(3, ((LinearLayout) other.findViewById(R.id.Club_llCaini)).getChildCount());
    }

    @Test
    public void financesShowTheAccountsMoneyAndItsLedgerForTodayAndTheSeason() {
        Account account = newAccount("fin1");
        ro.cyneto.server.Club club = account.club;
        synchronized (server.state) {
            club.jetoane = 23;
            // Both ledgers are emptied so only the entries below count.
            club.azi.clear();
            club.sezon.clear();
            // Put straight into the season ledger: 300,000 hundredths is 3,000 prize income, and
            // today stays untouched.
            club.sezon.put("ven_premii", 300_000L);
            club.earn("sponsorizari", 1_234_500);
            club.spend("hrana", 50_000);
            club.spend("pariuri", 20_000);
        }
        logIn(account);
        Finante screen = open(Finante.class, new Intent(app(), Finante.class));
        assertEquals(lei(club.bani), text(screen, R.id.Finante_Bani));
        assertEquals("23", text(screen, R.id.Finante_Jetoane));
        assertEquals("12,345", text(screen, R.id.Finante_VenAziSponsorizari));
        long premii = 3_000;
        assertEquals(NumberFormat.getNumberInstance(Locale.US).format(premii), text(screen, R.id.Finante_VenSezPremii));
        assertEquals(NumberFormat.getNumberInstance(Locale.US).format(12_345 + premii),
                text(screen, R.id.Finante_VenSezTotal));
        // earn and spend count in both ledgers: 12,345 sponsorship, 500 food and 200 bets appear
        // today and in the season.
        assertEquals("500", text(screen, R.id.Finante_CheAziHrana));
        assertEquals("200", text(screen, R.id.Finante_CheSezPariuri));
        assertEquals("700", text(screen, R.id.Finante_CheSezTotal));
        assertEquals(NumberFormat.getNumberInstance(Locale.US).format(12_345 + premii - 700),
                text(screen, R.id.Finante_BalantaSez));
        // Today's balance is 12,345 minus 500 and 200, which is 11,645; the season adds the 3,000
        // prizes.
        assertEquals("11,645", text(screen, R.id.Finante_BalantaAzi));
        waitFor("top bar", () -> text(screen, R.id.main_SusBani).equals(lei(club.bani)));
        assertNotNull(hint(screen));
    }

    @Test
    public void myDogsListsTheClubsDogsWithTheirStateAndARowOpensCaine() {
        Account account = newAccount("dogs1");
        ro.cyneto.server.Club club = account.club;
        Dog young = club.dogs.get(1);
        Dog sold = club.dogs.get(2);
        synchronized (server.state) {
            // 14 months must show as "1 an", and 2 days of injury give the injury icon.
            young.varsta = 14;
            young.zileAccidentare = 2;
            // An open auction for the third dog, ending 86,400 seconds from now, must mark it as
            // on the transfer list.
            server.state.auctions.put("a1", new Auction("a1", sold, club, 100_000, State.now() + 86400));
        }
        logIn(account);
        CainiiMei screen = open(CainiiMei.class, new Intent(app(), CainiiMei.class));
        assertEquals(5, ((LinearLayout) screen.findViewById(R.id.CainiiMei_llCaini)).getChildCount());
        View first = row(screen, R.id.CainiiMei_llCaini, 0);
        Dog dog = club.dogs.get(0);
        assertEquals(dog.nume, text(first, R.id.CainiiMei_ListaCaineNume));
        assertEquals(dog.varsta / 12 + " ani", text(first, R.id.CainiiMei_ListaCaineVarsta));
        assertEquals(dog.loc1Sezon + "/" + dog.curseSezon, text(first, R.id.CainiiMei_ListaCaineWR));
        assertEquals(dog.conditie, ((ProgressBar) first.findViewById(R.id.CainiiMei_ListaCaineConditie)).getProgress());
        assertEquals(R.drawable.ok, drawable(first, R.id.CainiiMei_ListaCaineStare));
        // The first dog has no auction, so its transfer-list mark stays hidden.
        assertTrue(first.findViewById(R.id.CainiiMei_ListaCainellPeTL).getVisibility() != View.VISIBLE);

        View second = row(screen, R.id.CainiiMei_llCaini, 1);
        assertEquals("1 an", text(second, R.id.CainiiMei_ListaCaineVarsta));
        assertEquals(R.drawable.accidentare, drawable(second, R.id.CainiiMei_ListaCaineStare));
        assertEquals(View.VISIBLE,
                row(screen, R.id.CainiiMei_llCaini, 2).findViewById(R.id.CainiiMei_ListaCainellPeTL).getVisibility());

        second.performClick();
        Intent caine = waitForStart(Caine.class);
        assertEquals(young.id, caine.getStringExtra("id_caine"));
        assertEquals("general", caine.getStringExtra("tab"));
    }

    @Test
    public void failedLoadsAreToldAndTheScreensButtonsStillWork() {
        Account account = newAccount("esec");
        logIn(account);
        openFailing(Club.class, new Intent(app(), Club.class).putExtra("id_club", "0000"), "club_afisare");
        openFailing(Caine.class, new Intent(app(), Caine.class).putExtra("id_caine", account.club.dogs.get(0).id)
                .putExtra("tab", "general"), "caine_afisare");
        openFailing(Transferuri.class, new Intent(app(), Transferuri.class), "transferuri_afisare");
        Antrenament training = openFailing(Antrenament.class, new Intent(app(), Antrenament.class), "antrenament_afisare");
        // With no training data loaded, starting training must still ask the player to choose the
        // dogs.
        training.findViewById(R.id.antrenament_start).performClick();
        assertEquals(app().getString(R.string.Antrenament_cod_alege_cainii), ShadowToast.getTextOfLatestToast());
        // the choose button, pressed before the first standings reply has come
        Clasament ranking = Robolectric.buildActivity(Clasament.class).setup().get();
        ranking.findViewById(R.id.Clasament_AlegeClasament).performClick();
        // The choice must be saved even though the first reply had not come.
        waitFor("the chosen ranking", () -> !app().getSharedPreferences("varfile", 0)
                .getString("clasament_ales_vars", "").isEmpty());
    }
}
