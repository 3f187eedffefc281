/* Stand-in game server (see GameServer): the simple game's levels and prizes. */
package ro.cyneto.server;

import org.json.JSONArray;
import org.json.JSONObject;

class SimpleGame {

    static void register(GameServer server) {
        server.operation("joccursa_get_level_attributes", r -> {
            int level = Math.max(1, Integer.parseInt(r.param("level")));
            return new JSONArray().put(new JSONObject().put("joccursa_get_level_attributes_status",
                    "joccursa_get_level_attributes_ok")).put(level(level)).put(new JSONArray()).put(obstacles(level));
        });
        server.operation("joccursa_send_premiu", r -> {
            Club club = r.club();
            club.earn("premii", Integer.parseInt(r.param("nr_puncte")) * 100L);
            club.exp += Integer.parseInt(r.param("nr_puncte_coins"));
            return new JSONArray().put(new JSONObject().put("joccursa_send_premiu_status", "joccursa_send_premiu_ok"));
        });
    }

    /** A level's race: longer, faster and with more bombs as the level grows; prizes grow with it too. */
    static JSONObject level(int n) throws Exception {
        int speed = 4 + (n - 1) / 2;
        return new JSONObject().put("level", Integer.toString(n)).put("timp_cursa", 12 + 3 * Math.min(n - 1, 10))
                .put("nr_vieti", 3).put("viteza_bg", speed).put("caine_propriu", 4)
                .put("nr_bombs", Math.min(2 + n, 30)).put("nr_rabbits", Math.min(4 + n / 2, 30)).put("nr_coins", 3)
                .put("bombspeeddefault", speed).put("rabbitspeeddefault", speed - 1).put("coinspeeddefault", speed)
                .put("rabbitpointsdefault", 10 * n).put("rabbitcoinsdefault", n)
                .put("caine_norocos_nr_iter_bonus_max", 40).put("caine_norocos_nr_dp_iter", 2)
                .put("caine_norocos_sansa", 20).put("caine_norocos_potion_nr_iter", 50)
                .put("caine_norocos_potion_sansa", 10)
                .put("jump_nr_dp_to_jump_each_iter", 2).put("jump_nr_max_iter_jump", 20)
                .put("dist_expl_bomb_dp", 15).put("dist_jump_bomb_dp", 50)
                .put("carPot_inaintRap1_interv_sec", 10).put("carPot_inviz1_interv_sec", 15)
                .put("carPot_pctDuble_interv_sec", 6)
                .put("premiu_loc1", 50 * n).put("premiu_loc2", 30 * n).put("premiu_loc3", 10 * n)
                .put("premiu_loc4", 0).put("premiu_loc5", 0).put("premiu_loc6", 0);
    }

    /** Seconds between the appearances of each obstacle type: one more type each level, up to ten. */
    static JSONObject obstacles(int n) throws Exception {
        JSONObject obstacles = new JSONObject();
        for (int k = 1; k <= Math.min(n + 1, 10); k++) {
            obstacles.put("tip" + k + "_inter_sec", 6 + 2 * k);
        }
        return obstacles;
    }
}
