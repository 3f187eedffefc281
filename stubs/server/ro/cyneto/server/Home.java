/* Stand-in game server (see GameServer): the home screen (next race, last race, club), notifications, share rewards. */
package ro.cyneto.server;

import org.json.JSONArray;
import org.json.JSONObject;

class Home {

    /** What a completed share earns the club, in hundredths (the app's call names "20000"). */
    static final long SHARE_REWARD = 20_000;
    /** A race is announced this many seconds before its start. */
    static final long NOTICE = 600;

    static void register(GameServer server) {
        State state = server.state;
        server.operation("main_afisare", r -> {
            Club club = r.club();
            Race next = nextRace(state, club), last = null;
            for (Race race : state.races) {
                if (race.entry(club) != null && race.finished() && (last == null || race.data > last.data)) {
                    last = race;
                }
            }
            JSONObject urm = new JSONObject();
            if (next != null) {
                Dog dog = next.entry(club).dog;
                urm.put("nume_caine", dog.nume).put("forma_caine", dog.forma).put("conditie_caine", dog.conditie)
                        .put("tip_cursa", next.tip).put("data_cursa", next.data).put("id_cursa", next.id);
            }
            JSONObject ult = new JSONObject();
            if (last != null) {
                ult.put("tip_cursa", last.tip).put("nume_caine", last.entry(club).dog.nume)
                        .put("nr_boxa", Integer.toString(last.entries.indexOf(last.entry(club)) + 1))
                        .put("data_cursa", last.data).put("id_cursa", last.id);
            }
            JSONObject info = new JSONObject().put("id_club", club.id).put("nume_club", club.nume)
                    .put("data_inregistrarii", club.inregistrat).put("nume_user", club.user).put("tara_var", club.tara)
                    .put("judet", club.judet).put("limba", club.limba).put("nr_caini", club.dogs.size())
                    .put("loc1_sezon", club.loc1Sezon).put("loc2_sezon", club.loc2Sezon)
                    .put("loc3_sezon", club.loc3Sezon).put("curse_sezon", club.curseSezon)
                    .put("castiguri_sezon", club.castiguriSezon).put("bani_club", club.bani)
                    .put("jetoane_club", club.jetoane).put("ziua", state.ziua).put("zile_sezon", state.zileSezon);
            return new JSONArray().put(urm).put(ult).put(info);
        });
        server.operation("verifica_notificare", r -> {
            Race next = nextRace(state, r.club());
            JSONArray notificari = new JSONArray();
            if (next != null && next.data - NOTICE > State.now()) {
                notificari.put(new JSONObject().put("time_notificare", next.data - NOTICE)
                        .put("time_eveniment", next.data).put("tip", "cursa_program").put("id_eveniment", next.id));
            }
            String status = notificari.length() > 0 ? "verifica_notificare_da" : "verifica_notificare_nu";
            return new JSONArray().put(new JSONObject().put("verifica_notificare_status", status)).put(notificari);
        });
        server.operation("ofera_recompensa_share", r -> {
            if (r.param("produs").equals("bani")) {
                r.club().earn("diverse", SHARE_REWARD);
            }
            return "ok";
        });
    }

    /** The club's next race that has not started, or null. */
    static Race nextRace(State state, Club club) {
        Race next = null;
        for (Race race : state.races) {
            if (race.entry(club) != null && !race.finished() && (next == null || race.data < next.data)) {
                next = race;
            }
        }
        return next;
    }
}
