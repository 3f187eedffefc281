/*
 * Runs a side-scrolling catch game: a 10 ms timer posts changePos to the main thread, which
 * scrolls two background images, moves the box under touch control, and slides rabbit and bomb
 * views from beyond the right edge to the left. Catching a rabbit adds its points to the progress
 * bar and touching a bomb removes points. Each time the bar reaches 100 it resets, a request
 * reports the round with the id_caine extra, and the plus1 image flies across the screen. The bomb
 * count comes from the suma_atribute extra, and on early visits a ShowcaseView hint points at the
 * box, with dismissal saved in the showhint_settings preferences. Pausing or stopping finishes the
 * activity and cancels the timer, and destruction frees the two sound players.
 */
package ro.cyneto;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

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

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements OnTouchListener so that onTouch can serve as the release handler that onTouchEvent
 * calls.
 */
public class AntrenamentCustom extends AppCompatActivity implements View.OnTouchListener {
    String id_caine;
    private FrameLayout frame;
    private ImageView box, bg_pista2, bg_pista;
    private boolean action_left,action_right,action_up,action_down;
    private Drawable imageBoxLeft, imageBoxRight;
    private float bg_pistaX;
    private float bg_pista2X;
    private float boxX;
    private float boxY;
    private Timer timer=new Timer();
    private Handler handler= new Handler();

    /**
     * Each per-object array has room for 100 entries, but only the first nr_rabbits or nr_bombs
     * slots are filled and updated.
     */
    private ImageView[] arrayrabbit= new ImageView[100];
    private ImageView[] arraybomb= new ImageView[100];
    private ImageView plus1;
    private float[] arrayrabbitX= new float[100];
    private float[] arrayrabbitY= new float[100];
    private float[] arraybombX= new float[100];
    private float[] arraybombY= new float[100];
    private float[] arraybombspeed= new float[100];
    /**
     * These are divisors of the frame height that bound the vertical band used for spawning and
     * for the box. The smaller divisor gives the lower edge: with a 1000 px frame the band runs
     * from 1000/2.6 = 384 down to 1000/1.15 = 869, minus the object's height.
     */
    private double maxY= 1.15;
    private double minY= 2.6;
    /**
     * Stays false until changePos gives the object its first random position. That happens on the
     * first laid-out tick rather than in onCreate, because the frame size is 0 before layout.
     */
    private boolean[] arrayrabbitYset= new boolean[100];
    private boolean[] arraybombYset= new boolean[100];
    private boolean bg2Xset=false;
    int nr_rabbits=7;
    int nr_bombs=9;
    /**
     * Set once a bomb has cost points, so a bomb that overlaps the box for several ticks is
     * charged only once; it is cleared when the bomb is recycled.
     */
    private boolean[] exploded_bomb=new boolean[100];
    int frame_width=0;
    GifImageView[] iv = new GifImageView[100];
    GifImageView[] iv_bombs = new GifImageView[100];
    ProgressBar progressBar;

    /**
     * Pixels per tick for a normal bomb, points added per caught rabbit, and points removed per
     * bomb hit.
     */
    int bombspeeddefault=3;
    int rabbitpointsdefault=2;
    int bombpointsdefault=20;

    /**
     * Counts how many times the progress bar has reached 100 in this activity instance.
     */
    int nr_full=0;
    MediaPlayer gotitem_sound;
    MediaPlayer explosion_sound;
    /**
     * -1 means the extra was missing or unparsable, which keeps the default bomb count of 9.
     */
    int suma_atribute=-1;


    boolean plus1_activated=false;
    float plus1X=0,plus1Y=0;

