package ro.cyneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ro.cyneto.server.Account;
import ro.cyneto.server.Auction;
import ro.cyneto.server.Club;
import ro.cyneto.server.Dog;
import ro.cyneto.server.State;

/** The transfer market (Transferuri) and the club's auctions (TransferuriLicitatiileMele), against the stand-in. */
public class TransfersTest extends ServerTest {

    /** Opens the market with the intent that menu4 builds. */
    private static Transferuri openMarket() {
        return open(Transferuri.class, new Intent(app(), Transferuri.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * An auction is open while its dataLimita is still in the future, and open auctions are sorted
     * soonest end first, the order the market must show. Ends at now+50 and now+10 give [now+10,
     * now+50].
     */
    private static List<Auction> openAuctions() {
        List<Auction> open = new ArrayList<>();
        for (Auction a : server.state.auctions.values()) {
            if (a.dataLimita > State.now()) {
                open.add(a);
            }
        }
        open.sort(Comparator.comparingLong(a -> a.dataLimita));
        return open;
    }

    @Test
    public void theMarketListsTheDogsOnSaleSoonestFirstAndARowOpensTheDogsOffers() {
        logIn(newAccount("piata1"));
        Transferuri market = openMarket();
        List<Auction> open = openAuctions();
        LinearLayout list = market.findViewById(R.id.Transferuri_lltransferuri);
        assertEquals(open.size(), list.getChildCount());
        for (int i = 0; i < open.size(); i++) {
            View row = list.getChildAt(i);
            Dog dog = open.get(i).dog;
            assertEquals(dog.id, row.getTag());
            assertEquals(dog.nume, text(row, R.id.Transferuri_ListaTrNume));
            // Age is in months: under 24 shows 1 an, otherwise whole years, so 30 gives 2 ani.
            assertEquals(dog.varsta < 24 ? "1 an" : dog.varsta / 12 + " ani", text(row, R.id.Transferuri_ListaTrVarsta));
            assertEquals(app().getString(dog.sex.equals("M") ? R.string.Sex_M : R.string.Sex_F),
                    text(row, R.id.Transferuri_ListaTrSex));
            assertEquals(dog.loc1Sezon + "/" + dog.curseSezon, text(row, R.id.Transferuri_ListaTrWR));
            // Value is divided by 100_000 and shown with k, so 25_000_000 gives 250k.
            assertEquals(dog.valoare / 100_000 + "k", text(row, R.id.Transferuri_ListaTrValoare));
            assertEquals(dog.calitate(), ((ProgressBar) row.findViewById(R.id.Transferuri_ListaTrCalitate)).getProgress());
        }
        // The first row ends soonest and must read under three hours. Both texts are zero-padded
        // HH:MM:SS, so the second row sorting after the first means it ends later.
        waitFor("countdowns", () -> text(list.getChildAt(0), R.id.Transferuri_ListaTrTermen).matches("0[0-2]:\\d\\d:\\d\\d"));
        assertTrue(text(list.getChildAt(1), R.id.Transferuri_ListaTrTermen)
                .compareTo(text(list.getChildAt(0), R.id.Transferuri_ListaTrTermen)) > 0);
        assertTrue(Transferuri.showcaseView.isShowing());
        // showcaseView is static, so it must be checked as attached to this market's window and
        // not an earlier one.
        assertSame(market.getWindow().getDecorView(), Transferuri.showcaseView.getRootView());

        list.getChildAt(1).performClick();
        Intent dog = waitForStart(Caine.class);
        assertEquals(open.get(1).dog.id, dog.getStringExtra("id_caine"));
        assertEquals("oferte", dog.getStringExtra("tab"));
    }

    @Test
    public void whenTheFirstCountdownEndsTheListIsDrawnAgainWithoutThatDog() {
        Account account = newAccount("piata2");
        logIn(account);
        // The bot club at index 7 of group(5, 1) sells its dog 1 in an auction ending 8 seconds
        // from now, so that dog heads the list.
        Club bot = server.state.group(5, 1).get(7);
        Dog ending = bot.dogs.get(1);
        Auction auction = new Auction(server.state.newId(), ending, bot, ending.valoare, State.now() + 8);
        server.state.auctions.put(auction.id, auction);
        // logging in again stores the market with this auction: the list is drawn again from that copy
        logIn(account);
        Transferuri market = openMarket();
        LinearLayout list = market.findViewById(R.id.Transferuri_lltransferuri);
        int rows = list.getChildCount();
        // Once that auction ends, the list is redrawn with one row fewer, and the former second
        // row comes first.
        assertEquals(ending.id, list.getChildAt(0).getTag());
        Object next = list.getChildAt(1).getTag();
        waitFor("the ended auction to leave", () -> list.findViewWithTag(ending.id) == null);
        assertEquals(rows - 1, list.getChildCount());
        assertEquals(next, list.getChildAt(0).getTag());
    }

    @Test
    public void myAuctionsShowTheDogsBidOnAndTheDogsForSaleAndLeadBackToTheMarket() {
        Account account = newAccount("piata3");
        Club club = account.club;
        Dog mine = club.dogs.get(1);
        // The club's own dog 1 goes on sale for a day (86_400 seconds). The player then bids on
        // the third open auction from that dog's page.
        Auction sale = new Auction(server.state.newId(), mine, club, 200_000, State.now() + 86_400);
        server.state.auctions.put(sale.id, sale);
        Auction other = openAuctions().get(2);
        logIn(account);
        Caine page = open(Caine.class, new Intent(app(), Caine.class).putExtra("id_caine", other.dog.id)
                .putExtra("tab", "oferte"));
        page.findViewById(R.id.Caine_OferteLiciteaza).performClick();
        // The bid is checked on the server's Auction: its top bid must come from this club.
        waitFor("bid", () -> other.topBid() != null && other.topBid().club == club);

        // The market's right arrow starts the my-auctions screen. There, bought lists the dogs bid
        // on and sold lists the club's own sales.
        openMarket().findViewById(R.id.Transferuri_to_right).performClick();
        TransferuriLicitatiileMele mele = open(TransferuriLicitatiileMele.class,
                waitForStart(TransferuriLicitatiileMele.class));
        LinearLayout bought = mele.findViewById(R.id.Transferuri_LicitatiileMele_llcumparari);
        LinearLayout sold = mele.findViewById(R.id.Transferuri_LicitatiileMele_llvanzari);
        assertEquals(1, bought.getChildCount());
        assertEquals(other.dog.nume, text(bought.getChildAt(0), R.id.Transferuri_LicitatiileMele_ListaTrNume));
        assertEquals(1, sold.getChildCount());
        assertEquals(mine.nume, text(sold.getChildAt(0), R.id.Transferuri_LicitatiileMele_ListaTrNume));
        // A sale one day long reads 23 or 24 hours left.
        waitFor("countdowns", () -> text(sold.getChildAt(0), R.id.Transferuri_LicitatiileMele_ListaTrTermen)
                .matches("2[34]:\\d\\d:\\d\\d"));
        assertTrue(TransferuriLicitatiileMele.showcaseView.isShowing());
        assertSame(mele.getWindow().getDecorView(), TransferuriLicitatiileMele.showcaseView.getRootView());

        sold.getChildAt(0).performClick();
        Intent dog = waitForStart(Caine.class);
        assertEquals(mine.id, dog.getStringExtra("id_caine"));
        assertEquals("oferte", dog.getStringExtra("tab"));
        // The left arrow starts the market again and finishes the my-auctions screen.
        mele.findViewById(R.id.Transferuri_LicitatiileMele_to_left).performClick();
        assertNotNull(waitForStart(Transferuri.class));
        assertTrue(mele.isFinishing());
    }

    @Test
    public void aReloadWithEmptyListsOrLeavingTheScreenStopsItsCountdowns() {
        Account account = newAccount("piata4");
        Dog mine = account.club.dogs.get(1);
        Auction sale = new Auction(server.state.newId(), mine, account.club, 200_000, State.now() + 86_400);
        server.state.auctions.put(sale.id, sale);
        Club bot = server.state.group(5, 1).get(7);
        Dog ending = bot.dogs.get(2);
        // Besides a day-long sale of the club's own dog, a bot auction of 8 seconds makes the
        // market's first countdown end during the test.
        Auction soon = new Auction(server.state.newId(), ending, bot, ending.valoare, State.now() + 8);
        server.state.auctions.put(soon.id, soon);
        logIn(account);
        Intent intent = new Intent(app(), Transferuri.class);
        ActivityController<Transferuri> market = Robolectric.buildActivity(Transferuri.class, intent).setup();
        ActivityController<TransferuriLicitatiileMele> mele = Robolectric.buildActivity(TransferuriLicitatiileMele.class).setup();
        LinearLayout list = market.get().findViewById(R.id.Transferuri_lltransferuri);
        LinearLayout sold = mele.get().findViewById(R.id.Transferuri_LicitatiileMele_llvanzari);
        // Waits until both lists have rows and the sale's countdown is running, that is, no longer
        // 00:00:00.
        waitFor("countdowns", () -> list.getChildCount() > 0 && sold.getChildCount() > 0
                && !text(sold.getChildAt(0), R.id.Transferuri_LicitatiileMele_ListaTrTermen).equals("00:00:00"));
        // Inside the block both pages are answered empty: no market rows, and two empty lists,
        // bought and sold, for my auctions.
        answering("transferuri_afisare", r -> new JSONArray(), () -> answering("transferuri_licitatiile_mele",
                r -> new JSONArray().put(new JSONArray()).put(new JSONArray()), () -> {
                    // Pause then resume makes each screen load again from the empty answers. After
                    // that, 100 turns pass with no rows for the countdowns to update.
                    market.pause().resume();
                    mele.pause().resume();
                    waitFor("empty lists", () -> list.getChildCount() == 0 && sold.getChildCount() == 0);
                    turns(100);
                }));

        // a market left before its first auction ends no longer rewrites the stored list
        ActivityController<Transferuri> left = Robolectric.buildActivity(Transferuri.class, intent).setup();
        LinearLayout rows = left.get().findViewById(R.id.Transferuri_lltransferuri);
        waitFor("market", () -> rows.findViewWithTag(ending.id) != null);
        // The stored market is read while the screen is alive and still lists the auction about to
        // end.
        String stored = app().getSharedPreferences("varfile", 0).getString("transferuri_vars", "");
        left.pause().stop().destroy();
        // Waits until one second past that auction's end, then 100 turns, so any work tied to the
        // countdown's end would have run.
        waitFor("the auction's end", () -> State.now() > soon.dataLimita + 1);
        turns(100);
        assertEquals(stored, app().getSharedPreferences("varfile", 0).getString("transferuri_vars", ""));
    }
}
