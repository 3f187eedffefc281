/*
 * Shows a league table of clubs loaded from the server, and lets the user pick another level and
 * group. onResume shows a loading panel and posts "clasament_afisare"; a successful reply goes to
 * update_activity_clasament, which reads the user's own club from the "main_vars" preference,
 * builds one row per club, hides the panel and then runs tutorial. Pressing the choose button
 * posts "clasament_alege", saves the returned arrays to the "varfile" preferences and redraws
 * through the same method. tutorial and tutorial_urmatoarea_etapa share a step stored in
 * "showhint_settings" and show one ShowcaseView hint at a time, guarded by hint_afisat. The screen
 * also has a Facebook share button whose success callback grants a reward, and a side menu that
 * slides in and out.
 */
package ro.cyneto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Clasament extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance; showHint stores each built hint here, and
     * tutorial_urmatoarea_etapa hides it when a step is advanced by a button press rather than by
     * closing the hint.
     */
    static ShowcaseView showcaseView;
    /**
     * Both players are released and created again on each button press, so only the last pair is
     * alive and onDestroy frees it.
     */
    MediaPlayer click_sound, switch_sound;
    /**
     * The container that holds one inflated row per club; it is assigned both in
     * update_activity_clasament and in the choose-button branch of button_pressed.
     */
    LinearLayout main;
    /**
     * Set to 1 only when a level and group choice reply reports "cl_alege_ok".
     */
    int cl_ales_int = 0;
    /**
     * Created in onCreate before the ShareDialog registers with it; onActivityResult forwards
     * results to it.
     */
    CallbackManager callbackManager;
    private ShareButton shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application id is set before sdkInitialize, so the SDK starts with that id.
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.clasament);

        // Records a visit to this screen through the shared helper.
        Functii.send_last_visit("Clasament", "visit", getBaseContext());

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // The banner ad loads with a default request that has no extra targeting.
        mAdView.loadAd(adRequest);


        // screenshot handler
        final View rootView = getWindow().getDecorView().getRootView();
        // The click handler passes the window's root decor view, the counter and the button itself
        // to Functii.seteazaContentToShare.
        shareButton = (ShareButton) findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Functii.seteazaContentToShare(getBaseContext(), rootView, counter, shareButton);

            }
        });
        Functii.facebook_share_enable_button(shareButton);
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);
        // A successful share grants the reward through Functii.ofera_recompensa_share with type
        // "bani" and amount "20000"; a cancel or an error does nothing.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // aici adauga bani
                Functii.ofera_recompensa_share(getBaseContext(), "bani", "20000");
            }
            @Override
            public void onCancel() { }
            @Override
            public void onError(FacebookException error) { }
        });
        // screenshot handler

    }

    /**
     * Passed to the share helper on each click; nothing in this class changes it from 0.
     */
    private int counter = 0;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is what lets the Facebook SDK deliver the share outcome to the
        // callback registered in onCreate; without it onSuccess would not run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The panel is hidden only at the end of update_activity_clasament, which runs only after
        // a successful reply.
        findViewById(R.id.loadingPanel).setVisibility (View.VISIBLE);
        Functii.isInternetConnection(Clasament.this, "");
        // The table is requested again on every resume, so it is refreshed after coming back from
        // a club's screen.
        update_activity_clasament_CERERE ();

    }

    private void update_activity_clasament_CERERE() {

        RequestParams params = new RequestParams();
        params.put("data", "clasament_afisare");

        AsyncHttpClient client = new AsyncHttpClient();
        // The persistent cookie store keeps cookies in the app's preferences, so the server
        // session is sent along with this request.
        client.setCookieStore(new PersistentCookieStore(this));
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Functii.eroare_incarcare(Clasament.this, statusCode);
            }
            @Override
            public void onStart() { }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform's default charset.
                String clasament_string = new String(responseBody);
                // The raw reply goes to the login check before it is parsed.
                Functii.check_este_logat (getBaseContext(), clasament_string);
                update_activity_clasament(clasament_string);
            }
            @Override
            public void onRetry(int retryNo) { }

        });
    }

    /**
     * Parses the reply into the table. Example: if the first object is {"nivel1":"2"}, choosing
     * level 1 fills the group spinner with "1" and "2". Any JSONException stops the build at that
     * point, but the loading panel is still hidden and the tutorial still runs.
     */
    private void update_activity_clasament(String clasament_string) {
        /*** schema afisare clasamente vars ***
         *
         * [
         *  {"nivel1":"2"},
         *  [
         *   {"id", "nivel", "grupa", "promovare", "retrogradare", "nume_adapost", "curse_sezon", "loc1_sezon", "loc2_sezon", "loc3_sezon", "puncte_sezon"},
         *   { ... }
         *  ]
         * ]
         *
         ***/

        try {
            /*** schema main vars ***
             * 2   => info_club
             * 2_0 => id_club
             * ***/
            String vars = getBaseContext().getSharedPreferences("varfile", 0).getString("main_vars", "");
            // If "main_vars" was never saved, the default "" is not a valid array, so parsing
            // throws, the catch is reached and no rows are drawn.
            JSONArray vars_arr = new JSONArray(vars);
            // Index 2 of main_vars holds the club info whose "id_club" marks the user's own row
            // further down.
            JSONObject info_club = vars_arr.getJSONObject(2);

            // The top bar is refreshed before the reply is parsed, so it updates even if parsing
            // then fails.
            Functii.updateBaraSus(this);

            JSONArray main_arr = new JSONArray(clasament_string);

            // detalii despre nivel si grupa
            JSONObject vars1_cl_detalii_arr = main_arr.getJSONObject(0);

            // club-uri
            JSONArray vars2_clasament_clubs_arr = main_arr.getJSONArray(1);

            Spinner sp_nivel = (Spinner) findViewById(R.id.Clasament_NivelSpinner);
            sp_nivel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        String nivel = sp_nivel.getSelectedItem().toString();
                        // The key is built from the selected level, for example "nivel3" for level
                        // 3; getInt also accepts numeric strings such as "2". A missing key
                        // throws, which is caught, and the group spinner keeps its old items.
                        int maxgrupe = vars1_cl_detalii_arr.getInt("nivel"+nivel);

                        List<String> lista_grupe = new ArrayList<String>();
                        // A count of 0 or less gives an empty group list.
                        for (int grupa=1; grupa<=maxgrupe; grupa++) {
                            lista_grupe.add(Integer.toString(grupa));
                        }

                        ArrayAdapter<String> dataAdapter_grupa = new ArrayAdapter<String>(getBaseContext(),android.R.layout.simple_spinner_item, lista_grupe);
                        dataAdapter_grupa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        Spinner spinner_grupa = (Spinner) findViewById(R.id.Clasament_GrupaSpinner);
                        spinner_grupa.setAdapter(dataAdapter_grupa);
                    } catch (JSONException j) { }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // clubs_LinearLayout
            main = (LinearLayout) findViewById(R.id.Clasament_llClasament);
            // Old rows are removed first, so a redraw does not add a second copy of the table.
            if (main != null) {
                main.removeAllViews();
            }

            // Rows keep the server's order, and each position shown is the index plus one.
            for (int club_nr=0; club_nr<vars2_clasament_clubs_arr.length(); club_nr++) {
                JSONObject club = vars2_clasament_clubs_arr.getJSONObject(club_nr);

                // The header text comes from the first club's level and group; an empty club array
                // leaves the header unchanged.
                if (club_nr==0) {
                    ((TextView) findViewById(R.id.Clasament_NivelGrupa)).setText (
                            getResources().getString(R.string.Clasament_cod_clasament_nivel) + club.getString("nivel")  + getResources().getString(R.string.Clasament_cod_grupa )  + club.getString("grupa")
                    );
                }

                // The row is inflated with no parent, so the layout parameters declared on its
                // root element are not applied.
                View child_lista_club = inflater.inflate(R.layout.clasament_child_lista_club, null);

                // linear layout
                LinearLayout id_club_LL = (LinearLayout) child_lista_club.findViewById(R.id.Clasament_ListaClubX);
                // The club id is stored as the row's tag; button_pressed reads it to open that
                // club's screen.
                id_club_LL.setTag (club.getString("id") );

                ((TextView) child_lista_club.findViewById(R.id.Clasament_ListaClubPozitie)).setText ( Integer.toString(club_nr+1) );

                LinearLayout pozitie_clasament_ll = (LinearLayout) child_lista_club.findViewById(R.id.Clasament_ListaClubPozitiell);
                // The comparison is exact and case sensitive, and promotion is checked first, so a
                // club flagged "da" for both gets the promotion colour.
                if (club.getString("promovare").equals ( "da" )) {
                    pozitie_clasament_ll.setBackgroundColor(getResources().getColor(R.color.clasament_BgLocProm));
                } else if (club.getString("retrogradare").equals ( "da" )) {
                    pozitie_clasament_ll.setBackgroundColor(getResources().getColor(R.color.clasament_BgLocRetr));
                } else {
                    pozitie_clasament_ll.setBackgroundColor(getResources().getColor(R.color.clasament_BgLocNorm));
                }

                TextView nume_club = ((TextView) child_lista_club.findViewById(R.id.Clasament_ListaClubNume));
                nume_club.setText (club.getString("nume_adapost"));

                // il facem un pic diferit - clubul propriu
                if (info_club.getString("id_club").equals (club.getString("id"))) {
                    nume_club.setBackgroundColor(getResources().getColor(R.color.Clasament_BGClubPropriu));
                    // These two tags are what tutorial looks up in the "clasament_pozitie" step;
                    // if the user's club is not in this group, the lookups return null.
                    nume_club.setTag("club_propriu_text");
                    child_lista_club.setTag("club_propriu_ll");
                }

                ((TextView) child_lista_club.findViewById(R.id.Clasament_ListaClubCA)).setText (club.getString("curse_sezon"));
                ((TextView) child_lista_club.findViewById(R.id.Clasament_ListaClubLoc1)).setText (club.getString("loc1_sezon"));
                ((TextView) child_lista_club.findViewById(R.id.Clasament_ListaClubLoc2)).setText (club.getString("loc2_sezon"));
                ((TextView) child_lista_club.findViewById(R.id.Clasament_ListaClubLoc3)).setText (club.getString("loc3_sezon"));
                ((TextView) child_lista_club.findViewById(R.id.Clasament_ListaClubPuncte)).setText (club.getString("puncte_sezon"));

                main.addView(child_lista_club);

            } // end for

        } catch (JSONException j) { }

        // The panel is hidden and the tutorial started only after the rows exist, because one
        // tutorial step finds the user's own row by its tag.
        findViewById(R.id.loadingPanel).setVisibility (View.GONE);
        tutorial();
    }

    /**
     * Chooses and shows the hint for the current step. It reads this page's category flag, the
     * step stored for this page and the global enable flag, and points the hint at the view for
     * that step.
     */
    public void tutorial(){
        SharedPreferences showhint_settings = getSharedPreferences("showhint_settings", 0);
        SharedPreferences.Editor showhint_settings_editor = showhint_settings.edit();
        ScrollView main_SV = null; View target = null; View scroll_target = null; String titlu = "", tekst = "";
        String showhint_categorie = "1", showhint_etapa, showhint_enable;

        try {
            showhint_categorie = showhint_settings.getString(showhint_categorie_key, "1");
            // The step is stored per page, under "showhint_etapa_clasament" for this screen; "0"
            // means no step has been taken yet.
            showhint_etapa = showhint_settings.getString("showhint_etapa_" + showhint_pagina, "0");
            try {
                showhint_enable = showhint_settings.getString("showhint_enable", "not_set");
            } catch (Exception e) {
                showhint_enable = "not_set";
            }
        } catch (Exception e) {
            showhint_etapa = "0";
            showhint_enable = "not_set";
        }

        // On the first run the global flag is missing, so hints are turned on and that choice is
        // saved.
        if (showhint_enable.equals("not_set")) {
            showhint_settings_editor.putString("showhint_enable", "1");
            showhint_settings_editor.commit();
            showhint_enable = "1";
        }

        // in functie de idetapa sa fie target-ul pe ce buton este:
        if (showhint_categorie.equals("1") && showhint_enable.equals("1")) {

            // Step "0" is treated as the first step, and showhint_prima_etapa records it so that
            // tutorial_urmatoarea_etapa can advance from a stored "0".
            if (showhint_etapa.equals("clasament_nivelgrupa") || showhint_etapa.equals("0")) {
                showhint_prima_etapa = "clasament_nivelgrupa";
                target = findViewById(R.id.Clasament_NivelGrupa);
                titlu = getResources().getString(R.string.Tutorial_Clasament_nivelgrupa_title);
                tekst = getResources().getString(R.string.Tutorial_Clasament_nivelgrupa_text);

            } else if (showhint_etapa.equals("clasament_pozitie")) {
                main_SV = (ScrollView) findViewById(R.id.Clasament_Scroll);
                // The view to scroll to is the whole own-club row, while the hint points at the
                // name cell inside it.
                scroll_target = findViewById(R.id.Clasament_llClasament).findViewWithTag("club_propriu_ll");
                target = findViewById(R.id.Clasament_llClasament).findViewWithTag("club_propriu_text");
                titlu = getResources().getString(R.string.Tutorial_Clasament_pozitie_title);
                tekst = getResources().getString(R.string.Tutorial_Clasament_pozitie_text);

            } else if (showhint_etapa.equals("clasament_schimbanivelgrupa1")) {
                main_SV = (ScrollView) findViewById(R.id.Clasament_Scroll);
                target = findViewById(R.id.Clasament_Grupatext);
                titlu = getResources().getString(R.string.Tutorial_Curse_schimbanivelgrupa1_title);
                tekst = getResources().getString(R.string.Tutorial_Curse_schimbanivelgrupa1_text);

            } else if (showhint_etapa.equals("clasament_schimbanivelgrupa2")) {
                main_SV = (ScrollView) findViewById(R.id.Clasament_Scroll);
                target = findViewById(R.id.Clasament_AlegeClasament);
                titlu = getResources().getString(R.string.Tutorial_Curse_schimbanivelgrupa2_title);
                tekst = getResources().getString(R.string.Tutorial_Curse_schimbanivelgrupa2_text);
            }


            // scroll
            if (main_SV !=null) { try {
                // The scroll uses the bottom edge of the row when there is one, and otherwise the
                // bottom of the target; a null target throws here, and the catch skips the scroll.
                if (scroll_target !=null) {
                    Functii.scrollTo(main_SV, scroll_target.getBottom());
                } else {
                    Functii.scrollTo(main_SV, target.getBottom());
                }
            } catch (Exception e) { } }

            // An unknown stored step leaves the target null, so no hint is shown.
            if (target!=null) {
                showHint(showhint_etapa, this, target, titlu, tekst);
            }
        }

    }
    /**
     * The category key switches this page's tutorial on ("1") or off; the page name makes up the
     * step key; hint_afisat is "1" while a hint is on screen; and showhint_prima_etapa is the
     * first step shown in this session.
     */
    String showhint_categorie_key = "showhint_en_clasament", showhint_pagina = "clasament", hint_afisat = "0", showhint_prima_etapa = "";

    /**
     * When the hint is closed, the flag resets and the stored step advances with apel_automat=true,
     * since the view is already hidden.
     */
    public void showHint(final String showhint_etapa, Activity activity, View target, String title, String message){
        // A new hint is built only when none is on screen.
        if (this.hint_afisat.equals("0")) {

            this.showcaseView = new ShowcaseView.Builder(activity)
                    .setTarget(new ViewTarget(target))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(R.style.CustomShowcaseTheme_edited)

                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            hint_afisat = "0";
                            // Passing true tells the method the view is already closing, so it
                            // does not try to hide it again.
                            tutorial_urmatoarea_etapa(showhint_etapa, true);
                        }
                    })

                    .build();

            // asta altfel se suprapune peste alt showcaseview inainte ca cel vechi sa dispara, si faza
            this.hint_afisat = "1";
        }

    }

    // tutorial urmatoarea etapa
    public void tutorial_urmatoarea_etapa(String showhint_current_etapa, boolean apel_automat){

        // The enable flag falls back to "1" here, whereas tutorial falls back to "not_set".
        SharedPreferences showhint_settings = getSharedPreferences("showhint_settings", 0);
        SharedPreferences.Editor showhint_settings_editor = showhint_settings.edit();
        String showhint_categorie = "1", showhint_enable;
        try {
            showhint_categorie = showhint_settings.getString(showhint_categorie_key, "1");
            showhint_enable = showhint_settings.getString("showhint_enable", "1");
        } catch (Exception e) {
            showhint_enable = "1";
        }

        if (showhint_categorie.equals("1") && showhint_enable.equals("1")) {

            String showhint_next_etapa = "";
            // The steps run nivelgrupa (or "0"), then pozitie, then schimbanivelgrupa1, then
            // schimbanivelgrupa2, then back to "0". An unknown step leaves the next step as "".
            switch (showhint_current_etapa) {
                case "0":
                    showhint_next_etapa = "clasament_pozitie";
                    break;
                case "clasament_nivelgrupa":
                    showhint_next_etapa = "clasament_pozitie";
                    break;
                case "clasament_pozitie":
                    showhint_next_etapa = "clasament_schimbanivelgrupa1";
                    break;
                case "clasament_schimbanivelgrupa1":
                    showhint_next_etapa = "clasament_schimbanivelgrupa2";
                    break;
                case "clasament_schimbanivelgrupa2":
                    showhint_next_etapa = "0";
                    break;
            }

            String showhint_etapa_curenta = "0";
            try {
                showhint_etapa_curenta = showhint_settings.getString("showhint_etapa_" + showhint_pagina, "0");
            } catch (Exception e) { }

            // The step advances only if the caller's step matches the stored one, or if "0" is
            // stored and the caller's step is the first one shown. Example: stored
            // "clasament_pozitie" and a call with "clasament_pozitie" stores
            // "clasament_schimbanivelgrupa1"; a choose-button call with
            // "clasament_schimbanivelgrupa2" at that time changes nothing.
            if (showhint_etapa_curenta.equals(showhint_current_etapa) ||
                    (showhint_etapa_curenta.equals("0") && showhint_current_etapa.equals(this.showhint_prima_etapa))) {

                showhint_settings_editor.putString("showhint_etapa_" + showhint_pagina, showhint_next_etapa);
                showhint_settings_editor.commit();
                // A button press closes the hint here. The stored step has already moved on, so
                // when the hide listener calls again with the old step, that call no longer
                // matches and nothing changes.
                if (!apel_automat) {
                    if (this.showcaseView != null) {
                        this.showcaseView.hide();
                    }

                }

                // After the last step this page's category is set to "0", so tutorial shows no
                // more hints here.
                if (showhint_next_etapa.equals("0")) {
                    showhint_settings_editor.putString(showhint_categorie_key, "0");
                    showhint_settings_editor.commit();
                }
            }
        }
    }
    // tutorial urmatoarea etapa

    public void show_menu(View v) {
        // The click sound plays before the menu moves.
        button_pressed(v);
        RelativeLayout menu_left = (RelativeLayout) findViewById(R.id.menu_left);
        ImageView sagetica = (ImageView) findViewById(R.id.sageataMeniu);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menu_left.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams_left = (ViewGroup.MarginLayoutParams) sagetica.getLayoutParams();
        // Example: 149 dp at density 2.0 is 298 px.
        int margina_PX = convert_from_DP(149);
        int nr_pixeli_jos = 0;
        // A left margin below -5 means the menu is pushed off screen, so both the menu and the
        // arrow move right by the menu width. Example: a margin of -298 plus 298 gives 0.
        // Otherwise they move left by the same amount.
        if (layoutParams.leftMargin<-5) {
            // are nevoie de click, deci nu e vizibil padding 0 v
            layoutParams.setMargins(margina_PX + layoutParams.leftMargin, nr_pixeli_jos, 0, 0);
            marginParams_left.setMargins(margina_PX + marginParams_left.leftMargin, nr_pixeli_jos, 0, 0);
            sagetica.setImageResource(R.drawable.arrow_left);
        } else {
            // e deja vizibil, deci e padding 0 v
            layoutParams.setMargins(-margina_PX + layoutParams.leftMargin, 0, 0, 0);
            marginParams_left.setMargins(-margina_PX + marginParams_left.leftMargin, 0, 0, 0);
            sagetica.setImageResource(R.drawable.arrow_right);
        }
        menu_left.setLayoutParams(layoutParams);
    }
    private int convert_from_DP(int padding_in_dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // The cast truncates rather than rounds: 1.5 × 149 = 223.5 gives 223.
        return (int) (scale * padding_in_dp);
    }

    public void button_pressed(View v) {
        // The previous players are released before new ones are made, so repeated presses do not
        // keep old players alive.
        if (this.click_sound !=null) this.click_sound.release();
        if (this.switch_sound !=null) this.switch_sound.release();
        this.click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
        this.switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);
        ButtonPressed buttonPressed = new ButtonPressed();
        // The shared helper plays the sounds for the pressed view.
        buttonPressed.button_pressed(v, Clasament.this, this.click_sound, this.switch_sound);

        switch (v.getId()) {
            case R.id.Clasament_AlegeClasament:

                // The old group's rows are cleared at once, so they are not shown while the new
                // group loads. The list is looked up here too, since the first reply may not have come yet.
                main = (LinearLayout) findViewById(R.id.Clasament_llClasament);
                main.removeAllViews();
                Spinner spinner_nivel = (Spinner) findViewById(R.id.Clasament_NivelSpinner);
                Spinner spinner_grupa = (Spinner) findViewById(R.id.Clasament_GrupaSpinner);
                // The text of the selected spinner items is sent as the level and the group.
                String nivel = spinner_nivel.getSelectedItem().toString();
                String grupa = spinner_grupa.getSelectedItem().toString();

                RequestParams params = new RequestParams();
                params.put("data", "clasament_alege");
                params.put("nivel", nivel);
                params.put("grupa", grupa);

                AsyncHttpClient client = new AsyncHttpClient();
                client.setCookieStore(new PersistentCookieStore(this));
                client.setEnableRedirects(true);
                client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Functii.eroare_incarcare(Clasament.this, statusCode);
                    }
                    @Override
                    public void onStart() { }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        String cl_alege_status = "";
                        String cl_alese_vars = "";
                        String cl_adapost_vars_string = "";
                        String main_vars_string = "";

                        try {
                            String jsonString = new String(responseBody);

                            // cf_alege_status - cl_alese_vars - clasament_vars - main_vars
                            // la prima eroare, valorile ramase raman goale
                            JSONArray own_jArray = new JSONArray(jsonString);
                            cl_alege_status = own_jArray.getJSONObject(0).getString("cl_alege_status");
                            cl_alese_vars = own_jArray.getJSONArray(1).toString();
                            cl_adapost_vars_string = own_jArray.getJSONArray(2).toString();
                            main_vars_string = own_jArray.getJSONArray(3).toString();
                        } catch (JSONException j) { }

                        // Only "cl_alege_ok" saves the data and redraws; any other status,
                        // including a reply that failed to parse, leaves the list empty.
                        if (cl_alege_status.equals("cl_alege_ok") ) {
                            cl_ales_int = 1;

                            SharedPreferences preferences = getBaseContext().getSharedPreferences("varfile", 0);
                            SharedPreferences.Editor editor = preferences.edit();

                            editor.putString ("clasament_ales_vars", cl_alese_vars);
                            editor.putString ("clasament_vars", cl_adapost_vars_string);
                            // main_vars is saved before the redraw because
                            // update_activity_clasament reads the user's own club id from it.
                            editor.putString ("main_vars", main_vars_string);
                            editor.commit();

                            main.removeAllViews();
                            // Index 1 of the reply is serialized again and must follow the same
                            // schema as the "clasament_afisare" reply.
                            update_activity_clasament(cl_alese_vars);
                        }
                    }
                    @Override
                    public void onRetry(int retryNo) { }

                });
                // The tutorial step is advanced as soon as the request is sent, without waiting
                // for the reply.
                tutorial_urmatoarea_etapa("clasament_schimbanivelgrupa2", false);
                break;

            case R.id.Clasament_ListaClubX:
                // This tag is the club id set on the row in update_activity_clasament.
                String id_club = v.getTag().toString();

                Intent intent = new Intent(getBaseContext(), Club.class);
                intent.putExtra("id_club",id_club);
                startActivity(intent);
                break;

        } //switch id
    }

    public void logout(View v) {
        button_pressed(v);
        Login login = new Login();
        // Logout is delegated to a new Login instance using the base context.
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
