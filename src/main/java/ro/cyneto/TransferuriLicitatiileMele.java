/*
 * Shows two lists of transfer items from the server, each with a live countdown per row, and runs
 * a three-step hint tutorial for this page. Each onResume posts a request.
 * update_activity_transferuri parses the JSON reply, inflates one row per item, stores deadline
 * offsets in tr_map or tr_mapV and starts one CountDownTimer per list. When a timer ends, it
 * rebuilds a reply from the arrays it holds and calls the same method again. After each successful
 * load, tutorial reads the stored stage from SharedPreferences and showHint displays it;
 * tutorial_urmatoarea_etapa advances the stage when the hint hides or the back-to-list button is
 * pressed.
 */
package ro.cyneto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the per-screen state: the two running countdowns, the row containers, the offset maps the
 * timers read, and the tutorial flags.
 */
public class TransferuriLicitatiileMele extends AppCompatActivity {
    /**
     * Countdown for the purchase rows. It is cancelled before any replacement, so only one timer
     * writes to those rows at a time.
     */
    CountDownTimer cdt;
    /**
     * Countdown for the sale rows; it runs independently of cdt.
     */
    CountDownTimer cdt2;
    /**
     * Released and recreated on every button_pressed call before being handed to ButtonPressed, so
     * at most one pair is alive at a time.
     */
    MediaPlayer click_sound,switch_sound;

    /**
     * Null until the first reply has been parsed; after that it points at the purchases container
     * found in the layout.
     */
    LinearLayout main;
    LinearLayout main_vanzari;

    /**
     * Keys: nr_timere is the row count, timer_start the seconds from now to the first deadline,
     * data_limita1 that first deadline, and timerN the seconds by which row N's deadline follows
     * the first. onTick reads them on every tick.
     */
    Map<String, Long> tr_map  = new HashMap<>(); //Cumparari
    Map<String, Long> tr_mapV = new HashMap<>(); //Vanzari

    /**
     * Set to "1" while a ShowcaseView is up, so showHint builds no second one; reset to "0" when
     * that hint hides.
     */
    String hint_afisat = "0";
    /**
     * Preference key whose value "1" enables this page's tutorial; it is set to "0" once the last
     * stage is passed.
     */
    String showhint_categorie_key = "showhint_en_transferurilicitatiilemele";
    String showhint_pagina = "transferurilicitatiilemele";
    /**
     * Filled by tutorial when the stored stage is "0" or the first stage, so
     * tutorial_urmatoarea_etapa can accept a stored "0" as that first stage.
     */
    String showhint_prima_etapa = "";
    /**
     * Static, so the handle is shared across instances of this activity; a manual advance in
     * tutorial_urmatoarea_etapa hides it through this field.
     */
    static ShowcaseView showcaseView;

    /**
     * Hours, minutes and seconds, each zero-padded to two digits. Hours are not wrapped at 24, so
     * 90000 seconds shows as 25:00:00.
     */
    private static final String FORMAT = "%02d:%02d:%02d";

