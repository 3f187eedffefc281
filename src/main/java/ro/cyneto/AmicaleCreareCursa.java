/*
 * Builds a form screen that loads its choices from the server, checks the user's entries, and
 * posts a request to create a new cursa. onResume shows the loader and posts the
 * "amicale_creare_cursa_afisare" request. Its reply fills four spinners (day, location, surface,
 * length), then the ShowcaseView tutorial runs, with its progress kept in the "showhint_settings"
 * preferences. The create button, handled in button_pressed, checks the fee and prizes against the
 * club's tokens and money read from the "varfile" preferences before posting. A Facebook share
 * dialog reports back through callbackManager, which onActivityResult must feed.
 */
package ro.cyneto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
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

public class AmicaleCreareCursa extends AppCompatActivity {

    LinearLayout main;
    /**
     * Each button_pressed call releases the previous player and creates a new one, and onDestroy
     * releases the last one, so at most one of each is held at a time.
     */
    MediaPlayer click_sound; // sunet apasare buton, meniu, etc
    MediaPlayer switch_sound; // sunet la dezactivarea/activarea unor actiuni
    /**
     * Static, so every instance of this activity shares it; it holds the most recently built hint
     * so tutorial_urmatoarea_etapa can hide it when the user closes the help by hand.
     */
    static ShowcaseView showcaseView;
    /**
     * "1" while a hint is on screen and "0" otherwise; showHint checks it so a second hint is
     * never built over a visible one, and the hide listener sets it back to "0".
     */
    String hint_afisat = "0";
    /**
     * Preference key for this page's tutorial switch: "1" (the default) means enabled, and the
     * last stage writes "0" to turn it off.
     */
    String showhint_categorie_key = "showhint_en_amicalecrearecursa";
    /**
     * Suffix of the stage key, so the current stage is stored under
     * "showhint_etapa_amicalecrearecursa".
     */
    String showhint_pagina = "amicalecrearecursa";
    /**
     * Compared with the incoming stage in tutorial_urmatoarea_etapa, but only when the stored
     * stage is "0".
     */
    String showhint_prima_etapa = "";

    /**
     * Passed unchanged to Functii.seteazaContentToShare on each click of the share button.
     */
    private int counter = 0;

    private ShareButton shareButton;
    /**
     * Created in onCreate and fed by onActivityResult; without that forwarding the registered
     * share callback would never see the dialog's outcome.
     */
    CallbackManager callbackManager;

    /**
     * The SDK is set up before setContentView because the layout holds a ShareButton widget, which
     * needs an initialised Facebook SDK when it is inflated.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.amicale_creare_cursa);

        Functii.send_last_visit("AmicaleCreareCursa", "visit", getBaseContext());

        // share button
        final View rootView = getWindow().getDecorView().getRootView();
        shareButton = (ShareButton) findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Functii.seteazaContentToShare(getBaseContext(), rootView, counter, shareButton);
            }
        });
        // Called once here; the listener above only prepares the content at click time.
        Functii.facebook_share_enable_button(shareButton);
        // initializam obiectul callback
        callbackManager = CallbackManager.Factory.create();
        // initializam eventurile de success sau cancel
        ShareDialog shareDialog = new ShareDialog(this);
        // Only a successful share matters: it passes the reward type "bani" and amount "20000" to
        // ofera_recompensa_share. Cancel and error are deliberately left empty, so they give
        // nothing.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // afisam recompensa
                Functii.ofera_recompensa_share(getBaseContext(), "bani", "20000");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });

        // Swipe navigation is attached once, after the layout exists, because swipe_menu looks up
        // the scroll view by id.
        swipe_menu();
    }


    // activity result for facebook share action
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, not only share ones; the CallbackManager picks out the requests
        // that belong to the share dialog.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Data is requested on every resume, not only on creation, so coming back to the screen
     * rebuilds all spinners and resets their selections.
     */
    public void onResume() {
        super.onResume();

        // The loader stays visible until update_activity_amicale_creare_cursa finishes, whether or
        // not the reply could be parsed.
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);

