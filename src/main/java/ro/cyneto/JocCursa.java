/*
 * Runs a side-scrolling race screen where six animated dogs run while the backgrounds, rabbits,
 * coins, bombs and obstacles scroll left, and the player steers one dog vertically by touch. A
 * java.util.Timer fires every 10 ms and posts changePos to the handler's thread, so all view
 * updates happen there. Level settings arrive from a server request in getLevelAttributes. Once
 * setLevelAttributes has parsed them and at least 450 ticks have passed, changePos calls
 * start_race, which creates the item views. From then on each tick handles collisions, potions,
 * jumps and random advantages. The race ends through finish_race, which shows the placing and
 * reports the score with send_premiu, or through a game over once every life is lost.
 */
package ro.cyneto;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The activity's own onTouch shows toasts, clears the movement flags on any event other than a
 * press, and hands the view to button_pressed; steering comes from the separate listener set on
 * frame2 in onCreate.
 */
public class JocCursa extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Animated twice: on create towards the procent_pb extra, and after a completed race towards
     * the experience percentage read from preferences.
     */
    ProgressBar progressBar;
    private ImageView line[] = new ImageView[10];
    private ImageView caine[] = new ImageView[10];
    /**
     * Each dog's GIF is frozen on frame 5 in onCreate and only starts animating in start_race.
     */
    GifDrawable caine_drawable[] = new GifDrawable[10];
    private TextView txt_caine[] = new TextView[10];
    private int procent_final[] = new int[10];
    /**
     * Horizontal offset of each dog in tenths of a pixel, read as avantaj/10 when the dog is
     * placed. aplica_avantaj never changes the player's own entry, so the player's dog keeps a
     * fixed X and the field moves around it.
     */
    private float avantaj[] = new float[10];
    private ImageView caine_img;
    /**
     * Index of the non-player dog currently favoured with larger random steps; 0 matches no dog,
     * so nothing is favoured until the first draw succeeds.
     */
    private int caine_norocos;
    String id_caine;
    //========================================================================================================
    private int caine_norocos_nr_iter_bonus = 0;    //setez 0, cand se pune mare si apoi 0, se pune alt caine ca norocos
    /**
     * Length of a favoured dog's streak in ticks; the streak runs while the counter is at most
     * this value, so 40 gives 41 boosted ticks.
     */
    private int caine_norocos_nr_iter_bonus_max = 40;
    private int caine_norocos_nr_dp_iter = 0; // nr maxim de dp dat fiecarei iteratii
    /**
     * Odds setting for picking a favoured dog; see the draw in changePos. A value of 0 turns the
     * draw off.
     */
    private int caine_norocos_sansa = 1;
    /**
     * Ticks of potion 0 handed to a randomly chosen other dog when its draw succeeds.
     */
    private int caine_norocos_potion_nr_iter = 1; // nr iteratii ale potiunii primite de cainele norocos
    /**
     * Odds setting for that potion 0 draw, using the same formula as caine_norocos_sansa; 0 turns
     * it off.
     */
    private int caine_norocos_potion_sansa = 1;
    //========================================================================================================
    private double maxY = 1.15, minY = 2.3; // initializare setare initiala dog positions - fixe
    /**
     * bg_pistaX and bg_pista2X are the X positions of two copies of the track background that
     * leapfrog each other while scrolling.
     */
    private float boxX1, boxX2, boxX3, boxX4, boxX5, boxX6, boxY, bg_pistaX, bg_pista2X;
    /**
     * Set after bg_pista2X is first moved one frame width to the right, so that second copy starts
     * just past the right edge.
     */
    private boolean bg2Xset = false;
    private FrameLayout frame;
    /**
     * first_set_Y is 1 until changePos has done its one-time layout of dogs, lines and
     * start/finish markers.
     */
    int frame_width = 0, nr_full = 0, suma_atribute = -1, first_set_Y = 1;
    /**
     * Press position kept so that ACTION_MOVE only re-evaluates direction after the finger has
     * moved more than SCROLL_THRESHOLD pixels.
     */
    private float mDownX, mDownY;
    private final float SCROLL_THRESHOLD = 10;
    /**
     * action_up and action_down are read on every tick; each one moves the player's dog 2 px while
     * it is set. The left and right flags are only ever cleared.
     */
    private boolean isOnClick, action_up, action_down, action_left, action_right;
    /**
     * Wall-clock millis at race start; the finish line appears once timp_cursa seconds have passed
     * since this moment.
     */
    long time_start = 0;
    MediaPlayer click_sound, switch_sound, gotitem_sound, explosion_sound, gameover_sound, finish_sound, bonus_sound, get_money_sound, fundal_sound;
    /**
     * Pixels the track, start line and finish line move per tick. It is 0 until level data
     * arrives, and stop_race sets it back to 0, which also acts as its run-once guard.
     */
    int viteza_bg = 3;
    private ImageView bg_pista, bg_pista2;
    private Drawable imageBoxLeft, imageBoxRight;
    /**
     * When 0, changePos stops repositioning dogs from avantaj; stop_race clears it.
     */
    int move_dogs = 1;
    String[] locuri = new String[10];
    String[] nume = new String[10];
    /**
     * Index (1..6) of the dog the player controls. Defaults to 4 until the level data overwrites
     * it.
     */
    int caine_propriu = 4;
    /**
     * Per-dog jump state: startjump is 0 or 1, nr_jump counts ticks into the jump, and nr_px_jump
     * is the current lift in pixels. The shape of a jump comes from the dp rise per tick and the
     * number of rising ticks.
     */
    private int startjump[] = new int[10],
            nr_jump[] = new int[10],
            nr_px_jump[] = new int[10],
            jump_nr_dp_to_jump_each_iter = 1,
            jump_nr_max_iter_jump = 40;

    /**
     * index counts every changePos tick, including those before layout. It drives the race-start
     * delay and the blinking in the potion effects.
     */
    int index = 0, game_over = 0, cursa_finalizata = 0;

    /**
     * Slots 0..nr_rabbits-1 hold rabbits and the following nr_coins slots hold coins; the sum must
     * stay within the 100 slots.
     */
    private ImageView arrayrabbit[] = new ImageView[100];
    /**
     * Slots 0..nr_bombs-1 hold bombs and the following nr_obstacole slots hold obstacles, again
     * within 100 slots.
     */
    private ImageView arraybomb[] = new ImageView[100];
    /**
     * Working copies of item positions; they are read from the views at the start of each tick and
     * written back after moving.
     */
    private float arrayrabbitX[] = new float[100], arrayrabbitY[] = new float[100], arraybombX[] = new float[100], arraybombY[] = new float[100], arraybombspeed[] = new float[100];
    private float caineX[] = new float[10], caineY[] = new float[10];
    /**
     * False until an item's first random placement off the right edge.
     */
    private boolean arrayrabbitYset[] = new boolean[100], arraybombYset[] = new boolean[100];
    int nr_rabbits = 1, nr_bombs = 1, nr_coins = 1;
    /**
     * Set on the first hit of a bomb so that one bomb costs a single life even though it overlaps
     * the dog for several ticks; it is cleared when the slot is recycled.
     */
    private boolean exploded_bomb[] = new boolean[100];
    /**
     * iv and iv_bombs hold the same view objects as arrayrabbit and arraybomb, since each one is
     * looked up again by its unique tag.
     */
    GifImageView iv[] = new GifImageView[100], iv_bombs[] = new GifImageView[100];
    //level attributes
    int bombspeeddefault = 0, rabbitspeeddefault = 0, coinspeeddefault = 0, rabbitpointsdefault = 50, rabbitcoinsdefault = 2;

    /**
     * dist_expl_bomb_dp is the pickup and hit radius in dp, and dist_jump_bomb_dp is how far ahead
     * a computer dog starts its jump. nr_puncte and nr_puncte_coins accumulate the score, and
     * viata_nr_bombe_luate counts hits taken against nr_vieti.
     */
    int bombpointsdefault = 20,
            dist_expl_bomb_dp = 15,
            dist_jump_bomb_dp = 50,
            nr_puncte = 0, nr_puncte_coins = 0, premiu_loc1 = 50, premiu_loc2 = 30, premiu_loc3 = 10, premiu_loc4 = 0, premiu_loc5 = 0, premiu_loc6 = 0, nr_vieti = 3, viata_nr_bombe_luate = 0;
    /**
     * Heart icons indexed 1..nr_vieti; the k-th hit hides heart k.
     */
    private ImageView viata_bombe[] = new ImageView[100];
    /**
     * timp_cursa is in seconds; level_primit becomes 1 only when the whole level object has
     * parsed, and cursa_pornita makes start_race run once.
     */
    int timp_cursa = 20, level_primit = 0, cursa_pornita = 0;
    /**
     * Overwritten by the "level" intent extra when one is present.
     */
    String level = "1";
    //custom joc
    String obstacole[][] = new String[100][5],
            hint_afisat = "0", showhint_categorie_key = "showhint_en_antrenamentcustom", showhint_pagina= "antrenamentcustom";
    /**
     * potions_en[p][dog] is the number of ticks the potion in slot p still has for a dog; any
     * value above 0 is applied each tick.
     */
    int nr_obstacole = 0, nr_potions = 3, potions_en[][] = new int[3][10], // 0-nr de iterateii mai ramase
            potions_en_la_start[] = new int[nr_potions],
            potions_en_for_other_dogs[] = new int[nr_potions];
    /**
     * potions_tip decides which branch aplica_potion runs; the rows are filled in onCreate.
     */
    String potions_tip[] = new String[nr_potions],
            potions_subtip[] = new String[nr_potions],
            showhint_prima_etapa = "";
    /**
     * Millis when the player last used a potion button; 0 means no cooldown is running, and
     * activeaza_btn_bonus resets it.
     */
    long potions_t0_activare[][] = new long[nr_potions][10];
    /**
     * Per slot: cooldown in seconds before the button re-enables itself (0 disables this), ticks
     * granted per use, and dp of advance per tick.
     */
    int potions_nr_sec_to_react[] = new int[nr_potions],
            potions_nr_iter[] = new int[nr_potions],
            potions_nr_dp_each_iter[] = new int[nr_potions];
    /**
     * Counters and settings read by aplica_bonus, one counter per dog.
     */
    int potion1[] = new int[10], potion2[] = new int[10], potion3[] = new int[10],
            potion1_tminsec = 15, potion2_tminsec = 20, potion2_nr_iteratii = 1000, potion3_nr_iteratii = 100;
    /**
     * For each special rabbit kind: the minimum seconds between appearances, the epoch second of
     * the last one, and (below) how many have appeared. The default 9999 s keeps a kind out of
     * reach until the level data supplies an interval.
     */
    long potion1_t1 = 0, potion2_t1 = 0,
            carPot_inaintRap1_interv_sec = 9999, carPot_inaintRap1_time = 0,
            carPot_inviz1_interv_sec = 9999, carPot_inviz1_time = 0,
            carPot_pctDuble_interv_sec = 9999, carPot_pctDuble_time = 0;
    int potion3_nr_dp_each_iter = 10,
            carPot_inaintRap1_nr_apar = 0,
            carPot_inviz1_nr_apar = 0,
            carPot_pctDuble_nr_apar = 0;
    /**
     * Cancelled and set to null in onPause, onStop and stop_race; the null checks let these run in
     * any order.
     */
    private Timer timer = new Timer();
    /**
     * Created on the activity's thread, so runnables posted from the Timer thread run where views
     * can be touched.
     */
    private Handler handler = new Handler();


    //=====================================================================================================================================================
    //Tutorial
    static ShowcaseView showcaseView;

    //=====================================================================================================================================================
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen, wires touch steering, loads views and sounds, sets the three potion
        // slots, then starts the tick timer and requests the level data. The race itself starts
        // later from changePos.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joc_cursa);
        Functii.send_last_visit("JocCursa", "visit", getBaseContext());
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        View layout = findViewById(R.id.frame2);
        // Steering is relative to the player's dog: a touch above it sets action_up, a touch below
        // sets action_down, and changePos moves the dog 2 px per tick while a flag is set.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The dog's Y is read on every event, so steering keeps following the dog as it
                // moves.
                caine_img = findViewById(R.id.box);
                int yCaine = (int) caine[caine_propriu].getY();
                int yThis = (int) event.getY();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN://
                        mDownX = event.getX();
                        mDownY = event.getY();
                        isOnClick = true;
                        // An exact tie in Y on press falls to the else branch and selects down.
                        if (yCaine > yThis) {
                            action_up = true;
                            action_down = false;
                        } else {
                            action_down = true;
                            action_up = false;
                        }
                        break;
                    // Falls through to ACTION_UP so a cancelled gesture also stops the dog.
                    case MotionEvent.ACTION_CANCEL:

                    case MotionEvent.ACTION_UP:
                        isOnClick = false;
                        action_up = false;
                        action_down = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (isOnClick) {
                            // Until the finger leaves a 10 px square around the press point, the
                            // direction chosen on press is kept; after that it follows the finger.
                            // An exact tie in Y stops the dog.
                            if (Math.abs(mDownX - event.getX()) > SCROLL_THRESHOLD || Math.abs(mDownY - event.getY()) > SCROLL_THRESHOLD) {
                                if (yCaine > yThis) {
                                    action_up = true;
                                    action_down = false;
                                } else if (yCaine < yThis) {
                                    action_down = true;
                                    action_up = false;
                                } else {
                                    action_up = false;
                                    action_down = false;
                                }
                            }
                        }
                        break;
                    default:
                        // Any other action leaves the flags untouched.
                        return false;
                }
                return false;
            }
        });
        //============================================================================================================================
        progressBar = (ProgressBar) findViewById(R.id.JocCursaProgressBar);
        // Starts the bar towards 1; the next animation replaces it when the extras can be read.
        ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", 1);
        anim.setDuration(3000);
        anim.start();
        //============================================================================================================================
        try {
            // If the extras or the number are missing or invalid, the exception is swallowed and
            // level stays "1".
            level = getIntent().getExtras().getString("level");
            int procent = Integer.parseInt(getIntent().getExtras().getString("procent_pb"));
            anim = ObjectAnimator.ofInt(progressBar, "progress", procent);
            anim.setDuration(3000);
            anim.start();
        } catch (Exception e) {

        }
        //============================================================================================================================
        frame = (FrameLayout) findViewById(R.id.frame);
        //============================================================================================================================
        txt_caine[1] = (TextView) findViewById(R.id.txt_caine1);
        // Dog labels and lane lines are only looked up here; changePos positions them on its first
        // laid-out tick.
        txt_caine[2] = (TextView) findViewById(R.id.txt_caine2);
        txt_caine[3] = (TextView) findViewById(R.id.txt_caine3);
        txt_caine[4] = (TextView) findViewById(R.id.txt_caine4);
        txt_caine[5] = (TextView) findViewById(R.id.txt_caine5);
        txt_caine[6] = (TextView) findViewById(R.id.txt_caine6);
        line[1] = (ImageView) findViewById(R.id.line1);
        line[2] = (ImageView) findViewById(R.id.line2);
        line[3] = (ImageView) findViewById(R.id.line3);
        line[4] = (ImageView) findViewById(R.id.line4);
        line[5] = (ImageView) findViewById(R.id.line5);
        line_finish = (ImageView) findViewById(R.id.linie_finish);
        line_start = (ImageView) findViewById(R.id.linie_start);
        steag_finish = (ImageView) findViewById(R.id.steag_finish);
        // The finish line stays hidden until timp_cursa seconds have passed.
        line_finish.setVisibility(View.GONE);
        line_start.setVisibility(View.VISIBLE);
        //============================================================================================================================
        caine[1] = (ImageView) findViewById(R.id.box);
        caine[2] = (ImageView) findViewById(R.id.box2);
        caine[3] = (ImageView) findViewById(R.id.box3);
        caine[4] = (ImageView) findViewById(R.id.box4);
        caine[5] = (ImageView) findViewById(R.id.box5);
        caine[6] = (ImageView) findViewById(R.id.box6);
        // Frame 5 is the standing pose; each GIF stays stopped there until start_race.
        for (int i = 1; i <= 6; i++) {
            GifImageView gifImageView = (GifImageView) caine[i];
            caine_drawable[i] = (GifDrawable) gifImageView.getDrawable();
            caine_drawable[i].seekToFrame(5);
            caine_drawable[i].stop();
        }
        // Applies to dog index 4 here, because the level has not yet replaced caine_propriu. The
        // local variable caine hides the field array for the rest of onCreate.
        GifImageView gifImageView = (GifImageView) caine[caine_propriu];
        GifDrawable caine = (GifDrawable) gifImageView.getDrawable();
        caine.seekToFrame(5);
        caine.stop();
        //============================================================================================================================
        bg_pista = (ImageView) findViewById(R.id.bg_pista);
        bg_pista2 = (ImageView) findViewById(R.id.bg_pista2);
        // Loaded but not referenced again in this class.
        imageBoxLeft = getResources().getDrawable(R.drawable.boxa1);
        imageBoxRight = getResources().getDrawable(R.drawable.boxa2);
        //============================================================================================================================
        gotitem_sound = MediaPlayer.create(getBaseContext(), R.raw.gotitem);
        // Sounds are created once here, while click and switch sounds are recreated on each press
        // in button_pressed.
        explosion_sound = MediaPlayer.create(getBaseContext(), R.raw.explosion);
        gameover_sound = MediaPlayer.create(getBaseContext(), R.raw.gameover);
        finish_sound = MediaPlayer.create(getBaseContext(), R.raw.finish_sound);
        bonus_sound = MediaPlayer.create(getBaseContext(), R.raw.bonus_sound);
        get_money_sound = MediaPlayer.create(getBaseContext(), R.raw.get_money_sound);
        fundal_sound = MediaPlayer.create(getBaseContext(), R.raw.fundal5min);
        //============================================================================================================================
        potions_en[0][4] = 0;
        // Slot 0 is a fast-forward of 2 dp per tick for 1000 ticks with a 15 s cooldown. The row
        // for dog 4 is cleared, which is the default player index at this point.
        potions_en_la_start[0] = 1;
        potions_en_for_other_dogs[0] = 0;
        potions_tip[0] = "inaintare_rapida";
        potions_subtip[0] = "inaintare_rapida_1";
        potions_t0_activare[0][4] = 0;
        potions_nr_sec_to_react[0] = 15;
        potions_nr_iter[0] = 1000;
        potions_nr_dp_each_iter[0] = 2;
        //
        potions_en[1][4] = 0;
        // Slot 1 is invisibility for 1000 ticks with no forward movement and a 20 s cooldown.
        potions_en_la_start[1] = 1;
        potions_en_for_other_dogs[1] = 0;
        potions_tip[1] = "invisible";
        potions_subtip[1] = "invisible_1";
        potions_t0_activare[1][4] = 0;
        potions_nr_sec_to_react[1] = 20;
        potions_nr_iter[1] = 1000;
        potions_nr_dp_each_iter[1] = 0;
        //
        potions_en[2][4] = 0;
        // Slot 2 is a short, strong fast-forward of 10 dp per tick for 100 ticks. Its cooldown of
        // 0 means the tick never re-enables its button.
        potions_en_la_start[2] = 1;
        potions_en_for_other_dogs[2] = 0;
        potions_tip[2] = "inaintare_rapida";
        potions_subtip[2] = "inaintare_rapida_2";
        potions_t0_activare[2][4] = 0;
        potions_nr_sec_to_react[2] = 0;
        potions_nr_iter[2] = 100;
        potions_nr_dp_each_iter[2] = 10;
        //============================================================================================================================
        start_timer();
        // The race waits for this asynchronous response: level_primit stays 0 until the level
        // object has parsed.
        getLevelAttributes(level);
        //============================================================================================================================
    } //final oncreate

    //============================================================================================================================================
    @Override
    public void onPause() {
        // Leaving the screen finishes the activity and stops ticking and music.
        super.onPause();
        // finish() only schedules the activity's end, so the cleanup below still runs.
        finish();
        // Set to null so that stop_race or onStop, running later, skip a second cancel.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        fundal_sound.stop();
        gameover_sound.stop();
        finish_sound.stop();
    }

    //============================================================================================================================================
    @Override
    public void onStop() {
        // Same cleanup as onPause, since either callback can arrive first.
        super.onStop();
        finish();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        fundal_sound.stop();
        gameover_sound.stop();
        finish_sound.stop();
    }

    //============================================================================================================================================
    public void start_timer() {
        // Zero delay and a 10 ms period. A cancelled Timer cannot be scheduled again, so this only
        // works while timer is non-null.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks that are slower than 10 ms queue up on the handler rather than
                // overlapping, because each one runs as a separate message.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The whole game loop: all motion, collisions and scoring happen in this
                        // one call per tick.
                        changePos();
                    }
                });
            }
        }, 0, 10);
    }

    //============================================================================================================================================
    public void start_race() {
        // the race's time is counted from its start, not from the screen's creation
        time_start = System.currentTimeMillis();
        // Special rabbit timers start at the race start, so each special kind first appears only
        // after its full interval.
        carPot_inaintRap1_time = System.currentTimeMillis() / 1000;
        carPot_inviz1_time = System.currentTimeMillis() / 1000;
        carPot_pctDuble_time = System.currentTimeMillis() / 1000;
        int i = 0;
        // Obstacle last-spawn times also start now, delaying each obstacle by its own interval.
        for (i = 0; i < nr_obstacole; i++) {
            obstacole[i][2] = "" + System.currentTimeMillis() / 1000;
        }
        // Creates the item views; changePos only touches them after setting cursa_pornita, which
        // it does right after this call returns.
        create_elements();
        fundal_sound.start();
        // Dogs start animating only now; they were frozen on frame 5 before.
        for (i = 1; i <= 6; i++) {
            caine_drawable[i].start();
        }
    }

    //============================================================================================================================================
    public void changePos() {
        // Runs once per timer tick: starts the race when ready, lays the field out on the first
        // tick that has a frame width, then advances everything each tick until stop_race.
        int i = 0, j = 0, nr = 0;
        double distX = 0, distY = 0, distYJump = 0;

        // 450 ticks is about 4.5 s at 10 ms, counted from the timer start, and also requires the
        // level data.
        if (index >= 450 && level_primit == 1 && cursa_pornita == 0) {
            start_race();
            cursa_pornita = 1;
        }

        // The width is 0 before the first layout pass; until then only index advances.
        frame_width = frame.getWidth();

        if (frame_width != 0) {
            int height = caine[1].getHeight();
            // Top and bottom limits for steering and for item spawn Y. Example: frame height 1150
            // and dog height 60 give min 500 and max 1000-60=940.
            int frame_height_min = (int) (frame.getHeight() / minY);
            int frame_height_max = (int) ((frame.getHeight() / maxY) - height);
            if (first_set_Y == 1) {
                // Dogs are stacked 0.8 of their height apart so they overlap slightly. With height
                // 60, dog 1 sits at 500 and dog 6 at 500+5*48=740.
                float Y_increment = (float) (0.8 * height);
                boxY = (float) (frame.getHeight() / minY);

                caine[1].setY(boxY);
                caine[2].setY(boxY + 1 * Y_increment);
                caine[3].setY(boxY + 2 * Y_increment);
                caine[4].setY(boxY + 3 * Y_increment);
                caine[5].setY(boxY + 4 * Y_increment);
                caine[6].setY(boxY + 5 * Y_increment);

                for (i = 1; i <= 6; i++) {
                    // Labels sit a quarter of a dog's height below the top of their dog.
                    txt_caine[i].setY(boxY + (i - 1) * Y_increment + height / 4);
                    // Puts each dog's right edge on the one-third line, where line_start is drawn.
                    // This is also the base X used with avantaj/10.
                    caine[i].setX((frame_width / 3) - caine[i].getWidth());
                    caine[i].bringToFront();
                    nr_jump[i] = 0;
                }

                for (i = 1; i <= 5; i++) {
                    line[i].setY(caine[i].getY() + height);
                }
                first_set_Y = 0;
                // The finish line starts 100 px past the right edge and scrolls in only after
                // timp_cursa seconds.
                FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(10, 350);
                line_finish.setLayoutParams(parameters);
                line_finish.setX(frame_width + 100);
                // The flag is centred on the line and sits 100 px above its top.
                steag_finish.setX(frame_width + 100 - steag_finish.getWidth() / 2);
                line_finish.setY(frame_height_min);
                steag_finish.setY(frame_height_min - 100);

                parameters = new FrameLayout.LayoutParams(10, 350);
                line_start.setLayoutParams(parameters);
                line_start.setX(frame_width / 3);
                line_start.setY(frame_height_min);
                // The hint is shown on the first laid-out tick, which happens before the race
                // starts.
                tutorial();
            } else {
                // Only after start_race does the field scroll and items move.
                if (cursa_pornita == 1) {
                    if (bg2Xset == false) {
                        bg_pista2X = frame_width;
                        bg2Xset = true;
                    }
                    // Leapfrog scrolling: a copy that has moved a full frame width off the left is
                    // placed one width to the right of the other. Example: with width 1000 and
                    // speed 3, copy 1 jumps from -1000 to about copy2X+1000.
                    bg_pistaX = bg_pistaX - viteza_bg;
                    bg_pista2X = bg_pista2X - viteza_bg;

                    if (bg_pista2X <= -frame_width) {
                        bg_pista2X = bg_pistaX + frame_width;
                    }
                    if (bg_pistaX <= -frame_width) {
                        bg_pistaX = bg_pista2X + frame_width;
                    }

                    bg_pista.setX(bg_pistaX);
                    bg_pista2.setX(bg_pista2X);
                    // Once the race time has passed, the finish line scrolls toward the dog. The
                    // race finishes when 80% of the player's dog width reaches it. Since that
                    // dog's X is fixed, this depends only on time and viteza_bg.
                    if ((System.currentTimeMillis() - time_start) >= (timp_cursa * 1000)) {
                        line_finish.setX(line_finish.getX() - viteza_bg);
                        line_finish.setVisibility(View.VISIBLE);
                        steag_finish.setX(steag_finish.getX() - viteza_bg);
                        if ((caine[caine_propriu].getX() + caine[caine_propriu].getWidth() * 0.8) >= line_finish.getX()) {
                            finish_race();
                        }
                    }
                    // The start line keeps scrolling until it is past -200, then stops moving.
                    if (line_start.getX() > -200) {
                        line_start.setX(line_start.getX() - viteza_bg);
                    }
                    //=========================================================================================================================================
                    boxY = caine[1].getY();  //DEBUG
                    // The bounds are checked before each 2 px step, so the dog can end up to 2 px
                    // past a bound. Steering is ignored during a jump so the jump arc returns to
                    // its starting Y.
                    if (action_up == true && caine[caine_propriu].getY() > frame_height_min && startjump[caine_propriu] == 0) {
                        caine[caine_propriu].setY(caine[caine_propriu].getY() - 2);
                    }
                    if (action_down == true && caine[caine_propriu].getY() < frame_height_max && startjump[caine_propriu] == 0) {
                        caine[caine_propriu].setY(caine[caine_propriu].getY() + 2);
                    }
                    // Positions are captured once per tick; every collision test below uses these
                    // values.
                    float dogX = caine[caine_propriu].getX();
                    float dogY = caine[caine_propriu].getY();

                    //==================================================================================================================================================
                    for (i = 1; i <= 6; i++) {
                        caineX[i] = caine[i].getX();
                        caineY[i] = caine[i].getY();

                    }
                    // Epoch seconds, compared against the per-kind last-spawn times.
                    long t1 = System.currentTimeMillis() / 1000;
                    // Rabbits and coins share this loop; the tipiepure tag decides speed and
                    // scoring.
                    for (i = 0; i < nr_rabbits + nr_coins; i++) {
                        // Read before any recycling below, so a slot recycled this tick moves at
                        // the speed of its previous kind.
                        String tip_item = arrayrabbit[i].getTag(R.id.tipiepure).toString();
                        arrayrabbitX[i] = arrayrabbit[i].getX();
                        arrayrabbitY[i] = arrayrabbit[i].getY();

                        if (arrayrabbitYset[i] == false) {
                            // Random Y in [min, max] and X in [width, 2*width], just off the right
                            // edge. nextInt needs frame_height_max >= frame_height_min, otherwise
                            // it throws.
                            int newYrabbit = new Random().nextInt(frame_height_max - frame_height_min + 1) + frame_height_min;
                            int Xpos = new Random().nextInt(frame_width + 1) + frame_width;
                            arrayrabbitY[i] = newYrabbit;
                            arrayrabbitX[i] = Xpos;
                            arrayrabbitYset[i] = true;
                        }
                        // An item that has passed -100 is recycled to the right. A caught item is
                        // sent to -400 so it is recycled on the next tick.
                        if (arrayrabbitX[i] <= -100) {
                            String tip = "";
                            // A special kind is eligible once its interval has passed since its
                            // last appearance and its interval is non-zero. Among eligible kinds
                            // the one with the fewest appearances wins, and the earlier kind wins
                            // a tie.
                            int nr_apar = 999999999;

                            // alege tipul de iepure special disponibil cu cele mai putine aparitii
                            if (carPot_inaintRap1_time < (t1 - carPot_inaintRap1_interv_sec)
                                    && carPot_inaintRap1_interv_sec != 0
                                    && carPot_inaintRap1_nr_apar < nr_apar) {
                                nr_apar = carPot_inaintRap1_nr_apar;
                                tip = "inaintRap1";
                            }
                            if (carPot_inviz1_time < (t1 - carPot_inviz1_interv_sec)
                                    && carPot_inviz1_interv_sec != 0
                                    && carPot_inviz1_nr_apar < nr_apar) {
                                nr_apar = carPot_inviz1_nr_apar;
                                tip = "inviz1";
                            }
                            if (carPot_pctDuble_time < (t1 - carPot_pctDuble_interv_sec)
                                    && carPot_pctDuble_interv_sec != 0
                                    && carPot_pctDuble_nr_apar < nr_apar) {
                                tip = "pctDuble";
                            }
                            // Only rabbit slots change kind; coin slots just reposition and stay
                            // coins.
                            if (i < nr_rabbits) {
                                // Tag potion0 makes a catch re-enable the first potion button.
                                if (tip.equals("inaintRap1")) {
                                    iv[i].setImageResource(R.drawable.rabbit4);
                                    iv[i].setTag(R.id.nrpuncte, rabbitpointsdefault);
                                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(80, 50);
                                    iv[i].setLayoutParams(layoutParams);
                                    iv[i].setTag(R.id.tipiepure, "potion0");
                                    carPot_inaintRap1_time = t1;
                                    carPot_inaintRap1_nr_apar++;
                                } else {
                                    // Tag potion1 makes a catch re-enable the second potion
                                    // button.
                                    if (tip.equals("inviz1")) {
                                        iv[i].setImageResource(R.drawable.rabbit5);
                                        iv[i].setTag(R.id.nrpuncte, rabbitpointsdefault);
                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(50, 80);
                                        iv[i].setLayoutParams(layoutParams);
                                        iv[i].setTag(R.id.tipiepure, "potion1");
                                        carPot_inviz1_time = t1;
                                        carPot_inviz1_nr_apar++;
                                    } else if (tip.equals("pctDuble")) {
                                        iv[i].setImageResource(R.drawable.rabbit2);
                                        iv[i].setTag(R.id.nrpuncte, rabbitpointsdefault * 2);
                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(80, 50);
                                        iv[i].setLayoutParams(layoutParams);
                                        iv[i].setTag(R.id.tipiepure, "iepure");
                                        carPot_pctDuble_time = t1;
                                        carPot_pctDuble_nr_apar++;
                                    } else {
                                        iv[i].setImageResource(R.drawable.rabbit1);
                                        iv[i].setTag(R.id.nrpuncte, rabbitpointsdefault);
                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(80, 50);
                                        iv[i].setLayoutParams(layoutParams);
                                        iv[i].setTag(R.id.tipiepure, "iepure");
                                    }
                                }
                            }
                            arrayrabbitX[i] = frame_width;
                            int newYrabbit = new Random().nextInt((frame_height_max - frame_height_min) + 1) + frame_height_min;
                            int Xpos = new Random().nextInt(frame_width + 1) + frame_width;
                            arrayrabbitY[i] = newYrabbit;
                            arrayrabbitX[i] = Xpos;
                        }
                        if (tip_item.equals("coin")) {
                            arrayrabbitX[i] = arrayrabbitX[i] - coinspeeddefault;
                        } else {
                            arrayrabbitX[i] = arrayrabbitX[i] - rabbitspeeddefault;
                        }
                        // The position is written here and again after the catch test, because a
                        // catch moves the item to -400.
                        arrayrabbit[i].setX(arrayrabbitX[i]);
                        arrayrabbit[i].setY(arrayrabbitY[i]);
                        //Testez distanta iepure cu cainele propriu
                        distX = (arrayrabbitX[i] + arrayrabbit[i].getWidth() / 2) - (dogX + caine[caine_propriu].getWidth() / 2);
                        // The two Y tests compare against the dog's current centre (distY) and its
                        // ground-level centre (distYJump). Since distY = distYJump + lift, a lift
                        // above twice the radius avoids every pickup. Example: a 15 dp radius with
                        // 1 dp per tick for 40 ticks peaks at 40 dp, so the top of a jump clears
                        // items.
                        distYJump = (arrayrabbitY[i] + arrayrabbit[i].getHeight() / 2) - (dogY + caine[caine_propriu].getHeight() / 2 + nr_px_jump[caine_propriu]);
                        distY = (arrayrabbitY[i] + arrayrabbit[i].getHeight() / 2) - (dogY + caine[caine_propriu].getHeight() / 2);

                        // Axis-aligned box test of centres within the dist_expl_bomb_dp radius,
                        // converted to pixels, on all three distances.
                        if (distX < Functii.getPxFromDp(this, dist_expl_bomb_dp) && distX > -Functii.getPxFromDp(this, dist_expl_bomb_dp)
                                && distYJump < Functii.getPxFromDp(this, dist_expl_bomb_dp) && distYJump > -Functii.getPxFromDp(this, dist_expl_bomb_dp)
                                && distY < Functii.getPxFromDp(this, dist_expl_bomb_dp) && distY > -Functii.getPxFromDp(this, dist_expl_bomb_dp)) {
                            gotitem_sound.start();
                            // Sends the item to -400 so it cannot be counted again; it is recycled
                            // next tick.
                            arrayrabbitX[i] = -400;
                            // Catching a potion rabbit re-enables that potion's button, which also
                            // ends its cooldown.
                            switch (tip_item) {
                                case "potion0":
                                    activeaza_btn_bonus("potion0", caine_propriu);
                                    break;
                                case "potion1":
                                    activeaza_btn_bonus("potion1", caine_propriu);
                                    break;
                            }
                            // Coins add to the coin total; every other kind, including potion
                            // rabbits, adds its nrpuncte tag to the points.
                            if (tip_item.equals("coin")) {
                                nr_puncte_coins = nr_puncte_coins + Integer.parseInt(arrayrabbit[i].getTag(R.id.nrpuncte).toString());
                            } else {
                                if (tip_item.equals("iepure")) {
                                    nr_puncte = nr_puncte + Integer.parseInt(arrayrabbit[i].getTag(R.id.nrpuncte).toString());
                                } else {
                                    nr_puncte = nr_puncte + Integer.parseInt(arrayrabbit[i].getTag(R.id.nrpuncte).toString());
                                }
                            }
                        }
                        arrayrabbit[i].setX(arrayrabbitX[i]);
                        arrayrabbit[i].setY(arrayrabbitY[i]);
                    }
                    //==================================================================================================================================================
                    boolean caine_are_invisibility = false;
                    // The player's dog is protected while any invisible-type slot still has ticks
                    // left for it.
                    for (i = 0; i < potions_en.length; i++) {
                        try {
                            if (potions_tip[i].equals("invisible") && potions_en[i][caine_propriu] > 0) {
                                caine_are_invisibility = true;
                            }
                        } catch (Exception e) {

                        }
                    }

                    // Bombs and obstacles share this loop; obstacle slots start at X -500, so they
                    // are handled first by the recycle branch.
                    for (i = 0; i < nr_bombs + nr_obstacole; i++) {
                        arraybombspeed[i] = bombspeeddefault;
                        arraybombX[i] = arraybomb[i].getX();
                        arraybombY[i] = arraybomb[i].getY();

                        // Only bomb slots get a first placement; obstacle slots wait off-screen
                        // until an obstacle is due.
                        if (arraybombYset[i] == false && i < nr_bombs) {
                            int newYrabbit = new Random().nextInt(frame_height_max - frame_height_min + 1) + frame_height_min;
                            int Xpos = new Random().nextInt(frame_width + 1) + frame_width;
                            arraybombY[i] = newYrabbit;
                            arraybombX[i] = Xpos;
                            arraybombYset[i] = true;
                        }

                        // A slot past -100 is reused: a bomb always respawns, while an obstacle
                        // slot respawns only if some obstacle is due.
                        if (arraybombX[i] <= -100) {
                            // Restores the bomb image after a previous explosion.
                            if (i < nr_bombs) {
                                arraybomb[i].setImageResource(R.drawable.bomb);
                            }
                            String tip = "";
                            int nr_apar = 999999999;
                            int p = 0;
                            if (i >= nr_bombs) {
                                // alege obstacolul disponibil cu cele mai putine aparitii
                                for (int k = 0; k < nr_obstacole; k++) {
                                    // An obstacle is due when its last spawn is older than its
                                    // interval in column 1. Example: interval 8, last spawn 100
                                    // and now 109 give 100 < 101, so it is due. Among due
                                    // obstacles the one with the fewest spawns wins.
                                    if (Long.parseLong(obstacole[k][2]) < (t1 - Long.parseLong(obstacole[k][1]))
                                            && Long.parseLong(obstacole[k][3]) < nr_apar) {
                                        nr_apar = Integer.parseInt(obstacole[k][3]);
                                        tip = obstacole[k][0];
                                        p = k;
                                    }
                                }
                            }
                            if (i >= nr_bombs) {
                                // The image is chosen from the obstacle's key name; any other
                                // non-empty key gets a red circle, and all of them use 60x80
                                // layout params.
                                if (tip.equals("tip1_inter_sec")) {
                                    arraybomb[i].setImageResource(R.drawable.wall1_100x105);
                                    FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(60, 80);
                                    iv_bombs[i].setLayoutParams(parameters);
                                } else {
                                    if (tip.equals("tip2_inter_sec")) {
                                        arraybomb[i].setImageResource(R.drawable.tree1_100x);
                                        FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(60, 80);
                                        iv_bombs[i].setLayoutParams(parameters);
                                    } else {
                                        if (tip.equals("tip3_inter_sec")) {
                                            arraybomb[i].setImageResource(R.drawable.wall3_100x94);
                                            FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(60, 80);
                                            iv_bombs[i].setLayoutParams(parameters);
                                        } else {
                                            if (tip.equals("tip4_inter_sec")) {
                                                arraybomb[i].setImageResource(R.drawable.tree2_80x);
                                                FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(60, 80);
                                                iv_bombs[i].setLayoutParams(parameters);
                                            } else {
                                                if (tip.equals("tip5_inter_sec")) {
                                                    arraybomb[i].setImageResource(R.drawable.tree3_100x);
                                                    FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(60, 80);
                                                    iv_bombs[i].setLayoutParams(parameters);
                                                } else {
                                                    if (tip.equals("tip6_inter_sec")) {
                                                        arraybomb[i].setImageResource(R.drawable.tree4_90x);
                                                        FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(60, 80);
                                                        iv_bombs[i].setLayoutParams(parameters);
                                                    } else {
                                                        if (tip.equals("tip7_inter_sec")) {
                                                            arraybomb[i].setImageResource(R.drawable.tree5_90x);
                                                            FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(60, 80);
                                                            iv_bombs[i].setLayoutParams(parameters);
                                                        } else {
                                                            if (tip.equals("tip8_inter_sec")) {
                                                                arraybomb[i].setImageResource(R.drawable.tree6_100x);
                                                                FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(60, 80);
                                                                iv_bombs[i].setLayoutParams(parameters);
                                                            } else {
                                                                if (tip.equals("tip9_inter_sec")) {
                                                                    arraybomb[i].setImageResource(R.drawable.tree7_100x);
                                                                    FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(60, 80);
                                                                    iv_bombs[i].setLayoutParams(parameters);
                                                                } else {
                                                                    if (tip.equals("tip10_inter_sec")) {
                                                                        arraybomb[i].setImageResource(R.drawable.tree8_120x);
                                                                        FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(60, 80);
                                                                        iv_bombs[i].setLayoutParams(parameters);
                                                                    } else {
                                                                        if (!tip.equals("")) {
                                                                            arraybomb[i].setImageResource(R.drawable.round_red);
                                                                            FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(60, 80);
                                                                            iv_bombs[i].setLayoutParams(parameters);

                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // If no obstacle is due, an obstacle slot is not repositioned and
                            // keeps drifting further left.
                            if (!tip.equals("") || i < nr_bombs) {
                                if (!tip.equals("")) {
                                    // Records the spawn time and count that drive the
                                    // fewest-appearances choice.
                                    obstacole[p][2] = "" + t1;
                                    obstacole[p][3] = "" + (Long.parseLong(obstacole[p][3]) + 1);
                                }
                                arraybombX[i] = frame_width;
                                int newYrabbit = new Random().nextInt((frame_height_max - frame_height_min) + 1) + frame_height_min;
                                int Xpos = new Random().nextInt(frame_width + 1) + frame_width;
                                arraybombY[i] = newYrabbit;
                                arraybombX[i] = Xpos;
                                // The new bomb can hurt again.
                                exploded_bomb[i] = false;
                                // Values 0 and 5 out of 0..9 pass, so about 2 in 10 respawns get a
                                // tripled speed.
                                int sansa = (new Random().nextInt(10));
                                if (sansa % 5 == 0) {
                                    arraybombspeed[i] = bombspeeddefault * 3;
                                }
                            }
                        }
                        arraybombX[i] = arraybombX[i] - arraybombspeed[i];
                        arraybomb[i].setX(arraybombX[i]);
                        arraybomb[i].setY(arraybombY[i]);
                        ////////////
                        // iau pe rand bombele cu fiecare caine
                        for (j = 1; j <= 6; j++) {
                            // Computer dogs are never hurt. They only jump when a bomb or obstacle
                            // lies within dist_jump_bomb_dp ahead, down to the hit radius behind,
                            // and lines up vertically.
                            if (j != caine_propriu) {
                                distX = (arraybombX[i] + arraybomb[i].getWidth() / 2) - (caineX[j] + caine[j].getWidth() / 2);
                                distYJump = (arraybombY[i] + arraybomb[i].getHeight() / 2) - (caineY[j] + caine[j].getHeight() / 2 + nr_px_jump[j]);
                                distY = (arraybombY[i] + arraybomb[i].getHeight() / 2) - (caineY[j] + caine[j].getHeight() / 2);

                                if (distX < Functii.getPxFromDp(this, dist_jump_bomb_dp)) {
                                    if (distX > -Functii.getPxFromDp(this, dist_expl_bomb_dp)
                                            && distYJump < Functii.getPxFromDp(this, dist_expl_bomb_dp)
                                            && distYJump > -Functii.getPxFromDp(this, dist_expl_bomb_dp)
                                            && distY < Functii.getPxFromDp(this, dist_expl_bomb_dp)
                                            && distY > -Functii.getPxFromDp(this, dist_expl_bomb_dp)) {
                                        // start_jump ignores dogs that are already jumping, so
                                        // repeated triggers do nothing.
                                        start_jump(j);
                                    }
                                }
                            }
                        }
                        //Testez distanta bombe cu cainele propriu; caine_propriu = cainele pe care il conduc
                        distX = (arraybombX[i] + arraybomb[i].getWidth() / 2) - (dogX + caine[caine_propriu].getWidth() / 2);
                        // Same centre-box test as the pickups, using the player's dog; it does not
                        // apply while that dog has invisibility ticks left.
                        distYJump = (arraybombY[i] + arraybomb[i].getHeight() / 2) - (dogY + caine[caine_propriu].getHeight() / 2 + nr_px_jump[caine_propriu]);
                        distY = (arraybombY[i] + arraybomb[i].getHeight() / 2) - (dogY + caine[caine_propriu].getHeight() / 2);

                        if (distX < Functii.getPxFromDp(this, dist_expl_bomb_dp) && distX > -Functii.getPxFromDp(this, dist_expl_bomb_dp)
                                && distYJump < Functii.getPxFromDp(this, dist_expl_bomb_dp) && distYJump > -Functii.getPxFromDp(this, dist_expl_bomb_dp)
                                && distY < Functii.getPxFromDp(this, dist_expl_bomb_dp) && distY > -Functii.getPxFromDp(this, dist_expl_bomb_dp)
                                && !caine_are_invisibility) {
                            // Each bomb costs at most one life until it is recycled.
                            if (!exploded_bomb[i]) {
                                explosion_sound.start();
                                arraybomb[i].setImageResource(R.drawable.bomb_explosion2);
                                exploded_bomb[i] = true;
                                viata_nr_bombe_luate = viata_nr_bombe_luate + 1;
                                // Hit k hides heart k. With 3 lives, hits 1 and 2 hide hearts 1
                                // and 2, and hit 3 hides heart 3 and ends the game.
                                if (viata_nr_bombe_luate < nr_vieti) {
                                    viata_bombe[viata_nr_bombe_luate].setVisibility(View.GONE);
                                } else {
                                    if (viata_nr_bombe_luate == nr_vieti) {
                                        viata_bombe[viata_nr_bombe_luate].setVisibility(View.GONE);
                                    }
                                    // Setting game_over before stop_race makes it skip the results
                                    // panel.
                                    game_over = 1;

                                    ImageView linie_bilet_view = (ImageView) findViewById(R.id.gameover);
                                    linie_bilet_view.setVisibility(View.VISIBLE);
                                    linie_bilet_view.bringToFront();
                                    // Stops the timer, so no further ticks run after this one
                                    // completes.
                                    stop_race();
                                    gameover_sound.start();
                                }
                            }
                        }
                        arraybomb[i].setX(arraybombX[i]);
                        arraybomb[i].setY(arraybombY[i]);
                    }
                    ////////////
                    // Sansa ca un alt caine, ales aleator, sa primeasca potiunea 0
                    int nr_iteratii_sansa = caine_norocos_potion_sansa;
                    // The odds window is at least 100. The draw hits its top value with
                    // probability 1/(window+1-sansa): sansa 1 gives 1/100 per tick, 90 gives 1/11,
                    // and 100 or more gives every tick.
                    if (caine_norocos_potion_sansa <= 100) {
                        nr_iteratii_sansa = 100;
                    }
                    // A random dog 1..6 is drawn; if it is the player's dog, the potion is not
                    // given.
                    nr = new Random().nextInt(6) + 1;
                    int sansa = new Random().nextInt((nr_iteratii_sansa + 1) - caine_norocos_potion_sansa) + 1;
                    if ((nr != caine_propriu) && ((sansa == (nr_iteratii_sansa + 1 - caine_norocos_potion_sansa)) && caine_norocos_potion_sansa != 0)) {
                        // This sets the count rather than adding to it, so a repeat hit restarts
                        // the other dog's potion at caine_norocos_potion_nr_iter.
                        potions_en[0][nr] = caine_norocos_potion_nr_iter;
                    }

                    // Applies every potion that has ticks left to every dog, which counts each one
                    // down by one.
                    for (i = 0; i < potions_en.length; i++) {
                        for (j = 1; j <= 6; j++) {
                            if (potions_en[i][j] > 0) {
                                aplica_potion(i, j);
                            }
                        }
                        // reactiveaza butonul bonusului dupa potions_nr_sec_to_react secunde
                        if (potions_t0_activare[i][caine_propriu] != 0 && potions_nr_sec_to_react[i] != 0
                                && ((System.currentTimeMillis() - potions_t0_activare[i][caine_propriu]) / 1000) > potions_nr_sec_to_react[i]) {
                            // Re-enables the player's button once the slot's cooldown seconds have
                            // passed since the press. A zero cooldown or a zero start time skips
                            // this.
                            activeaza_btn_bonus("potion" + i, caine_propriu);
                        }
                    }

                    //////////
                    int nr_px_each_iter = Functii.getPxFromDp(this, jump_nr_dp_to_jump_each_iter);
                    for (i = 1; i <= 6; i++) {
                        if (startjump[i] == 1) {
                            if (nr_jump[i] < jump_nr_max_iter_jump) {
                                caine[i].setY(caine[i].getY() - nr_px_each_iter);
                                nr_px_jump[i] = nr_px_jump[i] + nr_px_each_iter;
                                nr_jump[i] = nr_jump[i] + 1;
                            } else {
                                if (nr_jump[i] < 2 * jump_nr_max_iter_jump) {
                                    caine[i].setY(caine[i].getY() + nr_px_each_iter);
                                    nr_jump[i] = nr_jump[i] + 1;
                                    nr_px_jump[i] = nr_px_jump[i] - nr_px_each_iter;
                                } else {
                                    // Resets the counters before stop_jump so the next jump starts
                                    // from zero lift.
                                    nr_jump[i] = 0;
                                    nr_px_jump[i] = 0;
                                    stop_jump(i);
                                }
                            }
                        }
                    }

                    // alegerea aleatoare a cainelui norocos
                    nr_iteratii_sansa = caine_norocos_sansa;
                    // Same odds formula as the potion draw above, but a new favoured dog is drawn
                    // only when no streak is running, that is when the counter is 0 or past its
                    // maximum.
                    if (caine_norocos_sansa <= 100) {
                        nr_iteratii_sansa = 100;
                    }
                    if (caine_norocos_nr_iter_bonus == 0 || caine_norocos_nr_iter_bonus >= caine_norocos_nr_iter_bonus_max) {
                        sansa = new Random().nextInt((nr_iteratii_sansa + 1) - caine_norocos_sansa) + 1;
                        if ((sansa == (nr_iteratii_sansa + 1 - caine_norocos_sansa)) && caine_norocos_sansa != 0) {
                            nr = new Random().nextInt(6) + 1;
                            // A draw that lands on the player's dog leaves the previous choice in
                            // place.
                            if (nr != caine_propriu) {
                                caine_norocos = nr; //va ramane caine_norocos pentru caine_norocos_nr_iter_bonus_max iteratii
                                caine_norocos_nr_iter_bonus = 0;
                            }
                        }
                    }
                    for (i = 1; i <= 6; i++) {
                        if (caine_norocos == i && caine_norocos_nr_iter_bonus <= caine_norocos_nr_iter_bonus_max) {
                            // The favoured dog gains a random 0..px-1 per tick, where px is
                            // caine_norocos_nr_dp_iter converted to pixels. That value must be at
                            // least 1 px, or nextInt throws.
                            nr = new Random().nextInt(Functii.getPxFromDp(this, caine_norocos_nr_dp_iter));
                            caine_norocos_nr_iter_bonus = caine_norocos_nr_iter_bonus + 1;
                        } else {
                            // Other dogs jitter by -1, 0 or +1 per tick. For the player's dog this
                            // jitter moves the other dogs the opposite way.
                            nr = new Random().nextInt(3) - 1; // valoare intre -1 si 1
                        }
                        // Advances are in avantaj units, which are tenths of a pixel on screen.
                        aplica_avantaj(i, nr);
                    }
                    //************************************************************************************************************

                    if (move_dogs == 1) {
                        for (i = 1; i <= 6; i++) {
                            // avantaj/10 shifts each dog from its start X. Example: avantaj 250
                            // puts a dog 25 px ahead, and -40 puts it 4 px behind.
                            caine[i].setX((frame_width / 3) - caine[i].getWidth() + avantaj[i] / 10);
                        }
                    }
                } // for cursa pornita
            }
        }
        // Counts every tick, so timings based on index include ticks before the frame had a width.
        index++;
    } //for changepos
    //============================================================================================================================================
    //============================================================================================================================================
    //============================================================================================================================================

    ImageView line_start, line_finish, steag_finish;

    /**
     * Only starts a jump; changePos raises and lowers the dog on each following tick.
     */
    public void start_jump(int i) {
        if (startjump[i] == 0) {

            GifImageView gifImageView = (GifImageView) caine[i];
            GifDrawable caine = (GifDrawable) gifImageView.getDrawable();
            // Frame 7 is held as the jump pose, and stop_jump resumes the GIF.
            caine.seekToFrame(7);
            caine.stop();
            startjump[i] = 1;
        }
    }

    /**
     * Called by changePos once both halves of the jump are done.
     */
    public void stop_jump(int i) {
        if (startjump[i] == 1) {
            GifImageView gifImageView = (GifImageView) caine[i];
            GifDrawable caine = (GifDrawable) gifImageView.getDrawable();
            caine.start();
            startjump[i] = 0;
        }
    }

    /**
     * Runs once: cursa_finalizata guards against the finish test firing again.
     */
    public void finish_race() {
        if (cursa_finalizata == 0) {
            finish_sound.start();
            // Must be set before stop_race, which shows results only when this flag is 1.
            cursa_finalizata = 1;
            stop_race();
            // Sent after stop_race, so nr_puncte_coins already includes the place prize.
            send_premiu();
        }
    }

    /**
     * Freezes the race and, for a completed race, shows the placing, score and coin prize and
     * animates the experience bar. The viteza_bg check makes it run once, since it sets the speed
     * to 0 at the end.
     */
    public void stop_race() {
        if (viteza_bg != 0) {
            // ImageView's int setAlpha uses a 0..255 scale, so 255 removes any invisibility fade.
            caine[caine_propriu].setAlpha(255);
            for (int i = 1; i <= 6; i++) {
                GifImageView gifImageView = (GifImageView) caine[i];
                GifDrawable caine = (GifDrawable) gifImageView.getDrawable();
                caine.stop();
            }
            for (int i = 0; i < nr_rabbits; i++) {
                GifImageView iv_r = ((GifImageView) arrayrabbit[i]);
                GifDrawable drawable2 = (GifDrawable) (iv_r.getDrawable());
                drawable2.stop();
            }
            // Stopping the timer ends all further changePos ticks.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            fundal_sound.stop();
            // Results are shown only for a finished race, not after a game over.
            if (game_over == 0 && cursa_finalizata == 1) {
                String sufix_loc = "th";
                int place = get_place();

                // Only places 1 to 3 add a coin prize.
                switch (place) {
                    case 1:
                        sufix_loc = "st";
                        nr_puncte_coins = nr_puncte_coins + premiu_loc1;
                        break;
                    case 2:
                        sufix_loc = "nd";
                        nr_puncte_coins = nr_puncte_coins + premiu_loc2;
                        break;
                    case 3:
                        sufix_loc = "rd";
                        nr_puncte_coins = nr_puncte_coins + premiu_loc3;
                        break;
                }
                LinearLayout layout = findViewById(R.id.finishscore);
                layout.bringToFront();
                layout.setVisibility(View.VISIBLE);
                TextView finishscore_txt = findViewById(R.id.finishscore_txt);
                // get_place is called again, and gives the same place because avantaj no longer
                // changes.
                finishscore_txt.setText(get_place() + sufix_loc + " place");
                // Fades the panel in over 4 s.
                Animation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setDuration(4000);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(animation);
                layout.setAnimation(animationSet);

                // One row: the points count with a money icon, then the coin total with an
                // animated coin.
                LinearLayout myLayout = new LinearLayout(this);
                myLayout.setGravity(Gravity.CENTER);
                myLayout.setPadding(0, 50, 0, 0);

                final TextView tv_premiu = new TextView(this);
                tv_premiu.setText("+" + nr_puncte);
                tv_premiu.setTextSize(25);

                ImageView premiu_icon = new ImageView(this);
                premiu_icon.setImageResource(R.drawable.bani);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(60, 60);
                premiu_icon.setLayoutParams(layoutParams);

                TextView tv_sep = new TextView(this);
                tv_sep.setText("\n");
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
                tv_sep.setLayoutParams(layoutParams2);

                TextView tv_premiu2 = new TextView(this);
                tv_premiu2.setText("+" + nr_puncte_coins);
                tv_premiu2.setTextSize(25);

                GifImageView premiu_icon2 = new GifImageView(this);
                premiu_icon2.setImageResource(R.drawable.coin_gif_100x100);
                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(60, 60);
                premiu_icon2.setLayoutParams(layoutParams3);
                premiu_icon2.setId(R.id.JocCursa_coinicon);
                premiu_icon2.bringToFront();
                myLayout.addView(tv_premiu);
                myLayout.addView(premiu_icon);
                myLayout.addView(tv_premiu2);
                myLayout.addView(premiu_icon2);

                layout.addView(myLayout);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 900);
                translateAnimation.setDuration(2000);
                translateAnimation.setRepeatCount(15);
                translateAnimation.setRepeatMode(Animation.REVERSE);
                // Counts the displayed points from 0 up to nr_puncte over 4 s, playing the money
                // sound on the final value when it is non-zero.
                ValueAnimator animator = new ValueAnimator();
                animator.setObjectValues(0, nr_puncte);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        tv_premiu.setText("+" + animation.getAnimatedValue());
                        if ((int) animation.getAnimatedValue() == nr_puncte && nr_puncte != 0) {
                            get_money_sound.start();
                        }
                    }
                });
                animator.setDuration(4000);
                animator.start();

                // Preferences store these as strings, so parsing or a zero range throws; the catch
                // then leaves the bar as it is.
                try {
                    ProgressBar pb = progressBar; // setez progresBar la procentul de experienta calculat din preferinte
                    int[] valori = new int[1];
                    String puncte_experienta = "0";
                    String level_exp_min_var = "0";
                    String level_exp_max_var = "99999999";
                    SharedPreferences myPrefs = getSharedPreferences("level_file", MODE_PRIVATE); // "level_file" = NumeFisierXML
                    puncte_experienta = myPrefs.getString("puncte_experienta_var", "0");
                    level_exp_min_var = myPrefs.getString("level_exp_min_var", "0");
                    level_exp_max_var = myPrefs.getString("level_exp_max_var", "99999999");

                    int diferenta = Integer.parseInt(level_exp_max_var) - Integer.parseInt(level_exp_min_var);
                    // Percentage of the way through the level range after adding the coins.
                    // Example: experience 150, coins 60, min 100 and max 300 give
                    // (150+60-100)*100/200 = 55.
                    valori[0] = (Integer.parseInt(puncte_experienta) + nr_puncte_coins - Integer.parseInt(level_exp_min_var)) * 100 / diferenta;
                    ObjectAnimator anim = ObjectAnimator.ofInt(pb, "progress", valori);
                    anim.setDuration(3000);
                    anim.start();
                } catch (Exception e) {

                }
            }
        }
        // Zero speed stops background scrolling, and move_dogs 0 stops dog repositioning.
        viteza_bg = 0;
        move_dogs = 0;
    }


    //============================================================================================================================================
    //============================================================================================================================================
    //============================================================================================================================================

    public void create_elements() {
        // Gives the player's dog its own image at race start.
        caine[caine_propriu].setImageResource(R.drawable.caine7ok_118x62_albastru2);
        LinearLayout llViataBombs = (LinearLayout) findViewById(R.id.JocCursa_llViataBombs);
        // Hearts go into slots 1..nr_vieti, matching how the bomb hit counter indexes them.
        for (int i = 1; i <= nr_vieti; i++) {
            viata_bombe[i] = new ImageView(getApplicationContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(80, 50);
            viata_bombe[i].setLayoutParams(layoutParams);
            viata_bombe[i].setImageResource(R.drawable.heart1_110x82);
            llViataBombs.addView(viata_bombe[i]);
        }
        //Create new View objects
        int i = 0;
        // Each view gets a unique string tag and is found again by it, so arrayrabbit[i] is the
        // view just added.
        for (i = 0; i < nr_rabbits; i++) {
            iv[i] = new GifImageView(getApplicationContext());
            FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(80, 50);
            iv[i].setLayoutParams(parameters);
            iv[i].setImageResource(R.drawable.rabbit1);
            iv[i].setTag(R.id.nrpuncte, rabbitpointsdefault);
            iv[i].setTag(R.id.tipiepure, "iepure");
            iv[i].setTag("rabbit" + i);
            frame.addView(iv[i]);
            //Save ImageView references to array obj
            arrayrabbit[i] = (ImageView) frame.findViewWithTag("rabbit" + i);
            // False makes changePos place the item just off the right edge on its first tick.
            arrayrabbitYset[i] = false;
        }
        // Coin slots follow the rabbits and use the same "rabbit"+i tags, so the indexes stay
        // unique.
        for (i = nr_rabbits; i < (nr_rabbits + nr_coins); i++) {
            iv[i] = new GifImageView(getApplicationContext());
            FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(50, 50);
            iv[i].setLayoutParams(parameters);
            iv[i].setImageResource(R.drawable.coin_gif_100x100);
            // Coins score rabbitcoinsdefault into the coin total through the "coin" tag.
            iv[i].setTag(R.id.nrpuncte, rabbitcoinsdefault);
            iv[i].setTag(R.id.tipiepure, "coin");
            iv[i].setTag("rabbit" + i);
            frame.addView(iv[i]);
            //Save ImageView references to array obj
            arrayrabbit[i] = (ImageView) frame.findViewWithTag("rabbit" + i);
            arrayrabbitYset[i] = false;
        }
        // Bombs get random first placements in changePos through arraybombYset.
        for (i = 0; i < nr_bombs; i++) {
            //Create new View objects
            iv_bombs[i] = new GifImageView(getApplicationContext());
            FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(60, 40);
            iv_bombs[i].setLayoutParams(parameters);
            iv_bombs[i].setImageResource(R.drawable.bomb);
            iv_bombs[i].setTag("bomb" + i);
            frame.addView(iv_bombs[i]);

            arraybomb[i] = (ImageView) frame.findViewWithTag("bomb" + i);
            arraybombspeed[i] = bombspeeddefault;
            arraybombYset[i] = false;
            exploded_bomb[i] = false;
        }
        // Obstacle slots follow the bombs and are only placed when an obstacle becomes due.
        for (i = nr_bombs; i < (nr_bombs + nr_obstacole); i++) {
            //Create new View objects
            iv_bombs[i] = new GifImageView(getApplicationContext());
            FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(60, 40);
            iv_bombs[i].setLayoutParams(parameters);
            iv_bombs[i].setImageResource(R.drawable.wall3_100x94);
            iv_bombs[i].setTag("bomb" + i);
            frame.addView(iv_bombs[i]);
            arraybomb[i] = (ImageView) frame.findViewWithTag("bomb" + i);
            // Starting past -100 makes the first tick treat this slot as ready to recycle.
            arraybomb[i].setX(-500);
            arraybombspeed[i] = bombspeeddefault;
            arraybombYset[i] = false;
            exploded_bomb[i] = false;
        }
    }

    /**
     * The place is 1 plus the number of dogs with strictly larger avantaj, so ties favour the
     * player. Example: others at 30, -5, 0, 12 and -40 against the player's 0 give place 3.
     */
    public int get_place() {
        int place = 1;
        for (int i = 1; i <= 6; i++) {
            if (avantaj[caine_propriu] < avantaj[i]) {
                place = place + 1;
            }
        }
        return place;
    }

    /**
     * Per-call effects driven by the potion1..3 counters for dog x: potion1 and potion3 advance
     * the dog, potion2 fades it. Each call counts down by one, and the normal look is restored
     * when the counter reaches zero.
     */
    public void aplica_bonus(String tip, int x) {
        switch (tip) {
            case "potion1": {
                aplica_avantaj(x, 5);
                GifImageView gifImageView = (GifImageView) caine[x];
                GifDrawable caine = (GifDrawable) gifImageView.getDrawable();
                // The GIF runs at 1.5x during potion1 and returns to normal speed when the counter
                // hits zero.
                caine.setSpeed(1.5f);
                potion1[x] = potion1[x] - 1;
                if (potion1[x] == 0) {
                    caine.setSpeed(1.0f);
                }
                break;
            }
            case "potion2":
                // Fades to alpha 80 of 255, which is about 31%. In the last quarter, below 250 of
                // 1000, the dog blinks, switching every 20 ticks.
                if (potion2[x] < (potion2_nr_iteratii / 4)) {
                    if ((index % 40) == 0) {
                        caine[x].setAlpha(80);
                    } else if ((index % 40) == 20) {
                        caine[x].setAlpha(255);
                    }
                } else {
                    caine[x].setAlpha(80);
                }
                potion2[x] = potion2[x] - 1;
                if (potion2[x] == 0) {
                    caine[x].setAlpha(255);
                }
                break;
            case "potion3": {
                // The advance is the dp setting converted to pixels, in avantaj units, at double
                // GIF speed.
                aplica_avantaj(x, Functii.getPxFromDp(this, potion3_nr_dp_each_iter));
                GifImageView gifImageView = (GifImageView) caine[x];
                GifDrawable caine_gif = (GifDrawable) gifImageView.getDrawable();
                caine_gif.setSpeed(2);
                potion3[x] = potion3[x] - 1;
                if (potion3[x] == 0) {
                    caine_gif.setSpeed(1.0f);
                }
                break;
            }
        }
    }

    /**
     * Applies one tick of potion slot i to dog j and counts its remaining ticks down; changePos
     * calls it only when ticks remain.
     */
    public void aplica_potion(int i, int j) {
        switch (potions_tip[i]) {
            case "invisible":
                // Faded the whole time, with blinking during the last quarter of potions_nr_iter.
                // For 1000 ticks that means the last 249, switching every 20 ticks.
                if (potions_en[i][j] < (potions_nr_iter[i] / 4)) {
                    if ((index % 40) == 0) {
                        caine[j].setAlpha(80);
                    } else if ((index % 40) == 20) {
                        caine[j].setAlpha(255);
                    }
                } else {
                    caine[j].setAlpha(80);
                }
                // The <= test also restores full opacity if the count overshoots below zero.
                potions_en[i][j] = potions_en[i][j] - 1;
                if (potions_en[i][j] <= 0) {
                    caine[j].setAlpha(255);
                }
                break;
            case "inaintare_rapida":
                // Example: 2 dp converted to 4 px gives 4 avantaj units per tick. For the player's
                // dog the others drop back 4 units, about 0.4 px on screen, so 1000 ticks give
                // roughly 400 px.
                aplica_avantaj(j, Functii.getPxFromDp(this, potions_nr_dp_each_iter[i]));
                GifImageView gifImageView = (GifImageView) caine[j];
                GifDrawable caine_gif = (GifDrawable) gifImageView.getDrawable();
                caine_gif.setSpeed(1.4f);
                // The GIF runs at 1.4x while the potion lasts.
                potions_en[i][j] = potions_en[i][j] - 1;
                if (potions_en[i][j] <= 0) {
                    caine_gif.setSpeed(1.0f);
                }
                break;
        }
    }

    /**
     * A gain for the player's dog is applied by moving every other dog back by delta, so the
     * player's avantaj stays 0 and its X never moves. For any other dog, delta is simply added to
     * its avantaj. A delta of 0 changes nothing.
     */
    public void aplica_avantaj(int x, int delta) {
        //x=caine care primeste + sau -
        if (x == caine_propriu) {
            for (int i = 1; i <= 6; i++) {
                if (i != caine_propriu) {
                    if (delta > 0) {
                        avantaj[i] = avantaj[i] - delta;
                    } else {
                        if (delta < 0) {
                            // the own dog losing ground moves the others forward
                            avantaj[i] = avantaj[i] - delta;
                        }
                    }
                }
            }
        } else {// daca x e un alt caine
            // Example: delta 3 on dog 2 moves it 3 units, which is 0.3 px, further ahead.
            avantaj[x] = avantaj[x] + delta;
        }
    }

    /**
     * The parameter caine_propriu hides the field of the same name. For potion0 and potion1 this
     * also clears the start time, which ends the cooldown check in changePos.
     */
    public void activeaza_btn_bonus(String potion, int caine_propriu) {
        switch (potion) {
            case "potion0":
                potions_t0_activare[0][caine_propriu] = 0;
                findViewById(R.id.JocCursa_bonus1_bg).setVisibility(View.INVISIBLE);
                findViewById(R.id.JocCursa_bonus1_x).setVisibility(View.INVISIBLE);
                // The button becomes usable again, and its grey overlay and cross are hidden.
                findViewById(R.id.JocCursa_bonus1).setClickable(true);
                break;
            case "potion1":
                potions_t0_activare[1][caine_propriu] = 0;
                findViewById(R.id.JocCursa_bonus2_bg).setVisibility(View.INVISIBLE);
                findViewById(R.id.JocCursa_bonus2_x).setVisibility(View.INVISIBLE);
                findViewById(R.id.JocCursa_bonus2).setClickable(true);
                break;
            // This case does not touch a start time, because slot 2 never records one.
            case "potion2":
                findViewById(R.id.JocCursa_bonus3_bg).setVisibility(View.INVISIBLE);
                findViewById(R.id.JocCursa_bonus3_x).setVisibility(View.INVISIBLE);
                findViewById(R.id.JocCursa_bonus3).setClickable(true);
                break;
        }
    }


    /**
     * Zeroing the speeds keeps the field still until the level data arrives and is applied.
     */
    public void getLevelAttributes(String level) {
        viteza_bg = 0;
        bombspeeddefault = 0;
        //Send data to server
        RequestParams params = new RequestParams();
        // The server tells requests apart by the "data" field.
        params.put("data", "joccursa_get_level_attributes");
        params.put("level", level);

        AsyncHttpClient client = new AsyncHttpClient();
        // Cookies are kept on disk across requests.
        client.setCookieStore(new PersistentCookieStore(this));
        client.setEnableRedirects(true);

        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // raspunsul serverului, in format Json
                String responseString = new String(response);
                // The response is a JSON array whose element 0 carries the status;
                // setLevelAttributes reads the other elements.
                Functii.check_este_logat(getBaseContext(), responseString);
                // Stays "" when parsing fails, so the level is not applied and level_primit
                // remains 0.
                String status = "";
                try {
                    JSONArray array = new JSONArray(responseString);
                    JSONObject object = array.getJSONObject(0);
                    status = object.getString("joccursa_get_level_attributes_status");
                } catch (JSONException e) {
                    // The race then never starts, because nothing sets level_primit.
                    Toast.makeText(getBaseContext(), "Eroare citire date de la server!", Toast.LENGTH_LONG).show();
                }
                // Applies the level only when the server reports success.
                if (status.equals("joccursa_get_level_attributes_ok")) {
                    setLevelAttributes(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A network or HTTP failure leaves the level unapplied, so the race does not
                // start.
                Functii.eroare_incarcare(JocCursa.this, statusCode);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });

        // Both cases are empty, so the level value has no effect here.
        switch (level) {
            case "1":
                break;
            case "2":
                break;
        }
    }

    /**
     * Reads element 1 as level settings, element 2 as potion settings and element 3 as obstacles.
     * Empty defaults let later blocks run, and fail, on their own when an element is missing.
     */
    public void setLevelAttributes(String JSON_in) {
        // If element 1 is missing, this empty object makes the level block below throw on its
        // first key.
        JSONObject level_attributes = new JSONObject();
        JSONArray potions_attributes = new JSONArray();
        JSONObject obstacles = new JSONObject();
        //-----------------------------------------------------------------
        JSONArray array;
        try {
            array = new JSONArray(JSON_in);
            level_attributes = array.getJSONObject(1);
        } catch (JSONException e) {
            Toast.makeText(getBaseContext(), "Eroare citire date json!", Toast.LENGTH_LONG).show();
            array = null;
        }
        if (array != null) {
            try {
                // Missing potion or obstacle elements are ignored and keep their empty defaults.
                potions_attributes = array.getJSONArray(2);
            } catch (JSONException e) {

            }
            try {
                obstacles = array.getJSONObject(3);
            } catch (JSONException e) {

            }
        }
        // Keys are read in order, so a missing key stops the block there. Fields above it are
        // already set, fields after keep their defaults, and level_primit stays 0.
        try {
            //Level
            level_attributes.getString("level");
            // Seconds until the finish line appears.
            timp_cursa = level_attributes.getInt("timp_cursa");
            nr_vieti = level_attributes.getInt("nr_vieti");
            viteza_bg = level_attributes.getInt("viteza_bg");
            // From here on this decides which dog is steered, protected and scored; onCreate
            // already used the default 4 for its GIF setup.
            caine_propriu = level_attributes.getInt("caine_propriu");
            // These counts size the item pools in create_elements; with the obstacles they must
            // fit within the 100 slots.
            nr_bombs = level_attributes.getInt("nr_bombs");
            nr_rabbits = level_attributes.getInt("nr_rabbits");
            nr_coins = level_attributes.getInt("nr_coins");
            bombspeeddefault = level_attributes.getInt("bombspeeddefault");
            rabbitspeeddefault = level_attributes.getInt("rabbitspeeddefault");
            coinspeeddefault = level_attributes.getInt("coinspeeddefault");
            rabbitpointsdefault = level_attributes.getInt("rabbitpointsdefault");
            rabbitcoinsdefault = level_attributes.getInt("rabbitcoinsdefault");

            // Settings for the favoured-dog and potion draws in changePos.
            caine_norocos_nr_iter_bonus_max = level_attributes.getInt("caine_norocos_nr_iter_bonus_max");
            caine_norocos_nr_dp_iter = level_attributes.getInt("caine_norocos_nr_dp_iter");
            caine_norocos_sansa = level_attributes.getInt("caine_norocos_sansa");
            caine_norocos_potion_nr_iter = level_attributes.getInt("caine_norocos_potion_nr_iter");
            caine_norocos_potion_sansa = level_attributes.getInt("caine_norocos_potion_sansa");

            // A jump rises for jump_nr_max_iter_jump ticks and falls for as many again.
            jump_nr_dp_to_jump_each_iter = level_attributes.getInt("jump_nr_dp_to_jump_each_iter");
            jump_nr_max_iter_jump = level_attributes.getInt("jump_nr_max_iter_jump");

            // Pickup and hit radius, and how far ahead a computer dog starts its jump, both in dp.
            dist_expl_bomb_dp = level_attributes.getInt("dist_expl_bomb_dp");
            dist_jump_bomb_dp = level_attributes.getInt("dist_jump_bomb_dp");

            // Seconds between special rabbits of each kind; 0 disables that kind.
            carPot_inaintRap1_interv_sec = level_attributes.getLong("carPot_inaintRap1_interv_sec");
            carPot_inviz1_interv_sec = level_attributes.getLong("carPot_inviz1_interv_sec");
            carPot_pctDuble_interv_sec = level_attributes.getLong("carPot_pctDuble_interv_sec");

            // Places 1 to 3 add their prize in stop_race.
            premiu_loc1 = level_attributes.getInt("premiu_loc1");
            premiu_loc2 = level_attributes.getInt("premiu_loc2");
            premiu_loc3 = level_attributes.getInt("premiu_loc3");
            premiu_loc4 = level_attributes.getInt("premiu_loc4");
            premiu_loc5 = level_attributes.getInt("premiu_loc5");
            premiu_loc6 = level_attributes.getInt("premiu_loc6");

            // Last in the block, so the race can only start after every key above has parsed.
            level_primit = 1; // cursa poate porni
        } catch (JSONException e) {
            Toast.makeText(getBaseContext(), "Eroare citire lvl json!", Toast.LENGTH_LONG).show();
        }
        //-----------------------------------------------------------------
        try {
            // Turns each obstacle key into a row of the obstacole table, with its interval as a
            // string and counters at "0". Example: "tip3_inter_sec": 12 becomes ["tip3_inter_sec",
            // "12", "0", "0"].
            String key_obst = "";
            Iterator<String> keys = obstacles.keys();
            int i = 0;
            while (keys.hasNext()) {
                key_obst = keys.next();
                // Only keys containing both "tip" and "inter_sec" count. Zero or negative
                // intervals drop the obstacle, and a non-integer value throws and ends the loop.
                if (key_obst.contains("tip") && key_obst.contains("inter_sec")) {
                    if (obstacles.getInt(key_obst) > 0) {
                        obstacole[i][0] = key_obst;
                        obstacole[i][1] = obstacles.getString(key_obst);
                        obstacole[i][2] = "0";
                        obstacole[i][3] = "0";
                        i++;
                        // Adds to the existing count, and create_elements uses it at race start to
                        // add obstacle slots.
                        nr_obstacole = nr_obstacole + 1;
                    }
                }
            }

        } catch (JSONException e) {
            Toast.makeText(getBaseContext(), "Eroare citire obs", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows diagnostic toasts, clears all direction flags for any action other than a press, and
     * passes the view to button_pressed; the event is always consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Toast.makeText(getBaseContext(), "dowwwn " + v.getId(), Toast.LENGTH_LONG).show();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Toast.makeText(getBaseContext(), "dowwwn", Toast.LENGTH_LONG).show();
        } else {
            // Any non-press event, such as a move or release, stops steering.
            action_up = false;
            action_down = false;
            action_left = false;
            action_right = false;
        }
        // Runs for every event, not just presses, so the button logic can fire several times per
        // gesture.
        button_pressed(v);
        return true;
    }

    //==============================================================================================================================

    public void send_premiu() {

        // Reports points and coins after a finished race; the coin total already includes the
        // place prize.
        RequestParams params = new RequestParams();
        params.put("data", "joccursa_send_premiu");
        params.put("nr_puncte", nr_puncte);
        params.put("nr_puncte_coins", nr_puncte_coins);

        // Uses a new client with the same disk cookie store as the level request.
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
                // raspunsul serverului, in format Json
                String responseString = new String(response);
                // Stays "" if the body is not the expected JSON, which sends it down the error
                // path.
                String status = "";
                try {
                    JSONArray array = new JSONArray(responseString);
                    JSONObject object = array.getJSONObject(0);
                    status = object.getString("joccursa_send_premiu_status");
                } catch (JSONException e) {

                }
                if (status.equals("joccursa_send_premiu_ok")) {

                } else {
                    // the prize was not booked: the player is told
                    Functii.eroare_incarcare(JocCursa.this, statusCode);
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Network or HTTP failures are reported the same way as a rejected prize.
                Functii.eroare_incarcare(JocCursa.this, statusCode);
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Shows the first hint of this screen's tutorial, pointing at the dog view, while the tutorial
     * category is "1" and hints are enabled.
     */
    public void tutorial() {
        String categorie = "1";
        String etapa = "0";
        String showhint = "not_set";

        // Hint state lives in the "showhint_settings" preferences file, shared with other screens.
        SharedPreferences prefs = getSharedPreferences("showhint_settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        try {
            // The category key is specific to this screen, while the enable flag is shared across
            // screens.
            categorie = prefs.getString(showhint_categorie_key, "1");
            etapa = prefs.getString("showhint_etapa_" + showhint_pagina, "0");
            showhint = prefs.getString("showhint_enable", "not_set");
        } catch (Exception e) {
        }
        // Hints are on by default: the first visit stores "1".
        if (showhint.equals("not_set")) {
            editor.putString("showhint_enable", "1");
            // commit writes synchronously, so the flag is saved before the hint shows.
            editor.commit();
            showhint = "1";
        }
        if (categorie.equals("1") && showhint.equals("1")) {

            View tinta = null;
            String titlu = "";
            String text = "";
            // A stored stage of "0" counts as the first stage; showhint_prima_etapa records that
            // name so the advance step can match it.
            if (etapa.equals("antrenamentcustom_info") || etapa.equals("0")) {
                showhint_prima_etapa = "antrenamentcustom_info";
                tinta = findViewById(R.id.box);
                titlu = getResources().getString(R.string.Tutorial_Antrenamentcustom_info_title);
                text = getResources().getString(R.string.Tutorial_Antrenamentcustom_info_text);
            }
            // Any other stored stage leaves tinta null and shows nothing.
            if (tinta != null) {
                showHint(etapa, this, tinta, titlu, text);
            }
        }
    }

    /**
     * hint_afisat stops a second hint from being built while one is showing; the hide listener
     * resets it and moves the tutorial on.
     */
    public void showHint(final String etapa, Activity activity, View tinta, String titlu, String text) {
        if (hint_afisat.equals("0")) {
            showcaseView = new ShowcaseView.Builder(activity)
                    .setTarget(new ViewTarget(tinta))
                    .setContentTitle(titlu)
                    .setContentText(text)
                    .setStyle(R.style.CustomShowcaseTheme_edited)
                    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            // Cleared before advancing, so a later call could show the next hint.
                            hint_afisat = "0";
                            tutorial_urmatoarea_etapa(etapa, true);
                        }
                    })
                    .build();
            hint_afisat = "1";
        }
    }

    /**
     * Moves the stored tutorial stage on after a hint closes, and switches the category off once
     * the last stage is done. Both known stages lead to "0", the final state.
     */
    public void tutorial_urmatoarea_etapa(final String etapa, boolean hasBeenHidden) {
        String showhint_categorie = "1";
        String showhint = "1";
        String urmatoarea_etapa = "";
        SharedPreferences prefs = getSharedPreferences("showhint_settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            showhint_categorie = prefs.getString(showhint_categorie_key, "1");
            showhint = prefs.getString("showhint_enable", "1");
        } catch (Exception e) {
        }
        // Does nothing if hints were disabled or the category was turned off in the meantime.
        if (showhint_categorie.equals("1") && showhint.equals("1")) {
            // Any other stage leaves urmatoarea_etapa as "", which is stored if it matches.
            switch (etapa) {
                case "antrenamentcustom_info":
                    urmatoarea_etapa = "0";
                    break;
                case "0":
                    urmatoarea_etapa = "0";
                    break;
            }
            String etapa_curenta = "0";
            try {
                etapa_curenta = prefs.getString("showhint_etapa_" + showhint_pagina, "0");
            } catch (Exception e) {
            }

            // Advances only when the stored stage matches the one shown, or when the stored stage
            // is still "0" and the shown one is the recorded first stage.
            boolean merge_mai_departe = false;
            if (etapa_curenta.equals(etapa)) {
                merge_mai_departe = true;
            } else {
                if (etapa_curenta.equals("0") && etapa.equals(showhint_prima_etapa)) {
                    merge_mai_departe = true;
                }
            }

            if (merge_mai_departe) {
                editor.putString("showhint_etapa_" + showhint_pagina, urmatoarea_etapa);
                editor.commit();
                // Hides the view only when it was not closed by the user, so the hide listener
                // does not run twice.
                if (!hasBeenHidden) {
                    if (showcaseView != null) {
                        showcaseView.hide();
                    }
                }

                // Reaching "0" stores category "0", so tutorial() no longer shows hints on this
                // screen.
                if (urmatoarea_etapa.equals("0")) {
                    editor.putString(showhint_categorie_key, "0");
                    editor.commit();
                }
            }
        }
    }

    /**
     * Plays the press sounds and handles the potion, jump and skip buttons by view id.
     */
    public void button_pressed(View v) {
        // The previous pair of sound players is released first, so each press holds only one pair.
        if (click_sound != null) {
            click_sound.release();
        }
        if (switch_sound != null) {
            switch_sound.release();
        }
        click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
        switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);
        new ButtonPressed().button_pressed(v, this, click_sound, switch_sound);
        // Ids outside these cases only get the sounds.
        switch (v.getId()) {
            case R.id.JocCursa_bonus1:
                // The granted ticks are added to any left over, so effects stack. The button is
                // then disabled until its cooldown or a catch re-enables it.
                potions_en[0][caine_propriu] = potions_en[0][caine_propriu] + potions_nr_iter[0];
                bonus_sound.start();
                findViewById(R.id.JocCursa_bonus1_bg).setVisibility(View.VISIBLE);
                findViewById(R.id.JocCursa_bonus1_x).setVisibility(View.VISIBLE);
                findViewById(R.id.JocCursa_bonus1).setClickable(false);
                // Starts the cooldown timer checked on every tick in changePos.
                potions_t0_activare[0][caine_propriu] = System.currentTimeMillis();
                break;
            case R.id.JocCursa_bonus2:
                potions_en[1][caine_propriu] = potions_en[1][caine_propriu] + potions_nr_iter[1];
                bonus_sound.start();
                findViewById(R.id.JocCursa_bonus2_bg).setVisibility(View.VISIBLE);
                findViewById(R.id.JocCursa_bonus2_x).setVisibility(View.VISIBLE);
                findViewById(R.id.JocCursa_bonus2).setClickable(false);
                potions_t0_activare[1][caine_propriu] = System.currentTimeMillis();
                break;
            // Unlike the other two, no start time is recorded, so the cooldown check in changePos
            // does not re-enable this button.
            case R.id.JocCursa_bonus3:
                potions_en[2][caine_propriu] = potions_en[2][caine_propriu] + potions_nr_iter[2];
                bonus_sound.start();
                findViewById(R.id.JocCursa_bonus3_bg).setVisibility(View.VISIBLE);
                findViewById(R.id.JocCursa_bonus3_x).setVisibility(View.VISIBLE);
                findViewById(R.id.JocCursa_bonus3).setClickable(false);
                break;
            // Starts a jump for the player's dog. While it lasts, vertical steering is ignored,
            // and a high enough lift clears bombs.
            case R.id.JocCursa_llJump:
                start_jump(caine_propriu);
                break;
            // Leaves the screen; onPause and onStop stop the timer and the sounds.
            case R.id.CursaRezultatVideo_llSkip:
                finish();
        }

    }


}
