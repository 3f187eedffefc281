/*
 * Runs the game-selection screen. onCreate sets up the share button and a share dialog whose
 * success callback grants a reward through Functii, then calls update_date, which starts a login
 * check, refreshes the top bar and animates the level progress bar. onResume checks the connection
 * and repeats that refresh. Button presses rebuild the sound players and start either JocCursa,
 * carrying the saved level and percent, or MainActivity.
 */
package ro.cyneto;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class SelectGame extends AppCompatActivity {

    MediaPlayer click_sound;
    MediaPlayer switch_sound;
     String level = "1";
     int procent_pb = 0;
    private ShareButton  shareButton;
    CallbackManager callbackManager;
    /**
     * Passed to Functii.seteazaContentToShare on every share click; nothing in this class changes
     * it from 0.
     */
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.select_game);
        Functii.send_last_visit("SelectGame", "visit", getBaseContext());
        final View rootView = getWindow().getDecorView().getRootView();


        shareButton = (ShareButton) findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Functii.seteazaContentToShare(getBaseContext(),rootView,counter,shareButton);

            }
        });
        Functii.facebook_share_enable_button(shareButton);
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

                // The reward is granted only on a successful share; cancel and error leave it
                // untouched.
                Functii.ofera_recompensa_share(getBaseContext(),"bani","20000" );

            }

            @Override
            public void onCancel() {


            }

            @Override
            public void onError(FacebookException error) {

            }
        });



        update_date();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the share dialog registered in onCreate receive its outcome and reach onSuccess,
        // onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        Functii.isInternetConnection(this, "");
        update_date();
    }



    /**
     * Called from onCreate and onResume; the login check runs asynchronously, so the bar animates
     * without waiting for the server.
     */
    public void update_date() {
        doar_verifica_daca_e_logat();
        Functii.updateBaraSus(this);
        ProgressBar pb = findViewById(R.id.SelectGame_LvlProgressBar);
        // With a single target value, ObjectAnimator takes its start from the current progress, so
        // resetting to 0 makes every refresh animate from empty up to the percent over 3000 ms.
        pb.setProgress(0);
        ObjectAnimator animation = ObjectAnimator.ofInt(pb, "progress", calcul_procent_pb(this));
        animation.setDuration(3000);
        animation.start();
    }


    /**
     * Returns where the saved experience lies between the level's minimum and maximum, as a
     * percent rounded down by integer division. For example, experience 150 with minimum 100 and
     * maximum 300 gives a range of 200, and (50*100)/200 = 25. With nothing saved, the defaults
     * give 0. A non-integer string makes parseInt throw NumberFormatException, and equal bounds
     * make the divisor zero, which throws ArithmeticException.
     */
    public int calcul_procent_pb(Context context) {
        // Mode 0 is MODE_PRIVATE; the same file holds the level read in button_pressed.
        SharedPreferences sharedPrefs = context.getSharedPreferences("level_file", 0);
        String puncte_exp = sharedPrefs.getString("puncte_experienta_var", "0");
        String level_min_exp = sharedPrefs.getString("level_exp_min_var", "0");
        String level_max_exp = sharedPrefs.getString("level_exp_max_var", "99999999");

        int range_level_exp = (Integer.parseInt(level_max_exp) - Integer.parseInt(level_min_exp));
        procent_pb = ((Integer.parseInt(puncte_exp) - Integer.parseInt(level_min_exp)) * 100) / range_level_exp;
        return procent_pb;
    }


    /**
     * Releasing the earlier players first keeps at most one pair alive, and the fresh pair reaches
     * ButtonPressed before any screen switch.
     */
    public void button_pressed(View view) {
        if (click_sound != null) {
            click_sound.release();
        }
        if (switch_sound != null) {
            switch_sound.release();
        }

        click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
        switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);

        ButtonPressed buttonPressed = new ButtonPressed();
        buttonPressed.button_pressed(view,this,click_sound,switch_sound);

        switch (view.getId()) {
            case R.id.SelectGame_SimpleGame:
                SharedPreferences sharedPrefs = getSharedPreferences("level_file", 0);
                // The level is reread on each press, so a level gained in the last game is sent;
                // it defaults to "1".
                level = sharedPrefs.getString("level_var", "1");
                Intent joc = new Intent(getBaseContext(), JocCursa.class);
                joc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                joc.putExtra("level", level);
                // The percent travels as a string, built by appending an empty string to the int.
                joc.putExtra("procent_pb", calcul_procent_pb(this) + "");

                startActivity(joc);
                break;
            case R.id.SelectGame_AdvancedGame:
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
        }
    }

    /**
     * Posts a placeholder field with the persisted cookies. Only a success response is used, and
     * it is handed to Functii.check_este_logat; failures and retries do nothing.
     */
    public void doar_verifica_daca_e_logat() {
        RequestParams params = new RequestParams();
        params.put("data", "no_real_response_needed");
        AsyncHttpClient client = new AsyncHttpClient(); //clientul Http Full Async
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this); //salveaza in memoria telefonului cookie-urile
        client.setCookieStore(myCookieStore);
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() //post url returneaza raspuns, dupa se seteaza callback-uul
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String raspuns_server = new String(responseBody);
                Functii.check_este_logat(getBaseContext(), raspuns_server);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onStart() {
            }
        });
    }


    /**
     * Plays the click handling through button_pressed before logging out through a new Login
     * instance.
     */
    public void logout(View view) {
        button_pressed(view);
        Login login = new Login();
        login.logout(getBaseContext());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the last press's players are freed with the screen
        if (click_sound != null) click_sound.release();
        if (switch_sound != null) switch_sound.release();
    }
}
