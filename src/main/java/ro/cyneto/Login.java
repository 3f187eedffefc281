/*
 * Activity that signs the player in and loads the game data before the main screen opens. On each
 * resume it fills the fields from credentials kept in the "varfile" preferences, logs in by itself
 * when auto_login is "1", or sends someone with no saved user to Inregistrare. login_pressed posts
 * the user name and a triple MD5 of the password through a cookie store kept on disk. An "ok"
 * reply saves the credentials and calls getalldata, which reuses those cookies to fetch a JSON
 * array, stores its nine sub-arrays under separate keys and starts MainActivity. logout posts
 * through the same stored cookies, turns auto_login off and reopens this activity.
 */
package ro.cyneto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;

public class Login extends AppCompatActivity {

    /**
     * Holds the session cookies set by the login POST; PersistentCookieStore keeps them on disk,
     * so the new stores that getalldata and logout build for the same app see the same session.
     */
    PersistentCookieStore cookieStore;

    MediaPlayer click_sound;
    MediaPlayer switch_sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        Functii.send_last_visit("Login", "visit", getBaseContext());
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, so coming back after logout repeats the
        // stored-credential check before the connection check.
        super.onResume();

        // verificam daca exista setamentele de autologare si daca acestea sunt activate
        check_user_auto_login();