    //hint variables
    static ShowcaseView showcaseView;
    /**
     * "1" while a ShowcaseView built by showHint is on screen and "0" otherwise, so a second hint
     * is not built on top of the first.
     */
    String hint_afisat="0";
    /**
     * Holds the first hint stage shown on this page, set by tutorial, so that
     * tutorial_urmatoarea_etapa can accept a dismissal while the saved stage is still "0".
     */
    String showhint_prima_etapa;
    String showhint_categorie_key="showhint_en_antrenamentcustom";
    String showhint_pagina="antrenamentcustom";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antrenament_custom);
        showhint_prima_etapa="";
        Functii.send_last_visit("AntrenamentCustom","visit",getBaseContext());
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // A missing extra or a non-numeric sum is swallowed here. id_caine may then stay null and
        // suma_atribute stays -1.
        try {
            id_caine = getIntent().getExtras().getString("id_caine");
            suma_atribute = Integer.parseInt(getIntent().getExtras().getString("suma_atribute"));
        }catch (Exception e)
        {

        }
        frame = (FrameLayout) findViewById(R.id.frame);
        box = (ImageView) findViewById(R.id.box);

        //ajustare nr bombe in functie de suma atribute
        if(suma_atribute>=0){
            // Uses integer division: a sum of 300 gives 300/6/10 = 5 bombs, and 480 gives 8, which
            // the check below trims to 7. Any sum under 60 gives no bombs.
            nr_bombs=suma_atribute/6/10;
            if(nr_bombs>=7)
                nr_bombs--;
        }


        plus1=(ImageView) findViewById(R.id.plus1);
        // Picks the sprite by index: 0 and 4 use rabbit4, 3 and 6 use the narrower rabbit5, 2 uses
        // rabbit2, and 1 and 5 use rabbit1. The order of the modulo tests matters because 0 and 6
        // match more than one test.
        for(int i=0;i<nr_rabbits;i++)
        {
            iv[i] = new GifImageView(getApplicationContext());
            iv[i].setLayoutParams(new FrameLayout.LayoutParams(110, 70));
            if(i%4==0)
            {
                iv[i].setImageResource(R.drawable.rabbit4);
                // The points are stored under the R.id.nrpuncte key, separate from the plain tag
                // set below, and are read back when the rabbit is caught.
                iv[i].setTag(R.id.nrpuncte,rabbitpointsdefault);
            }
            else if(i%3==0)
            {
                iv[i].setImageResource(R.drawable.rabbit5);
                iv[i].setLayoutParams(new FrameLayout.LayoutParams(50, 80));
                iv[i].setTag(R.id.nrpuncte,rabbitpointsdefault);
            }
            else if(i%2==0)
            {
                iv[i].setImageResource(R.drawable.rabbit2);
                iv[i].setTag(R.id.nrpuncte,rabbitpointsdefault);
            }
            else
            {
                iv[i].setImageResource(R.drawable.rabbit1);
                iv[i].setTag(R.id.nrpuncte,rabbitpointsdefault);
            }
            iv[i].setTag("rabbit"+i);
            frame.addView(iv[i]);
            // Looks the view up by its plain tag, which returns the view just added as long as
            // tags are unique within the frame.
            arrayrabbit[i]=(ImageView) frame.findViewWithTag("rabbit"+i);
            arrayrabbitYset[i]=false;
        }

        for(int i=0;i<nr_bombs;i++)
        {
            iv_bombs[i] = new GifImageView(getApplicationContext());
            iv_bombs[i].setLayoutParams(new FrameLayout.LayoutParams(110, 70));
            iv_bombs[i].setImageResource(R.drawable.bomb);
            iv_bombs[i].setTag("bomb"+i);
            frame.addView(iv_bombs[i]);
            arraybomb[i]=(ImageView) frame.findViewWithTag("bomb"+i);
            arraybombspeed[i]=bombspeeddefault;
            arraybombYset[i]=false;
            exploded_bomb[i]=false;
        }
        bg_pista=(ImageView)findViewById(R.id.bg_pista);
        bg_pista2=(ImageView)findViewById(R.id.bg_pista2);
        imageBoxLeft=getResources().getDrawable(R.drawable.boxa1);
        imageBoxRight=getResources().getDrawable(R.drawable.boxa2);
        gotitem_sound=MediaPlayer.create(getBaseContext(),R.raw.gotitem);
        explosion_sound=MediaPlayer.create(getBaseContext(),R.raw.explosion);
        progressBar = (ProgressBar) findViewById(R.id.AntrenamentCustomProgressBar);



        // Timer runs on its own thread, so each 10 ms tick only posts changePos to the main-thread
        // Handler, where views may be changed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        changePos();
                    }
                });
            }
        },0,10);
        tutorial();
    }

    /**
     * Both pause and stop end the activity and cancel the timer. Setting the timer to null makes
     * the second of these calls skip the cancel.
     */
    public void onPause(){
        super.onPause();
        finish();
        if(timer !=null)
        {
            timer.cancel();
            timer=null;
        }
    }

    public void onStop(){
        super.onStop();
        finish();
        if(timer !=null)
        {
            timer.cancel();
            timer=null;
        }
    }

    public void changePos()
    {
        // A width of 0 means the frame is not laid out yet. The whole tick is skipped so that the
        // random ranges are not built from zero sizes.
        frame_width=frame.getWidth();
        //sa nu faca nimci daca nu e facut frame-ul
        if(frame_width!=0) {



            int viteza_rabbit = 2;

            int viteza_bg = 3;


            // The first rabbit's height is used in the spawn range for every rabbit and bomb.
            int rabbit_height = arrayrabbit[0].getHeight();

            // nextInt(max - min + 1) + min gives a value from min to max inclusive. With a 1000 px
            // frame and 70 px rabbits that is 384 to 799.
            int random_min = (int) (frame.getHeight() / minY);
            int random_max = (int) (frame.getHeight() / maxY - rabbit_height);

                // On the first tick the second background is placed one frame width to the right
                // of the first, so the two images tile side by side.
                if(!bg2Xset) {
                    bg_pista2X = frame_width;
                    bg2Xset=true;
                }


                bg_pistaX = bg_pistaX - viteza_bg;
                bg_pista2X = bg_pista2X - viteza_bg;
                // An image that has scrolled fully off the left edge is moved to sit just right of
                // the other, keeping the strip continuous. With a width of 1080, after 360 ticks
                // bg_pistaX is -1080 and bg_pista2X is 0, so bg_pistaX becomes 1080.
                if (bg_pista2X <= -frame_width) {
                    bg_pista2X = frame_width + bg_pistaX;
                }
                if (bg_pistaX <= -frame_width)
                    bg_pistaX = bg_pista2X + frame_width;


            bg_pista.setX(bg_pistaX);
            bg_pista2.setX(bg_pista2X);

            // Starts from the view's current position, so the box keeps moving 2 px per tick while
            // action_up or action_down stays set.
            boxX=box.getX();
            boxY=box.getY();


            if(action_up)
                boxY=boxY-2;
            if(action_down)
                boxY=boxY+2;
            // The left and right flags also swap the sprite so it faces the direction of travel.
            if(action_left){
                boxX=boxX-2;
                box.setImageDrawable(imageBoxLeft);
            }
            if(action_right){
                boxX=boxX+2;
                box.setImageDrawable(imageBoxRight);
            }

            // Clamps the box to the same vertical band used for spawning and to the frame's width.
            // At either side wall the sprite is turned to face inward.
            if(boxY<frame.getHeight()/minY)
                boxY=(float)(frame.getHeight()/minY);
            if(boxY>(frame.getHeight() / maxY)-box.getHeight())
                boxY=(float)((frame.getHeight() / maxY)-box.getHeight());
            if(boxX<0)
            {
                boxX=0;
                box.setImageDrawable(imageBoxRight);
            }

            if(boxX>(frame.getWidth()-box.getWidth()))
            {
                boxX=(frame.getWidth()-box.getWidth());
                box.setImageDrawable(imageBoxLeft);
            }

            box.setX(boxX);
            box.setY(boxY);

            // The plus1 image drifts 7 px left per tick, moving down 1 px while in the right half
            // and up 1 px in the left half. It hides once its x reaches -200.
            if(plus1_activated)
            {
                plus1X = plus1.getX();
                plus1Y =plus1.getY();

                plus1.setX(plus1X - 7);
                if (plus1X <= -200) {
                    plus1_activated=false;
                    plus1.setVisibility(View.INVISIBLE);
                }
                if(plus1X>frame_width/2)
                plus1.setY(plus1Y+1);
                else
                    plus1.setY(plus1Y-1);
            }

            for (int i = 0; i < nr_rabbits; i++) {
                arrayrabbitX[i] = arrayrabbit[i].getX();
                arrayrabbitY[i] = arrayrabbit[i].getY();
                // On the first tick each object is placed off-screen to the right, with x from
                // frame_width to twice frame_width, so the objects arrive staggered.
                if(!arrayrabbitYset[i])
                {
                    arrayrabbitY[i] = (new Random().nextInt((random_max - random_min) + 1) + random_min);
                    arrayrabbitX[i] = (new Random().nextInt(frame_width + 1) + frame_width);
                    arrayrabbitYset[i]=true;
                }

                // An object 100 px past the left edge is respawned in the same off-screen band
                // with a new height.
                if (arrayrabbitX[i] <= -100) {
                    arrayrabbitX[i] = frame_width;
                    arrayrabbitY[i] = (new Random().nextInt((random_max - random_min) + 1) + random_min);
                    arrayrabbitX[i] = (new Random().nextInt((frame_width + 1)) + frame_width);
                }
                arrayrabbitX[i] = arrayrabbitX[i] - viteza_rabbit;
                arrayrabbit[i].setX(arrayrabbitX[i]);
                arrayrabbit[i].setY(arrayrabbitY[i]);
                //coliziune
                double dist_x = arrayrabbitX[i] - boxX;
                double dist_y = arrayrabbitY[i] - boxY;
                if (dist_x < 50 && dist_x > -50
                        && dist_y < 50 && dist_y > -50
                        ) {
                    gotitem_sound.start();
                    // Shoving the caught rabbit 400 px left takes it out of range, so it scores
                    // only once, and sends it toward the respawn line.
                    arrayrabbitX[i] = arrayrabbitX[i] - 400;
                    // Adds the points stored under R.id.nrpuncte. At 2 points per rabbit, 50
                    // catches take an empty bar to 100 if no bomb is hit.
                    progressBar.setProgress(progressBar.getProgress()+Integer.parseInt(arrayrabbit[i].getTag(R.id.nrpuncte).toString()));
                    // A full bar counts one round and reports it to the server. It then launches
                    // plus1 from the top right corner and restarts the bar at 0.
                    if(progressBar.getProgress()>=100)
                    {
                        nr_full++;
                        send_trained();
                        plus1.setX(frame_width);
                        plus1.setY(0);
                        plus1.setVisibility(View.VISIBLE);
                        plus1_activated=true;
                        progressBar.setProgress(0);
                    }
                }

                // Writes the position again so the 400 px shift takes effect in the same tick.
                arrayrabbit[i].setX(arrayrabbitX[i]);
                arrayrabbit[i].setY(arrayrabbitY[i]);
            }
            for (int i = 0; i < nr_bombs; i++) {
                arraybombX[i] = arraybomb[i].getX();
                arraybombY[i] = arraybomb[i].getY();
                if(!arraybombYset[i])
                {
                    arraybombY[i] = (new Random().nextInt((random_max - random_min) + 1) + random_min);
                    arraybombX[i] = (new Random().nextInt(frame_width + 1) + frame_width);
                    arraybombYset[i]=true;
                }

                // Recycling a bomb restores its normal image, clears its exploded flag and draws a
                // new speed. nextInt(10) % 5 == 0 holds only for 0 and 5, so about one respawn in
                // five moves at 10 px per tick instead of 3.
                if(arraybombX[i] <= -100)
                {
                    //reset bomba dupa explodare
                    arraybomb[i].setImageResource(R.drawable.bomb);
                    arraybombX[i] = frame_width;
                    arraybombY[i] = (new Random().nextInt((random_max - random_min) + 1) + random_min);
                    arraybombX[i] = (new Random().nextInt((frame_width + 1)) + frame_width);
                    exploded_bomb[i]=false;
                    if (new Random().nextInt(10)%5==0)
                        arraybombspeed[i] = 10;
                    else
                        arraybombspeed[i] = bombspeeddefault;
                }
                arraybombX[i] = arraybombX[i] - arraybombspeed[i];
                arraybomb[i].setX(arraybombX[i]);
                arraybomb[i].setY(arraybombY[i]);
                //coliziune

                double dist_x = arraybombX[i] - boxX;
                double dist_y = arraybombY[i] - boxY;

                if (dist_x < 50 && dist_x > -50
                        && dist_y < 50 && dist_y > -50) {
                    if(!exploded_bomb[i])
                    {
                        explosion_sound.start();
                        arraybomb[i].setImageResource(R.drawable.bomb_explosion2);
                        //scaderea puncterlor
                        progressBar.setProgress(progressBar.getProgress()-bombpointsdefault);
                        exploded_bomb[i]=true;
                    }
                }


                arraybomb[i].setX(arraybombX[i]);
                arraybomb[i].setY(arraybombY[i]);
            }

        }
    }
    /**
     * A touch above the box's top sets upward movement, otherwise downward. The flag stays set
     * while the finger is down, so the box keeps moving 2 px per tick; a lift is handed on to onTouch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e){
        if(e.getAction()!=MotionEvent.ACTION_DOWN) return onTouch(frame, e);
        // caine_img is looked up again on every press, and its y is compared with the touch y to
        // choose the direction.
        caine_img=(ImageView)findViewById(R.id.box);
        if((int)caine_img.getY()>(int) e.getY())
        {
            action_up=true;
            action_down=false;
        }
        else
        {
            action_down=true;
            action_up=false;
        }
        return true;
    }
    /**
     * Any action other than a press, including moves as well as lifts, clears all four movement
     * flags, so the box stops until the next press.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()!=MotionEvent.ACTION_DOWN){
            action_up=false;
            action_down=false;
            action_left=false;
            action_right=false;
        }
        return true;
    }
    private ImageView caine_img;

    /**
     * Posts the round with the id_caine extra and follows redirects. PersistentCookieStore lets
     * the request carry the cookies the library has saved for this app.
     */
    public void send_trained(){
        RequestParams params = new RequestParams();
        params.put("data", "antrenamentcustom_trained");
        params.put("id_caine", id_caine);
        AsyncHttpClient client = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        client.setCookieStore(myCookieStore);
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params , new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // called when response HTTP status is "200 OK"
                String raspuns = new String(responseBody);
                String antrenamentcustom_trained_status="";
                // The body is parsed as a JSON array whose first object holds
                // antrenamentcustom_trained_status. A parse failure leaves the status empty.
                try {
                    JSONArray jsonArray = new JSONArray(raspuns);
                    antrenamentcustom_trained_status = jsonArray.getJSONObject(0).getString("antrenamentcustom_trained_status");

                } catch (JSONException e) {
                }

                if(antrenamentcustom_trained_status.equals("antrenamentcustom_trained_ok"))
                {

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    //functii pentru tutorial
    public void tutorial()
    {
        String etapa_curenta="0";
        String categoria_activa="1";
        String showhint_enable="not_set";
        SharedPreferences sp = getSharedPreferences("showhint_settings",Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();

        // Defaults apply when a preference is absent. A stored value of another type makes
        // getString throw, which is swallowed here, so the defaults are kept.
        try {
            categoria_activa = sp.getString(showhint_categorie_key,"1");
            etapa_curenta = sp.getString("showhint_etapa_"+showhint_pagina,"0");
            showhint_enable = sp.getString("showhint_enable","not_set");
        }catch (Exception e)
        {

        }

        // On the first run hints are switched on and saved, so later runs read "1".
        if(showhint_enable.equals("not_set"))
        {
            spe.putString("showhint_enable","1");
            spe.commit();
            showhint_enable="1";
        }

        // A hint is shown only while this page's category flag is "1" and hints are enabled. The
        // only stage handled is the first, reached when the saved stage is "0" or
        // antrenamentcustom_info.
        if(categoria_activa.equals("1") && showhint_enable.equals("1")) {

            View showcase_view = null;
            String title = "";
            String text = "";

            if (etapa_curenta.equals("antrenamentcustom_info") ||
                    etapa_curenta.equals("0")) {
                // Recording the first stage lets the dismissal handler accept a saved stage of
                // "0".
                showhint_prima_etapa = "antrenamentcustom_info";
                showcase_view = findViewById(R.id.box);
                title=getResources().getString(R.string.Tutorial_Antrenamentcustom_info_title);
                text=getResources().getString(R.string.Tutorial_Antrenamentcustom_info_text);
            }


            // Any other saved stage leaves the target null, so nothing is shown.
            if (showcase_view != null)
                showHint(etapa_curenta, this, showcase_view, title, text);
        }
    }

    public void showHint(final String etapa, Activity activity, View target, String title, String text)
    {
        // Only the hide listener resets the flag, so a second call while a hint is on screen does
        // nothing.
        if(hint_afisat.equals("0")) {
            showcaseView = new ShowcaseView.Builder(activity)
                    .setTarget(new ViewTarget(target))
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(R.style.CustomShowcaseTheme_edited)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            hint_afisat = "0";
                            // Passes true because the view has already hidden itself, so the stage
                            // update must not hide it again.
                            tutorial_urmatoarea_etapa(etapa,true);
                        }
                    })
                    .build();
            hint_afisat = "1";
        }
    }

    /**
     * Advances the saved hint stage after a dismissal. Both known stages lead to "0", meaning no
     * further hints on this page, and any other stage maps to an empty string.
     */
    public void tutorial_urmatoarea_etapa(String etapa,boolean apel_automat)
    {

        SharedPreferences sp = getSharedPreferences("showhint_settings",Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();

        String categoria_activa="1";
        String showhint_enable="1";
        try {
            categoria_activa = sp.getString(showhint_categorie_key,"1");
            showhint_enable = sp.getString("showhint_enable","1");
        }catch (Exception e)
        {

        }

        if(categoria_activa.equals("1") && showhint_enable.equals("1")) {

            String urmatoarea_etapa="";
            switch (etapa)
            {
                case "antrenamentcustom_info":
                case "0":
                    urmatoarea_etapa="0";
                    break;
            }


            String etapa_curenta_salvata="0";
            try {
                etapa_curenta_salvata = sp.getString("showhint_etapa_" + showhint_pagina, "0");
            } catch (Exception e) {

            }
            // Saves only when the dismissed stage matches the saved one, or when the saved value
            // is still "0" and the dismissed stage is the first one. On a first visit, tutorial
            // passes "0" while "0" is saved, which matches, so "0" is saved again and the category
            // is switched off below.
            if (etapa_curenta_salvata.equals(etapa)|| (etapa_curenta_salvata.equals("0") && etapa.equals(showhint_prima_etapa)) ) {
                spe.putString("showhint_etapa_" + showhint_pagina, urmatoarea_etapa);
                spe.commit();
                if(!apel_automat)
                {
                    if(showcaseView!=null) {
                        showcaseView.hide();
                    }
                }
                // A next stage of "0" sets this page's category flag to "0", so tutorial shows no
                // hint on later visits.
                if(urmatoarea_etapa.equals("0"))
                {
                    spe.putString(showhint_categorie_key,"0");
                    spe.commit();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // no tick posted before the pause may reach the players once they are freed
        handler.removeCallbacksAndMessages(null);
        if (gotitem_sound != null) gotitem_sound.release();
        if (explosion_sound != null) explosion_sound.release();
    }
}
