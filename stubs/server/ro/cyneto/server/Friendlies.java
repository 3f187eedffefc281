/*
 * Stand-in game server (see GameServer): friendly races (Race of tip "2"): the open and own lists, the form and the
 * creation of one, and its details: joining with a dog, adding a bot, accepting a proposed club, changing a dog,
 * setting the start. A game day runs from 05:00 to 04:59 the next morning; today is day state.ziua.
 */
package ro.cyneto.server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class Friendlies {

    /** Surfaces by id ("1".."4"); their names are the app's Suprafete_* strings. */
    static final String[] SUPRAFETE = {"Normala", "Iarba", "Nisip", "Zgura"};
    static final int[] LUNGIMI = {480, 580, 680};
    /** What creating a friendly costs, in tokens (the form asks for them). */
    static final int JETOANE = 5;

    static void register(GameServer server) {
        State state = server.state;
        List<Club> bots = state.group(5, 1);
        seed(state, "Cupa Ogarilor", state.ziua + 2, 10_000, new long[] {30_000, 20_000, 10_000},
                bots.get(5), bots.get(6), bots.get(7));
        seed(state, "Amicalul de duminică", state.ziua + 4, 0, new long[3], bots.get(8));

        server.operation("amicale_curse_afisare", r -> lists(state, r.club()));
        server.operation("amicale_curse_proprii_afisare", r -> lists(state, r.club()));
        server.operation("amicale_creare_cursa_afisare", r -> {
            JSONArray locatii = new JSONArray(), suprafete = new JSONArray(), lungimi = new JSONArray();
            for (int i = 1; i <= 5; i++) {
                locatii.put(new JSONObject().put("id", Integer.toString(i)));
            }
            for (int i = 0; i < SUPRAFETE.length; i++) {
                suprafete.put(new JSONObject().put("tip", SUPRAFETE[i]).put("id", Integer.toString(i + 1)));
            }
            for (int lungime : LUNGIMI) {
                lungimi.put(new JSONObject().put("lungime", Integer.toString(lungime)).put("id", Integer.toString(lungime)));
            }
            JSONObject zile = new JSONObject().put("ziua_curenta", state.ziua).put("zile_sezon", state.zileSezon);
            return new JSONArray().put(new JSONArray()).put(new JSONArray())
                    .put(new JSONArray().put(zile).put(locatii).put(suprafete).put(lungimi));
        });
        server.operation("amicalecrearecursa_creare", r -> {
            Club club = r.club();
            int ziua = number(r.param("ziua"));
            long taxa = number(r.param("taxa")) * 100L;
            int suprafata = number(r.param("suprafata"));
            int locatie = number(r.param("locatie"));
            int lungime = number(r.param("lungime"));
            JSONObject status = new JSONObject().put("creare_status", "creare_eroare").put("id_cursa_creata", "");
            if (r.param("nume").trim().isEmpty() || ziua < state.ziua || ziua > state.zileSezon || taxa < 0
                    || locatie < 1 || locatie > 5 || suprafata < 1 || suprafata > SUPRAFETE.length
                    || lungime < LUNGIMI[0] || club.jetoane < JETOANE || club.bani < taxa) {
                return new JSONArray().put(status);
            }
            long[] premii = {number(r.param("premiu1")) * 100L, number(r.param("premiu2")) * 100L,
                    number(r.param("premiu3")) * 100L};
            Race race = seed(state, r.param("nume").trim(), ziua, taxa, premii, club);
            race.locatie = Integer.toString(locatie);
            race.suprafata = Integer.toString(suprafata);
            race.lungime = lungime;
            club.jetoane -= JETOANE;
            return new JSONArray().put(status.put("creare_status", "creare_ok").put("id_cursa_creata", race.id));
        });
        server.operation("amicale_cursadetalii", r -> {
            Race race = friendly(state, r.param("id_cursa"));
            if (race == null) {
                return new JSONArray().put(new JSONObject().put("amicale_cursadetalii_status", "amicale_cursadetalii_eroare"));
            }
            JSONArray details = details(state, race, r.club());
            details.getJSONObject(0).put("amicale_cursadetalii_status", "amicale_cursadetalii_ok");
            return details;
        });
        action(server, "amicalecursadetalii_inscriere", (race, r) -> {
            Club club = r.club();
            Dog dog = state.dog(r.param("id_caine"));
            if (race.entry(club) != null || proposed(race, club) != null) {
                return "ERR_ACD_esti_deja_inscris";
            }
            if (race.entries.size() >= 6 || race.programata) {
                return "ERR_ACD_max_club";
            }
            if (dog == null || dog.club != club) {
                return "ERR_ACD_eroare2";
            }
            if (club.bani < race.taxa) {
                return "ERR_ACD_fonduri_insuf";
            }
            race.propusi.add(new Race.Entry(club, dog, cota(state)));
            return null;
        });
        action(server, "amicalecursadetalii_adclubbot", (race, r) -> {
            if (race.organizator != r.club()) {
                return "ERR_ACD_eroare";
            }
            if (race.taxa > 0) {
                return "ERR_ACD_bot_fara_taxa";
            }
            if (race.entries.size() >= 6) {
                return "ERR_ACD_max_club";
            }
            for (Club bot : state.clubs.values()) {
                if (bot.bot && bot.nivel == race.organizator.nivel && race.entry(bot) == null
                        && proposed(race, bot) == null) {
                    race.entries.add(new Race.Entry(bot, bot.dogs.get(0), cota(state)));
                    return null;
                }
            }
            return "ERR_ACD_cluburi_bot_indisp";
        });
        action(server, "amicalecursadetalii_accepta_club", (race, r) -> {
            Club club = state.club(r.param("id_club_selectat"));
            Race.Entry entry = proposed(race, club);
            if (race.organizator != r.club()) {
                return "ERR_ACD_eroare";
            }
            if (entry == null) {
                return race.entry(club) != null ? "ERR_ACD_club_deja_inscris" : "ERR_ACD_eroare2";
            }
            if (race.entries.size() >= 6) {
                return "ERR_ACD_max_club";
            }
            if (club.bani < race.taxa) {
                return "ERR_ACD_fonduri_insuf";
            }
            if (race.taxa > 0) {
                club.spend("diverse", race.taxa);
            }
            race.propusi.remove(entry);
            race.entries.add(entry);
            return null;
        });
        server.operation("amicalecursadetalii_finalizare", r -> {
            Race race = friendly(state, r.param("id_cursa"));
            String error = null;
            int ziua = number(r.param("ziua")), ora = number(r.param("ora")), minute = number(r.param("minute"));
            long data = dayStart(state, ziua) + (ora - 5 + 24) % 24 * 3600L + minute * 60L;
            if (race == null || race.organizator != r.club()) {
                error = "ERR_ACD_eroare";
            } else if (race.entries.size() < 6) {
                error = "ERR_ACD_locuri_libere";
            } else if (ziua < state.ziua || ziua > state.zileSezon || ora < 0 || ora > 23 || minute < 0
                    || minute > 59 || data <= State.now()) {
                error = "ERR_ACD_ora_invalida";
            } else {
                race.data = data;
                race.programata = true;
                race.propusi.clear();
            }
            return answer("amicalecursadetalii_finalizare", error, new JSONArray());
        });
        server.operation("amicalecursadetalii_schimba_caine", r -> {
            Race race = friendly(state, r.param("id_cursa"));
            Dog dog = state.dog(r.param("id_caine"));
            int slot = number(r.param("nr_caine_propriu"));
            String status = "amicalecursadetalii_schc_eroare";
            if (race != null && dog != null && dog.club == r.club() && slot >= 1 && slot <= race.entries.size()
                    && race.entries.get(slot - 1).club == r.club()) {
                race.entries.get(slot - 1).dog = dog;
                status = "amicalecursadetalii_schc_ok";
            }
            return new JSONArray().put(new JSONObject().put("amicalecursadetalii_schc_status", status));
        });
    }

    /** A friendly of the organiser, who takes the first place with its first dog and pays the fee. */
    static Race seed(State state, String nume, int ziua, long taxa, long[] premii, Club organizator, Club... others) {
        Race race = new Race(state.newId(), "2", dayStart(state, ziua + 1) - 1);
        race.nume = nume;
        race.organizator = organizator;
        race.taxa = taxa;
        race.premii = premii;
        race.locatie = Integer.toString(1 + state.random.nextInt(5));
        race.suprafata = Integer.toString(1 + state.random.nextInt(SUPRAFETE.length));
        race.lungime = LUNGIMI[state.random.nextInt(LUNGIMI.length)];
        race.entries.add(new Race.Entry(organizator, organizator.dogs.get(0), cota(state)));
        for (Club club : others) {
            race.entries.add(new Race.Entry(club, club.dogs.get(0), cota(state)));
        }
        if (taxa > 0) {
            organizator.spend("diverse", taxa);
        }
        state.races.add(race);
        return race;
    }

    /** An action on a race's details: null when done, or the name of its error message. */
    interface Action {
        String apply(Race race, GameServer.Request r) throws Exception;
    }

    /** Answers [{op_status, text_eroare}, the race's details as amicale_cursadetalii gives them ([] on an error)]. */
    static void action(GameServer server, String op, Action action) {
        server.operation(op, r -> {
            Race race = friendly(server.state, r.param("id_cursa"));
            String error = race == null ? "ERR_ACD_eroare" : action.apply(race, r);
            return answer(op, error, error == null ? details(server.state, race, r.club()) : new JSONArray());
        });
    }

    static JSONArray answer(String op, String error, JSONArray details) throws Exception {
        JSONObject status = new JSONObject().put(op + "_status", error == null ? op + "_ok" : op + "_eroare");
        if (error != null) {
            status.put("text_eroare", error);
        }
        return new JSONArray().put(status).put(details);
    }

    /** [open friendlies, the club's own (organised, entered or proposed)], each a row of the app's lists. */
    static JSONArray lists(State state, Club club) throws Exception {
        JSONArray open = new JSONArray(), own = new JSONArray();
        for (Race race : state.races) {
            if (!race.tip.equals("2") || race.finished()) {
                continue;
            }
            JSONObject row = new JSONObject().put("id", race.id).put("ziua", ziua(state, race))
                    .put("nume_organizator", race.organizator.nume).put("nr_caini", race.entries.size())
                    .put("taxa", race.taxa).put("premiu_loc1", race.premii[0]);
            if (!race.programata) {
                open.put(row);
            }
            if (race.entry(club) != null || proposed(race, club) != null) {
                own.put(row);
            }
        }
        return new JSONArray().put(open).put(own);
    }

    /** [{club_propriu}, the race, the club's dogs, the proposed clubs]. */
    static JSONArray details(State state, Race race, Club club) throws Exception {
        boolean inscris = race.entry(club) != null || proposed(race, club) != null;
        JSONObject cursa = new JSONObject().put("tip_cursa", race.tip).put("ziua", ziua(state, race))
                .put("nivel", race.organizator.nivel).put("nr_cursa", race.id).put("locatie", race.locatie)
                .put("nume_suprafata", Races.suprafata(race))
                .put("nume_lungime", race.lungime).put("taxa", race.taxa).put("premiu_loc1", race.premii[0])
                .put("premiu_loc2", race.premii[1]).put("premiu_loc3", race.premii[2])
                .put("nr_caini", race.entries.size()).put("ziua_curenta", state.ziua)
                .put("zile_sezon", state.zileSezon).put("inscris_la_cursa", inscris ? "da" : "nu");
        for (int k = 1; k <= race.entries.size(); k++) {
            Race.Entry e = race.entries.get(k - 1);
            cursa.put("nume_club" + k, e.club.nume).put("nume_caine" + k, e.dog.nume).put("id_club" + k, e.club.id);
        }
        JSONArray caini = new JSONArray();
        for (Dog dog : club.dogs) {
            caini.put(new JSONObject().put("nume", dog.nume).put("id", dog.id));
        }
        JSONArray propusi = new JSONArray();
        for (Race.Entry e : race.propusi) {
            propusi.put(new JSONObject().put("nume_club", e.club.nume).put("nume_caine", e.dog.nume)
                    .put("id_club", e.club.id));
        }
        return new JSONArray().put(new JSONObject().put("club_propriu", club.id)).put(cursa).put(caini).put(propusi);
    }

    static Race friendly(State state, String id) {
        Race race = state.race(id);
        return race != null && race.tip.equals("2") ? race : null;
    }

    static Race.Entry proposed(Race race, Club club) {
        for (Race.Entry e : race.propusi) {
            if (e.club == club) {
                return e;
            }
        }
        return null;
    }

    /** When the game day starts (05:00), in Unix seconds. */
    static long dayStart(State state, int ziua) {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
                + (ziua - state.ziua) * 86400L + 5 * 3600;
    }

    /** The game day of the season that the race runs on (a game day starts at 05:00). */
    static int ziua(State state, Race race) {
        return state.ziua + (int) Math.floorDiv(race.data - dayStart(state, state.ziua), 86400L);
    }

    static double cota(State state) {
        return 1.5 + state.random.nextInt(40) / 10.0;
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
