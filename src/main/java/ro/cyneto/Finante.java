/*
 * An Android screen that fetches the player's finances from the server and shows them: money,
 * tokens, income and expense breakdowns for today and for the season, and the two balances.
 * onCreate builds the layout, an ad and a Facebook share button whose successful share grants a
 * reward. Each onResume shows a loading panel and posts a request; its success callback fills the
 * TextViews from the first JSON object, hides the panel and calls tutorial(). tutorial() reads the
 * current stage from the "showhint_settings" preferences and points a ShowcaseView at one view.
 * Hiding that view calls tutorial_urmatoarea_etapa, which stores the next stage and switches the
 * tutorial off after the last one. The remaining handlers play button sounds, slide the side menu
 * and log out.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Finante extends AppCompatActivity {
    MediaPlayer click_sound;
    MediaPlayer switch_sound;
    /**
     * Set to "1" while a ShowcaseView built by showHint is on screen and back to "0" when it
     * hides, so a repeat call to tutorial() from a later onResume does not stack a second hint.
     */
    String hint_afisat = "0";
    /**
     * Preferences key whose value "1" enables this page's tutorial; tutorial_urmatoarea_etapa
     * writes "0" to it after the final stage.
     */
    String showhint_categorie_key = "showhint_en_finante";
    /**
     * Suffix of the stored stage key, giving "showhint_etapa_finante".
     */
    String showhint_pagina = "finante";
    /**
     * Filled with "finante_bani" when tutorial() shows the first stage, so
     * tutorial_urmatoarea_etapa can accept that stage while the stored stage is still "0".
     */
    String showhint_prima_etapa = "";
    /**
     * Static, so it is shared by every instance of this screen. showHint assigns it, tutorial()
     * moves its button and tutorial_urmatoarea_etapa hides it.
     */
    static ShowcaseView showcaseView;
    private ShareButton shareButton;
    CallbackManager callbackManager;
    /**
     * Passed unchanged to the share-content setup on each click of the share button.
     */
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.finante);
        // Records a "visit" event for this screen through the shared helper.
        Functii.send_last_visit("Finante", "visit", getBaseContext());

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The root view is captured once here, and the share helper receives it on every click.
        final View rootView = getWindow().getDecorView ().getRootView();
        shareButton = (ShareButton) findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share content is built at click time, so it reflects whatever the screen shows
                // at that moment.
                Functii.seteazaContentToShare(getBaseContext(), rootView, counter, shareButton);
            }
        });
        Functii.facebook_share_enable_button(shareButton);

        // callbackManager has to exist before onActivityResult runs, because that method forwards
        // results to it.
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Only a completed share grants the reward ("bani", "20000"). A cancel or an error
                // does nothing.
                Functii.ofera_recompensa_share(getBaseContext(), "bani", "20000");
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share dialog deliver onSuccess, onCancel or onError to
        // the callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
        super.onResume();

        // The panel is shown on every resume and is hidden again only at the end of
        // update_activity_finante.
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        Functii.isInternetConnection(this,"");

        // Fetching again on every resume keeps the figures current after returning from another
        // screen.
        update_activity_finante_CERERE();
    }

    private void update_activity_finante_CERERE() {
        // The "data" value tells the endpoint which dataset to return.
        RequestParams params = new RequestParams();
        params.put("data", "finante_afisare");

        AsyncHttpClient client = new AsyncHttpClient();
        // A persistent cookie store sends the saved session cookies with the request, so the
        // server can see the logged-in user.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        client.setCookieStore(myCookieStore);
        client.setEnableRedirects(true);
        // post returns at once, and the handler methods below run later when the response or error
        // arrives.
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler()
        {
            public void onStart() {
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String response_content = new String(response);
                // The login check runs on the raw response before it is parsed for display.
                Functii.check_este_logat(getBaseContext(), response_content);
                update_activity_finante(response_content);
            }

            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                // On failure, error handling is left to Functii.eroare_incarcare with the HTTP
                // status code.
                Functii.eroare_incarcare(Finante.this, statusCode);
            }

            public void onRetry(int retryNo) {
                // called when request is retried
            }

        });
    }

    /**
     * Expects a JSON array whose element 0 holds every field. Numbers are shown with US grouping,
     * so 1234567 displays as "1,234,567". A missing key or non-numeric value throws JSONException
     * at that field. Fields set before it keep their new text, later ones keep their old text, and
     * the top bar update is skipped. "jetoane" is shown as the raw string. "che_sez_total" is read
     * as a double, so a value such as 1500.5 displays as "1,500.5".
     */
    private void update_activity_finante(String response) {
        try {
            JSONArray jArray = new JSONArray(response);
            JSONObject json_data = jArray.getJSONObject(0);

            ((TextView) findViewById(R.id.Finante_Bani)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("bani")));
            ((TextView) findViewById(R.id.Finante_Jetoane)).setText(json_data.getString("jetoane"));

            ((TextView) findViewById(R.id.Finante_VenAziBilete)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("ven_azi_bilete")));
            ((TextView) findViewById(R.id.Finante_VenAziSponsorizari)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("ven_azi_sponsorizari")));
            ((TextView) findViewById(R.id.Finante_VenAziPremii)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("ven_azi_premii")));
            ((TextView) findViewById(R.id.Finante_VenAziTransferuri)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("ven_azi_transferuri")));
            ((TextView) findViewById(R.id.Finante_VenAziPariuri)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("ven_azi_pariuri")));
            ((TextView) findViewById(R.id.Finante_VenAziDiverse)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("ven_azi_diverse")));
            ((TextView) findViewById(R.id.Finante_VenAziTotal)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("ven_azi_total")));
            ((TextView) findViewById(R.id.Finante_VenSezBilete)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("ven_sez_bilete")));
            ((TextView) findViewById(R.id.Finante_VenSezSponsorizari)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("ven_sez_sponsorizari")));
            ((TextView) findViewById(R.id.Finante_VenSezPremii)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("ven_sez_premii")));
            ((TextView) findViewById(R.id.Finante_VenSezTransferuri)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("ven_sez_transferuri")));
            ((TextView) findViewById(R.id.Finante_VenSezPariuri)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("ven_sez_pariuri")));
            ((TextView) findViewById(R.id.Finante_VenSezDiverse)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("ven_sez_diverse")));
            ((TextView) findViewById(R.id.Finante_VenSezTotal)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("ven_sez_total")));

            ((TextView) findViewById(R.id.Finante_CheAziHrana)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("che_azi_hrana")));
            ((TextView) findViewById(R.id.Finante_CheAziTransferuri)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("che_azi_transferuri")));
            ((TextView) findViewById(R.id.Finante_CheAziPariuri)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("che_azi_pariuri")));
            ((TextView) findViewById(R.id.Finante_CheAziDiverse)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("che_azi_diverse")));
            ((TextView) findViewById(R.id.Finante_CheAziTotal)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("che_azi_total")));
            ((TextView) findViewById(R.id.Finante_CheSezHrana)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("che_sez_hrana")));
            ((TextView) findViewById(R.id.Finante_CheSezTransferuri)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("che_sez_transferuri")));
            ((TextView) findViewById(R.id.Finante_CheSezPariuri)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("che_sez_pariuri")));
            ((TextView) findViewById(R.id.Finante_CheSezDiverse)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("che_sez_diverse")));
            ((TextView) findViewById(R.id.Finante_CheSezTotal)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getDouble("che_sez_total")));

            ((TextView) findViewById(R.id.Finante_BalantaAzi)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("balanta_azi")));
            ((TextView) findViewById(R.id.Finante_BalantaSez)).setText(NumberFormat.getNumberInstance(Locale.US).format(json_data.getLong("balanta_sez")));

            // Reached only when every field parsed without an exception.
            Functii.updateBaraSus(this);

        } catch (JSONException e) {
        }
        // Runs whether or not parsing succeeded, so the panel always closes after a response. The
        // tutorial starts only after the views hold data.
        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
        tutorial();
    }

    public void tutorial() {
        // The same preferences file is read and written by tutorial_urmatoarea_etapa, so both
        // methods agree on the stage and the on/off keys.
        final SharedPreferences sharedpreferences = getSharedPreferences("showhint_settings", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferences.edit();
        // These defaults apply if reading the preferences throws: category on, no stage stored,
        // enable flag unset.
        String showhint_categorie = "1", showhint_etapa = "0", showhint_enable = "not_set", text = "", title = "";
        int margin = 0;
        View showhint_view = null;
        ScrollView scrollView = null;

        try {
            // Preia oprtiunea selectata
            showhint_categorie = sharedpreferences.getString(showhint_categorie_key, "1");
            // Preia ce secventa a tutorialului este
            showhint_etapa = sharedpreferences.getString("showhint_etapa_" + showhint_pagina, "0");
            // Preia setarea: daca tutorialul este activat
            showhint_enable = sharedpreferences.getString("showhint_enable", "not_set");
        } catch (Exception e) {
        }

        // On the first run the enable flag is missing, so it is written as "1". The tutorial is
        // therefore on by default. commit writes it synchronously before the check below.
        if (showhint_enable.equals("not_set")) {
            // daca nu este setata se activeaza valoare
            editor.putString("showhint_enable", "1");
            editor.commit();
            showhint_enable = "1";
        }

        // A hint is shown only when this page's category is "1" and the global flag is "1".
        if (showhint_categorie.equals("1") && showhint_enable.equals("1")) {
            // A stored "0" means no stage has been saved yet, so it is treated as the first stage.
            if (showhint_etapa.equals("finante_bani") || showhint_etapa.equals("0")) {
                showhint_prima_etapa = "finante_bani";
                showhint_view = findViewById(R.id.Finante_Bani);
                title = getResources().getString(R.string.Tutorial_Fianante_bani_title);
                text = getResources().getString(R.string.Tutorial_Fianante_bani_text);
            } else if (showhint_etapa.equals("finante_jetoane")) {
                showhint_view = findViewById(R.id.Finante_Jetoane);
                title = getResources().getString(R.string.Tutorial_Fianante_jetoane_title);
                text = getResources().getString(R.string.Tutorial_Fianante_jetoane_text);
            } else if (showhint_etapa.equals("finante_venituri")) {
                // The last three stages target views further down, so the scroll view is scrolled
                // to them before the hint appears.
                scrollView = (ScrollView) findViewById(R.id.Finante_Scroll);
                showhint_view = findViewById(R.id.Finante_VenituriText);
                title = getResources().getString(R.string.Tutorial_Fianante_venituri_title);
                text = getResources().getString(R.string.Tutorial_Fianante_venituri_text);
            } else if (showhint_etapa.equals("finante_cheltuieli")) {
                scrollView = (ScrollView) findViewById(R.id.Finante_Scroll);
                showhint_view = findViewById(R.id.Finante_CheltuieliText);
                title = getResources().getString(R.string.Tutorial_Fianante_cheltuieli_title);
                text = getResources().getString(R.string.Tutorial_Fianante_cheltuieli_text);
                // The scroll target is the view's bottom plus this offset. A bottom of 800 px
                // scrolls to 950. In the "finante_buy" branch, -100 stops 100 px above the bottom.
                margin = 150;
            } else if (showhint_etapa.equals("finante_buy")) {
                scrollView = (ScrollView) findViewById(R.id.Finante_Scroll);
                showhint_view = findViewById(R.id.Finante_buybutton);
                title = getResources().getString(R.string.Tutorial_Fianante_buy_title);
                text = getResources().getString(R.string.Tutorial_Fianante_buy_text);
                margin = -100;
            }

            // scroll view daca este necesar
            if (scrollView != null) {
                try {
                    // getBottom is relative to the view's parent. Any exception from a null view
                    // or from the helper is ignored.
                    Functii.scrollTo(scrollView, showhint_view.getBottom() + margin);
                } catch (Exception e) {
                }
            }

            // show hint
            if (showhint_view != null) {
                // The raw stage is passed along, which can be "0" on the first run. That is why
                // tutorial_urmatoarea_etapa also maps "0" to the second stage.
                showHint(showhint_etapa, this, showhint_view, title, text);
            }

            // change location of button
            if (showhint_etapa.equals("finante_bani") || showhint_etapa.equals("0")) {
                // Only on the first stage is the showcase button placed at the top-left with 30 px
                // margins on each side.
                RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lps.addRule(RelativeLayout.ALIGN_LEFT);
                lps.addRule(RelativeLayout.ALIGN_TOP);
                lps.setMargins(30, 30, 30, 30);
                showcaseView.setButtonPosition(lps);
            }
        } // if (showhint_categorie.equals("1"))
    } // tutorial()

    /**
     * Builds and shows a ShowcaseView around the view only when hint_afisat is "0", then sets it
     * to "1". When the user dismisses it, the listener resets the flag and advances the stored
     * stage. It passes true so that tutorial_urmatoarea_etapa does not try to hide the view a
     * second time.
     */
    public void showHint (final String etapa, Activity activitate, View view, String title, String text) {
        // setez codul de afisari...una dupa ce e vazuta ia o spunem ca a fost afisata
        if (hint_afisat.equals("0")) {
            showcaseView = new ShowcaseView.Builder(activitate)
                    .setTarget(new ViewTarget(view))
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(R.style.CustomShowcaseTheme_edited)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            hint_afisat = "0";
                            // updtez pe urmatoarea etapa
                            tutorial_urmatoarea_etapa(etapa, true);
                        }
                    })
                    .build();
            hint_afisat = "1";
        }
    }

    /**
     * Advances the stored tutorial stage. The order is "0" or finante_bani → finante_jetoane →
     * finante_venituri → finante_cheltuieli → finante_buy → "0". The preference reads fall back to
     * "1" if they throw, so only stored values other than "1" stop it.
     */
    public void tutorial_urmatoarea_etapa (String etapa, boolean coming_from_showcaseviewdidhide) {
        final SharedPreferences sharedpreferences = getSharedPreferences("showhint_settings", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferences.edit();
        String showhint_categorie = "1", showhint_enable = "1", etapa_urmatoare = "";

        try {
            // Preia oprtiunea selectata
            showhint_categorie = sharedpreferences.getString(showhint_categorie_key, "1");
            // Preia setarea: daca tutorialul este activat
            showhint_enable = sharedpreferences.getString("showhint_enable", "1");
        } catch (Exception e) {
        }

        if (showhint_categorie.equals("1") && showhint_enable.equals("1")) {
            switch (etapa) {
                case "0":
                    etapa_urmatoare = "finante_jetoane"; break;
                case "finante_bani":
                    etapa_urmatoare = "finante_jetoane"; break;
                case "finante_jetoane":
                    etapa_urmatoare = "finante_venituri"; break;
                case "finante_venituri":
                    etapa_urmatoare = "finante_cheltuieli"; break;
                case "finante_cheltuieli":
                    etapa_urmatoare = "finante_buy"; break;
                case "finante_buy":
                    etapa_urmatoare = "0"; break;
            }

            // se trece la etapa urmatoare doar daca etapa primita este cea curenta
            // (sau prima etapa, cand inca nu a fost salvata nicio etapa)
            String showhint_etapa_crt = "0";
            try {
                showhint_etapa_crt = sharedpreferences.getString("showhint_etapa_" + showhint_pagina, "0");
            } catch (Exception e) {
            }
            // Advances only if etapa matches the stored stage, or if the stored stage is "0" and
            // etapa is the first stage recorded by tutorial(). A late or repeated hide for an
            // older stage is then ignored. For example, with "finante_jetoane" stored, a call for
            // "finante_bani" changes nothing.
            if (showhint_etapa_crt.equals(etapa) || (showhint_etapa_crt.equals("0") && etapa.equals(showhint_prima_etapa))) {
                // The new stage is committed before the view is hidden. If that hide fires the
                // listener again, the stored stage no longer matches and the stage is not advanced
                // twice.
                editor.putString("showhint_etapa_" + showhint_pagina, etapa_urmatoare);
                editor.commit();

                // ascunde hint-ul daca nu a fost deja inchis de utilizator
                if (!coming_from_showcaseviewdidhide && showcaseView != null) {
                    showcaseView.hide();
                }
                // Once the cycle returns to "0", the category key is set to "0", so tutorial()
                // stops showing hints on this page.
                if (etapa_urmatoare.equals("0")) {
                    editor.putString(showhint_categorie_key, "0");
                    editor.commit();
                }
            }
        }
    } // tutorial_urmatoarea_etapa()

    /**
     * Slides the left menu and its arrow by 149 dp, scaled to pixels by the screen density. A left
     * margin below -5 means the menu is off screen, so both move right and the arrow points left.
     * Otherwise both move left and the arrow points right.
     */
    public void show_menu(View view) {
        button_pressed(view);
        RelativeLayout menu_left = (RelativeLayout) findViewById(R.id.menu_left);
        ImageView sageata_meniu = (ImageView) findViewById(R.id.sageataMeniu);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menu_left.getLayoutParams();
        ViewGroup.MarginLayoutParams params_sageata = (ViewGroup.MarginLayoutParams) sageata_meniu.getLayoutParams();
        final float scale = getResources().getDisplayMetrics().density;
        // For example, at density 2.0 the shift is 298 px, and at 1.5 it is 223 px.
        int margin = (int) (149 * scale);

        if (lp.leftMargin < -5) {
            lp.setMargins(lp.leftMargin + margin, 0, 0, 0);
            params_sageata.setMargins(params_sageata.leftMargin + margin, 0, 0, 0);
            sageata_meniu.setImageResource(R.drawable.arrow_left);
        }
        else {
            lp.setMargins(lp.leftMargin - margin, 0, 0, 0);
            params_sageata.setMargins(params_sageata.leftMargin - margin, 0, 0, 0);
            sageata_meniu.setImageResource(R.drawable.arrow_right);
        }
        menu_left.setLayoutParams(lp);
    }

    /**
     * Frees the players from the previous press before creating new ones, so each screen holds at
     * most one click player and one switch player at a time. ButtonPressed receives both players
     * for the pressed view. A press on ListaCaine1 also opens the Caine screen.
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
        buttonPressed.button_pressed(view, this, click_sound, switch_sound);
        if (view.getId() == R.id.ListaCaine1) {
            Intent intent = new Intent(getBaseContext(), Caine.class);
            startActivity(intent);
        }
    }

    /**
     * Plays the button feedback, then delegates logout to Login with the application-level base
     * context.
     */
    public void logout(View view) {
        button_pressed(view);
        Login login = new Login();
        login.logout(getBaseContext());
    }

    @Override
    protected void onDestroy() {
        // The players created by the last button press are released here. Earlier ones were
        // already released by button_pressed.
        super.onDestroy();
        // the last press's players are freed with the screen
        if (click_sound != null) click_sound.release();
        if (switch_sound != null) switch_sound.release();
    }
}
