/*
 * Stand-in game server (see GameServer): the dog page (caine_afisare) and its actions: heal an injury, raise condition
 * or a skill, bid, put on sale, withdraw from sale, donate. Every action answers [status, page], the page being the
 * dog's refreshed four-part answer of caine_afisare, errors included.
 */
package ro.cyneto.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class Dogs {

    static final String[] SKILLS = {"fitness", "viteza", "acceleratie", "rezistenta", "reactie", "atitudine"};

    static void register(GameServer server) {
        State state = server.state;
        server.operation("caine_afisare", r -> {
            Dog dog = state.dog(r.param("id_caine"));
            return dog == null ? new JSONArray() : page(state, dog, r.club());
        });
        server.operation("caine_vindeca_accidentare", r -> action(state, r, "status_vindeca_accidentare", dog -> {
            Club club = r.club();
            if (dog.club != club || dog.zileAccidentare <= 0) {
                return "ERR_C_eroare";
            }
            if (club.jetoane <= 0) {
                return "ERR_C_jetoane_insuf";
            }
            club.jetoane--;
            dog.zileAccidentare = 0;
            return null;
        }));
        server.operation("caine_atribut_plus", r -> action(state, r, "status_ab_plus", dog -> {
            Club club = r.club();
            String atribut = r.param("atribut");
            if (dog.club != club) {
                return "ERR_C_eroare";
            }
            if (atribut.equals("conditie")) {
                if (club.jetoane <= 0) {
                    return "ERR_C_jetoane_insuf";
                }
                if (dog.conditie >= 100) {
                    return "ERR_C_eroare";
                }
                club.jetoane--;
                dog.conditie = Math.min(100, dog.conditie + 10);
                return null;
            }
            int skill = List.of(SKILLS).indexOf(atribut);
            if (skill < 0 || skill(dog, skill) >= 100) {
                return "ERR_C_eroare";
            }
            if (dog.puncte <= 0) {
                return "ERR_C_puncte_insuf";
            }
            dog.puncte--;
            setSkill(dog, skill, skill(dog, skill) + 1);
            return null;
        }));
        server.operation("caine_liciteaza", r -> {
            Auction auction = state.auctions.get(r.param("id_transfer"));
            if (auction == null) {
                return reply("caine_licitatie_status", "ERR_C_lic_incheiata", new JSONArray());
            }
            Club club = r.club();
            String error = null;
            long suma = Transfers.lei(r.param("suma_licitata")) * 100;
            if (auction.dataLimita <= State.now()) {
                error = "ERR_C_lic_incheiata";
            } else if (auction.vanzator == club) {
                error = "ERR_C_lic_caine_propr";
            } else if (suma < Transfers.nextBid(auction)) {
                error = "ERR_C_suma_lic_mica";
            } else if (club.bani < suma) {
                error = "ERR_C_fonduri_insuf";
            } else {
                auction.bids.add(new Auction.Bid(club, suma, State.now()));
            }
            return reply("caine_licitatie_status", error, page(state, auction.dog, club));
        });
        server.operation("caine_vinde", r -> action(state, r, "status_caine_vinde", dog -> {
            Club club = r.club();
            if (dog.club != club) {
                return "ERR_C_eroare";
            }
            if (Transfers.auctionOf(state, dog) != null) {
                return "ERR_C_caine_deja_pe_tl";
            }
            long lei = Transfers.lei(r.param("suma_minima"));
            if (!r.param("suma_minima").trim().matches("[0-9]+") || lei <= 0) {
                return "ERR_C_pret_invalid";
            }
            if (lei * 100 > dog.valoare * 10) {
                return "ERR_C_valoare_max";
            }
            if (unsold(state, club) <= 1) {
                return "ERR_C_nu_poti_vind_toti";
            }
            Auction auction = new Auction(state.newId(), dog, club, lei * 100, State.now() + 3 * 86400);
            state.auctions.put(auction.id, auction);
            return null;
        }));
        server.operation("caine_retrage_vanzare", r -> action(state, r, "status_caine_retrage_vanzare", dog -> {
            Auction auction = Transfers.auctionOf(state, dog);
            if (dog.club != r.club() || auction == null) {
                return "ERR_C_eroare";
            }
            if (!auction.bids.isEmpty()) {
                return "ERR_C_nu_poate_fi_retras_vanz";
            }
            state.auctions.remove(auction.id);
            return null;
        }));
        server.operation("caine_doneaza", r -> action(state, r, "status_caine_doneaza", dog -> {
            Club club = r.club();
            if (dog.club != club) {
                return "ERR_C_nu_il_poti_dona";
            }
            if (Transfers.auctionOf(state, dog) != null) {
                return "ERR_C_nu_poate_fi_donat_tl";
            }
            if (club.dogs.size() <= 1) {
                return "ERR_C_nu_poti_vind_toti";
            }
            club.dogs.remove(dog);
            state.dogs.remove(dog.id);
            dog.club = null;
            return null;
        }));
    }

    /** A change to one dog: the name of the error that stops it, or null once it is made. */
    interface Change {
        String apply(Dog dog) throws Exception;
    }

    /** Answers an action on the dog `id_caine`: [ {status or its error}, the dog's page after it ]. */
    private static Object action(State state, GameServer.Request r, String statusKey, Change change)
            throws Exception {
        Dog dog = state.dog(r.param("id_caine"));
        if (dog == null) {
            return reply(statusKey, "ERR_C_eroare", new JSONArray());
        }
        String error = change.apply(dog);
        return reply(statusKey, error, page(state, dog, r.club()));
    }

    private static JSONArray reply(String statusKey, String error, JSONArray page) throws Exception {
        JSONObject status = new JSONObject();
        if (error == null) {
            status.put(statusKey, statusKey.equals("caine_licitatie_status") ? "caine_licitatie_ok" : statusKey + "_ok");
        } else {
            status.put(statusKey, "eroare").put("text_eroare", error);
        }
        return new JSONArray().put(status).put(page);
    }

    /** The club's dogs that are not on the market. */
    private static int unsold(State state, Club club) {
        int n = 0;
        for (Dog dog : club.dogs) {
            if (Transfers.auctionOf(state, dog) == null) {
                n++;
            }
        }
        return n;
    }

    static int skill(Dog dog, int i) {
        return new int[] {dog.fitness, dog.viteza, dog.acceleratie, dog.rezistenta, dog.reactie, dog.atitudine}[i];
    }

    private static void setSkill(Dog dog, int i, int value) {
        switch (i) {
            case 0: dog.fitness = value; break;
            case 1: dog.viteza = value; break;
            case 2: dog.acceleratie = value; break;
            case 3: dog.rezistenta = value; break;
            case 4: dog.reactie = value; break;
            default: dog.atitudine = value; break;
        }
    }

    /** The dog page as the club sees it: [dog, its past transfers, its auction or {}, the auction's bids]. */
    static JSONArray page(State state, Dog dog, Club club) throws Exception {
        boolean owner = dog.club != null && dog.club == club;
        Auction auction = Transfers.auctionOf(state, dog);
        JSONObject d = new JSONObject()
                .put("nr_puncte", owner ? dog.puncte : 0).put("jetoane", club.jetoane).put("nume", dog.nume)
                .put("valoare", dog.valoare).put("nume_club", dog.club == null ? "" : dog.club.nume)
                .put("varsta", dog.varsta).put("sex", dog.sex).put("constructie", dog.constructie)
                .put("greutate_final", dog.greutate).put("caracter", dog.caracter)
                .put("zile_accidentare", dog.zileAccidentare).put("tip_accidentare", dog.tipAccidentare)
                .put("este_proprietar", owner ? "1" : "0").put("forma", dog.forma).put("conditie", dog.conditie)
                .put("loc1_sezon", dog.loc1Sezon).put("loc2_sezon", dog.loc2Sezon).put("loc3_sezon", dog.loc3Sezon)
                .put("curse_sezon", dog.curseSezon).put("castiguri_sezon", dog.castiguriSezon)
                .put("loc1_total", dog.loc1Total).put("loc2_total", dog.loc2Total).put("loc3_total", dog.loc3Total)
                .put("curse_total", dog.curseTotal).put("castiguri_total", dog.castiguriTotal)
                .put("is_on_TL", auction != null ? "da" : "nu").put("calitate_caine", dog.calitate())
                .put("nume_preferinta", dog.preferinta);
        for (int i = 0; i < SKILLS.length; i++) {
            d.put(SKILLS[i], skill(dog, i));
        }
        JSONArray transfers = new JSONArray();
        for (Transfer t : state.transfers) {
            if (t.dog == dog) {
                transfers.put(new JSONObject().put("data", t.data).put("nume_vanzator", t.vanzator.nume)
                        .put("nume_cumparator", t.cumparator.nume).put("pret", t.pret).put("valoare_obiect", t.valoare));
            }
        }
        JSONObject licitatie = new JSONObject();
        JSONArray oferte = new JSONArray();
        if (auction != null) {
            // the next bid is shown and sent back in whole lei, not in hundredths
            licitatie.put("id", Long.parseLong(auction.id)).put("suma_de_licitat", Transfers.nextBid(auction) / 100)
                    .put("acum", State.now()).put("data_limita", auction.dataLimita);
            List<Auction.Bid> bids = new ArrayList<>(auction.bids);
            Collections.reverse(bids);
            for (Auction.Bid bid : bids) {
                oferte.put(new JSONObject().put("nume_club", bid.club.nume).put("suma_licitata", bid.suma));
            }
        }
        return new JSONArray().put(d).put(transfers).put(licitatie).put(oferte);
    }
}