        // testam conexiunea la internet
        Functii.isInternetConnection(AmicaleCreareCursa.this, "");

        // cerem datele pentru formular
        update_activity_amicale_creare_cursa_CERERE();
    }


    /**
     * Posts the form request asynchronously, so the method returns at once and the handler
     * callbacks fill the screen later.
     */
    private void update_activity_amicale_creare_cursa_CERERE() {

        // cerem datele la server
        RequestParams params = new RequestParams();
        params.put("data", "amicale_creare_cursa_afisare");
        AsyncHttpClient myClient = new AsyncHttpClient();
        // A persistent cookie store is used so session cookies saved by earlier requests go with
        // this one and the server can identify the logged-in user.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        myClient.setCookieStore(myCookieStore);
        myClient.setEnableRedirects(true);
        myClient.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                String raspuns = new String(response); // conversie din array de bytes in String
                // The raw reply goes to the login check before it is parsed, so a logged-out
                // answer is handled even though it will not fit the JSON shape expected below.
                Functii.check_este_logat(getBaseContext(), raspuns);

                update_activity_amicale_creare_cursa(raspuns);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when the request fails or the response HTTP status is an error
                Functii.eroare_incarcare(AmicaleCreareCursa.this, statusCode);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });

    }

    /**
     * Expects a top-level JSON array whose index 2 is an array of [info object, locations,
     * surfaces, lengths]. Any missing index or key throws JSONException. In that case the toast
     * appears, the spinners not yet reached keep whatever adapter they had, and the loader is
     * still hidden and the tutorial still runs.
     */
    private void update_activity_amicale_creare_cursa(String raspuns) {

        // populam listele din pagina
        try {

            JSONArray jsonarray_main = new JSONArray(raspuns);
            JSONArray date_formular = jsonarray_main.getJSONArray(2); // se afla pe pozitia 2
            JSONObject info = date_formular.getJSONObject(0);
            JSONArray locatii = date_formular.getJSONArray(1);
            JSONArray suprafete = date_formular.getJSONArray(2);
            JSONArray lungimi = date_formular.getJSONArray(3);

            int ziua_curenta = info.getInt("ziua_curenta");
            int zile_sezon = info.getInt("zile_sezon");

            // calculam zilele sezonului in lista
            List<String> zile = new ArrayList<String>();
            // Builds one entry per remaining day, inclusive at both ends. For example,
            // ziua_curenta 12 and zile_sezon 15 give "12","13","14","15". If the current day is
            // past the season length, the list is empty and the create button later reports an
            // error.
            for(int i = ziua_curenta; i <= zile_sezon; i++) {
                zile.add(Integer.toString(i));
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, zile);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spinner = (Spinner) findViewById(R.id.AmicaleCreareCursa_Ziua);
            spinner.setAdapter(dataAdapter);

            List<StringWithTag> lista_locatii = new ArrayList<StringWithTag>();
            for(int i=0; i < locatii.length(); i++) {
                JSONObject loc = locatii.getJSONObject(i);

                // The visible label comes from a string resource named after the server id, e.g.
                // id "3" looks up "Locatii_3". The StringWithTag keeps that id as its tag, and the
                // create button sends the tag back.
                int locat_id = Functii.getResourceIdFct("Locatii_" + loc.getString("id"), "string", getPackageName(), this);
                lista_locatii.add(new StringWithTag(getResources().getString(locat_id), loc.getString("id")));
            }
            ArrayAdapter<StringWithTag> spinnerArrayAdapter = new ArrayAdapter<StringWithTag>(getBaseContext(), android.R.layout.simple_spinner_item, lista_locatii);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner locatii_spinner = (Spinner) findViewById(R.id.AmicaleCreareCursa_Locatii);
            locatii_spinner.setAdapter(spinnerArrayAdapter);

            List<StringWithTag> lista_suprafete = new ArrayList<StringWithTag>();
            for(int i=0; i < suprafete.length(); i++) {
                JSONObject supra = suprafete.getJSONObject(i);

                // The label resource is chosen from the "tip" field, while the tag is the separate
                // "id" field. Two entries with the same tip therefore show the same text but send
                // different ids.
                int tip_supra = Functii.getResourceIdFct("Suprafete_" + supra.getString("tip"), "string", getPackageName(), this);
                lista_suprafete.add(new StringWithTag(getResources().getString(tip_supra), supra.getString("id")));
            }
            ArrayAdapter<StringWithTag> spinnerArrayAdapter2 = new ArrayAdapter<StringWithTag>(getBaseContext(), android.R.layout.simple_spinner_item, lista_suprafete);
            spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner suprafete_spinner = (Spinner) findViewById(R.id.AmicaleCreareCursa_Suprafete);
            suprafete_spinner.setAdapter(spinnerArrayAdapter2);

            List<StringWithTag> lista_lungimi = new ArrayList<StringWithTag>();
            for(int i=0; i < lungimi.length(); i++) {
                JSONObject lung = lungimi.getJSONObject(i);

                // The label is the raw length value with the localized unit string appended, e.g.
                // "1200" followed by the unit; the tag is the row's id.
                lista_lungimi.add(new StringWithTag(
                        lung.getString("lungime") + getResources().getString(R.string.AmicaleCreareCursa_cod_um_lungime),
                        lung.getString("id")));
            }
            ArrayAdapter<StringWithTag> spinnerArrayAdapter3 = new ArrayAdapter<StringWithTag>(getBaseContext(), android.R.layout.simple_spinner_item, lista_lungimi);
            spinnerArrayAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner lungimi_spinner = (Spinner) findViewById(R.id.AmicaleCreareCursa_Lungimi);
            lungimi_spinner.setAdapter(spinnerArrayAdapter3);


            // General --------------
            Functii.updateBaraSus(this);

        }
        catch (JSONException e){
            Toast.makeText(getBaseContext(), getResources().getString(R.string.Functii_resursa_invalida), Toast.LENGTH_LONG).show();
        }

        // ascundem loader
        findViewById(R.id.loadingPanel).setVisibility(View.GONE); // GONE - face sa nu mai apara imaginea; INVISIBLE - pastreaza imaginea dar o face invizibila
        // Runs after every reload, which is the point where the stored tutorial stage is turned
        // into a visible hint.
        tutorial();

    }



    // TUTORIAL
    public void tutorial() {

        // setarile tutorialului
        SharedPreferences settings = getSharedPreferences("showhint_settings", Context.MODE_PRIVATE);
        // Reads the page switch, the stored stage and the global switch, then shows the single
        // hint for the stored stage, if any. Advancing to the next stage is done by
        // tutorial_urmatoarea_etapa. The next hint only appears the next time this method runs,
        // i.e. on the next data reload.
        SharedPreferences.Editor editor = settings.edit();


        String showhint_categorie = "1";
        String showhint_etapa = "0";
        String showhint_global = "not_set";

        // daca citirea primelor setari esueaza, setarea globala ramane "not_set"
        try {
            // getString throws if a key was stored with another type. If the outer read fails, the
            // stage and the global setting keep their defaults, so the global switch stays
            // "not_set" and is written as "1" below.
            showhint_categorie = settings.getString(showhint_categorie_key, "1");
            showhint_etapa = settings.getString("showhint_etapa_" + showhint_pagina, "0");
            try { showhint_global = settings.getString("showhint_enable", "not_set"); } catch(Exception e){}
        } catch(Exception e){}

        // punem showhint global = 1 (pornit) dar doar prima data.
        if(showhint_global.equals("not_set")) {
            // Written only the first time, so a user who later turned hints off globally (any
            // value other than "not_set") is not overridden. commit is synchronous, so the value
            // is on disk before continuing.
            editor.putString("showhint_enable", "1");
            editor.commit();
            showhint_global = "1";
        }



        // daca avem setarea pentru toate showhint (1 - pornit) si cea pentru pagina aceasta (1 - pornit)
        if(showhint_categorie.equals("1") && showhint_global.equals("1")) {

            // setarile pentru hint-ul curent
            String hint_title = "";
            String hint_text = "";
            ScrollView scroll_to = null;
            View buton_target = null;

            // ------
            if( showhint_etapa.equals("amicalecrearecursa_setari") || showhint_etapa.equals("0") ) {
                // ------
                scroll_to = (ScrollView) findViewById(R.id.scrollprincipal);
                buton_target = findViewById(R.id.AmicaleCreareCursa_Titlu);
                // ------
                hint_title = getResources().getString(R.string.Tutorial_AmicaleCreareCursa_setari_title);
                hint_text = getResources().getString(R.string.Tutorial_AmicaleCreareCursa_setari_text);
            }
            // ------
            else if( showhint_etapa.equals("amicalecrearecursa_taxa") ) {
                // ------
                scroll_to = (ScrollView) findViewById(R.id.scrollprincipal);
                buton_target = findViewById(R.id.AmicaleCreareCursa_TaxaImg);
                // ------
                hint_title = getResources().getString(R.string.Tutorial_AmicaleCreareCursa_taxa_title);
                hint_text = getResources().getString(R.string.Tutorial_AmicaleCreareCursa_taxa_text);
            }
            // ------
            else if( showhint_etapa.equals("amicalecrearecursa_premii") ) {
                // ------
                scroll_to = (ScrollView) findViewById(R.id.scrollprincipal);
                buton_target = findViewById(R.id.AmicaleCreareCursa_PremiuLoc2Img);
                // ------
                hint_title = getResources().getString(R.string.Tutorial_AmicaleCreareCursa_premii_title);
                hint_text = getResources().getString(R.string.Tutorial_AmicaleCreareCursa_premii_text);
            }
            // ------
            else if( showhint_etapa.equals("amicalecrearecursa_creare") ) {
                // ------
                scroll_to = (ScrollView) findViewById(R.id.scrollprincipal);
                buton_target = findViewById(R.id.CurseCreareCursa_ButonCreare);
                // ------
                hint_title = getResources().getString(R.string.Tutorial_AmicaleCreareCursa_creare_title);
                hint_text = getResources().getString(R.string.Tutorial_AmicaleCreareCursa_creare_text);
            }

            // scroll-ul catre pozitia butonului (inainte de a afisa mesajul)
            if(scroll_to != null) {
                try {
                    // Scrolls first so the target is on screen when the showcase highlights it.
                    // The catch absorbs failures such as a null target, so a missing view only
                    // skips the scroll.
                    Functii.scrollTo(scroll_to, buton_target.getBottom());
                } catch(Exception e){}
            }

            // ------
            if(buton_target != null) {
                // The stage is passed along so that hiding the hint advances from exactly the
                // stage that was shown.
                showHint(showhint_etapa, this, buton_target, hint_title, hint_text);
            }

        }
    }


    /**
     * Builds a ShowcaseView around the target unless one is already showing. When it is hidden,
     * for any reason, the listener clears the flag and advances the stage as an automatic call, so
     * it never tries to hide the view again.
     */
    public void showHint(final String etapa, Activity activity, View buton_target, String title, String text) {

        // hint sa nu apara intr-un showhint anterior
        if(hint_afisat.equals("0")) {

            showcaseView = new ShowcaseView.Builder(activity)
                    .setTarget(new ViewTarget(buton_target))
                    .setContentTitle(title)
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

            // Set after build, so any later showHint call is ignored until the hide listener
            // resets it.
            hint_afisat = "1";
        }
    }


    /**
     * Moves the stored stage along the chain 0 or setari → taxa → premii → creare → "0", but only
     * if the tutorial is still enabled. apel_automat is false when the user closes the help by
     * hand, and then the visible hint is also hidden. Unlike tutorial(), missing switches default
     * to "1" here, not "not_set".
     */
    public void tutorial_urmatoarea_etapa(String etapa, boolean apel_automat) {

        // preferintele
        SharedPreferences settings = getSharedPreferences("showhint_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String showhint_categorie = "1";
        String showhint_global = "1";
        try {
            showhint_categorie = settings.getString(showhint_categorie_key, "1");
            showhint_global = settings.getString("showhint_enable", "1");
        } catch(Exception e){}


        // if enable
        if(showhint_categorie.equals("1") && showhint_global.equals("1")) {

            // incarcam pagina urmatoare
            String next_etapa = "";

            if( etapa.equals("0") ) {
                next_etapa = "amicalecrearecursa_taxa";
            }
            else if( etapa.equals("amicalecrearecursa_setari") ) {
                next_etapa = "amicalecrearecursa_taxa";
            }
            else if( etapa.equals("amicalecrearecursa_taxa") ) {
                next_etapa = "amicalecrearecursa_premii";
            }
            else if( etapa.equals("amicalecrearecursa_premii") ) {
                next_etapa = "amicalecrearecursa_creare";
            }
            else if( etapa.equals("amicalecrearecursa_creare") ) {
                next_etapa = "0";
            }


            // Re-read here rather than passed in, because the stored stage may have changed since
            // the hint was shown.
            String showhint_etapa = "0";
            try { showhint_etapa = settings.getString("showhint_etapa_" + showhint_pagina, "0"); } catch(Exception e){}
            // salvam in preferinte
            // punem next_etapa doar daca valoarea din preferinte corespunde cu etapa curenta. O face doar prima data cand se va apasa okay corespunzator
            if( showhint_etapa.equals(etapa) || ( showhint_etapa.equals("0") && etapa.equals(showhint_prima_etapa) ) ) {

                editor.putString("showhint_etapa_" + showhint_pagina, next_etapa);
                editor.commit();

                // hide help (X)
                if(!apel_automat && showcaseView != null) {
                    // hide() triggers onShowcaseViewDidHide, which calls this method again with
                    // apel_automat true; the stage check above stops that second call.
                    showcaseView.hide();
                }

                // daca ultima etapa, facem ca showhint_categorie sa primeasca valoarea 0, adica dezactivat
                if(next_etapa.equals("0")) {
                    // Reaching the end wraps the stage back to "0" and switches this page's
                    // tutorial off, so tutorial() will not show it again unless the key is set
                    // back to "1".
                    editor.putString(showhint_categorie_key, "0");
                    editor.commit();
                }
            }

        }
    }


    private void swipe_menu() {
        // The swipe listener is on the main scroll view, so swipes are detected over the form's
        // content.
        ScrollView scroll_principal = (ScrollView) findViewById(R.id.scrollprincipal);
        scroll_principal.setOnTouchListener(new OnSwipeTouchListener(getBaseContext()) {
            public void onSwipeRight() {
                // finish() comes before startActivity in both directions, so this screen leaves
                // the back stack instead of piling up when the user swipes between screens.
                finish();
                Intent MyIntent = new Intent(getBaseContext(), AmicaleCurseProprii.class); // Intent pentru urmatorul format
                startActivity(MyIntent);
            }
            public void onSwipeLeft() {
                finish();
                Intent MyIntent = new Intent(getBaseContext(), AmicaleCurse.class); // Intent pentru urmatorul format
                startActivity(MyIntent);
            }
            // Vertical swipes are left empty so they do nothing and scrolling the form stays
            // unaffected.
            public void onSwipeBottom() {
            }
            public void onSwipeTop() {
            }
        });
    }


    // meniu left
    public void show_menu(View active_view) {
        // Slides the left menu and its arrow together by 149 dp converted to pixels. With density
        // 2.0, marja is 298. A leftMargin of -298 is below -5, so it becomes 0 (open, arrow points
        // left); from 0 it goes back to -298 (closed, arrow points right). The -5 threshold treats
        // margins near zero as open.
        button_pressed(active_view);

        RelativeLayout menu_left = (RelativeLayout) findViewById(R.id.menu_left);
        ImageView sageataMeniu = (ImageView) findViewById(R.id.sageataMeniu);

        // Creare LayoutParams din valoarea curenta
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu_left.getLayoutParams();
        ViewGroup.MarginLayoutParams params_sageata = (ViewGroup.MarginLayoutParams) sageataMeniu.getLayoutParams();

        // setam variabila en density sau logica
        final float scale = getResources().getDisplayMetrics().density;
        final int marja = (int)(149 * scale);


        if(params.leftMargin < -5) {
            params.setMargins(params.leftMargin + marja, 0,0,0);
            params_sageata.setMargins(params_sageata.leftMargin + marja, 0,0,0);
            sageataMeniu.setImageResource(R.drawable.arrow_left);
        }
        else {
            params.setMargins(params.leftMargin - marja, 0,0,0);
            params_sageata.setMargins(params_sageata.leftMargin - marja, 0,0,0);
            sageataMeniu.setImageResource(R.drawable.arrow_right);
        }
        // Only the menu's params are reassigned, which triggers its relayout. The arrow's margin
        // object is changed in place.
        menu_left.setLayoutParams(params);
    }


    public void button_pressed(View active_view){
        // BEEP pentru actiuni
        if(click_sound != null) {click_sound.release();}
        if(switch_sound != null) {switch_sound.release();}
        click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
        switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);

        ButtonPressed buttonPressed = new ButtonPressed();
        // Every press goes through ButtonPressed with both fresh players before the id-specific
        // handling below.
        buttonPressed.button_pressed(active_view, this, click_sound, switch_sound);


        // Butoane Back
        if(active_view.getId() == R.id.AmicaleCurse_to_left) {
            // Same destination as a right swipe, and it also finishes this screen first.
            finish();
            Intent MyIntent = new Intent(getBaseContext(), AmicaleCurseProprii.class); // Intent pentru urmatorul format
            startActivity(MyIntent);
        }

        // Buton creare cursa
        else if(active_view.getId() == R.id.CurseCreareCursa_ButonCreare) {

            // obiecte
            Spinner ziua_s = (Spinner) findViewById(R.id.AmicaleCreareCursa_Ziua);
            EditText nume_s = (EditText) findViewById(R.id.AmicaleCreareCursa_Nume);
            Spinner locatie_s = (Spinner) findViewById(R.id.AmicaleCreareCursa_Locatii);
            Spinner suprafata_s = (Spinner) findViewById(R.id.AmicaleCreareCursa_Suprafete);
            Spinner lungime_s = (Spinner) findViewById(R.id.AmicaleCreareCursa_Lungimi);

            // valori
            StringWithTag locatie_sel = (StringWithTag) locatie_s.getItemAtPosition(locatie_s.getSelectedItemPosition());
            StringWithTag suprafata_sel = (StringWithTag) suprafata_s.getItemAtPosition(suprafata_s.getSelectedItemPosition());
            StringWithTag lungime_sel = (StringWithTag) lungime_s.getItemAtPosition(lungime_s.getSelectedItemPosition());

            // the lists are empty while the form's data is not loaded: there is nothing to create
            if (ziua_s.getSelectedItem() == null || locatie_sel == null || suprafata_sel == null || lungime_sel == null) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.AmicaleCreareCursa_cod_eroare_creare_cursa_002), Toast.LENGTH_LONG).show();
                return;
            }

            String ziua = ziua_s.getSelectedItem().toString();
            String nume = nume_s.getText().toString();
            // The tags are the server ids stored by update_activity_amicale_creare_cursa, not the
            // visible labels.
            String id_locatie = locatie_sel.tag; // id-ul locatiei
            String id_suprafata = suprafata_sel.tag; // id-ul suprafetei
            String id_lungime = lungime_sel.tag; // id-ul lungimii

            // camp-uri cu numere
            EditText taxa_s = (EditText) findViewById(R.id.AmicaleCreareCursa_Taxa);
            EditText premiul1_s = (EditText) findViewById(R.id.AmicaleCreareCursa_PremiuLoc1);
            EditText premiul2_s = (EditText) findViewById(R.id.AmicaleCreareCursa_PremiuLoc2);
            EditText premiul3_s = (EditText) findViewById(R.id.AmicaleCreareCursa_PremiuLoc3);

            int taxa = Functii.parseaza_int(taxa_s.getText().toString());
            int premiul1 = Functii.parseaza_int(premiul1_s.getText().toString());
            int premiul2 = Functii.parseaza_int(premiul2_s.getText().toString());
            int premiul3 = Functii.parseaza_int(premiul3_s.getText().toString());


            int jetoane = 0;
            int bani = 0;

            // extragem info din cookie varfile legate de jetoane
            SharedPreferences settings = getBaseContext().getSharedPreferences("varfile", Context.MODE_PRIVATE);
            String str_json = settings.getString("main_vars", "");
            JSONArray json;
            try {
                json = new JSONArray(str_json);
                JSONObject club = json.getJSONObject(2);
                jetoane = club.getInt("jetoane_club");
                bani = club.getInt("bani_club");
            }
            catch(JSONException js) {
            }




            // verificari - jetoane si bani

            if(taxa < 0) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.AmicaleCreareCursa_cod_taxa_incorecta), Toast.LENGTH_SHORT).show();
            }

            // premiul 1 sa fie minim de 2 ori taxa
            else if(premiul1 < taxa*2 || premiul2 > premiul1 || premiul3 > premiul2) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.AmicaleCreareCursa_cod_premii_incorecte), Toast.LENGTH_SHORT).show();
            }

            // suma premiilor sa nu fie mai mare ca 6 ori taxa
            else if((premiul1+premiul2+premiul3) > taxa*6) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.AmicaleCreareCursa_cod_premii_incorecte_mari), Toast.LENGTH_SHORT).show();
            }

            else if(jetoane < 5) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.AmicaleCreareCursa_cod_jetoane_insuficiente), Toast.LENGTH_SHORT).show();
            }

            else if(bani < taxa*100) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.AmicaleCreareCursa_cod_fonduri_insuficiente), Toast.LENGTH_SHORT).show();
            }

            else {

                // cerem datele la server
                RequestParams params = new RequestParams();
                params.put("data", "amicalecrearecursa_creare");
                params.put("ziua", ziua);
                params.put("nume", nume);
                params.put("locatie", id_locatie);
                params.put("suprafata", id_suprafata);
                params.put("lungime", id_lungime);
                params.put("taxa", taxa);
                params.put("premiu1", premiul1);
                params.put("premiu2", premiul2);
                params.put("premiu3", premiul3);
                AsyncHttpClient myClient = new AsyncHttpClient();
                // Same cookie store as the form request, so the creation is tied to the same
                // session.
                PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
                myClient.setCookieStore(myCookieStore);
                myClient.setEnableRedirects(true);
                myClient.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        // called when response HTTP status is "200 OK"
                        String raspuns = new String(response); // conversie din array de bytes in String

                        // extragem raspunsul
                        String id_cursa_creata = "";
                        String creare_status = "";
                        try {
                            JSONArray jsonarray_main = new JSONArray(raspuns);
                            JSONObject rezultat = jsonarray_main.getJSONObject(0); // se afla pe pozitia 0
                            creare_status = rezultat.getString("creare_status"); // raspunsul
                            id_cursa_creata = rezultat.getString("id_cursa_creata"); // id cursa creata
                        }
                        catch (JSONException e){
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.AmicaleCreareCursa_cod_eroare_creare_cursa_001), Toast.LENGTH_LONG).show();
                        }

                        // Only the exact status "creare_ok" counts as success; any other value
                        // shows the generic error.
                        if( creare_status.equals("creare_ok") ) {
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.AmicaleCreareCursa_cod_cursa_creata), Toast.LENGTH_LONG).show();
                            // The new id is passed as the string extra "id". This screen is not
                            // finished, so back returns to the filled-in form.
                            Intent intent = new Intent(getBaseContext(), AmicaleCursaDetalii.class);
                            intent.putExtra("id", id_cursa_creata);
                            startActivity(intent);
                        }
                        else {
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.AmicaleCreareCursa_cod_eroare_creare_cursa_002), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // called when the request fails or the response HTTP status is an error
                        Functii.eroare_incarcare(AmicaleCreareCursa.this, statusCode);
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }
                });


            }
        }
    }


    public void logout(View active_view) {
        // Goes through button_pressed first so logout gets the same click sound and shared
        // ButtonPressed handling as the other buttons.
        button_pressed(active_view);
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
