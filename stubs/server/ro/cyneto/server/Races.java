/* Stand-in game server (see GameServer): the season's races, a scheduled race with its bets, a race's result and replay. */
package ro.cyneto.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class Races {

    static final String[] METEO = {"soare", "innourat", "racoare", "burnita", "ploaie", "canicula", "ploaie_torentiala"};

    static void register(GameServer server) {
        State state = server.state;
        server.operation("curse_afisare", r -> list(state, r.club()));
        server.operation("curse_change_all_dogs", r -> {
            Club club = r.club();
            Dog dog = state.dog(r.param("id_caine"));
            if (dog != null && dog.club == club) {
                for (Race race : state.races) {
                    if (race.tip.equals("1") && !race.finished() && race.entry(club) != null) {
                        race.entry(club).dog = dog;
                    }
                }
            }
            return list(state, club);
        });
        server.operation("cursaprogram_afisare", r -> {
            Race race = state.race(r.param("id"));
            if (race == null) {
                return new JSONArray().put(new JSONObject().put("cursaprogram_status", "cursaprogram_eroare"));
            }
            return new JSONArray().put(new JSONObject().put("cursaprogram_status", "cursaprogram_ok")
                    .put("club_propriu", r.club().id)).put(info(state, race)).put(dogs(r.club()));
        });
        server.operation("cursaprogram_schimba_caine", r -> {
            Race race = state.race(r.param("id_cursa"));
            Dog dog = state.dog(r.param("id_caine"));
            int slot = parse(r.param("nr_caine_propriu"));
            String status = "cursaprogram_schc_eroare";
            if (race != null && !race.finished() && dog != null && dog.club == r.club() && slot >= 1
                    && slot <= race.entries.size() && race.entries.get(slot - 1).club == r.club()) {
                race.entries.get(slot - 1).dog = dog;
                status = "cursaprogram_schc_ok";
            }
            return new JSONArray().put(new JSONObject().put("cursaprogram_schc_status", status));
        });
        server.operation("cursaprogram_plaseaza_pariu", r -> {
            Club club = r.club();
            Race race = state.race(r.param("id_cursa"));
            long suma = parse(r.param("suma_pariata")) * 100L;
            Dog[] picks = new Dog[3];
            boolean picked = false;
            for (int i = 0; i < 3; i++) {
                int slot = parse(r.param("pariu_loc" + (i + 1)));
                if (race != null && slot >= 1 && slot <= race.entries.size()) {
                    picks[i] = race.entries.get(slot - 1).dog;
                    picked = true;
                }
            }
            String error = null;
            if (race == null || race.finished()) {
                error = "ERR_CPPP_cursa_deja_inceputa";
            } else if (!picked) {
                error = "ERR_CPPP_alege_pariul";
            } else if (suma <= 0) {
                error = "ERR_CPPP_suma_pariata_incor";
            } else if (suma > club.bani) {
                error = "ERR_CPPP_fonduri_insuf";
            }
            if (error != null) {
                return new JSONArray().put(new JSONObject().put("cursaprogram_plaseaza_pariu_status", "eroare")
                        .put("text_eroare", error));
            }
            club.spend("pariuri", suma);
            state.bets.add(new Bet(state.newId(), club, race, picks, suma, Bets.cota(race, picks), State.now()));
            return new JSONArray().put(new JSONObject()
                    .put("cursaprogram_plaseaza_pariu_status", "cursaprogram_plaseaza_pariu_ok").put("text_eroare", ""));
        });
        server.operation("cursarezultat_afisare", r -> {
            Race race = state.race(r.param("id"));
            if (race == null || !run(state, race)) {
                return new JSONArray().put(new JSONObject().put("cursarezultat_status", "cursarezultat_eroare"));
            }
            return new JSONArray().put(new JSONObject().put("cursarezultat_status", "cursarezultat_ok"))
                    .put(info(state, race));
        });
    }

    /** Whether the race has started; one whose start has passed is run now (State.run) and its bets settled. */
    static boolean run(State state, Race race) {
        if (race.finished() && !race.entries.isEmpty() && race.entries.get(0).loc == 0) {
            state.run(race);
            Bets.settle(race, state);
        }
        return race.finished();
    }

    /** curse_afisare: [[], finished races, coming races, the club's dogs], each race with the club's dog and place. */
    static JSONArray list(State state, Club club) throws Exception {
        JSONArray finished = new JSONArray(), coming = new JSONArray();
        for (Race race : sorted(state.races)) {
            Race.Entry entry = race.entry(club);
            if (entry == null) {
                continue;
            }
            JSONObject row = new JSONObject().put("id", race.id).put("tip_cursa", race.tip).put("data", race.data)
                    .put("ziua", Friendlies.ziua(state, race)).put("nume_caine", entry.dog.nume)
                    .put("suprafata", suprafata(race));
            if (run(state, race)) {
                finished.put(row.put("loc", Integer.toString(entry.loc)));
            } else {
                coming.put(row);
            }
        }
        return new JSONArray().put(new JSONArray()).put(finished).put(coming).put(dogs(club));
    }

    static JSONArray dogs(Club club) throws Exception {
        JSONArray dogs = new JSONArray();
        for (Dog dog : club.dogs) {
            dogs.put(new JSONObject().put("nume", dog.nume).put("id", dog.id));
        }
        return dogs;
    }

    /** A race as CursaProgram and CursaRezultat read it: its facts and, for slots 1..6, club, dog, odds and result. */
    static JSONObject info(State state, Race race) throws Exception {
        Club first = race.entries.isEmpty() ? race.organizator : race.entries.get(0).club;
        JSONObject info = new JSONObject().put("tip_cursa", race.tip).put("ziua", Friendlies.ziua(state, race))
                .put("data", race.data).put("nivel", first == null ? "" : Integer.toString(first.nivel))
                .put("nr_cursa", Integer.toString(number(state, race))).put("id_locatie", race.locatie)
                .put("nume_suprafata", suprafata(race))
                .put("nume_meteo_var", METEO[Math.floorMod(race.id.hashCode(), METEO.length)])
                .put("nume_lungime", Integer.toString(race.lungime));
        for (int k = 1; k <= 6; k++) {
            Race.Entry e = k <= race.entries.size() ? race.entries.get(k - 1) : null;
            info.put("nume_club" + k, e == null ? "-" : e.club.nume).put("nume_caine" + k, e == null ? "-" : e.dog.nume)
                    .put("id_club" + k, e == null ? "" : e.club.id)
                    .put("cota" + k, String.format(Locale.US, "%.2f", e == null ? 1.0 : e.cota))
                    .put("timp" + k, e == null ? "" : e.timp).put("premiu_club" + k, e == null ? "" : Long.toString(e.premiu))
                    .put("loc_club" + k, Integer.toString(e == null ? 0 : e.loc));
        }
        return info;
    }

    /** The race's number in the season of its first club, among the races of its kind. */
    static int number(State state, Race race) {
        int nr = 0;
        Club first = race.entries.isEmpty() ? null : race.entries.get(0).club;
        for (Race other : state.races) {
            if (other.tip.equals(race.tip) && other.data <= race.data && (first == null || other.entry(first) != null)) {
                nr++;
            }
        }
        return Math.max(nr, 1);
    }

    /** The surface's name (Suprafete_*); the state keeps it as a number 1..4. */
    static String suprafata(Race race) {
        int i = parse(race.suprafata);
        return i >= 1 && i <= Friendlies.SUPRAFETE.length ? Friendlies.SUPRAFETE[i - 1] : race.suprafata;
    }

    static List<Race> sorted(List<Race> races) {
        List<Race> sorted = new ArrayList<>(races);
        sorted.sort(Comparator.comparingLong(race -> race.data));
        return sorted;
    }

    static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
