/*
 * Drives the account screens through Robolectric against a game server running beside the test.
 * Each test checks the screens' reactions (started activities, toasts, panel visibility), the
 * server's state, and the shared preferences file "varfile" the screens write to. Tests make their
 * own accounts with newAccount and log in with logIn where they need a session. The test that
 * stops the server starts a new one in a finally block, so later tests still have a server.
 */
package ro.cyneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ro.cyneto.server.Account;
import ro.cyneto.server.Club;
import ro.cyneto.server.GameServer;

/** Registration, quick registration, login, logout and the connectivity check, against the stand-in. */
public class AccountsTest extends ServerTest {

    /**
     * The preferences file where the app keeps login data and each screen's stored server replies;
     * mode 0 is MODE_PRIVATE.
     */
    private static SharedPreferences varfile() {
        return app().getSharedPreferences("varfile", 0);
    }

    /**
     * Fills the five registration fields; an empty string leaves a field blank, which is how the
     * required-field error is reached.
     */
    private static void fill(Inregistrare screen, String nume, String user, String parola, String email, String club) {
        ((EditText) screen.findViewById(R.id.Inregistrare_nume)).setText(nume);
        ((EditText) screen.findViewById(R.id.Inregistrare_user)).setText(user);
        ((EditText) screen.findViewById(R.id.Inregistrare_parola)).setText(parola);
        ((EditText) screen.findViewById(R.id.Inregistrare_email)).setText(email);
        ((EditText) screen.findViewById(R.id.Inregistrare_numeclub)).setText(club);
    }

    @Test
    public void aNewPlayerIsSentFromTheLauncherToLoginAndOnToRegistration() {
        // With no saved login, the launcher must start Login, and Login must go on to
        // registration.
        Robolectric.buildActivity(SelectGame.class).setup();
        Intent login = waitForStart(Login.class);
        Robolectric.buildActivity(Login.class, login).setup();
        assertNotNull(waitForStart(Inregistrare.class));
    }

