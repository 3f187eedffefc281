/*
 * Shows the detail screen for one entry, identified by the id_caine extra, and lets the user act
 * on it through a PHP endpoint. Each onResume posts a caine_afisare request, and
 * update_activity_caine spreads the four-part JSON reply over six tabs: general, skills,
 * statistics, transfers, offers and sell/donate. Button presses arrive through button_pressed,
 * which posts further actions: heal, raise an attribute, bid, sell, withdraw or donate. Every
 * action reply carries a fresh copy of the same data, and that copy is rendered again by
 * update_activity_caine. The fields nr_puncte, nr_jetoane, main, main_oferte and cdt are state
 * left by the last render, and the action handlers rely on it. A hint tour is driven by tutorial,
 * showHint and tutorial_urmatoarea_etapa, and its progress is kept in the showhint_settings
 * preferences.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no data model of its own: every value shown comes from the last server reply, and every
 * change goes back to the server first. The screen is redrawn only from what the server returns.
 */
public class Caine extends AppCompatActivity{

    /**
     * Pattern for the auction countdown: hours, minutes and seconds, each at least two digits.
     * Hours are not capped at 24, so 90000000 ms prints as "25:00:00".
     */
    private static final String FORMAT = "%02d:%02d:%02d";
    /**
     * Static, so it outlives this activity instance. It points to the last hint built by showHint
     * and is used by tutorial (button placement) and by tutorial_urmatoarea_etapa (hide).
     */
    static ShowcaseView showcaseView;

    /**
     * Countdown of the auction deadline. It is replaced on each render of an entry that is on TL,
     * and it is cancelled before a bid re-render and in onDestroy so that an old timer stops
     * writing into the view.
     */
    CountDownTimer cdt;

    /**
     * Containers for the inflated transfer rows and offer rows. They are looked up on each render,
     * so action replies can only clear them after at least one render has run.
     */
    LinearLayout main,main_oferte;
    /**
     * The players from the latest button press. button_pressed releases the previous pair before
     * it creates a new one, so at most one pair is alive at a time.
     */
    MediaPlayer click_sound;
    MediaPlayer switch_sound;

    /**
     * Id sent with every request about this entry. It is read once from the launching Intent in
     * onCreate.
     */
    String id_caine_general;

    /**
     * Copied from the last render. button_pressed checks them before it sends a request: points
     * gate the six skill plus buttons, and tokens gate the healing and condition buttons.
     */
    int nr_puncte,nr_jetoane;

    /**
     * "0" means no hint is on screen and "1" means one is. It keeps tutorial(), which runs after
     * every load, from stacking a second hint over a visible one.
     */
    String hint_afisat = "0";
    /**
     * Preferences key for the category switch of this page's tour. Hints are shown only while it
     * holds "1", and it is set to "0" when the main sequence ends.
     */
    String showhint_categorie_key = "showhint_en_caine";
    /**
     * Suffix of the stage key, so this page's progress is stored under "showhint_etapa_caine".
     */
    String showhint_pagina = "caine";
    /**
     * Set to "caine_injuries" when tutorial() shows the first stage. tutorial_urmatoarea_etapa
     * then accepts that name as a match while the stored stage is still "0".
     */
    String showhint_prima_etapa = "";
    /**
     * Passed to Functii.seteazaContentToShare on each share click; this class never changes it
     * from 0.
     */
    private int counter = 0;

    /**
     * Sets up the layout, records the visit and selects the offers tab when asked; it also wires
     * the share button and the share callback. The data itself is loaded in onResume, so it is
     * also refreshed each time the screen comes back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the SDK before executing any other operations,
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Inflated after the SDK setup above, because the layout holds the Facebook ShareButton.
        setContentView(R.layout.caine);

        // Send last activity to server
        Functii.send_last_visit("Caine", "visit", getBaseContext());

        // The launcher must supply a "tab" extra. Only "oferte" changes the start tab: all tabs
        // are reset by setTabNonActive, then the offers button gets the solid highlight colour and
        // its content is shown.
        String tab = getIntent().getExtras().getString("tab");
        if (tab.equals("oferte")){
            setTabNonActive();
            LinearLayout butonTabOferte = (LinearLayout) findViewById(R.id.caine_ButonTabOferte);
            butonTabOferte.setBackgroundColor(getResources().getColor(R.color.caineBgCalitati));
            LinearLayout tabOferte = (LinearLayout) findViewById(R.id.caine_TabOferte);
            tabOferte.setVisibility(View.VISIBLE);
        }

        // Read before any request goes out; update_activity_caine_CERERE and every action method
        // send this value as id_caine.
        id_caine_general = getIntent().getExtras().getString("id_caine");

        // Sharing
        final View rootView = getWindow().getDecorView().getRootView();
        // The root view is captured once and passed on each click, so the shared content is built
        // from what the screen shows at that moment.
        shareButton = (ShareButton)findViewById(R.id.share_btn);
        // ShareButton
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the share content at click time, from the root view, counter and the
                // button itself.
                Functii.seteazaContentToShare(getBaseContext(),rootView,counter,shareButton);
            }
        });

        // The button's enabled state is left to Functii.facebook_share_enable_button.
        Functii.facebook_share_enable_button(shareButton);

        // Created before the dialog registers its callback; onActivityResult forwards results to
        // it.
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            // A completed share calls Functii.ofera_recompensa_share with the "bani" kind and the
            // amount string "20000". Cancel and error do nothing.
            @Override
            public void onSuccess(Sharer.Result result) {
                // add prize
                Functii.ofera_recompensa_share(getBaseContext(), "bani","20000");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

    }

    /**
     * Declared after onCreate but set there before any click can reach the listener.
     */
    private ShareButton shareButton;
    CallbackManager callbackManager;

    /**
     * Forwards every activity result to the Facebook CallbackManager. Without this step the
     * ShareDialog callback registered in onCreate would never fire.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Runs on first start and on every return to the screen, so the data is fetched again after
     * any other screen may have changed it.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Shown before the request and hidden again at the end of update_activity_caine, after the
        // reply has been rendered.
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);

        Functii.isInternetConnection(this, "");

        // The request is asynchronous, so onResume returns at once and the screen fills in when
        // the reply arrives.
        update_activity_caine_CERERE();

    }

    /**
     * Posts data=caine_afisare with id_caine to the shared endpoint. A reply renders the screen
     * and then starts the hint tour, so every hint target already holds data.
     */
    public void update_activity_caine_CERERE() {
        RequestParams params = new RequestParams();
        params.put("data", "caine_afisare");
        params.put("id_caine", id_caine_general);

        AsyncHttpClient client = new AsyncHttpClient();
        // Cookies come from the persistent store, so the request carries the session kept by the
        // app's other requests.
        client.setCookieStore(new PersistentCookieStore(this));
        client.setEnableRedirects(true);
        // The client was created on the UI thread here, and the library delivers callbacks on that
        // thread, so the handlers below may touch views.
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                // The bytes are decoded with the platform default charset.
                String response = new String(content);
                // The raw reply goes to Functii.check_este_logat before it is rendered.
                Functii.check_este_logat(getBaseContext(), response);
                update_activity_caine(response);
                // Runs after rendering, so the hint targets (for example Caine_OferteLiciteaza and
                // its tag) have their final visibility.
                tutorial();
            }

