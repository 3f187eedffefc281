/*
 * Lists the friendly races fetched from the server and runs a staged on-screen tutorial over them.
 * On every resume, the loading panel is shown and a POST request is sent. The reply's first inner
 * array becomes one inflated row per race, and each row is tagged with its id so a tap opens that
 * race's details. Once the rows are rendered, tutorial reads the stored stage from the
 * "showhint_settings" preferences. showHint then shows one overlay at a time, and
 * tutorial_urmatoarea_etapa moves the stage forward. A left swipe or the right-arrow button
 * replaces this screen with AmicaleCurseProprii.
 */
package ro.cyneto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmicaleCurse extends AppCompatActivity
{
    /**
     * Container that receives the race rows; it is looked up again on each render and emptied
     * first, so repeated resumes do not stack duplicate rows.
     */
    LinearLayout main;
    /**
     * Each button press releases the previous pair of players and creates a new one; the pair left
     * at the end is released in onDestroy.
     */
    MediaPlayer click_sound, switch_sound;

    //<facebook>
    private ShareButton shareButton;
    /**
     * Carries share-dialog results back to the registered callback; it only sees them if
     * onActivityResult forwards every result to it.
     */
    CallbackManager callbackManager;
    //</facebook>

    static ShowcaseView   showcaseView;
    /**
     * "0" means no tutorial overlay is on screen and "1" means one is; showHint checks it so a
     * second overlay is never stacked, and the hide listener resets it.
     */
    String hint_afisat = "0";
    /**
     * showhint_prima_etapa is filled by tutorial when the first stage is shown, so that
     * tutorial_urmatoarea_etapa can treat a stored "0" as being that first stage.
     */
    String showhint_prima_etapa, showhint_categorie_key, showhint_pagina;

    /**
     * Handed to the share-content builder; nothing in this class changes it from 0.
     */
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // These keys are set before anything else: the category key holds "1" while this screen's
        // tutorial is active and "0" once it is finished, and the page name forms the stage key
        // "showhint_etapa_amicalecurse".
        showhint_categorie_key = "showhint_en_amicalecurse";
        showhint_pagina        = "amicalecurse";
        showhint_prima_etapa   = "";

        super.onCreate(savedInstanceState);

        //<facebook>
            FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
            // The SDK is set up before setContentView inflates the layout that contains the share
            // button.
            FacebookSdk.sdkInitialize(getApplicationContext());
        //</facebook>

        setContentView(R.layout.amicale_curse);

        Functii.send_last_visit("AmicaleCurse", "visit", getBaseContext());

        // Captured as final so the click listener can pass the whole window's view to the
        // share-content builder.
        final View rootView = getWindow().getDecorView().getRootView();

        //<facebook>
        shareButton = (ShareButton)findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share content is built at click time, so it reflects the screen as it is
                // when the button is pressed.
                Functii.seteazaContentToShare(getBaseContext(), rootView, counter, shareButton);
            }
        });
        Functii.facebook_share_enable_button(shareButton);
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);
        // Only a successful share grants the reward of "bani" "20000" through Functii; cancel and
        // error are ignored.
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>()
                {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Functii.ofera_recompensa_share(getBaseContext(), "bani", "20000");
                    }
                    @Override
                    public void onCancel() {}
                    @Override
                    public void onError(FacebookException error) {}
                });
        //</facebook>

        swipe_menu();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The result is forwarded to callbackManager; without this, the share callback's onSuccess
        // would never run.
        super.onActivityResult(requestCode, resultCode, data);
        //<facebook>
        callbackManager.onActivityResult(requestCode, resultCode, data);
        //</facebook>
    }
    @Override
    public void onResume() {
        super.onResume();
        // The panel is shown before the request and hidden at the end of
        // update_activity_amicale_curse, after parsing, whether the parse succeeded or failed.
        findViewById(R.id.loadingPanel).setVisibility (View.VISIBLE);
        Functii.isInternetConnection(this,"");
            // The list is fetched again on every resume, so returning to the screen refreshes it;
            // the request is sent whatever the connection check found.
            update_activity_amicale_curse_CERERE();
    }
    private void update_activity_amicale_curse_CERERE()
    {
        RequestParams params = new RequestParams();
        // The single parameter data=amicale_curse_afisare selects the race-list reply.
        params.put("data", "amicale_curse_afisare");

        AsyncHttpClient client = new AsyncHttpClient();
        // A persistent cookie store keeps session cookies between requests and app runs, so the
        // request carries the existing session.
        client.setCookieStore(new PersistentCookieStore(this));
        client.setEnableRedirects(true);

        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {

            public void onStart(){}

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                // The body is decoded with the platform default charset.
                String response_str = new String(response);
                // The login status is checked against the raw reply before the rows are built from
                // it.
                Functii.check_este_logat(getBaseContext(), response_str);
                update_activity_amicale_curse(response_str);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Functii.eroare_incarcare(AmicaleCurse.this, statusCode);
            }

            public void onRetry(int retryNo){}

        });
    }
    private void update_activity_amicale_curse(String response_str)
    {
        try
        {
            // The expected shape is [[{id, ziua, nume_organizator, nr_caini, taxa, premiu_loc1},
            // ...], ...]; only element 0 of the outer array is read.
            JSONArray  jsonarray_main    = new JSONArray(response_str);
            JSONArray  amicale_curse     = jsonarray_main.getJSONArray(0);

            LayoutInflater ltInflater    = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            main                         = (LinearLayout)   findViewById(R.id.AmicaleCurse_llCurse);

            if(main!=null)
                main.removeAllViews();

            for (int i = 0; i < amicale_curse.length(); i++)
            {
                JSONObject cursa = amicale_curse.getJSONObject(i);
                View rowView                = ltInflater.inflate(R.layout.amicale_curse_child_lista_amicale, null);

                LinearLayout cursa_x = (LinearLayout) rowView.findViewById(R.id.AmicaleCurse_ListaCursaX);
                // The race id kept as a tag is read back by button_pressed when this row is
                // tapped.
                cursa_x.setTag(cursa.getString("id"));

                TextView ziua = (TextView) rowView.findViewById(R.id.AmicaleCurse_ListaCursaZiua);
                ziua.setText(cursa.getString("ziua"));

                TextView nume_organizator = (TextView) rowView.findViewById(R.id.AmicaleCurse_ListaCursaOrg);
                nume_organizator.setText(cursa.getString("nume_organizator"));

                TextView nr_caini = (TextView) rowView.findViewById(R.id.AmicaleCurse_ListaCursaNrCaini);
                nr_caini.setText(cursa.getString("nr_caini"));

                TextView taxa = (TextView) rowView.findViewById(R.id.AmicaleCurse_ListaCursaTaxa);
                // Money is stored in hundredths, and the integer division truncates: a taxa of
                // 12599 is shown as "125".
                taxa.setText(Long.toString(cursa.getLong("taxa") / 100));

                TextView premiu_loc1 = (TextView) rowView.findViewById(R.id.AmicaleCurse_ListaCursaPremiu);
                premiu_loc1.setText(Long.toString(cursa.getLong("premiu_loc1") / 100));

                main.addView(rowView);
            }
            // The top bar is updated only if every row parsed; a JSONException skips this line.
            Functii.updateBaraSus(this);

        }
        catch (JSONException e)
        {
            // A malformed reply or a missing key stops the loop, and any rows already added stay
            // on screen.
            Toast.makeText(getBaseContext(), getResources().getString(R.string.Functii_resursa_invalida), Toast.LENGTH_LONG).show();
        }

        findViewById(R.id.loadingPanel).setVisibility (View.GONE);
        // The tutorial starts only after the list is built, so its target views exist when it
        // scrolls to them.
        tutorial();
    }

    /**
     * Decides which tutorial hint to show from the stored stage, and on first use sets the global
     * enable flag to "1".
     */
    public void tutorial()
    {
        String showhint, showhint_etapa;
        String showhint_categorie = "1";

        SharedPreferences showhint_settings = getSharedPreferences("showhint_settings", 0);
        SharedPreferences.Editor editor     = showhint_settings.edit();

        try{
            // If nothing is stored, the category defaults to "1" (active) and the stage to "0"
            // (not started).
            showhint_categorie  = showhint_settings.getString(showhint_categorie_key, "1");
            showhint_etapa      = showhint_settings.getString("showhint_etapa_" + showhint_pagina, "0");
            try{
                showhint        = showhint_settings.getString("showhint_enable", "not_set");
            }
            catch(Exception e){
                showhint        = "not_set";
            }
        }
        catch(Exception e){
            showhint_etapa      = "0";
            showhint            = "not_set";
        }

        // On first use the enable flag is written, so later reads find "1".
        if(showhint.equals("not_set")){
            editor.putString("showhint_enable", "1");
            editor.commit();
            showhint=           "1";
        }

        if(showhint_categorie.equals("1") && showhint.equals("1")){
            String mesaj_titlu          = "";
            String mesaj_text           = "";
            ScrollView scrollv          = null;
            View       obiect           = null;

            // Stage "0" or "amicalecurse_programate" points the hint at the title, and
            // "amicalecurse_proprii" points it at the right-arrow button; any other stage leaves
            // obiect null, so no hint is shown.
            if( showhint_etapa.equals("amicalecurse_programate") || showhint_etapa.equals("0") )
            {
                showhint_prima_etapa    =   "amicalecurse_programate";
                mesaj_titlu             =   getResources().getString(R.string.Tutorial_AmicaleCurse_programate_title);
                mesaj_text              =   getResources().getString(R.string.Tutorial_AmicaleCurse_programate_text);
                scrollv                 =   (ScrollView)findViewById(R.id.scrollprincipal);
                obiect                  =   findViewById(R.id.AmicaleCurse_Titlu);
            }else if( showhint_etapa.equals("amicalecurse_proprii") )
            {
                mesaj_titlu             =   getResources().getString(R.string.Tutorial_AmicaleCurse_proprii_title);
                mesaj_text              =   getResources().getString(R.string.Tutorial_AmicaleCurse_proprii_text);
                scrollv                 =   (ScrollView)findViewById(R.id.scrollprincipal);
                obiect                  =   findViewById(R.id.AmicaleCurse_to_right);
            }

            if(scrollv!=null){
                try{
                    // The scroll brings the target's bottom edge into view; any exception is
                    // ignored and the hint is still shown.
                    Functii.scrollTo(scrollv, obiect.getBottom());
                }catch(Exception e){
                }
            }

            if(obiect!=null)
                showHint(showhint_etapa, this, obiect, mesaj_titlu, mesaj_text);
        }
    }
    /**
     * Builds the overlay only when none is showing, then marks one as shown. When the overlay
     * hides, the listener clears the flag and advances the tutorial from the stage it was built
     * for.
     */
    public void showHint(final String etapa, Activity activity, View object, String title, String text)
    {
        if(hint_afisat.equals("0")){
            showcaseView = new ShowcaseView.Builder(activity)
                    .setTarget(new ViewTarget(object))
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(R.style.CustomShowcaseTheme_edited)
                    .setShowcaseEventListener( new SimpleShowcaseEventListener()
                    {

                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView)
                        {
                            hint_afisat="0";
                            // The call passes true because the overlay has already hidden itself,
                            // so tutorial_urmatoarea_etapa must not hide it again.
                            tutorial_urmatoarea_etapa(etapa,true);
                        }
                    } )
                    .build();
            hint_afisat="1";
        }
    }

    /**
     * Saves the next stage only if the stored stage is the current one, or is "0" while the
     * current one is the first stage. For example, with a stored "0", current
     * "amicalecurse_programate" and prima also "amicalecurse_programate", "amicalecurse_proprii"
     * is saved.
     */
    public void tutorial_urmatoarea_etapa(String showhint_etapa_curenta, boolean apel_automat)
    {
        String showhint, showhint_etapa;
        String showhint_categorie = "1";
        String showhint_urmatoarea_etapa = "";

        SharedPreferences showhint_settings = getSharedPreferences("showhint_settings", 0);
        SharedPreferences.Editor editor     = showhint_settings.edit();
        try{
            showhint_categorie  = showhint_settings.getString(showhint_categorie_key, "1");
            showhint            = showhint_settings.getString("showhint_enable", "1");
        }
        catch(Exception e){
            showhint            = "1";
        }

        if(showhint_categorie.equals("1") && showhint.equals("1"))
        {
            switch(showhint_etapa_curenta){
                case "0":
                case "amicalecurse_programate":
                    showhint_urmatoarea_etapa   = "amicalecurse_proprii";
                    break;
                case "amicalecurse_proprii":
                    // After the last stage the next stage is "0", which also turns off the
                    // category below and ends this screen's tutorial.
                    showhint_urmatoarea_etapa   = "0";
                    break;
            }
            try{
                showhint_etapa = showhint_settings.getString("showhint_etapa_" + showhint_pagina, "0");
            }
            catch(Exception e)
            {
                showhint_etapa = "0";
            }

            if(showhint_etapa.equals(showhint_etapa_curenta) || (showhint_etapa.equals("0") && showhint_etapa_curenta.equals(showhint_prima_etapa))){
                editor.putString("showhint_etapa_" + showhint_pagina, showhint_urmatoarea_etapa);
                editor.commit();

                // Manual calls, such as the one from the arrow button, hide the overlay
                // themselves; automatic calls come from the hide listener.
                if(!apel_automat){
                    if(showcaseView!=null)
                        showcaseView.hide();
                }

                if(showhint_urmatoarea_etapa.equals("0")){
                    editor.putString(showhint_categorie_key, "0");
                    editor.commit();
                }
            }
        }
    }
    private void swipe_menu()
    {
        ScrollView scrollview = (ScrollView) findViewById(R.id.scrollprincipal);
        // Only a left swipe acts; the other directions return true, consuming the gesture and
        // doing nothing else.
        scrollview.setOnTouchListener(new OnSwipeTouchListenerWithClick(){

            @Override
            public boolean onSwipeLeft()
            {
                // finish runs before the new screen starts, so this screen is not left behind on
                // the back stack.
                AmicaleCurse.this.finish();
                Intent intent = new Intent(getBaseContext(), AmicaleCurseProprii.class);
                startActivity(intent);
                return true;
            }

            public boolean onSwipeTop() {
                return true;
            }
            public boolean onSwipeBottom() {
                return true;
            }
            public boolean onSwipeRight() {
                return true;
            }
        });

    }

    /**
     * Toggles the side menu by shifting its left margin, together with the arrow's margin, by 149
     * dp. A margin below -5 is treated as hidden, so both slide right and the arrow turns left;
     * otherwise both slide left.
     */
    public void show_menu(View view)
    {
        button_pressed(view);

        RelativeLayout menu = (RelativeLayout)findViewById(R.id.menu_left);
        ImageView sageata       = (ImageView)findViewById(R.id.sageataMeniu);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu.getLayoutParams();
        ViewGroup.MarginLayoutParams params_sageata = (ViewGroup.MarginLayoutParams) sageata.getLayoutParams();

        // Get the pixels dpi of the screen
        DisplayMetrics dm       = getResources().getDisplayMetrics();
        // The dp value is converted to pixels: at a density of 2.0, 149 dp gives 298 px.
        int pixels = (int) (149 * dm.density);

        if(params.leftMargin< -5)
        {
            params.setMargins(params.leftMargin + pixels, 0, 0, 0);
            params_sageata.setMargins(params_sageata.leftMargin + pixels, 0, 0, 0);
            sageata.setImageResource(   R.drawable.arrow_left);
        }
        else
        {
            params.setMargins(params.leftMargin - pixels, 0, 0, 0);
            params_sageata.setMargins(params_sageata.leftMargin - pixels, 0, 0, 0);
            sageata.setImageResource(   R.drawable.arrow_right);
        }

        menu.setLayoutParams(params);
    }

    /**
     * Releases the previous players and creates fresh ones, lets ButtonPressed use them for the
     * pressed view, and then acts on the view's id.
     */
    public void button_pressed(View view)
    {
        if(click_sound  != null) click_sound.release();
        if(switch_sound != null) switch_sound.release();
            click_sound     = MediaPlayer.create(this.getBaseContext(), R.raw.select);
            switch_sound    = MediaPlayer.create(this.getBaseContext(), R.raw.switch_sound);

        ButtonPressed buttonPressed = new ButtonPressed();
        buttonPressed.button_pressed(view, this, click_sound, switch_sound);

        switch(view.getId())
        {
            case R.id.AmicaleCurse_to_right:
                finish();
                startActivity(new Intent(getBaseContext(), AmicaleCurseProprii.class));
                // The arrow is a manual step, so the tutorial advances from "amicalecurse_proprii"
                // with apel_automat false, which hides any open overlay.
                tutorial_urmatoarea_etapa("amicalecurse_proprii", false);
                break;

            case R.id.AmicaleCurse_ListaCursaX:
                // The tag was set to the race id when the row was rendered.
                String  cursa_id    = view.getTag().toString();
                Intent  intent      = new Intent(getBaseContext(), AmicaleCursaDetalii.class);
                intent.putExtra("id", cursa_id);
                startActivity (intent);
                break;
        }
    }
    public void logout(View view)
    {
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
