/*
 * Registers an account automatically or logs in with stored credentials, then downloads the
 * player's data and opens MainActivity. onResume calls check_user_registered, which picks a path
 * based on what is stored in the "varfile" preferences. If a user is stored, the path is
 * login_pressed and then getalldata. If no user is stored and auto_go_to_register is still "da",
 * it runs inregistrare_auto_pressed and then check_user_registered again. Each step sends an
 * asynchronous POST, and the next step starts only from the success callback of the previous one.
 * The "varfile" preferences carry the credentials and the downloaded data between steps and
 * screens.
 */
package ro.cyneto;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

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
import org.json.JSONObject;

public class AutoRegAndLogin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_reg_and_login);

        //trimite last visit
        Functii.send_last_visit("AutoRegAndLogin", "visit", getBaseContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading panel is shown before the check because every path after it is asynchronous.
        // It stays visible until a failure callback hides it or MainActivity opens over this
        // screen.
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        Functii.isInternetConnection(AutoRegAndLogin.this, "");

        //pentru inceput se verifica daca user si parola sunt setate
        //daca nu sunt setate - se creeaza cont nou, iar utilizatorul se logheaza automat
        //daca sunt setate, se incearca login cu cele 2 valori (cu mesajul de incarcare)
        check_user_registered();
    }

    public void inregistrare_auto_pressed(View v){
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);//activity loading_screen
        //inregistrare noua pe server

        // trimite valoarea variabilei pe server
        RequestParams params = new RequestParams();
        // Asks the server to create the account itself; no user name or password is sent.
        params.put("auto_register", "da");
        params.put("cap", "1");
        AsyncHttpClient client = new AsyncHttpClient();
        // Each client is given a PersistentCookieStore on this context, so cookies saved from one
        // reply are sent again with the later login and data requests.
        client.setCookieStore(new PersistentCookieStore(this));
        client.setEnableRedirects(true);
        // The 60-second timeout is set only for registration; the login and data clients keep the
        // library's default.
        client.setTimeout(60000);
        client.post("https://www.app-server.example/_m/inregistrare_m.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {}

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform's default charset.
                String raspuns = new String(responseBody);
                String err = "", user = "", parola = "";
                try {
                    // The expected reply is an array whose first object holds "err", "user" and
                    // "parola". If that parse fails, err stays "" and the error branch runs. The
                    // inner try keeps a valid err even when user or parola is missing; those then
                    // stay "".
                    JSONArray jArray = new JSONArray(raspuns);
                    JSONObject jObject = jArray.getJSONObject(0);
                    err = jObject.getString("err");
                    try{
                        user = jObject.getString("user");
                        parola = jObject.getString("parola");
                    }catch(JSONException e){}
                } catch (JSONException e) {}

                if (err.equals("ok")) {
                    //rezultat ok

                    //salveaza user si parola in telefon
                    SharedPreferences varfile = getBaseContext().getSharedPreferences("varfile", 0);
                    // auto_go_to_register is set to "nu", so a later check with an empty user will
                    // not register another account. user_auto_register records that this account
                    // came from the automatic path.
                    SharedPreferences.Editor editor = varfile.edit();
                    editor.putString("user", user);
                    editor.putString("parola", parola);
                    editor.putString("auto_login", "1");
                    editor.putString("auto_go_to_register","nu");
                    editor.putString("user_auto_register","da");
                    // commit writes synchronously, so the check_user_registered call that follows
                    // already reads the new user and goes to login.
                    editor.commit();

                    //apeleaza check_user_registered
                    check_user_registered();
                } else {
                    //rezultat diferit de ok
                    Toast.makeText(getBaseContext(), getResources().getString(Functii.getResourceIdFct(err, "string", getPackageName(), getBaseContext())), Toast.LENGTH_LONG).show();
                    // err is used as the name of a string resource for the toast, and the panel is
                    // hidden so the screen is usable again.
                    findViewById(R.id.loadingPanel).setVisibility(View.GONE);//activity loading_screen
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Network or HTTP failures show a fixed English message instead of a server-named
                // resource.
                Toast.makeText(getBaseContext(), "Registration error", Toast.LENGTH_LONG).show();
                findViewById(R.id.loadingPanel).setVisibility(View.GONE);//activity loading_screen
            }

            @Override
            public void onRetry(int retryNo) {}
        });
    }

    /**
     * Decides the start path from preferences. A non-empty user leads to a login. An empty user
     * leads to registration only while auto_go_to_register is "da". Otherwise nothing is started.
     * Any exception is swallowed, so a failure here leaves the screen as it was.
     */
    private void check_user_registered(){
        try{
            //get user, auto_register
            SharedPreferences varfile = getBaseContext().getSharedPreferences("varfile", 0);
            String user = varfile.getString("user", "");
            // The default of "da" means a fresh install with no preferences registers
            // automatically.
            String auto_go_to_register = varfile.getString("auto_go_to_register", "da");

            if(!user.equals("")){
                //se logheaza automat
                findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);//activity loading_screen
                // A null view is passed; login_pressed never reads its View argument.
                login_pressed(null);
            }else{
                //se inregistreaza automat
                if(auto_go_to_register.equals("da")){
                    inregistrare_auto_pressed(null);
                }
            }
        }catch(Exception e){}
    }

    public void login_pressed(View v){
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);//afiseaza loading_screen

        //get user si parola
        SharedPreferences varfile = getBaseContext().getSharedPreferences("varfile", 0);
        final String user = varfile.getString("user", "");
        final String parola = varfile.getString("parola", "");
        //md5 * 3
        final String parola_md5 = md5(md5(md5(parola)));

        // trimite user si parola pe server
        RequestParams params = new RequestParams();
        params.put("accountUser", user);
        params.put("accountPassword", parola_md5);
        params.put("cap", "1");
        AsyncHttpClient client = new AsyncHttpClient();
        // Reuses the same persisted cookie store as registration, so the session cookie from this
        // reply reaches getalldata.
        client.setCookieStore(new PersistentCookieStore(this));
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/login_m.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {}

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String raspuns = new String(responseBody);

                // The whole body must be exactly "ok"; any other text, including a trailing
                // newline, goes to the error branch.
                if(raspuns.equals("ok")){
                    //rezultat ok - salveaza user, parola in telefon
                    SharedPreferences varfile = getBaseContext().getSharedPreferences("varfile", 0);
                    SharedPreferences.Editor editor = varfile.edit();
                    editor.putString("user", user);
                    // Writes back the same values that were read, together with auto_login "1".
                    editor.putString("parola", parola);
                    editor.putString("auto_login", "1");
                    editor.commit();

                    getalldata();
                } else {
                    //rezultat diferit de ok
                    Toast.makeText(getBaseContext(), getResources().getString(Functii.getResourceIdFct(raspuns, "string", getPackageName(), getBaseContext())), Toast.LENGTH_LONG).show();
                    // The reply text itself is used as the resource name for the toast message.
                    findViewById(R.id.loadingPanel).setVisibility(View.GONE);//activity loading_screen
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A failed login only hides the panel; no message is shown.
                findViewById(R.id.loadingPanel).setVisibility(View.GONE);//activity loading_screen
            }

            @Override
            public void onRetry(int retryNo) {}
        });
    }

    /**
     * Fetches every data block for the logged-in session and stores each block as JSON text in
     * preferences. It relies on the session cookie set by the earlier login.
     */
    public void getalldata(){
        //get all data
        RequestParams params = new RequestParams();
        params.put("data", "all");
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(this));
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {}

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String raspuns = new String(responseBody);

                JSONArray main_array = null;

                String main_vars = "";
                String club_vars = "";
                String cainii_mei_vars = "";
                String antrenament_vars = "";
                String transferuri_vars = "";
                String curse_vars = "";
                String clasament_vars = "";
                String amicale_vars = "";
                String finante_vars = "";
                //citeste raspuns
                try {
                    // If the reply is not a JSON array, main_array stays null and all nine keys
                    // below are overwritten with "".
                    main_array = new JSONArray(raspuns);
                }catch (JSONException e){}

                if (main_array != null) {
                    // Positions 0 to 8 map to fixed keys. Any index that is absent or not an array
                    // keeps "". For example, a reply with only five arrays stores "" for
                    // curse_vars through finante_vars.
                    try{ main_vars    = main_array.getJSONArray(0).toString(); }catch (JSONException e){}
                    try{ club_vars    = main_array.getJSONArray(1).toString(); }catch (JSONException e){}
                    try{ cainii_mei_vars    = main_array.getJSONArray(2).toString(); }catch (JSONException e){}
                    try{ antrenament_vars    = main_array.getJSONArray(3).toString(); }catch (JSONException e){}
                    try{ transferuri_vars    = main_array.getJSONArray(4).toString(); }catch (JSONException e){}
                    try{ curse_vars    = main_array.getJSONArray(5).toString(); }catch (JSONException e){}
                    try{ clasament_vars    = main_array.getJSONArray(6).toString(); }catch (JSONException e){}
                    try{ amicale_vars    = main_array.getJSONArray(7).toString(); }catch (JSONException e){}
                    try{ finante_vars    = main_array.getJSONArray(8).toString(); }catch (JSONException e){}
                }

                SharedPreferences varfile = getBaseContext().getSharedPreferences("varfile", 0);
                SharedPreferences.Editor editor = varfile.edit();
                editor.putString("main_vars", main_vars);
                editor.putString("club_vars", club_vars);
                editor.putString("cainii_mei_vars", cainii_mei_vars);
                editor.putString("antrenament_vars", antrenament_vars);
                editor.putString("transferuri_vars", transferuri_vars);
                editor.putString("curse_vars", curse_vars);
                editor.putString("clasament_vars", clasament_vars);
                editor.putString("amicale_vars", amicale_vars);
                editor.putString("finante_vars", finante_vars);
                // The values are committed before MainActivity starts, so it reads the new blocks.
                editor.commit();

                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                // This activity is not finished, so it stays on the back stack under MainActivity.
                startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // On failure the status code is passed to Functii.eroare_incarcare and
                // MainActivity is not opened.
                Functii.eroare_incarcare(AutoRegAndLogin.this, statusCode);
            }

            @Override
            public void onRetry(int retryNo) {}
        });
    }

    /**
     * Returns the MD5 of s as lowercase hex, always 32 characters when the algorithm is available.
     */
    public final static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte into 0–255. For example, byte -1 becomes
                // 255, which is "ff", and byte 10 becomes "a", which is padded to "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns "" only when MD5 is unavailable.
        return "";
    }
}
