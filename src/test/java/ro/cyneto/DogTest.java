/*
 * Drives the dog page (Caine) through Robolectric against the in-process server state that
 * ServerTest provides. Each test creates an account and edits its club's dogs, tokens or money
 * directly on the server objects. It then logs in, opens Caine with the id_caine and tab extras,
 * and clicks views. It checks both the displayed text and the server objects, waiting for
 * asynchronous answers before asserting. Refusals are checked by reading the toast at once,
 * letting half a second of wall time pass, then confirming nothing changed.
 */
package ro.cyneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.NumberFormat;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ro.cyneto.billing.StoreBilling;
import ro.cyneto.server.Account;
import ro.cyneto.server.Auction;
import ro.cyneto.server.Club;
import ro.cyneto.server.Dog;

/** The dog page (Caine), its actions against the stand-in, and the billing screen it opens when tokens run out. */
public class DogTest extends ServerTest {

    /** Opens the dog page with the intent a dog row (tab "general") or a transfer row (tab "oferte") builds. */
    private static Caine openDog(Dog dog, String tab) {
        // The tab extra picks the tab visible on load: the offers test shows "oferte" opens the
        // offers tab with the general tab hidden.
        return open(Caine.class, new Intent(app(), Caine.class).putExtra("id_caine", dog.id).putExtra("tab", tab));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as not shown and assertFalse cannot
     * tell them apart.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Amounts are held in hundredths and integer division drops the fraction before US grouping,
     * so both 150000 and 150099 format as "1,500 lei".
     */
    private static String lei(long hundredths) {
        return NumberFormat.getNumberInstance(Locale.US).format(hundredths / 100) + " lei";
    }

    @Test
    public void theOwnDogShowsItsDataAndTheSixTabsSwitch() {
        // The dog's fields are edited on the server before logging in and opening the page, so the
        // page loads these values rather than the account's defaults.
        Account account = newAccount("rex1");
        Dog dog = account.club.dogs.get(0);
        dog.varsta = 30;
        dog.zileAccidentare = 4;
        dog.tipAccidentare = "2";
        dog.forma = 85;
        dog.conditie = 50;
        logIn(account);
        Caine page = openDog(dog, "general");

        assertEquals(dog.nume, text(page, R.id.Caine_Nume));
        assertEquals(lei(dog.valoare), text(page, R.id.Caine_Valoare));
        assertEquals(account.club.nume, text(page, R.id.Caine_Club));
        // An age of 30 is shown as 2 years and 6 months, i.e. 30 = 2 × 12 + 6.
        assertEquals("2 ani și 6 luni", text(page, R.id.Caine_Varsta));
        assertEquals(app().getString(dog.sex.equals("M") ? R.string.Sex_M : R.string.Sex_F), text(page, R.id.Caine_Sex));
        assertTrue(shown(page, R.id.Caine_GeneralAccidentarellDa));
        assertEquals("4 zile", text(page, R.id.Caine_GeneralAccidentareZile));
        assertEquals("Accidentat: Zgârietură", text(page, R.id.Caine_GeneralAccidentareText));
        // Forma 85 reads as the top form label and conditie 50 as the "good" condition label; the
        // condition test shows 85 reads one step higher.
        assertEquals("Formă maximă", text(page, R.id.Caine_GeneralFormaText));
        assertEquals("Condiție bună", text(page, R.id.Caine_GeneralConditieText));
        assertEquals(dog.calitate() + "%", text(page, R.id.Caine_CalitateText));
        assertEquals(dog.viteza + "%", text(page, R.id.Caine_VitezaText));
        // The count in parentheses follows the dog's unspent points; the skills test shows the
        // suffix disappears once points reach zero.
        assertEquals("Aptitudini (+3)", text(page, R.id.caine_ButonTabAptitudiniText));
        assertEquals(dog.curseSezon + " curse", text(page, R.id.Caine_StatSezPart));
        // Only one transfer row is expected, and its seller is the newest transfer in the server's
        // list, the one that brought this dog to the club.
        LinearLayout transfers = page.findViewById(R.id.Caine_llTransferuri);
        assertEquals(1, transfers.getChildCount());
        assertEquals(server.state.transfers.get(server.state.transfers.size() - 1).vanzator.nume,
                text(transfers.getChildAt(0), R.id.Caine_ListaTransfDeLa));
        assertTrue(shown(page, R.id.Caine_VindeDoneazallVinde));
        assertFalse(shown(page, R.id.Caine_IsOnTL));
        assertTrue(shown(page, R.id.Caine_OfertellNonPeTL));
        // the first-visit hints start on the loaded page
        assertTrue(Caine.showcaseView.isShowing());
        assertSame(page.getWindow().getDecorView(), Caine.showcaseView.getRootView());

        // Buttons and tabs share index order, so button b must leave exactly tab b visible.
        int[] buttons = {R.id.caine_ButonTabGeneral, R.id.caine_ButonTabAptitudini, R.id.caine_ButonTabStatistici,
                R.id.caine_ButonTabTransferuri, R.id.caine_ButonTabVindeDoneaza, R.id.caine_ButonTabOferte};
        int[] tabs = {R.id.caine_TabGeneral, R.id.caine_TabAptitudini, R.id.caine_TabStatistici,
                R.id.caine_TabTransferuri, R.id.caine_TabVindeDoneaza, R.id.caine_TabOferte};
        // The loop runs backwards from Oferte, so the first click already changes tabs, since
        // General is showing on load; the final click returns to General.
        for (int b = buttons.length - 1; b >= 0; b--) {
            click(page, buttons[b]);
            for (int t = 0; t < tabs.length; t++) {
                assertEquals("tab " + t + " after button " + b, t == b, shown(page, tabs[t]));
            }
        }
    }

    @Test
    public void healingCostsATokenAndWithoutTokensOpensBillingAndSendsNothing() {
        Account account = newAccount("rex2");
        Club club = account.club;
        Dog dog = club.dogs.get(1);
        // The second dog is injured for 3 days before the page opens, so the injured panel and its
        // plus button are shown.
        dog.zileAccidentare = 3;
        int tokens = club.jetoane;
        logIn(account);
        Caine page = openDog(dog, "general");
        // One plus heals the injury fully: days drop to 0 and exactly one token is spent, as the
        // following assertions check.
        click(page, R.id.Caine_GeneralAccidentarePlus);
        waitFor("healed", () -> shown(page, R.id.Caine_GeneralAccidentarellNu));
        assertFalse(shown(page, R.id.Caine_GeneralAccidentarellDa));
        assertEquals(0, dog.zileAccidentare);
        assertEquals(tokens - 1, club.jetoane);

        // Tokens are zeroed on the server and the page reopened, so the new page reads a club with
        // no tokens.
        dog.zileAccidentare = 2;
        club.jetoane = 0;
        Caine again = openDog(dog, "general");
        click(again, R.id.Caine_GeneralAccidentarePlus);
        // The toast is read straight after the click, without waiting, so the refusal is decided
        // on the client before any request.
        assertEquals(app().getString(R.string.Caine_cod_jetoane_insuficiente), ShadowToast.getTextOfLatestToast());
        assertNotNull(waitForStart(Billing.class));
        // With nothing sent there is no answer to wait for, so half a second passes instead; the
        // unchanged toast and the 2 injury days show no request changed anything.
        long settle = System.currentTimeMillis() + 500;
        waitFor("no answer", () -> System.currentTimeMillis() > settle);
        assertEquals(app().getString(R.string.Caine_cod_jetoane_insuficiente), ShadowToast.getTextOfLatestToast());
        assertEquals(2, dog.zileAccidentare);
    }

    @Test
    public void conditionPlusOnTheGeneralAndSkillsTabsCostsATokenEach() {
        Account account = newAccount("rex3");
        Club club = account.club;
        Dog dog = club.dogs.get(1);
        // Starting at 75, each plus adds 10: 75→85 from the general tab, then 85→95 from the
        // skills tab, costing two tokens in all.
        dog.conditie = 75;
        int tokens = club.jetoane;
        logIn(account);
        Caine page = openDog(dog, "general");
        click(page, R.id.Caine_GeneralConditiePlus);
        waitFor("condition up", () -> text(page, R.id.Caine_ConditieText).equals("85%"));
        assertEquals("Condiție foarte bună", text(page, R.id.Caine_GeneralConditieText));

        click(page, R.id.caine_ButonTabAptitudini);
        assertTrue(shown(page, R.id.Caine_ConditiePlus));
        click(page, R.id.Caine_ConditiePlus);
        waitFor("condition up again", () -> text(page, R.id.Caine_ConditieText).equals("95%"));
        assertEquals(95, dog.conditie);
        assertEquals(tokens - 2, club.jetoane);
    }

    @Test
    public void eachSkillPlusCostsAPointAndWithNoPointsNothingIsSent() {
        Account account = newAccount("rex4");
        Dog dog = account.club.dogs.get(2);
        // Six points, one per skill plus, so the loop uses them all and leaves zero.
        dog.puncte = 6;
        logIn(account);
        Caine page = openDog(dog, "general");
        click(page, R.id.caine_ButonTabAptitudini);
        int[] plus = {R.id.Caine_FitnessPlus, R.id.Caine_VitezaPlus, R.id.Caine_AcceleratiePlus,
                R.id.Caine_RezistentaPlus, R.id.Caine_ReactiePlus, R.id.Caine_AtitudinePlus};
        int[] texts = {R.id.Caine_FitnessText, R.id.Caine_VitezaText, R.id.Caine_AcceleratieText,
                R.id.Caine_RezistentaText, R.id.Caine_ReactieText, R.id.Caine_AtitudineText};
        int[] before = {dog.fitness, dog.viteza, dog.acceleratie, dog.rezistenta, dog.reactie, dog.atitudine};
        for (int i = 0; i < plus.length; i++) {
            assertTrue(shown(page, plus[i]));
            click(page, plus[i]);
            String expected = (before[i] + 1) + "%";
            // texts[i] cannot go in the lambda because i changes between iterations, so this
            // iteration's id is copied into a local the lambda can capture.
            int text = texts[i];
            waitFor("skill " + i + " up", () -> text(page, text).equals(expected));
        }
        assertEquals(before[0] + 1, dog.fitness);
        assertEquals(before[5] + 1, dog.atitudine);
        assertEquals(0, dog.puncte);
        // At zero points the tab label loses its "(+n)" suffix and the plus buttons are hidden.
        assertEquals("Aptitudini", text(page, R.id.caine_ButonTabAptitudiniText));
        assertFalse(shown(page, R.id.Caine_FitnessPlus));

        // performClick runs the listener even on a hidden view, so this reaches the client-side
        // zero-points refusal; no request follows and fitness stays one up.
        click(page, R.id.Caine_FitnessPlus);
        assertEquals(app().getString(R.string.Caine_cod_puncte_zero), ShadowToast.getTextOfLatestToast());
        long settle = System.currentTimeMillis() + 500;
        waitFor("no answer", () -> System.currentTimeMillis() > settle);
        assertEquals(before[0] + 1, dog.fitness);
        assertEquals(app().getString(R.string.Caine_cod_puncte_zero), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBidFromTheOffersTabBecomesTheTopBidAndABidTheClubCannotPayIsRefused() {
        Account account = newAccount("rex5");
        Club club = account.club;
        Auction auction = server.state.auctions.values().iterator().next();
        logIn(account);
        Caine page = openDog(auction.dog, "oferte");
        assertTrue(shown(page, R.id.caine_TabOferte));
        assertFalse(shown(page, R.id.caine_TabGeneral));
        assertTrue(shown(page, R.id.Caine_OfertellPeTL));
        assertTrue(shown(page, R.id.Caine_IsOnTL));
        // The countdown text is hh:mm:ss with hours 00 to 02, so the first seeded auction is
        // expected to end within three hours.
        waitFor("countdown", () -> text(page, R.id.Caine_OferteTimp).matches("0[0-2]:\\d\\d:\\d\\d"));
        LinearLayout offers = page.findViewById(R.id.Caine_llOferte);
        assertEquals(1, offers.getChildCount());
        // The suggested bid is shown in whole lei with grouping commas; stripping the commas and
        // multiplying by 100 gives hundredths comparable with suma.
        long bid = Long.parseLong(text(page, R.id.Caine_OferteSumaDeLicitat).replace(",", "")) * 100;
        assertTrue(bid > auction.topBid().suma);

        click(page, R.id.Caine_OferteLiciteaza);
        waitFor("bid listed", () -> offers.getChildCount() == 2);
        assertSame(club, auction.topBid().club);
        assertEquals(bid, auction.topBid().suma);
        // The new bid appears at index 0, so the offers list shows the highest bid first.
        assertEquals(club.nume, text(offers.getChildAt(0), R.id.Caine_ListaOfertaClub));
        assertEquals(lei(bid), text(offers.getChildAt(0), R.id.Caine_ListaOfertaSuma));
        assertTrue(Long.parseLong(text(page, R.id.Caine_OferteSumaDeLicitat).replace(",", "")) * 100 > bid);

        // Money is cut to 100 so the club cannot cover the next suggested bid; the server refuses
        // with a toast and neither the top bid nor the bid count changes.
        club.bani = 100;
        click(page, R.id.Caine_OferteLiciteaza);
        waitForToast(R.string.ERR_C_fonduri_insuf);
        assertEquals(bid, auction.topBid().suma);
        assertEquals(2, auction.bids.size());
        // a closed page's countdown stops
        ActivityController<Caine> closed = Robolectric.buildActivity(Caine.class, new Intent(app(), Caine.class)
                .putExtra("id_caine", auction.dog.id).putExtra("tab", "oferte")).setup();
        // Waiting for a formatted countdown ensures the timer is running before the activity is
        // destroyed.
        waitFor("countdown", () -> text(closed.get(), R.id.Caine_OferteTimp).matches("0[0-2]:\\d\\d:\\d\\d"));
        closed.pause().stop().destroy();
        // The text is captured after destroy; if it is unchanged after turns(100), the countdown
        // stopped with the page.
        String left = text(closed.get(), R.id.Caine_OferteTimp);
        turns(100);
        assertEquals(left, text(closed.get(), R.id.Caine_OferteTimp));
    }

    @Test
    public void puttingTheDogOnSaleListsItOnTheMarketAndWithdrawingTakesItOff() {
        Account account = newAccount("rex6");
        Dog dog = account.club.dogs.get(3);
        logIn(account);
        Caine page = openDog(dog, "general");
        click(page, R.id.caine_ButonTabVindeDoneaza);
        // Selling with the minimum-price field empty is refused with the invalid-price toast.
        click(page, R.id.Caine_VindeDoneazaBtnVinde);
        waitForToast(R.string.ERR_C_pret_invalid);
        ((EditText) page.findViewById(R.id.Caine_VindeDoneazaSumaMin)).setText("1500");
        click(page, R.id.Caine_VindeDoneazaBtnVinde);
        waitFor("on sale", () -> shown(page, R.id.Caine_VindeDoneazallRetrage));
        assertFalse(shown(page, R.id.Caine_VindeDoneazallVinde));
        assertTrue(shown(page, R.id.Caine_IsOnTL));
        assertTrue(shown(page, R.id.Caine_OfertellPeTL));
        assertEquals("1,500", text(page, R.id.Caine_OferteSumaDeLicitat));
        // market() opens a new transfer market screen, whose rows are tagged with dog ids and
        // reflect the server's current listings.
        assertNotNull(market().findViewWithTag(dog.id));

        click(page, R.id.Caine_VindeDoneazaBtnRetrage);
        waitFor("withdrawn", () -> shown(page, R.id.Caine_VindeDoneazallVinde));
        assertFalse(shown(page, R.id.Caine_IsOnTL));
        assertTrue(shown(page, R.id.Caine_OfertellNonPeTL));
        assertNull(market().findViewWithTag(dog.id));
    }

    /** The transfer market's list, opened as menu4 opens it. */
    private static View market() {
        Intent menu4 = new Intent(app(), Transferuri.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return open(Transferuri.class, menu4).findViewById(R.id.Transferuri_lltransferuri);
    }

    @Test
    public void donatingTheDogTakesItFromTheClubAndOpensTheClubPage() {
        Account account = newAccount("rex7");
        Dog dog = account.club.dogs.get(4);
        logIn(account);
        Caine page = openDog(dog, "general");
        click(page, R.id.caine_ButonTabVindeDoneaza);
        click(page, R.id.Caine_VindeDoneazaBtnDoneaza);
        // Donating starts the club page and finishes the dog page; the dog is gone from both the
        // club's list and the server's dog lookup.
        Intent club = waitForStart(ro.cyneto.Club.class);
        assertEquals("0000", club.getStringExtra("id_club"));
        assertEquals(app().getString(R.string.Caine_tab_vindon_don_caine_donat), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertFalse(account.club.dogs.contains(dog));
        assertNull(server.state.dog(dog.id));
    }

    @Test
    public void billingAsksTheStoreAndOnlyAPaidAnswerShowsSuccess() {
        Account account = newAccount("rex8");
        Club club = account.club;
        // With no tokens, the condition plus sends the app to Billing instead of spending.
        club.jetoane = 0;
        logIn(account);
        Caine page = openDog(club.dogs.get(0), "general");
        click(page, R.id.Caine_GeneralConditiePlus);
        Billing billing = open(Billing.class, waitForStart(Billing.class));
        // With the store answering "not paid", buying shows the not-paid toast and grants no
        // tokens.
        click(billing, R.id.Buy_b10tokens);
        assertEquals("Plata nu s-a făcut; nu ai primit nimic.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, club.jetoane);

        // answerPaid is static, so it is reset in finally; later tests then see the unpaid answer
        // even if the assertion here fails.
        StoreBilling.answerPaid(true);
        try {
            click(billing, R.id.Buy_b60kmoney);
            assertEquals(app().getString(R.string.Billing_CumparatCuSucces), ShadowToast.getTextOfLatestToast());
        } finally {
            StoreBilling.answerPaid(false);
        }
    }
}
