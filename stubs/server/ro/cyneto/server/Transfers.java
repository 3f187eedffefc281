/*
 * Stand-in game server (see GameServer): the transfer market (transferuri_afisare: every open auction, soonest
 * deadline first) and the club's auctions (transferuri_licitatiile_mele: the dogs it has bid on, the dogs it sells).
 * A fresh State gets a few bot dogs on the market, with deadlines hours to days ahead. Closing an auction (handing the
 * dog to the top bidder) is a game rule that is not rebuilt: an auction past its deadline just leaves the market.
 */
package ro.cyneto.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class Transfers {

    static void register(GameServer server) {
        State state = server.state;
        List<Club> bots = state.group(5, 1);
        for (int i = 0; i < 5; i++) {
            Dog dog = bots.get(i).dogs.get(2);
            Auction auction = new Auction(state.newId(), dog, dog.club, dog.valoare,
                    State.now() + 3600L * (2 + 7 * i) + 60L * (13 * i));
            state.auctions.put(auction.id, auction);
        }
        Auction first = state.auctions.values().iterator().next();
        first.bids.add(new Auction.Bid(bots.get(6), first.pretMinim, State.now() - 600));

        server.operation("transferuri_afisare", r -> rows(open(state, a -> true)));
        server.operation("transferuri_licitatiile_mele", r -> {
            Club club = r.club();
            return new JSONArray()
                    .put(rows(open(state, a -> a.bids.stream().anyMatch(b -> b.club == club))))
                    .put(rows(open(state, a -> a.vanzator == club)));
        });
    }

    /** The open auction of the dog, or null when it is not on the market. */
    static Auction auctionOf(State state, Dog dog) {
        for (Auction auction : state.auctions.values()) {
            if (auction.dog == dog && auction.dataLimita > State.now()) {
                return auction;
            }
        }
        return null;
    }

    /** The least the next bid may be, in hundredths: the minimum price, then a tenth over the top bid. */
    static long nextBid(Auction auction) {
        Auction.Bid top = auction.topBid();
        return top == null ? auction.pretMinim : top.suma + Math.max(100_00, top.suma / 10 / 100 * 100);
    }

    /** Whole lei from the text the app sends ("1,500" as the bid is shown; digits as typed). */
    static long lei(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        return digits.isEmpty() || digits.length() > 12 ? 0 : Long.parseLong(digits);
    }

    private static List<Auction> open(State state, java.util.function.Predicate<Auction> which) {
        List<Auction> list = new ArrayList<>();
        for (Auction auction : state.auctions.values()) {
            if (auction.dataLimita > State.now() && which.test(auction)) {
                list.add(auction);
            }
        }
        list.sort(Comparator.comparingLong(a -> a.dataLimita));
        return list;
    }

    private static JSONArray rows(List<Auction> auctions) throws Exception {
        JSONArray rows = new JSONArray();
        for (Auction a : auctions) {
            Dog dog = a.dog;
            rows.put(new JSONObject().put("data_limita", a.dataLimita).put("id_obiect", dog.id)
                    .put("nume_caine", dog.nume).put("varsta_caine", dog.varsta).put("sex_caine", dog.sex)
                    .put("loc1_sezon", dog.loc1Sezon).put("curse_sezon", dog.curseSezon)
                    .put("valoare_caine", dog.valoare).put("calitate_caine", dog.calitate()));
        }
        return rows;
    }
}
