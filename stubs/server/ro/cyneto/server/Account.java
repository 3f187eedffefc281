/* Stand-in game server (see GameServer): one player's account. */
package ro.cyneto.server;

import java.util.ArrayList;
import java.util.List;

public class Account {

    public final String user;
    public final String parola;
    public final String email;
    public final String nume;
    public final Club club;
    /** Pages reported by log_last_visit, as "pagina/activity". */
    public final List<String> visits = new ArrayList<>();

    public Account(String user, String parola, String email, String nume, Club club) {
        this.user = user;
        this.parola = parola;
        this.email = email;
        this.nume = nume;
        this.club = club;
    }
}
