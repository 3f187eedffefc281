/*
 * Stand-in game server (see GameServer): the whole game, in memory. A fresh State holds bot clubs in two groups and
 * the season's calendar; each registration adds a player's club with its dogs to the group of level 5, group 1,
 * with its season of championship races (some already run, with results) against bots of that group.
 */
package ro.cyneto.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

public class State {

    static final String[] DOG_NAMES = {"Fulger", "Săgeată", "Vânt", "Rex", "Luna", "Bella", "Max", "Zeus", "Nora",
            "Dora", "Sirius", "Comet", "Roxy", "Tigru", "Azor", "Lupa", "Bruno", "Ciobi", "Flash", "Iris"};
    static final String[] BOT_CLUBS = {"Ogarii din Deal", "Viteza Sud", "Clubul Delta", "Săgeata Albastră",
            "Ogar Club Iași", "Fulgerul Roșu", "Poarta Vântului", "Turbo Dogs", "Coada Lungă", "Pista Verde"};
    /** Groups in each level, for the ranking's pickers. */
    public static final int[] GROUPS = {1, 2, 4, 8, 16};
    public static final long[] PRIZES = {300_000, 150_000, 75_000};

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Account> sessions = new LinkedHashMap<>();
    public final Map<String, Club> clubs = new LinkedHashMap<>();
    public final Map<String, Dog> dogs = new LinkedHashMap<>();
    public final List<Race> races = new ArrayList<>();
    public final List<Bet> bets = new ArrayList<>();
    public final Map<String, Auction> auctions = new LinkedHashMap<>();
    public final List<Transfer> transfers = new ArrayList<>();
    /** Run for each new player's club, after its dogs and season are made (areas add their own parts). */
    public final List<Consumer<Club>> onNewClub = new ArrayList<>();
    public int ziua = 12, zileSezon = 30, sezon = 3;
    public final Random random = new Random(7);
    private int nextId = 100;
    private int autoUsers = 0;

    public State() {
        for (int i = 0; i < 9; i++) {
            botClub(BOT_CLUBS[i], 5, 1);
        }
        for (int i = 0; i < 10; i++) {
            botClub(BOT_CLUBS[i] + " II", 4, 1);
        }
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public String newId() {
        return Integer.toString(nextId++);
    }

    public Club club(String id) {
        return clubs.get(id);
    }

    public Dog dog(String id) {
        return dogs.get(id);
    }

    public Race race(String id) {
        for (Race race : races) {
            if (race.id.equals(id)) {
                return race;
            }
        }
        return null;
    }

    public List<Club> group(int nivel, int grupa) {
        List<Club> group = new ArrayList<>();
        for (Club club : clubs.values()) {
            if (club.nivel == nivel && club.grupa == grupa) {
                group.add(club);
            }
        }
        return group;
    }

    /** A made-up account for a quick registration. */
    public Account autoRegister() {
        String user;
        do {
            user = "jucator" + (++autoUsers);
        } while (accounts.containsKey(user));
        String parola = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
        return register(user, user, parola, user + "@jucatori.example", "Clubul " + user);
    }

    /** A new account, its club in level 5, group 1, a handful of dogs and its season. */
    public Account register(String nume, String user, String parola, String email, String numeClub) {
        Club club = new Club(newId(), numeClub, user, false, now());
        clubs.put(club.id, club);
        for (int i = 0; i < 5; i++) {
            newDog(club);
        }
        Account account = new Account(user, parola, email, nume, club);
        accounts.put(user, account);
        season(club);
        Club seller = group(5, 1).get(0);
        Dog bought = club.dogs.get(0);
        transfers.add(new Transfer(now() - 40 * 86400, bought, seller, club, bought.valoare * 9 / 10, bought.valoare));
        for (Consumer<Club> part : onNewClub) {
            part.accept(club);
        }
        return account;
    }

    private Club botClub(String nume, int nivel, int grupa) {
        Club club = new Club(newId(), nume, "bot" + nextId, true, now() - 400 * 86400L);
        club.nivel = nivel;
        club.grupa = grupa;
        clubs.put(club.id, club);
        for (int i = 0; i < 3; i++) {
            newDog(club);
        }
        return club;
    }

    public Dog newDog(Club club) {
        Dog dog = new Dog(newId(), DOG_NAMES[random.nextInt(DOG_NAMES.length)], club);
        dog.varsta = 18 + random.nextInt(42);
        dog.sex = random.nextBoolean() ? "M" : "F";
        dog.forma = 50 + random.nextInt(40);
        dog.conditie = 50 + random.nextInt(40);
        dog.fitness = 30 + random.nextInt(40);
        dog.viteza = 30 + random.nextInt(40);
        dog.acceleratie = 30 + random.nextInt(40);
        dog.rezistenta = 30 + random.nextInt(40);
        dog.reactie = 30 + random.nextInt(40);
        dog.atitudine = 30 + random.nextInt(40);
        dog.puncte = 3;
        dog.valoare = dog.calitate() * 50_000L;
        dogs.put(dog.id, dog);
        if (club != null) {
            club.dogs.add(dog);
        }
        return dog;
    }

    /** The club's championship season: three races already run, with results, and four to come. */
    private void season(Club club) {
        List<Club> rivals = group(club.nivel, club.grupa);
        rivals.remove(club);
        for (int r = -3; r < 4; r++) {
            long data = now() + (r < 0 ? r * 86400L : 3600L + r * 86400L);
            Race race = new Race(newId(), "1", data);
            race.locatie = Integer.toString(1 + random.nextInt(4));
            race.suprafata = Integer.toString(1 + random.nextInt(4));
            race.lungime = 480 + 100 * random.nextInt(3);
            race.entries.add(new Race.Entry(club, club.dogs.get(0), 2.5));
            for (int i = 0; i < 5; i++) {
                Club rival = rivals.get((i + r + 3) % rivals.size());
                race.entries.add(new Race.Entry(rival, rival.dogs.get(0), 1.5 + random.nextInt(40) / 10.0));
            }
            if (r < 0) {
                run(race);
            }
            races.add(race);
        }
    }

    /** Gives a race its places, times and prizes, and books them in the clubs' and dogs' records. */
    public void run(Race race) {
        List<Race.Entry> order = new ArrayList<>(race.entries);
        java.util.Collections.shuffle(order, random);
        for (int i = 0; i < order.size(); i++) {
            Race.Entry e = order.get(i);
            e.loc = i + 1;
            e.timp = String.format(java.util.Locale.US, "%.2f", 28 + i * 0.35 + random.nextInt(20) / 100.0);
            e.premiu = i < 3 ? PRIZES[i] : 0;
            Club c = e.club;
            Dog d = e.dog;
            c.curseSezon++;
            c.curseTotal++;
            d.curseSezon++;
            d.curseTotal++;
            if (i == 0) {
                c.loc1Sezon++; c.loc1Total++; d.loc1Sezon++; d.loc1Total++;
            } else if (i == 1) {
                c.loc2Sezon++; c.loc2Total++; d.loc2Sezon++; d.loc2Total++;
            } else if (i == 2) {
                c.loc3Sezon++; c.loc3Total++; d.loc3Sezon++; d.loc3Total++;
            }
            c.puncteSezon += Math.max(0, 6 - i);
            if (e.premiu > 0) {
                c.earn("premii", e.premiu);
                c.castiguriSezon += e.premiu;
                c.castiguriTotal += e.premiu;
                d.castiguriSezon += e.premiu;
                d.castiguriTotal += e.premiu;
            }
        }
    }
}
