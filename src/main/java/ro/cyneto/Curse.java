/*
 * Shows the user's race calendar. Each time the screen resumes it posts a "curse_afisare" request
 * and rebuilds one scrolling list from the reply: a header and a row per finished race, then a
 * second header holding a dog picker and a save button, then a row per upcoming race. Presses go
 * through button_pressed, which plays a sound and then either opens the result or program screen
 * for the race id stored in the row tag, or posts the chosen dog and redraws the list from the
 * reply. After each rebuild a step-by-step hint overlay may run, with its current step kept in
 * SharedPreferences so it carries across visits. The screen also holds a banner ad, a slide-out
 * menu and a share button whose completed share grants a reward.
 */
package ro.cyneto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every list rebuild and hint step runs on this activity instance, except showcaseView, which is
 * static and so shared by all instances.
 */
public class Curse extends AppCompatActivity {
    private static final String FORMAT = "%02d:%02d:%02d";
    LinearLayout main;
    /**
     * Each press creates a new pair of players in button_pressed. The previous pair is released
     * before the new one is made.
     */
    MediaPlayer click_sound;
    MediaPlayer switch_sound;
    Map<String, Long> tr_map = new HashMap<String, Long>();
    /**
     * Incremented once for each finished-race row every time the list is built.
     */
    int nr_curse_ant = 0;
    /**
     * Guards showHint: "0" means no overlay is up and "1" means one is showing. This stops a
     * rebuild from stacking a second overlay over a visible one; the hide listener sets it back to
     * "0".
     */
    String hint_afisat = "0";
    /**
     * Preferences key for this screen's hint switch. "1", the default, lets hints run; "0" is
     * written once the walk reaches its end.
     */
    String showhint_categorie_key = "showhint_en_curse";
    /**
     * Suffix of the preferences key that holds the current step, giving "showhint_etapa_curse".
     */
    String showhint_pagina = "curse";
    /**
     * Set by tutorial when it starts from the first step. This lets tutorial_urmatoarea_etapa
     * accept the step name "curse_alergate" while the stored step is still "0".
     */
    String showhint_prima_etapa = "";
    /**
     * Static, so the overlay reference outlives this instance. Both tutorial and
     * tutorial_urmatoarea_etapa use it.
     */
    static ShowcaseView showcaseView;
    CallbackManager callbackManager;
    /**
     * Passed to the share-content helper on each share click.
     */
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK gets its app id and is set up before setContentView inflates the layout that
        // contains the ShareButton.
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.curse);
        // Reports this screen visit through the helper before any data is loaded.
        Functii.send_last_visit("Curse","visit",getBaseContext());

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A plain request with no extra options. The banner fills in asynchronously.
        mAdView.loadAd(adRequest);

        /**** Facebook SHARE */
        final View rootView = getWindow().getDecorView().getRootView();
        shareButton = (ShareButton) findViewById(R.id.share_btn);
        // On each click, the whole window's decor view is handed to the helper together with
        // counter and the button.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Functii.seteazaContentToShare(getBaseContext(),rootView,counter,shareButton);
            }
        });
        Functii.facebook_share_enable_button(shareButton);
        // Links the share dialog's outcome to this activity. onActivityResult must forward results
        // to it, or the callbacks below never run.
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Only a completed share grants the reward. Cancel and error do nothing.
                Functii.ofera_recompensa_share(getBaseContext(),"bani","20000");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
        /** END Facebook SHARE */
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what delivers the share outcome to the callback registered in
        // onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
        super.onResume();

        View mProgressBar = findViewById(R.id.loadingPanel);
        // The loading panel stays visible until update_activity_curse reaches its end.
        mProgressBar.setVisibility(View.VISIBLE);

        Functii.isInternetConnection(this, "");
        // Runs on every resume, so the list is fetched again each time the screen comes back to
        // the front.
        update_activity_curse_CERERE();
    }

    private  void update_activity_curse_CERERE()
    {
        RequestParams params = new RequestParams();
        params.put("data", "curse_afisare");

        AsyncHttpClient client = new AsyncHttpClient();
        // The cookie store persists across app runs, so the stored session cookies are sent with
        // this post.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        client.setCookieStore(myCookieStore);
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Decodes the reply bytes with the platform default charset.
                String response_str = new String(response);

                // The helper inspects the reply for login state before the list is parsed.
                Functii.check_este_logat(getBaseContext(),response_str);
                update_activity_curse(response_str);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Functii.eroare_incarcare(Curse.this, statusCode);
            }

            @Override
            public void onRetry(int retryNo) {
            }

        });
    }

    /**
     * Parses a reply shaped as a JSON array of arrays: index 1 holds finished races, 2 upcoming
     * races and 3 the user's dogs. It rebuilds Curse_llcurse from scratch and is fed both by the
     * resume request and by send_change_dogs.
     */
    private void update_activity_curse(String response_str)
    {
        try {
            JSONArray jRaspunsuri = new JSONArray(response_str);

            JSONArray jGet = jRaspunsuri.getJSONArray(0);
            JSONArray jCurseAlergate = jRaspunsuri.getJSONArray(1);
            JSONArray jCurseViitoare = jRaspunsuri.getJSONArray(2);
            JSONArray jCaini = jRaspunsuri.getJSONArray(3);
            // Shows day and month, then hour and minute, in the device's default time zone.
            SimpleDateFormat sdfData = new SimpleDateFormat("dd.MM  HH:mm");

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            main = findViewById(R.id.Curse_llcurse);
            // Clearing first stops repeated rebuilds, after a resume or a dog change, from
            // appending a second copy of every row.
            if (main != null) main.removeAllViews();

            /** LISTA CURSE ALERGATE */
            LinearLayout curse_alergate = new LinearLayout(getBaseContext());
            TextView tvCurseAlergate = new TextView(getBaseContext());
            tvCurseAlergate.setHeight(50);
            tvCurseAlergate.setText(getResources().getString(R.string.Curse_cod_sezonul_curent_rez));
            tvCurseAlergate.setTextColor(Color.GRAY);
            tvCurseAlergate.setPadding(10,0,0,0);
            curse_alergate.addView(tvCurseAlergate);
            // The id lets the hint overlay find this header as the target of the first tutorial
            // step.
            curse_alergate.setId(R.id.Curse_IdProgr_curse_alergate);
            curse_alergate.setGravity(Gravity.CENTER);
            main.addView(curse_alergate);

            for (int a = 0; a < jCurseAlergate.length(); a++) //lista cursa
            {
                nr_curse_ant++;
                JSONObject CursaJson = jCurseAlergate.getJSONObject(a);
                View child = inflater.inflate(R.layout.curse_child_lista_curse, null);

                LinearLayout mCursa = child.findViewById(R.id.Curse_ListaCursaX);
                // The tag has the form "kind@raceId". button_pressed splits it on @, so
                // "rezultat@42" opens the result screen with id "42".
                mCursa.setTag("rezultat@" + CursaJson.getString("id"));

                LinearLayout ll_edit = child.findViewById(R.id.Curse_ListaCursellEdit); // edit
                // Finished races have their edit area hidden. Upcoming rows hide the standings
                // area instead.
                ll_edit.setVisibility(View.GONE);

                LinearLayout culoare_tip = (LinearLayout) child.findViewById(R.id.Curse_ListaCurseCuloareTip);
                // Types "1" and "2" each get their own stripe colour; any other value keeps the
                // layout's default.
                if (CursaJson.getString("tip_cursa").equals("1")) culoare_tip.setBackgroundColor(getResources().getColor(R.color.culoareCampionat));
                else if (CursaJson.getString("tip_cursa").equals("2")) culoare_tip.setBackgroundColor(getResources().getColor(R.color.culoareAmical));

                //Data Cursei - TIMESTAMP la fus orar
                TextView DataCursei = (TextView) child.findViewById(R.id.Curse_ListaCurseData);
                // The server sends Unix seconds, and multiplying by 1000 gives the milliseconds
                // Date expects; for example, 1,000 s becomes 1,000,000 ms.
                String data_cursa = sdfData.format(new Date(CursaJson.getLong("data") * 1000));
                DataCursei.setText(data_cursa);
                DataCursei.setTextColor(getResources().getColor(R.color.Curse_TextDataAnt));

                TextView Ziua = (TextView) child.findViewById(R.id.Curse_ListaCurseZiua);
                Ziua.setText(CursaJson.getString("ziua"));

                TextView CaineCursa = (TextView) child.findViewById(R.id.Curse_ListaCurseCaine);
                CaineCursa.setText(CursaJson.getString("nume_caine"));

                TextView SuprafataCursa = (TextView) child.findViewById(R.id.Curse_ListaCurseSuprafata);
                // The surface code selects a string resource named "Suprafete_" plus the code,
                // looked up by name through the helper.
                SuprafataCursa.setText(getResources().getString(Functii.getResourceIdFct("Suprafete_" + CursaJson.getString("suprafata"),"string",getPackageName(),this)));

                TextView LocCursa = (TextView) child.findViewById(R.id.Curse_ListaCurseLoc);
                // Only rows older than the last five show the place; the five most recent show
                // "?". With 8 results, indices 0 to 2 show the place and 3 to 7 show "?". With 5
                // or fewer results, every row shows "?".
                if (a<jCurseAlergate.length()-5)
                    LocCursa.setText(CursaJson.getString("loc"));
                else
                    LocCursa.setText("?");

                // Marks the newest result's place text so the "curse_loc" hint step can find it by
                // tag.
                if (a==(jCurseAlergate.length()-1)) LocCursa.setTag("last_result");

                // Adaugam Sectiunea
                main.addView(child);
            }
            /** END LISTA CURSE ALERGATE */
            /** INCEPUT CURSE VIITOARE */
                // Spinner aici
            Spinner spinner_caini = new Spinner(this);
            // Each entry pairs a dog's display name with its id. send_change_dogs reads the id
            // back from the selected entry's tag.
            List<StringWithTag> spinnerArray =  new ArrayList<StringWithTag>();
            for (int i=0; i < jCaini.length(); i++)
            {
                JSONObject caine = jCaini.getJSONObject(i);
                spinnerArray.add(new StringWithTag(caine.getString("nume"),caine.getString("id")));
            }

            ArrayAdapter<StringWithTag> adapter = new ArrayAdapter<StringWithTag>(getBaseContext(), android.R.layout.simple_spinner_item, spinnerArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_caini.setAdapter(adapter);
            // send_change_dogs finds the spinner by this id.
            spinner_caini.setId(R.id.Curse_spinner_caini);
            spinner_caini.setBackgroundColor(getResources().getColor(R.color.colorCurseBgSpinner));

            TextView curse_schimba_caine = new TextView(getBaseContext());
            curse_schimba_caine.setHeight(50);
            curse_schimba_caine.setText(getResources().getString(R.string.Curse_cod_schimba_caine));
            curse_schimba_caine.setTextColor(Color.GRAY);
            curse_schimba_caine.setPadding(40,0,20,0);

            final Button button_save_changes = new Button(this);
            button_save_changes.setBackgroundResource(R.drawable.save);
            button_save_changes.setLayoutParams(new FrameLayout.LayoutParams(50,50));
            button_save_changes.setPadding(30,0,0,0);
            button_save_changes.setClickable(true);
            // button_pressed dispatches on this id to send_change_dogs.
            button_save_changes.setId(R.id.Curse_cod_save_change_dogs);
            button_save_changes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routed through button_pressed so the press plays its sound before the save
                    // is sent.
                    button_pressed(v);
                }
            });

            // END SPINNER

            final LinearLayout curse_viitoare = new LinearLayout(getBaseContext());
            TextView tvCurseViit = new TextView(getBaseContext());
            tvCurseViit.setHeight(50);
            tvCurseViit.setText(getResources().getString(R.string.Curse_cod_sezonul_curent_prog));
            tvCurseViit.setTextColor(Color.GRAY);
            tvCurseViit.setPadding(10,0,0,0);
            curse_viitoare.addView(tvCurseViit);
            curse_viitoare.addView(curse_schimba_caine);
            curse_viitoare.addView(spinner_caini);
            curse_viitoare.addView(button_save_changes);
            // Target of the "curse_viitoare" hint step.
            curse_viitoare.setId(R.id.Curse_IdProgr_curse_viitoare);
            curse_viitoare.setGravity(Gravity.CENTER);
            main.addView(curse_viitoare);

            // Scroll la cursele viitoare
            final ScrollView svlista = (ScrollView) findViewById(R.id.Curse_ListaCurseScroll);
            // Posted so it runs after layout, once getBottom is known. For example, with the
            // header's bottom at 1500 px the list scrolls to 1300, so the header's bottom edge
            // sits 200 px below the top of the visible area.
            svlista.post(new Runnable() {
                @Override
                public void run() {
                    svlista.scrollTo(0, curse_viitoare.getBottom() - 200);
                }
            });
            // END Scroll
            /**  INCEPUT CURSE VIITOARE */
            for (int a = 0; a < jCurseViitoare.length(); a++) //lista
            {
                JSONObject CursaJson = jCurseViitoare.getJSONObject(a);

                View child = inflater.inflate(R.layout.curse_child_lista_curse, null);

                LinearLayout mCursa = child.findViewById(R.id.Curse_ListaCursaX);
                // Uses the same kind@id tag as finished rows, with kind "program", which makes
                // button_pressed open CursaProgram.
                mCursa.setTag("program@" + CursaJson.getString("id"));

                LinearLayout ll_clasament = child.findViewById(R.id.Curse_ListaCursellClasament); // clasament
                ll_clasament.setVisibility(View.GONE);

                LinearLayout culoare_tip = (LinearLayout) child.findViewById(R.id.Curse_ListaCurseCuloareTip);
                if (CursaJson.getString("tip_cursa").equals("1")) culoare_tip.setBackgroundColor(getResources().getColor(R.color.culoareCampionat));
                else if (CursaJson.getString("tip_cursa").equals("2")) culoare_tip.setBackgroundColor(getResources().getColor(R.color.culoareAmical));

                //Data Cursei - TIMESTAMP la fus orar
                TextView DataCursei = (TextView) child.findViewById(R.id.Curse_ListaCurseData);
                String data_cursa = sdfData.format(new Date(CursaJson.getLong("data") * 1000));
                DataCursei.setText(data_cursa);
                DataCursei.setTextColor(getResources().getColor(R.color.Curse_TextDataUrm));

                TextView Ziua = (TextView) child.findViewById(R.id.Curse_ListaCurseZiua);
                Ziua.setText(CursaJson.getString("ziua"));

                TextView CaineCursa = (TextView) child.findViewById(R.id.Curse_ListaCurseCaine);
                CaineCursa.setText(CursaJson.getString("nume_caine"));

                TextView SuprafataCursa = (TextView) child.findViewById(R.id.Curse_ListaCurseSuprafata);
                SuprafataCursa.setText(getResources().getString(Functii.getResourceIdFct("Suprafete_" + CursaJson.getString("suprafata"),"string",getPackageName(),this)));

                ImageView modifica = (ImageView) child.findViewById(R.id.Curse_ListaCurseEdit);
                modifica.setTag(CursaJson.getString("id"));
                // The first upcoming race's edit icon swaps its race-id tag for "next_run", the
                // target of the "curse_modifica" hint step.
                if (a==0) modifica.setTag("next_run");

                // Adaugam Sectiunea
                main.addView(child);
            }
            /** END CURSE VIITOARE */

            Functii.updateBaraSus(this);

        } catch (
                JSONException e) {
        }

        // Reached whether parsing succeeded or threw. After a malformed reply, the rows added
        // before the exception stay in place, and the panel is still hidden and the tutorial still
        // runs.
        View mProgressBar = findViewById(R.id.loadingPanel);
        mProgressBar.setVisibility(View.GONE);
        // Runs after the rows exist, because hint steps look up their targets by id and tag.
        tutorial();
    }

    // ASTA ESTE PE BUTON
    public  void send_change_dogs()
    {
        // The panel stays visible until the reply rebuilds the list.
        View mProgressBar = findViewById(R.id.loadingPanel);
        mProgressBar.setVisibility(View.VISIBLE);
        Spinner spinner = (Spinner) findViewById(R.id.Curse_spinner_caini);
        StringWithTag obj = (StringWithTag) spinner.getItemAtPosition(spinner.getSelectedItemPosition());
        // with no dog listed there is nothing to save
        if (obj == null) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        String id_caine = obj.tag;

        RequestParams params = new RequestParams();
        // Asks the server to assign the chosen dog, with tip_curse fixed to "campionat".
        params.put("data", "curse_change_all_dogs");
        params.put("id_caine",id_caine);
        params.put("tip_curse","campionat");

        AsyncHttpClient client = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        client.setCookieStore(myCookieStore);
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String response_str = new String(response);
                // In acest moment o si actualizam
                update_activity_curse(response_str);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Functii.eroare_incarcare(Curse.this, statusCode);
            }

            @Override
            public void onRetry(int retryNo) {
            }

        });
    }

    /**
     * Picks the hint step from preferences, scrolls to its target and shows the overlay. It
     * proceeds only while both this screen's switch and the global switch are "1". The global
     * switch starts as "not_set" and is turned on by the first call.
     */
    public void tutorial() {
        SharedPreferences sharedpreferences;
        SharedPreferences.Editor editor;
        sharedpreferences = getSharedPreferences("showhint_settings",Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        String showhint_categorie = "1";
        String showhint_etapa = "0";
        String showhint_enable = "not_set";
        try {
            showhint_categorie = sharedpreferences.getString(showhint_categorie_key, "1");
            showhint_etapa = sharedpreferences.getString("showhint_etapa_" + showhint_pagina, "0");
            showhint_enable = sharedpreferences.getString("showhint_enable","not_set");
        } catch (Exception e) {
        }
        if (showhint_enable.equals("not_set")) {
            editor.putString("showhint_enable", "1");
            editor.commit();
            showhint_enable = "1";
        }


        if (!showhint_categorie.equals("1") || !showhint_enable.equals("1")) return;

        ScrollView scrollview = null;
        View element = null;
        int offsetscroll = 0;
        String hint_titlu = "";
        String hint_text = "";

        // Both "0" (never started) and "curse_alergate" begin at the finished-races header, and
        // record that the walk began at its first step.
        if (showhint_etapa.equals("curse_alergate") || showhint_etapa.equals("0")) {
            showhint_prima_etapa = "curse_alergate";
            scrollview = findViewById(R.id.Curse_ListaCurseScroll);
            element = findViewById(R.id.Curse_IdProgr_curse_alergate);
            hint_titlu = getResources().getString(R.string.Tutorial_Curse_alergate_title);
            hint_text = getResources().getString(R.string.Tutorial_Curse_alergate_text);
            offsetscroll = 50;
        } else if (showhint_etapa.equals("curse_viitoare")) {
            scrollview = findViewById(R.id.Curse_ListaCurseScroll);
            element = findViewById(R.id.Curse_IdProgr_curse_viitoare);
            hint_titlu = getResources().getString(R.string.Tutorial_Curse_viitoare_title);
            hint_text = getResources().getString(R.string.Tutorial_Curse_viitoare_text);
            // The negative offset scrolls 100 px short of the header's bottom edge.
            offsetscroll = -100;
        } else if (showhint_etapa.equals("curse_loc")) {
            scrollview = findViewById(R.id.Curse_ListaCurseScroll);
            // Looked up by tag inside the list, so it is found only if at least one finished race
            // was drawn. Otherwise element stays null and no hint is shown.
            element = findViewById(R.id.Curse_llcurse).findViewWithTag("last_result");
            hint_titlu = getResources().getString(R.string.Tutorial_Curse_alergate_title);
            hint_text = getResources().getString(R.string.Tutorial_Curse_alergate_text);
        } else if (showhint_etapa.equals("curse_modifica")) {
            scrollview = findViewById(R.id.Curse_ListaCurseScroll);
            element = findViewById(R.id.Curse_llcurse).findViewWithTag("next_run");
            hint_titlu = getResources().getString(R.string.Tutorial_Curse_alergate_title);
            hint_text = getResources().getString(R.string.Tutorial_Curse_alergate_text);
        }
        if (scrollview != null) {
            try {
                // The scroll target is the element's bottom plus the step offset; for example, a
                // bottom of 80 with offset 50 scrolls to 130. The catch absorbs a null element.
                Functii.scrollTo(scrollview, element.getBottom() + offsetscroll);
            } catch (Exception e) {
            }
        }
        if (element != null) {
            showHint(showhint_etapa, this, element, hint_titlu, hint_text);
        }

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_LEFT);
        lps.addRule(RelativeLayout.ALIGN_TOP);
        lps.setMargins(30, 30, 30, 30);
        // Places the overlay's button at the top left with 30 px margins.
        showcaseView.setButtonPosition(lps);
    }

    /**
     * Builds at most one overlay at a time. When it hides, the step it showed is passed on so the
     * walk can advance.
     */
    public void showHint(final String etapa, final Activity activity, View view, String hint_titlu, String hint_text) {
        if (hint_afisat.equals("0")) {
            showcaseView = new ShowcaseView.Builder(activity)
                    .setTarget(new ViewTarget(view))
                    .setContentTitle(hint_titlu)
                    .setContentText(hint_text)
                    .setStyle(R.style.CustomShowcaseTheme_edited)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            hint_afisat ="0";
                            // true signals that the overlay is already hidden, so it is not hidden
                            // a second time.
                            tutorial_urmatoarea_etapa(etapa, true);
                        }
                    })
                    .build();
            hint_afisat = "1";
        }
    }

    // trece tutorialul la urmatoarea etapa
    public void tutorial_urmatoarea_etapa(String showhint_etapa,boolean called_from_hide) {
        // The step order is "0" or "curse_alergate", then "curse_viitoare", then "0"; likewise
        // "curse_loc", then "curse_modifica", then "0". For example, with "0" stored, hiding the
        // first hint stores "curse_viitoare". The next rebuild shows that step, and hiding it
        // stores "0" and turns the screen's switch off.
        SharedPreferences sharedpreferences;
        SharedPreferences.Editor editor;
        sharedpreferences = getSharedPreferences("showhint_settings",Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        String showhint_categorie = "1";
        String showhint_enable = "1";
        try {
            showhint_categorie = sharedpreferences.getString(showhint_categorie_key, "1");
            showhint_enable = sharedpreferences.getString("showhint_enable","1");
        } catch (Exception e) {
        }
        if (!showhint_categorie.equals("1") || !showhint_enable.equals("1")) return;

        String urmatoarea_etapa = "";
        // An unknown step leaves the next step as an empty string.
        switch (showhint_etapa) {
            case "0": urmatoarea_etapa = "curse_viitoare"; break;
            case "curse_alergate": urmatoarea_etapa = "curse_viitoare"; break;
            case "curse_viitoare": urmatoarea_etapa = "0"; break;
            case "curse_loc": urmatoarea_etapa = "curse_modifica"; break;
            case "curse_modifica": urmatoarea_etapa = "0"; break;
        }

        /**
         * DACA ETAPA CEREA E CEA CURENTA DIN SharedPreferences ( nu a fost apasat inainte butonul urmator)
         */
        String etapa_curenta = "0";
        try {
           etapa_curenta = sharedpreferences.getString("showhint_etapa_" + showhint_pagina, "0");
        } catch (Exception e) {

        }
        // Writes only if the stored step is still the one being passed on. A hide that arrives
        // after the step already moved therefore cannot advance the walk twice.
        if (etapa_curenta.equals(showhint_etapa) || (etapa_curenta.equals("0") && showhint_etapa.equals(showhint_prima_etapa))) {
            editor.putString("showhint_etapa_"+showhint_pagina,urmatoarea_etapa);
            editor.commit();
            // When called from anywhere other than the hide listener, the overlay that is still
            // visible is closed here.
            if (!called_from_hide && showcaseView != null)  showcaseView.hide();
            // Reaching "0" ends the walk, so the screen's switch is set to "0" and tutorial
            // returns early from then on.
            if (urmatoarea_etapa.equals("0")) {
                editor.putString(showhint_categorie_key,"0");
                editor.commit();
            }
        }
    }

    /**
     * Toggles the side menu by shifting it and its arrow by 149 dp; at density 2.0 that is 298 px.
     * A left margin below -5 counts as hidden, so the menu slides right into view; otherwise it
     * slides left out of view.
     */
    public void show_menu(View v)
    {
        button_pressed(v);
        RelativeLayout menu_left = (RelativeLayout) findViewById(R.id.menu_left);
        ImageView sageata = (ImageView) findViewById(R.id.sageataMeniu);

        RelativeLayout.LayoutParams paramsMenu = (RelativeLayout.LayoutParams) menu_left.getLayoutParams();
        ViewGroup.MarginLayoutParams paramsSageti = (ViewGroup.MarginLayoutParams) sageata.getLayoutParams();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int pixels = (int) (149 * dm.density);
        if (paramsMenu.leftMargin < -5)
        {
            paramsMenu.setMargins(paramsMenu.leftMargin+pixels,0,0,0);
            paramsSageti.setMargins(paramsSageti.leftMargin+pixels,0,0,0);
            sageata.setImageResource(R.drawable.arrow_left);
        }
        else
        {
            paramsMenu.setMargins(paramsMenu.leftMargin-pixels , 0, 0, 0);
            paramsSageti.setMargins(paramsSageti.leftMargin-pixels , 0, 0, 0);
            sageata.setImageResource(R.drawable.arrow_right);
        }

        // Setting the params again makes the menu lay out with its new margin.
        menu_left.setLayoutParams(paramsMenu);
    }

    /**
     * Plays the press sound, then routes the press by view id: a race row opens its result or
     * program screen, and the save button sends the dog change.
     */
    public void button_pressed(View v) {

        // Releasing the previous pair first keeps at most one pair of players alive across
        // presses.
        if (click_sound != null) click_sound.release();
        if (switch_sound != null) switch_sound.release();

        click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
        switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);
        ButtonPressed buttonPressed = new ButtonPressed();
        buttonPressed.button_pressed(v,this, click_sound,switch_sound);

        Intent i = null;
        switch (v.getId())
        {
            case R.id.Curse_ListaCursaX: // butonul de cursa
                String tag_cursa = v.getTag().toString();
                // For example, "program@17" splits into "program" and "17", and the second part
                // becomes the "id" extra.
                String[] parti_tag = tag_cursa.split("@");
                if (parti_tag[0].equals("program"))
                {
                    i = new Intent(getBaseContext(), CursaProgram.class);
                }
                else if (parti_tag[0].equals("rezultat"))
                {
                    i = new Intent(getBaseContext(), CursaRezultat.class);
                }
                i.putExtra("id",parti_tag[1]);
                startActivity(i);
            break;
            case R.id.Curse_cod_save_change_dogs:
               send_change_dogs();
            break;
       }
    }

    /**
     * Plays the press sound, then hands logout to Login with the base context.
     */
    public void logout (View v)
    {
        button_pressed(v);
        Login login = new Login();
        login.logout(getBaseContext());
    }

    /**
     * Set in onCreate and read by the click listener.
     */
    private ShareButton shareButton;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the last press's players are freed with the screen
        if (click_sound != null) click_sound.release();
        if (switch_sound != null) switch_sound.release();
    }
}
