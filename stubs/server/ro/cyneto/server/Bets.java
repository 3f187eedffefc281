/* Stand-in game server (see GameServer): the bets page. */
package ro.cyneto.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class Bets {

    static void register(GameServer server) {
        State state = server.state;
        // each new player starts with two settled bets on its first finished races: one won, one lost
        state.onNewClub.add(club -> {
            List<Race> finished = new ArrayList<>();
            for (Race race : Races.sorted(state.races)) {
                if (race.entry(club) != null && race.entries.get(0).loc > 0) {
                    finished.add(race);
                }
            }
            for (int i = 0; i < 2 && i < finished.size(); i++) {
                Race race = finished.get(i);
                Dog pick = null;
                for (Race.Entry e : race.entries) {
                    if ((e.loc == 1) == (i == 0)) {
                        pick = e.dog;
                        break;
                    }
                }
                Dog[] picks = {pick, null, null};
                long suma = 50_000 / (i + 1);
                club.spend("pariuri", suma);
                Bet bet = new Bet(state.newId(), club, race, picks, suma, cota(race, picks), race.data - 5 * 3600);
                state.bets.add(bet);
                pay(bet);
            }
        });
        server.operation("pariuri_afisare", r -> {
            JSONArray past = new JSONArray(), coming = new JSONArray();
            for (Race race : Races.sorted(state.races)) {
                for (Bet bet : state.bets) {
                    if (bet.club == r.club() && bet.race == race) {
                        (Races.run(state, race) ? past : coming).put(row(state, bet));
                    }
                }
            }
            return new JSONArray().put(past).put(coming);
        });
        // the bets page's hints point at a bet: a new player gets one demo bet, without stake, on its next race
        server.operation("cursaprogram_plaseaza_pariu_demo_tutorial", r -> {
            Club club = r.club();
            for (Bet bet : state.bets) {
                if (bet.club == club && bet.demo) {
                    return "ok";
                }
            }
            for (Race race : Races.sorted(state.races)) {
                if (!race.finished() && race.entry(club) != null) {
                    Dog[] picks = {race.entry(club).dog, null, null};
                    Bet bet = new Bet(state.newId(), club, race, picks, 0, cota(race, picks), State.now());
                    bet.demo = true;
                    state.bets.add(bet);
                    break;
                }
            }
            return "ok";
        });
    }

    /** The odds of a bet: the product of the picked dogs' odds. */
    static double cota(Race race, Dog[] picks) {
        double cota = 1;
        for (Dog pick : picks) {
            Race.Entry e = entry(race, pick);
            if (e != null) {
                cota *= e.cota;
            }
        }
        return cota;
    }

    static Race.Entry entry(Race race, Dog dog) {
        for (Race.Entry e : race.entries) {
            if (dog != null && e.dog == dog) {
                return e;
            }
        }
        return null;
    }

    /** A bet wins when its race has run and each picked dog took the place it was picked for. */
    static boolean won(Bet bet) {
        boolean any = false;
        for (int i = 0; i < 3; i++) {
            if (bet.picks[i] != null) {
                Race.Entry e = entry(bet.race, bet.picks[i]);
                if (e == null || e.loc != i + 1) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    static long winnings(Bet bet) {
        return won(bet) ? Math.round(bet.suma * bet.cota) : 0;
    }

    /** Pays the winnings of the race's bets once it has run. */
    static void settle(Race race, State state) {
        for (Bet bet : state.bets) {
            if (bet.race == race) {
                pay(bet);
            }
        }
    }

    static void pay(Bet bet) {
        if (winnings(bet) > 0) {
            bet.club.earn("pariuri", winnings(bet));
        }
    }

    static JSONObject row(State state, Bet bet) throws Exception {
        Race race = bet.race;
        String status = !race.finished() ? "deschis" : won(bet) ? "castigat" : "pierdut";
        JSONObject row = new JSONObject().put("id", bet.id).put("data_pariu", bet.data).put("sezon", state.sezon)
                .put("ziua", Friendlies.ziua(state, race)).put("nr_cursa", Integer.toString(Races.number(state, race)))
                .put("suma_pariata", Long.toString(bet.suma)).put("cota_totala", String.format(Locale.US, "%.2f", bet.cota))
                .put("data_cursa", race.data).put("status", status).put("suma_castig", Long.toString(winnings(bet)))
                .put("id_cursa", race.id);
        for (int i = 0; i < 3; i++) {
            Race.Entry e = entry(race, bet.picks[i]);
            row.put("nr_club_loc" + (i + 1), e == null ? "0" : Integer.toString(race.entries.indexOf(e) + 1))
                    .put("nume_club_loc" + (i + 1), e == null ? "" : e.club.nume);
        }
        return row;
    }
}
