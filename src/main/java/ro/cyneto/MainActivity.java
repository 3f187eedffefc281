/*
 * Drives the home screen of the app: on each resume it shows a loading panel, posts a request to
 * the server and fills the next-race, last-race and club panels from the JSON array it gets back,
 * then runs one step of the on-screen tutorial. The tutorial's progress lives in the
 * "showhint_settings" preferences: tutorial() reads the stored stage and highlights one view, and
 * tutorial_urmatoarea_etapa() moves the stage forward when the hint is closed or the user taps the
 * view it pointed at. A left-side menu slides in and out by changing its left margin. Button
 * presses go through fresh media players that are released on the next press and in onDestroy.
 * onCreate also loads a banner ad, wires the Facebook share button and its result callback, and
 * schedules alarms.
 */
package ro.cyneto;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private ShareButton shareButton;
    CallbackManager callbackManager;

    /**
     * Set to 1 until the menu is first opened; show_menu then clears it, so the start-up offset
     * below is taken back only once.
     */
    int first_menu = 1;
    /**
     * Extra left shift that onCreate adds to the menu and its arrow, in raw pixels not scaled by
     * density; the first opening subtracts it again.
     */
    int first_menu_val_gl = 130;

    /**
     * Players for the click and switch sounds of the last button press; each press releases the
     * old pair before creating a new one, and onDestroy releases the last pair.
     */
    MediaPlayer click_sound;
    MediaPlayer switch_sound;

    /**
     * The showcase last built by showHint; static, so tutorial_urmatoarea_etapa reaches it through
     * the class to hide it when the user taps the highlighted view instead of closing the hint.
     */
    static ShowcaseView showcaseView;
    /**
     * Holds "1" while a showcase is on screen and "0" otherwise; showHint builds nothing while it
     * is "1", so only one hint shows at a time.
     */
    String hint_afisat = "0";
    /**
     * Preference key of the home tutorial's category flag: "1", the default, means it still runs,
     * and "0" is written after its last stage.
     */
    String showhint_categorie_key="showhint_en_home";
    /**
     * Page name appended to "showhint_etapa_" to form the key holding the current stage, here
     * "showhint_etapa_home".
     */
    String showhint_pagina="home";
    /**
     * Set by tutorial() to "home_showmenu" when it shows the first stage; lets
     * tutorial_urmatoarea_etapa accept that name while the stored stage is still "0".
     */
    String showhint_prima_etapa="";
    /**
     * Passed to the share content helper on each click of the share button.
     */
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initializare Facebook
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        // Initialised before setContentView, which inflates the Facebook share button.
        FacebookSdk.sdkInitialize(getApplicationContext());

        //sarcinile generale cand se trece pe acest activity
        setContentView(R.layout.activity_main);
        // Reports this screen visit through the shared helper class.
        Functii.send_last_visit("MainActivity", "visit", getBaseContext());

        //call to display the ads
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // A default request with no extra options; the banner loads asynchronously into the adView
        // from the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //configurare share Facebook
        final View rootView = getWindow().getDecorView().getRootView();
        shareButton = (ShareButton) findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functii.seteazaContentToShare(getBaseContext(), rootView, counter, shareButton);
            }
        });
        Functii.facebook_share_enable_button(shareButton);
        // The callback manager must exist before onActivityResult can run, since that method
        // forwards every result to it.
        callbackManager = CallbackManager.Factory.create();

        // The dialog serves to register the result callback with callbackManager; its results
        // arrive through the forwarding in onActivityResult.
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // A completed share grants a reward through the helper; cancelling or
                        // failing grants nothing.
                        Functii.ofera_recompensa_share(getBaseContext(), "bani", "20000");
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {
                    }
                });

        //configurare alarme
        AlarmHelper.setAlarm_ver(this);

        // Pushes the menu and its arrow right by first_menu_val_gl at start; the params objects
        // are changed in place before the first layout, so no setLayoutParams call is needed here,
        // and show_menu removes the shift on the first opening.
        RelativeLayout menu_left = (RelativeLayout) findViewById(R.id.menu_left);
        ImageView sageataMeniu = (ImageView) findViewById(R.id.sageataMeniu);
        ViewGroup.MarginLayoutParams mlp_menu = (ViewGroup.MarginLayoutParams) menu_left.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp_sageata_meniu = (ViewGroup.MarginLayoutParams) sageataMeniu.getLayoutParams();
        // For example, a layout margin of -300 becomes -170.
        mlp_menu.setMargins(mlp_menu.leftMargin + first_menu_val_gl, 0, 0, 0);
        mlp_sageata_meniu.setMargins(mlp_sageata_meniu.leftMargin + first_menu_val_gl, 0, 0, 0);
    }

    //require to use FB - SDK
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Forwarding lets the share dialog's callback registered in onCreate receive its success,
        // cancel or error result.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    //onresume
    public void onResume(){
        super.onResume();
        // Shown on every resume and hidden only once update_activity_main handles a response, so
        // the data is fetched again each time the screen comes back.
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        //verifica daca exista internet
        Functii.isInternetConnection(this, "");
        //update continutul activity-ului
        update_activity_main_CERERE();
    }

    /**
     * Posts the single form field data=main_afisare and hands the body to update_activity_main; a
     * new client is made for each call.
     */
    private void update_activity_main_CERERE() {
        //sending the data to the server
        RequestParams params = new RequestParams();
        params.put("data", "main_afisare");

        AsyncHttpClient clientNew = new AsyncHttpClient();
        // The persistent cookie store keeps the session's cookies across requests and app
        // restarts.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        clientNew.setCookieStore(myCookieStore);
        clientNew.setEnableRedirects(true);

        // The handler is created on the main thread, so its callbacks run there and may touch
        // views directly.
        clientNew.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {}

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset.
                String response = new String(responseBody);
                //verifica daca te-ai logat sau nu
                Functii.check_este_logat(getBaseContext(), response);
                //proceseaza raspunsul de la website
                update_activity_main(response);
            }

            // onFailure Callback
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Nothing in this handler hides the loading panel on failure.
                Functii.eroare_incarcare(MainActivity.this, statusCode);
            }

            @Override
            public void onRetry(int retryNo) {}
        });
    }

    /**
     * Expects a JSON array with the next race at index 0, the last race at index 1 and the club at
     * index 2; each part is parsed in its own try block, so a missing or broken part leaves the
     * others updated.
     */
    private void update_activity_main(String raspuns_primit){
        TextView main_UrmCaineNume = (TextView) findViewById(R.id.main_UrmCaineNume);
        ProgressBar main_UrmCaineForma = (ProgressBar) findViewById(R.id.main_UrmCaineForma);
        ProgressBar main_UrmCaineConditie = (ProgressBar) findViewById(R.id.main_UrmCaineConditie);
        TextView main_UrmTipCursa = (TextView) findViewById(R.id.main_UrmTipCursa);
        TextView main_UrmDataCursa = (TextView) findViewById(R.id.main_UrmDataCursa);
        ImageView main_editUrmCursa = (ImageView) findViewById(R.id.main_editUrmCursa);
        TextView main_UltimTipCursa = (TextView) findViewById(R.id.main_UltimTipCursa);
        TextView main_UltimCaineNume = (TextView) findViewById(R.id.main_UltimCaineNume);
        ImageView main_UltimBoxa = (ImageView) findViewById(R.id.main_UltimBoxa);
        TextView main_UltimDataCursa = (TextView) findViewById(R.id.main_UltimDataCursa);
        ImageView main_UltimInfoCursa = (ImageView) findViewById(R.id.main_UltimInfoCursa);
        TextView main_ClubNumeClub = (TextView) findViewById(R.id.main_ClubNumeClub);
        TextView main_ClubUser = (TextView) findViewById(R.id.main_ClubUser);
        TextView main_ClubPalmares = (TextView) findViewById(R.id.main_ClubPalmares);

        JSONArray jsonarray;
        JSONObject jsonobject;
        try {
            // A body that is not a JSON array only hides the loading panel; the panels keep what
            // they showed and the tutorial step is skipped.
            jsonarray = new JSONArray(raspuns_primit);
        } catch (JSONException e) {
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            return;
        }

        try {
            // If index 0 or any of its fields is missing, the catch below switches to the
            // no-upcoming-race view; fields set before the failing one are then blanked or hidden
            // there.
            jsonobject = jsonarray.getJSONObject(0);
            // a race after a resume without one shows again what the branch below hid
            findViewById(R.id.txtForma).setVisibility(View.VISIBLE);
            findViewById(R.id.txtConditie).setVisibility(View.VISIBLE);
            findViewById(R.id.main_UrmCaineImg).setVisibility(View.VISIBLE);
            main_UrmCaineForma.setVisibility(View.VISIBLE);
            main_UrmCaineConditie.setVisibility(View.VISIBLE);
            main_UrmTipCursa.setTextSize(14);
            main_editUrmCursa.setVisibility(View.VISIBLE);
            main_UrmCaineNume.setText(jsonobject.getString("nume_caine"));
            main_UrmCaineForma.setProgress(jsonobject.getInt("forma_caine"));
            main_UrmCaineConditie.setProgress(jsonobject.getInt("conditie_caine"));
            // Only "1" and "2" are mapped; any other value leaves the previous text and color.
            if (jsonobject.getString("tip_cursa").equals("1")) {
                main_UrmTipCursa.setText(getResources().getString(R.string.MainActivity_cod_campionat));
                main_UrmTipCursa.setTextColor(getResources().getColor(R.color.culoareCampionat));
            }
            else {
                if (jsonobject.getString("tip_cursa").equals("2")) {
                    main_UrmTipCursa.setText(getResources().getString(R.string.MainActivity_cod_amicala));
                    main_UrmTipCursa.setTextColor(getResources().getColor(R.color.culoareAmical));
                }
            }

            // The pattern uses the device's default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM HH:mm");
            // data_cursa is in Unix seconds, hence the factor 1000 to get milliseconds.
            String dateString = sdf.format(new Date(jsonobject.getLong("data_cursa") * 1000));
            main_UrmDataCursa.setText(dateString);
            // The race id rides on the edit icon's tag, and button_pressed reads it to open the
            // race program.
            main_editUrmCursa.setTag(jsonobject.getString("id_cursa"));

        }
        catch (JSONException e) {
            //afiseaza daca nu exista curse viitor
            TextView main_FormaText = (TextView) findViewById(R.id.txtForma);
            TextView main_ConditieText = (TextView) findViewById(R.id.txtConditie);
            ImageView main_UrmCaineImg = (ImageView) findViewById(R.id.main_UrmCaineImg);
            main_FormaText.setVisibility(View.GONE);
            main_ConditieText.setVisibility(View.GONE);
            main_UrmCaineImg.setVisibility(View.GONE);
            main_UrmCaineNume.setText("");
            main_UrmCaineForma.setVisibility(View.GONE);
            main_UrmCaineConditie.setVisibility(View.GONE);
            // Both bars are reset to 50 while hidden.
            main_UrmCaineForma.setProgress(50);
            main_UrmCaineConditie.setProgress(50);
            main_UrmTipCursa.setText(getResources().getString(R.string.MainActivity_cod_urm_cursa_nu_ex));
            main_UrmTipCursa.setTextColor(getResources().getColor(R.color.culoareAmical));
            main_UrmTipCursa.setTextSize(20);
            main_UrmDataCursa.setText("");
            main_editUrmCursa.setVisibility(View.GONE);
        }


        //afiseaza ultimul rezultat
        try {
            // A missing or broken last race leaves this panel with whatever it showed before,
            // including the info icon's tag.
            jsonobject = jsonarray.getJSONObject(1);
            if (jsonobject.getString("tip_cursa").equals("1")) {
                main_UltimTipCursa.setText(getResources().getString(R.string.MainActivity_cod_campionat));
                main_UltimTipCursa.setTextColor(getResources().getColor(R.color.culoareCampionat));
            }
            else {
                if (jsonobject.getString("tip_cursa").equals("2")) {
                    main_UltimTipCursa.setText(getResources().getString(R.string.MainActivity_cod_amicala));
                    main_UltimTipCursa.setTextColor(getResources().getColor(R.color.culoareAmical));
                }
            }
            main_UltimCaineNume.setText(jsonobject.getString("nume_caine"));

            // Box numbers "1" to "6" pick a matching image; any other value leaves the current
            // image.
            switch(jsonobject.getString("nr_boxa")) {
                case "1": main_UltimBoxa.setImageResource(R.drawable.boxa1);
                    break;
                case "2": main_UltimBoxa.setImageResource(R.drawable.boxa2);
                    break;
                case "3": main_UltimBoxa.setImageResource(R.drawable.boxa3);
                    break;
                case "4": main_UltimBoxa.setImageResource(R.drawable.boxa4);
                    break;
                case "5": main_UltimBoxa.setImageResource(R.drawable.boxa5);
                    break;
                case "6": main_UltimBoxa.setImageResource(R.drawable.boxa6);
                    break;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("d MMM HH:mm");
            String dateString = sdf.format(new Date(jsonobject.getLong("data_cursa") * 1000));
            main_UltimDataCursa.setText(dateString);
            // Read by button_pressed to open the race result screen.
            main_UltimInfoCursa.setTag(jsonobject.getString("id_cursa"));

        }
        catch (JSONException e) {
        }


        //obtine datele clubuluui
        try {
            // Club data; any missing field skips the rest of this block, including the top bar
            // refresh.
            jsonobject = jsonarray.getJSONObject(2);
            main_ClubNumeClub.setText(jsonobject.getString("nume_club"));

            SimpleDateFormat sdfI = new SimpleDateFormat("d MMM yyyy");
            // The registration date is also in Unix seconds.
            String dateStringI = sdfI.format(new Date(jsonobject.getLong("data_inregistrarii") * 1000));

            String userDetalii = jsonobject.getString("nume_user") + "\n";
            // The country text is a string resource looked up by the name "Tari_" plus the country
            // code from the response.
            userDetalii = userDetalii + getResources().getString(Functii.getResourceIdFct("Tari_" + jsonobject.getString("tara_var"), "string", getPackageName(), getBaseContext()));
            userDetalii = userDetalii + "\n" + jsonobject.getString("judet");
            userDetalii = userDetalii + "\n" + jsonobject.getString("limba");

            userDetalii = userDetalii + "\n" + dateStringI;
            userDetalii = userDetalii + "\n" + jsonobject.getString("nr_caini");
            // Exactly "1" takes the singular label; any other count, including "0", takes the
            // plural one.
            if (jsonobject.getString("nr_caini").equals("1")) {
                userDetalii = userDetalii + " " + getResources().getString(R.string.MainActivity_cod_caine);
            }
            else
            {
                userDetalii = userDetalii + " " + getResources().getString(R.string.MainActivity_cod_caini);
            }
            main_ClubUser.setText(userDetalii);

            String mesajRez = getResources().getString(R.string.MainActivity_cod_sezon);
            mesajRez = mesajRez + "\n" + getResources().getString(R.string.MainActivity_cod_locul1);
            mesajRez = mesajRez + " " + jsonobject.getString("loc1_sezon");
            mesajRez = mesajRez + " " + getResources().getString(R.string.MainActivity_cod_clasari);
            mesajRez = mesajRez + "\n" + getResources().getString(R.string.MainActivity_cod_locul2);
            mesajRez = mesajRez + " " + jsonobject.getString("loc2_sezon");
            mesajRez = mesajRez + " " + getResources().getString(R.string.MainActivity_cod_clasari);
            mesajRez = mesajRez + "\n" + getResources().getString(R.string.MainActivity_cod_locul3);
            mesajRez = mesajRez + " " + jsonobject.getString("loc3_sezon");
            mesajRez = mesajRez + " " + getResources().getString(R.string.MainActivity_cod_clasari);
            mesajRez = mesajRez + "\n" + getResources().getString(R.string.MainActivity_cod_participari);
            mesajRez = mesajRez + " " + jsonobject.getString("curse_sezon");
            mesajRez = mesajRez + " " + getResources().getString(R.string.MainActivity_cod_curse);
            mesajRez = mesajRez + "\n" + getResources().getString(R.string.MainActivity_cod_castiguri);
            // castiguri_sezon is divided by 100 with integer division and grouped US style:
            // 1234567 gives 12345, shown as "12,345".
            mesajRez = mesajRez + " " + NumberFormat.getNumberInstance(Locale.US).format((jsonobject.getLong("castiguri_sezon") / 100));
            mesajRez = mesajRez + " " + getResources().getString(R.string.MainActivity_cod_castiguri_moneda);
            main_ClubPalmares.setText(mesajRez);

            //update the top bar
            Functii.updateBaraSus(this);
        }
        catch (JSONException e) {
        }
        // Reached after every valid array, even when all three parts failed.
        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
        // The tutorial runs only after the data has loaded, so its hints target views that are
        // already filled in.
        tutorial();
    }

    //tutorial
    public void tutorial() {
        String showhint_categorie = "1";
        String showhint_etapa = "";
        String showhint_enable = "not_set";
        //get "e-am liber de tutorial"
        //pentru ce categorie e momentul?
        SharedPreferences settings = getSharedPreferences("showhint_settings", 0);
        // Mode 0 is private mode.
        SharedPreferences.Editor editor = settings.edit();
        try {
            showhint_categorie = settings.getString(showhint_categorie_key, "1");
            showhint_etapa = settings.getString("showhint_etapa_" + showhint_pagina, "0");

            try {
                showhint_enable = settings.getString("showhint_enable", "not_set");
            } catch (Exception ex2) {
                showhint_enable = "not_set";
            }

        } catch (Exception exe) {
            showhint_enable = "not_set";
            showhint_etapa = "0";
        }
        // On first run the global hint switch is stored as enabled, so later reads find "1".
        if (showhint_enable.equals("not_set")) {
            editor.putString("showhint_enable", "1");//setarea initiala - activarea hint-ului
            editor.commit();
            showhint_enable="1";
        }


        // A category of "0" means the home tutorial is finished; an enable flag other than "1"
        // turns hints off.
        if (showhint_categorie.equals("1") && showhint_enable.equals("1")) {
            View showhint_elem_view = null;
            String showhint_titlu = "";
            String showhint_info = "";
            // Stage "0" means not started and is treated like the first stage; remembering that
            // name lets a tap on the menu arrow advance from "0".
            if (showhint_etapa.equals("home_showmenu") || showhint_etapa.equals("0")) {
                showhint_prima_etapa = "home_showmenu";
                showhint_elem_view = findViewById(R.id.sageataMeniu);
                showhint_titlu = getResources().getString(R.string.Tutorial_Home_showmenu_title);
                showhint_info = getResources().getString(R.string.Tutorial_Home_showmenu_text);
            }
            else {
                if (showhint_etapa.equals("home_nextrace")) {
                    showhint_elem_view = findViewById(R.id.main_editUrmCursa);
                    showhint_titlu = getResources().getString(R.string.Tutorial_Home_nextrace_title);
                    showhint_info = getResources().getString(R.string.Tutorial_Home_nextrace_text);
                }
                else {
                    if (showhint_etapa.equals("home_lastrace")) {
                        showhint_elem_view = findViewById(R.id.main_UltimInfoCursa);
                        showhint_titlu = getResources().getString(R.string.Tutorial_Home_lastrace_title);
                        showhint_info = getResources().getString(R.string.Tutorial_Home_lastrace_text);
                    }
                    else {
                        if (showhint_etapa.equals("home_gotoclub")) {
                            showhint_elem_view = findViewById(R.id.menuClubIcon);
                            showhint_titlu = getResources().getString(R.string.Tutorial_Home_gotoclub_title);
                            showhint_info = getResources().getString(R.string.Tutorial_Home_gotoclub_text);
                        }
                        else {
                            if (showhint_etapa.equals("home_share")) {
                                showhint_elem_view = findViewById(R.id.share_btn);
                                showhint_titlu = getResources().getString(R.string.Tutorial_Home_share_title);
                                showhint_info = getResources().getString(R.string.Tutorial_Home_share_text);
                            }
                        }

                    }

                }
            }

            // An unknown stored stage matches no branch, so no hint is shown.
            if (showhint_elem_view!=null) {
                showHint(showhint_etapa, this, showhint_elem_view, showhint_titlu, showhint_info);
            }
        }
    }



    //hint - arata utilizatorului ce face fiecare icon
    public void showHint(final String etapa, final Activity activity, final View box_ul_vizat, String img_title, String img_text) {
        // Builds a showcase around the target view unless one is already up.
        if (hint_afisat.equals("0")) {
            // sunt box-urile afisate
            showcaseView = new ShowcaseView.Builder(activity)
                    .setTarget(new ViewTarget(box_ul_vizat))
                    .setContentTitle(img_title)
                    .setContentText(img_text)
                    .setStyle(R.style.CustomShowcaseTheme_edited)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                            hint_afisat = "0";
                            // Closing the hint advances the stage it was shown for; passing true
                            // skips hiding a showcase that is already hidden. The next hint
                            // appears only on the next call to tutorial, after the next successful
                            // load.
                            tutorial_urmatoarea_etapa(etapa, true);
                        }
                    })
                    .build();
            // Set after build, so the guard above blocks a second hint until this one hides.
            hint_afisat = "1";
        }
    }


    //next - pornerste urmatoarea etapa din tutorial
    public void tutorial_urmatoarea_etapa(String showhint_etapa_cerinta, boolean apel_automat) {
        // Advances the home tutorial one step, but only when the requested stage is the one
        // stored, so taps on views out of order change nothing. The order is home_showmenu,
        // home_nextrace, home_lastrace, home_gotoclub, home_share, then "0".
        String showhint_categorie = "1";
        String showhint_enable = "1";
        //get "e-am liber de tutorial"
        //pentru ce categorie e momentul?
        SharedPreferences settings = getSharedPreferences("showhint_settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        try {
            showhint_categorie = settings.getString(showhint_categorie_key, "1");
            showhint_enable = settings.getString("showhint_enable", "1");
        } catch (Exception exe) {
            showhint_enable = "1";
        }

        if (showhint_categorie.equals("1") && showhint_enable.equals("1")) {
            //care este urmatoarea etapa?
            String showhint_urmatoarea_etapa = "";
            // A stage not in this list yields "" as the next stage.
            switch(showhint_etapa_cerinta) {
                case "home_showmenu":
                case "0":
                    showhint_urmatoarea_etapa = "home_nextrace";
                    break;
                case "home_nextrace":
                    showhint_urmatoarea_etapa = "home_lastrace";
                    break;
                case "home_lastrace":
                    showhint_urmatoarea_etapa = "home_gotoclub";
                    break;
                case "home_gotoclub":
                    showhint_urmatoarea_etapa = "home_share";
                    break;
                case "home_share":
                    showhint_urmatoarea_etapa = "0";
                    break;
            }

            //iau etapa de unde ma aflu in tutorial
            String showhint_etapa_curenta = "";
            try {
                showhint_etapa_curenta = settings.getString("showhint_etapa_" + showhint_pagina, "0");
            } catch (Exception exe) {
                showhint_etapa_curenta = "0";
            }

            //modific in categoria de unde ma aflu si trec mai departe in tutorial
            if (showhint_etapa_curenta.equals(showhint_etapa_cerinta)
                    || (showhint_etapa_curenta.equals("0") && showhint_etapa_cerinta.equals(showhint_prima_etapa)) ) {
                editor.putString("showhint_etapa_" + showhint_pagina, showhint_urmatoarea_etapa);
                editor.commit();
                // Calls with false come from taps on the highlighted view, so the open hint is
                // closed for the user; calls from the hide listener find it already closed.
                if (apel_automat==false) {
                    if (MainActivity.showcaseView!=null) {
                        MainActivity.showcaseView.hide();
                    }
                }
                // After the last stage the stage is reset to "0" and the category set to "0",
                // which stops tutorial from showing more home hints.
                if (showhint_urmatoarea_etapa.equals("0")) {
                    editor.putString(showhint_categorie_key, "0");
                    editor.commit();
                }
            }
        }
    }


    //arata meniul - functia pe butonul cu sageata
    public void show_menu(View v) {
        // Toggles the left menu: a left margin below -5 counts as closed, so the menu slides right
        // by 149 dp; otherwise it slides left by the same amount.
        button_pressed(v);
        RelativeLayout menu_left = (RelativeLayout) findViewById(R.id.menu_left);
        ImageView sageataMeniu = (ImageView) findViewById(R.id.sageataMeniu);
        ViewGroup.MarginLayoutParams mlp_menu = (ViewGroup.MarginLayoutParams) menu_left.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp_sageata_meniu = (ViewGroup.MarginLayoutParams) sageataMeniu.getLayoutParams();
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 149 dp to pixels: at density 2.0 this is 298.
        int pixels = (int) (149 * scale);

        if (mlp_menu.leftMargin < -5) {
            int minus_alpha=0;
            // The first opening also takes back the onCreate shift. With a layout margin of -300
            // and 298 pixels, -170 becomes -170 + 298 - 130 = -2, the same as any later opening
            // from -300.
            if (first_menu==1) {
                minus_alpha = first_menu_val_gl;
                first_menu = 0;
            }
            mlp_menu.setMargins(mlp_menu.leftMargin+pixels - minus_alpha, 0, 0, 0);
            mlp_sageata_meniu.setMargins(mlp_sageata_meniu.leftMargin + pixels - minus_alpha, 0, 0, 0);
            sageataMeniu.setImageResource(R.drawable.arrow_left);
            // Opening the menu completes the tutorial's first stage if it is the stored one.
            tutorial_urmatoarea_etapa("home_showmenu", false);
        }
        else {
            mlp_menu.setMargins(mlp_menu.leftMargin-pixels, 0, 0, 0);
            mlp_sageata_meniu.setMargins(mlp_sageata_meniu.leftMargin-pixels, 0, 0, 0);
            sageataMeniu.setImageResource(R.drawable.arrow_right);
        }
        // Applying the menu's params requests a new layout pass, so the moved margins take effect.
        menu_left.setLayoutParams(mlp_menu);
    }

    /**
     * Shared click handler: hands fresh sound players to ButtonPressed, then, by view id, opens a
     * race screen and advances the tutorial.
     */
    public void button_pressed(View v) {
        // Releasing the previous pair keeps at most one pair of players alive from this method.
        if (click_sound != null) {
            click_sound.release();
        }
        if (switch_sound != null) {
            switch_sound.release();
        }
        click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
        switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);
        ButtonPressed buttonPressed = new ButtonPressed();
        buttonPressed.button_pressed(v, this, click_sound, switch_sound);

        Intent intent;
        String id_cursa;
        // run only specific code based on which button had been pressed
        switch (v.getId()) {
        case R.id.main_editUrmCursa:
            // Uses the tag set from id_cursa in update_activity_main; none before the data has loaded.
            if (v.getTag() == null) break;
            id_cursa=v.getTag().toString();
            // CursaProgram receives the race id as the "id" extra.
            intent = new Intent(getBaseContext(), CursaProgram.class);
            intent.putExtra("id", id_cursa);
            startActivity(intent);
            //tutorial
            tutorial_urmatoarea_etapa("home_nextrace", false);
            break;
        case R.id.main_UltimInfoCursa:
            // no tag while there is no last race or before the data has loaded
            if (v.getTag() == null) break;
            id_cursa=v.getTag().toString();
            // The last race opens in CursaRezultat with the same "id" extra.
            intent = new Intent(getBaseContext(), CursaRezultat.class);
            intent.putExtra("id", id_cursa);
            startActivity(intent);
            //tutorial
            tutorial_urmatoarea_etapa("home_lastrace", false);
            break;
        // This id only feeds the tutorial here; any other id gets the sound handling alone.
        case R.id.menu21:
            //tutorial
            tutorial_urmatoarea_etapa("home_gotoclub", false);
            break;
        }
    }

    //notifications
    public void handleNotification(){
        // Schedules a broadcast to AlarmReceiver about ten seconds from now, waking the device if
        // needed.
        Intent alarmIntent = new Intent(MainActivity.this, AlarmReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent on repeated
        // calls, so a new call replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0,  alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+10000, 0, pendingIntent);

    }

    //log out button
    public void logout(View v) {
        // Runs the shared button handling first, then leaves the logout work to Login.
        button_pressed(v);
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
