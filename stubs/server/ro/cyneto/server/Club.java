/* Stand-in game server (see GameServer): a club, a player's or a bot's, with its dogs, money and record. */
package ro.cyneto.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Club {

    public static final String[] INCOME = {"bilete", "sponsorizari", "premii", "transferuri", "pariuri", "diverse"};
    public static final String[] SPENDING = {"hrana", "transferuri", "pariuri", "diverse"};

    public final String id;
    public String nume;
    public String user;
    public String tara = "romania";
    public String judet = "Cluj";
    public String limba = "Română";
    public int nivel = 5;
    public int grupa = 1;
    public final boolean bot;
    public final long inregistrat;
    /** Money in hundredths. */
    public long bani = 5_000_000;
    public int jetoane = 10;
    public int exp = 1500;
    public final List<Dog> dogs = new ArrayList<>();
    public int loc1Sezon, loc2Sezon, loc3Sezon, curseSezon, puncteSezon;
    public int loc1Total, loc2Total, loc3Total, curseTotal;
    public long castiguriSezon, castiguriTotal;
    /** Income ("ven_" + kind) and spending ("che_" + kind), today and this season, in hundredths. */
    public final Map<String, Long> azi = new LinkedHashMap<>();
    public final Map<String, Long> sezon = new LinkedHashMap<>();
    /** When each training type (usor, mediu, greu) was last used, in Unix seconds. */
    public final Map<String, Long> antrenat = new LinkedHashMap<>();

    public Club(String id, String nume, String user, boolean bot, long inregistrat) {
        this.id = id;
        this.nume = nume;
        this.user = user;
        this.bot = bot;
        this.inregistrat = inregistrat;
    }

    /** Money comes in, booked under one of INCOME. */
    public void earn(String kind, long amount) {
        bani += amount;
        book("ven_" + kind, amount);
    }

    /** Money goes out, booked under one of SPENDING. */
    public void spend(String kind, long amount) {
        bani -= amount;
        book("che_" + kind, amount);
    }

    private void book(String key, long amount) {
        azi.merge(key, amount, Long::sum);
        sezon.merge(key, amount, Long::sum);
    }

    /** Experience points: 1000 a level. */
    public int level() {
        return exp / 1000 + 1;
    }

    public int levelExpMin() {
        return (level() - 1) * 1000;
    }

    public int levelExpMax() {
        return level() * 1000;
    }
}