    @Test
    public void registeringWithTheFormLogsInStoresTheLoginDataAndOpensHome() throws Exception {
        Inregistrare screen = open(Inregistrare.class, new Intent());
        fill(screen, "Ana Pop", "ana", "secret7", "ana@mail.example", "Ogarii Anei");
        tap(screen, app().getString(R.string.Inregistrare_inregistrare_but));
        Intent login = waitForStart(Login.class);
        // Registration hands over to Login rather than to home; its success toast is checked
        // before Login runs.
        assertEquals(app().getString(R.string.Inregistrare_cod_inregistrare_efectuata), ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(Login.class, login).setup();
        waitForStart(MainActivity.class);
        Account account = server.state.accounts.get("ana");
        assertEquals("Ogarii Anei", account.club.nume);
        JSONArray mainVars = new JSONArray(varfile().getString("main_vars", ""));
        // main_vars is a JSON array whose third element, index 2, holds the club id.
        assertEquals(account.club.id, mainVars.getJSONObject(2).getString("id_club"));
        // Each key must hold parseable JSON after login; new JSONArray throws on an empty or
        // malformed value and so fails the test.
        for (String key : new String[] {"club_vars", "cainii_mei_vars", "antrenament_vars", "transferuri_vars",
                "curse_vars", "clasament_vars", "amicale_vars", "finante_vars"}) {
            new JSONArray(varfile().getString(key, ""));
        }
    }

    @Test
    public void registrationErrorsShowTheirMessageAndMakeNoAccount() {
        // An existing "luat" account makes the second attempt below a duplicate user.
        newAccount("luat");
        Inregistrare screen = open(Inregistrare.class, new Intent());
        // The email is left empty to reach the all-fields-required message.
        fill(screen, "Ana Pop", "gol", "secret7", "", "Ogarii Anei");
        tap(screen, app().getString(R.string.Inregistrare_inregistrare_but));
        waitFor("message", () -> ShadowToast.getLatestToast() != null);
        assertEquals(app().getString(R.string.ERR_INREG_toate_camp_obl), ShadowToast.getTextOfLatestToast());
        assertNull(server.state.accounts.get("gol"));

        fill(screen, "Ana Pop", "luat", "secret7", "alta@mail.example", "Ogarii Anei");
        tap(screen, app().getString(R.string.Inregistrare_inregistrare_but));
        waitFor("message", () -> app().getString(R.string.ERR_INREG_user_exista).equals(ShadowToast.getTextOfLatestToast()));
        // The existing account keeps its own club, so the duplicate changed nothing, and the
        // screen stays open.
        assertEquals("Clubul luat", server.state.accounts.get("luat").club.nume);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void quickRegistrationMakesAnAccountAndLogsIn() {
        int before = server.state.accounts.size();
        Inregistrare screen = open(Inregistrare.class, new Intent());
        tap(screen, app().getString(R.string.Inregistrare_btn_auto_register));
        Intent login = waitForStart(Login.class);
        // "da" records that the account was made by quick registration.
        assertEquals("da", varfile().getString("user_auto_register", ""));
        Robolectric.buildActivity(Login.class, login).setup();
        waitForStart(MainActivity.class);
        assertEquals(before + 1, server.state.accounts.size());
        // The generated user name saved in varfile must belong to a real account on the server.
        assertNotNull(server.state.accounts.get(varfile().getString("user", "")));
    }

    @Test
    public void loggingInWithTheFormOpensHomeAndAWrongPasswordStays() {
        Account account = newAccount("mihai");
        // "nu" keeps Login from moving to registration by itself, so its form can be used.
        varfile().edit().putString("auto_go_to_register", "nu").commit();
        Login screen = open(Login.class, new Intent());
        ((EditText) screen.findViewById(R.id.Login_user)).setText("mihai");
        ((EditText) screen.findViewById(R.id.Login_parola)).setText("gresita");
        tap(screen, app().getString(R.string.Login_login_but));
        // The loading panel hiding marks that the answer arrived; after a wrong password nothing
        // is stored and no activity is started.
        waitFor("answer", () -> screen.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        assertEquals("", varfile().getString("main_vars", ""));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        ((EditText) screen.findViewById(R.id.Login_parola)).setText(account.parola);
        tap(screen, app().getString(R.string.Login_login_but));
        waitForStart(MainActivity.class);
        // A form login sets auto_login to "1"; the logout test below expects "0".
        assertEquals("1", varfile().getString("auto_login", ""));
        assertTrue(varfile().getString("main_vars", "").contains(account.club.id));
    }

    @Test
    public void savedCredentialsLogInWhenLoginOpens() {
        logIn(newAccount("saved"));
        // club_vars starting with "[" shows the club data was stored as a JSON array.
        assertTrue(varfile().getString("club_vars", "").startsWith("["));
    }

    @Test
    public void autoRegAndLoginRegistersLogsInAndOpensHome() {
        int before = server.state.accounts.size();
        Robolectric.buildActivity(AutoRegAndLogin.class).setup();
        waitForStart(MainActivity.class);
        assertEquals(before + 1, server.state.accounts.size());
        assertEquals("da", varfile().getString("user_auto_register", ""));
        assertTrue(varfile().getString("main_vars", "").startsWith("["));
    }

    @Test
    public void theTopBarShowsTheAccountsFiguresAndLogoutEndsTheSession() {
        Account account = newAccount("bara");
        Club club = account.club;
        // Money is in hundredths: 123,456,789 must show as 1,234,567 in the top bar.
        club.bani = 123_456_789;
        club.jetoane = 17;
        // 2500 experience must show as level 3 with the level bar at 50.
        club.exp = 2500;
        logIn(account);
        SelectGame screen = open(SelectGame.class, new Intent());
        waitFor("top bar", () -> text(screen, R.id.main_SusBani).equals("1,234,567"));
        assertEquals("17", text(screen, R.id.main_SusJetoane));
        assertEquals(server.state.ziua + "/" + server.state.zileSezon, text(screen, R.id.SusZiua));
        assertEquals(Integer.toString(server.state.sezon), text(screen, R.id.SusSezon));
        assertEquals("3", text(screen, R.id.SusLevel));
        waitFor("level progress", () -> ((ProgressBar) screen.findViewById(R.id.SelectGame_LvlProgressBar)).getProgress() == 50);

        // Logout must drop the session on the server and turn auto-login off, after which the
        // launcher goes to Login again.
        screen.findViewById(R.id.logout).performClick();
        waitForStart(Login.class);
        assertEquals("0", varfile().getString("auto_login", ""));
        assertFalse(server.state.sessions.containsValue(account));
        Robolectric.buildActivity(SelectGame.class).setup();
        assertNotNull(waitForStart(Login.class));
    }

    @Test
    public void withoutTheServerLoginShowsNoConnectionAndOtherScreensGoBackToLogin() throws Exception {
        Login online = open(Login.class, new Intent());
        // Waits for the connection panel to hide while the server runs, so the VISIBLE check below
        // shows a real change.
        waitFor("panels hidden", () -> online.findViewById(R.id.loadingPanel_conexiune).getVisibility() == View.GONE);
        server.stop();
        try {
            Login offline = Robolectric.buildActivity(Login.class).setup().get();
            waitFor("no connection", () -> offline.findViewById(R.id.loadingPanel_conexiune).getVisibility() == View.VISIBLE);
            SelectGame other = Robolectric.buildActivity(SelectGame.class).setup().get();
            waitFor("back to login", other::isFinishing);
            assertNotNull(waitForStart(Login.class));
        } finally {
            // A new server is started however the block ends, so later tests have one.
            server = GameServer.start();
        }
    }

    @Test
    public void failedDataLoadsAndARefusedQuickRegistrationAreToldAndLeaveNoLoader() throws Exception {
        logIn(newAccount("esec"));
        openFailing(MainActivity.class, new Intent(), "main_afisare");
        openFailing(Login.class, new Intent(), "all");
        openFailing(AutoRegAndLogin.class, new Intent(), "all");

        // A one-element JSON array with an err code is the reply for a refused registration.
        String refused = new JSONArray().put(new JSONObject().put("err", "ERR_INREG_nu_exista_boti")).toString();
        answering("/_m/inregistrare_m.php", r -> refused, () -> {
            Inregistrare screen = open(Inregistrare.class, new Intent());
            tap(screen, app().getString(R.string.Inregistrare_btn_auto_register));
            waitForToast(R.string.ERR_INREG_nu_exista_boti);
            ShadowToast.reset();
            // With user removed, AutoRegAndLogin opens without a saved account, and the same
            // refusal must reach it as a toast.
            varfile().edit().remove("user").commit();
            open(AutoRegAndLogin.class, new Intent());
            assertEquals(app().getString(R.string.ERR_INREG_nu_exista_boti), ShadowToast.getTextOfLatestToast());
        });
        // Neither refused registration may leave a user saved.
        assertEquals("", varfile().getString("user", ""));
    }
}
