/*
 * Shows the records returned by the server's "pariuri_afisare" request as one scrolling list,
 * along with a Facebook share button, an ad banner, a slide-out left menu and a step-by-step
 * ShowcaseView hint tutorial. onCreate sets up ads and sharing and posts a tutorial request. Every
 * onResume posts a fresh list request, and update_activity_pariuri parses its body into two groups
 * of inflated rows, then calls tutorial(). The tutorial stage is stored in the "showhint_settings"
 * preferences and moved on by tutorial_urmatoarea_etapa, which runs when a hint hides and when
 * button_pressed expands a row or opens CursaProgram or CursaRezultat. Row parts are found again
 * by their view tags.
 */
package ro.cyneto;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pariuri extends AppCompatActivity {
    private static final String FORMAT = "%02d:%02d:%02d";
    /**
     * The container the rows go into. It is looked up again and emptied on every rebuild, so each
     * response replaces the whole list instead of adding to it.
     */
    LinearLayout main;
    Map<String, Long> tr_map = new HashMap<String, Long>();
    CallbackManager callbackManager;
    private ShareButton shareButton;
    /**
     * Passed to Functii.seteazaContentToShare on each share-button press; nothing in this class
     * assigns it after initialisation.
     */
    private int counter = 0;

    /**
     * Players from the most recent button press. Each press releases the previous pair before
     * creating new ones, so at most one pair is held at a time.
     */
    MediaPlayer click_sound;
    MediaPlayer switch_sound;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.pariuri);
        Functii.send_last_visit("Pariuri", "visit", getBaseContext());

        /*------ AdMob -------*/
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build()            ;
        mAdView.loadAd(adRequest);
        /* -------------------*/
        final View rootView=getWindow().getDecorView().getRootView();
        shareButton = findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functii.seteazaContentToShare(getBaseContext(),rootView,counter,shareButton);
            }
        });
        Functii.facebook_share_enable_button(shareButton);

        /*----- FACEBOOK ------*/
        callbackManager = CallbackManager.Factory.create();
        // The callback only runs if onActivityResult forwards results to callbackManager. A
        // successful share calls Functii.ofera_recompensa_share with "bani" and "20000"; cancel
        // and error do nothing.
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Functii.ofera_recompensa_share(getBaseContext(),"bani","20000");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });



        /*--- tutorial ---*/
        plaseaza_pariu_pt_tutorial();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding is what delivers the share dialog's result to the callback registered in
        // onCreate; without it onSuccess never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume(){
        super.onResume();
        // The panel is hidden only at the end of update_activity_pariuri, so it stays visible when
        // the request fails.
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        Functii.isInternetConnection(this,"");

            // Fetching on every resume rebuilds the list after returning from CursaProgram,
            // CursaRezultat or the share dialog, not only on first launch.
            update_activity_pariuri_CERERE();

    }

    /**
     * Posts data=pariuri_afisare to the server and, on success, passes the body as a string first
     * to Functii.check_este_logat and then to update_activity_pariuri. A failure passes only the
     * status code to Functii.eroare_incarcare, and the list is left as it was.
     */
    private void update_activity_pariuri_CERERE(){
        RequestParams params= new RequestParams();
        params.put("data","pariuri_afisare");
        AsyncHttpClient client = new AsyncHttpClient();
        // The persistent cookie store sends along the cookies saved by earlier requests from this
        // app, so the server sees the same session as on other screens.
        client.setCookieStore(new PersistentCookieStore(this));
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String raspuns=new String(response);
                // The body is checked before rendering, but rendering is still attempted
                // afterwards whatever the check finds.
                Functii.check_este_logat(getBaseContext(),raspuns);
                update_activity_pariuri(raspuns);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                if (errorResponse != null) {
                    new String(errorResponse);
                }
                Functii.eroare_incarcare(Pariuri.this, statusCode);
            }
        });
    }

    /**
     * Expects a JSON array whose index 0 and index 1 are arrays of objects. Each group is rendered
     * under its own grey header using the same row layout. The first group gets win amounts and
     * green or red markers; the second always gets a grey marker. Every row's details panel starts
     * collapsed.
     */
    private void update_activity_pariuri(String raspuns){
        try {
            JSONArray json_dates = new JSONArray(raspuns);

            JSONArray jsonArray_at=json_dates.getJSONArray(0);
            JSONArray jsonArray_in=json_dates.getJSONArray(1);

            JSONObject jsonObject=null;

            LayoutInflater inflater= (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            View element;
            TextView tvPariuriAnt;
            main=(LinearLayout)findViewById(R.id.Pariuri_llcurse);
            if(main!=null){
                // Removing old rows first keeps a second response from duplicating the list, and
                // it resets the index-based tags so they start at 0 again.
                main.removeAllViews();
            }

            tvPariuriAnt=new TextView(getBaseContext());
            tvPariuriAnt.setHeight(30);
            tvPariuriAnt.setText(getResources().getString(R.string.Pariuri_cod_pariuri_ant));
            tvPariuriAnt.setTextColor(Color.GRAY);
            tvPariuriAnt.setPadding(10,0,0,0);
            main.addView(tvPariuriAnt);
            for(int i=0;i<jsonArray_at.length();i++){
                // Timestamps arrive in seconds and are multiplied by 1000 for Date, then shown as
                // "dd.MM  HH:mm" in the device time zone. suma_pariata is divided by 100, so
                // "12345" shows as 123.45. cota_totala is rounded to one decimal in the default
                // locale, so "3.14" shows as 3.1.
                jsonObject=jsonArray_at.getJSONObject(i);
                element=inflater.inflate(R.layout.pariuri_child_lista_pariuri,null);
                ((LinearLayout)element.findViewById(R.id.Pariuri_ListaPariuX)).setTag("ant@"+jsonObject.getString("id"));

                /*----- Culoare de clasa ------*/
                ((LinearLayout)element.findViewById(R.id.Pariuri_ListaPariuriCuloareTip)).setBackgroundColor(getResources().getColor(R.color.culoareAmical));

                ((TextView)element.findViewById(R.id.Pariuri_ListaPariuriData)).setText( new SimpleDateFormat("dd.MM  HH:mm").format( new Date(jsonObject.getLong("data_pariu") *1000)));
                ((TextView)element.findViewById(R.id.Pariuri_ListaPariuriSezonNr)).setText(jsonObject.getString("sezon"));
                ((TextView)element.findViewById(R.id.Pariuri_ListaPariuriZiua)).setText(jsonObject.getString("ziua"));
                ((TextView)element.findViewById(R.id.Pariuri_ListaPariuri_nrCursa)).setText(jsonObject.getString("nr_cursa"));
                ((TextView)element.findViewById(R.id.Pariuri_ListaPariuri_SumaPariata)).setText(""+Float.parseFloat(jsonObject.getString("suma_pariata"))/100);
                ((TextView)element.findViewById(R.id.Pariuri_ListaPariuri_Cota)).setText(String.format("%.1f", Float.parseFloat(jsonObject.getString("cota_totala"))));
                ((TextView)element.findViewById(R.id.Pariuri_ListaPariuriDataCursa)).setText(  new SimpleDateFormat("dd.MM  HH:mm").format (new Date(jsonObject.getLong("data_cursa")*1000 )));

                ((TextView)element.findViewById(R.id.Pariuri_ListaPariuriStatus)).setText(this.getResources().getString(Functii.getResourceIdFct("PariuStatusuri_"+jsonObject.getString("status"),"string",this.getPackageName(),this)));

                // Only a "castigat" status shows a win amount, also divided by 100 with one
                // decimal, so "5000" shows as 50.0; every other status shows a dash.
                TextView tv_castig=(TextView)element.findViewById(R.id.Pariuri_ListaPariuri_Castig);
                if(jsonObject.getString("status").equals("castigat")){
                    tv_castig.setText(String.format("%.1f",Float.parseFloat(jsonObject.getString("suma_castig"))/100));
                }else{
                    tv_castig.setText("-");
                }

                // Green for "castigat" and red for "pierdut"; any other status keeps whatever
                // image the row layout defines.
                ImageView imgStatus=(ImageView)element.findViewById(R.id.Pariuri_ListaPariuriImgStatus);
                if(jsonObject.getString("status").equals("castigat")){
                    imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.round_verde));
                }else if(jsonObject.getString("status").equals("pierdut")){
                    imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.round_red));
                }
                TextView tvNume;
                tvNume=(TextView)element.findViewById(R.id.Pariuri_ListaPariuriNumeClub1);
                // Each of the three places shows a dash when its nr_club_loc value is exactly "0";
                // any other value shows the matching nume_club_loc string.
                if(!jsonObject.getString("nr_club_loc1").equals("0")){
                    tvNume.setText(jsonObject.getString("nume_club_loc1"));
                }
                else{
                    tvNume.setText("-");
                }
                tvNume=(TextView)element.findViewById(R.id.Pariuri_ListaPariuriNumeClub2);
                if(!jsonObject.getString("nr_club_loc2").equals("0")){
                    tvNume.setText(jsonObject.getString("nume_club_loc2"));
                }
                else{
                    tvNume.setText("-");
                }
                tvNume=(TextView)element.findViewById(R.id.Pariuri_ListaPariuriNumeClub3);
                if(!jsonObject.getString("nr_club_loc3").equals("0")){
                    tvNume.setText(jsonObject.getString("nume_club_loc3"));
                }
                else{
                    tvNume.setText("-");
                }
                ((LinearLayout)element.findViewById(R.id.Pariuri_ListaPariuX)).setTag(i+"");
                ((LinearLayout)element.findViewById(R.id.Pariuri_ListaPariuXDetalii)).setTag("detalii"+i);
                ((LinearLayout)element.findViewById(R.id.Pariuri_ListaPariuri_BtnCursa)).setTag("rezultat@"+jsonObject.getString("id_cursa"));
                ((ImageView)element.findViewById(R.id.Pariuri_ListaPariuriImgMore)).setTag("sageata"+i);
                ((LinearLayout)element.findViewById(R.id.Pariuri_ListaPariuXDetalii)).setVisibility(View.GONE);
                // At this point the row carries the plain index tag i, its details panel
                // "detalii"+i and its arrow "sageata"+i. button_pressed rebuilds the latter two
                // from the row's tag: tapping row 2 looks up "detalii2" and "sageata2". The race
                // button's "rezultat@"+id_cursa tag makes it open CursaRezultat.
                main.addView(element);
            }

            TextView tvPariuriUrm;
            tvPariuriUrm=new TextView(getBaseContext());
            tvPariuriUrm.setHeight(30);
            tvPariuriUrm.setText(getResources().getString(R.string.Pariuri_cod_pariuri_urm));
            tvPariuriUrm.setTextColor(Color.GRAY);
            tvPariuriUrm.setPadding(10,0,0,0);
            main.addView(tvPariuriUrm);

            // scroll la bottom
            final ScrollView svlista=(ScrollView)findViewById(R.id.Pariuri_ListaCurseScroll);
            // Posting defers the scroll until after layout, so getBottom returns the second
            // header's measured position. The view then scrolls to 200 px above that point, which
            // leaves the end of the first group in sight. ScrollView clamps a negative target to
            // the top.
            svlista.post(new Runnable(){
                public void run(){
                    svlista.scrollTo(0,tvPariuriUrm.getBottom()-200);
                }
            });

            // Same fields as the first loop, except that no win amount is set and the status image
            // is always grey.
            for(int i=0;i<jsonArray_in.length();i++){
                jsonObject=jsonArray_in.getJSONObject(i);
                element=inflater.inflate(R.layout.pariuri_child_lista_pariuri, null);
                ((LinearLayout)element.findViewById(R.id.Pariuri_ListaPariuX)).setTag("urm@"+jsonObject.getString("id"));

                 /*----- Culoare de clasa ------*/
                ((LinearLayout)element.findViewById(R.id.Pariuri_ListaPariuriCuloareTip)).setBackgroundColor(getResources().getColor(R.color.culoareAmical));
                ((TextView)element.findViewById(R.id.Pariuri_ListaPariuriData)).setText( new SimpleDateFormat("dd.MM  HH:mm").format( new Date(jsonObject.getLong("data_pariu") *1000)));
                ((TextView)element.findViewById(R.id.Pariuri_ListaPariuriSezonNr)).setText(jsonObject.getString("sezon"));
                ((TextView)element.findViewById(R.id.Pariuri_ListaPariuriZiua)).setText(jsonObject.getString("ziua"));
                ((TextView)element.findViewById(R.id.Pariuri_ListaPariuri_nrCursa)).setText(jsonObject.getString("nr_cursa"));
                ((TextView)element.findViewById(R.id.Pariuri_ListaPariuri_SumaPariata)).setText(""+Float.parseFloat(jsonObject.getString("suma_pariata"))/100);
                ((TextView)element.findViewById(R.id.Pariuri_ListaPariuri_Cota)).setText(String.format("%.1f", Float.parseFloat(jsonObject.getString("cota_totala"))));
                ((TextView)element.findViewById(R.id.Pariuri_ListaPariuriDataCursa)).setText(  new SimpleDateFormat("dd.MM  HH:mm").format (new Date(jsonObject.getLong("data_cursa")*1000 )));

                ((TextView)element.findViewById(R.id.Pariuri_ListaPariuriStatus)).setText(this.getResources().getString(Functii.getResourceIdFct("PariuStatusuri_"+jsonObject.getString("status"),"string",this.getPackageName(),this)));
                ((ImageView)element.findViewById(R.id.Pariuri_ListaPariuriImgStatus)).setImageDrawable(getResources().getDrawable(R.drawable.round_gri));

                TextView tvNume;
                tvNume=(TextView)element.findViewById(R.id.Pariuri_ListaPariuriNumeClub1);
                if(!jsonObject.getString("nr_club_loc1").equals("0")){
                    tvNume.setText(jsonObject.getString("nume_club_loc1"));
                }
                else{
                    tvNume.setText("-");
                }
                tvNume=(TextView)element.findViewById(R.id.Pariuri_ListaPariuriNumeClub2);
                if(!jsonObject.getString("nr_club_loc2").equals("0")){
                    tvNume.setText(jsonObject.getString("nume_club_loc2"));
                }
                else{
                    tvNume.setText("-");
                }
                tvNume=(TextView)element.findViewById(R.id.Pariuri_ListaPariuriNumeClub3);
                if(!jsonObject.getString("nr_club_loc3").equals("0")){
                    tvNume.setText(jsonObject.getString("nume_club_loc3"));
                }
                else{
                    tvNume.setText("-");
                }
                ((LinearLayout)element.findViewById(R.id.Pariuri_ListaPariuX)).setTag("u"+i);
                ((LinearLayout)element.findViewById(R.id.Pariuri_ListaPariuXDetalii)).setTag("detaliiu"+i);
                ((LinearLayout)element.findViewById(R.id.Pariuri_ListaPariuri_BtnCursa)).setTag("program@"+jsonObject.getString("id_cursa"));
                ((ImageView)element.findViewById(R.id.Pariuri_ListaPariuriImgMore)).setTag("sageatau"+i);
                ((LinearLayout)element.findViewById(R.id.Pariuri_ListaPariuXDetalii)).setVisibility(View.GONE);
                // Second-group tags carry a "u" so they never collide with the first group's. Row
                // "u0" toggles "detaliiu0" and "sageatau0", and its "program@" button tag makes it
                // open CursaProgram.
                main.addView(element);
            }
            Functii.updateBaraSus(this);

        }catch(JSONException e){

        }

        // Reached after success and after a JSONException alike. A parse error keeps whatever rows
        // were added before it, still hides the panel and still runs the tutorial.
        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
        tutorial();
    }

    /**
     * Posts data=cursaprogram_plaseaza_pariu_demo_tutorial with the shared cookie store and
     * ignores the response body; only a failure has an effect, through Functii.eroare_incarcare.
     * It runs once per onCreate, before any list request.
     */
    public void plaseaza_pariu_pt_tutorial(){
        RequestParams params= new RequestParams();
        params.put("data","cursaprogram_plaseaza_pariu_demo_tutorial");

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(this));
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Functii.eroare_incarcare(Pariuri.this, statusCode);
            }
        });

    }

    /*--- Tutorial ---*/
    static ShowcaseView showcaseView;
    /**
     * "1" while a hint built by showHint is on screen. It is reset to "0" in the hide listener, so
     * repeated tutorial() calls from later list refreshes do not stack a second hint.
     */
    String hint_afisat = "0";
    /**
     * This page's tutorial switch. tutorial() runs only while both it and the global
     * "showhint_enable" are "1", and it is set to "0" once the last stage is passed.
     */
    String showhint_categorie_key="showhint_en_pariuri"; // 0-dezactivat, 1-activ
    /**
     * Builds the preference key "showhint_etapa_pariuri" that holds the current stage.
     */
    String showhint_pagina="pariuri";
    /**
     * Set when stage "0" is shown, so tutorial_urmatoarea_etapa can accept
     * "pariuri_precedentedeschise" while the stored stage is still "0".
     */
    String showhint_prima_etapa="";// momentul in care se activeaza tutorialul, prima etapa
    /**
     * Reads the page switch, the stored stage and the global enable flag from "showhint_settings",
     * picks a target view, title and text for the stage, scrolls the target into view and hands
     * them to showHint. On the very first run the global flag is missing, so it is written as "1"
     * and hints start on by default.
     */
    public void tutorial(){
        SharedPreferences mySP = getSharedPreferences("showhint_settings",
                MODE_PRIVATE);
        SharedPreferences.Editor myEdit = mySP.edit();
        ScrollView sv=null;// scroll view container
        View v=null;// in view
        String titlu="";
        String text="";
        String etapa="0";
        String showhint_categorie="1";// 0-dezactivat, 1-activ
        String showhint="not_set";
        try{
            showhint_categorie=mySP.getString(showhint_categorie_key, "1");
            etapa=mySP.getString("showhint_etapa_"+showhint_pagina, "0");
            showhint=mySP.getString("showhint_enable", "not_set");
        }catch(Exception e){
        }
        if(showhint.equals("not_set")){
            myEdit.putString("showhint_enable","1");
            myEdit.commit();
            showhint="1";
        }
        if(showhint_categorie.equals("1") && showhint.equals("1")){
            // findViewById returns the first match in the hierarchy, so the targets in these
            // branches belong to the first row in the list. When the list is empty, v stays null.
            if(etapa.equals("pariuri_precedentedeschise") || etapa.equals("0")){
                showhint_prima_etapa="pariuri_precedentedeschise";
                sv=(ScrollView) findViewById(R.id.Pariuri_ListaCurseScroll);
                v=findViewById(R.id.Pariuri_ListaPariuriCuloareTip);
                titlu=getResources().getString(R.string.Tutorial_Pariuri_precedentedeschise_title);
                text=getResources().getString(R.string.Tutorial_Pariuri_precedentedeschise_text);
            }else if(etapa.equals("pariuri_extinde")){
                sv=(ScrollView) findViewById(R.id.Pariuri_ListaCurseScroll);
                v=findViewById(R.id.Pariuri_ListaPariuri_SumaPariata);
                titlu=getResources().getString(R.string.Tutorial_Pariuri_extinde_title);
                text=getResources().getString(R.string.Tutorial_Pariuri_extinde_text);
            }else if(etapa.equals("pariuri_cursa")){
                sv=(ScrollView) findViewById(R.id.Pariuri_ListaCurseScroll);
                v=findViewById(R.id.Pariuri_ListaPariuri_BtnCursa);
                titlu=getResources().getString(R.string.Tutorial_Pariuri_cursa_title);
                text=getResources().getString(R.string.Tutorial_Pariuri_cursa_text);
            }

            // With no rows, v is null: the getBottom call throws, the catch swallows it, and the
            // check below then skips the hint.
            if(sv!=null){
                try{
                    Functii.scrollTo(sv,v.getBottom());
                }catch(Exception e){}
            }
            if(v!=null){
                showHint(etapa,this,v,titlu,text);
            }
            // For this stage the showcase's button is aligned to the top-left and given margins of
            // -300 px, which places it outside the parent's top-left corner. This runs even when
            // showHint did not build a new view, and then it moves the static view left from an
            // earlier hint.
            if(etapa.equals("pariuri_extinde")){
                RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                lps.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
                lps.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
                lps.setMargins(-300, -300, -300, -300);
                showcaseView.setButtonPosition(lps);
            }
        }
    }
    /**
     * Builds the hint only when no hint from this activity is showing. When it hides, the listener
     * clears the flag and advances the same etapa with call_from_hide true. The static field keeps
     * the last built view for later hide() calls.
     */
    public void showHint(final String etapa,Activity activity,View v,String titlu, String text){
        if(this.hint_afisat.equals("0")){
            ViewTarget vtarget=new ViewTarget(v);
            showcaseView = new ShowcaseView.Builder(activity)
                    .setTarget(vtarget)
                    .setContentTitle(titlu)// optional
                    .setContentText(text) // optional
                    .setStyle(R.style.CustomShowcaseTheme_edited)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener(){
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            hint_afisat="0";
                            tutorial_urmatoarea_etapa(etapa,true);
                        }
                    })
                    .build();
            hint_afisat="1";
        }
    }
    /**
     * Moves the stored stage one step on, but only from the stage it was asked about. The order is
     * "0"/"pariuri_precedentedeschise" to "pariuri_extinde" to "pariuri_cursa" to "0", and when
     * the order ends at "0" this page's switch is turned off. Nothing happens while either switch
     * is off.
     */
    public void tutorial_urmatoarea_etapa(String etapa,boolean call_from_hide){
        // call_from_hide: apelat la ascunderea hint-ului
        SharedPreferences mySP = getSharedPreferences("showhint_settings",
                MODE_PRIVATE);
        SharedPreferences.Editor myEdit = mySP.edit();
        String showhint_categorie="1";// 0-dezactivat, 1-activ
        String showhint_enable="1";// 0-dezactivat, 1-activ
        try{
            showhint_categorie=mySP.getString(showhint_categorie_key, "1");
            showhint_enable=mySP.getString("showhint_enable", "1");
        }catch(Exception e){}
        if(showhint_categorie.equals("1") && showhint_enable.equals("1")){
            String etapa_urm="";
            String etapa_curenta="0";
            // An etapa outside these cases leaves etapa_urm empty, and that empty value is what
            // gets stored if the guard below passes.
            switch(etapa){
                case "0":
                case "pariuri_precedentedeschise": // tutorial extinde
                    etapa_urm="pariuri_extinde";
                    break;
                case "pariuri_extinde": //tutorial cursa
                    etapa_urm="pariuri_cursa";
                    break;
                case "pariuri_cursa": //tutorila inchide
                    etapa_urm="0";
                    break;
            }
            try{
                etapa_curenta=mySP.getString("showhint_etapa_"+showhint_pagina, "0");
            }catch(Exception e){}
            // This guard keeps a repeated call from skipping stages. If the stored stage is
            // "pariuri_extinde", a call with "pariuri_extinde" stores "pariuri_cursa"; a second
            // call with the same value, for example from the hide listener, then finds
            // "pariuri_cursa" and changes nothing. A stored "0" matches both "0" and
            // showhint_prima_etapa.
            if(etapa_curenta.equals(etapa) || (etapa_curenta.equals("0") && etapa.equals(showhint_prima_etapa))){
                myEdit.putString("showhint_etapa_" + showhint_pagina, etapa_urm);
                myEdit.commit();

                // When the step comes from a user action rather than from the hint hiding, the
                // hint still on screen is dismissed as well.
                if(!call_from_hide  && showcaseView!=null){
                    showcaseView.hide();
                }
                // After "pariuri_cursa" the stored stage returns to "0", but turning off the page
                // switch stops tutorial() from starting the order again.
                if(etapa_urm.equals("0")){ // aici daca nu urmeaza alte etape inchide tot
                    myEdit.putString(showhint_categorie_key,"0");
                    myEdit.commit();
                }
            }
        }
    }
    /*--------------*/

    public void show_menu(View action_menu){
        // Slides the left menu and its arrow together by 149 dp, chosen by the menu's current left
        // margin, and flips the arrow image. Only the menu's params are reapplied; the arrow's
        // params are changed in place.
        button_pressed(action_menu);
        RelativeLayout menuLeft=(RelativeLayout)findViewById(R.id.menu_left);
        ImageView sageataMeniu=(ImageView)findViewById(R.id.sageataMeniu);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuLeft.getLayoutParams();

        ViewGroup.MarginLayoutParams marginParams=(ViewGroup.MarginLayoutParams) sageataMeniu.getLayoutParams();

        float scale = getResources().getDisplayMetrics().density;
        // The dp-to-pixel conversion truncates: at density 2.0 the shift is 298 px, and at 1.5 it
        // is 223 px (223.5 truncated).
        int pixels = (int) (scale * 149);
        // A margin below -5 counts as closed, so the menu moves right and the arrow points left;
        // otherwise it moves left by the same amount.
        if(layoutParams.leftMargin<-5){
            layoutParams.setMargins(layoutParams.leftMargin + pixels, 0, 0, 0);
            marginParams.setMargins(marginParams.leftMargin + pixels, 0, 0, 0);
            sageataMeniu.setImageResource(R.drawable.arrow_left);
        }else{
            layoutParams.setMargins(layoutParams.leftMargin - pixels, 0, 0, 0);
            marginParams.setMargins(marginParams.leftMargin - pixels, 0, 0, 0);
            sageataMeniu.setImageResource(R.drawable.arrow_right);
        }
        menuLeft.setLayoutParams(layoutParams);
    }


    /**
     * Shared click handler for the menu and the list rows. It recreates the two sound players,
     * passes them with the view to ButtonPressed, then acts on the view id. Row tags must follow
     * the scheme set in update_activity_pariuri for the lookups below to find anything.
     */
    public void button_pressed(View v){
        // Releasing before create keeps a native player from being held after its reference is
        // overwritten.
        if(click_sound!=null){
            click_sound.release();
        }
        if(switch_sound!=null){
            switch_sound.release();
        }
        click_sound= MediaPlayer.create(getBaseContext(), R.raw.select);
        switch_sound= MediaPlayer.create(getBaseContext(), R.raw.switch_sound);

        new ButtonPressed().button_pressed(v,this,click_sound,switch_sound);

        Intent cursa=null;
        switch (v.getId()) {
            case R.id.Pariuri_ListaPariuX:
                String rowtag = v.getTag().toString();
                // The lookup is limited to the list container. Prefixing the tapped row's tag
                // rebuilds the panel and arrow tags: "3" gives "detalii3", and "u3" gives
                // "detaliiu3".
                LinearLayout lladetalii = (LinearLayout) findViewById(R.id.Pariuri_llcurse).findViewWithTag("detalii" + rowtag);
                ImageView sageata = (ImageView) findViewById(R.id.Pariuri_llcurse).findViewWithTag("sageata" + rowtag);
                if (lladetalii.getVisibility() == View.VISIBLE) {
                    lladetalii.setVisibility(View.GONE);
                    sageata.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_gri));
                } else {
                    lladetalii.setVisibility(View.VISIBLE);
                    sageata.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_gri));

                    // Only expanding advances the tutorial; collapsing a row leaves the stage
                    // unchanged.
                    tutorial_urmatoarea_etapa("pariuri_extinde",false);
                }

                break;
            case R.id.Pariuri_ListaPariuri_BtnCursa:
                // The tag has the form prefix@id_cursa: index 0 picks the activity to open and
                // index 1 is passed on as the "id" extra.
                String[] parti_tag = v.getTag().toString().split("@");
                if(parti_tag[0].equals("program")){
                    cursa=new Intent(getBaseContext(),CursaProgram.class);
                }else if(parti_tag[0].equals("rezultat")){
                    cursa=new Intent(getBaseContext(),CursaRezultat.class);
                }
                cursa.putExtra("id", parti_tag[1]);
                startActivity(cursa);

                // The tutorial advances after startActivity, so a matching stage is stored and the
                // open hint is hidden before this screen resumes and rebuilds the list.
                tutorial_urmatoarea_etapa("pariuri_cursa",false);

                break;
            default:
                break;
        }
    }
    /**
     * Runs the shared click handling (sounds and ButtonPressed) first, then has a new Login
     * instance log out using the base context.
     */
    public void logout(View v){
        button_pressed(v);
        Login login=new Login();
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