            // No re-render happens here; the reply body is not read, and only the status code goes
            // to Functii.eroare_incarcare.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                Functii.eroare_incarcare(Caine.this, statusCode);
            }

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Renders a reply shaped as [details object, transfer array, auction object, offer array]. It
     * is used both for the first load and for the arrays that action replies return, so both must
     * share this layout. A malformed reply or a missing key stops the work at the first failing
     * read; views set before that point keep their new values, and the loading panel is still
     * hidden after the catch.
     */
    public void update_activity_caine(String response){

        ProgressBar Caine_GeneralForma = (ProgressBar) findViewById(R.id.Caine_GeneralForma);
        ProgressBar Caine_GeneralConditie = (ProgressBar) findViewById(R.id.Caine_GeneralConditiePB);
        TextView Caine_GeneralFormaText = (TextView) findViewById(R.id.Caine_GeneralFormaText);
        TextView Caine_GeneralConditieText = (TextView) findViewById(R.id.Caine_GeneralConditieText);
        TextView Caine_GeneralAccidentareText = (TextView) findViewById(R.id.Caine_GeneralAccidentareText);
        TextView Caine_GeneralAccidentareZile  = (TextView) findViewById(R.id.Caine_GeneralAccidentareZile);

        LinearLayout Caine_GeneralAccidentarellDa = (LinearLayout) findViewById(R.id.Caine_GeneralAccidentarellDa);
        LinearLayout Caine_GeneralAccidentarellNu = (LinearLayout) findViewById(R.id.Caine_GeneralAccidentarellNu);

        ImageView Caine_GeneralConditiePlus = (ImageView)findViewById(R.id.Caine_GeneralConditiePlus);
        ImageView Caine_GeneralAccidentarePlus = (ImageView)findViewById(R.id.Caine_GeneralAccidentarePlus);

        // data
        ImageView Caine_IsOnTL = (ImageView)findViewById(R.id.Caine_IsOnTL);
        LinearLayout Caine_OfertellPeTL = (LinearLayout)findViewById(R.id.Caine_OfertellPeTL);
        LinearLayout Caine_OfertellNonPeTL = (LinearLayout)findViewById(R.id.Caine_OfertellNonPeTL);
        TextView Caine_Nume = (TextView)findViewById(R.id.Caine_Nume);
        TextView Caine_Valoare = (TextView)findViewById(R.id.Caine_Valoare);
        TextView Caine_Club = (TextView)findViewById(R.id.Caine_Club);
        TextView Caine_Varsta = (TextView)findViewById(R.id.Caine_Varsta);
        TextView Caine_Sex = (TextView)findViewById(R.id.Caine_Sex);

        // calitati
        ProgressBar Caine_CalitateProgress = (ProgressBar)findViewById(R.id.Caine_CalitateProgress);
        TextView Caine_CalitateText = (TextView)findViewById(R.id.Caine_CalitateText);

        TextView Caine_Constructie = (TextView)findViewById(R.id.Caine_Constructie);
        TextView Caine_Greutate = (TextView)findViewById(R.id.Caine_Greutate);
        TextView Caine_Preferinta = (TextView)findViewById(R.id.Caine_Preferinta);
        TextView Caine_Caracter = (TextView)findViewById(R.id.Caine_Caracter);

        TextView Caine_FitnessText = (TextView)findViewById(R.id.Caine_FitnessText);
        ProgressBar Caine_FitnessPB = (ProgressBar)findViewById(R.id.Caine_FitnessPB);
        ImageView Caine_FitnessPlus = (ImageView)findViewById(R.id.Caine_FitnessPlus);

        TextView Caine_VitezaText = (TextView)findViewById(R.id.Caine_VitezaText);
        ProgressBar Caine_VitezaPB = (ProgressBar)findViewById(R.id.Caine_VitezaPB);
        ImageView Caine_VitezaPlus = (ImageView)findViewById(R.id.Caine_VitezaPlus);

        TextView Caine_AcceleratieText = (TextView)findViewById(R.id.Caine_AcceleratieText);
        ProgressBar Caine_AcceleratiePB = (ProgressBar)findViewById(R.id.Caine_AcceleratiePB);
        ImageView Caine_AcceleratiePlus = (ImageView)findViewById(R.id.Caine_AcceleratiePlus);

        TextView Caine_RezistentaText = (TextView)findViewById(R.id.Caine_RezistentaText);
        ProgressBar Caine_RezistentaPB = (ProgressBar)findViewById(R.id.Caine_RezistentaPB);
        ImageView Caine_RezistentaPlus = (ImageView)findViewById(R.id.Caine_RezistentaPlus);

        TextView Caine_ReactieText = (TextView)findViewById(R.id.Caine_ReactieText);
        ProgressBar Caine_ReactiePB = (ProgressBar)findViewById(R.id.Caine_ReactiePB);
        ImageView Caine_ReactiePlus = (ImageView)findViewById(R.id.Caine_ReactiePlus);

        TextView Caine_AtitudineText = (TextView)findViewById(R.id.Caine_AtitudineText);
        ProgressBar Caine_AtitudinePB = (ProgressBar)findViewById(R.id.Caine_AtitudinePB);
        ImageView Caine_AtitudinePlus = (ImageView)findViewById(R.id.Caine_AtitudinePlus);

        TextView Caine_FormaText = (TextView)findViewById(R.id.Caine_FormaText);
        ProgressBar Caine_FormaPB = (ProgressBar)findViewById(R.id.Caine_FormaPB);

        TextView Caine_ConditieText = (TextView)findViewById(R.id.Caine_ConditieText);
        ProgressBar Caine_ConditiePB = (ProgressBar)findViewById(R.id.Caine_ConditiePB);
        ImageView Caine_ConditiePlus = (ImageView)findViewById(R.id.Caine_ConditiePlus);
        ImageView Caine_ConditiePlusJeton = (ImageView)findViewById(R.id.Caine_ConditiePlusJeton);
        TextView Caine_ConditiePlusNrJetoane = (TextView)findViewById(R.id.Caine_ConditiePlusNrJetoane);

        LinearLayout caine_ButonTabGeneral = (LinearLayout)findViewById(R.id.caine_ButonTabGeneral);
        LinearLayout caine_ButonTabAptitudini = (LinearLayout)findViewById(R.id.caine_ButonTabAptitudini);
        LinearLayout caine_ButonTabVindeDoneaza = (LinearLayout)findViewById(R.id.caine_ButonTabVindeDoneaza);
        LinearLayout caine_ButonTabOferte = (LinearLayout)findViewById(R.id.caine_ButonTabOferte);
        LinearLayout caine_TabGeneral = (LinearLayout)findViewById(R.id.caine_TabGeneral);
        LinearLayout caine_TabAptitudini = (LinearLayout)findViewById(R.id.caine_TabAptitudini);
        LinearLayout caine_TabVindeDoneaza = (LinearLayout)findViewById(R.id.caine_TabVindeDoneaza);
        LinearLayout caine_TabOferte = (LinearLayout)findViewById(R.id.caine_TabOferte);

        TextView caine_ButonTabAptitudiniText = (TextView)findViewById(R.id.caine_ButonTabAptitudiniText);

        // statistici
        TextView Caine_StatSezLoc1 = (TextView)findViewById(R.id.Caine_StatSezLoc1);
        TextView Caine_StatSezLoc2 = (TextView)findViewById(R.id.Caine_StatSezLoc2);
        TextView Caine_StatSezLoc3 = (TextView)findViewById(R.id.Caine_StatSezLoc3);
        TextView Caine_StatSezPart = (TextView)findViewById(R.id.Caine_StatSezPart);
        TextView Caine_StatSezCast = (TextView)findViewById(R.id.Caine_StatSezCast);

        TextView Caine_StatCarLoc1 = (TextView)findViewById(R.id.Caine_StatCarLoc1);
        TextView Caine_StatCarLoc2 = (TextView)findViewById(R.id.Caine_StatCarLoc2);
        TextView Caine_StatCarLoc3 = (TextView)findViewById(R.id.Caine_StatCarLoc3);
        TextView Caine_StatCarPart = (TextView)findViewById(R.id.Caine_StatCarPart);
        TextView Caine_StatCarCast = (TextView)findViewById(R.id.Caine_StatCarCast);

        // vinde/doneaza
        LinearLayout Caine_VindeDoneazallRetrage = (LinearLayout)findViewById(R.id.Caine_VindeDoneazallRetrage);
        LinearLayout Caine_VindeDoneazallVinde = (LinearLayout)findViewById(R.id.Caine_VindeDoneazallVinde);

        // Set some items as invisible

        Caine_IsOnTL.setVisibility(View.GONE);
        // Every conditional panel and plus icon is hidden first, so a re-render after an action
        // starts from a known state. The checks below then turn visible only what the new data
        // allows.
        Caine_OfertellPeTL.setVisibility(View.GONE);
        Caine_OfertellNonPeTL.setVisibility(View.GONE);
        Caine_FitnessPlus.setVisibility(View.GONE);
        Caine_VitezaPlus.setVisibility(View.GONE);
        Caine_AcceleratiePlus.setVisibility(View.GONE);
        Caine_RezistentaPlus.setVisibility(View.GONE);
        Caine_ReactiePlus.setVisibility(View.GONE);
        Caine_AtitudinePlus.setVisibility(View.GONE);
        Caine_ConditiePlus.setVisibility(View.GONE);
        Caine_ConditiePlusJeton.setVisibility(View.GONE);
        Caine_ConditiePlusNrJetoane.setVisibility(View.GONE);
        Caine_VindeDoneazallRetrage.setVisibility(View.GONE);
        Caine_VindeDoneazallVinde.setVisibility(View.GONE);
        // The skills tab label is reset to its plain text; it gets the "(+points)" suffix again
        // only if the owner still has points left.
        caine_ButonTabAptitudiniText.setText(getResources().getString(R.string.Caine_cod_tab_aptitudini));

        try {
            // Each element is fetched with a typed getter, so a reply with fewer than four
            // elements, or with other types, lands in the catch below.
            JSONArray  mainArray = new JSONArray(response);

            // Index 0 holds the details, index 1 the transfer history, index 2 the auction data
            // (read only when is_on_TL is "da") and index 3 the offers.
            JSONObject mainObject = mainArray.getJSONObject(0);
            JSONArray mainObjectTransfer = mainArray.getJSONArray(1);
            JSONObject mainObjectLicitatie = mainArray.getJSONObject(2);
            JSONArray  mainObjectOferte = mainArray.getJSONArray(3);

            // Stored in fields so that button_pressed can check them without another request.
            nr_puncte = mainObject.getInt("nr_puncte");
            nr_jetoane = mainObject.getInt("jetoane");

            Caine_Nume.setText(mainObject.getString("nume"));
            // The value arrives in hundredths. It is divided by 100 with integer division and
            // grouped in US style, so 123456789 becomes "1,234,567" followed by the currency
            // string.
            long value = mainObject.getLong("valoare")/100L;
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            String formatted = formatter.format(value);
            Caine_Valoare.setText(formatted+getResources().getString(R.string.Caine_cod_valoare_moneda));
            Caine_Club.setText(mainObject.getString("nume_club"));
            String varstaConvertita = "";
            // The varsta number is split into varsta/12 and varsta%12. For 5: 5/12 is 0, so the
            // text is "5" plus Caine_cod_varsta_luni, and the remainder step below is skipped
            // because varsta/12 is 0.
            if (mainObject.getInt("varsta")/12<1) {
                varstaConvertita=mainObject.getInt("varsta")%12 + getResources().getString(R.string.Caine_cod_varsta_luni);
            } // mai mic de 1 an
            // For 12: 12/12 is 1, so the fixed Caine_cod_varsta_1an string is used, and nothing is
            // appended because 12%12 is 0.
            if (mainObject.getInt("varsta")/12==1) {
                varstaConvertita=getResources().getString(R.string.Caine_cod_varsta_1an);
            } // 1 an
            if (mainObject.getInt("varsta")/12>1) {
                varstaConvertita=mainObject.getInt("varsta")/12 + getResources().getString(R.string.Caine_cod_varsta_ani);
            } // mai multi de 1 an
            // For 26: the branch above gave "2" plus Caine_cod_varsta_ani. Since 26%12 is 2,
            // Caine_cod_varsta_si + "2" + Caine_cod_varsta_luni is appended.
            if (mainObject.getInt("varsta")%12 > 0 && mainObject.getInt("varsta")/12 > 0) {
                varstaConvertita = varstaConvertita + getResources().getString(R.string.Caine_cod_varsta_si) + mainObject.getInt("varsta")%12 + getResources().getString(R.string.Caine_cod_varsta_luni);
            } // afiseaza si luni

            Caine_Varsta.setText(varstaConvertita);

            // The string resource is looked up by name built from a prefix and the server code.
            // For sex "m" the name is "Sex_m", resolved through Functii.getResourceIdFct in this
            // package. The same pattern serves Constructii_, Caractere_, Accidentari_ and
            // Suprafete_.
            Caine_Sex.setText(getResources().getString(Functii.getResourceIdFct("Sex_"+ mainObject.getString("sex"),"string",getPackageName(),this)));

            //calitati
            Caine_Constructie.setText(getResources().getString(Functii.getResourceIdFct("Constructii_"+ mainObject.getString("constructie"),"string",getPackageName(),this)));
            Caine_Greutate.setText(mainObject.getString("greutate_final") + getResources().getString(R.string.Caine_cod_um_greutate));
            Caine_Caracter.setText(getResources().getString(Functii.getResourceIdFct("Caractere_"+ mainObject.getString("caracter"),"string",getPackageName(),this)));

            // CaineStatusGeneral
            if (mainObject.getInt("zile_accidentare") > 0){
                // dacă are vreo accidentare
                Caine_GeneralAccidentarellDa.setVisibility(View.VISIBLE);
                // A positive zile_accidentare shows the injury panel with the day count and the
                // injury type's text. Zero or less shows the other panel and the no-injury text.
                Caine_GeneralAccidentarellNu.setVisibility(View.GONE);
                Caine_GeneralAccidentareZile.setText(mainObject.getString("zile_accidentare")+getResources().getString(R.string.Caine_cod_zile));
                Caine_GeneralAccidentareText.setText(getResources().getString(R.string.Caine_cod_accidentareda) + " " + getResources().getString(Functii.getResourceIdFct("Accidentari_"+ mainObject.getString("tip_accidentare"),"string",getPackageName(),this)));
            } else {
                Caine_GeneralAccidentarellDa.setVisibility(View.GONE);
                Caine_GeneralAccidentarellNu.setVisibility(View.VISIBLE);
                Caine_GeneralAccidentareText.setText(R.string.Caine_cod_accidentarenu);
            }

            // The form and condition bars are filled only when este_proprietar is "1". Otherwise
            // both plus buttons of the general tab are hidden, and the bars keep whatever the
            // layout set.
            if (mainObject.getString("este_proprietar").equals("1")) {
                // The form text uses three bands: under 40 slaba, under 80 medie, 80 or more
                // maxima. For forma 55 the first test fails and the second passes, giving
                // Caine_cod_forma_medie.
                Caine_GeneralForma.setProgress(mainObject.getInt("forma"));
                // pentru forma
                if (mainObject.getInt("forma") < 40) {
                    Caine_GeneralFormaText.setText(R.string.Caine_cod_forma_slaba);
                } else {
                    if (mainObject.getInt("forma") < 80) {
                        Caine_GeneralFormaText.setText(R.string.Caine_cod_forma_medie);
                    } else {
                        if (mainObject.getInt("forma") >= 80) {
                            Caine_GeneralFormaText.setText(R.string.Caine_cod_forma_maxima);
                        }
                    }
                }

                // Condition uses the same bands: under 40 slaba, 40 to 79 buna, 80 or more
                // foartebuna.
                Caine_GeneralConditie.setProgress(mainObject.getInt("conditie"));
                // pentru conditie
                if (mainObject.getInt("conditie") < 40) {
                    Caine_GeneralConditieText.setText(R.string.Caine_cod_conditie_slaba);
                } else {
                    if (mainObject.getInt("conditie") < 80) {
                        Caine_GeneralConditieText.setText(R.string.Caine_cod_conditie_buna);
                    } else {
                        if (mainObject.getInt("conditie") >= 80) {
                            Caine_GeneralConditieText.setText(R.string.Caine_cod_conditie_foartebuna);
                        }
                    }
                }
                // At 100 or more there is nothing to raise, so the condition plus button is
                // hidden.
                if (mainObject.getInt("conditie") >= 100){
                    Caine_GeneralConditiePlus.setVisibility(View.GONE);
                }
            } else {
                // For a non-owner the heal and condition buttons are removed from the general tab.
                Caine_GeneralAccidentarePlus.setVisibility(View.GONE);
                Caine_GeneralConditiePlus.setVisibility(View.GONE);
            }

            // CaineStatistici
            // la sezon
            Caine_StatSezLoc1.setText(mainObject.getString("loc1_sezon")+(mainObject.getString("loc1_sezon").equals("1")?getResources().getString(R.string.Caine_cod_clasare):getResources().getString(R.string.Caine_cod_clasari)));
            // The count is read as a string, and only exactly "1" gets the singular resource. "0"
            // or "3" get the plural Caine_cod_clasari, and the same rule holds for the race counts
            // with cursa and curse.
            Caine_StatSezLoc2.setText(mainObject.getString("loc2_sezon")+(mainObject.getString("loc2_sezon").equals("1")?getResources().getString(R.string.Caine_cod_clasare):getResources().getString(R.string.Caine_cod_clasari)));
            Caine_StatSezLoc3.setText(mainObject.getString("loc3_sezon")+(mainObject.getString("loc3_sezon").equals("1")?getResources().getString(R.string.Caine_cod_clasare):getResources().getString(R.string.Caine_cod_clasari)));
            Caine_StatSezPart.setText(mainObject.getString("curse_sezon")+(mainObject.getString("curse_sezon").equals("1")?getResources().getString(R.string.Caine_cod_cursa):getResources().getString(R.string.Caine_cod_curse)));
            // Earnings use the same hundredths-to-whole-units step as the value: 250000 shows as
            // "2,500" plus the earnings currency string.
            Caine_StatSezCast.setText(NumberFormat.getNumberInstance(Locale.US).format(mainObject.getLong("castiguri_sezon")/100L)+getResources().getString(R.string.Caine_cod_castiguri_moneda));
            // la cariera
            Caine_StatCarLoc1.setText(mainObject.getString("loc1_total")+(mainObject.getString("loc1_total").equals("1")?getResources().getString(R.string.Caine_cod_clasare):getResources().getString(R.string.Caine_cod_clasari)));
            Caine_StatCarLoc2.setText(mainObject.getString("loc2_total")+(mainObject.getString("loc2_total").equals("1")?getResources().getString(R.string.Caine_cod_clasare):getResources().getString(R.string.Caine_cod_clasari)));
            Caine_StatCarLoc3.setText(mainObject.getString("loc3_total")+(mainObject.getString("loc3_total").equals("1")?getResources().getString(R.string.Caine_cod_clasare):getResources().getString(R.string.Caine_cod_clasari)));
            Caine_StatCarPart.setText(mainObject.getString("curse_total")+(mainObject.getString("curse_total").equals("1")?getResources().getString(R.string.Caine_cod_cursa):getResources().getString(R.string.Caine_cod_curse)));
            Caine_StatCarCast.setText(NumberFormat.getNumberInstance(Locale.US).format(mainObject.getLong("castiguri_total")/100L)+getResources().getString(R.string.Caine_cod_castiguri_moneda));


            // CaineTransferuri
            JSONObject jsonChildNodeTransfer;
            // The transfer list is rebuilt from scratch each time: cleared first, then one
            // inflated row is added per array element, in array order.
            LayoutInflater inflaterTransfer = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            main = (LinearLayout)findViewById(R.id.Caine_llTransferuri);
            // The null check covers only the clear; the addView below uses main as well, so the
            // layout must contain Caine_llTransferuri whenever the array is not empty.
            if (main != null)
                main.removeAllViews();
            for (int j = 0; j < mainObjectTransfer.length(); j++) {
                jsonChildNodeTransfer = mainObjectTransfer.getJSONObject(j);
                // Inflated without a parent, so the row's root layout parameters are not applied
                // until addView attaches it.
                View view_temp = inflaterTransfer.inflate(R.layout.caine_child_lista_transfer, null);
                TextView Caine_ListaTransfData = (TextView)view_temp.findViewById(R.id.Caine_ListaTransfData);
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                long unixSeconds = jsonChildNodeTransfer.getLong("data");
                // "data" is taken as seconds since the epoch and multiplied by 1000L in long
                // arithmetic. It is then formatted as dd.MM.yyyy in the device's default time
                // zone.
                Date date = new Date(unixSeconds*1000L);
                Caine_ListaTransfData.setText(sdf.format(date));
                TextView Caine_ListaTransfDeLa = (TextView)view_temp.findViewById(R.id.Caine_ListaTransfDeLa);
                Caine_ListaTransfDeLa.setText(jsonChildNodeTransfer.getString("nume_vanzator"));
                TextView Caine_ListaTransfLa = (TextView)view_temp.findViewById(R.id.Caine_ListaTransfLa);
                Caine_ListaTransfLa.setText(jsonChildNodeTransfer.getString("nume_cumparator"));
                TextView Caine_ListaTransfPretVal = (TextView)view_temp.findViewById(R.id.Caine_ListaTransfPretVal);
                // Two lines: the price paid, then in parentheses the item's value at that time,
                // both in hundredths turned into whole grouped units.
                Caine_ListaTransfPretVal.setText(NumberFormat.getNumberInstance(Locale.US).format(jsonChildNodeTransfer.getLong("pret")/100L)+getResources().getString(R.string.Caine_cod_pret_moneda)+"\n("+NumberFormat.getNumberInstance(Locale.US).format(jsonChildNodeTransfer.getLong("valoare_obiect")/100L)+getResources().getString(R.string.Caine_cod_pret_moneda)+")");
                main.addView(view_temp);
            }


            // CaineOferte
            JSONObject jsonChildNodeOferte;
            LayoutInflater inflaterOferte = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            main_oferte = (LinearLayout)findViewById(R.id.Caine_llOferte);
            if (main_oferte != null)
                main_oferte.removeAllViews();
            // Offers are rebuilt the same way as transfers: one row per element, showing the club
            // name and the bid amount in whole units.
            for (int j = 0; j < mainObjectOferte.length(); j++) {
                jsonChildNodeOferte = mainObjectOferte.getJSONObject(j);
                View view_temp = inflaterOferte.inflate(R.layout.caine_child_lista_oferta, null);
                TextView Caine_ListaOfertaClub = (TextView)view_temp.findViewById(R.id.Caine_ListaOfertaClub);
                Caine_ListaOfertaClub.setText(jsonChildNodeOferte.getString("nume_club"));
                TextView Caine_ListaOfertaSuma = (TextView)view_temp.findViewById(R.id.Caine_ListaOfertaSuma);
                Caine_ListaOfertaSuma.setText(NumberFormat.getNumberInstance(Locale.US).format(jsonChildNodeOferte.getLong("suma_licitata")/100L)+getResources().getString(R.string.Caine_cod_pret_moneda));
                main_oferte.addView(view_temp);
            }

            // Only an owner gets a sell-panel action: withdraw while is_on_TL is "da", and sell
            // while it is "nu". Any other value leaves both panels hidden from the reset above.
            if (mainObject.getString("is_on_TL").equals("da") && mainObject.getString("este_proprietar").equals("1")){
                // vrea sa retraga de pe TL
                Caine_VindeDoneazallRetrage.setVisibility(View.VISIBLE);
            } else {
                if (mainObject.getString("is_on_TL").equals("nu") && mainObject.getString("este_proprietar").equals("1")){
                    Caine_VindeDoneazallVinde.setVisibility(View.VISIBLE);
                }
            }

            // A non-owner loses the sell/donate tab button and its content.
            if (mainObject.getString("este_proprietar").equals("0")){
                caine_ButonTabVindeDoneaza.setVisibility(View.GONE);
                caine_TabVindeDoneaza.setVisibility(View.GONE);
            }

            if (mainObject.getString("is_on_TL").equals("da")) {
                // Panel Oferte la licitaie
                Caine_OfertellPeTL.setVisibility(View.VISIBLE);
                // The auction panel is filled only when is_on_TL is "da"; only in that case is the
                // auction object at index 2 read.
                final TextView Caine_OferteTimp =(TextView)findViewById(R.id.Caine_OferteTimp);
                TextView Caine_OferteSumaDeLicitat =(TextView)findViewById(R.id.Caine_OferteSumaDeLicitat);
                LinearLayout Caine_OferteLiciteaza =(LinearLayout) findViewById(R.id.Caine_OferteLiciteaza);
                // The auction id is stored as the bid button's tag. button_pressed reads it back
                // with toString and sends it as id_transfer.
                Caine_OferteLiciteaza.setTag(mainObjectLicitatie.getLong("id"));
                // Formatted with US grouping but, unlike the amounts above, not divided by 100.
                // The bid request sends this displayed text as suma_licitata.
                Caine_OferteSumaDeLicitat.setText(NumberFormat.getNumberInstance(Locale.US).format(mainObjectLicitatie.getLong("suma_de_licitat")));
                // The remaining time is the server's deadline minus the server's own "acum", so
                // the device clock does not affect the length of the countdown.
                Long now = mainObjectLicitatie.getLong("acum");
                Long until = mainObjectLicitatie.getLong("data_limita") - now;
                // update view every second; the countdown of an earlier load stops first
                if (cdt != null) cdt.cancel();
                // The seconds are turned into milliseconds and ticked once a second. For 3725
                // seconds: 3725000 ms is 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds,
                // shown as "01:02:05". A zero or negative span finishes almost at once.
                cdt = new CountDownTimer(until * 1000L, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // every time 1 second passes
                        Caine_OferteTimp.setText(String.format(FORMAT,
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                    }

                    // When the deadline passes, the time field shows the finished-auction text
                    // instead of digits.
                    public void onFinish() {
                        Caine_OferteTimp.setText(R.string.Caine_cod_finish_timmer_oferta);
                    }
                };
                // The timer is kept in cdt so that a later render, a successful bid or onDestroy
                // can cancel it.
                cdt.start();
            } else {
                // Panel Oferte non licitaie
                Caine_OfertellNonPeTL.setVisibility(View.VISIBLE);
            }

            // Full details are shown when the entry is on TL or the viewer owns it. Anyone else
            // sees only the statistics, with the quality and preference texts masked.
            if (mainObject.getString("is_on_TL").equals("da") || mainObject.getString("este_proprietar").equals("1")) {
                // fac setarile necesare proprietarului conform modelului

                if (mainObject.getString("is_on_TL").equals("da")) { Caine_IsOnTL.setVisibility(View.VISIBLE); }

                // The quality bar may have been hidden by an earlier render for a non-owner, so it
                // is made visible again here.
                Caine_CalitateProgress.setVisibility(View.VISIBLE);
                Caine_CalitateProgress.setProgress(mainObject.getInt("calitate_caine"));

                Caine_CalitateText.setText(mainObject.getString("calitate_caine")+"%");
                Caine_Preferinta.setText(getResources().getString(Functii.getResourceIdFct("Suprafete_"+ mainObject.getString("nume_preferinta"),"string",getPackageName(),this)));
                Caine_FitnessText.setText(mainObject.getString("fitness")+"%");
                Caine_FitnessPB.setProgress(mainObject.getInt("fitness"));
                Caine_VitezaText.setText(mainObject.getString("viteza")+"%");
                Caine_VitezaPB.setProgress(mainObject.getInt("viteza"));
                Caine_AcceleratieText.setText(mainObject.getString("acceleratie")+"%");
                Caine_AcceleratiePB.setProgress(mainObject.getInt("acceleratie"));
                Caine_RezistentaText.setText(mainObject.getString("rezistenta")+"%");
                Caine_RezistentaPB.setProgress(mainObject.getInt("rezistenta"));
                Caine_ReactieText.setText(mainObject.getString("reactie")+"%");
                Caine_ReactiePB.setProgress(mainObject.getInt("reactie"));
                Caine_AtitudineText.setText(mainObject.getString("atitudine")+"%");
                Caine_AtitudinePB.setProgress(mainObject.getInt("atitudine"));
                Caine_FormaText.setText(mainObject.getString("forma")+"%");
                Caine_FormaPB.setProgress(mainObject.getInt("forma"));
                Caine_ConditieText.setText(mainObject.getString("conditie")+"%");
                Caine_ConditiePB.setProgress(mainObject.getInt("conditie"));

                // CainePuncteTabAptitudini
                if (mainObject.getInt("nr_puncte") > 0 && mainObject.getString("este_proprietar").equals("1")) {
                    // With points left, the owner sees the count on the tab, for example "(+3)". A
                    // plus icon appears only for attributes below 100, so a maxed attribute cannot
                    // be raised.
                    caine_ButonTabAptitudiniText.setText(getResources().getString(R.string.Caine_cod_tab_aptitudini)+" (+" + mainObject.getString("nr_puncte")+")");
                    if (mainObject.getInt("fitness") < 100) { Caine_FitnessPlus.setVisibility(View.VISIBLE); }
                    if (mainObject.getInt("viteza") < 100) { Caine_VitezaPlus.setVisibility(View.VISIBLE); }
                    if (mainObject.getInt("acceleratie") < 100) { Caine_AcceleratiePlus.setVisibility(View.VISIBLE); }
                    if (mainObject.getInt("rezistenta") < 100) { Caine_RezistentaPlus.setVisibility(View.VISIBLE); }
                    if (mainObject.getInt("reactie") < 100) { Caine_ReactiePlus.setVisibility(View.VISIBLE); }
                    if (mainObject.getInt("atitudine") < 100) { Caine_AtitudinePlus.setVisibility(View.VISIBLE); }
                    // Condition is raised with tokens rather than points, so its plus icon comes
                    // with the token icon and the token count.
                    if (mainObject.getInt("conditie") < 100) {
                        Caine_ConditiePlus.setVisibility(View.VISIBLE);
                        Caine_ConditiePlusJeton.setVisibility(View.VISIBLE);
                        Caine_ConditiePlusNrJetoane.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // sterg ceea ce nu afisez persoanelor care nu sunt proprietari
                LinearLayout caine_ButonTabStatistici = (LinearLayout)findViewById(R.id.caine_ButonTabStatistici);
                // Non-owners land on the statistics tab: its button gets the highlight colour and
                // its content is shown, and every other tab button and content is hidden.
                caine_ButonTabStatistici.setBackgroundColor(getResources().getColor(R.color.caineBgCalitati));
                LinearLayout caine_TabStatistici = (LinearLayout)findViewById(R.id.caine_TabStatistici);
                caine_TabStatistici.setVisibility(View.VISIBLE);
                Caine_CalitateProgress.setVisibility(View.GONE);
                Caine_CalitateText.setText(getResources().getString(R.string.Caine_cod_calitate_non_proprietar));
                Caine_Preferinta.setText(getResources().getString(R.string.Caine_cod_preferinta_non_proprietar));
                caine_ButonTabGeneral.setVisibility(View.GONE);
                caine_ButonTabAptitudini.setVisibility(View.GONE);
                caine_ButonTabVindeDoneaza.setVisibility(View.GONE);
                caine_ButonTabOferte.setVisibility(View.GONE);
                caine_TabGeneral.setVisibility(View.GONE);
                caine_TabAptitudini.setVisibility(View.GONE);
                caine_TabVindeDoneaza.setVisibility(View.GONE);
                caine_TabOferte.setVisibility(View.GONE);
            }

            // The shared top bar is refreshed after each successful parse, including re-renders
            // after actions.
            Functii.updateBaraSus(this);

        } catch (JSONException e) {
        }

        // Outside the try, so the panel is hidden whether parsing finished or stopped early.
        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
    }


    /**
     * Picks the current stage from preferences and shows its hint. Nothing is shown if the tour is
     * switched off or this category is done. On the very first run the showhint_enable flag is
     * created as "1".
     */
    public void tutorial() {
        // Tour state lives in the private "showhint_settings" file, which
        // tutorial_urmatoarea_etapa also uses. The code here reads showhint_etapa_caine, the
        // category key and showhint_enable from it.
        SharedPreferences settings = getSharedPreferences("showhint_settings", Caine.MODE_PRIVATE); // 0 - for private mode
        SharedPreferences.Editor editor = settings.edit();
        View view;
        String title = "", message = "";

        String showhint_categorie_actuala = "1";
        String showhint_etapa_actual = "0";
        String showhint_enable = "not_set";
        try {
            // The defaults mean a fresh install starts at stage "0" with the category on. Any read
            // error falls back to these same defaults.
            showhint_categorie_actuala = settings.getString(showhint_categorie_key, "1");
            showhint_etapa_actual =
                    settings.getString("showhint_etapa_" + showhint_pagina, "0"); // preluez din settings key-ul pentru showhint_PAGINA
            showhint_enable = settings.getString("showhint_enable", "not_set"); // preia din setting valoarea key-ului showhint_enable
        }
        catch (Exception e) { }
        // Only a missing flag is written. A stored "0" or any other value is kept, so a user who
        // turned hints off stays opted out.
        if (showhint_enable.equals("not_set")) {
            // showhint_enable este prima data pe telefon, trebuie sa i se dea o valoare
            editor.putString("showhint_enable", (showhint_enable = "1")); editor.commit(); // seteaza initial ca TRUE
        }

        // Both gates must hold "1" exactly; any other value ends the method before a hint is
        // chosen.
        if (!showhint_enable.equals("1"))
            return;
        if (!showhint_categorie_actuala.equals("1"))
            return;

        // Stage "0" is treated as the first stage and records that name in showhint_prima_etapa,
        // so that the heal button can close it later. The chain below maps each known stage to its
        // target view and its title and text strings.
        if (showhint_etapa_actual.equals("caine_injuries") || showhint_etapa_actual.equals("0")) {
            // caine accidentare
            showhint_prima_etapa = "caine_injuries";
            view = findViewById(R.id.Caine_GeneralAccidentareTitlu);
            title = getResources().getString(R.string.Tutorial_Caine_injured_title);
            message = getResources().getString(R.string.Tutorial_Caine_injured_text);
        } else {
            if (showhint_etapa_actual.equals("caine_condition")){
                // caine pregatire
                view = findViewById(R.id.Caine_GeneralConditionTitlu);
                title = getResources().getString(R.string.Tutorial_Caine_condition_title);
                message = getResources().getString(R.string.Tutorial_Caine_condition_text);
            }
            else {
                if (showhint_etapa_actual.equals("caine_skills")) {
                    // caine aptitudini
                    view = findViewById(R.id.caine_ButonTabAptitudini);
                    title = getResources().getString(R.string.Tutorial_Caine_skills_title);
                    message = getResources().getString(R.string.Tutorial_Caine_skills_text);
                }
                else {
                    if (showhint_etapa_actual.equals("caine_sell")) {
                        // caine vinde
                        view = findViewById(R.id.caine_ButonTabVindeDoneaza);
                        title = getResources().getString(R.string.Tutorial_Caine_sell_title);
                        message = getResources().getString(R.string.Tutorial_Caine_sell_text);
                    }
                    else {
                        if (showhint_etapa_actual.equals("caine_licitatie_transferuri")) {
                            // caine liciteaza
                            view = findViewById(R.id.Caine_OferteLiciteaza);
                            title = getResources().getString(R.string.Tutorial_Caine_liciteaza_title);
                            message = getResources().getString(R.string.Tutorial_Caine_liciteaza_text);
                        }
                        else {
                            if (showhint_etapa_actual.equals("caine_skills_transferuri")) {
                                // caine aptitudini
                                view = findViewById(R.id.caine_ButonTabAptitudini);
                                title = getResources().getString(R.string.Tutorial_Caine_skills_transferuri_title);
                                message = getResources().getString(R.string.Tutorial_Caine_skills_transferuri_text);
                            }
                            else {
                                // A stored stage this chain does not know (for example "00" at the
                                // end of the TL sequence) shows nothing.
                                view = null;
                            }
                        }
                    }
                }
            }
        }
        // showHint itself refuses to build a second hint while hint_afisat is "1".
        if (view != null) {
            showHint(showhint_etapa_actual, this, view, title, message);
        }


        // special cases
        if (showhint_etapa_actual.equals("caine_licitatie_transferuri")) {
            // For the bid stage, the showcase's close button is moved. It is given 30-pixel
            // margins on all four sides, which setMargins reads as pixels, not dp.
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            lps.addRule(RelativeLayout.ALIGN_LEFT);
            lps.addRule(RelativeLayout.ALIGN_TOP);

            int margin_buton_left_top_bottom = 30;
            lps.setMargins(margin_buton_left_top_bottom, margin_buton_left_top_bottom, margin_buton_left_top_bottom, margin_buton_left_top_bottom);
            showcaseView.setButtonPosition(lps);
        }
    }

    /**
     * Builds a ShowcaseView over targetView only when none is showing, and stores it in the static
     * showcaseView. When the user closes the hint, the flag is cleared and the tour moves past
     * this stage.
     */
    public void showHint(final String etapa, Activity activity, View targetView, String title, String message) {
        // Checked before building, so repeated tutorial() calls (one per onResume reply) do not
        // stack hints.
        if (hint_afisat.equals("0")) {
            // hint not set, show showhint
            showcaseView = new ShowcaseView.Builder(activity)
                    .setTarget(new ViewTarget(targetView))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(R.style.CustomShowcaseTheme_edited)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        // Runs after the hint is gone, so the call below passes true to skip
                        // hiding it again. The etapa passed on is the stage read in tutorial,
                        // which may be "0" on the first run.
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            hint_afisat = "0";
                            // daca a terminat explicatiile pentru etapa actual, sar la etapa urm.
                            tutorial_urmatoarea_etapa(etapa, true);
                        }
                    })
                    .build();
            // Set after build(), so the hide listener above can only ever reset it to "0" after
            // this line.
            hint_afisat = "1";
        }
    }

    /**
     * Moves the stored stage one step forward when etapa matches the stage on record. It hides the
     * visible hint unless nu_ascunde_showcase is true, and it marks the ends of both sequences.
     */
    public void tutorial_urmatoarea_etapa(String etapa, boolean nu_ascunde_showcase) {
        SharedPreferences settings = getSharedPreferences("showhint_settings", Caine.MODE_PRIVATE); // 0 - for private mode
        SharedPreferences.Editor editor = settings.edit();
        String showhint_etapa_urmatoare = "";

        String showhint_categorie_actuala = "1";
        // Unlike tutorial(), a missing flag reads as "1" here, and the flag is not written back.
        String showhint_enable = "1";
        try {
            showhint_categorie_actuala = settings.getString(showhint_categorie_key, "1");
            showhint_enable = settings.getString("showhint_enable", "1");
        }
        catch (Exception e) { }

        // With the tour off or the category done, button presses never change the stored stage.
        if (!showhint_categorie_actuala.equals("1") || !showhint_enable.equals("1")) {
            return;
        }

        // Main sequence: "0" or caine_injuries, then caine_condition, then caine_skills, then
        // caine_sell, then "0". The TL sequence is caine_licitatie_transferuri, then
        // caine_skills_transferuri, then "00". Any other etapa leaves the next stage empty.
        if (etapa.equals("caine_injuries") || etapa.equals("0")) { // prima etapa
            showhint_etapa_urmatoare = "caine_condition";
        }
        else
            if (etapa.equals("caine_condition")) {
                showhint_etapa_urmatoare = "caine_skills";
            }
            else
                if (etapa.equals("caine_skills")) {
                    showhint_etapa_urmatoare = "caine_sell";
                }
                else
                    if (etapa.equals("caine_sell")) {
                        showhint_etapa_urmatoare = "0";
                    }
                    else
                        if (etapa.equals("caine_licitatie_transferuri")) {
                            showhint_etapa_urmatoare = "caine_skills_transferuri";
                        }
                        else
                            if (etapa.equals("caine_skills_transferuri")) {
                                showhint_etapa_urmatoare = "00"; // indica final al etapelor caine TL
                            }

        // The stored stage is read again here, so the check below compares against the current
        // preferences and not against what tutorial() saw.
        String showhint_etapa_actual = "0"; // default for te first time, when there is no info stored in settings
        try {
            showhint_etapa_actual =
                    settings.getString("showhint_etapa_" + showhint_pagina, "0"); // preluez din settings key-ul pentru showhint_PAGINA
        }
        catch (Exception e) { }

        // Advances only on a match. With "0" stored and showhint_prima_etapa set to
        // caine_injuries, the heal button's "caine_injuries" advances to caine_condition. With
        // caine_skills stored, a press on the condition button does nothing. commit writes the
        // preferences synchronously.
        if (showhint_etapa_actual.equals(etapa) || (showhint_etapa_actual.equals("0") && etapa.equals(showhint_prima_etapa))) {
            // salvez in settings etapa actuala
            editor.putString("showhint_etapa_" + showhint_pagina, showhint_etapa_urmatoare); editor.commit();
            // Button presses pass false, so a hint still on screen is closed once its stage is
            // done.
            if (!nu_ascunde_showcase) {
                if (showcaseView != null) {
                    showcaseView.hide();
                }
            }
            // Finishing caine_sell stores "0" and sets the category key to "0", so later
            // tutorial() calls return early and the tour does not restart from "0".
            if (showhint_etapa_urmatoare.equals("0")) {
                editor.putString(showhint_categorie_key, "0"); editor.commit(); // indica finalizarea categoriei caine
            }
        }

        // Outside the match check, so the TL-done flag is written whenever etapa is
        // caine_skills_transferuri, even if the stored stage did not match.
        if (showhint_etapa_urmatoare.equals("00")) { // final showhint caine
            editor.putString("showhint_hint_caine_TL_facut", "1"); editor.commit();
        }
    }

    /**
     * Slides the side menu and its arrow by 149 dp. A left margin below -5 px counts as closed and
     * is moved right; otherwise the menu is moved back left. With density 2.0 the step is 298 px.
     */
    public void show_menu(View view){
        button_pressed(view);
        // fancy stuff
        RelativeLayout menu_left = (RelativeLayout)findViewById(R.id.menu_left);
        ImageView sageata = (ImageView)findViewById(R.id.sageataMeniu);
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) menu_left.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) sageata.getLayoutParams();
        float scale = getResources().getDisplayMetrics().density;
        // The cast truncates: at density 1.5, 149 * 1.5 = 223.5 gives 223 px, and the same 223 is
        // used both ways, so the menu returns to its start.
        int dpAsPixels = (int) (scale*149);
        if (llp.leftMargin<-5){
            llp.setMargins(llp.leftMargin+dpAsPixels, 0, 0, 0);
            mlp.setMargins(mlp.leftMargin+dpAsPixels,0,0,0);
            sageata.setImageResource(R.drawable.arrow_left);
        } else {
            llp.setMargins(llp.leftMargin-dpAsPixels, 0, 0, 0);
            mlp.setMargins(mlp.leftMargin-dpAsPixels,0,0,0);
            sageata.setImageResource(R.drawable.arrow_right);
        }
        // Only the menu's params are set again; the arrow's params object is changed in place and
        // shares the layout pass this call requests.
        menu_left.setLayoutParams(llp);
    }

    /**
     * Single click handler for the screen: it plays the press feedback first, then acts on the
     * view id. The skill plus buttons are handled by the list check after the switch, not by a
     * case.
     */
    public void button_pressed(View view){
        // The previous players are freed before new ones are made, so repeated presses do not pile
        // up MediaPlayer instances.
        if ( click_sound != null) {
            click_sound.release();
        }
        if ( switch_sound != null) {
            switch_sound.release();
        }
        click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
        switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);
        // ButtonPressed receives both players; which sound it plays is up to that class.
        ButtonPressed buttonPressed = new ButtonPressed();
        buttonPressed.button_pressed(view, this, click_sound, switch_sound);

        switch (view.getId()) {
            case R.id.Caine_GeneralAccidentarePlus: { // vindecare accidentare
                // nr_jetoane is the count from the last render. With none left, the user sees a
                // toast and Functii.gotoBilling runs, and no request is sent.
                if (nr_jetoane <= 0){
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.Caine_cod_jetoane_insuficiente), Toast.LENGTH_LONG).show();
                    Functii.gotoBilling(getBaseContext());
                } else {
                    vindeca_accidentare();
                }
                // Called whether or not the heal was sent, so just pressing the button completes
                // the tour's first stage.
                tutorial_urmatoarea_etapa("caine_injuries", false); // eticheteaza ca terminata etapa tutorialului
                break;
            }
            case R.id.Caine_GeneralConditiePlus: { // conditie +
                if (nr_jetoane <= 0){
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.Caine_cod_jetoane_insuficiente), Toast.LENGTH_LONG).show();
                    Functii.gotoBilling(getBaseContext());
                } else {
                    // The general tab's condition button sends the fixed attribute "conditie",
                    // while the skills tab buttons send their view tag.
                    creste_abilitate("conditie");
                }
                tutorial_urmatoarea_etapa("caine_condition", false); // eticheteaza ca terminata etapa tutorialului
                break;
            }
            case R.id.Caine_OferteLiciteaza: { // liciteaza oferta
                final TextView Caine_OferteSumaDeLicitat =(TextView)findViewById(R.id.Caine_OferteSumaDeLicitat);

                // The tag holds the auction id set by update_activity_caine while the entry was on
                // TL.
                String id_transfer = view.getTag().toString();
                // The amount sent is the displayed text itself, including any grouping commas the
                // formatter added.
                String suma_licitata = Caine_OferteSumaDeLicitat.getText().toString();

                RequestParams params = new RequestParams();
                params.put("data", "caine_liciteaza");
                params.put("id_transfer", id_transfer);
                params.put("suma_licitata", suma_licitata);

                AsyncHttpClient client = new AsyncHttpClient();
                client.setCookieStore(new PersistentCookieStore(this));
                client.setEnableRedirects(true);
                client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                        String response = new String(content);
                        String intreg_array_caine= "";
                        try {
                            JSONArray mainArray = new JSONArray(response);

                            JSONObject mainObject = mainArray.getJSONObject(0);
                            JSONArray mainObjectCaini = mainArray.getJSONArray(1);

                            intreg_array_caine = mainObjectCaini.toString();

                            if (mainObject.getString("caine_licitatie_status").equals("caine_licitatie_ok")) {
                                // On success the running countdown is stopped before the
                                // re-render. The re-render starts a new one only if the entry is
                                // still on TL.
                                cdt.cancel();
                                main.removeAllViews();
                                main_oferte.removeAllViews();
                                update_activity_caine(intreg_array_caine);
                            } else {
                                // Failure replies name a string resource in text_eroare, resolved
                                // by name and shown as a toast. The screen is left as it was.
                                Toast.makeText(getBaseContext(), getResources().getString(Functii.getResourceIdFct(mainObject.getString("text_eroare"),"string",getPackageName(),getBaseContext())), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                        Functii.eroare_incarcare(Caine.this, statusCode);
                    }
                    @Override
                    public void onStart() {
                        // called before request is started
                    }
                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }
                });
                break;
            }
            // Opening the skills tab completes whichever skills stage applies: the TL one if it is
            // stored, otherwise the main one.
            case R.id.caine_ButonTabAptitudini: {
                setTabNonActive();
                LinearLayout caine_ButonTabAptitudini = (LinearLayout) findViewById(R.id.caine_ButonTabAptitudini);
                caine_ButonTabAptitudini.setBackgroundColor(getResources().getColor(R.color.caineBgCalitati));
                LinearLayout caine_TabAptitudini = (LinearLayout) findViewById(R.id.caine_TabAptitudini);
                caine_TabAptitudini.setVisibility(View.VISIBLE);
                // tutorial efectuat?
                SharedPreferences settings = getSharedPreferences("showhint_settings", Caine.MODE_PRIVATE);
                String showhint_etapa_actual =  "0";
                try {
                    // The default here is "00", unlike the "0" used elsewhere. With no stored
                    // stage the TL test fails and the main caine_skills stage is tried, which
                    // matches nothing stored.
                    showhint_etapa_actual = settings.getString("showhint_etapa_" + showhint_pagina, "00");
                }
                catch (Exception e) { }

                if (showhint_etapa_actual.equals("caine_skills_transferuri")) {
                    tutorial_urmatoarea_etapa("caine_skills_transferuri", false);
                }
                else {
                    tutorial_urmatoarea_etapa("caine_skills", false);
                }

                break;
            }
            // Tab cases all follow one pattern: reset every tab with setTabNonActive, then give
            // the chosen button the highlight colour and show its content.
            case R.id.caine_ButonTabGeneral: {
                setTabNonActive();
                LinearLayout caine_ButonTabGeneral = (LinearLayout) findViewById(R.id.caine_ButonTabGeneral);
                caine_ButonTabGeneral.setBackgroundColor(getResources().getColor(R.color.caineBgCalitati));
                LinearLayout caine_TabGeneral = (LinearLayout) findViewById(R.id.caine_TabGeneral);
                caine_TabGeneral.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.caine_ButonTabOferte: {
                setTabNonActive();
                LinearLayout caine_ButonTabOferte = (LinearLayout) findViewById(R.id.caine_ButonTabOferte);
                caine_ButonTabOferte.setBackgroundColor(getResources().getColor(R.color.caineBgCalitati));
                LinearLayout caine_TabOferte = (LinearLayout) findViewById(R.id.caine_TabOferte);
                caine_TabOferte.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.caine_ButonTabStatistici: {
                setTabNonActive();
                LinearLayout caine_ButonTabStatistici = (LinearLayout) findViewById(R.id.caine_ButonTabStatistici);
                caine_ButonTabStatistici.setBackgroundColor(getResources().getColor(R.color.caineBgCalitati));
                LinearLayout caine_TabStatistici = (LinearLayout) findViewById(R.id.caine_TabStatistici);
                caine_TabStatistici.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.caine_ButonTabTransferuri: {
                setTabNonActive();
                LinearLayout caine_ButonTabTransferuri = (LinearLayout) findViewById(R.id.caine_ButonTabTransferuri);
                caine_ButonTabTransferuri.setBackgroundColor(getResources().getColor(R.color.caineBgCalitati));
                LinearLayout caine_TabTransferuri = (LinearLayout) findViewById(R.id.caine_TabTransferuri);
                caine_TabTransferuri.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.caine_ButonTabVindeDoneaza: {
                setTabNonActive();
                LinearLayout caine_ButonTabVindeDoneaza = (LinearLayout) findViewById(R.id.caine_ButonTabVindeDoneaza);
                caine_ButonTabVindeDoneaza.setBackgroundColor(getResources().getColor(R.color.caineBgCalitati));
                LinearLayout caine_TabVindeDoneaza= (LinearLayout) findViewById(R.id.caine_TabVindeDoneaza);
                caine_TabVindeDoneaza.setVisibility(View.VISIBLE);

                // Opening the sell tab completes the last main stage, which ends this page's tour
                // category.
                tutorial_urmatoarea_etapa("caine_sell", false);

                break;
            }
            // Donation sends only the id. On success this screen closes and the club screen opens
            // instead.
            case R.id.Caine_VindeDoneazaBtnDoneaza: { // Doneaza cainele
                RequestParams params = new RequestParams();
                params.put("data", "caine_doneaza");
                params.put("id_caine", id_caine_general);

                AsyncHttpClient client = new AsyncHttpClient();
                client.setCookieStore(new PersistentCookieStore(this));
                client.setEnableRedirects(true);
                client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                        String response = new String(content);
                        String intreg_array_caine = "";
                        try {
                            JSONArray mainArray = new JSONArray(response);

                            JSONObject mainObject = mainArray.getJSONObject(0);
                            JSONArray mainObjectCaini = mainArray.getJSONArray(1);

                            intreg_array_caine = mainObjectCaini.toString();

                            if (mainObject.getString("status_caine_doneaza").equals("status_caine_doneaza_ok")) {
                                // finish() only schedules the close, so the toast and
                                // startActivity below still run from this instance.
                                finish();
                                Toast.makeText(getBaseContext(), getString(R.string.Caine_tab_vindon_don_caine_donat), Toast.LENGTH_LONG).show();
                                Intent i = new Intent(getBaseContext(), Club.class);
                                // The club screen is opened with the fixed id_club value "0000".
                                i.putExtra("id_club", "0000");
                                startActivity(i);
                            } else {
                                Toast.makeText(getBaseContext(), getResources().getString(Functii.getResourceIdFct(mainObject.getString("text_eroare"), "string", getPackageName(), getBaseContext())), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                        Functii.eroare_incarcare(Caine.this, statusCode);
                    }

                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }
                });
                break;
            }
            // Withdrawing from TL re-renders from the returned array, which should then report
            // is_on_TL "nu" and show the sell panel.
            case R.id.Caine_VindeDoneazaBtnRetrage: { // Retrage de pe TL
                RequestParams params = new RequestParams();
                params.put("data", "caine_retrage_vanzare");
                params.put("id_caine", id_caine_general);

                AsyncHttpClient client = new AsyncHttpClient();
                client.setCookieStore(new PersistentCookieStore(this));
                client.setEnableRedirects(true);
                client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                        String response = new String(content);
                        String intreg_array_caine = "";
                        try {
                            JSONArray mainArray = new JSONArray(response);

                            JSONObject mainObject = mainArray.getJSONObject(0);
                            JSONArray mainObjectCaini = mainArray.getJSONArray(1);

                            intreg_array_caine = mainObjectCaini.toString();

                            // On success both lists are cleared before re-rendering, the same way
                            // the heal and attribute replies are handled.
                            if (mainObject.getString("status_caine_retrage_vanzare").equals("status_caine_retrage_vanzare_ok")) {
                                main.removeAllViews();
                                main_oferte.removeAllViews();
                                update_activity_caine(intreg_array_caine);
                            } else {
                                Toast.makeText(getBaseContext(), getResources().getString(Functii.getResourceIdFct(mainObject.getString("text_eroare"), "string", getPackageName(), getBaseContext())), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                        Functii.eroare_incarcare(Caine.this, statusCode);
                    }

                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }
                });
                break;
            }
            // Puts the entry up with the minimum amount taken as typed from
            // Caine_VindeDoneazaSumaMin.
            case R.id.Caine_VindeDoneazaBtnVinde: { // Pune la licitatie
                final EditText Caine_VindeDoneazaSumaMin =(EditText)findViewById(R.id.Caine_VindeDoneazaSumaMin);

                // The text goes out exactly as typed; this code neither parses nor checks it.
                String suma_minima = Caine_VindeDoneazaSumaMin.getText().toString();

                RequestParams params = new RequestParams();
                params.put("data", "caine_vinde");
                params.put("id_caine", id_caine_general);
                params.put("suma_minima", suma_minima);

                AsyncHttpClient client = new AsyncHttpClient();
                client.setCookieStore(new PersistentCookieStore(this));
                client.setEnableRedirects(true);
                client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                        String response = new String(content);
                        String intreg_array_caine = "";
                        try {
                            JSONArray mainArray = new JSONArray(response);

                            JSONObject mainObject = mainArray.getJSONObject(0);
                            JSONArray mainObjectCaini = mainArray.getJSONArray(1);

                            intreg_array_caine = mainObjectCaini.toString();

                            if (mainObject.getString("status_caine_vinde").equals("status_caine_vinde_ok")) {
                                main.removeAllViews();
                                main_oferte.removeAllViews();
                                update_activity_caine(intreg_array_caine);
                            } else {
                                Toast.makeText(getBaseContext(), getResources().getString(Functii.getResourceIdFct(mainObject.getString("text_eroare"), "string", getPackageName(), getBaseContext())), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                        Functii.eroare_incarcare(Caine.this, statusCode);
                    }

                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }
                });
                break;
            }
        }

        // Matches the pressed id against the seven skill plus buttons by comparing string forms,
        // which amounts to an id comparison. None of these ids has a case above, so only this
        // block handles them.
        if (Arrays.asList(Integer.toString(R.id.Caine_FitnessPlus), Integer.toString(R.id.Caine_VitezaPlus), Integer.toString(R.id.Caine_AcceleratiePlus), Integer.toString(R.id.Caine_RezistentaPlus), Integer.toString(R.id.Caine_ReactiePlus), Integer.toString(R.id.Caine_AtitudinePlus), Integer.toString(R.id.Caine_ConditiePlus)).contains(Integer.toString(view.getId()))){
            // Each plus button's tag names the attribute sent to the server as atribut.
            String atribut = view.getTag().toString();
            // Condition costs tokens and the other six cost points. With nr_puncte 0 and
            // nr_jetoane 3, the condition button sends a request while the speed button only shows
            // Caine_cod_puncte_zero.
            if (view.getId() == R.id.Caine_ConditiePlus && nr_jetoane <= 0){
                Toast.makeText(getBaseContext(), getResources().getString(R.string.Caine_cod_jetoane_insuficiente), Toast.LENGTH_LONG).show();
                Functii.gotoBilling(getBaseContext());
            } else {
                if (view.getId() != R.id.Caine_ConditiePlus && nr_puncte <= 0){
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.Caine_cod_puncte_zero), Toast.LENGTH_LONG).show();
                } else {
                    creste_abilitate(atribut);
                }
            }
        }

    }

    /**
     * Posts data=caine_vindeca_accidentare for this entry. A successful reply is rendered straight
     * away with no extra fetch.
     */
    private void vindeca_accidentare() {
        RequestParams params = new RequestParams();
        params.put("data", "caine_vindeca_accidentare");
        params.put("id_caine", id_caine_general);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(this));
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                String response = new String(content);
                String intreg_array_caine= "";
                try {
                    JSONArray  mainArray = new JSONArray(response);

                    JSONObject mainObject = mainArray.getJSONObject(0);
                    JSONArray mainObjectCaini = mainArray.getJSONArray(1);

                    intreg_array_caine = mainObjectCaini.toString();

                    // The ok status must match exactly. Any other value shows the text_eroare
                    // string and keeps the current screen, counters included.
                    if (mainObject.getString("status_vindeca_accidentare").equals("status_vindeca_accidentare_ok")) {
                        main.removeAllViews();
                        main_oferte.removeAllViews();
                        update_activity_caine(intreg_array_caine);
                    } else {
                        Toast.makeText(getBaseContext(), getResources().getString(Functii.getResourceIdFct(mainObject.getString("text_eroare"),"string",getPackageName(),getBaseContext())), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                Functii.eroare_incarcare(Caine.this, statusCode);
            }
            @Override
            public void onStart() {
                // called before request is started
            }
            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Posts data=caine_atribut_plus with the attribute name and id, and re-renders from the
     * returned array. The new nr_puncte and nr_jetoane come from that render.
     */
    private void creste_abilitate(String atribut) {
        RequestParams params = new RequestParams();
        params.put("data", "caine_atribut_plus");
        params.put("atribut", atribut);
        params.put("id_caine", id_caine_general);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(this));
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                String response = new String(content);
                String intreg_array_caine= "";
                try {
                    JSONArray  mainArray = new JSONArray(response);

                    JSONObject mainObject = mainArray.getJSONObject(0);
                    JSONArray mainObjectCaini = mainArray.getJSONArray(1);

                    intreg_array_caine = mainObjectCaini.toString();

                    // Rendering the returned array refreshes the bars, the plus icons and the
                    // counters in one pass, so the next press is checked against the new balance.
                    if (mainObject.getString("status_ab_plus").equals("status_ab_plus_ok")) {
                        main.removeAllViews();
                        main_oferte.removeAllViews();
                        update_activity_caine(intreg_array_caine);
                    } else {
                        Toast.makeText(getBaseContext(), getResources().getString(Functii.getResourceIdFct(mainObject.getString("text_eroare"),"string",getPackageName(),getBaseContext())), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                Functii.eroare_incarcare(Caine.this, statusCode);
            }
            @Override
            public void onStart() {
                // called before request is started
            }
            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Resets all six tab buttons to the default drawable and hides all six contents. Callers then
     * highlight exactly one tab; without this reset, two contents could be visible at once.
     */
    public void setTabNonActive(){
        LinearLayout caine_ButonTabGeneral = (LinearLayout) findViewById(R.id.caine_ButonTabGeneral);
        caine_ButonTabGeneral.setBackgroundResource(R.drawable.caine_buton_tab_calitati);
        LinearLayout caine_TabGeneral = (LinearLayout) findViewById(R.id.caine_TabGeneral);
        caine_TabGeneral.setVisibility(View.GONE);

        LinearLayout caine_ButonTabAptitudini = (LinearLayout) findViewById(R.id.caine_ButonTabAptitudini);
        caine_ButonTabAptitudini.setBackgroundResource(R.drawable.caine_buton_tab_calitati);
        LinearLayout caine_TabAptitudini = (LinearLayout) findViewById(R.id.caine_TabAptitudini);
        caine_TabAptitudini.setVisibility(View.GONE);

        LinearLayout caine_ButonTabStatistici = (LinearLayout) findViewById(R.id.caine_ButonTabStatistici);
        caine_ButonTabStatistici.setBackgroundResource(R.drawable.caine_buton_tab_calitati);
        LinearLayout caine_TabStatistici = (LinearLayout) findViewById(R.id.caine_TabStatistici);
        caine_TabStatistici.setVisibility(View.GONE);

        LinearLayout caine_ButonTabTransferuri = (LinearLayout) findViewById(R.id.caine_ButonTabTransferuri);
        caine_ButonTabTransferuri.setBackgroundResource(R.drawable.caine_buton_tab_calitati);
        LinearLayout caine_TabTransferuri= (LinearLayout) findViewById(R.id.caine_TabTransferuri);
        caine_TabTransferuri.setVisibility(View.GONE);

        LinearLayout caine_ButonTabVindeDoneaza = (LinearLayout) findViewById(R.id.caine_ButonTabVindeDoneaza);
        caine_ButonTabVindeDoneaza.setBackgroundResource(R.drawable.caine_buton_tab_calitati);
        LinearLayout caine_TabVindeDoneaza = (LinearLayout) findViewById(R.id.caine_TabVindeDoneaza);
        caine_TabVindeDoneaza.setVisibility(View.GONE);

        LinearLayout caine_ButonTabOferte = (LinearLayout) findViewById(R.id.caine_ButonTabOferte);
        caine_ButonTabOferte.setBackgroundResource(R.drawable.caine_buton_tab_calitati);
        LinearLayout caine_TabOferte = (LinearLayout) findViewById(R.id.caine_TabOferte);
        caine_TabOferte.setVisibility(View.GONE);
    }

    /**
     * Plays the press feedback, then passes logout to a new Login instance with the base context.
     */
    public void logout(View view){
        button_pressed(view);
        Login L = new Login();
        L.logout(getBaseContext());
    }

    /**
     * Clears what this screen owns when it closes: the countdown and the last pair of sound
     * players.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a running countdown would keep the closed screen
        if (cdt != null) cdt.cancel();
        // the last press's players are freed with the screen
        if (click_sound != null) click_sound.release();
        if (switch_sound != null) switch_sound.release();
    }
}
