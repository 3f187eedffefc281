/* Stand-in game server (see GameServer): a race, championship ("1") or friendly ("2"), with its six places. */
package ro.cyneto.server;

import java.util.ArrayList;
import java.util.List;

public class Race {

    /** A club's place in a race: its dog, the odds and, once run, the place, time and prize. */
    public static class Entry {
        public Club club;
        public Dog dog;
        public double cota;
        public int loc;
        public String timp = "";
        public long premiu;

        public Entry(Club club, Dog dog, double cota) {
            this.club = club;
            this.dog = dog;
            this.cota = cota;
        }
    }

    public final String id;
    public final String tip;
    /** Start, in Unix seconds. */
    public long data;
    public String locatie = "1";
    public String suprafata = "1";
    public int lungime = 480;
    public final List<Entry> entries = new ArrayList<>();
    /** Friendlies: the name, the organiser, the fee and the three prizes (hundredths). */
    public String nume = "";
    public Club organizator;
    public long taxa;
    public long[] premii = new long[3];
    /** Friendlies: the clubs that proposed a dog and wait for the organiser, and whether the start is set. */
    public final List<Entry> propusi = new ArrayList<>();
    public boolean programata;

    public Race(String id, String tip, long data) {
        this.id = id;
        this.tip = tip;
        this.data = data;
    }

    public boolean finished() {
        return data <= State.now();
    }

    public Entry entry(Club club) {
        for (Entry e : entries) {
            if (e.club == club) {
                return e;
            }
        }
        return null;
    }
}
