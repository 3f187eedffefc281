/*
 * Shows a list of transfer entries fetched from the server each time the screen resumes, with one
 * inflated row per JSON entry and a countdown to each entry's data_limita deadline. A single
 * CountDownTimer runs until the first entry's deadline, and each row's remaining time is that
 * timer's remaining time plus the row's offset kept in tr_map. When the timer finishes, entries
 * past their deadline are dropped from the JSON list stored under transferuri_vars, and the rows
 * are redrawn from that list. A two-stage ShowcaseView tutorial is shown after each render; its
 * stage lives in the showhint_settings preferences and advances when a hint hides or its target is
 * pressed. The screen also hosts a sliding side menu, press sounds, an ad banner and a Facebook
 * share button that grants a reward on success.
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

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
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

public class Transferuri extends AppCompatActivity {
    /**
     * Static, so it holds the last ShowcaseView built by any instance of this screen; tutorial()
     * and tutorial_urmatoarea_etapa() act on whichever one showHint built most recently.
     */
    static ShowcaseView showcaseView;
    LinearLayout main;

    /**
     * Countdown bookkeeping filled by update_activity_transferuri: nr_timere is the row count,
     * timer_start is the seconds from now to the first deadline, data_limita1 is the first
     * deadline, and timer0, timer1 and so on are each row's deadline minus the first one, in
     * seconds. Keys left over from a longer earlier list stay in the map, but onTick reads only
     * indexes below nr_timere.
     */
    Map<String,Long> tr_map = new HashMap<String,Long>();
    CountDownTimer cdt;
    /**
     * Hours are not wrapped at 24, and %02d sets only a minimum width, so 100 hours prints as
     * 100:00:00.
     */
    private static final String FORMAT = "%02d:%02d:%02d";

    /**
     * Set to 1 while a hint is on screen and back to 0 when it hides, so showHint never builds a
     * second hint over the first.
     */
    String hint_afisat = "0";
    /**
     * Preference key whose value 1 keeps this page's tutorial on; it is set to 0 once the last
     * stage is passed.
     */
    String showhint_categorie_key = "showhint_en_transferuri";
    String showhint_pagina = "transferuri";
    /**
     * Set by tutorial() to transferuri_proprii when it shows the first stage, which lets
     * tutorial_urmatoarea_etapa advance a stored stage of 0.
     */
    String showhint_prima_etapa = "";

    /**
     * Recreated on every press in button_pressed and released in onDestroy.
     */
    MediaPlayer click_sound,switch_sound;


    CallbackManager callbackManager;
    private ShareButton shareButton;
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        // The SDK is set up before setContentView because the layout holds the ShareButton looked
        // up below.
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.transferuri);


        //actualizeaza valorile userului
        Functii.send_last_visit("Transferuri", "visit", getBaseContext());

        AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The decor view is captured once here and passed to seteazaContentToShare on each press,
        // together with counter and the button.
        final View rootView = getWindow().getDecorView().getRootView();
        shareButton = (ShareButton) findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { Functii.seteazaContentToShare(getBaseContext(), rootView, counter, shareButton);  }
        });
        Functii.facebook_share_enable_button(shareButton);
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);
        // On a successful share, ofera_recompensa_share is called with bani and 20000; cancel and
        // error do nothing.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
            @Override
            public void onSuccess(com.facebook.share.Sharer.Result result) { Functii.ofera_recompensa_share(getBaseContext(),"bani","20000"); }
            @Override
            public void onCancel() {}
            @Override
            public void onError(FacebookException error) { }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The CallbackManager gets share results only through this forwarding, so without it the
        // callback registered in onCreate would not run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    public void onResume()
    {

        super.onResume();

        // Shown here; this class hides it again only at the end of update_activity_transferuri,
        // which runs on a successful response.
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);

        Functii.isInternetConnection(this,"");

        // The list is fetched again on every resume, so returning to this screen rebuilds the rows
        // and restarts the countdown.
        update_activity_transferuri_CERERE();

    }


    /**
     * Posts data=transferuri_afisare and, on success, passes the body to
     * update_activity_transferuri and then to tutorial(); the body is parsed as a JSON array of
     * entries.
     */
    private void update_activity_transferuri_CERERE()
    {
        RequestParams params = new RequestParams();
        params.put("data","transferuri_afisare");

        // Make RESTful Webservice call
        AsyncHttpClient client = new AsyncHttpClient();
        //salvez cookie/session la nivel de aplicatie
        PersistentCookieStore myCookieStore = new PersistentCookieStore(Transferuri.this);
        // PersistentCookieStore keeps cookies in the app's storage, so the session cookies from
        // earlier requests are sent with this one.
        client.setCookieStore(myCookieStore);
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() { }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                // Decoded with the platform default charset, which is UTF-8 on Android.
                String raspuns = new String(response);

                Functii.check_este_logat(getBaseContext(),raspuns);

                update_activity_transferuri(raspuns);
                // This runs after rendering because the second tutorial stage targets a view
                // inside the first row.
                tutorial();

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Functii.eroare_incarcare(Transferuri.this, statusCode);
            }

            @Override
            public void onRetry(int retryNo) { }
        });
    }


    /**
     * Rebuilds the rows from a JSON array string and restarts the countdown. It is called with the
     * server response and, from onFinish, with the pruned stored list. A JSONException ends in the
     * empty catch, keeping the rows added so far, and the loading panel is hidden either way.
     */
    private void update_activity_transferuri(String raspuns)
    {
        try {
            JSONArray transferuri = new JSONArray(raspuns);

            // Epoch seconds, the unit that data_limita is compared in here and in onFinish.
            long acum = System.currentTimeMillis()/1000;

            //pun inauntru o linie
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            main = (LinearLayout)  findViewById(R.id.Transferuri_lltransferuri);
            if (main!=null) main.removeAllViews();
            // the rows the running countdown writes to are gone, whatever the new list holds
            if (cdt != null) cdt.cancel();
            View child = null;
            TextView textView = null;

            for (int i = 0; i < transferuri.length(); i++)
            {
                JSONObject json_data = transferuri.getJSONObject(i);

                //sistem countdown
                if (i == 0)
                {
                    // Worked example: with now at 1000 and deadlines of 1060 and 1120, timer_start
                    // is 60, timer0 is 0 and timer1 is 60. timer_start is negative when the first
                    // deadline has already passed.
                    tr_map.put("nr_timere",Long.valueOf(transferuri.length()));
                    tr_map.put("timer_start",json_data.getLong("data_limita")-acum);

                    tr_map.put("data_limita1",json_data.getLong("data_limita"));
                    // Row 0's offset is always 0, because it is its own deadline minus itself.
                    tr_map.put("timer"+String.valueOf(i),json_data.getLong("data_limita") -
                            tr_map.get("data_limita1"));
                }
                else
                {
                    // Offsets are measured from the first entry's deadline, so a later row with an
                    // earlier deadline gets a negative offset.
                    tr_map.put("timer"+String.valueOf(i),json_data.getLong("data_limita") -
                            tr_map.get("data_limita1"));
                }


                //iteratie
                child = inflater.inflate(R.layout.transferuri_child_lista_transferuri, null);
                LinearLayout ll = (LinearLayout) child.findViewById(R.id.Transferuri_ListaTransferX);
                // The entry's id_obiect becomes the row's tag; button_pressed reads it back when
                // this row is pressed and sends it on as id_caine.
                ll.setTag(json_data.getString("id_obiect"));

                textView = (TextView) child.findViewById(R.id.Transferuri_ListaTrNume);
                textView.setText(json_data.getString("nume_caine"));
                textView = (TextView) child.findViewById(R.id.Transferuri_ListaTrVarsta);
                // Integer division by 12: values from 0 to 23 give at most 1 and use
                // Transferuri_cod_varsta_1an, while 30 gives 2 followed by
                // Transferuri_cod_varsta_ani.
                if ((json_data.getInt("varsta_caine")/12) <=1)
                    textView.setText(getResources().getString(R.string.Transferuri_cod_varsta_1an));
                else
                    textView.setText(String.valueOf(json_data.getInt("varsta_caine") / 12) + " " + getResources().getString(R.string.Transferuri_cod_varsta_ani));

                textView = (TextView) child.findViewById(R.id.Transferuri_ListaTrSex);
                // The string resource is looked up by name, so a field value x needs a string
                // resource named Sex_x.
                int id = Functii.getResourceIdFct("Sex_"+json_data.getString("sex_caine"), "string",getPackageName(),getBaseContext());
                textView.setText(getResources().getString(id));

                textView = (TextView) child.findViewById(R.id.Transferuri_ListaTrWR);
                // Shown as loc1_sezon/curse_sezon, for example 3/10.
                textView.setText(json_data.getString("loc1_sezon")+"/"+json_data.getString("curse_sezon"));
                textView = (TextView) child.findViewById(R.id.Transferuri_ListaTrValoare);
                // Integer division by 100000 drops the remainder: 2350000 shows as 23 followed by
                // Transferuri_cod_simbol_1000.
                textView.setText(Long.toString(json_data.getLong("valoare_caine") / 100000)+this.getResources().getString(R.string.Transferuri_cod_simbol_1000));
                ProgressBar progressBar = (ProgressBar) child.findViewById(R.id.Transferuri_ListaTrCalitate);
                progressBar.setProgress(json_data.getInt("calitate_caine"));

                //tag la textview (denumire cronometru)
                textView = (TextView) child.findViewById(R.id.Transferuri_ListaTrTermen);
                // The tag timerN ties this text view to the timerN offset in tr_map, and onTick
                // finds the view by that tag every second; it shows 00:00:00 until the first tick.
                textView.setTag("timer"+String.valueOf(i));
                textView.setText("00:00:00");


                main.addView(child);
            }

            //sistem countdown
            if (transferuri.length()>0)
            {
                // An empty array skips this block entirely, so the cancel above leaves no timer
                // running for an empty list.
                if (cdt != null)
                    cdt.cancel();
                // Runs until the first entry's deadline, converted to milliseconds, and ticks each
                // second; a timer_start of zero or less makes it finish at once.
                cdt = new CountDownTimer(1000*tr_map.get("timer_start"),1000)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        TextView textView1;
                        for (int i=0;i<tr_map.get("nr_timere");i++)
                        {
                            // Worked example: with millisUntilFinished at 30000 and timer1 at 60,
                            // row 1 gets 90000 ms and shows 00:01:30, while row 0 shows 00:00:30.
                            // Hours are the full count, and minutes and seconds are what remains
                            // after the larger unit, so 3725000 ms gives 01:02:05.
                            long millis_ramase = millisUntilFinished+1000*tr_map.get("timer"+String.valueOf(i));
                            String timp_ramas = String.format(FORMAT,
                                                        TimeUnit.MILLISECONDS.toHours(millis_ramase),
                                                        TimeUnit.MILLISECONDS.toMinutes(millis_ramase) -
                                                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis_ramase)),
                                                        TimeUnit.MILLISECONDS.toSeconds(millis_ramase) -
                                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis_ramase)));
                            LinearLayout parentLayout = (LinearLayout) findViewById(R.id.Transferuri_lltransferuri);
                            // Each tick looks the row up again by tag inside the list container,
                            // so every index below nr_timere must still have a view carrying its
                            // timerN tag.
                            textView1 = (TextView) parentLayout.findViewWithTag("timer" + String.valueOf(i));
                            textView1.setText(timp_ramas);
                        }
                    }
                    @Override
                    public void onFinish()
                    {
                        TextView textView1;
                        // Only the first row, whose deadline the timer tracks, gets the finished
                        // text before the list is redrawn.
                        textView1 = (TextView)findViewById(R.id.Transferuri_lltransferuri).findViewWithTag("timer"+String.valueOf(0));
                        textView1.setText(getResources().getString(R.string.Transferuri_cod_finish_timmer));

                        SharedPreferences prefs = getBaseContext().getSharedPreferences("varfile", 0);
                        // The list to prune comes from transferuri_vars in the varfile
                        // preferences, not from the last server response, so the redraw shows what
                        // that stored list holds.
                        String transferuri_vars = prefs.getString("transferuri_vars", "");
                        try
                        {
                            JSONArray transferuri = new JSONArray(transferuri_vars);
                            JSONArray transferuri_ramase = new JSONArray();
                            //eliminam itemii care au terminat deja cursa
                            for (int i = 0; i < transferuri.length(); i++)
                            {
                                JSONObject json_data = transferuri.getJSONObject(i);

                                // compared with the second at which the timer ended, so the
                                // finished entry goes
                                if (json_data.getLong("data_limita") > System.currentTimeMillis()/1000)
                                    transferuri_ramase.put(transferuri.getJSONObject(i));

                            }

                            //actualizez noile valori
                            //transformam
                            transferuri_vars = transferuri_ramase.toString();
                            //actualizam variabila de sesiune
                            SharedPreferences.Editor editor = getBaseContext().
                                    getSharedPreferences("varfile", 0).edit();
                            editor.putString("transferuri_vars", transferuri_vars);
                            // commit writes synchronously, so the pruned list is stored before the
                            // redraw and is there for the next onFinish.
                            editor.commit();

                            main.removeAllViews();

                            // Redrawing cancels this finished timer and starts one for the first
                            // remaining entry; if no entry remains, there are no rows and no
                            // timer.
                            update_activity_transferuri(transferuri_vars);

                        }
                        catch (JSONException e)
                        {

                        }
                    }
                };
                cdt.start();
            }

            // Reached only when the whole array parsed; a JSONException skips it.
            Functii.updateBaraSus(this);
        }
        catch (JSONException e) {

        }

        //am terminat de incarcat pagina
        findViewById(R.id.loadingPanel).setVisibility(View.GONE);

    }



    /**
     * Shows the hint for this page's stored stage. Stage 0 or transferuri_proprii targets
     * Transferuri_to_right, transferuri_caine targets the first row's quality bar, and any other
     * stage shows nothing. It acts only while this page's key and showhint_enable are both 1.
     */
    public void tutorial()
    {
        SharedPreferences prefs = getSharedPreferences("showhint_settings", 0);
        SharedPreferences.Editor editor = prefs.edit();

        String hint_settings_category = "1";
        String tutorial_etapa = "0";
        String showhint_enabled = "not_set";
        try
        {
            hint_settings_category = prefs.getString(showhint_categorie_key, "1");
            tutorial_etapa = prefs.getString("showhint_etapa_" + showhint_pagina, "0");

            showhint_enabled = prefs.getString("showhint_enable","not_set");

        }
        catch (Exception e)
        {
            e.getMessage();
        }


        // A missing showhint_enable counts as on and is stored as 1, so the tutorial runs on first
        // use.
        if (showhint_enabled.equals("not_set"))
        {
            editor.putString("showhint_enable","1");
            editor.commit();
            showhint_enabled = "1";
        }

        if (hint_settings_category.equals("1") && showhint_enabled.equals("1"))
        {

            String showHintTitle = "";
            String showHintText = "";

            ScrollView scrollView = null;
            View hint_obiect = null;

            // A stored 0 means no stage has been passed yet, so the first hint is shown.
            if (tutorial_etapa.equals("transferuri_proprii") || tutorial_etapa.equals("0"))
            {
                showhint_prima_etapa = "transferuri_proprii";

                scrollView = (ScrollView) findViewById(R.id.Transferuri_scroll);

                hint_obiect = findViewById(R.id.Transferuri_to_right);
                showHintTitle = this.getResources().getString(R.string.Tutorial_Transferuri_proprii_title);
                showHintText = this.getResources().getString(R.string.Tutorial_Transferuri_proprii_text);

            }
            else if (tutorial_etapa.equals("transferuri_caine"))
            {
                scrollView = (ScrollView) findViewById(R.id.Transferuri_scroll);
                // findViewById returns the first Transferuri_ListaTrCalitate in the hierarchy,
                // which is the first row's bar; with no rows it is null and no hint is shown.
                hint_obiect = findViewById(R.id.Transferuri_ListaTrCalitate);
                showHintTitle = this.getResources().getString(R.string.Tutorial_Transferuri_caine_title);
                showHintText = this.getResources().getString(R.string.Tutorial_Transferuri_caine_text);
            }


            if (scrollView != null)//scroll la pozitia dorita
                try
                {
                    // This runs before showHint so the target is scrolled into view. A null
                    // hint_obiect throws here and is caught.
                    Functii.scrollTo(scrollView, hint_obiect.getBottom());
                } catch (Exception e) {
                    e.getMessage();
                }
            if (hint_obiect != null)
                showHint(tutorial_etapa, this, hint_obiect, showHintTitle, showHintText);//anunt obiectul sa afiseze etapa
            // This changes the static showcaseView, which is the most recently built hint, giving
            // its button -300 pixel margins for the first stage only.
            if (tutorial_etapa.equals("transferuri_proprii") || tutorial_etapa.equals("0")) {
                RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lps.addRule(RelativeLayout.ALIGN_LEFT);
                lps.addRule(RelativeLayout.ALIGN_TOP);
                lps.setMargins(-300, -300, -300, -300);
                showcaseView.setButtonPosition(lps);
            }

        }
    }
    /**
     * Builds and shows a ShowcaseView on hint_obiect unless a hint is already up. When the hint
     * hides, the flag is cleared and the stage it was built for is advanced with afisare_toast
     * true, so hide() is not called again.
     */
    public void showHint(final String etapa,Activity activity, View hint_obiect, String showHintTitle, String showHintText)
    {
        if (hint_afisat.equals("0")) //sa nu se suprapuna 2 hinturi
        {
            showcaseView = new ShowcaseView.Builder(activity)
                    .setTarget(new ViewTarget(hint_obiect))
                    .setContentTitle(showHintTitle)
                    .setContentText(showHintText)
                    .setStyle(R.style.CustomShowcaseTheme_edited)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            hint_afisat = "0";
                            tutorial_urmatoarea_etapa(etapa,true);
                        }
                    })
                    .build();
            hint_afisat = "1";
        }
    }
    /**
     * Advances this page's stored stage from etapa: 0 or transferuri_proprii go to
     * transferuri_caine, and transferuri_caine goes to 0, which also turns this page's tutorial
     * key off. Nothing is written unless the stored stage equals etapa, or the stored stage is 0
     * and etapa is the first stage recorded by tutorial().
     */
    public void tutorial_urmatoarea_etapa(String etapa, boolean afisare_toast)
    {
        SharedPreferences prefs = getSharedPreferences("showhint_settings", 0);
        SharedPreferences.Editor editor = prefs.edit();

        String hint_settings_category = "1";
        String force_hint_onCreate = "1";
        try
        {
            hint_settings_category = prefs.getString(showhint_categorie_key, "1");
            force_hint_onCreate = prefs.getString("showhint_enable","1");
        }
        catch (Exception e)
        {
            e.getMessage();

        }
        if (hint_settings_category.equals("1") && force_hint_onCreate.equals("1")) //tutorialul continua doar daca e activat pentru pagina
        {
            String urmatoarea_etapa = "";

            // An etapa outside these cases leaves urmatoarea_etapa empty.
            switch(etapa) {
                case "0":
                case "transferuri_proprii":
                    urmatoarea_etapa = "transferuri_caine";
                    break;

                case "transferuri_caine":
                    urmatoarea_etapa = "0";
                    break;
            }

            //incercam sa aflam etapa curenta
            String tutorial_etapa = "0";
            try
            {
                tutorial_etapa = prefs.getString("showhint_etapa_" + showhint_pagina, "0");
            }
            catch (Exception e)
            {
                e.getMessage();
            }


            // Example: a new user has 0 stored, and tutorial() has set showhint_prima_etapa to
            // transferuri_proprii; pressing Transferuri_to_right calls this with
            // transferuri_proprii, which passes the second test and stores transferuri_caine.
            if (tutorial_etapa.equals(etapa) || (tutorial_etapa.equals("0") && etapa.equals(showhint_prima_etapa)))
            {
                editor.putString("showhint_etapa_" + showhint_pagina, urmatoarea_etapa);
                // The new stage is stored before hide() runs, so when the hide listener calls
                // again with the stage the hint was built for, neither test matches and the stage
                // moves only once.
                editor.commit();

                //shutdown showcaseview
                if (!afisare_toast && showcaseView!=null)
                    showcaseView.hide();

                if (urmatoarea_etapa.equals("0")) //checkbox (final tutorial)
                {
                    // With the page key at 0, both tutorial() and this method skip their work for
                    // this page.
                    editor.putString(showhint_categorie_key, "0");
                    editor.commit();
                }
            }
        }
        return;
    }


    //MENIU LAT + BACKGROUND SOUND MANAGER
    public void show_menu(View view)
    {
        // The press sound plays first, as for every button on this screen.
        button_pressed(view);
        RelativeLayout menu_left = (RelativeLayout)findViewById(R.id.menu_left);
        ImageView sageataMeniu = (ImageView)findViewById(R.id.sageataMeniu);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menu_left.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) sageataMeniu.getLayoutParams();
        float scale = this.getResources().getDisplayMetrics().density;
        // The slide width is 149 dp in pixels; at a density of 2.0 that is 298 px.
        int   pixels = (int) (149*scale);
        // A left margin below -5 counts as hidden: the menu and the arrow move right and the arrow
        // flips; otherwise both move left by the same amount.
        if (layoutParams.leftMargin < -5)
        {
            layoutParams.setMargins(layoutParams.leftMargin+pixels, 0, 0, 0);
            mlp.setMargins(mlp.leftMargin+pixels,0,0,0);
            sageataMeniu.setImageResource(R.drawable.arrow_left);
        }
        else
        {
            layoutParams.setMargins(layoutParams.leftMargin-pixels, 0, 0, 0);
            mlp.setMargins(mlp.leftMargin-pixels,0,0,0);
            sageataMeniu.setImageResource(R.drawable.arrow_right);
        }
        // Only the menu's params are reassigned; the arrow's params are changed in place.
        menu_left.setLayoutParams(layoutParams);
    }


    /**
     * Plays the press sounds and then acts on the pressed view's id: a row opens Caine for its
     * tag, and Transferuri_to_right opens TransferuriLicitatiileMele; other ids reach no case
     * here.
     */
    public void button_pressed(View view)
    {

        // The players from the previous press are released before new ones are made, so at most
        // one pair is held at a time and onDestroy frees the last pair.
        if (click_sound != null)
            click_sound.release();
        if (switch_sound != null)
            switch_sound.release();

        click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
        switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);
        new ButtonPressed().button_pressed(view,this,click_sound,switch_sound);


        switch (view.getId())
        {

            //deschide pagina cainelui din lista de transferuri
            case R.id.Transferuri_ListaTransferX:

                // The tag is the id_obiect set on the row, passed on as id_caine together with the
                // oferte tab.
                String id_caine = view.getTag().toString();

                Intent newIntent = new Intent(getBaseContext(), Caine.class);
                newIntent.putExtra("id_caine",id_caine);
                newIntent.putExtra("tab","oferte");
                startActivity(newIntent);

                //daca userul nu a facut hintul de caine din pagina caine, nu ii las hintul de caine in forma curenta ci il fac de test/facut
                SharedPreferences prefs2 = getBaseContext().getSharedPreferences("showhint_settings", 0);
                SharedPreferences.Editor editor2 = prefs2.edit();

                String hint_caine_TL_facut = "";
                try
                {

                    hint_caine_TL_facut = prefs2.getString("showhint_hint_caine_TL_facut", "0");

                }
                catch (Exception e)
                {
                    e.getMessage();
                }
                // Unless showhint_hint_caine_TL_facut is 1, the caine page's tutorial is switched
                // on and set to the caine_licitatie_transferuri stage.
                if (!hint_caine_TL_facut.equals("1"))
                {
                    editor2.putString("showhint_en_caine","1");
                    editor2.putString("showhint_etapa_caine","caine_licitatie_transferuri");
                    editor2.commit();
                }

                // Passing false hides the current hint once the stage has advanced; the stage
                // advances only if transferuri_caine is the stored stage.
                tutorial_urmatoarea_etapa("transferuri_caine",false);
                break;

            case R.id.Transferuri_to_right:

                // finish() closes this screen before the next one starts, so going back from there
                // does not return here.
                finish();
                Intent i = new Intent(getBaseContext(), TransferuriLicitatiileMele.class);
                startActivity(i);
                // Advances from a stored transferuri_proprii, or from a stored 0 once tutorial()
                // has shown the first stage.
                tutorial_urmatoarea_etapa("transferuri_proprii",false);

                break;

        }
    }


    public void logout(View view)
    {
        button_pressed(view);
        // The press sound plays before Login logs out with the base context.
        new Login().logout(getBaseContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a running countdown would keep the closed screen and rewrite the stored list
        if (cdt != null) cdt.cancel();
        // the last press's players are freed with the screen
        if (click_sound != null) click_sound.release();
        if (switch_sound != null) switch_sound.release();
    }
}
