/*
 * Plays a six-dog race animation whose finishing order is fixed in advance by the places passed in
 * the starting intent, then offers a one-time tutorial hint. onCreate reads each dog's name and
 * place, turns each place into a target progress value, and schedules a timer whose ticks are
 * posted to the main thread to run changePos. Each tick scrolls two track backgrounds, adds random
 * progress to every dog, and places the dogs horizontally by that progress. After 30 seconds, once
 * every dog has reached its target, a finish line scrolls in and stop_race freezes the scene.
 * Pausing or stopping finishes the activity and cancels the timer, and onDestroy drops pending
 * ticks and releases the sound players.
 */
package ro.cyneto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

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

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CursaRezultatVideo extends AppCompatActivity  implements View.OnTouchListener{

	private FrameLayout frame;
	/**
	 * The dog arrays are indexed 1 to 6, so slot 0 and slots 7 to 9 are never filled.
	 */
	private ImageView[] caine = new ImageView[10]; // 1-6
	private TextView[] txt_caine = new TextView[10]; // 1-6
	/**
	 * Target progress for each dog on a 0 to 10000 scale, where 10000 moves the dog its full run
	 * to mid-track.
	 */
	private int[] procent_final = new int[10]; // 1-6
	/**
	 * Current progress on the same scale, clamped each tick to the range 0 to the dog's target.
	 */
	private float[] avantaj = new float[10]; // 1-6
	
	
	private ImageView caine_img;
	private float boxX1,boxX2,boxX3,boxX4,boxX5,boxX6;
	private float boxY;
	private boolean action_up,action_down,action_left,action_right;
	/**
	 * Counts bonus ticks given to the current lucky dog; at 0 or at 40 a new lucky dog is drawn.
	 */
	private int caine_norocos_nr_bonus = 0;

	private double maxY = 1.15; 
	private double minY = 2.3;


    private ImageView bg_pista,bg_pista2;
    /**
     * The two strips sit side by side and leapfrog each other, so the track looks endless.
     */
    private float bg_pistaX,bg_pista2X;
    private boolean bg2Xset = false;
    /**
     * Recomputed in onCreate only when suma_atribute is non-negative.
     */
    int nr_bombs = 9;
    int frame_width = 0;
    int nr_full = 0;
    int suma_atribute = -1;
    /**
     * Set to 1 until the first tick with a measured frame lays out the rows, then 0.
     */
    int first_set_Y = 1;
    long time_start = 0;
    /**
     * Pixels the track and finish line move per tick; stop_race sets it to 0, which also marks the
     * race as stopped.
     */
    int viteza_bg = 3;
    ImageView line_finish,steag_finish;
    private ImageView[] line = new ImageView[10]; // 1-5
    int move_dogs = 1;
    String locuri[] = new String[10]; // 1 - 6

	String nume[] = new String[10]; // 1 - 6

    private Drawable imageBoxLeft,imageBoxRight;
    MediaPlayer explosion_sound;
    MediaPlayer gotitem_sound;
	private int caine_norocos;

	String id_caine;

	MediaPlayer click_sound;
	MediaPlayer switch_sound;

	/* Pt Showhint */
	static ShowcaseView showcaseView;
	String hint_afisat = "0";
	String showhint_categorie_key = "showhint_en_antrenamentcustom";
	String showhint_pagina = "antrenamentcustom";
	String showhint_prima_etapa = "";

    @SuppressLint("ResourceType")
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cursa_rezultat_video);

		Functii.send_last_visit("CursaRezultatVideo", "visit", getBaseContext());

        AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        mAdView.loadAd(adRequestBuilder.build());

		// An exception while reading, such as when the intent carries no extras, ends the loop and
		// leaves the remaining slots null.
		for (int nr=1;nr<=6;nr++) {
			// Get the Intent that started this activity and extract the string
			try {
				Intent intent = getIntent();
				Bundle extras = intent.getExtras();

				locuri[nr] = extras.getString("loc"+nr);
				nume[nr] = extras.getString("nume"+nr);
			} catch(Exception e) {
				break;
			}
		}

		frame = (FrameLayout) findViewById(R.id.frame);

		caine[1] = (ImageView) findViewById(R.id.box);
		caine[2] = (ImageView) findViewById(R.id.box2);
		caine[3] = (ImageView) findViewById(R.id.box3);
		caine[4] = (ImageView) findViewById(R.id.box4);
		caine[5] = (ImageView) findViewById(R.id.box5);
		caine[6] = (ImageView) findViewById(R.id.box6);

		// Text
		txt_caine[1] = (TextView) findViewById(R.id.txt_caine1);
		txt_caine[2] = (TextView) findViewById(R.id.txt_caine2);
		txt_caine[3] = (TextView) findViewById(R.id.txt_caine3);
		txt_caine[4] = (TextView) findViewById(R.id.txt_caine4);
		txt_caine[5] = (TextView) findViewById(R.id.txt_caine5);
		txt_caine[6] = (TextView) findViewById(R.id.txt_caine6);

		// Line
		line[1] = (ImageView) findViewById(R.id.line1);
		line[2] = (ImageView) findViewById(R.id.line2);
		line[3] = (ImageView) findViewById(R.id.line3);
		line[4] = (ImageView) findViewById(R.id.line4);
		line[5] = (ImageView) findViewById(R.id.line5);

		// linia de final
		line_finish = (ImageView) findViewById(R.id.linie_finish);
		steag_finish = (ImageView) findViewById(R.id.steag_finish);
		line_finish.setVisibility(ImageView.GONE);

		//Seteaza locul unde ajunge fiecare caine (rezultat final):
		for (int nr=1;nr<=6;nr++) {
			// Adding 0 to 799 keeps the target bands of different places apart: place 2 ends in
			// 9000-9799, place 3 in 7000-7799, down to place 6 in 2000-2799. Only the winner
			// reaches exactly 10000. Example: place 3 with a random value of 512 gives 7512, so
			// that dog stops at 75.12% of its run.
			int castigator_random = new Random().nextInt(800);

			// A place other than "1" to "6" leaves the target at 0, so that dog is clamped at the
			// start.
			switch (locuri[nr]) {
				case "1":
					procent_final[nr] = 10000;
					break;
				case "2":
					procent_final[nr] = 9000 + castigator_random;
					break;
				case "3":
					procent_final[nr] = 7000 + castigator_random;
					break;
				case "4":
					procent_final[nr] = 6000 + castigator_random;
					break;
				case "5":
					procent_final[nr] = 4000 + castigator_random;
					break;
				case "6":
					procent_final[nr] = 2000 + castigator_random;
					break;
			}

			// Seteaza numele pe caine:
			txt_caine[nr].setText(nume[nr]);
		}

		// Calculeaza numarul de bombe

		if (suma_atribute>=0) {
			// Integer division, for example 1200 / 6 = 200, then / 10 = 20, and since 20 >= 7 the
			// count becomes 19.
			nr_bombs = (suma_atribute / 6) / 10;
			if (nr_bombs>=7) nr_bombs = nr_bombs - 1;
		}

        bg_pista = (ImageView) findViewById(R.id.bg_pista);
        bg_pista2 = (ImageView) findViewById(R.id.bg_pista2);

        imageBoxLeft = getResources().getDrawable (R.drawable.boxa1);
        imageBoxRight = getResources().getDrawable (R.drawable.boxa2);

        gotitem_sound = MediaPlayer.create(getBaseContext(), R.raw.gotitem);
        explosion_sound = MediaPlayer.create(getBaseContext(), R.raw.explosion);

		progressBar = (ProgressBar) findViewById(R.id.AntrenamentCustomProgressBar);

		// The timer thread fires every 10 ms from the start. Each tick is posted through the
		// handler so that changePos touches the views on the main thread.
		timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        changePos();
                    }
                });
            }
        }, 0, 10);	// Timp in milisecunde

		time_start = System.currentTimeMillis() ;
		tutorial();


	} // end onCreate

	@SuppressLint("ResourceType")
	@SuppressWarnings("deprecation")
	@Override
    public void onPause() {
		super.onPause();
		// Leaving the screen ends the race rather than pausing it. Setting timer to null lets
		// onStop skip a second cancel.
		finish();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

    @SuppressLint("ResourceType")
	@SuppressWarnings("deprecation")
	@Override
    public void onStop() {
		super.onStop();
		finish();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
    }

    public void changePos() {
    	frame_width = frame.getWidth();
    	// The width is 0 until the frame has been laid out, so early ticks do nothing.
    	if (frame_width!=0) {
	        int box_height = caine[1].getHeight(); // marimea lui box1
	        
	        double box_y_divizat = box_height;

	        // On the first measured tick the second strip starts one frame width to the right of
	        // the first.
	        if (!bg2Xset) {
	            bg_pista2X = frame_width;
	            bg2Xset = true;
	        }

			bg_pistaX -= viteza_bg;
			bg_pista2X -= viteza_bg;
			// A strip that has slid a full width off the left is moved to sit directly behind the
			// other. Example: width 1000 and speed 3, strip one at -1002 and strip two at -2:
			// strip one moves to 1000 + (-2) = 998, so the strips stay touching.
			if (bg_pista2X <= -frame_width) {
				bg_pista2X = frame_width + bg_pistaX;
			}
			if (bg_pistaX <= -frame_width) {
				bg_pistaX = frame_width + bg_pista2X;
			}

			bg_pista.setX(bg_pistaX);
			bg_pista2.setX(bg_pista2X);

			if (System.currentTimeMillis()-time_start >= 30 * 1000) { // dupa 30 de sec montez liniile !

				// are totii la final
				int caini_sositi = 0;

				for (int nr=1;nr<=6;nr++) {
					// Reaching the target counts as arrived, because the clamp below keeps
					// progress from staying above it.
					if (avantaj[nr]>= procent_final[nr]) {
						caini_sositi++;
					}
				}

				if (caini_sositi==6) { // au ajuns toti la final !
					// The line starts parked at frame_width + 100 and only moves left once all six
					// dogs have arrived, because the dogs stop moving forward at that point. The
					// flag follows it, 100 px above the first row.
					line_finish.setX(line_finish.getX() - viteza_bg);
					line_finish.setY(caine[1].getY());
					line_finish.setLayoutParams(new FrameLayout.LayoutParams(10,350));
					line_finish.setVisibility(ImageView.VISIBLE);

					steag_finish.setX(steag_finish.getX() - viteza_bg);
					steag_finish.setY(caine[1].getY() - 100);

					// in care este
					for (int nr=1;nr<=6;nr++) {
						// The race stops as soon as the point at 80% of any dog's width reaches
						// the line. stop_race may run several times in one tick, but only the
						// first call stops the GIFs.
						if (caine[nr].getX() + (caine[nr].getWidth() * 0.8) >= line_finish.getX()) {
							stop_race();
						}
					}


				}
			}

	        boxX1 = caine[1].getX();
	        boxX2 = caine[2].getX();
	        boxX3 = caine[3].getX();
	        boxX4 = caine[4].getX();
	        boxX5 = caine[5].getX();
	        boxX6 = caine[6].getX();
	        boxY = caine[1].getY();
	        if(action_up) {
	            boxY -= 2;
	        }
	        if(action_down) {
	            boxY += 2;
	        }
	        if(action_left) {
	            boxX1 -= 1;
	            boxX2 -= 1;
	            boxX3 -= 1;
	            boxX4 -= 1;
	            boxX5 -= 1;
	            boxX6 -= 1;
	        }
	        if(action_right) {
	            boxX1 += 1;
	            boxX2 += 1;
	            boxX3 += 1;
	            boxX4 += 1;
	            boxX5 += 1;
	            boxX6 += 1;
	        }

			// Clamping runs before this tick's increment, so the position drawn below can exceed
			// the target by up to 11 units for one tick before it is pulled back.
			for (int nr=1;nr<=6;nr++) {
				// limiteaza avantajul
				if (avantaj[nr]<0) avantaj[nr]=0;
				if (avantaj[nr]>procent_final[nr]) avantaj[nr]=procent_final[nr];
			}


			// caine norocos
			if (caine_norocos_nr_bonus==0 || caine_norocos_nr_bonus>= 40) { // dupa 40 de bonusuri se schimba
				// nextInt(7) gives 0 to 6, where 0 means no lucky dog. With no lucky dog the
				// counter stays at 0, so a new draw happens on the next tick.
				caine_norocos = new Random().nextInt(7); // 1-6 caine, 0 - nici unul
				caine_norocos_nr_bonus = 0;
			}

			// Calculeaza distanta parcursa de un caine la fiecare tick
			for (int nr=1;nr<=6;nr++) {
				// Each dog gains 0 to 2 per tick, about 1 on average, and the lucky dog gets 0 to
				// 9 more. Without bonuses a dog needs about 10000 ticks to reach 10000.
				avantaj[nr] += new Random().nextInt(3);
				if (caine_norocos == nr) {
					avantaj[nr] += new Random().nextInt(10); // ii da un bonus de ......
					caine_norocos_nr_bonus++;
				}
			}

			// Miscare pe orizontala:
			if(move_dogs == 1) {
				// ocupa jumatate de pista
				for (int nr=1;nr<=6;nr++) {
					// Maps progress to an x position between 0 and half the frame width minus the
					// dog's width, so the winner's right edge ends at mid-frame. Example: frame
					// 1080 and dog 200 give (540 - 200) * 7512 / 10000 ≈ 255.4.
					caine[nr].setX(((frame_width / 2) - caine[nr].getWidth()) * avantaj[nr] / 10000);
				}
			}

	        if(first_set_Y == 1) {
	        	// Seteeaza pozitia pe y a cainilor si a textelor:
	        	float divizat = (float) (box_y_divizat * 0.8);
	        	boxY = (float) (frame.getHeight() / minY);
	        	caine[1].setY(boxY);
	        	caine[2].setY(boxY + divizat * 1);
	        	caine[3].setY(boxY + divizat * 2);
	        	caine[4].setY(boxY + divizat * 3);
	        	caine[5].setY(boxY + divizat * 4);
	        	caine[6].setY(boxY + divizat * 5);
				for (int nr=1;nr<=6;nr++) {
					// Labels follow the same row spacing, shifted down by a quarter of the dog
					// height (integer division).
					txt_caine[nr].setY(boxY + (nr-1) * divizat   + box_height / 4); // 1/4 de pe marimea cainelui
				}


				// Five separator lines are placed at the bottom edge of dogs 1 to 5.
				for (int nr=1;nr<=5;nr++) {
					line[nr].setY(caine[nr].getY()+box_height);
				}
	        	first_set_Y = 0;

				// The finish line is parked 100 px past the right edge, and the flag is centred on
				// it.
				line_finish.setX(frame_width+100);
				steag_finish.setX(frame_width + 100 - (steag_finish.getWidth()/2));

			}

    	}
    	
    } // end changePos()


	/* Opreste cursa si animatiile cainilor */
	public void stop_race() {

		// The viteza_bg check ensures the GIFs are stopped only once. The casts require each dog
		// view to be a GifImageView holding a GifDrawable.
		if (viteza_bg != 0) {
			for (int nr = 1; nr <= 6; nr++) {
				GifImageView gifViewInstance = (GifImageView) caine[nr];
				GifDrawable gifFromResource = (GifDrawable) gifViewInstance.getDrawable();
				gifFromResource.stop();
 			}
		}
		viteza_bg = 0;
		move_dogs = 0;
	 }
    
    @SuppressLint("ResourceType")
	@SuppressWarnings("deprecation")
	public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes arrive here and set action_right. The flag stays set
        // until onTouch clears the flags.
        caine_img = (ImageView) findViewById(R.id.box);
        action_right = true;
        return true;
    } // end onTouchEvent

	public boolean onTouch(View v, MotionEvent event) {
        // Any event other than ACTION_DOWN, such as a move or a release, clears all four direction
        // flags.
        if(event.getAction() != MotionEvent.ACTION_DOWN)
        {
            action_up = false;
            action_down = false;
            action_left = false;
            action_right = false;
        }
        return true;
    }


