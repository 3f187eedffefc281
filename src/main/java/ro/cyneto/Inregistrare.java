/*
 * Registration screen offering a manual form or a one-tap automatic account. Both post to the
 * registration endpoint through the shared cookie store with a 60-second timeout. On success they
 * save the user, the password and auto_login "1" in "varfile", close this screen and open Login.
 * Other replies are used as string resource names through Functii.getResourceIdFct to show an
 * error.
 */
package ro.cyneto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Inregistrare extends AppCompatActivity {

    MediaPlayer click_sound;
    MediaPlayer switch_sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inregistrare);

        // Stays "" if reading prefs throws, which counts as not yet auto-registered.
        String deja_inregistrat = "";

        try {

            SharedPreferences getUser = getBaseContext().getSharedPreferences("varfile", Context.MODE_PRIVATE);
            deja_inregistrat = getUser.getString("user_auto_register", "nu");

        } catch (Exception exception) {

        }

        // After one successful automatic registration the auto button stops responding, so a
        // device auto-registers only once.
        if (deja_inregistrat.equals("da")) {

            findViewById(R.id.Inregistrare_auto_register).setClickable(false);

        }

    }

    @Override
    public void onResume() {

        super.onResume();

        // The empty extra means that if both connectivity probes fail, this screen is finished and
        // Login is opened.
        Functii.isInternetConnection(Inregistrare.this, "");

    }

    public void inregistrare_pressed(View v) {

        // The panel is hidden again in both onSuccess and onFailure.
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);

        EditText inregistrare_nume = (EditText) findViewById(R.id.Inregistrare_nume);
        EditText inregistrare_user = (EditText) findViewById(R.id.Inregistrare_user);
        EditText inregistrare_parola = (EditText) findViewById(R.id.Inregistrare_parola);
        EditText inregistrare_email = (EditText) findViewById(R.id.Inregistrare_email);
        EditText inregistrare_numeclub = (EditText) findViewById(R.id.Inregistrare_numeclub);

        final String nume = inregistrare_nume.getText().toString();
        final String user = inregistrare_user.getText().toString();
        final String parola = inregistrare_parola.getText().toString();
        final String email = inregistrare_email.getText().toString();
        final String numeclub = inregistrare_numeclub.getText().toString();

        final RequestParams params = new RequestParams();
        params.put("nume", nume);
        params.put("user", user);
        params.put("parola", parola);
        params.put("email", email);
        params.put("numeclub", numeclub);
        params.put("cap", "1");

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(Inregistrare.this));
        client.setEnableRedirects(true);
        // Registration may take long on the server, so the timeout is 60 s instead of the library
        // default.
        client.setTimeout(60000);
        client.post("https://www.app-server.example/_m/inregistrare_m.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String raspuns = new String(responseBody);

                // Only the exact reply "ok" counts as success.
                if (raspuns.equals("ok")) {

                    SharedPreferences setPrefs = getBaseContext().getSharedPreferences("varfile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = setPrefs.edit();

                    // The plain typed password is stored; background_auto_login later reads it and
                    // hashes it before sending.
                    editor.putString("user", user);
                    editor.putString("parola", parola);
                    editor.putString("auto_login", "1");
                    editor.putString("auto_go_to_register", "nu");
                    editor.commit();

                    Toast.makeText(getBaseContext(),
                            getResources().getString(R.string.Inregistrare_cod_inregistrare_efectuata),
                            Toast.LENGTH_LONG).show();

                    // Finishing before starting Login keeps Back from returning to the form.
                    finish();

                    Intent i = new Intent(getBaseContext(), Login.class);
                    startActivity(i);

                } else {

                    // The raw reply is looked up as a string resource name; unknown replies show
                    // the invalid-resource text.
                    Toast.makeText(getBaseContext(),
                            getResources().getString(Functii.getResourceIdFct(raspuns, "string", getPackageName(), getBaseContext())),
                            Toast.LENGTH_LONG).show();

                }

                findViewById(R.id.loadingPanel).setVisibility(View.GONE);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                findViewById(R.id.loadingPanel).setVisibility(View.GONE);

            }

            @Override
            public void onRetry(int retryNo) {
            }

        });
    }

    /**
     * The server creates the account itself and returns an array whose first object holds err and,
     * on success, the generated user and parola.
     */
    public void inregistrare_auto_pressed(View v) {

        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);

        final RequestParams params = new RequestParams();
        params.put("auto_register", "da");
        params.put("cap", "1");

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(Inregistrare.this));
        client.setEnableRedirects(true);
        client.setTimeout(60000);
        client.post("https://www.app-server.example/_m/inregistrare_m.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String raspuns = new String(responseBody);

                // A reply that is not the expected JSON leaves err empty. That never equals "ok",
                // so it takes the error branch.
                String err = "";
                String user = "";
                String parola = "";

                try {

                    JSONArray array = new JSONArray(raspuns);
                    JSONObject root = array.getJSONObject(0);

                    err = root.getString("err");

                    // A missing user or parola does not stop err from being used. An "ok" without
                    // them stores empty credentials, and background_auto_login then skips the
                    // login.
                    try {
                        user = root.getString("user");
                        parola = root.getString("parola");
                    } catch (JSONException e) {

                    }

                } catch (JSONException e) {

                }

                if (err.equals("ok")) {

                    SharedPreferences setPrefs = getBaseContext().getSharedPreferences("varfile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = setPrefs.edit();

                    editor.putString("user", user);
                    editor.putString("parola", parola);
                    editor.putString("auto_login", "1");
                    editor.putString("auto_go_to_register", "nu");
                    // This flag is what onCreate reads to disable the auto button on later visits.
                    editor.putString("user_auto_register", "da");
                    editor.commit();

                    Toast.makeText(getBaseContext(),
                            getResources().getString(R.string.Inregistrare_cod_inregistrare_efectuata),
                            Toast.LENGTH_LONG).show();

                    finish();

                    Intent i = new Intent(getBaseContext(), Login.class);
                    startActivity(i);

                } else {

                    Toast.makeText(getBaseContext(),
                            getResources().getString(Functii.getResourceIdFct(err, "string", getPackageName(), getBaseContext())),
                            Toast.LENGTH_LONG).show();

                }

                findViewById(R.id.loadingPanel).setVisibility(View.GONE);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                findViewById(R.id.loadingPanel).setVisibility(View.GONE);

            }

            @Override
            public void onRetry(int retryNo) {
            }

        });
    }

    /**
     * Records "nu" for auto_go_to_register in "varfile", then replaces this screen with Login.
     */
    public void to_login(View v) {


        SharedPreferences setPrefs = getBaseContext().getSharedPreferences("varfile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setPrefs.edit();

        editor.putString("auto_go_to_register", "nu");
        editor.commit();

        finish();

        Intent i = new Intent(getBaseContext(), Login.class);
        startActivity(i);

    }


}
