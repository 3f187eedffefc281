/*
 * Shows the result of one race: each time the screen resumes it posts the race id from the
 * launching intent to the server, and if the reply's status is ok it fills the race header and six
 * club rows from the JSON. The places and club names collected while drawing are handed to
 * CursaRezultatVideo, which opens once on first load and again when the video button is pressed. A
 * Facebook share button and dialog are wired in onCreate, and their results are routed through the
 * shared callbackManager in onActivityResult. Button presses play sounds through two MediaPlayer
 * fields that are recycled on every press and released in onDestroy.
 */
package ro.cyneto;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CursaRezultat extends AppCompatActivity {

    /**
     * Set to 1 so that video_race opens the video; video_race sets it to 0, so later resumes,
     * which reload the data, do not reopen it unless the video button sets it back to 1.
     */
    int first_view=1;
    private ShareButton shareButton;
    CallbackManager callbackManager;
    /**
     * Filled at indexes 1 to 6 from loc_club1..loc_club6, matching the loc1..loc6 extras sent to
     * the video screen; index 0 and 7 to 9 are never written.
     */
    String locuri[]=new String[10];
    String nume[]=new String[10];
    private int counter=0;
    /**
     * Both players are replaced on each press and released on the next press or in onDestroy, so
     * at most one pair is held at a time.
     */
    MediaPlayer click_sound;
    MediaPlayer switch_sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The SDK needs the application id set before sdkInitialize is called.
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.cursa_rezultat);
        Functii.send_last_visit("CursaRezultat", "visit", getBaseContext());

        //pentru Facebook Share
        final View decorView=getWindow().getDecorView().getRootView();
        shareButton=(ShareButton)findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Builds the share content from the whole root view at the moment of the click,
                // not at creation, so it captures the results already drawn.
                Functii.seteazaContentToShare(getBaseContext(), decorView, counter, shareButton);
            }
        });
        Functii.facebook_share_enable_button(shareButton);
        // Must exist before any share result arrives, since onActivityResult forwards every result
        // to it.
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // A completed share grants the reward with the arguments "bani" and "20000";
                // cancel and error grant nothing.
                Functii.ofera_recompensa_share(getBaseContext(),"bani","20000");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the share dialog callbacks registered in onCreate would never
        // fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown on every resume; update_activity_cursa_rezultat hides it again after drawing.
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        Functii.isInternetConnection(this,"");
        // Runs on every resume, including the return from the video screen, so the results are
        // fetched again each time.
        update_activity_cursa_rezultat_CERERE();
    }

    private void update_activity_cursa_rezultat_CERERE() {
        // The launching intent must carry a String extra "id"; getExtras() returns null when the
        // intent has no extras at all, and the chained call then throws.
        String id_cursa=getIntent().getExtras().getString("id");
        RequestParams params = new RequestParams();
        params.put("data", "cursarezultat_afisare");
        params.put("id",id_cursa);
        AsyncHttpClient myClient = new AsyncHttpClient();
        // Keeps the server session cookies between requests, which the login check on the reply
        // relies on.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        myClient.setCookieStore(myCookieStore);
        myClient.setEnableRedirects(true);
        myClient.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String raspuns=new String(response);
                Functii.check_este_logat(getBaseContext(),raspuns);
                String cursarezultat_status="";
                try{
                    JSONArray array=new JSONArray(raspuns);
                    // Element 0 carries the status. If parsing fails before this assignment, the
                    // status stays empty, nothing is drawn and the user is told.
                    cursarezultat_status=array.getJSONObject(0).getString("cursarezultat_status");
                    array.getJSONObject(1).toString();
                }
                catch (JSONException e) {

                }
                // Only the exact status "cursarezultat_ok" draws the page; any other value,
                // including the empty string left by a parse failure, goes to the error handler
                // with the HTTP code.
                if(cursarezultat_status.equals("cursarezultat_ok")){
                    update_activity_cursa_rezultat(raspuns);
                } else {
                    Functii.eroare_incarcare(CursaRezultat.this, statusCode);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Functii.eroare_incarcare(CursaRezultat.this, statusCode);
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    private void update_activity_cursa_rezultat(String raspuns) {
        TextView CursaRezultat_CursaTip=(TextView)findViewById(R.id.CursaRezultat_CursaTip);
        TextView CursaRezultat_CursaZiua=(TextView)findViewById(R.id.CursaRezultat_CursaZiua);
        TextView CursaRezultat_CursaData=(TextView)findViewById(R.id.CursaRezultat_CursaData);
        TextView CursaRezultat_CursaNivel=(TextView)findViewById(R.id.CursaRezultat_CursaNivel);
        TextView CursaRezultat_CursaNumar=(TextView)findViewById(R.id.CursaRezultat_CursaNumar);
        TextView CursaRezultat_CursaLocatie=(TextView)findViewById(R.id.CursaRezultat_CursaLocatie);
        TextView CursaRezultat_CursaSuprafata=(TextView)findViewById(R.id.CursaRezultat_CursaSuprafata);
        TextView CursaRezultat_CursaVreme=(TextView)findViewById(R.id.CursaRezultat_CursaVreme);
        TextView CursaRezultat_CursaLungime=(TextView)findViewById(R.id.CursaRezultat_CursaLungime);
        LinearLayout CursaRezultat_llCluburi=null;
        TextView CursaRezultat_ListaClubNume=null;
        TextView CursaRezultat_ListaClubCaine=null;
        TextView CursaRezultat_ListaClubTimp=null;
        TextView CursaRezultat_ListaClubCota=null;
        TextView CursaRezultat_ListaClubPremiu=null;
        TextView CursaRezultat_ListaClubLoc=null;
        LinearLayout CursaRezultat_ListaClubColor=null;
        try{
            JSONArray array=new JSONArray(raspuns);
            JSONObject object=array.getJSONObject(0);
            // Element 0 holds only the status, so every race field is read from element 1.
            object=array.getJSONObject(1);
            // "1" selects the CursaRezultat_cod_campionat text with culoareCampionat, "2" the
            // CursaRezultat_cod_amicala text with culoareAmical; any other value leaves the label
            // as the layout defines it.
            if(object.getString("tip_cursa").equals("1"))
            {
                CursaRezultat_CursaTip.setText(getResources().getString(R.string.CursaRezultat_cod_campionat));
                CursaRezultat_CursaTip.setTextColor(getResources().getColor(R.color.culoareCampionat));
            }
            else if(object.getString("tip_cursa").equals("2"))
            {
                CursaRezultat_CursaTip.setText(getResources().getString(R.string.CursaRezultat_cod_amicala));
                CursaRezultat_CursaTip.setTextColor(getResources().getColor(R.color.culoareAmical));
            }
            CursaRezultat_CursaZiua.setText(object.getString("ziua"));
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
            SimpleDateFormat sdf_hour = new SimpleDateFormat("HH:mm");
            // The server sends seconds and Date takes milliseconds, hence the factor 1000: for
            // example, 1500 becomes 1,500,000 ms. Both formats use the device's default locale and
            // time zone.
            String data = sdf.format(new Date(object.getLong("data")*1000));
            String hour = sdf_hour.format(new Date(object.getLong("data")*1000));
            CursaRezultat_CursaData.setText(data+getResources().getString(R.string.CursaRezultat_cod_ora)+hour);
            CursaRezultat_CursaNivel.setText(object.getString("nivel"));
            CursaRezultat_CursaNumar.setText(object.getString("nr_cursa"));
            // The string resource is found by name, so an id_locatie of "3" looks up "Locatii_3";
            // surfaces and weather below follow the same pattern with their own prefixes.
            String locatie=getResources().getString(Functii.getResourceIdFct("Locatii_" + object.getString("id_locatie"), "string", getPackageName(), this));
            CursaRezultat_CursaLocatie.setText(locatie);
            String suprafata=getResources().getString(Functii.getResourceIdFct("Suprafete_" + object.getString("nume_suprafata"), "string", getPackageName(), this));
            CursaRezultat_CursaSuprafata.setText(suprafata);
            String meteo_var=getResources().getString(Functii.getResourceIdFct("Meteo_" + object.getString("nume_meteo_var"), "string", getPackageName(), this));
            CursaRezultat_CursaVreme.setText(meteo_var);
            CursaRezultat_CursaLungime.setText(object.getString("nume_lungime") + getResources().getString(R.string.CursaRezultat_cod_um_lungime));
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            CursaRezultat_llCluburi = (LinearLayout) findViewById(R.id.CursaRezultat_llCluburi);
            // clear the view before adding the elements from async task
            if (CursaRezultat_llCluburi != null) {
                CursaRezultat_llCluburi.removeAllViews();
            }
            // The count of clubs is fixed at six: row club reads keys suffixed club+1, so club 0
            // reads nume_club1 and uses drawable boxa1.
            for(int club=0;club<6;club++){
                int resId=getResources().getIdentifier("boxa"+(club+1), "drawable", getPackageName());
                // inflate views from layouts
                View view_club = vi.inflate(R.layout.cursa_rezultat_child_lista_cluburi, null, false);
                ImageView CursaRezultat_ListaClubBoxa=(ImageView)view_club.findViewById(R.id.CursaRezultat_ListaClubBoxa);
                CursaRezultat_ListaClubBoxa.setImageResource(resId);
                CursaRezultat_ListaClubNume=(TextView)view_club.findViewById(R.id.CursaRezultat_ListaClubNume);
                CursaRezultat_ListaClubNume.setText(object.getString("nume_club"+(club+1)));
                // Kept so video_race can pass the names on even after the rows are drawn.
                nume[club+1]=object.getString("nume_club"+(club+1));
                CursaRezultat_ListaClubCaine=(TextView)view_club.findViewById(R.id.CursaRezultat_ListaClubCaine);
                CursaRezultat_ListaClubCaine.setText(object.getString("nume_caine"+(club+1)));
                CursaRezultat_ListaClubTimp=(TextView)view_club.findViewById(R.id.CursaRezultat_ListaClubTimp);
                CursaRezultat_ListaClubTimp.setText(object.getString("timp"+(club+1))+getResources().getString(R.string.CursaRezultat_cod_um_timp));
                CursaRezultat_ListaClubCota=(TextView)view_club.findViewById(R.id.CursaRezultat_ListaClubCota);
                CursaRezultat_ListaClubCota.setText(getResources().getString(R.string.CursaRezultat_cod_cota_initiala)+object.getString("cota"+(club+1)));
                CursaRezultat_ListaClubPremiu=(TextView)view_club.findViewById(R.id.CursaRezultat_ListaClubPremiu);
                // An empty prize leaves the layout's default text; otherwise the value is divided
                // by 100 with integer division, so 250050 shows as "2500".
                if(!object.getString("premiu_club"+(club+1)).equals("")){
                    CursaRezultat_ListaClubPremiu.setText(Long.toString((object.getLong("premiu_club"+(club+1))/100)));
                }
                CursaRezultat_ListaClubLoc=(TextView)view_club.findViewById(R.id.CursaRezultat_ListaClubLoc);
                CursaRezultat_ListaClubLoc.setText(object.getString("loc_club"+(club+1)));
                locuri[club+1]=object.getString("loc_club"+(club+1));
                CursaRezultat_ListaClubColor=(LinearLayout)view_club.findViewById(R.id.CursaRezultat_ListaClubColor);
                // Each row repeats the race type colour chosen for the header.
                if(object.getString("tip_cursa").equals("1"))
                {
                    CursaRezultat_ListaClubColor.setBackgroundColor(getResources().getColor(R.color.culoareCampionat));
                }
                else if(object.getString("tip_cursa").equals("2"))
                {
                    CursaRezultat_ListaClubColor.setBackgroundColor(getResources().getColor(R.color.culoareAmical));
                }
                CursaRezultat_llCluburi.addView(view_club);
            }
            // Reached only when every field of all six rows parsed; a JSONException stops drawing
            // at the failing field and skips the rest.
            Functii.updateBaraSus(this);
        }
        catch (JSONException e) {

        }
        // Runs even after a parse failure, so the extras then carry null for any position not yet
        // filled.
        video_race();
        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
    }

    public void video_race(){
        if(first_view==1){
            Intent intent = new Intent(getBaseContext(), CursaRezultatVideo.class);
            // Positions 1 to 6 line up with the rows' club+1 suffixes.
            for(int i=1;i<=6;i++){
                intent.putExtra("loc"+i, locuri[i]);
                intent.putExtra("nume"+i,nume[i]);
            }
            startActivity(intent);
            first_view=0;
        }
    }

    public void show_menu(View view){
        button_pressed(view);
        RelativeLayout menu_left=(RelativeLayout)findViewById(R.id.menu_left);
        ImageView sageataMeniu=(ImageView)findViewById(R.id.sageataMeniu);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menu_left.getLayoutParams();
        ViewGroup.MarginLayoutParams margin_sageataMeniu = (ViewGroup.MarginLayoutParams) sageataMeniu.getLayoutParams();
        final float scale = getResources().getDisplayMetrics().density;
        // The menu slides by 149 density-independent pixels, for example 298 pixels at a density
        // of 2.0.
        int pixels=(int)(scale * 149);
        // A left margin below -5 means the menu is hidden off screen, so it moves right by pixels
        // and shows the left arrow; otherwise it moves left by the same amount. For example, -298
        // becomes 0 and 0 becomes -298.
        if(layoutParams.leftMargin<-5){
            layoutParams.setMargins(layoutParams.leftMargin + pixels, 0, 0, 0);
            margin_sageataMeniu.setMargins(margin_sageataMeniu.leftMargin + pixels,0,0,0);
            sageataMeniu.setImageResource(R.drawable.arrow_left);
        }
        else{
            layoutParams.setMargins(layoutParams.leftMargin-pixels,0,0,0);
            margin_sageataMeniu.setMargins(margin_sageataMeniu.leftMargin - pixels,0,0,0);
            sageataMeniu.setImageResource(R.drawable.arrow_right);
        }
        // The arrow's margin params are changed in place, while only the menu is given its params
        // back.
        menu_left.setLayoutParams(layoutParams);
    }

    public void button_pressed(View view){
        if(click_sound!=null)
            click_sound.release();
        if(switch_sound!=null)
            switch_sound.release();
        click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
        switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);
        new ButtonPressed().button_pressed(view,this,click_sound,switch_sound);
        // The video button re-arms first_view, so the video opens again with the places and names
        // from the last load.
        if(view.getId()==R.id.CursaRezultat_llVideo){
            first_view=1;
            video_race();
        }
    }

    public void logout(View view){
        // Plays the press sound before the session ends.
        button_pressed(view);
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