// ----------------------------------------------------------
	// Trimite la server ca s-a antrenat cainele
	public void send_trained() {
		// Posts the dog id together with a request type. The reply is expected to be a JSON array
		// whose first object holds the status; a parse error leaves the status empty.
		RequestParams params = new RequestParams();  // Create new Parameters
		params.put("data", "antrenamentcustom_trained");
		params.put("id_caine", id_caine);

		AsyncHttpClient client = new AsyncHttpClient(); // Create a new request
		// The persistent store keeps cookies across requests and app runs, so the server session
		// carries over.
		final PersistentCookieStore cookie_store = new PersistentCookieStore(CursaRezultatVideo.this);
		client.setCookieStore(cookie_store);
		client.setEnableRedirects(true);
		client.post("https://www.app-server.example/_m/data_m.php",params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {

			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String server_response = new String(response); // Serverul a raspuns

				String status = "";

				JSONArray jArray;
				try {
					jArray = new JSONArray(server_response);
					JSONObject json_data = jArray.getJSONObject(0);

					status = json_data.getString("antrenamentcustom_trained_status");
				} catch (JSONException e) {
				}

				if (status.equals("antrenamentcustom_trained_ok")) {
					// A fost introdus cu succes
				} else {
					// A aparut o problema !
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {

			}

			@Override
			public void onRetry(int retryNo) {
				// called when request is retried
			}
		});
	}

	/* Afiseaza tutorialul */

	public void tutorial() {
		View view_for_tutorial  = null;
		String tutorial_title = "";
		String tutorial_text = "";

		SharedPreferences sharedPref = getSharedPreferences("showhint_settings",Context.MODE_PRIVATE); // NUME FILE + SETAREA
		SharedPreferences.Editor edit = sharedPref.edit();

		String etapa,showhint_enable;
		String showhint_en_data = "1"; // default = enable
		// Verifica setarea:  showhint_en_ _findere
		try {
			// Three settings are involved: the per-page enable key, the tutorial stage for this
			// page, and a global enable flag.
			showhint_en_data = sharedPref.getString(showhint_categorie_key, "1"); // default = enable

			etapa = sharedPref.getString("showhint_etapa_" + showhint_pagina, "0"); // default = etapa 0 (prima intrare)

			try {
				showhint_enable = sharedPref.getString("showhint_enable", "not_set"); // if not set = enable
			} catch(Exception e) {
				showhint_enable = "not_set";
			}
		} catch(Exception e) {
			etapa = "0";
			showhint_enable = "not_set";
		}

		// On first use the global flag is written as "1", so hints are on by default.
		if(showhint_enable.equals("not_set")) {
			edit.putString("showhint_enable", "1");
			edit.commit();
			showhint_enable = "1";
		}

		if (!showhint_en_data.equals("1") || !showhint_enable.equals("1")) return; // Nu mai arata showhint



		// TUTORIAL
		// Etapa 1 // Arata cainele
		if (etapa.equals("antrenamentcustom_info") || etapa.equals("0")) {
			showhint_prima_etapa = "antrenamentcustom_info";
			view_for_tutorial = findViewById(R.id.box);
			tutorial_title = getResources().getString(R.string.Tutorial_Antrenamentcustom_info_title);
			tutorial_text = getResources().getString(R.string.Tutorial_Antrenamentcustom_info_text);
		}

		if (view_for_tutorial!=null)
			showHint(etapa,CursaRezultatVideo.this,view_for_tutorial,tutorial_title,tutorial_text);

	}

	public void showHint(final String etapa, Activity act, View view, String titlu, String text) {
		// The "0"/"1" guard keeps a second showcase from stacking on a visible one. The hide
		// listener resets it.
		if (this.hint_afisat.equals("0")) {
			this.showcaseView = new ShowcaseView.Builder(act)
					.setTarget(new ViewTarget(view))
					.setContentTitle(titlu)
					.setContentText(text)
					.setStyle(R.style.CustomShowcaseTheme_edited)
					.setShowcaseEventListener(new SimpleShowcaseEventListener() {
						@Override
						public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
							hint_afisat = "0"; // Fa posibilitatea de a afisa un show case nou
							// Passing true tells the next step that the hint is already hidden, so
							// hide is not called again.
							tutorial_urmatoarea_etapa(etapa,true); // hint-ul a fost deja inchis, nu se mai ascunde din nou
						}
					}).build();
			this.hint_afisat = "1";
		}
	}

	public void tutorial_urmatoarea_etapa(String etapa, boolean is_event) {
		/////// SHOWHINTS
		// Setarile globale salvate pe device:
		SharedPreferences sharedPref = getSharedPreferences("showhint_settings",Context.MODE_PRIVATE); // NUME FILE + SETAREA
		SharedPreferences.Editor edit = sharedPref.edit();

		String show_hint_en_global = "1"; // default = enable
		String showhint_enable;
		// Verifica setarea:  showhint_en_ _findere
		try {
			show_hint_en_global = sharedPref.getString(showhint_categorie_key, "1"); // default = enable
			showhint_enable = sharedPref.getString("showhint_enable", "1"); //  = enable
		} catch(Exception e) {
			showhint_enable = "1"; // Afiseaza hint-uri
		}
		if (!show_hint_en_global.equals("1") || !showhint_enable.equals("1")) return; // Nu mai arata showhint

		// Seteaza in setari etapa urmatoare
		String etapa_urmatoarea = "";
		// Both known stages map to "0", meaning done. Any other stage leaves an empty string.
		switch (etapa) {
			case "antrenamentcustom_info":
			case "0":
				etapa_urmatoarea = "0"; // gata
				break;
		}

		String etapa_data = "0";
		try {
			etapa_data = sharedPref.getString("showhint_etapa_" + showhint_pagina, "0"); // default = etapa 0
		} catch(Exception e) { }

		// The stage advances only when the stored stage matches the one passed in, or when the
		// stored stage is "0" and the passed stage is the first one this screen showed.
		if (etapa_data.equals(etapa) || (etapa_data.equals("0") && etapa.equals(showhint_prima_etapa))) {
			// Trece la etapa urmatoare
			edit.putString("showhint_etapa_" + showhint_pagina, etapa_urmatoarea);
			edit.commit();


				if (!is_event) {
					if (this.showcaseView !=null)
						this.showcaseView.hide(); // in caz ca cumva a ramas activ si ii trece la etapa viitoare
				}

			// Reaching the end turns off the per-page key, so tutorial() returns early on later
			// visits.
			if (etapa_urmatoarea.equals("0")) {
				// final -- seteaza pe de totul dezactivat
				edit.putString(showhint_categorie_key, "0");
				edit.commit();
			}
		}
	}

	ProgressBar progressBar;
	public void button_pressed(View view) {
		// Players from the previous press are released before new ones are created, so each press
		// holds just one pair.
		if (click_sound!=null) {
			click_sound.release();
		}
		if (switch_sound!=null) {
			switch_sound.release();
		}
		click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
		switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);
		new ButtonPressed().button_pressed(view, CursaRezultatVideo.this,click_sound, switch_sound);



		// The skip button closes the screen after the shared click handling has run.
		if (view.getId() == R.id.CursaRezultatVideo_llSkip) {
			finish();
		}

	}

	/**
	 * Created when the activity is constructed so that onCreate can schedule on it. onPause and
	 * onStop cancel it and set it to null.
	 */
	private Timer timer = new Timer();
	private Handler handler = new Handler();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// no tick posted before the pause may reach the players once they are freed
		handler.removeCallbacksAndMessages(null);
		if (gotitem_sound != null) gotitem_sound.release();
		if (explosion_sound != null) explosion_sound.release();
		if (click_sound != null) click_sound.release();
		if (switch_sound != null) switch_sound.release();
	}
}
