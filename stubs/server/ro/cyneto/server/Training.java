/*
 * Stand-in game server (see GameServer): training (the club's dogs, the three training types with their pauses,
 * condition plus) and the custom training run.
 */
package ro.cyneto.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Training {

    static final String[] TYPES = {"usor", "mediu", "greu"};
    /** Pause after each type, in minutes, and what it takes from a dog's condition. */
    static final int[] PAUSE = {30, 60, 180};
    static final int[] EFFORT = {5, 10, 20};
    /** Condition plus: the points a dog gains and the price, in hundredths. */
    static final int PLUS = 10;
    static final long PLUS_PRICE = 50_000;

    static void register(GameServer server) {
        server.operation("antrenament_afisare", r -> page(r.club()));
        server.operation("antrenament_start", r -> {
            Club club = r.club();
            int type = Arrays.asList(TYPES).indexOf(r.param("tip_antrenament"));
            String status = "antrenament_ok";
            List<Dog> dogs = new ArrayList<>();
            for (String id : r.param("caini").split(",")) {
                Dog dog = r.state.dog(id.trim());
                if (dog != null && dog.club == club) {
                    dogs.add(dog);
                }
            }
            if (dogs.isEmpty()) {
                status = "Antrenament_cod_alege_cainii";
            } else if (type < 0 || State.now() - club.antrenat.getOrDefault(TYPES[type], 0L) < PAUSE[type] * 60L) {
                status = "Antrenament_cod_alege_tip_antren";
            } else {
                for (Dog dog : dogs) {
                    dog.conditie = Math.max(0, dog.conditie - EFFORT[type]);
                    dog.antrenamente.add(TYPES[type]);
                }
                club.antrenat.put(TYPES[type], State.now());
            }
            return new JSONArray().put(new JSONObject().put("antrenament_status", status)).put(page(club));
        });
        server.operation("antrenament_pluscond", r -> {
            Club club = r.club();
            Dog dog = r.state.dog(r.param("caine"));
            String status = "antrenament_pluscond_ok";
            if (dog == null || dog.club != club) {
                status = "ERR_C_eroare";
            } else if (club.bani < PLUS_PRICE) {
                status = "ERR_C_fonduri_insuf";
            } else {
                dog.conditie = Math.min(100, dog.conditie + PLUS);
                club.spend("hrana", PLUS_PRICE);
            }
            Object main = server.answer("main_afisare", r.account, Map.of());
            return new JSONArray().put(new JSONObject().put("antrenament_pluscond_status", status)).put(main)
                    .put(page(club));
        });
        server.operation("antrenamentcustom_trained", r -> {
            Dog dog = r.state.dog(r.param("id_caine"));
            String status = "antrenamentcustom_trained_ok";
            if (dog == null || dog.club != r.club()) {
                status = "ERR_C_eroare";
            } else {
                dog.antrenamente.add("custom");
            }
            return new JSONArray().put(new JSONObject().put("antrenamentcustom_trained_status", status));
        });
    }

    /** The training page: [the club's dogs, when each type was last used]. */
    static JSONArray page(Club club) throws Exception {
        JSONArray dogs = new JSONArray();
        for (Dog dog : club.dogs) {
            int suma = dog.fitness + dog.viteza + dog.acceleratie + dog.rezistenta + dog.reactie + dog.atitudine;
            dogs.put(new JSONObject().put("id", Integer.parseInt(dog.id)).put("suma_atribute", Integer.toString(suma))
                    .put("nume", dog.nume).put("zile_accidentare", Integer.toString(dog.zileAccidentare))
                    .put("conditie", dog.conditie));
        }
        JSONObject times = new JSONObject();
        for (String type : TYPES) {
            times.put("timp_" + type, club.antrenat.getOrDefault(type, 0L));
        }
        return new JSONArray().put(dogs).put(times);
    }
}
