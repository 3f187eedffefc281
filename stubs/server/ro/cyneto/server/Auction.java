/* Stand-in game server (see GameServer): a dog on the transfer market, with its bids. */
package ro.cyneto.server;

import java.util.ArrayList;
import java.util.List;

public class Auction {

    /** One club's bid, in hundredths. */
    public static class Bid {
        public final Club club;
        public final long suma;
        public final long data;

        public Bid(Club club, long suma, long data) {
            this.club = club;
            this.suma = suma;
            this.data = data;
        }
    }

    public final String id;
    public final Dog dog;
    public final Club vanzator;
    /** Minimum price in hundredths. */
    public final long pretMinim;
    /** Deadline, in Unix seconds. */
    public final long dataLimita;
    public final List<Bid> bids = new ArrayList<>();

    public Auction(String id, Dog dog, Club vanzator, long pretMinim, long dataLimita) {
        this.id = id;
        this.dog = dog;
        this.vanzator = vanzator;
        this.pretMinim = pretMinim;
        this.dataLimita = dataLimita;
    }

    public Bid topBid() {
        return bids.isEmpty() ? null : bids.get(bids.size() - 1);
    }
}
