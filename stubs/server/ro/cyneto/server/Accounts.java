/*
 * Stand-in game server (see GameServer): registration, quick registration, login, logout, the login bundle (`all`),
 * the top bar's figures (`get_utile`), and the requests whose answer the app ignores.
 */
package ro.cyneto.server;

import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Accounts {

    /** The screens whose answers the login bundle holds, in the order the app stores them. */
    static final String[] BUNDLE = {"main_afisare", "club_afisare", "cainii_mei_afisare", "antrenament_afisare",
            "transferuri_afisare", "curse_afisare", "clasament_afisare", "amicale_curse_afisare", "finante_afisare"};

    static void register(GameServer server) {
        State state = server.state;
        server.page("/_m/inregistrare_m.php", r -> {
            if (r.param("auto_register").equals("da")) {
                Account account = state.autoRegister();
                return new JSONArray().put(new JSONObject().put("err", "ok").put("user", account.user)
                        .put("parola", account.parola));
            }
            String error = check(state, r.param("nume"), r.param("user"), r.param("parola"), r.param("email"),
                    r.param("numeclub"));
            if (error != null) {
                return error;
            }
            state.register(r.param("nume"), r.param("user"), r.param("parola"), r.param("email"), r.param("numeclub"));
            return "ok";
        });
        server.page("/_m/login_m.php", r -> {
            Account account = state.accounts.get(r.param("accountUser"));
            if (account == null || !md5(md5(md5(account.parola))).equals(r.param("accountPassword"))) {
                return "ERR_LOGIN_date_incorecte";
            }
            r.logIn(account);
            return "ok";
        });
        server.page("/_m/logout_m.php", r -> {
            r.logOut();
            return "ok";
        });
        server.operation("all", r -> {
            JSONArray all = new JSONArray();
            for (String data : BUNDLE) {
                Object answer = server.answer(data, r.account, Map.of("id_club", "0000"));
                all.put(answer instanceof JSONArray ? answer : new JSONArray());
            }
            return all;
        });
        server.operation("get_utile", r -> {
            Club club = r.club();
            return new JSONArray().put(new JSONObject().put("bani_club", club.bani).put("jetoane_club", club.jetoane)
                    .put("ziua", state.ziua).put("zile_sezon", state.zileSezon).put("sezon", state.sezon)
                    .put("level", club.level()).put("puncte_experienta", club.exp)
                    .put("level_exp_min", club.levelExpMin()).put("level_exp_max", club.levelExpMax()));
        });
        server.operation("no_real_response_needed", r -> "ok");
        server.operation("log_last_visit", r -> {
            r.account.visits.add(r.param("pagina") + "/" + r.param("activity"));
            return "ok";
        });
    }

    /** The ERR_INREG_* name of what is wrong with a registration form, or null. */
    static String check(State state, String nume, String user, String parola, String email, String numeClub) {
        if (nume.isEmpty() || user.isEmpty() || parola.isEmpty() || email.isEmpty() || numeClub.isEmpty()) {
            return "ERR_INREG_toate_camp_obl";
        }
        if (nume.length() > 50) {
            return "ERR_INREG_nume_car_max";
        }
        if (!nume.matches("[\\p{L} .'-]+")) {
            return "ERR_INREG_nume_incorect";
        }
        if (user.length() > 20) {
            return "ERR_INREG_user_car_max";
        }
        if (!user.matches("[A-Za-z0-9_.-]+")) {
            return "ERR_INREG_user_incorect";
        }
        if (state.accounts.containsKey(user)) {
            return "ERR_INREG_user_exista";
        }
        if (parola.length() > 30) {
            return "ERR_INREG_parola_car_max";
        }
        if (email.length() > 60) {
            return "ERR_INREG_email_car_max";
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "ERR_INREG_email_incorect";
        }
        for (Account account : state.accounts.values()) {
            if (account.email.equalsIgnoreCase(email)) {
                return "ERR_INREG_email_exista";
            }
        }
        if (numeClub.length() > 30) {
            return "ERR_INREG_nume_club_car_max";
        }
        if (!numeClub.matches("[\\p{L}0-9 .'-]+")) {
            return "ERR_INREG_nume_club_incorect";
        }
        return null;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