        // afisam loader
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);

        Functii.isInternetConnection(this, "login");
    }

    private void check_user_auto_login(){

        try{

            // sharedpreferences
            SharedPreferences get_var = getBaseContext().getSharedPreferences("varfile", 0);
            // An empty user means nothing was ever saved; auto_go_to_register defaults to "da", so
            // a first launch goes straight to registration unless that key was stored with another
            // value.
            String user = get_var.getString("user", "");
            String parola = get_var.getString("parola", "");
            String auto_go_to_register = get_var.getString("auto_go_to_register", "da");

            if (!user.equals("")) {

                EditText Login_user = (EditText) findViewById(R.id.Login_user);
                EditText Login_parola = (EditText) findViewById(R.id.Login_parola);
                Login_user.setText(user);
                Login_parola.setText(parola);

                // login automat
                String auto_login = get_var.getString("auto_login", null);
                // auto_login is "1" after a successful login and "0" after logout, so after logout
                // the fields are still filled but nothing is submitted; login_pressed never reads
                // its view, so passing null is fine.
                if (auto_login.equals("1")){

                    // loading
                    findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);

                    // facem login
                    login_pressed(null);

                }

            }else{

                if (auto_go_to_register.equals("da")){

                    // Finishing first takes Login off the back stack, so Back from Inregistrare
                    // does not return here.
                    finish();
                    startActivity(new Intent(getBaseContext(), Inregistrare.class));
                }

            }

        }catch (Exception e){}

    }

    // BUTONUL DE LOGARE
    public void login_pressed(View view) {

        // afisam loader
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);

        // luam userul si parola
        EditText Login_user = (EditText) findViewById(R.id.Login_user);
        EditText Login_parola = (EditText) findViewById(R.id.Login_parola);
        // Declared final so the response callback can save exactly these typed values.
        final String user = Login_user.getText().toString();
        final String parola = Login_parola.getText().toString();

        // encodam parola
        String parolaEncodata = md5(parola);
        // Each round hashes the 32-character lowercase hex text of the previous round, so the
        // server receives md5(md5(md5(password))) and must apply the same three rounds.
        parolaEncodata = md5(parolaEncodata);
        parolaEncodata = md5(parolaEncodata);

        // facem requestul
        RequestParams params = new RequestParams();
        params.put("accountUser",      user);
        params.put("accountPassword",  parolaEncodata);
        params.put("cap",              "1");

        AsyncHttpClient client = new AsyncHttpClient();
        // Kept in the field and attached to this client so the cookies from the login reply are
        // stored and later sent by getalldata's separate client.
        cookieStore = new PersistentCookieStore(this);
        client.setCookieStore(cookieStore);
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/login_m.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {}
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset before comparing.
                String response = new String(responseBody);
                // Only a body of exactly "ok" counts; any other body, even one with trailing
                // whitespace, just hides the loader and leaves the user on this screen with no
                // message, as a network or HTTP failure does.
                if (response.equals("ok")){ // succes

                    // salveaza si username si parola pentru auto-login
                    SharedPreferences get_var = getBaseContext().getSharedPreferences("varfile", 0);
                    SharedPreferences.Editor editor = get_var.edit();
                    editor.putString("user", user);
                    // The typed password, not the hash, is stored, because check_user_auto_login
                    // puts it back into the field and login_pressed hashes it again.
                    editor.putString("parola", parola);
                    editor.putString("auto_login", "1");
                    // commit writes synchronously, so the values are on disk before getalldata
                    // starts.
                    editor.commit();

                    // mergem si luam datele principale
                    getalldata();

                }else{
                    // failed
                    findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                }
            }
            @Override
            public void onRetry(int retryNo) {}
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // failed
                findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            }
        });

    }

    // MERGEM LA INREGISTRARE DACA NU AVEM CONT
    public void to_inregistrare(View view) {
        startActivity(new Intent(getBaseContext(), Inregistrare.class));
    }

    // MD5 - Encoding -  ENCODAM PAROLA
    public final static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking turns the signed byte into 0 to 255: byte -1 becomes 255, giving "ff",
                // where toHexString(-1) alone would give "ffffffff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads values under 16, for example 10 gives "a" and then "0a", so every byte
                // takes two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    // LOGOUT
    public void logout(final Context context){

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(context));
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/logout_m.php", null, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {}
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                SharedPreferences get_var = context.getSharedPreferences("varfile", 0);
                SharedPreferences.Editor editor = get_var.edit();
                // Only auto_login is cleared; user and parola stay so the fields are prefilled
                // next time.
                editor.putString("auto_login", "0");
                editor.commit();

                Intent i = new Intent(context, Login.class);
                // Needed because the context passed in may not be an activity, and starting one
                // from such a context requires a new task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            }
            @Override
            public void onRetry(int retryNo) {}
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {}
        });

    }

    // GET ALL DATA
    public void getalldata(){

        RequestParams params = new RequestParams();
        // Relies on the cookies saved by the login request; the stores all read the same persisted
        // cookies.
        params.put("data",      "all");
        AsyncHttpClient client = new AsyncHttpClient();

        client.setCookieStore(new PersistentCookieStore(this));
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {}
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);

                String main_vars             = "";
                String club_vars             = "";
                String cainii_mei_vars       = "";
                String antrenament_vars      = "";
                String transferuri_vars      = "";
                String curse_vars            = "";
                String clasament_vars        = "";
                String amicale_vars          = "";
                String finante_vars          = "";

                // parsam raspunsul
                try{

                    // The reply must be a JSON array whose entries 0 to 8 are arrays, stored under
                    // the keys in that order. Each entry is parsed in its own try, so a missing or
                    // non-array entry leaves only that key as "". For example [[1],[2]] stores
                    // "[1]" and "[2]" for main_vars and club_vars and "" for the other seven. If
                    // the whole reply is not an array, all nine stay "" and are still saved.
                    JSONArray jArray = new JSONArray(response);
                    try {main_vars             = jArray.getJSONArray(0).toString(); }catch (JSONException e) {}
                    try {club_vars             = jArray.getJSONArray(1).toString(); }catch (JSONException e) {}
                    try {cainii_mei_vars       = jArray.getJSONArray(2).toString(); }catch (JSONException e) {}
                    try {antrenament_vars      = jArray.getJSONArray(3).toString(); }catch (JSONException e) {}
                    try {transferuri_vars      = jArray.getJSONArray(4).toString(); }catch (JSONException e) {}
                    try {curse_vars            = jArray.getJSONArray(5).toString(); }catch (JSONException e) {}
                    try {clasament_vars        = jArray.getJSONArray(6).toString(); }catch (JSONException e) {}
                    try {amicale_vars          = jArray.getJSONArray(7).toString(); }catch (JSONException e) {}
                    try {finante_vars          = jArray.getJSONArray(8).toString(); }catch (JSONException e) {}

                } catch (JSONException e) {}

                // salvam variabilele
                SharedPreferences get_var = getBaseContext().getSharedPreferences("varfile", 0);
                SharedPreferences.Editor edit = get_var.edit();
                edit.putString("main_vars",             main_vars);
                edit.putString("club_vars",             club_vars);
                edit.putString("cainii_mei_vars",       cainii_mei_vars);
                edit.putString("antrenament_vars",      antrenament_vars);
                edit.putString("transferuri_vars",      transferuri_vars);
                edit.putString("curse_vars",            curse_vars);
                edit.putString("clasament_vars",        clasament_vars);
                edit.putString("amicale_vars",          amicale_vars);
                edit.putString("finante_vars",          finante_vars);
                // Written synchronously before MainActivity starts, so it can read the nine keys
                // at once.
                edit.commit();

                // mergem la prima pagina
                finish();
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);

            }
            @Override
            public void onRetry(int retryNo) {}
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the user stays on Login with the loader still showing, and the status
                // code goes to Functii.eroare_incarcare.
                Functii.eroare_incarcare(Login.this, statusCode);
            }
        });

    }

}
