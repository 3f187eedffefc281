/* Stand-in game server (see GameServer): a club's bet on a race: its picks for the first three places. */
package ro.cyneto.server;

public class Bet {

    public final String id;
    public final Club club;
    public final Race race;
    /** The dogs picked for 1st, 2nd and 3rd place (null where none was picked). */
    public final Dog[] picks;
    /** Stake and winnings in hundredths. */
    public final long suma;
    public final double cota;
    public final long data;
    /** The demo bet the bets page asks for its hints (no stake). */
    public boolean demo;

    public Bet(String id, Club club, Race race, Dog[] picks, long suma, double cota, long data) {
        this.id = id;
        this.club = club;
        this.race = race;
        this.picks = picks;
        this.suma = suma;
        this.cota = cota;
        this.data = data;
    }
}
