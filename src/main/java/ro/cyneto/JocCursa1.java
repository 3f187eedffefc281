/*
 * Runs a side-scrolling catch game in which a 10 ms Timer posts changePos onto the main thread
 * through handler. Each tick scrolls two background strips and moves the player box by the
 * direction flags that the touch handlers set. It also moves rabbits and bombs leftwards and
 * checks each against the box: a rabbit adds points to the progress bar, a bomb takes them away.
 * When the bar reaches 100 it restarts, send_trained reports it and a +1 image flies across.
 * tutorial, showHint and tutorial_urmatoarea_etapa show a one-step hint whose stage is stored in
 * shared preferences.
 */
package ro.cyneto;

import android.app.Activity;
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
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class JocCursa1 extends AppCompatActivity implements View.OnTouchListener{
    
    /**
     * Only the first nr_rabbits entries of these 100-slot arrays are filled and used, so the
     * rabbit and bomb counts must stay at or below 100.
     */
    private ImageView[] arrayrabbit = new ImageView[100];
    int nr_rabbits = 7;
   
    private ImageView[] arraybomb = new ImageView[100];
    private float[] arraybombX = new float[100];
    private float[] arraybombY = new float[100];
    /**
     * Pixels a bomb moves left per tick; it is rerolled to 3 or 10 on each respawn.
     */
    private float[] arraybombspeed = new float[100];
    /**
     * Items and the box stay in a vertical band from frame height / 2.6 to frame height / 1.15
     * minus the item height; a 1150 px frame and a 70 px rabbit give 442 to 930.
     */
    private double  maxY = 1.15; // factor cate pixeli din inaltimea frame sa scada pt maxim by
    private double minY = 2.6; // factor cate pixeli din inaltimea frame sa scada pt minim by
  
    
    private float[] arrayrabbitX = new float[100];
    private float[] arrayrabbitY = new float[100];
    /**
     * Stays false until changePos gives the rabbit its first random position; arraybombYset works
     * the same way for bombs.
     */
    private boolean[] arrayrabbitYset = new boolean[100];
    
    private boolean[] arraybombYset = new boolean[100];
    private boolean bg2Xset = false;
    int nr_bombs= 9;
    /**
     * Marks a bomb that already hit the box on its current pass, so it costs points only once
     * until it respawns.
     */
    private boolean[] exploded_bomb = new boolean[100];
    
    private ImageView box;
    private FrameLayout frame;
    private ImageView plus1;
    private ProgressBar progressBar;
    private ImageView bg_pista;
    private ImageView bg_pista2;
    private float boxX, boxY, bg_pistaX, bg_pista2X;
    /**
     * Zero until the frame has been laid out; changePos does nothing while it is zero.
     */
    int frame_width = 0;
    private boolean action_down, action_up, action_left, action_right;
    GifImageView[] iv = new GifImageView[100];
    GifImageView[] iv_bombs = new GifImageView[100];
    
    private Drawable imageBoxLeft, imageBoxRight;
    MediaPlayer gotitem_sound;
    MediaPlayer explosion_sound;
    
    int bombspeeddefault = 3;
    /**
     * Progress points per caught rabbit, stored on each rabbit view under the R.id.nrpuncte tag
     * key.
     */
    int rabbitpointsdefault = 2;
    int bombpointsdefault = 20;
    int nr_full = 0; // cate progress bar-uri a terminat
    String id_caine;
    /**
     * -1 means no usable value came in the intent, which keeps the default bomb count.
     */
    int suma_atribute = -1;
    boolean plus1_activated = false;
    float plus1X = 0;
    float plus1Y = 0;


    /**
     * "1" while a ShowcaseView built by showHint is on screen and "0" otherwise, so showHint never
     * stacks a second hint.
     */
    String hint_afisat  = "0";
    String showhint_categorie_key  = "showhint_en_antrenamentcustom";
    String showhint_pagina = "antrenamentcustom";
    /**
     * Set by tutorial to the stage it showed, so tutorial_urmatoarea_etapa also accepts that stage
     * while the stored stage is still "0".
     */
    String showhint_prima_etapa = "";

    
    private Timer timer = new Timer();
    /**
     * Created on the activity's thread, so runnables posted from the timer thread run there, where
     * the views may be changed.
     */
    private Handler handler = new Handler();
    /**
     * Static, so it belongs to the class rather than to one activity instance;
     * tutorial_urmatoarea_etapa hides the current hint through it.
     */
    static ShowcaseView showcaseView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antrenament_custom);
        
        //send analytics hit & event
        Functii.send_last_visit("AntrenamentCustom", "visit", getBaseContext());

     
        //ADS
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    
    
        // If the intent has no extras or suma_atribute is not a number, the exception is swallowed
        // and the defaults stay; id_caine is still kept when only the parse fails.
        try {
            id_caine = getIntent().getExtras().getString("id_caine");
            suma_atribute = Integer.parseInt(getIntent().getExtras().getString("suma_atribute"));
        } catch (Exception e) {}
    
        frame = (FrameLayout) findViewById(R.id.frame);
        box = (ImageView) findViewById(R.id.box);
        // Integer division: 420 gives 420 / 6 / 10 = 7, lowered to 6, while 300 gives 5 and is
        // kept. Any value below 60 gives no bombs.
        if (suma_atribute >= 0) {
            nr_bombs = suma_atribute / 6 / 10;
            if (nr_bombs >= 7) {
                nr_bombs = nr_bombs - 1;
            }
        }
        plus1 = (ImageView) findViewById(R.id.plus1);
        
        // Create gif images:
        for (int i = 0; i < nr_rabbits; i++) {
            iv[i] = new GifImageView(getApplicationContext());
            iv[i].setLayoutParams(new FrameLayout.LayoutParams(110, 70));
            
            if (i % 4 == 0) {
                iv[i].setImageResource(R.drawable.rabbit4);
                iv[i].setTag(R.id.nrpuncte, rabbitpointsdefault);
            } else if (i % 3 == 0) {
                iv[i].setImageResource(R.drawable.rabbit5);
                iv[i].setLayoutParams(new FrameLayout.LayoutParams(50, 80));
                iv[i].setTag(R.id.nrpuncte, rabbitpointsdefault);
            } else if (i % 2 == 0) {
                iv[i].setImageResource(R.drawable.rabbit2);
                iv[i].setTag(R.id.nrpuncte, rabbitpointsdefault);
            } else {
                iv[i].setImageResource(R.drawable.rabbit1);
                iv[i].setTag(R.id.nrpuncte, rabbitpointsdefault);
            }
            
            // The plain tag lets the view be found again in the frame; the keyed nrpuncte tag set
            // above is stored separately and is not replaced.
            iv[i].setTag("rabbit" + String.valueOf(i));
            
            frame.addView(iv[i]);
            arrayrabbit[i] = (ImageView) frame.findViewWithTag("rabbit" + String.valueOf(i));
            arrayrabbitYset[i] = false;
            
        }
        for (int i = 0; i < nr_bombs; i++) {
            iv_bombs[i] = new GifImageView(getApplicationContext());
            iv_bombs[i].setLayoutParams(new FrameLayout.LayoutParams(110, 70));
            iv_bombs[i].setImageResource(R.drawable.bomb);
            iv_bombs[i].setTag("bomb" + String.valueOf(i));
            
            frame.addView(iv_bombs[i]);
            arraybomb[i] = (ImageView) frame.findViewWithTag("bomb" + String.valueOf(i));
            arraybombspeed[i] = bombspeeddefault;
            arraybombYset[i] = false;
            exploded_bomb[i] = false;
        }
        bg_pista = (ImageView) findViewById(R.id.bg_pista);
        bg_pista2 = (ImageView) findViewById(R.id.bg_pista2);
        
        imageBoxLeft = getResources().getDrawable(R.drawable.boxa1);
        imageBoxRight = getResources().getDrawable(R.drawable.boxa2);
        
        gotitem_sound = MediaPlayer.create(getBaseContext(), R.raw.gotitem);
        
        explosion_sound = MediaPlayer.create(getBaseContext(), R.raw.explosion);
        progressBar = (ProgressBar) findViewById(R.id.AntrenamentCustomProgressBar);
        
        
        // Creez un handler care intra in loop la fiecare 10 ms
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
        }, 0, 10); // Refreshing after every 10 ms
        
    }
    
    
    // When the app quits, stop the timer to save resources
    @Override
    public void onPause() {
        super.onPause();
        // The game does not resume: leaving it finishes the activity. The timer is cancelled and
        // nulled, so the same check in onStop then does nothing.
        finish();

         
        if (timer != null) {
        timer.cancel();
        timer = null;}
    }


     @Override
    public void onStop () {
         super.onStop();
        finish();
        if (timer != null) {
        timer.cancel();
        timer = null;}
    }

    /**
     * One game tick on the main thread. It reads each view's current position, computes the next
     * one and writes it back, so the views themselves hold the positions between ticks. The band
     * height uses the first rabbit, so nr_rabbits must be at least 1.
     */
    public void changePos() {
        frame_width = frame.getWidth();
        
        if (frame_width != 0) {
          
            int rabbit_height = arrayrabbit[0].getHeight();
            // nextInt needs high - low + 1 to be positive, so random_max must not fall below
            // random_min, or the placement calls below throw.
            int random_min = (int) (frame.getHeight() / minY);
            int random_max = (int) (frame.getHeight() / maxY - rabbit_height);
            
            if (!bg2Xset) {
                bg_pista2X = frame_width;
                bg2Xset = true;
            }
            
            // The two strips move 3 px per tick and leapfrog. With a 1000 px frame, after 334
            // ticks the first sits at -1002 and the second at -2, so the first moves to -2 + 1000
            // = 998, right behind the second.
            bg_pistaX -= 3;
            bg_pista2X -= 3;

            if (bg_pista2X <= -frame_width) {
                bg_pista2X = bg_pistaX + frame_width;
            }
    
            if (bg_pistaX <= -frame_width) {
                bg_pistaX = bg_pista2X+frame_width;
            }
            bg_pista.setX(bg_pistaX);
            bg_pista2.setX(bg_pista2X);
            
            boxX = box.getX();
            boxY = box.getY();
            
            // Each set flag moves the box 2 px per tick; left and right also switch the image to
            // face the movement.
            if (action_up) { boxY -= 2; }
            if (action_down) { boxY += 2;  }
            if (action_left) { boxX -= 2;  box.setImageDrawable(imageBoxLeft); }
            if (action_right) { boxX += 2; box.setImageDrawable(imageBoxRight); }
            
            // The box is clamped to the same vertical band as the items and to the frame's width;
            // touching a side edge turns it to face back inward.
            if (boxY < (frame.getHeight() / minY)) {
                boxY = (float) (frame.getHeight() / minY);
            }
            if (boxY > (frame.getHeight() / maxY - box.getHeight())) {
                boxY = (float) (frame.getHeight() / maxY - box.getHeight());
            }
            if (boxX < 0) {
                boxX = 0;
                box.setImageDrawable(imageBoxRight);
            }
            if (boxX > (frame.getWidth() - box.getWidth())) {
                boxX = frame.getWidth() - box.getWidth();
                box.setImageDrawable(imageBoxLeft);
            }
            
            box.setX(boxX);
            box.setY(boxY);

            // Plus +1
             if (plus1_activated) {
                 plus1X = plus1.getX();
                 plus1Y = plus1.getY();

                 plus1.setX(plus1X - 7);

                 if (plus1X <= -200) {
                     plus1_activated = false;
                     plus1.setVisibility(View.INVISIBLE);
                 }

                 if (plus1X > frame_width / 2) {
                     plus1.setY(plus1Y + 1);
                 } else {
                     plus1.setY(plus1Y - 1);
                 }

             }
            
            for (int i = 0; i < nr_rabbits; i++) {
                
                
                arrayrabbitX[i] = arrayrabbit[i].getX();
                arrayrabbitY[i] = arrayrabbit[i].getY();
                
                // image bounds setting
                if (arrayrabbitYset[i] == false) {
                    
                    Random rn = new Random();
                    int low = random_min;
                    int high = random_max;
                    int newY = rn.nextInt(high-low + 1) + low;
                    
                    // X bounds
                    rn = new Random();
                    low = frame_width;
                    high = frame_width * 2;
                    int newX = rn.nextInt(high-low + 1) + low;
                    
                    arrayrabbitY[i] = newY;
                    arrayrabbitX[i] = newX;
                    arrayrabbitYset[i] = true;
                    
                }
                
                // A rabbit 100 px past the left edge respawns off screen to the right, the same
                // way as its first placement.
                if (arrayrabbitX[i] <= -100) {
                    arrayrabbitX[i] = frame_width;
                    
                    Random rn = new Random();
                    int low = random_min;
                    int high = random_max;
                    int newY = rn.nextInt(high-low + 1) + low;
                    
                    // X bounds
                    rn = new Random();
                    low = frame_width;
                    high = frame_width*2;
                    int newX = rn.nextInt(high-low + 1) + low;
                    
                    arrayrabbitY[i] = newY;
                    arrayrabbitX[i] = newX;

                }
                
                arrayrabbitX[i] -= 2;
                
                arrayrabbit[i].setX(arrayrabbitX[i]);
                arrayrabbit[i].setY(arrayrabbitY[i]);
                
                // COLLISION DETECTION
                double dist_x = arrayrabbitX[i] - boxX;
                double dist_y = arrayrabbitY[i] - boxY;
                
                // Compares top-left corners only: a hit is any position where they are less than
                // 50 px apart on both axes, whatever the sizes of the views.
                if (dist_x < 50 && dist_x > -50 && dist_y < 50 && dist_y > -50) {
                    gotitem_sound.start();
                    
                    // The caught rabbit jumps 400 px left, away from the box, and respawns soon;
                    // from x = 300 it lands at -100 and respawns on the next tick.
                    arrayrabbitX[i] = arrayrabbitX[i] - 400;

                    // The point value comes from the keyed tag set in onCreate, 2 per rabbit, so
                    // 50 catches without bomb hits fill the bar from 0.
                    int puncte = Integer.parseInt(arrayrabbit[i].getTag(R.id.nrpuncte).toString());
                    progressBar.setProgress(progressBar.getProgress() + puncte);
                    
                    // On reaching 100, the full bar is counted in nr_full, reported to the server,
                    // marked with the +1 image and restarted from 0. Points above 100 are not
                    // carried over.
                    if (progressBar.getProgress() >= 100) {
                        nr_full++;

                        send_trained();
                        // +1
                        plus1.setX(frame_width);
                        plus1.setY(0);
                        plus1.setVisibility(View.VISIBLE);
                        plus1_activated = true;
                        
                        progressBar.setProgress(0);
                    }
                }
                // Written again so the 400 px jump of a caught rabbit shows on this tick.
                arrayrabbit[i].setX(arrayrabbitX[i]);
                arrayrabbit[i].setY(arrayrabbitY[i]);
            }
            
            // BOMBE
            for (int i = 0; i < nr_bombs; i++) {
                arraybombX[i] = arraybomb[i].getX();
                arraybombY[i] = arraybomb[i].getY();
                
                // image bounds setting
                if (arraybombYset[i] == false) {
                    Random rn = new Random();
                    int low = random_min;
                    int high = random_max;
                    int newY = rn.nextInt(high-low + 1) + low;
                   
                    // X bounds
                    rn = new Random();
                    low = frame_width;
                    high = frame_width * 2;
                    int newX = rn.nextInt(high-low + 1) + low;
                    
                    arraybombY[i] = newY;
                    arraybombX[i] = newX;
                    arraybombYset[i] = true;
                }
                
                // On respawn a bomb gets its normal image back and can hit again. It also rolls
                // nextInt(10): 0 or 5, two chances in ten, make it move 10 px per tick instead of
                // 3.
                if (arraybombX[i] <= -100) {
                    arraybomb[i].setImageResource(R.drawable.bomb);
                    arraybombX[i] = frame_width;
                    
                    Random rn = new Random();
                    int low = random_min;
                    int high = random_max;
                    int newY = rn.nextInt(high-low + 1) + low;
                    
                    // X bounds
                    rn = new Random();
                    low = frame_width;
                    high = frame_width * 2;
                    int newX = rn.nextInt(high-low + 1) + low;
                    
                    arraybombY[i] = newY;
                    arraybombX[i] = newX;
                    
                    exploded_bomb[i] = false;
                    
                    int numar_random = new Random().nextInt(10);
                    
                    if (numar_random % 5 == 0) {
                        arraybombspeed[i] = 10;
                    } else {
                        arraybombspeed[i] = bombspeeddefault;
                    }
                }
                
                arraybombX[i] -= arraybombspeed[i];
                
                arraybomb[i].setX(arraybombX[i]);
                arraybomb[i].setY(arraybombY[i]);
                
                // COLLISION DETECTION
                double dist_x = arraybombX[i] - boxX;
                double dist_y = arraybombY[i] - boxY;
                
                // exploded_bomb lets a bomb cost points once per pass even though it overlaps the
                // box on several ticks. ProgressBar keeps the lowered value inside its range, so
                // the bar does not drop below its minimum.
                if (dist_x < 50 && dist_x > -50 && dist_y < 50 && dist_y > -50 && !exploded_bomb[i]) {
                    explosion_sound.start();
                    
                    arraybomb[i].setImageResource(R.drawable.bomb_explosion2);
                    progressBar.setProgress(progressBar.getProgress() - bombpointsdefault);
                    exploded_bomb[i] = true;
                }
                
                arraybomb[i].setX(arraybombX[i]);
                arraybomb[i].setY(arraybombY[i]);
                
                
            }
        }
    }
    
    /**
     * Handles touches that no view consumes. A press keeps the box moving up or down on every tick
     * until another event clears the flags.
     */
    @Override
    public boolean onTouchEvent(MotionEvent touchevent){
        // only a press sets the direction; a lift is handed on to onTouch, which stops the box
        if (touchevent.getAction() != MotionEvent.ACTION_DOWN) return onTouch(frame, touchevent);
        caine_img = (ImageView) findViewById(R.id.box);
        //get the box position and the touch position
        int imgwidth = (int) caine_img.getY();
        int touchY = (int)touchevent.getY();

    // compare the coordinates
    if (imgwidth > touchY) {
        // the touch is above the box
        action_up = true;
        action_down = false;
    }
    else { // the touch is below the box
        action_down = true;
        action_up = false;
    }
        return true;
    }
    
    private ImageView caine_img;
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        
        
        // Any action other than a press, including a finger move, clears all four direction flags,
        // so dragging stops the box as well as lifting.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            action_up = false;
            action_down = false;
            action_left = false;
            action_right = false;
        }
        
        return true;
    }

    /**
     * Reports one full progress bar for id_caine as a form POST. The call returns at once and the
     * response arrives later on the callback, with cookies kept in a persistent store across
     * requests.
     */
    public void send_trained() {
        RequestParams params = new RequestParams();
        params.put("data", "antrenamentcustom_trained");
        params.put("id_caine", id_caine);

        // Make RESTful webservice call using AsyncHttpClient object
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore( JocCursa1.this ));
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php",params, new AsyncHttpResponseHandler() {
            // When the response returned by REST has Http response code '200'

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {


                // The body is decoded with the platform default charset and read as a JSON array
                // whose first object carries antrenamentcustom_trained_status; a body that does
                // not parse leaves result empty.
                String jsonString = new String(response);
                String result = "";
                try {
                    JSONArray jArray = new JSONArray(jsonString);
                    JSONObject object = jArray.getJSONObject(0);
                    result = object.getString("antrenamentcustom_trained_status");

                } catch (JSONException e)
                {
                }

                if (result.equals("antrenamentcustom_trained_ok")) {

                } else {

                }

                }

            // When the response returned by REST has Http response code other than '200'
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            }

            @Override
            public void onStart() {

            }


            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

        });

    }


    /**
     * Shows the hint on the box when the hint category and the global switch are both "1" and this
     * page's stored stage is "0" or antrenamentcustom_info. On the first run the switch is
     * missing, so it is written as "1", which turns hints on.
     */
    public void tutorial(){

        String showhint_categorie = "1";
        String showhint_etapa = "0";
        SharedPreferences prefs = getSharedPreferences("showhint_settings", 0);
        SharedPreferences.Editor editor = prefs.edit();
        String stringshowhint_enable = "not_set";
        try {showhint_categorie = prefs.getString(showhint_categorie_key, "1");
            showhint_etapa = prefs.getString("showhint_etapa_"+showhint_pagina,"0");
            stringshowhint_enable = prefs.getString("showhint_enable","not_set");
        } catch (Exception e) {}

        if (stringshowhint_enable.equals("not_set")) {
            stringshowhint_enable = "1";
            editor.putString("showhint_enable", stringshowhint_enable);
            editor.commit();
        }

        if (showhint_categorie.equals("1") && stringshowhint_enable.equals("1")) {
            if (showhint_etapa.equals("antrenamentcustom_info") || showhint_etapa.equals("0")) {
                showhint_prima_etapa = "antrenamentcustom_info";
                View showhint_view = findViewById(R.id.box);
                String showhint_title = getResources().getString(R.string.Tutorial_Antrenamentcustom_info_title);
                String showhint_text = getResources().getString(R.string.Tutorial_Antrenamentcustom_info_text);
                if (showhint_view != null) {
                    showHint(showhint_etapa, this, showhint_view, showhint_title, showhint_text);
                }
            }
        }
   
    }

    /**
     * hint_afisat blocks a second ShowcaseView while one is shown. When the user dismisses the
     * hint, the flag clears and the stage advances with reset_there true, since the view is
     * already hidden.
     */
    public void showHint(final String showhint_etapa, final Activity context, View view, String title, String text) {

        if (hint_afisat.equals("0")) {

            showcaseView = new ShowcaseView.Builder(context)

                    .setTarget(new ViewTarget(view))
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(R.style.CustomShowcaseTheme_edited)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {


                            hint_afisat = "0";
                            tutorial_urmatoarea_etapa(showhint_etapa, true);
                        }

                    })
                    .build();

            hint_afisat = "1";
        }
    }

    /**
     * Advances the hint stage only when etapa is the stored stage, or when the stored stage is
     * still "0" and etapa is the first stage tutorial showed. On a first run, stage "0" is shown
     * and dismissed, the stored stage stays "0" and the category key becomes "0", so tutorial
     * shows nothing afterwards.
     */
    public void tutorial_urmatoarea_etapa(String etapa, boolean reset_there) {
        SharedPreferences prefs = getSharedPreferences("showhint_settings", 0);
        SharedPreferences.Editor editor = prefs.edit();
        String showhint_categorie = "1", showhint_etapa = "0", showhint_enable = "1";
        String etapa_urmatoare = "";

        try {showhint_categorie = prefs.getString(showhint_categorie_key, "1");
            showhint_enable = prefs.getString("showhint_enable","1");
        } catch (Exception e) {}

        if (showhint_categorie.equals("1") && showhint_enable.equals("1")) {


            // Both known stages map to "0", meaning this page has no further hint; any other stage
            // maps to an empty stage.
            switch (etapa) {
                case "antrenamentcustom_info":
                case "0":
                    etapa_urmatoare = "0";
                    break;
                default:
                    etapa_urmatoare = "";

            }

            // prima data ia etapa din local
            try {
                showhint_etapa = prefs.getString("showhint_etapa_" + showhint_pagina, "0");

            } catch (Exception e) {
            }

            if (showhint_etapa.equals(etapa) || (showhint_etapa.equals("0") && etapa.equals(showhint_prima_etapa)) ) {
                editor.putString("showhint_etapa_"+showhint_pagina, etapa_urmatoare);
                editor.commit();


                // A caller passing false wants the open hint closed here; a dismissal from the
                // hint itself passes true.
                if (reset_there == false && showcaseView!=null) {  showcaseView.hide();}


                if (etapa_urmatoare.equals("0")) {
                    editor.putString(showhint_categorie_key, "0");
                    editor.commit();
                }
            }

    }

}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // no tick posted before the pause may reach the players once they are freed
        handler.removeCallbacksAndMessages(null);
        // MediaPlayer.create returns null when it cannot build a player, hence the checks;
        // releasing frees each player's native resources.
        if (gotitem_sound != null) gotitem_sound.release();
        if (explosion_sound != null) explosion_sound.release();
    }
}
