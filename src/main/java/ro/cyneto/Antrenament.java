/*
 * Shows the user's dogs and three training intensities loaded from the server, lets the user tick
 * dogs and one intensity, and posts a training request. Each onResume shows the loading panel and
 * posts a list request; the reply goes to update_activity_antrenament, which rebuilds the dog
 * rows, selects every dog and the easy intensity, locks intensities still on cooldown behind
 * countdown timers, hides the panel and runs the tutorial. Taps reach button_pressed, which
 * switches on the view id and reads or changes the selection kept in caini_map and the three
 * intensity flags. The tutorial stage is stored in the "showhint_settings" preferences; tutorial
 * shows the hint for the stored stage, and tutorial_urmatoarea_etapa advances it when a hint is
 * closed or its control is pressed.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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

public class Antrenament extends AppCompatActivity {
    /**
     * Holds three kinds of keys in one map: "nr_caini" maps to the dog count of the last load,
     * "caine"+i maps to the id of the dog at position i, and the id as a string maps to 1 for
     * selected or 0 for not. Ids 12 and 7 give nr_caini=2, caine0=12, caine1=7, "12"=1 and "7"=1.
     * Entries from earlier loads stay in the map, but nr_caini bounds what is read.
     */
    Map<String, Integer> caini_map = new HashMap<String, Integer>();
    /**
     * Intensity flags, 1 for chosen and 0 otherwise. Both loading and button_pressed set at most
     * one of them to 1, so the start request sends a single type.
     */
    int antUsor = 0, antMediu = 0, antGreu = 0;
    ImageView ant_cb_antUsor, ant_cb_antMediu, ant_cb_antGreu;
    /**
     * The container of the dog rows, assigned by update_activity_antrenament before any row exists
     * to be pressed; both server replies that re-render clear it through this field.
     */
    LinearLayout main;
    /**
     * The hint currently built by showHint, kept so tutorial_urmatoarea_etapa can hide it when the
     * user performs the hinted action instead of closing the hint.
     */
    static ShowcaseView showcaseView;


    /**
     * Recreated on every press in button_pressed, which releases the previous pair first;
     * onDestroy frees the last pair.
     */
    MediaPlayer click_sound, switch_sound;

    /**
     * Page and activity labels passed to Functii.send_last_visit in onCreate.
     */
    String log_pagina = "Antrenament";
    String log_activity = "visit";

    /**
     * "1" while a hint built by showHint is on screen and "0" otherwise, so a reload that runs the
     * tutorial again does not stack a second hint.
     */
    String hint_afisat = "0";
    /**
     * Preference key for the tutorial category: "1" lets it run, and it is written as "0" once the
     * last stage is passed.
     */
    String showhint_categorie_key = "showhint_en_antrenament";
    /**
     * Suffix of the per-page stage key, giving "showhint_etapa_antrenament".
     */
    String showhint_pagina = "antrenament";
    /**
     * Set to the first stage's name when the tutorial starts from stored stage "0", so
     * tutorial_urmatoarea_etapa can treat a stored "0" as that first stage.
     */
    String showhint_prima_etapa = "";


    /**
     * Two-digit hours, minutes and seconds for the cooldown labels; 800,000 ms prints as
     * "00:13:20".
     */
    private static final String FORMAT = "%02d:%02d:%02d";

    private ShareButton shareButton;
    /**
     * Created in onCreate and fed activity results in onActivityResult, which is how the share
     * dialog's callback is reached.
     */
    CallbackManager callbackManager;
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application id is set before sdkInitialize so the initialisation can use it.
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.antrenament);

        Functii.send_last_visit(log_pagina, log_activity, getBaseContext());

        // Loads the banner ad declared in the layout.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        /* Facebook */
        final View rootView = getWindow().getDecorView().getRootView();
        // The share content is built when the button is clicked, from the window's root view as it
        // looks at that moment.
        shareButton = (ShareButton) findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Functii.seteazaContentToShare(getBaseContext(), rootView, counter, shareButton);
            }
        });
        Functii.facebook_share_enable_button(shareButton);

        // Must exist before registerCallback below and before onActivityResult forwards to it.
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Only a completed share asks Functii for the reward; cancel and error do nothing.
                Functii.ofera_recompensa_share(getBaseContext(), "bani", "20000");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });
    }

    /* facebook */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Facebook SDK route the dialog result to the callback registered in
        // onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, including coming back from AntrenamentCustom, so the
        // list and cooldowns are reloaded each time; update_activity_antrenament hides the panel
        // again.
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);

        Functii.isInternetConnection(this, "");

        /* Cerere */
        update_activity_antrenament_CERERE();
    }

    /**
     * Posts data=antrenament_afisare with a persistent cookie store, so cookies saved by earlier
     * requests go with it. Redirects are followed.
     */
    private void update_activity_antrenament_CERERE() {
        RequestParams params = new RequestParams();
        params.put("data", "antrenament_afisare");
        AsyncHttpClient client = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        client.setCookieStore(myCookieStore);
        client.setEnableRedirects(true);

        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Decodes the reply bytes with the platform default charset.
                String raspuns = new String(response);

                // The raw reply goes to the login check before it is parsed.
                Functii.check_este_logat(getBaseContext(), raspuns);

                // The handler runs on the thread that sent the request, the UI thread here, so the
                // views can be changed directly.
                update_activity_antrenament(raspuns);
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                // The HTTP status of a failed request is passed to the shared error handler.
                Functii.eroare_incarcare(Antrenament.this, statusCode);
            }
        });
    }

    /**
     * Expects a JSON array: element 0 is an array of dog objects with id, suma_atribute, nume,
     * zile_accidentare and conditie, and element 1 is an object with timp_usor, timp_mediu and
     * timp_greu as Unix seconds of the last session of each kind. Called for the first load and
     * for the replies to the condition and start requests.
     */
    private void update_activity_antrenament(String response) {
        // The selection is reset before parsing, so each load starts with the easy intensity
        // chosen; the cooldown branches below may clear it.
        ant_cb_antUsor = findViewById(R.id.antrenament_cb_antUsor);
        ant_cb_antMediu = findViewById(R.id.antrenament_cb_antMediu);
        ant_cb_antGreu = findViewById(R.id.antrenament_cb_antGreu);

        /* Resetez toate tipurile de antrenamente, implicit este selectat antrenamentul usor */
        ant_cb_antUsor.setImageResource(R.drawable.checkbox_checked);
        ant_cb_antMediu.setImageResource(R.drawable.checkbox_unchecked);
        ant_cb_antGreu.setImageResource(R.drawable.checkbox_unchecked);
        antUsor = 1;
        antMediu = 0;
        antGreu = 0;

        // A JSONException ends parsing silently. Rows added before the bad field stay on screen,
        // and the panel is still hidden and the tutorial still runs.
        try {
            JSONArray array = new JSONArray(response);
            JSONArray caini = array.getJSONArray(0);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            main = findViewById(R.id.Antrenament_llCaini);

            // Clearing first keeps a reload from appending a second copy of the rows.
            if (main != null) {
                main.removeAllViews();
            }

            // Bounds the start loop in button_pressed to the dogs of this load.
            caini_map.put("nr_caini", caini.length());

            for (int i = 0; i < caini.length(); i++) {
                JSONObject caine = caini.getJSONObject(i);

                /* Populez ca si cai valide pe toti din lista de start */
                caini_map.put("caine" + i, caine.getInt("id"));
                // Every listed dog is marked selected, so a reload overwrites any earlier
                // deselection.
                caini_map.put(caine.getString("id"), 1);

                // Inflated with no parent, so the row gets its layout params when addView adds it
                // below.
                View viewul = inflater.inflate(R.layout.antrenament_child_lista_caini, null);

                // Each clickable part of the row carries the dog id as its tag, which
                // button_pressed reads to know which dog was tapped.
                LinearLayout lista_caine_x = viewul.findViewById(R.id.Antrenament_ListaCaineX);
                lista_caine_x.setTag(caine.getString("id"));
                LinearLayout lista_caine_plus_cond = viewul.findViewById(R.id.antrenament_ListaCainePlusCond);
                lista_caine_plus_cond.setTag(caine.getString("id"));
                LinearLayout lista_caine_antr_custom = viewul.findViewById(R.id.antrenament_ListaCaineAntrCustom);
                lista_caine_antr_custom.setTag(caine.getString("id"));
                // The custom row also carries suma_atribute under a second tag key, from which the
                // custom training Intent is filled.
                lista_caine_antr_custom.setTag(R.id.file_antrenament_suma_atribute, caine.getString("suma_atribute"));

                ImageView cb = viewul.findViewById(R.id.antrenament_cb_caine);
                // The tag "checkbox"+id, e.g. "checkbox12", lets button_pressed find this row's
                // checkbox with findViewWithTag.
                cb.setTag("checkbox" + caine.getString("id"));

                TextView nume = viewul.findViewById(R.id.Antrenament_ListaCaineNume);
                nume.setText(caine.getString("nume"));

                /* Imaginea din dreapta */
                ImageView stare = viewul.findViewById(R.id.Antrenament_ListaCaineStare);

                // An injury day count of "0" or "" shows the ok icon; any other value shows the
                // injury icon.
                if (caine.getString("zile_accidentare").equals("0") || caine.getString("zile_accidentare").equals("")) {
                    stare.setImageResource(R.drawable.ok);
                } else {
                    stare.setImageResource(R.drawable.accidentare);
                }

                /* Conditia */
                ProgressBar conditie = viewul.findViewById(R.id.Antrenament_ListaCaineConditie);
                // The condition value becomes the bar's progress; ProgressBar clamps it to its own
                // range.
                conditie.setProgress(caine.getInt("conditie"));

                main.addView(viewul);
            }

            /* Tipuri antrenamente */
            JSONObject obj = array.getJSONObject(1);

            // Now in Unix seconds, the same unit as the server's timestamps.
            long timestamp = System.currentTimeMillis() / 1000;

            /* Tipuri de antrenament */
            LinearLayout ant_usor_div = findViewById(R.id.antrenament_antUsor);
            LinearLayout ant_mediu_div = findViewById(R.id.antrenament_antMediu);
            LinearLayout ant_greu_div = findViewById(R.id.antrenament_antGreu);

            TextView ant_usor_text = findViewById(R.id.Antrenament_AntUsorTimp);
            TextView ant_mediu_text = findViewById(R.id.Antrenament_AntMediuTimp);
            TextView ant_greu_text = findViewById(R.id.Antrenament_AntGreuTimp);

            // Easy training has a 30-minute cooldown. If timp_usor is 1000 s ago, 1000 < 1800, so
            // the option is locked.
            long secunde_trecute = timestamp - obj.getLong("timp_usor");
            if (secunde_trecute < 30 * 60) {
                /* Dezactivez antrenament usor */
                ant_usor_div.setClickable(false);
                // The locked option is dimmed and cannot be clicked, and its countdown label is
                // shown.
                ant_usor_div.setAlpha(0.6f);
                ant_usor_text.setVisibility(View.VISIBLE);

                ant_cb_antUsor = findViewById(R.id.antrenament_cb_antUsor);
                // Unchecked and flagged 0 because it cannot be used now. If all three are locked,
                // no intensity is chosen and start shows the choose-intensity message.
                ant_cb_antUsor.setImageResource(R.drawable.checkbox_unchecked);
                antUsor = 0;

                // The remaining time in ms: with 1000 s elapsed, 1,800,000 − 1,000,000 = 800,000
                // ms, ticking once a second.
                new CountDownTimer(30 * 60000 - (timestamp - obj.getLong("timp_usor")) * 1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // Splits the remaining ms into whole hours and leftover minutes and
                        // seconds: 800,000 ms gives 0 h, 13 − 0 = 13 min and 800 − 780 = 20 s,
                        // shown as "(00:13:20)".
                        ant_usor_text.setText("(" + String.format(FORMAT,
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                                + ")");
                    }

                    // When the countdown ends, the option is clickable and fully opaque again and
                    // its label is hidden. Its checkbox stays unchecked and antUsor stays 0 until
                    // the user taps it.
                    public void onFinish() {
                        ant_usor_text.setText(getResources().getString(R.string.Antrenament_cod_finish_timmer_1));
                        ant_usor_div.setClickable(true);
                        ant_usor_div.setAlpha(1f);
                        ant_usor_text.setVisibility(View.GONE);
                    }

                }.start();
            }

            secunde_trecute = timestamp - obj.getLong("timp_mediu");
            // Medium training has a 60-minute (3600 s) cooldown and is handled the same way as the
            // easy one.
            if (secunde_trecute < 60 * 60) {
                /* Dezactivez antrenament mediu */
                ant_mediu_div.setClickable(false);
                ant_mediu_div.setAlpha(0.6f);
                ant_mediu_text.setVisibility(View.VISIBLE);

                ant_cb_antMediu = findViewById(R.id.antrenament_cb_antMediu);
                ant_cb_antMediu.setImageResource(R.drawable.checkbox_unchecked);
                antMediu = 0;

                // 2000 s after a medium session this is 3,600,000 − 2,000,000 = 1,600,000 ms,
                // first shown as "(00:26:40)".
                new CountDownTimer(60 * 60000 - (timestamp - obj.getLong("timp_mediu")) * 1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        ant_mediu_text.setText("(" + String.format(FORMAT,
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                                + ")");
                    }

                    public void onFinish() {
                        ant_mediu_text.setText(getResources().getString(R.string.Antrenament_cod_finish_timmer_2));
                        ant_mediu_div.setClickable(true);
                        ant_mediu_div.setAlpha(1f);
                        ant_mediu_text.setVisibility(View.GONE);
                    }

                }.start();
            }

            secunde_trecute = timestamp - obj.getLong("timp_greu");
            // Hard training has a 180-minute (10800 s) cooldown.
            if (secunde_trecute < 180 * 60) {
                /* Dezactivez antrenament greu */
                ant_greu_div.setClickable(false);
                ant_greu_div.setAlpha(0.6f);
                ant_greu_text.setVisibility(View.VISIBLE);

                ant_cb_antGreu = findViewById(R.id.antrenament_cb_antGreu);
                ant_cb_antGreu.setImageResource(R.drawable.checkbox_unchecked);
                antGreu = 0;

                // Two hours after a hard session this is 10,800,000 − 7,200,000 = 3,600,000 ms,
                // first shown as "(01:00:00)".
                new CountDownTimer(180 * 60000 - (timestamp - obj.getLong("timp_greu")) * 1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        ant_greu_text.setText("(" + String.format(FORMAT,
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                                + ")");
                    }

                    public void onFinish() {
                        ant_greu_text.setText(getResources().getString(R.string.Antrenament_cod_finish_timmer_3));
                        ant_greu_div.setClickable(true);
                        ant_greu_div.setAlpha(1f);
                        ant_greu_text.setVisibility(View.GONE);
                    }

                }.start();
            }

            // Reached only when both elements parsed without error.
            Functii.updateBaraSus(this);
        } catch (JSONException e) {
        }

        // Runs after parsing, even a failed one. The tutorial comes last so that its target views,
        // such as the first row's checkbox, already exist.
        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
        tutorial();
    }

    /**
     * Reads the category, the stage for this page and the global enable flag, picks the target
     * view and texts for the stage, scrolls to the target and shows the hint. It is only called
     * after a load, so a stage advanced by a tap is shown on the next load.
     */
    public void tutorial() {
        /* Initiere */
        SharedPreferences fisier = getSharedPreferences("showhint_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor fisier_edit = fisier.edit();

        /*==== Categoria de tutorial */
        String showhint_categorie = "1";
        String showhint_etapa;
        String showhint_enable = "not_set";

        /* Setez in castile noi setarile valabile in cazul in care este vorba de o prima vizitare */
        try {
            // If nothing is stored, the category defaults to "1" and the stage to "0", which
            // starts the sequence.
            showhint_categorie = fisier.getString(showhint_categorie_key, "1");
            showhint_etapa = fisier.getString("showhint_etapa_" + showhint_pagina, "0");
            // getString throws if a non-string value is stored under the key. Here that leaves
            // "not_set", which is then written as "1".
            try {
                showhint_enable = fisier.getString("showhint_enable", "not_set");
            } catch (Exception e) {
            }
        } catch (Exception e) {
            // A failed read of the category or the stage falls back to stage "0"; the category
            // keeps "1" if its own read failed.
            showhint_etapa = "0";
        }
        // On the first run the enable flag is missing, so it is stored as "1".
        if (showhint_enable.equals("not_set")) {
            fisier_edit.putString("showhint_enable", "1");
            fisier_edit.commit();
            showhint_enable = "1";
        }

        /* Ruleaza */
        if (showhint_categorie.equals("1") && showhint_enable.equals("1")) {
            ScrollView scrollView = null;
            View target = null;
            String title = "";
            String text = "";

            if (showhint_etapa.equals("antrenament_custom")) {
                scrollView = findViewById(R.id.antrenament_scroll);
                // findViewById returns the first match, so this targets the first dog's row.
                target = findViewById(R.id.antrenament_ListaCaineAntrCustom);
                title = getResources().getString(R.string.Tutorial_Antrenament_AntrCustom_title);
                text = getResources().getString(R.string.Tutorial_Antrenament_AntrCustom_text);
            } else if (showhint_etapa.equals("antrenament_pluscond")) {
                scrollView = findViewById(R.id.antrenament_scroll);
                target = findViewById(R.id.antrenament_ListaCainePlusCond);
                title = getResources().getString(R.string.Tutorial_Antrenament_PlusCond_title);
                text = getResources().getString(R.string.Tutorial_Antrenament_PlusCond_text);
            } else if (showhint_etapa.equals("antrenament_antrnormal_p1") ||
                    showhint_etapa.equals("0")) {
                // Stored stage "0" is shown as the first stage and recorded so the first action
                // can be matched to it.
                showhint_prima_etapa = "antrenament_antrnormal_p1";
                scrollView = findViewById(R.id.antrenament_scroll);
                // Targets the first dog's checkbox; with no dogs it is null, and no hint is shown.
                target = findViewById(R.id.antrenament_cb_caine);
                title = getResources().getString(R.string.Tutorial_Antrenament_AntrNormal_title);
                text = getResources().getString(R.string.Tutorial_Antrenament_AntrNormal_text_p1);
            } else if (showhint_etapa.equals("antrenament_antrnormal_p2")) {
                scrollView = findViewById(R.id.antrenament_scroll);
                // The p2 hint points at an intensity option, and p3 points at the start button.
                target = findViewById(R.id.antrenament_antMediu);
                title = getResources().getString(R.string.Tutorial_Antrenament_AntrNormal_title);
                text = getResources().getString(R.string.Tutorial_Antrenament_AntrNormal_text_p2);
            } else if (showhint_etapa.equals("antrenament_antrnormal_p3")) {
                scrollView = findViewById(R.id.antrenament_scroll);
                target = findViewById(R.id.antrenament_start);
                title = getResources().getString(R.string.Tutorial_Antrenament_AntrNormal_title);
                text = getResources().getString(R.string.Tutorial_Antrenament_AntrNormal_text_p3);
            }

            /* Scrollez la pozitia target */
            try {
                // An unknown stage leaves target null; the resulting exception is swallowed and no
                // scroll happens.
                Functii.scrollTo(scrollView, target.getBottom());
            } catch (Exception e) {
            }

            /* Pornesc tutorialul */
            if (target != null) {
                // Shown only when the stage matched and its view was found.
                showHint(showhint_etapa, this, target, title, text);
            }
        }
    }

    /**
     * Builds a hint only when none is showing. When the hint hides, the flag is cleared and the
     * stage passed here is advanced with inchidere_manuala true, since the view is already going
     * away.
     */
    public void showHint(final String etapa, Activity activity, View target, String title, String message) {
        if (hint_afisat.equals("0")) {
            showcaseView = new ShowcaseView.Builder(activity)
                    .setTarget(new ViewTarget(target))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(R.style.CustomShowcaseTheme_edited)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            hint_afisat = "0";
                            tutorial_urmatoarea_etapa(etapa, true);
                        }
                    })
                    .build();
            // Set after build so a further tutorial call during this hint is ignored.
            hint_afisat = "1";
        }
    }

    /**
     * Advances the stored stage only if the reported stage matches it, or if it is "0" and the
     * report is the first stage. The order is p1, p2, p3, pluscond, custom, then "0", which ends
     * the tutorial. For example, with "0" stored and showhint_prima_etapa set to p1, tapping a
     * dog's row stores p2 and hides the hint. A repeat report of p1 then does nothing, because the
     * stored stage has moved on.
     */
    public void tutorial_urmatoarea_etapa(String etapa, boolean inchidere_manuala) {
        /* Initiere */
        SharedPreferences fisier = getSharedPreferences("showhint_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor fisier_edit = fisier.edit();

        /*==== Categoria de tutorial */
        String showhint_categorie = "1";
        String showhint_enable;
        try {
            showhint_categorie = fisier.getString(showhint_categorie_key, "1");
            // Unlike tutorial, a missing enable flag counts as enabled here.
            showhint_enable = fisier.getString("showhint_enable", "1");
        } catch (Exception e) {
            showhint_enable = "1";
        }

        /* Ruleaza */
        if (showhint_categorie.equals("1") && showhint_enable.equals("1")) {
            String urmatoarea_etapa = "";

            // A stage not listed leaves the next stage empty; an explicit "0" leads to p2.
            switch (etapa) {
                case "antrenament_custom":
                    urmatoarea_etapa = "0";
                    break;
                case "antrenament_pluscond":
                    urmatoarea_etapa = "antrenament_custom";
                    break;
                case "antrenament_antrnormal_p1":
                    urmatoarea_etapa = "antrenament_antrnormal_p2";
                    break;
                case "antrenament_antrnormal_p2":
                    urmatoarea_etapa = "antrenament_antrnormal_p3";
                    break;
                case "antrenament_antrnormal_p3":
                    urmatoarea_etapa = "antrenament_pluscond";
                    break;
                case "0":
                    urmatoarea_etapa = "antrenament_antrnormal_p2";
                    break;
            }

            /* Setez in castile noi setarile valabile in cazul in care este vorba de o prima vizitare */
            String showhint_etapa;
            try {
                showhint_etapa = fisier.getString("showhint_etapa_" + showhint_pagina, "0");
            } catch (Exception e) {
                showhint_etapa = "0";
            }

            /* Verific daca corespund activitatile si modific se activeaza atunci inactiveaza anumite chestii */
            if (showhint_etapa.equals(etapa) || (showhint_etapa.equals("0") && etapa.equals(showhint_prima_etapa))) {
                fisier_edit.putString("showhint_etapa_" + showhint_pagina, urmatoarea_etapa);
                fisier_edit.commit();

                // Hiding is needed only when a control press advanced the stage; a manual close
                // has already hidden the hint.
                if (inchidere_manuala == false) {
                    /* Inchid showcase manual */
                    if (Antrenament.showcaseView != null) {
                        Antrenament.showcaseView.hide();
                    }
                }

                /* Dezactiveaz tot tutorialul de acum incolo */
                if (urmatoarea_etapa.equals("0")) {
                    fisier_edit.putString(showhint_categorie_key, "0");
                    fisier_edit.commit();
                }
            }
        }
    }


    /**
     * Slides the side menu and its arrow by 149 dp. At density 2.0 that is 298 px. A left margin
     * below −5 px means the menu is off to the left, so both move right; otherwise both move left.
     * The −5 gives some slack for rounding.
     */
    public void show_menu(View view) {
        button_pressed(view);

        RelativeLayout menu_left = findViewById(R.id.menu_left);
        ImageView sageata = findViewById(R.id.sageataMeniu);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menu_left.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) sageata.getLayoutParams();

        /* Convertire dpi to int && Trebuie sa fie fix 149 dp pentru a muta @X pixeli cat are (layout width + restu) al layout-ului */
        int marginLeft = (int) (getResources().getDisplayMetrics().density * 149);

        /* Show || Hide menu */
        if (layoutParams.leftMargin < -5) {
            layoutParams.setMargins(layoutParams.leftMargin + marginLeft, 0, 0, 0);
            layoutParams2.setMargins(layoutParams2.leftMargin + marginLeft, 0, 0, 0);
            sageata.setImageResource(R.drawable.arrow_left);
        } else {
            layoutParams.setMargins(layoutParams.leftMargin - marginLeft, 0, 0, 0);
            layoutParams2.setMargins(layoutParams2.leftMargin - marginLeft, 0, 0, 0);
            sageata.setImageResource(R.drawable.arrow_right);
        }

        /* salvez modificarile */
        menu_left.setLayoutParams(layoutParams);
    }

    /**
     * Releases the previous sound players before creating new ones, then hands them and the view
     * to ButtonPressed. Views are looked up again on each press because a reload may have replaced
     * them.
     */
    public void button_pressed(View view) {
        if (click_sound != null)
            click_sound.release();
        if (switch_sound != null)
            switch_sound.release();

        click_sound = MediaPlayer.create(this.getBaseContext(), R.raw.select);
        switch_sound = MediaPlayer.create(this.getBaseContext(), R.raw.switch_sound);

        ButtonPressed buttonPressed = new ButtonPressed();
        buttonPressed.button_pressed(view, this, click_sound, switch_sound);

        ImageView ant_usor_cb = findViewById(R.id.antrenament_cb_antUsor);
        ImageView ant_mediu_cb = findViewById(R.id.antrenament_cb_antMediu);
        ImageView ant_greu_cb = findViewById(R.id.antrenament_cb_antGreu);

        switch (view.getId()) {
            // Acts like a radio group: the tapped intensity is checked and the other two are
            // unchecked with their flags set to 0.
            case R.id.antrenament_antUsor:
                ant_mediu_cb.setImageResource(R.drawable.checkbox_unchecked);
                ant_greu_cb.setImageResource(R.drawable.checkbox_unchecked);
                antMediu = 0;
                antGreu = 0;

                ant_usor_cb.setImageResource(R.drawable.checkbox_checked);
                antUsor = 1;

                // All three intensity options report stage p2, whose hint is about choosing an
                // intensity.
                tutorial_urmatoarea_etapa("antrenament_antrnormal_p2", false);
                break;

            case R.id.antrenament_antMediu:
                ant_usor_cb.setImageResource(R.drawable.checkbox_unchecked);
                ant_greu_cb.setImageResource(R.drawable.checkbox_unchecked);
                antUsor = 0;
                antGreu = 0;

                ant_mediu_cb.setImageResource(R.drawable.checkbox_checked);
                antMediu = 1;

                tutorial_urmatoarea_etapa("antrenament_antrnormal_p2", false);
                break;

            case R.id.antrenament_antGreu:
                ant_usor_cb.setImageResource(R.drawable.checkbox_unchecked);
                ant_mediu_cb.setImageResource(R.drawable.checkbox_unchecked);
                antUsor = 0;
                antMediu = 0;

                ant_greu_cb.setImageResource(R.drawable.checkbox_checked);
                antGreu = 1;

                tutorial_urmatoarea_etapa("antrenament_antrnormal_p2", false);
                break;

            // Toggles one dog's selection through its id tag. With id "12" stored as 1, a tap
            // unchecks it and stores 0, and a second tap restores 1.
            case R.id.Antrenament_ListaCaineX:
                String id = view.getTag().toString();
                LinearLayout lista_caini = findViewById(R.id.Antrenament_llCaini);
                ImageView cb = lista_caini.findViewWithTag("checkbox" + id);

                if (caini_map.get(id) != 1) {
                    cb.setImageResource(R.drawable.checkbox_checked);
                    caini_map.put(id, 1);
                } else {
                    cb.setImageResource(R.drawable.checkbox_unchecked);
                    caini_map.put(id, 0);
                }

                tutorial_urmatoarea_etapa("antrenament_antrnormal_p1", false);
                break;

            // Posts the tapped dog's id. On status "antrenament_pluscond_ok", element 1 is stored
            // as main_vars and element 2 as antrenament_vars in "varfile", and element 2 is
            // rendered, so it must have the list reply's shape. Any other status, or a parse
            // error, changes nothing on screen.
            case R.id.antrenament_ListaCainePlusCond:
                String id_caine2 = view.getTag().toString();

                RequestParams params = new RequestParams();
                params.put("data", "antrenament_pluscond");
                params.put("caine", id_caine2);

                AsyncHttpClient cl = new AsyncHttpClient();
                PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
                cl.setCookieStore(myCookieStore);
                cl.setEnableRedirects(true);

                cl.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                    }

                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        String raspuns = new String(response);

                        String antrenament_vars = "";
                        String antr_status = "";
                        String jsonVars = "";

                        try {
                            JSONArray jsonArray = new JSONArray(raspuns);
                            JSONObject antrenament_status = jsonArray.getJSONObject(0);

                            /* deEncodez statusul */
                            antr_status = antrenament_status.getString("antrenament_pluscond_status");
                            jsonVars = jsonArray.getJSONArray(1).toString();
                            antrenament_vars = jsonArray.getJSONArray(2).toString();
                        } catch (JSONException e) {
                        }

                        if (antr_status.equals("antrenament_pluscond_ok")) {
                            /* Allcuiesc timpi in fixier */
                            main.removeAllViews();

                            SharedPreferences fisier = getBaseContext().getSharedPreferences("varfile", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = fisier.edit();
                            edit.putString("main_vars", jsonVars);
                            edit.putString("antrenament_vars", antrenament_vars);
                            edit.commit();

                            update_activity_antrenament(antrenament_vars);
                        }
                    }

                    @Override
                    public void onRetry(int retryNo) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                        Functii.eroare_incarcare(Antrenament.this, statusCode);
                    }
                });

                // Called as soon as the request is queued, without waiting for the reply.
                tutorial_urmatoarea_etapa("antrenament_pluscond", false);
                break;

            case R.id.antrenament_ListaCaineAntrCustom:
                String id_caine = view.getTag().toString();
                // The dog id and attribute sum come from the tags set on the row in
                // update_activity_antrenament.
                String suma_atribute = view.getTag(R.id.file_antrenament_suma_atribute).toString();

                Intent intent = new Intent(getBaseContext(), AntrenamentCustom.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id_caine", id_caine);
                intent.putExtra("suma_atribute", suma_atribute);
                startActivity(intent);

                tutorial_urmatoarea_etapa("antrenament_custom", false);
                break;

            case R.id.antrenament_start:
                String tip_ant = "";

                // Checked in order, and at most one flag is 1, so tip_ant holds the one chosen
                // type or stays empty.
                if (antUsor == 1) tip_ant = "usor";
                if (antMediu == 1) tip_ant = "mediu";
                if (antGreu == 1) tip_ant = "greu";

                String caini_selectati = "";

                // Builds the selected ids in list order, joined by commas. For example, ids 12, 7
                // and 30 with 7 deselected give "12,30". No dog is listed before the list has loaded.
                int nr_caini = caini_map.containsKey("nr_caini") ? caini_map.get("nr_caini") : 0;
                for (int i = 0; i < nr_caini; i++) {
                    // Looks up the id at position i, then that id's selection flag.
                    int selectat = caini_map.get(caini_map.get("caine" + i).toString());

                    if (selectat == 1) {
                        if (!caini_selectati.equals("")) caini_selectati += ",";
                        caini_selectati += caini_map.get("caine" + i);
                    }
                }

                // Dogs are checked before intensity, so when both are missing only the choose-dogs
                // message appears.
                if (caini_selectati.equals("")) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.Antrenament_cod_alege_cainii), Toast.LENGTH_LONG).show();
                } else if (antUsor == 0 && antMediu == 0 && antGreu == 0) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.Antrenament_cod_alege_tip_antren), Toast.LENGTH_LONG).show();
                } else {

                    // Sends the comma-joined ids and the intensity name.
                    RequestParams parameters = new RequestParams();
                    parameters.put("data", "antrenament_start");
                    parameters.put("caini", caini_selectati);
                    parameters.put("tip_antrenament", tip_ant);

                    AsyncHttpClient client = new AsyncHttpClient();
                    PersistentCookieStore myCookieStore1 = new PersistentCookieStore(this);
                    client.setCookieStore(myCookieStore1);
                    client.setEnableRedirects(true);

                    client.post("https://www.app-server.example/_m/data_m.php", parameters, new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                        }

                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            String raspuns = new String(response);

                            String antr_status = "";
                            String antr_jsonVars = "";

                            try {
                                JSONArray jsonArray = new JSONArray(raspuns);

                                JSONObject antrenament_status = jsonArray.getJSONObject(0);
                                antr_status = antrenament_status.getString("antrenament_status");

                                /* DeEncodez arrayul timeri */
                                antr_jsonVars = jsonArray.getJSONArray(1).toString();
                            } catch (JSONException e) {
                            }

                            // On status "antrenament_ok", element 1 is stored as antrenament_vars
                            // and rendered. That reload selects every dog and the easy intensity
                            // again and starts the new cooldown timers.
                            if (antr_status.equals("antrenament_ok")) {
                                Toast.makeText(getBaseContext(), getResources().getString(R.string.Antrenament_cod_antrenament_efectuat), Toast.LENGTH_LONG).show();

                                /* Allcuiesc timpi in fixier */
                                main.removeAllViews();

                                SharedPreferences fisier = getBaseContext().getSharedPreferences("varfile", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = fisier.edit();
                                edit.putString("antrenament_vars", antr_jsonVars);
                                edit.commit();

                                update_activity_antrenament(antr_jsonVars);
                            }
                        }

                        @Override
                        public void onRetry(int retryNo) {
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                            Functii.eroare_incarcare(Antrenament.this, statusCode);
                        }
                    });
                }

                // Reported even when a message stopped the request from being sent.
                tutorial_urmatoarea_etapa("antrenament_antrnormal_p3", false);
                break;
        }
    }


    /* Functie formatare timp */
    public static String splitToComponentTimes(int secunde) {
        // Splits seconds into unpadded hours, minutes and seconds: 3725 gives 1 h, 125 − 120 = 5 s
        // after 2 min, so "1:2:5". Negative input gives negative parts.
        int hours = secunde / 3600;
        int remainder = secunde - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;

        return Integer.toString(hours) + ":" +
                Integer.toString(mins) + ":" +
                Integer.toString(secs);
    }

    public void logout(View view) {
        // Goes through button_pressed so logout gets the same sound handling as other buttons.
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
