/* Stand-in game server (see GameServer): the club page, the ranking, the finances and the club's dogs. */
package ro.cyneto.server;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Clubs {

    /** Places at the top of a group that go up a level, and at the bottom that go down. */
    static final int PROMOVATI = 2;

    static void register(GameServer server) {
        State state = server.state;
        server.operation("club_afisare", r -> {
            Club club = r.param("id_club").equals("0000") ? r.club() : state.club(r.param("id_club"));
            if (club == null) {
                return new JSONArray();
            }
            JSONObject info = new JSONObject().put("nr_caini", club.dogs.size()).put("nume_club", club.nume)
                    .put("nume_user", club.user).put("tara_var", club.tara).put("judet", club.judet)
                    .put("limba", club.limba).put("data_inregistrarii", club.inregistrat)
                    .put("loc1_sezon", club.loc1Sezon).put("loc2_sezon", club.loc2Sezon)
                    .put("loc3_sezon", club.loc3Sezon).put("curse_sezon", club.curseSezon)
                    .put("castiguri_sezon", club.castiguriSezon).put("loc1_total", club.loc1Total)
                    .put("loc2_total", club.loc2Total).put("loc3_total", club.loc3Total)
                    .put("curse_total", club.curseTotal).put("castiguri_total", club.castiguriTotal);
            JSONArray dogs = new JSONArray();
            for (Dog dog : club.dogs) {
                dogs.put(dog(dog));
            }
            JSONArray transfers = new JSONArray();
            for (int i = state.transfers.size() - 1; i >= 0; i--) {
                Transfer t = state.transfers.get(i);
                if (t.vanzator == club || t.cumparator == club) {
                    transfers.put(new JSONObject().put("data", t.data).put("nume_caine", t.dog.nume)
                            .put("id_obiect", t.dog.id).put("nume_vanzator", t.vanzator.nume)
                            .put("vanzator", t.vanzator.id).put("nume_cumparator", t.cumparator.nume)
                            .put("cumparator", t.cumparator.id).put("pret", t.pret).put("valoare_obiect", t.valoare));
                }
            }
            return new JSONArray().put(info).put(dogs).put(transfers);
        });
        server.operation("clasament_afisare", r -> ranking(state, r.club().nivel, r.club().grupa));
        server.operation("clasament_alege", r -> {
            JSONArray ales = ranking(state, Integer.parseInt(r.param("nivel")), Integer.parseInt(r.param("grupa")));
            return new JSONArray().put(new JSONObject().put("cl_alege_status", "cl_alege_ok")).put(ales)
                    .put(ranking(state, r.club().nivel, r.club().grupa))
                    .put(server.answer("main_afisare", r.account, Map.of()));
        });
        server.operation("finante_afisare", r -> {
            Club club = r.club();
            // whole units: the page shows these figures as they come
            JSONObject finante = new JSONObject().put("bani", club.bani / 100).put("jetoane", club.jetoane);
            for (String perioada : new String[] {"azi", "sez"}) {
                Map<String, Long> registru = perioada.equals("azi") ? club.azi : club.sezon;
                long venituri = 0, cheltuieli = 0;
                for (String fel : Club.INCOME) {
                    long suma = registru.getOrDefault("ven_" + fel, 0L) / 100;
                    finante.put("ven_" + perioada + "_" + fel, suma);
                    venituri += suma;
                }
                finante.put("ven_" + perioada + "_total", venituri);
                for (String fel : Club.SPENDING) {
                    long suma = registru.getOrDefault("che_" + fel, 0L) / 100;
                    finante.put("che_" + perioada + "_" + fel, suma);
                    cheltuieli += suma;
                }
                finante.put("che_" + perioada + "_total", cheltuieli);
                finante.put("balanta_" + perioada, venituri - cheltuieli);
            }
            return new JSONArray().put(finante);
        });
        server.operation("cainii_mei_afisare", r -> {
            JSONArray dogs = new JSONArray();
            for (Dog dog : r.club().dogs) {
                boolean peTL = false;
                for (Auction auction : state.auctions.values()) {
                    peTL |= auction.dog == dog && auction.dataLimita > State.now();
                }
                dogs.put(dog(dog).put("conditie", dog.conditie).put("pe_TL", peTL ? "1" : "0"));
            }
            return new JSONArray().put(dogs);
        });
    }

    static JSONObject dog(Dog dog) throws Exception {
        return new JSONObject().put("id", dog.id).put("nume", dog.nume).put("varsta", dog.varsta).put("sex", dog.sex)
                .put("loc1_sezon", dog.loc1Sezon).put("curse_sezon", dog.curseSezon)
                .put("zile_accidentare", dog.zileAccidentare);
    }

    /** The groups of each level, and the clubs of one group in order of points, then wins. */
    static JSONArray ranking(State state, int nivel, int grupa) throws Exception {
        JSONObject grupe = new JSONObject();
        for (int i = 0; i < State.GROUPS.length; i++) {
            grupe.put("nivel" + (i + 1), State.GROUPS[i]);
        }
        List<Club> clubs = state.group(nivel, grupa);
        clubs.sort(Comparator.comparingInt((Club c) -> -c.puncteSezon).thenComparingInt(c -> -c.loc1Sezon));
        JSONArray rows = new JSONArray();
        for (int i = 0; i < clubs.size(); i++) {
            Club c = clubs.get(i);
            rows.put(new JSONObject().put("id", c.id).put("nivel", nivel).put("grupa", grupa)
                    .put("promovare", nivel > 1 && i < PROMOVATI ? "da" : "nu")
                    .put("retrogradare", nivel < State.GROUPS.length && i >= clubs.size() - PROMOVATI ? "da" : "nu")
                    .put("nume_adapost", c.nume).put("curse_sezon", c.curseSezon).put("loc1_sezon", c.loc1Sezon)
                    .put("loc2_sezon", c.loc2Sezon).put("loc3_sezon", c.loc3Sezon).put("puncte_sezon", c.puncteSezon));
        }
        return new JSONArray().put(grupe).put(rows);
    }
}
