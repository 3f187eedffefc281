/*
 * Activity that lists the user's own friendly races and runs a short hint tutorial over that list.
 * On each resume it shows a loading panel, posts a request to the server and, from the response,
 * rebuilds the list with one inflated row per race; the tutorial runs once the list is built. The
 * tutorial step lives in the "showhint_settings" preferences and moves on when a hint is closed or
 * the create-race arrow is tapped. Swipes and the arrow buttons finish this screen and open a
 * neighbouring one, while a row tap opens race details for the id stored in that row's tag.
 * Facebook sharing is set up in onCreate, and onActivityResult forwards results to the callback
 * manager so a successful share reaches the reward call.
 */
package ro.cyneto;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmicaleCurseProprii extends AppCompatActivity {
    LinearLayout main;
    private int counter = 0;
    /**
     * Both players are created anew on every button press in button_pressed and freed in
     * onDestroy.
     */
    MediaPlayer click_sound;
    MediaPlayer switch_sound;
    // Facebook variabile
    private ShareButton shareButton;
    CallbackManager callbackManager;
    /**
     * Holds "1" while a showcase is on screen and "0" otherwise; showHint does nothing while it is
     * "1", so a second tutorial() call from a later resume cannot stack another hint on top.
     */
    String hint_afisat = "0";
    ShowcaseView showcaseView;
    /**
     * Preference key for this page's tutorial switch; it is set to "0" once the last step is
     * passed, which stops tutorial() from showing more hints here.
     */
    String showhint_categorie_key = "showhint_en_amicalecurseproprii";
    /**
     * Suffix of the preference key "showhint_etapa_amicalecurseproprii", which stores the step to
     * show next.
     */
    String showhint_pagina = "amicalecurseproprii";
    String showhint_prima_etapa = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is set up before setContentView, so it is ready when the layout containing the
        // ShareButton is inflated.
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.amicale_curse_proprii);
        // Send last user visited page to server
        Functii.send_last_visit("AmicaleCurseProprii", "visit", getBaseContext());

        // FACEBOOK
		final View rootView = getWindow().getDecorView().getRootView();
        // Find the share button in the view
		shareButton = (ShareButton)findViewById(R.id.share_btn);
		// The content to share is built from the whole window's root view at click time, so it
		// reflects whatever the list shows then.
		shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Functii.seteazaContentToShare(getBaseContext(), rootView, counter, shareButton);
            }
		});
	    Functii.facebook_share_enable_button(shareButton);
		

	    // initialise a callback manager
	    callbackManager = CallbackManager.Factory.create();

	    // Create a ShareDialog and then register a callback
	    ShareDialog shareDialog = new ShareDialog(this);
	    // Only a successful share grants the reward through Functii; cancel and error are ignored.
	    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
	        @Override
	        public void onSuccess(Sharer.Result result) {
                Functii.ofera_recompensa_share(getBaseContext(), "bani", "20000");
	        }

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException error) {
			}
	    });
		swipe_menu();
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the share dialog's result never reaches the callback registered
        // in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onResume() {
		super.onResume();
		findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        Functii.isInternetConnection(this, "");
        // The list is reloaded on every resume, so coming back from details or race creation shows
        // fresh data.
        update_activity_amicale_curse_proprii_CERERE();
    }
	
	// Inceputul functiilor de update
	// Update activity_amicale_curse_proprii cu informatiile de la server
	private void update_activity_amicale_curse_proprii_CERERE() {
		RequestParams params = new RequestParams();
		params.put("data", "amicale_curse_proprii_afisare");
		AsyncHttpClient client = new AsyncHttpClient();
		// The persistent cookie store lets the request carry the session cookies kept from earlier
		// requests.
		client.setCookieStore(new PersistentCookieStore(this));
		client.setEnableRedirects(true);
		client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// Citeste raspunsul de la server
		        String raspuns_server = new String(response);
		        // Verifica daca e logat
		        Functii.check_este_logat(getBaseContext(), raspuns_server);
		        // Update activity
		        update_activity_amicale_curse_proprii(raspuns_server);
			}
			@Override
			public void onRetry(int retryNo) { /* */ }
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				// On failure the loading panel is left as it is; the status code goes to the
				// shared error helper.
				Functii.eroare_incarcare(AmicaleCurseProprii.this, statusCode);
			}
			@Override
			public void onStart () { /* */ }
		});
	}
	
	private void update_activity_amicale_curse_proprii(String raspuns_server) {
		try {
			// The response must be a JSON array whose element at index 1 is the array of race
			// objects. Each object needs id, ziua, nume_organizator, nr_caini, taxa and
			// premiu_loc1. A missing key or malformed JSON throws, ends the loop, keeps the rows
			// already added and skips updateBaraSus.
			JSONArray jArray = (new JSONArray(raspuns_server)).getJSONArray(1);
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			main = (LinearLayout)findViewById(R.id.AmicaleCurseProprii_llCurse);
		    // Old rows are cleared first, so repeated resumes do not duplicate the list.
		    if (main != null) main.removeAllViews();
			
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject curse = jArray.getJSONObject(i);
				View item = inflater.inflate(R.layout.amicale_curse_proprii_child_lista_amicale, null);
				LinearLayout cursa_x = (LinearLayout)item.findViewById(R.id.AmicaleCurseProprii_ListaCursaX);
				// The race id is kept as the row's tag; button_pressed reads it back when the row
				// is tapped.
				cursa_x.setTag(curse.getString("id"));
				TextView ziua = (TextView)item.findViewById(R.id.AmicaleCurseProprii_ListaCursaZiua);
				ziua.setText(curse.getString("ziua"));
				TextView nume_organizator = (TextView)item.findViewById(R.id.AmicaleCurseProprii_ListaCursaOrg);
				nume_organizator.setText(curse.getString("nume_organizator"));
				TextView nr_caini = (TextView)item.findViewById(R.id.AmicaleCurseProprii_ListaCursaNrCaini);
				nr_caini.setText(curse.getString("nr_caini"));
				TextView taxa = (TextView)item.findViewById(R.id.AmicaleCurseProprii_ListaCursaTaxa);
				// Amounts arrive in hundredths and integer division drops the remainder, e.g.
				// 12345 becomes "123" and 99 becomes "0".
				taxa.setText(Long.toString(curse.getLong("taxa")/100));
				TextView premiu_loc1 = (TextView)item.findViewById(R.id.AmicaleCurseProprii_ListaCursaPremiu);
				premiu_loc1.setText(Long.toString(curse.getLong("premiu_loc1")/100));
			    main.addView(item);
			}
            // The top bar is refreshed only after every row parsed without error.
            Functii.updateBaraSus(this);
		} catch (JSONException e) { /* */ }
		// The panel is hidden and the tutorial started whether or not parsing succeeded.
		findViewById(R.id.loadingPanel).setVisibility(View.GONE);
		tutorial();
	}
	

	// Hint tutorial
	public void tutorial() {
		SharedPreferences settings = getSharedPreferences("showhint_settings", 0);
		SharedPreferences.Editor editor = settings.edit();
		// These defaults stand if reading the preferences throws.
		String showhint_etapa = "0"; // Restul nesetate
		String showhint_categorie_en = "1";
		String showhint_en = "not_set";
		try { 
			showhint_categorie_en = settings.getString(showhint_categorie_key, "1");
			showhint_etapa = settings.getString("showhint_etapa_"+showhint_pagina, "0");
			showhint_en = settings.getString("showhint_enable", "not_set"); // Trebuie mereu ultima
		} catch (Exception exc) { /* */ }
		// On first run the global hint switch is written as "1", so hints start enabled.
		if (showhint_en.equals("not_set")) {
			editor.putString("showhint_enable", "1"); // Pune valoare default
			editor.commit();
			showhint_en = "1";
		}
		// A hint is shown only when both this page's switch and the global switch are "1".
		if (showhint_categorie_en.equals("1") && showhint_en.equals("1")) {

			ScrollView sc = null;
			View focus = null;
			String hint_title = "";
			String hint_text = "";
	
			// Determina ce hint trebuie ales
			if (showhint_etapa.equals("amicalecurseproprii_propriilist") || showhint_etapa.equals("0")) {
				sc = (ScrollView) findViewById(R.id.scrollprincipal);
				focus = findViewById(R.id.AmicaleCurseProprii_Titlu);
				hint_title = getResources().getString(R.string.Tutorial_AmicaleCurseProprii_propriilist_title);
				hint_text = getResources().getString(R.string.Tutorial_AmicaleCurseProprii_propriilist_text);
			} else if (showhint_etapa.equals("amicalecurseproprii_creare")) {
				sc = (ScrollView) findViewById(R.id.scrollprincipal);
				focus = findViewById(R.id.AmicaleCurse_to_right);
				hint_title = getResources().getString(R.string.Tutorial_AmicaleCurseProprii_creare_title);
				hint_text = getResources().getString(R.string.Tutorial_AmicaleCurseProprii_creare_text);
			}
	
			// Pregateste pagina fara erori
			try {
				// The scroll view is moved to the target's bottom edge so the highlighted view is
				// on screen; any exception here is ignored.
				if (sc != null) Functii.scrollTo(sc, focus.getBottom());
			} catch (Exception exc) { /* */ }
			
			// Afiseaza hint
			if (focus != null) showHint(showhint_etapa, this, focus, hint_title, hint_text);
		}
	}
	
	/**
	 * Builds and shows a showcase around focus only when no other hint is up. When it is hidden it
	 * clears the flag and advances the tutorial from etapa, passing true so the step logic does
	 * not try to hide it again.
	 */
	public void showHint(final String etapa, Activity activity, View focus, String titlu, String text) {
		if (hint_afisat.equals("0")) {
		    showcaseView = new ShowcaseView.Builder(activity)
		    .setTarget(new ViewTarget(focus))
		    .setContentTitle(titlu)
		    .setContentText(text)
		    .setStyle(R.style.CustomShowcaseTheme_edited)
		    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
		        @Override
		        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
		        	hint_afisat = "0";
		        	tutorial_urmatoarea_etapa(etapa, true);
		        }
		    })
		    .build();
		    hint_afisat = "1";
		}
	}
	
	/**
	 * Advances the stored step: propriilist goes to creare, creare goes to "0", and "0" goes to
	 * creare. The step is written only when the stored one matches etapa_precedenta, so a stale
	 * call cannot skip a step. Example: stored "amicalecurseproprii_propriilist", hint closed, so
	 * "amicalecurseproprii_creare" is stored and shown on the next load. Closing that one stores
	 * "0" and turns this page's hints off.
	 */
	public void tutorial_urmatoarea_etapa(String etapa_precedenta, boolean dupa_inchidere) {
		SharedPreferences settings = getSharedPreferences("showhint_settings", 0);
		SharedPreferences.Editor editor = settings.edit();
		String showhint_etapa_urmatoare = ""; // Restul nesetate
		String showhint_categorie_en = "1";
		String showhint_en = "1";
		try { 
			showhint_categorie_en = settings.getString(showhint_categorie_key, "1");
			showhint_en = settings.getString("showhint_enable", "1"); // Trebuie mereu ultima
		} catch (Exception exc) { /* */ }
		if (showhint_categorie_en.equals("1") && showhint_en.equals("1")) {
			
			// Gaseste urmatoarea etapa
			switch (etapa_precedenta) {
				case "amicalecurseproprii_propriilist" : 
					showhint_etapa_urmatoare = "amicalecurseproprii_creare"; 
					break;
				case "amicalecurseproprii_creare" : 
					showhint_etapa_urmatoare = "0"; 
					break;
				case "0" : 
					showhint_etapa_urmatoare = "amicalecurseproprii_creare"; 
					break;
			}
	
			String showhint_etapa_precedatoare = "0";
			try { 
				showhint_etapa_precedatoare = settings.getString("showhint_etapa_"+showhint_pagina, "0"); 
			} catch (Exception exc) { /* */ }
			
			if (showhint_etapa_precedatoare.equals(etapa_precedenta) || (showhint_etapa_precedatoare.equals("0") && etapa_precedenta.equals(showhint_prima_etapa))) {
				editor.putString("showhint_etapa_"+showhint_pagina, showhint_etapa_urmatoare);
				editor.commit();
				
				// Hide showcase daca vine din onclick, nu din showcaseviewdidhide
				if (!dupa_inchidere) {
					if (showcaseView != null) showcaseView.hide();
				}
		
				// Seteaza tutorial scos
				if (showhint_etapa_urmatoare.equals("0")) {
					editor.putString(showhint_categorie_key, "0");
					editor.commit();
				}
			}
		}
	}
	
	// Swipe detector for the menu
	private void swipe_menu() {
        // A right swipe opens the race list and a left swipe opens race creation. finish() comes
        // first so this screen is not left on the back stack; the code after it still runs.
        final ScrollView sc = (ScrollView) findViewById(R.id.scrollprincipal);
		sc.setOnTouchListener(new OnSwipeTouchListener(getBaseContext()) {

			@Override
		    public void onSwipeTop() { /* */ }

		    @Override
		    public void onSwipeRight() {
			    finish();
			    Intent myIntent = new Intent(getBaseContext(), AmicaleCurse.class);
			    startActivity(myIntent);
		    }

		    @Override
		    public void onSwipeLeft() { 
			    finish();
			    Intent myIntent = new Intent(getBaseContext(), AmicaleCreareCursa.class);
			    startActivity(myIntent);
		    }

		    @Override
		    public void onSwipeBottom() { /* */ }
		});
	}
	
	// Functii menu comune pentru toate activitatile
	// Afiseaza menul din stinga din afara ecranului
	public void show_menu(View v) {
		button_pressed(v); // click_sound play mediaplayer
		// Afiseaza ferestra de optiuni
		RelativeLayout menu_left = (RelativeLayout) findViewById(R.id.menu_left);
		ImageView sageata_meniu = (ImageView)findViewById(R.id.sageataMeniu);
		RelativeLayout.LayoutParams RelativeParams = (RelativeLayout.LayoutParams) menu_left.getLayoutParams();
		ViewGroup.MarginLayoutParams MarginLayoutParams = (ViewGroup.MarginLayoutParams) sageata_meniu.getLayoutParams();
		// The menu moves by 149dp converted to pixels, e.g. at density 2.0 that is 298 px.
		final float scale = getResources().getDisplayMetrics().density;
		int translatieGaleata = (int) (scale * 149.0f);
		// A left margin below -5 means the menu is off screen, so it and the arrow slide right and
		// the arrow flips. Otherwise both slide left by the same amount.
		if (RelativeParams.leftMargin < -5) {
			RelativeParams.setMargins(RelativeParams.leftMargin+translatieGaleata,0,0,0);
			MarginLayoutParams.setMargins(MarginLayoutParams.leftMargin+translatieGaleata,0,0,0);
			sageata_meniu.setImageResource(R.drawable.arrow_left);
		} else { 
			RelativeParams.setMargins(RelativeParams.leftMargin-translatieGaleata,0,0,0);
			MarginLayoutParams.setMargins(MarginLayoutParams.leftMargin-translatieGaleata,0,0,0);
			sageata_meniu.setImageResource(R.drawable.arrow_right);
		}
		menu_left.setLayoutParams(RelativeParams);
	}
	
	// Buton button_pressed
	public void button_pressed(View v) {
		// Elibereaza MediaPlayer din cache pentru a nu se acumula
        if (click_sound != null) click_sound.release();
        if (switch_sound != null) switch_sound.release();
        // Initializare MediaPlayer-uri
        click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
        switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);
		// Apeleaza functia comuna
		new ButtonPressed().button_pressed(v,this,click_sound,switch_sound);
		// Definire proprii pentru acest activity
		switch (v.getId()) {
			// A race row carries its id in the tag set while the list was built; that id is passed
			// on to the details screen.
			case R.id.AmicaleCurseProprii_ListaCursaX :
				String id = v.getTag().toString();
				Intent myIntent = new Intent(getBaseContext(), AmicaleCursaDetalii.class);
				myIntent.putExtra("id", id);
				startActivity(myIntent);
				break;
			case R.id.AmicaleCurse_to_left :
				// Dirijeaza catre AmicaleCurse
				finish();
				Intent myIntent2 = new Intent(getBaseContext(), AmicaleCurse.class);
				startActivity(myIntent2);
				break;
			case R.id.AmicaleCurse_to_right :
				// Dirijeaza catre AmicaleCreareCursa
				finish();
				Intent myIntent3 = new Intent(getBaseContext(), AmicaleCreareCursa.class);
				startActivity(myIntent3);
				// Tapping the create arrow also counts as finishing the "creare" hint step; false
				// makes the open showcase be hidden.
				tutorial_urmatoarea_etapa("amicalecurseproprii_creare", false);
				break;
			default:
				break;
		}
	}
	
	// Butonul de logout
	public void logout(View v) {
        button_pressed(v); // click_sound play mediaplayer
        // The logout runs after the shared button handling, so the click sound plays first.
        new Login().logout(getBaseContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the last press's players are freed with the screen
		if (click_sound != null) click_sound.release();
		if (switch_sound != null) switch_sound.release();
	}
}