    private ShareButton shareButton;
    CallbackManager callbackManager;
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application id is set before sdkInitialize, and both run before setContentView
        // inflates the ShareButton from the layout.
        FacebookSdk.setApplicationId("FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.transferuri_licitatiile_mele);
        Functii.send_last_visit("TransferuriLicitatiileMele", "visit", getBaseContext());

        //Facebook Share Option + Event Listener
        final View rootView = this.getWindow().getDecorView().getRootView();
        shareButton = (ShareButton)findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Functii.seteazaContentToShare(getBaseContext(), rootView, counter, shareButton);
            }
        });
        Functii.facebook_share_enable_button(shareButton);
        // Event Listener Facebook
        callbackManager = CallbackManager.Factory.create();
        // This only registers a callback on the dialog; results reach it through callbackManager,
        // which onActivityResult feeds.
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Only a completed share leads to the reward call; cancel and error are ignored.
                Functii.ofera_recompensa_share(getBaseContext(), "bani", "20000");
            }
            @Override
            public void onCancel() { }
            @Override
            public void onError(FacebookException e) {}
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without this forwarding, the share callback registered in onCreate never receives the
        // dialog's result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The panel is hidden again at the end of update_activity_transferuri. That happens even
        // when parsing fails, because the method's catch ends before the hide.
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        Functii.isInternetConnection (this, "");
        // Refetches on every resume, so returning from a Caine screen redraws both lists and
        // restarts their timers.
        update_activity_transferuri_CERERE();
    }

    /**
     * Posts data=transferuri_licitatiile_mele with cookies kept in a PersistentCookieStore. The
     * response handler is created on the UI thread, so its callbacks run there and may touch
     * views.
     */
    private  void update_activity_transferuri_CERERE(){
        RequestParams params = new RequestParams();
        params.put("data", "transferuri_licitatiile_mele");

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(this));
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {}
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The bytes are decoded with the platform default charset. The login check runs
                // before parsing, and tutorial runs after rendering so that its target views
                // already exist.
                String raspuns = new String(response);
                Functii.check_este_logat(getBaseContext(), raspuns);
                update_activity_transferuri(raspuns);
                tutorial();
            }
            @Override
            public void onRetry(int retryNo) {
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A failed request goes to eroare_incarcare with its status code; nothing here
                // retries or rebuilds the lists.
                Functii.eroare_incarcare(TransferuriLicitatiileMele.this, statusCode);
            }
        });
    }

    /**
     * Expects a JSON array whose element 0 holds purchases and element 1 holds sales. Each item
     * needs data_limita in whole seconds, id_obiect, nume_caine, varsta_caine, sex_caine,
     * loc1_sezon, curse_sezon, valoare_caine and calitate_caine. A missing key or a malformed
     * reply throws JSONException, which is caught at the end: rows already added stay, and
     * updateBaraSus is skipped.
     */
    private void update_activity_transferuri(String raspuns){
        try {
            JSONArray json_content = new JSONArray(raspuns);
            JSONArray cumparari = json_content.getJSONArray(0);
            JSONArray vanzari = json_content.getJSONArray(1);

            // Whole seconds, to match data_limita. Both timers' onFinish capture this same value.
            long timp_acum = (System.currentTimeMillis()/1000);

            //Lista Cumparari
            if (this.main != null){
                this.main.removeAllViews();
            }
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Looked up again on every call; the removeAllViews above only applies to the
            // container held from the previous call.
            this.main = (LinearLayout) this.findViewById(R.id.Transferuri_LicitatiileMele_llcumparari);
            // the rows the running countdowns write to are gone, whatever the new lists hold
            if (cdt != null) cdt.cancel();
            if (cdt2 != null) cdt2.cancel();


            for (int i = 0; i < cumparari.length(); i++) {
                JSONObject transfer = cumparari.getJSONObject(i);

                // The first row fixes the baseline. With now at 940 and deadlines 1000 and 1300,
                // timer_start is 60, data_limita1 is 1000, timer0 is 0 and timer1 is 300. Entries
                // left from a longer earlier list stay in the map, but nr_timere bounds the tick
                // loop.
                if (i == 0){
                    this.tr_map.put("nr_timere", Long.valueOf(cumparari.length()));
                    this.tr_map.put("timer_start", transfer.getLong("data_limita") - timp_acum);
                    this.tr_map.put("data_limita1", transfer.getLong("data_limita"));
                    this.tr_map.put("timer"+i, transfer.getLong("data_limita") - this.tr_map.get("data_limita1") );
                }else{
                    this.tr_map.put("timer"+i, transfer.getLong("data_limita") - this.tr_map.get("data_limita1") );
                }

                // Inflated with no parent, so the row root's layout_ attributes are not applied;
                // addView below gives it the container's default params.
                View rand_cumparare = inflater.inflate(R.layout.transferuri_licitatiile_mele_child_lista_transferuri, null);

                LinearLayout transfer_x = (LinearLayout) rand_cumparare.findViewById(R.id.Transferuri_LicitatiileMele_ListaTransferX);
                // button_pressed reads this tag back and sends it as id_caine when the row is
                // tapped.
                transfer_x.setTag(transfer.getString("id_obiect"));

                TextView transfer_nume = (TextView) rand_cumparare.findViewById(R.id.Transferuri_LicitatiileMele_ListaTrNume);
                transfer_nume.setText(transfer.getString("nume_caine"));

                TextView transfer_varsta = (TextView) rand_cumparare.findViewById(R.id.Transferuri_LicitatiileMele_ListaTrVarsta);
                // Integer division by 12: values 0 to 23 all show the single-unit string, and 24
                // shows "2" plus the plural string.
                if (transfer.getInt("varsta_caine") / 12 <= 1) {
                    transfer_varsta.setText(getResources().getString(R.string.TransferuriLicitatiileMele_cod_varsta_1an));
                } else {
                    transfer_varsta.setText((transfer.getInt("varsta_caine") / 12) + " " + getResources().getString(R.string.TransferuriLicitatiileMele_cod_varsta_ani));
                }

                TextView transfer_sex = (TextView) rand_cumparare.findViewById(R.id.Transferuri_LicitatiileMele_ListaTrSex);
                // The text comes from the string whose id Functii.getResourceIdFct returns for
                // "Sex_" plus the item's sex_caine value.
                transfer_sex.setText(getResources().getString(Functii.getResourceIdFct("Sex_" + transfer.getString("sex_caine"), "string", this.getPackageName(), getBaseContext())));

                TextView transfer_wr = (TextView) rand_cumparare.findViewById(R.id.Transferuri_LicitatiileMele_ListaTrWR);
                // Shown as loc1_sezon, a slash, then curse_sezon, for example 3/12.
                transfer_wr.setText(transfer.getString("loc1_sezon") + "/" + transfer.getString("curse_sezon"));

                TextView transfer_valoare = (TextView) rand_cumparare.findViewById(R.id.Transferuri_LicitatiileMele_ListaTrValoare);
                // Integer division: 250000000 shows as 2500 followed by the suffix string, and
                // anything below 100000 shows as 0.
                transfer_valoare.setText(Long.toString(transfer.getLong("valoare_caine") / 100000)+getResources().getString(R.string.TransferuriLicitatiileMele_cod_simbol_1000));

                ProgressBar transfer_calitate = (ProgressBar) rand_cumparare.findViewById(R.id.Transferuri_LicitatiileMele_ListaTrCalitate);
                // ProgressBar clamps the value to its own range.
                transfer_calitate.setProgress(transfer.getInt("calitate_caine"));

                TextView transfer_termen = (TextView) rand_cumparare.findViewById(R.id.Transferuri_LicitatiileMele_ListaTrTermen);
                // onTick finds this row's text through the tag "timerC"+i; the C keeps it apart
                // from the sale rows' timerV tags. The zeros stay until the first tick.
                transfer_termen.setTag("timerC"+i); transfer_termen.setText("00:00:00");


                this.main.addView(rand_cumparare);
            }

            //COUNTTIMERs SETUP
            if (cumparari.length() > 0){
                if (cdt != null){
                    this.cdt.cancel();
                }

                //countdown timer using Android CountDownTimer

                this.cdt = new CountDownTimer(this.tr_map.get("timer_start")*1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        for (int i = 0; i < tr_map.get("nr_timere"); i++) {

                            // Each row shows the time left to the first deadline plus its own
                            // offset. With millisUntilFinished 60000 and timer1 300, row 1 gets
                            // 360000 ms: 0 hours, 6 minutes, 0 seconds left after removing whole
                            // minutes, so 00:06:00.
                            long millis_ramase = (millisUntilFinished + (tr_map.get("timer"+i)*1000));
                            String timp_ramas = String.format(FORMAT,
                                    TimeUnit.MILLISECONDS.toHours(millis_ramase),
                                    TimeUnit.MILLISECONDS.toMinutes(millis_ramase) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis_ramase)),
                                    TimeUnit.MILLISECONDS.toSeconds(millis_ramase) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis_ramase)));

                            LinearLayout lista_cumparari = (LinearLayout)findViewById(R.id.Transferuri_LicitatiileMele_llcumparari);
                            // findViewWithTag searches every descendant, so the row's nesting
                            // inside the container does not matter.
                            TextView termen = lista_cumparari.findViewWithTag("timerC"+i);

                            termen.setText(timp_ramas);
                        }
                    }

                    public void onFinish() {
                        LinearLayout lista_cumparari = (LinearLayout)findViewById(R.id.Transferuri_LicitatiileMele_llcumparari);
                        // Only row 0 is marked finished, because the timer's length is that first
                        // row's deadline.
                        TextView termen = lista_cumparari.findViewWithTag("timerC"+0);
                        termen.setText(getResources().getString(R.string.TransferuriLicitatiileMele_cod_finish_timmer));

                        // Keeps the purchases whose deadline is later than timp_acum, the clock
                        // value from the parse that created this timer. The sales array passes
                        // through unchanged. The recursive call cancels both timers and builds new
                        // ones from the rebuilt lists.
                        try {
                            JSONArray json_content = new JSONArray();
                            JSONArray cumparari_ramase = new JSONArray();
                            for (int i = 0; i < cumparari.length(); i++) {
                                if (cumparari.getJSONObject(i).getLong("data_limita") > timp_acum) {
                                    cumparari_ramase.put(cumparari.getJSONObject(i));
                                }
                            }
                            json_content.put(cumparari_ramase);
                            json_content.put(vanzari);
                            String raspuns = json_content.toString();

                            //RESET ACTIVITY
                            if (main != null) { main.removeAllViews(); }
                            if (main_vanzari != null) { main_vanzari.removeAllViews(); }
                            update_activity_transferuri(raspuns);

                        }catch (JSONException e) {}
                    }
                }.start();
            }


            //Lista Vanzari
            if (this.main_vanzari != null){
                this.main_vanzari.removeAllViews();
            }
            // Fetched again from the same system service; the sales rows use the same row layout
            // as the purchases.
            inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.main_vanzari = (LinearLayout) this.findViewById(R.id.Transferuri_LicitatiileMele_llvanzari);


            for (int i = 0; i < vanzari.length(); i++) {
                JSONObject transfer = vanzari.getJSONObject(i);

                // Same baseline scheme as the purchases, kept in tr_mapV so the two lists' offsets
                // never overwrite each other.
                if (i == 0){
                    this.tr_mapV.put("nr_timere", Long.valueOf(vanzari.length()));
                    this.tr_mapV.put("timer_start", transfer.getLong("data_limita") - timp_acum);
                    this.tr_mapV.put("data_limita1", transfer.getLong("data_limita"));
                    this.tr_mapV.put("timer"+i, transfer.getLong("data_limita") - this.tr_mapV.get("data_limita1") );
                }else{
                    this.tr_mapV.put("timer"+i, transfer.getLong("data_limita") - this.tr_mapV.get("data_limita1") );
                }

                View rand_vanzare = inflater.inflate(R.layout.transferuri_licitatiile_mele_child_lista_transferuri, null);

                LinearLayout transfer_x = (LinearLayout) rand_vanzare.findViewById(R.id.Transferuri_LicitatiileMele_ListaTransferX);
                transfer_x.setTag(transfer.getString("id_obiect"));

                TextView transfer_nume = (TextView) rand_vanzare.findViewById(R.id.Transferuri_LicitatiileMele_ListaTrNume);
                transfer_nume.setText(transfer.getString("nume_caine"));

                TextView transfer_varsta = (TextView) rand_vanzare.findViewById(R.id.Transferuri_LicitatiileMele_ListaTrVarsta);
                if (transfer.getInt("varsta_caine") / 12 <= 1) {
                    transfer_varsta.setText(getResources().getString(R.string.TransferuriLicitatiileMele_cod_varsta_1an));
                } else {
                    transfer_varsta.setText((transfer.getInt("varsta_caine") / 12) + " " + getResources().getString(R.string.TransferuriLicitatiileMele_cod_varsta_ani));
                }

                TextView transfer_sex = (TextView) rand_vanzare.findViewById(R.id.Transferuri_LicitatiileMele_ListaTrSex);
                transfer_sex.setText(getResources().getString(Functii.getResourceIdFct("Sex_" + transfer.getString("sex_caine"), "string", this.getPackageName(), getBaseContext())));

                TextView transfer_wr = (TextView) rand_vanzare.findViewById(R.id.Transferuri_LicitatiileMele_ListaTrWR);
                transfer_wr.setText(transfer.getString("loc1_sezon") + "/" + transfer.getString("curse_sezon"));

                TextView transfer_valoare = (TextView) rand_vanzare.findViewById(R.id.Transferuri_LicitatiileMele_ListaTrValoare);
                transfer_valoare.setText(Long.toString(transfer.getLong("valoare_caine") / 100000)+getResources().getString(R.string.TransferuriLicitatiileMele_cod_simbol_1000));

                ProgressBar transfer_calitate = (ProgressBar) rand_vanzare.findViewById(R.id.Transferuri_LicitatiileMele_ListaTrCalitate);
                transfer_calitate.setProgress(transfer.getInt("calitate_caine"));

                TextView transfer_termen = (TextView) rand_vanzare.findViewById(R.id.Transferuri_LicitatiileMele_ListaTrTermen);
                // The V prefix separates these tags from the purchase rows, even though both lists
                // reuse indexes from 0.
                transfer_termen.setTag("timerV"+i); transfer_termen.setText("00:00:00");


                this.main_vanzari.addView(rand_vanzare);
            }

            //COUNTTIMERs SETUP
            if (vanzari.length() > 0){
                if (this.cdt2 != null){
                    this.cdt2.cancel();
                }

                //countdown timer using Android CountDownTimer

                this.cdt2 = new CountDownTimer(this.tr_mapV.get("timer_start")*1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        for (int i = 0; i < tr_mapV.get("nr_timere"); i++) {

                            long millis_ramase = (millisUntilFinished + (tr_mapV.get("timer"+i)*1000));
                            String timp_ramas = String.format(FORMAT,
                                    TimeUnit.MILLISECONDS.toHours(millis_ramase),
                                    TimeUnit.MILLISECONDS.toMinutes(millis_ramase) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis_ramase)),
                                    TimeUnit.MILLISECONDS.toSeconds(millis_ramase) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis_ramase)));

                            LinearLayout lista_vanzari = (LinearLayout)findViewById(R.id.Transferuri_LicitatiileMele_llvanzari);
                            TextView termen = lista_vanzari.findViewWithTag("timerV"+i);

                            termen.setText(timp_ramas);
                        }
                    }

                    public void onFinish() {
                        LinearLayout lista_vanzari = (LinearLayout)findViewById(R.id.Transferuri_LicitatiileMele_llvanzari);
                        // As with purchases, only the first row can have reached its deadline when
                        // this fires.
                        TextView termen = lista_vanzari.findViewWithTag("timerV"+0);
                        termen.setText(getResources().getString(R.string.TransferuriLicitatiileMele_cod_finish_timmer));

                        try {
                            JSONArray json_content = new JSONArray();
                            JSONArray vanzari_ramase = new JSONArray();
                            for (int i = 0; i < vanzari.length(); i++) {
                                if (vanzari.getJSONObject(i).getLong("data_limita") > timp_acum) {
                                    vanzari_ramase.put(vanzari.getJSONObject(i));
                                }
                            }
                            // The purchases array is carried over as it is while only the sales
                            // are filtered; rebuilding redraws both lists.
                            json_content.put(cumparari);
                            json_content.put(vanzari_ramase);
                            String raspuns = json_content.toString();

                            //RESET ACTIVITY
                            if (main != null) { main.removeAllViews(); }
                            if (main_vanzari != null) { main_vanzari.removeAllViews(); }
                            update_activity_transferuri(raspuns);

                        }catch (JSONException e) {}
                    }
                }.start();
            }

            //Update_Baraj_Sus
            Functii.updateBaraSus(this);


        } catch (JSONException e) {}

        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
    }

    /**
     * Shows this page's hint for the stored stage only when both the page's category key and the
     * global showhint_enable read "1". Stage "0" or licitatii targets currentp, vanzari targets
     * currents, and listatransferuri targets to_left. Any other stored value shows nothing.
     */
    public void tutorial(){

        String etapa = "0"; String titlu = ""; String text = "";
        SharedPreferences settings = getSharedPreferences("showhint_settings", 0);
        SharedPreferences.Editor preferenceEditor = settings.edit();
        String showhint_categorie = "1"; String showhint_enable = "not_set";
        try {
            showhint_categorie = settings.getString(this.showhint_categorie_key, "1");
            etapa = settings.getString("showhint_etapa_"+this.showhint_pagina, "0");
            showhint_enable = settings.getString("showhint_enable", "not_set");
        }catch(Exception e){}
        // An absent showhint_enable turns hints on and stores "1", so later runs read that value.
        if (showhint_enable.equals("not_set")){ //Inseamna prima parcurgere a aplicatiei
            preferenceEditor.putString("showhint_enable", "1");
            preferenceEditor.commit();

            showhint_enable = "1";
        }

        if (showhint_categorie.equals("1") && showhint_enable.equals("1")){ //Activat tutoriale pentru Categoria 1
            View destinatie = null;
            if (etapa.equals("transferurilicitatiilemele_licitatii") || etapa.equals("0")){
                // Recorded so that a stored "0" can later be matched to this first stage when the
                // hint is dismissed.
                this.showhint_prima_etapa = "transferurilicitatiilemele_licitatii";
                destinatie = findViewById(R.id.Transferuri_Licitatiilemele_currentp);
                titlu =  getResources().getString(R.string.Tutorial_Transferuri_Licitatiilemele_licitatii_title);
                text  =  getResources().getString(R.string.Tutorial_Transferuri_Licitatiilemele_licitatii_text);
            }else if (etapa.equals("transferurilicitatiilemele_vanzari")){
                destinatie = findViewById(R.id.Transferuri_Licitatiilemele_currents);
                titlu =  getResources().getString(R.string.Tutorial_Transferuri_Licitatiilemele_vanzari_title);
                text  =  getResources().getString(R.string.Tutorial_Transferuri_Licitatiilemele_vanzari_text);
            }else if (etapa.equals("transferurilicitatiilemele_listatransferuri")){
                destinatie = findViewById(R.id.Transferuri_LicitatiileMele_to_left);
                titlu =  getResources().getString(R.string.Tutorial_Transferuri_Licitatiilemele_listatransferuri_title);
                text  =  getResources().getString(R.string.Tutorial_Transferuri_Licitatiilemele_listatransferuri_text);
            }

            if (destinatie != null){
                this.showHint(etapa, this, destinatie, titlu, text);
            }
        }
    }

    /**
     * Builds at most one hint at a time. The hide listener clears the flag and advances the stage
     * with apel_automat true, so tutorial_urmatoarea_etapa does not call hide on the hint that is
     * already hidden.
     */
    public void showHint(final String etapa, Activity activity, View destinatie, String titlu, String text){
        if (this.hint_afisat.equals("0")) {
            //show view
            showcaseView = new ShowcaseView.Builder(activity)
                    .setTarget(new ViewTarget(destinatie))
                    .setContentTitle(titlu)
                    .setContentText(text)
                    .setStyle(R.style.CustomShowcaseTheme_edited)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            hint_afisat = "0";
                            tutorial_urmatoarea_etapa(etapa, true);
                        }
                    })
                    .build();
            this.hint_afisat = "1";
        }
    }

    /**
     * Moves the stored stage forward only if it equals curr_etapa, or if it is "0" and curr_etapa
     * is the remembered first stage. The order is licitatii, vanzari, listatransferuri, then "0".
     * For example, pressing the back-to-list button while vanzari is stored changes nothing.
     */
    public void tutorial_urmatoarea_etapa(String curr_etapa, boolean apel_automat){
        SharedPreferences settings = getSharedPreferences("showhint_settings", 0);
        SharedPreferences.Editor preferenceEditor = settings.edit();
        // Here a missing showhint_enable defaults to "1", unlike the "not_set" check in tutorial.
        String showhint_categorie = "1"; String showhint_enable = "1"; String etapa = "0"; String next_etapa = "";
        try {
            showhint_categorie = settings.getString(this.showhint_categorie_key, "1");
            showhint_enable    = settings.getString("showhint_enable", "1");
        }catch(Exception e){}

        if (showhint_categorie.equals("1")  && showhint_enable.equals("1")) { //Activat tutoriale pentru Categoria 1
            switch (curr_etapa) {
                case "transferurilicitatiilemele_licitatii":
                    next_etapa = "transferurilicitatiilemele_vanzari";
                    break;
                case "transferurilicitatiilemele_vanzari":
                    next_etapa = "transferurilicitatiilemele_listatransferuri";
                    break;
                case "transferurilicitatiilemele_listatransferuri":
                    next_etapa = "0";
                    break;
                // "0" advances like the first stage, so a page that started from no stored stage
                // moves on to vanzari.
                case "0":
                    next_etapa = "transferurilicitatiilemele_vanzari";
                    break;
            }

            try {
                etapa = settings.getString("showhint_etapa_"+this.showhint_pagina, "0");
            }catch(Exception e){}

            if (etapa.equals(curr_etapa) || (etapa.equals("0") && curr_etapa.equals(this.showhint_prima_etapa))){
                preferenceEditor.putString("showhint_etapa_"+this.showhint_pagina, next_etapa);
                preferenceEditor.commit();

                // The automatic path comes from onShowcaseViewDidHide, where the hint is already
                // hidden; only a manual call hides it here.
                if (!apel_automat) { //Ex: click pe butonul de Next !!!
                    if (this.showcaseView != null) {
                        this.showcaseView.hide();
                    }
                }

                //Daca nu mai exista etapa urmatoare, dezactivez acest tutorial complet
                if (next_etapa.equals("0")){
                    // With the key at "0", tutorial shows nothing on later visits until that
                    // preference changes.
                    preferenceEditor.putString(this.showhint_categorie_key, "0");
                    preferenceEditor.commit();
                }
            }
        }
    }

    //*******************THEME//*******************THEME//*******************THEME//*******************THEME//*******************THEME
        public void show_menu(View view){
            // Toggles the left menu by shifting its left margin by 149 dp in pixels, for example
            // 298 px at density 2. A margin below -5 counts as hidden, so the press moves the menu
            // and arrow right and shows the left arrow; otherwise both move back.
            button_pressed(view);

            RelativeLayout menu_left = (RelativeLayout) findViewById(R.id.menu_left);
            ImageView sageata_menu = (ImageView) findViewById(R.id.sageataMeniu);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)menu_left.getLayoutParams();
            ViewGroup.MarginLayoutParams params_sageata = (ViewGroup.MarginLayoutParams)sageata_menu.getLayoutParams();

            // The cast truncates, so at density 1.5 the shift is 223 px, not 223.5.
            int pixels = (int) (this.getResources().getDisplayMetrics().density * 149);
            if (params.leftMargin < -5) {
                //Show
                params.setMargins(params.leftMargin + pixels, 0, 0, 0);
                params_sageata.setMargins(params_sageata.leftMargin + pixels, 0, 0, 0);
                sageata_menu.setImageResource(R.drawable.arrow_left);
            } else {
                //Hide
                params.setMargins(params.leftMargin - pixels, 0, 0, 0);
                params_sageata.setMargins(params_sageata.leftMargin - pixels, 0, 0, 0);
                sageata_menu.setImageResource(R.drawable.arrow_right);
            }

            menu_left.setLayoutParams(params);
        }

        /**
         * Shared click handler: ButtonPressed plays the feedback first, then the view id chooses
         * an action. Ids other than the two below get only the feedback, as with show_menu and
         * logout, which call this first.
         */
        public void button_pressed(View button){
            // Releasing the previous pair before creating a new one keeps each press from leaving
            // another pair of players allocated.
            if (this.click_sound != null) { this.click_sound.release(); }
            if (this.switch_sound != null) { this.switch_sound.release(); }
            this.click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
            this.switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);

            new ButtonPressed().button_pressed(button, this, this.click_sound, this.switch_sound);


            int id = button.getId();
            if (id == R.id.Transferuri_LicitatiileMele_ListaTransferX) {
                // The tag is the id_obiect set on the row in update_activity_transferuri; the
                // Caine screen opens on its oferte tab.
                String id_tr   = button.getTag().toString();
                Intent caine   = new Intent(getBaseContext(), Caine.class);
                caine.putExtra("id_caine", id_tr);
                caine.putExtra("tab", "oferte");
                startActivity(caine);
            } else if (id == R.id.Transferuri_LicitatiileMele_to_left) {
                // This screen is finished before Transferuri starts, so it leaves the back stack.
                // The tutorial is then advanced past listatransferuri with false, which also hides
                // a visible hint.
                finish();
                Intent transferuri = new Intent(getBaseContext(), Transferuri.class);
                startActivity(transferuri);
                this.tutorial_urmatoarea_etapa("transferurilicitatiilemele_listatransferuri", false);
            }
        }

        /**
         * Plays the button feedback, then hands the base context to a new Login instance's logout.
         */
        public void logout(View button) {
            button_pressed(button);

            Login logout = new Login();
            logout.logout(getBaseContext());
        }
    ///*******************THEME//*******************THEME//*******************THEME//*******************THEME//*******************THEME

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // running countdowns would keep the closed screen
        if (cdt != null) cdt.cancel();
        if (cdt2 != null) cdt2.cancel();
        // the last press's players are freed with the screen
        if (click_sound != null) click_sound.release();
        if (switch_sound != null) switch_sound.release();
    }
}
