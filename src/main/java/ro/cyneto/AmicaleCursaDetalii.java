package ro.cyneto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one race's detail screen; all view updates and server calls run from its lifecycle
 * callbacks, its click handlers and the response handlers of its requests.
 */
public class AmicaleCursaDetalii extends AppCompatActivity {

	/**
	 * Sound players used by ButtonPressed; button_pressed recreates both on every press and
	 * releases the previous pair first, and onDestroy releases whatever pair is left.
	 */
	MediaPlayer click_sound;
	MediaPlayer switch_sound;
	
	LinearLayout main; // ptr listela cluburi
	LinearLayout main_pt_selectie; // ptr listela cluburi ce au propus caini spre selectie
	
	/**
	 * Race id read from the intent extra "id" on every resume; each action request sends it as
	 * "id_cursa".
	 */
	String id_cursa = "";
	/**
	 * Slot number (1 to 6) of the box that belongs to the user's own club, set while the occupied
	 * boxes are rendered; it stays 0 if the own club has no box, and it is sent as
	 * "nr_caine_propriu" when the dog is swapped.
	 */
	int nr_caine_propriu = 0;
	
	/**
	 * Raw "taxa" value from the race, not divided by 100 like the displayed fee; a bot can only be
	 * added while it is 0 or less.
	 */
	int taxa_general;
	
	//tutorial
	String hint_afisat = "0";
	/**
	 * Preference key for the tutorial category of this page; tutorial_urmatoarea_etapa writes "0"
	 * under it after the last stage, which turns the tutorial off for this page for good.
	 */
	String showhint_categorie_key = "showhint_en_amicalecursadetalii";
	String showhint_pagina = "amicalecursadetalii";
	/**
	 * Compared against the current stage in tutorial_urmatoarea_etapa when the saved stage is "0".
	 */
	String showhint_prima_etapa = "";
	/**
	 * Static, so the hint overlay reference is shared by every instance of this activity and lasts
	 * beyond a single screen; tutorial_urmatoarea_etapa hides it when a stage is advanced by hand.
	 */
	static ShowcaseView showcaseView;

	/**
	 * Receives share results; onActivityResult forwards to it so that the ShareDialog callback
	 * registered in onCreate fires.
	 */
	CallbackManager callbackManager;
	private ShareButton shareButton;
	/**
	 * Passed unchanged to Functii.seteazaContentToShare on each share click.
	 */
	private int counter = 0;

	/**
	 * Sets up the layout, the share button and the share result callback; no data is loaded here,
	 * because onResume fetches the race on every return to the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// The SDK is set up before setContentView, so it is ready by the time the layout
		// containing the ShareButton is inflated.
		FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
		FacebookSdk.sdkInitialize(getApplicationContext());
		
		setContentView(R.layout.amicale_cursa_detalii);
		
		Functii.send_last_visit("AmicaleCursaDetalii", "visit", getBaseContext());

		// The decor root is captured once as a final local so that the click listener can pass the
		// whole screen to the share helper.
		final View rootView = getWindow().getDecorView().getRootView();

		shareButton = (ShareButton) findViewById(R.id.share_btn);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Functii.seteazaContentToShare(getBaseContext(), rootView, counter, shareButton);
			}
		});
		Functii.facebook_share_enable_button(shareButton);

		// The manager must exist before the dialog registers with it, and it must exist before any
		// result reaches onActivityResult, which dereferences it.
		callbackManager = CallbackManager.Factory.create();
		ShareDialog shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				// Only a completed share calls the reward helper, with the strings "bani" and
				// "20000"; cancel and error return without doing anything.
				Functii.ofera_recompensa_share(getBaseContext(), "bani", "20000");
			}

			@Override
			public void onCancel() {
				return;
			}

			@Override
			public void onError(FacebookException error) {
				return;
			}
		});

	}

	/**
	 * The super call runs first, then the result is forwarded to callbackManager, which dispatches
	 * share results to the callback registered in onCreate.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Runs on first show and on every return, so the race is always fetched again; the loading
	 * panel is shown here and is hidden only at the end of a render.
	 */
	@Override
	public void onResume(){
		super.onResume();
		
		// Afisam spinner loading panel
		findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);

    	Functii.isInternetConnection(this, "");
    	
    	// The connection check does not stop this call; the request is sent either way.
    	update_activity_cursa_program_CERERE();
		
	}
	
	/**
	 * Posts data=amicale_cursadetalii with the race id and renders the reply. The launching intent
	 * must carry extras with an "id" string: if there are no extras, getExtras returns null and
	 * getString throws NullPointerException.
	 */
	private void update_activity_cursa_program_CERERE(){
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
    	
		id_cursa = bundle.getString("id");

		
		RequestParams params = new RequestParams();
		params.put("data", "amicale_cursadetalii");
		params.put("id_cursa", id_cursa);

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
		    	
		    	// Decodes the body with the platform default charset before parsing.
		    	String response_cont = new String(response);
		    	
				// Informam userul daca nu mai este autentificat si il delogam
				Functii.check_este_logat(getBaseContext(),  response_cont);

		    	String cod_eroare = "";
		    	
		    	// The reply must be a JSON array whose first object holds the status. If parsing
		    	// fails, cod_eroare stays empty, nothing is rendered and the loading panel shown
		    	// in onResume stays visible.
		    	try {
					JSONArray jArray = new JSONArray(response_cont);
					
					cod_eroare = jArray.getJSONObject(0).getString("amicale_cursadetalii_status");
					
				} catch (JSONException e) {
					
				}
		
				
				// Only the exact "amicale_cursadetalii_ok" status renders; any other status is
				// ignored without a message.
				if(cod_eroare.equals("amicale_cursadetalii_ok")) { // daca e totul ok, atunci modificam campurile in text view-uri/edit texts
					update_activity_cursa_program(response_cont); 					
	    		}
		    }

		    // Non-2xx replies and network errors go to Functii.eroare_incarcare with the status
		    // code; the loading panel is not hidden on this path.
		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e){
		        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
		    	Functii.eroare_incarcare(AmicaleCursaDetalii.this, statusCode);
		    }

		    @Override
		    public void onRetry(int retryNo){
		        // called when request is retried
		    }
		});
		
	}
	

	/**
	 * Renders one race payload, a JSON array of [own club object, race object, own dogs array,
	 * proposed clubs array]. It is called with the initial reply and with the second element of
	 * the add-bot, accept and sign-up replies. It can run again on the same screen, so conditional
	 * sections are hidden first and the two list layouts are cleared before they are refilled.
	 */
	private void update_activity_cursa_program(final String response){ // modificam textview-urile si editext-urile
		// afisand pe acestea datele din response
		
		TextView AmicaleCursaDetalii_CursaTip = (TextView) findViewById(R.id.AmicaleCursaDetalii_CursaTip);
		TextView AmicaleCursaDetalii_CursaZiua = (TextView) findViewById(R.id.AmicaleCursaDetalii_CursaZiua);
		TextView AmicaleCursaDetalii_CursaNivel = (TextView) findViewById(R.id.AmicaleCursaDetalii_CursaNivel);
		TextView AmicaleCursaDetalii_CursaNumar = (TextView) findViewById(R.id.AmicaleCursaDetalii_CursaNumar);
		TextView AmicaleCursaDetalii_CursaLocatie = (TextView) findViewById(R.id.AmicaleCursaDetalii_CursaLocatie);
		TextView AmicaleCursaDetalii_CursaSuprafata = (TextView) findViewById(R.id.AmicaleCursaDetalii_CursaSuprafata);
		TextView AmicaleCursaDetalii_CursaLungime = (TextView) findViewById(R.id.AmicaleCursaDetalii_CursaLungime);
		TextView AmicaleCursaDetalii_Taxa = (TextView) findViewById(R.id.AmicaleCursaDetalii_Taxa);
		TextView AmicaleCursaDetalii_Premiu1 = (TextView) findViewById(R.id.AmicaleCursaDetalii_Premiu1);
		TextView AmicaleCursaDetalii_Premiu2 = (TextView) findViewById(R.id.AmicaleCursaDetalii_Premiu2);
		TextView AmicaleCursaDetalii_Premiu3 = (TextView) findViewById(R.id.AmicaleCursaDetalii_Premiu3);

		LinearLayout finalizare_header = (LinearLayout) findViewById(R.id.AmicaleCursaDetaliiFinalizare_HEADER);
		LinearLayout finalizare_continut = (LinearLayout) findViewById(R.id.AmicaleCursaDetaliiFinalizare_CONTINUT);
		// Both sections start hidden on every render and are shown again only if this payload
		// meets their conditions, so a previous render's state cannot leak through.
		finalizare_header.setVisibility(View.GONE);
		finalizare_continut.setVisibility(View.GONE);

		LinearLayout inscriere_ll = (LinearLayout) findViewById(R.id.AmicaleCursaDetalii_Inscrierell);
		inscriere_ll.setVisibility(View.GONE);
		
	
		JSONArray jArray;
		JSONArray jArray_caini;
		
		try {
			
			// Any JSONException from here on, such as a missing key, aborts the rest of the render
			// and leaves earlier fields filled; the catch is empty, so the loading panel is still
			// hidden and the tutorial still runs.
			jArray = new JSONArray(response);
			JSONObject club = jArray.getJSONObject(0); // datele clubului propriu
			JSONObject cursa = jArray.getJSONObject(1); // continut

			jArray_caini = jArray.getJSONArray(2);
			JSONArray jArray_ptselectie = jArray.getJSONArray(3);
			
			// tip_cursa "1" shows the championship label and colour and "2" the friendly ones; any
			// other value leaves the label as it was.
			if(cursa.getString("tip_cursa").equals("1")){ 
				AmicaleCursaDetalii_CursaTip.setText(getResources().getString(R.string.AmicaleCursaDetalii_cod_campionat));
				
				AmicaleCursaDetalii_CursaTip.setTextColor(getResources().getColor(R.color.culoareCampionat));
			}
			else if (cursa.getString("tip_cursa").equals("2")){
				AmicaleCursaDetalii_CursaTip.setText(getResources().getString(R.string.AmicaleCursaDetalii_cod_amicala));
				
				AmicaleCursaDetalii_CursaTip.setTextColor(getResources().getColor(R.color.culoareAmical));
			}
			
			AmicaleCursaDetalii_CursaZiua.setText(cursa.getString("ziua"));
    		
			AmicaleCursaDetalii_CursaNivel.setText(cursa.getString("nivel"));
			AmicaleCursaDetalii_CursaNumar.setText(cursa.getString("nr_cursa"));
			
			// The string resource is found by name: "Locatii_" plus the race's locatie value,
			// resolved through Functii.getResourceIdFct. The surface name below is built the same
			// way with "Suprafete_".
			AmicaleCursaDetalii_CursaLocatie.setText(
	   				 getResources().getString(Functii.getResourceIdFct("Locatii_"+cursa.getString("locatie"),"string",getPackageName(), this)));
			
			AmicaleCursaDetalii_CursaSuprafata.setText(
	   				 getResources().getString(Functii.getResourceIdFct("Suprafete_"+cursa.getString("nume_suprafata"),"string",getPackageName(), this)));
			
			AmicaleCursaDetalii_CursaLungime.setText(cursa.getString("nume_lungime") + 
					getResources().getString(R.string.AmicaleCursaDetalii_cod_um_lungime));

			// The amounts are stored in hundredths and divided with long division, which drops the
			// remainder; for example taxa 1234567 gives 12345, which Locale.US formats as
			// "12,345".
			AmicaleCursaDetalii_Taxa.setText(NumberFormat.getNumberInstance(Locale.US).format(cursa.getLong("taxa") / 100));
			AmicaleCursaDetalii_Premiu1.setText(NumberFormat.getNumberInstance(Locale.US).format(cursa.getLong("premiu_loc1") / 100));
			AmicaleCursaDetalii_Premiu2.setText(NumberFormat.getNumberInstance(Locale.US).format(cursa.getLong("premiu_loc2") / 100));
			AmicaleCursaDetalii_Premiu3.setText(NumberFormat.getNumberInstance(Locale.US).format(cursa.getLong("premiu_loc3") / 100));
			
			// Read again as an int without dividing, for the add-bot check in button_pressed.
			taxa_general = cursa.getInt("taxa");

			// finalizare amical
			if(club.getString("club_propriu").equals(cursa.getString("id_club1")) && cursa.getString("nr_caini").equals("6")){
				
				finalizare_header.setVisibility(View.VISIBLE);
				finalizare_continut.setVisibility(View.VISIBLE);

				// The day list runs from the current day to the last day of the season, both
				// inclusive; for example ziua_curenta 28 and zile_sezon 30 give "28", "29", "30".
				// If the current day is past the last day the list is empty, and the finalize
				// click checks for that.
				int ziua_curenta = cursa.getInt("ziua_curenta");
				int zile_sezon = cursa.getInt("zile_sezon");
				List<String> spinner1_items_list = new ArrayList<String>();
				for(int i = ziua_curenta; i <= zile_sezon; i++)
					spinner1_items_list.add(Integer.toString(i));
				ArrayAdapter<String> dataAdapter;
				dataAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, spinner1_items_list);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				((Spinner) findViewById(R.id.AmicaleCursaDetaliiFin_Ziua)).setAdapter(dataAdapter);

				List<String> spinner2_items_list = new ArrayList<String>();
				// The hour list is 8 through 23 followed by 0 through 4, 21 entries in total, in
				// that order.
				for(int i = 8; i <= 23; i++)
					spinner2_items_list.add(Integer.toString(i));
				for(int i = 0; i <= 4; i++)
					spinner2_items_list.add(Integer.toString(i));
				ArrayAdapter<String> dataAdapter2;
    			dataAdapter2 = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, spinner2_items_list);				
    			dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    			((Spinner) findViewById(R.id.AmicaleCursaDetaliiFin_Ora)).setAdapter(dataAdapter2);
				
			}
			
			// inscriere la amical
			if((!club.getString("club_propriu").equals(cursa.getString("id_club1"))) && 
					cursa.getString("inscris_la_cursa").equals("nu")){			
				// The sign-up section appears only when the own club is not club 1 and
				// inscris_la_cursa is "nu".
				inscriere_ll.setVisibility(View.VISIBLE);

				Spinner AmicaleCursaDetalii_InscriereCaini = (Spinner) findViewById(R.id.AmicaleCursaDetalii_InscriereCaini);
				List<StringWithTag> inscriere_cainialist = new ArrayList<StringWithTag>();
				JSONObject obj_tag;
				// Each dog becomes a StringWithTag whose tag is the dog id; the Inscriere click
				// reads the tag of the selected item back from this spinner.
				for(int i=0; i<jArray_caini.length(); i++){
					obj_tag = jArray_caini.getJSONObject(i);
					inscriere_cainialist.add(new StringWithTag(
							obj_tag.getString("nume"), obj_tag.getString("id")));
        		}
				ArrayAdapter<StringWithTag> friendlyArrayAdapter_inscriere = new ArrayAdapter<StringWithTag>(
						getBaseContext(), android.R.layout.simple_spinner_item, inscriere_cainialist);
    			friendlyArrayAdapter_inscriere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    			AmicaleCursaDetalii_InscriereCaini.setAdapter(friendlyArrayAdapter_inscriere);
			}
			
			// Cream obiectul LayoutInflater
	        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Obtinem referinta la linear layout dupa id
		    main = (LinearLayout) findViewById(R.id.AmicaleCursaDetalii_llCluburi);
		    
		    
		    // Clearing first keeps a re-render from stacking new rows under the old ones.
		    if (main != null)
		        main.removeAllViews();
		    
		    
		    // afisam boxele ocupate
		    for(int i=0; i < cursa.getInt("nr_caini"); i++) {
		    	
			    // Boxes 1 through nr_caini are occupied. Each row uses drawable "boxa"+(i+1) and
			    // the keys nume_club, nume_caine and id_club with that same suffix; for example
			    // nr_caini 4 fills boxes 1 to 4 here, and the next loop adds boxes 5 and 6 as
			    // free.
			    Resources res = getResources();
				final int resId = res.getIdentifier("boxa"+(i+1), "drawable", getPackageName());

		        View childView = inflater.inflate(R.layout.amicale_cursa_detalii_child_lista_cluburi, null);

		        ImageView AmicaleCursaDetalii_ListaClubBoxa = (ImageView) childView.findViewById(R.id.AmicaleCursaDetalii_ListaClubBoxa);
		        AmicaleCursaDetalii_ListaClubBoxa.setImageResource(resId);
		        
		        TextView AmicaleCursaDetalii_ListaClubNume = (TextView) childView.findViewById(R.id.AmicaleCursaDetalii_ListaClubNume);
		        AmicaleCursaDetalii_ListaClubNume.setText(cursa.getString("nume_club"+(i+1)));

		        TextView AmicaleCursaDetalii_ListaClubCaine = (TextView) childView.findViewById(R.id.AmicaleCursaDetalii_ListaClubCaine);
		        AmicaleCursaDetalii_ListaClubCaine.setText(cursa.getString("nume_caine"+(i+1)));
		        
		        // zona de schimbare a cainelui propriu
		        LinearLayout AmicaleCursaDetalii_ListaClubEdit = (LinearLayout) childView.findViewById(R.id.AmicaleCursaDetalii_ListaClubEdit);
		        
		        // When the own club owns this box its slot number is stored and its edit controls
		        // are shown; if the own club appeared in several boxes, the last one would win.
		        if(club.getString("club_propriu").equals(cursa.getString("id_club"+(i+1)))){
		        	
		        	nr_caine_propriu = i + 1;

		        	AmicaleCursaDetalii_ListaClubEdit.setVisibility(View.VISIBLE);

		        	Spinner AmicaleCursaDetalii_ListaClubCaineSpinner = (Spinner) childView.findViewById(R.id.AmicaleCursaDetalii_ListaClubCaineSpinner);
		        	TextView clubCaineTv = (TextView) childView.findViewById(R.id.AmicaleCursaDetalii_ListaClubCaine);

		        	ImageView AmicaleCursaDetalii_ListaClubEditImg = (ImageView) childView.findViewById(R.id.AmicaleCursaDetalii_ListaClubEditImg);
		        	ImageView AmicaleCursaDetalii_ListaClubSaveImg = (ImageView) childView.findViewById(R.id.AmicaleCursaDetalii_ListaClubSaveImg);
		        	
		        	// Tags let button_pressed find these four views later with findViewWithTag on
		        	// the club list, since this row is created by inflation and has no unique id.
		        	AmicaleCursaDetalii_ListaClubCaineSpinner.setTag("club_propriu_sp");
		        	clubCaineTv.setTag("club_propriu_tv");
		        	AmicaleCursaDetalii_ListaClubEditImg.setTag("club_propriu_edit");
		        	AmicaleCursaDetalii_ListaClubSaveImg.setTag("club_propriu_save");
		        	
					// The swap spinner is filled with the same own-dog list as the sign-up
					// spinner, with dog ids as tags.
					List<StringWithTag> inscriere_cainialist = new ArrayList<StringWithTag>();
					JSONObject obj_tag;
					for(int i2=0; i2<jArray_caini.length(); i2++){
						obj_tag = jArray_caini.getJSONObject(i2);
						inscriere_cainialist.add(new StringWithTag(
								obj_tag.getString("nume"), obj_tag.getString("id")));
	        		}
					ArrayAdapter<StringWithTag> friendlyArrayAdapter_inscriere = new ArrayAdapter<StringWithTag>(
							getBaseContext(), android.R.layout.simple_spinner_item, inscriere_cainialist);
	    			friendlyArrayAdapter_inscriere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    			AmicaleCursaDetalii_ListaClubCaineSpinner.setAdapter(friendlyArrayAdapter_inscriere);
		        	
		        }
		        
		        // culoarea boxei dupa tipul cursei
		        LinearLayout AmicaleCursaDetalii_ListaClubColor = (LinearLayout) childView.findViewById(R.id.AmicaleCursaDetalii_ListaClubColor);
				// Same colour rule as the header: "1" for championship, "2" for friendly, and no
				// change for any other value.
				if(cursa.getString("tip_cursa").equals("1")){ 
					AmicaleCursaDetalii_ListaClubColor.setBackgroundColor(getResources().getColor(R.color.culoareCampionat));
				}
				else if (cursa.getString("tip_cursa").equals("2")){
					AmicaleCursaDetalii_ListaClubColor.setBackgroundColor(getResources().getColor(R.color.culoareAmical));
				}
				


		        // Adaugam view-ul la layout-ul specificat
		        main.addView(childView);
		    }
		    // afisam boxele libere
		    for(int i = cursa.getInt("nr_caini"); i < 6; i++){
		    	
			    // Free boxes run from nr_caini up to box 6; when nr_caini is 6 or more this loop
			    // adds nothing.
			    Resources res = getResources();
				final int resId = res.getIdentifier("boxa"+(i+1), "drawable", getPackageName());
				
		    	View childView = inflater.inflate(R.layout.amicale_cursa_detalii_child_lista_cluburi_libere, null);
		    	ImageView AmicaleCursaDetalii_ListaClubBoxa = (ImageView) childView.findViewById(R.id.AmicaleCursaDetalii_ListaClubBoxa);
		    	AmicaleCursaDetalii_ListaClubBoxa.setImageResource(resId);
		    	
		        LinearLayout AmicaleCursaDetalii_ListaClubColor = (LinearLayout) childView.findViewById(R.id.AmicaleCursaDetalii_ListaClubColor);				
				if(cursa.getString("tip_cursa").equals("1")){ 
					AmicaleCursaDetalii_ListaClubColor.setBackgroundColor(getResources().getColor(R.color.culoareCampionat));
				}
				else if (cursa.getString("tip_cursa").equals("2")){
					AmicaleCursaDetalii_ListaClubColor.setBackgroundColor(getResources().getColor(R.color.culoareAmical));
				}

				LinearLayout AmicaleCursaDetalii_AdClubBot = (LinearLayout) childView.findViewById(R.id.AmicaleCursaDetalii_AdClubBot);
				// Only the race owner (own club equals club 1) sees the add-bot button on free
				// boxes.
				if(club.getString("club_propriu").equals(cursa.getString("id_club1"))){ // daca campionatul este al tau
					AmicaleCursaDetalii_AdClubBot.setVisibility(View.VISIBLE); // poti adauga un bot
				}
				else{
					AmicaleCursaDetalii_AdClubBot.setVisibility(View.GONE);
				}
		        
		    	main.addView(childView);
		    }
			

			// Cream obiectul LayoutInflater
	        LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Obtinem referinta la linear layout dupa id
		    main_pt_selectie = (LinearLayout) findViewById(R.id.AmicaleCursaDetalii_llCluburiPtSelectie);

		    // Same clear-then-fill rule as the box list.
		    if (main_pt_selectie != null)
		        main_pt_selectie.removeAllViews();
		    
			// Each entry of the fourth payload element is a club that proposed a dog, numbered
			// from 1 in the order received.
			for(int i = 0; i < jArray_ptselectie.length(); i++){
				JSONObject obj = jArray_ptselectie.getJSONObject(i);

		        View childView = inflater2.inflate(R.layout.amicale_cursa_detalii_child_lista_cluburi_pt_selectie, null);
		        
		        TextView AmicaleCursaDetalii_ListaSelectieNr = (TextView) childView.findViewById(R.id.AmicaleCursaDetalii_ListaSelectieNr);
		        AmicaleCursaDetalii_ListaSelectieNr.setText(Integer.toString(i+1));
		        TextView AmicaleCursaDetalii_SelectieClubNume = (TextView) childView.findViewById(R.id.AmicaleCursaDetalii_SelectieClubNume);
		        AmicaleCursaDetalii_SelectieClubNume.setText(obj.getString("nume_club"));
		        TextView AmicaleCursaDetalii_SelectieCaineNume = (TextView) childView.findViewById(R.id.AmicaleCursaDetalii_SelectieCaineNume);
		        AmicaleCursaDetalii_SelectieCaineNume.setText(obj.getString("nume_caine"));
		        

		        LinearLayout AmicaleCursaDetalii_Accepta = (LinearLayout) childView.findViewById(R.id.AmicaleCursaDetalii_Accepta);
		        // Only the race owner sees the accept button; its tag holds the proposing club's
		        // id, which the Accepta click sends as id_club_selectat.
		        if(club.getString("club_propriu").equals(cursa.getString("id_club1"))){ // daca campionatul este al tau
		        	// poti selecta o echipa ptr amical
		        	AmicaleCursaDetalii_Accepta.setVisibility(View.VISIBLE);
		        	AmicaleCursaDetalii_Accepta.setTag(obj.getString("id_club"));
		        }
		        else{
		        	AmicaleCursaDetalii_Accepta.setVisibility(View.GONE);
		        }
		        
		        // Adaugam view-ul la layout-ul specificat
		        main_pt_selectie.addView(childView);
		    }
		    
		    Functii.updateBaraSus(this);
		    
		} catch (JSONException e) {
			
		}

		
		// ascundem spinner loading panel
		findViewById(R.id.loadingPanel).setVisibility(View.GONE);
		// The tutorial runs after each render, so its targets exist and have their visibility set
		// before a hint looks them up.
		tutorial();
   	
	} // update_activity_cursa_program

	
	
	
	
	// -tutorial +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	
	public void tutorial(){ // afiseaza hinturile.

		// Reads this page's category, its saved stage and the global enable flag; missing values
		// fall back to "1", "0" and "not_set".
		SharedPreferences prefs = getSharedPreferences("showhint_settings", MODE_PRIVATE);
		SharedPreferences.Editor prefs_edit = prefs.edit();
		
		// preluam din memorie setarile
		String showhint_categorie = "1"; // 0 = no tutorial; 1 = tutorial complet
		String showhint_etapa = "0";
		String showhint_enable = "not_set";

		try{
			showhint_categorie = prefs.getString(showhint_categorie_key, "1"); // in valoarea default, daca nu a afost setat anterior, este 1 => arata tutorialul
			// The stage is saved per page under "showhint_etapa_" plus showhint_pagina.
			showhint_etapa = prefs.getString("showhint_etapa_" + showhint_pagina, "0");
			
			showhint_enable = prefs.getString("showhint_enable", "not_set");
		}
		catch(Exception e){
			
		}

		// On the very first run the global flag is written as "1", so later reads find it set.
		if(showhint_enable.equals("not_set")){
			// prima data, nu exista setari
			prefs_edit.putString("showhint_enable", "1");
			prefs_edit.commit();
			showhint_enable = "1"; // este 1 dimplicit
		}


		// daca sunt setate sa vada tutorialul
		if(showhint_categorie.equals("1") && showhint_enable.equals("1")){

			// Each stage picks the view to highlight, an optional second view used only as the
			// scroll anchor, and the title and text strings.
			String EtapaCurenta = showhint_etapa;

			String title = "";
			String text = "";

			ScrollView AmicaleCursaDetalii_scroll = null;
			View AmicaleCursaDetalii_TIP = null;
			View AmicaleCursaDetalii_TIP2 = null;
			
			// A saved stage of "0" (nothing saved yet) shows the same sign-up hint as the join
			// stage.
			if(EtapaCurenta.equals("amicalecursadetalii_join") || EtapaCurenta.equals("0")){
				
				AmicaleCursaDetalii_scroll = (ScrollView) findViewById(R.id.AmicaleCursaDetalii_scroll);
				AmicaleCursaDetalii_TIP = findViewById(R.id.AmicaleCursaDetalii_Inscriere);
				
				title = getResources().getString(R.string.Tutorial_AmicaleCursaDetalii_join_title);
				text = getResources().getString(R.string.Tutorial_AmicaleCursaDetalii_join_text);
			}
			else if(EtapaCurenta.equals("amicalecursadetalii_addbot")){

				AmicaleCursaDetalii_scroll = (ScrollView) findViewById(R.id.AmicaleCursaDetalii_scroll);
				AmicaleCursaDetalii_TIP = findViewById(R.id.AmicaleCursaDetalii_AdClubBot);
				
				AmicaleCursaDetalii_TIP2 = findViewById(R.id.AmicaleCursaDetalii_ParticipantsTitle);
				
				title = getResources().getString(R.string.Tutorial_AmicaleCursaDetalii_addbot_title);
				text = getResources().getString(R.string.Tutorial_AmicaleCursaDetalii_addbot_text);
			}
			else if(EtapaCurenta.equals("amicalecursadetalii_accept")){
				
				AmicaleCursaDetalii_scroll = (ScrollView) findViewById(R.id.AmicaleCursaDetalii_scroll);
				AmicaleCursaDetalii_TIP = findViewById(R.id.AmicaleCursaDetalii_Accepta);
				
				AmicaleCursaDetalii_TIP2 = findViewById(R.id.AmicaleCursaDetalii_SubmittedclTitle);
				
				title = getResources().getString(R.string.Tutorial_AmicaleCursaDetalii_accept_title);
				text = getResources().getString(R.string.Tutorial_AmicaleCursaDetalii_accept_text);
			}
			else if(EtapaCurenta.equals("amicalecursadetalii_start")){
				
				AmicaleCursaDetalii_scroll = (ScrollView) findViewById(R.id.AmicaleCursaDetalii_scroll);
				AmicaleCursaDetalii_TIP = findViewById(R.id.AmicaleCursaDetalii_Finalizare);
				
				title = getResources().getString(R.string.Tutorial_AmicaleCursaDetalii_start_title);
				text = getResources().getString(R.string.Tutorial_AmicaleCursaDetalii_start_text);
			}



			// The scroll goes to the bottom of the second view when there is one, otherwise to the
			// target's; getBottom is measured relative to the view's parent, and any exception
			// from the scroll is swallowed.
			if(AmicaleCursaDetalii_scroll != null){
				// scrollam cursorul mai jos, pentru a-l observa si pe acesta
				try{
					if(AmicaleCursaDetalii_TIP2 != null)
						Functii.scrollTo(AmicaleCursaDetalii_scroll, AmicaleCursaDetalii_TIP2.getBottom()); // coboram scrollbar-ul
					else if(AmicaleCursaDetalii_TIP != null)
						Functii.scrollTo(AmicaleCursaDetalii_scroll, AmicaleCursaDetalii_TIP.getBottom()); // coboram scrollbar-ul
				}
				catch(Exception e){
					
				}
			}

			
			// No hint is shown if the target is not in the layout; for the accept stage,
			// findViewById returns the first Accepta button in the proposals list.
			if(AmicaleCursaDetalii_TIP != null){
				showHint(EtapaCurenta, this, AmicaleCursaDetalii_TIP, title, text);
			}

		} // if baza de tutorial - daca a fost setat sa vada tutorialul
		
	}
	
	
	/**
	 * Builds the overlay for one stage; dismissing it resets the guard and advances the stage.
	 * Because openedAutomatically is true on that path, tutorial_urmatoarea_etapa does not call
	 * hide again.
	 */
	public void showHint(final String etapa, final Activity activity, final View target, final String title, final String text){

		// Guard so that repeated renders, such as one on every resume, do not stack overlays while
		// one is still shown.
		if (hint_afisat.equals("0")){

			showcaseView = new ShowcaseView.Builder(activity)
	    		    .setTarget(new ViewTarget(target))
	    		    .setContentTitle(title)
	    		    .setContentText(text)
	    		    .setStyle(R.style.CustomShowcaseTheme_edited)
	    		    .setShowcaseEventListener(new SimpleShowcaseEventListener() {
	    		    	@Override
	    		    	public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
	    		    		// Reset before advancing so that the next render can show the
	    		    		// following stage.
	    		    		hint_afisat = "0";
	    		    		tutorial_urmatoarea_etapa(etapa, true);
	    		    	}
	    		    })
	    		    .build();
			
			hint_afisat = "1";
		}
		
	}

	
	// urmatoarea etapa de tutorial
	public void tutorial_urmatoarea_etapa(final String etapa, final boolean openedAutomatically){
		
		// Advances the saved tutorial stage for this page from etapa to the next one, provided the
		// tutorial is still enabled. The sequence is join (or "0") to addbot, to accept, to start,
		// then back to "0"; reaching "0" also turns off this page's category.
		SharedPreferences prefs = getSharedPreferences("showhint_settings", MODE_PRIVATE);
		SharedPreferences.Editor prefs_edit = prefs.edit();
		
		
		// preluam din memorie setarile
		String showhint_categorie = "1";
		String showhint_enable = "1";

		try{
			showhint_categorie = prefs.getString(showhint_categorie_key, "1"); // in valoarea default, daca nu a afost setat anterior, este 1
			showhint_enable = prefs.getString("showhint_enable", "1"); // este 1 dimplicit
		}
		catch(Exception e){
			
		}

		
		// daca sunt setate sa vada tutorialul
		if(showhint_categorie.equals("1") && showhint_enable.equals("1")){

			String EtapaCurenta = etapa;

			// incrementare etapa
			String EtapaUrmatoare = "";
			
			// Transition table; an unknown stage leaves EtapaUrmatoare empty.
			if(EtapaCurenta.equals("0"))
				EtapaUrmatoare = "amicalecursadetalii_addbot";
			else if(EtapaCurenta.equals("amicalecursadetalii_join"))
				EtapaUrmatoare = "amicalecursadetalii_addbot";
			else if(EtapaCurenta.equals("amicalecursadetalii_addbot"))
				EtapaUrmatoare = "amicalecursadetalii_accept";
			else if(EtapaCurenta.equals("amicalecursadetalii_accept"))
				EtapaUrmatoare = "amicalecursadetalii_start";
			else if(EtapaCurenta.equals("amicalecursadetalii_start"))
				EtapaUrmatoare = "0";

			
			// daca EtapaCurenta == EtapaSalvata sau (EtapaSalvata == 0 + EtapaCurenta == primul hint) atunci folosim EtapaUrmatoare ca etapa si salvam.
			String EtapaSalvata = "0";
			try{
				EtapaSalvata = prefs.getString("showhint_etapa_" + showhint_pagina, "0");
			}
			catch(Exception e){
				
			}

			// The stage is saved only if the one being closed is the saved one (or, when nothing
			// is saved, the designated first stage), so a late or repeated dismiss cannot skip a
			// stage.
			if(EtapaSalvata.equals(EtapaCurenta) 
					|| (EtapaSalvata.equals("0") && EtapaCurenta.equals(showhint_prima_etapa))){

				prefs_edit.putString("showhint_etapa_" + showhint_pagina, EtapaUrmatoare);
				prefs_edit.commit();
				
				
				// When advancing by hand rather than from the overlay's own hide event, the
				// overlay is hidden here.
				if(!openedAutomatically && showcaseView != null){
					showcaseView.hide();
				}
				
				// After the last stage the category key is set to "0", and tutorial then skips
				// this page from the next render on.
				if(EtapaUrmatoare.equals("0")){

					prefs_edit.putString(showhint_categorie_key, "0"); // daca am trecut prin tot tut, dezactivam tutorialul ptr aceasta pagina
					prefs_edit.commit();
				}
			}


		} // if baza de tutorial - daca a fost setat sa vada tutorialul
		
	}


	// -tutorial +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

	
	
	
	// ITEM/BUTON selectat / ales
	public void show_menu(View v) {

		// Toggles the left menu. It plays the press sounds first; the switch inside button_pressed
		// does nothing for menu ids.
		button_pressed(v);
		
		RelativeLayout menu_left = (RelativeLayout) findViewById(R.id.menu_left);
		ImageView sageataMeniu = (ImageView) findViewById(R.id.sageataMeniu);
		
		RelativeLayout.LayoutParams params_menu_left = (RelativeLayout.LayoutParams)menu_left.getLayoutParams();
		ViewGroup.MarginLayoutParams marginParams_sageataMeniu = (ViewGroup.MarginLayoutParams)sageataMeniu.getLayoutParams();

		// Menu width converted from dp to pixels; for example on a density of 2.0 the menu moves
		// by 298 px.
		int px = (int) (149 * getResources().getDisplayMetrics().density); // 149 = latimea meniului extins
		
		// A left margin below -5 counts as closed, so the menu slides right by px and the arrow
		// points left; otherwise it slides back and the arrow points right.
		if(params_menu_left.leftMargin < -5){
			params_menu_left.setMargins(params_menu_left.leftMargin+px, 0, 0, 0);//left, top, right, bottom
			marginParams_sageataMeniu.setMargins(marginParams_sageataMeniu.leftMargin+px, 0, 0, 0);	
			
			// schimbam sageata
			sageataMeniu.setImageResource(R.drawable.arrow_left);

		}
		else{
			params_menu_left.setMargins(params_menu_left.leftMargin-px, 0, 0, 0);//left, top, right, bottom
			marginParams_sageataMeniu.setMargins(marginParams_sageataMeniu.leftMargin-px, 0, 0, 0);

			// schimbam sageata
			sageataMeniu.setImageResource(R.drawable.arrow_right);

		}
		
		menu_left.setLayoutParams(params_menu_left);

	}


	/**
	 * Shared click handler. It plays the press sounds, then switches on the clicked view's id to
	 * run one of six actions. Four of them post a request whose reply either re-renders the
	 * screen, closes it, or shows a toast with the server's error text.
	 */
	public void button_pressed(View v){
		
		// The previous players are released before new ones are created, so each press leaves at
		// most one pair alive.
		if(click_sound != null) // altfel nu pot mutui melodia infinit (clap sound)
			click_sound.release();
		
		if(switch_sound != null) // altfel nu pot mutui melodia infinit (clap sound)
			switch_sound.release();

		click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
		switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);
		
		ButtonPressed buttonPressed = new ButtonPressed();
		buttonPressed.button_pressed(v, this, click_sound, switch_sound);
		
		// Found through the tags set while rendering the own club's box; they are null if the own
		// club has no box, and only the edit and save cases use them.
		final Spinner AmicaleCursaDetalii_ListaClubCaineSpinner = (Spinner) findViewById(R.id.AmicaleCursaDetalii_llCluburi).findViewWithTag("club_propriu_sp");
		final TextView clubCaineTv = (TextView) findViewById(R.id.AmicaleCursaDetalii_llCluburi).findViewWithTag("club_propriu_tv");
		final ImageView AmicaleCursaDetalii_ListaClubEditImg = (ImageView) findViewById(R.id.AmicaleCursaDetalii_llCluburi).findViewWithTag("club_propriu_edit");
    	final ImageView AmicaleCursaDetalii_ListaClubSaveImg = (ImageView) findViewById(R.id.AmicaleCursaDetalii_llCluburi).findViewWithTag("club_propriu_save");
    	
		switch (v.getId()) {
		case R.id.AmicaleCursaDetalii_AdClubBot:
			
			// The add-bot request is sent only for races whose raw fee is 0 or less; otherwise a
			// toast explains why.
			if(taxa_general > 0){
				Toast.makeText(getBaseContext(), getResources().getString(R.string.AmicaleCursaDetalii_cod_eroare_add_bot), Toast.LENGTH_LONG).show();
			}
			else {
				RequestParams params = new RequestParams();		
				params.put("data", "amicalecursadetalii_adclubbot");
				params.put("id_cursa", id_cursa);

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

				    	String response_cont = new String(response);

				    	String cod_eroare = "";
				    	String mesaj_eroare = "";
				    	String afdata_noua = "";

						try {
							JSONArray jArray = new JSONArray(response_cont);
							JSONObject jObject = jArray.getJSONObject(0);

							
							cod_eroare = jObject.getString("amicalecursadetalii_adclubbot_status");
							
							// The second reply element is a full race payload in the same form
							// update_activity_cursa_program expects.
							afdata_noua = jArray.getJSONArray(1).toString();

							// On a non-ok status the reply's text_eroare is used as a string
							// resource name and resolved to the localized message shown in the
							// toast.
							if(!cod_eroare.equals("amicalecursadetalii_adclubbot_ok"))
								mesaj_eroare = getResources().getString(Functii.getResourceIdFct(jObject.getString("text_eroare"),"string",getPackageName(), getBaseContext()));
							

						} catch (JSONException e) {
							
						}

				    	
				    	// Both lists are cleared before the new payload is rendered.
				    	if(cod_eroare.equals("amicalecursadetalii_adclubbot_ok")){
				    		// clubul a fost adaugat bot

							main.removeAllViews();
							main_pt_selectie.removeAllViews();

							update_activity_cursa_program(afdata_noua); 					
			    		}
						else { // a aparut o eroare
							Toast.makeText(getBaseContext(), mesaj_eroare, Toast.LENGTH_LONG).show();
							
						}   	


				    }

				    @Override
				    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e){
				        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
				    	Functii.eroare_incarcare(AmicaleCursaDetalii.this, statusCode);
				    }

				    @Override
				    public void onRetry(int retryNo){
				        // called when request is retried
				    }
				});
			}


			break;
		case R.id.AmicaleCursaDetalii_Accepta:
			
			// The tag holds the proposing club's id, set during rendering only when the accept
			// button is shown.
			String tag = v.getTag().toString();
			
			RequestParams params = new RequestParams();		
			params.put("data", "amicalecursadetalii_accepta_club");
			params.put("id_cursa", id_cursa);
			params.put("id_club_selectat", tag);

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

			    	String response_cont = new String(response);

			    	String cod_eroare = "";
			    	String mesaj_eroare = "";
			    	String afdata_noua = "";

					try {
						JSONArray jArray = new JSONArray(response_cont);
						
						JSONObject jObject = jArray.getJSONObject(0);
						cod_eroare = jObject.getString("amicalecursadetalii_accepta_club_status");
						
						afdata_noua = jArray.getJSONArray(1).toString();

						if(!cod_eroare.equals("amicalecursadetalii_accepta_club_ok"))
							mesaj_eroare = getResources().getString(Functii.getResourceIdFct(jObject.getString("text_eroare"),"string",getPackageName(), getBaseContext()));
						
					} catch (JSONException e) {
						
					}
			
					

			    	
			    	// On ok the new payload replaces the screen's contents; on failure the error
			    	// text is shown and the lists stay unchanged.
			    	if(cod_eroare.equals("amicalecursadetalii_accepta_club_ok")){
			    		// clubul a fost acceptat
						main.removeAllViews();
						main_pt_selectie.removeAllViews();

						update_activity_cursa_program(afdata_noua); 					
		    		}
					else { // a aparut o eroare
						
						Toast.makeText(getBaseContext(), mesaj_eroare, Toast.LENGTH_LONG).show();

						
					}

			    }

			    @Override
			    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e){
			        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
			    	Functii.eroare_incarcare(AmicaleCursaDetalii.this, statusCode);
			    }

			    @Override
			    public void onRetry(int retryNo){
			        // called when request is retried
			    }
			});
			break;
		case R.id.AmicaleCursaDetalii_Finalizare:

			// past the season's last day the day list is empty: no day can be chosen
			if (((Spinner) findViewById(R.id.AmicaleCursaDetaliiFin_Ziua)).getSelectedItem() == null) {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.ERR_ACD_ora_invalida), Toast.LENGTH_LONG).show();
				break;
			}
			// The selected day, hour and minute are sent as the spinner item strings.
			String ziua = ((Spinner) findViewById(R.id.AmicaleCursaDetaliiFin_Ziua)).getSelectedItem().toString();
			String ora = ((Spinner) findViewById(R.id.AmicaleCursaDetaliiFin_Ora)).getSelectedItem().toString();
			String minute = ((Spinner) findViewById(R.id.AmicaleCursaDetaliiFin_Minute)).getSelectedItem().toString();
			
			RequestParams params3 = new RequestParams();		
			params3.put("data", "amicalecursadetalii_finalizare");
			params3.put("id_cursa", id_cursa);
			params3.put("ziua", ziua);
			params3.put("ora", ora);
			params3.put("minute", minute);
			
			AsyncHttpClient client3 = new AsyncHttpClient();
			client3.setCookieStore(new PersistentCookieStore(this));
			client3.setEnableRedirects(true);
			client3.post("https://www.app-server.example/_m/data_m.php", params3, new AsyncHttpResponseHandler() {

			    @Override
			    public void onStart() {
			        // called before request is started
			    }

			    @Override
			    public void onSuccess(int statusCode, Header[] headers, byte[] response) {

			    	String response_cont = new String(response);

			    	String cod_eroare = "";
			    	String mesaj_eroare = "";

					try {
						JSONArray jArray = new JSONArray(response_cont);
						
						JSONObject jObject = jArray.getJSONObject(0);
						cod_eroare = jObject.getString("amicalecursadetalii_finalizare_status");
						
						jArray.getJSONArray(1).toString();

						if(!cod_eroare.equals("amicalecursadetalii_finalizare_ok"))
							mesaj_eroare = getResources().getString(Functii.getResourceIdFct(jObject.getString("text_eroare"),"string",getPackageName(), getBaseContext()));
						

					} catch (JSONException e) {
						
					}
			
					

			    	
			    	// On ok this screen is closed and CursaProgram is opened with the same race id
			    	// in the "id" extra.
			    	if(cod_eroare.equals("amicalecursadetalii_finalizare_ok")){
			    		// cursa a fost finalizata

			    		finish();
			    		Intent i = new Intent(getBaseContext(), CursaProgram.class);
			    		i.putExtra("id", id_cursa);
			    		startActivity(i);

		    		}
					else { // a aparut o eroare
						Toast.makeText(getBaseContext(), mesaj_eroare, Toast.LENGTH_LONG).show();
						
					}

			    }

			    @Override
			    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e){
			        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
			    	Functii.eroare_incarcare(AmicaleCursaDetalii.this, statusCode);
			    }

			    @Override
			    public void onRetry(int retryNo){
			        // called when request is retried
			    }
			});
			break;
		case R.id.AmicaleCursaDetalii_Inscriere:

			Spinner AmicaleCursaDetalii_InscriereCaini = (Spinner) findViewById(R.id.AmicaleCursaDetalii_InscriereCaini);
			// The selected dog's id comes from the StringWithTag tag filled in during rendering.
			String caini_id = ((StringWithTag)AmicaleCursaDetalii_InscriereCaini.getItemAtPosition(AmicaleCursaDetalii_InscriereCaini.getSelectedItemPosition())).tag;
			
			RequestParams params2 = new RequestParams();		
			params2.put("data", "amicalecursadetalii_inscriere");
			params2.put("id_cursa", id_cursa);
			params2.put("id_caine", caini_id);
			
			AsyncHttpClient client2 = new AsyncHttpClient();
			client2.setCookieStore(new PersistentCookieStore(this));
			client2.setEnableRedirects(true);
			client2.post("https://www.app-server.example/_m/data_m.php", params2, new AsyncHttpResponseHandler() {

			    @Override
			    public void onStart() {
			        // called before request is started
			    }

			    @Override
			    public void onSuccess(int statusCode, Header[] headers, byte[] response) {

			    	String response_cont = new String(response);

			    	String cod_eroare = "";
			    	String mesaj_eroare = "";
			    	String afdata_noua = "";

					try {
						JSONArray jArray = new JSONArray(response_cont);
						
						JSONObject jObject = jArray.getJSONObject(0);
						cod_eroare = jObject.getString("amicalecursadetalii_inscriere_status");
						
						afdata_noua = jArray.getJSONArray(1).toString();

						if(!cod_eroare.equals("amicalecursadetalii_inscriere_ok"))
							mesaj_eroare = getResources().getString(Functii.getResourceIdFct(jObject.getString("text_eroare"),"string",getPackageName(), getBaseContext()));
						

					} catch (JSONException e) {
						
					}
			
					

			    	
			    	// On success a confirmation toast is shown before the new payload is rendered;
			    	// inscris_la_cursa in that payload decides whether the sign-up section stays
			    	// visible.
			    	if(cod_eroare.equals("amicalecursadetalii_inscriere_ok")){
			    		// inscrierea a fost efectuata
			    		Toast.makeText(getBaseContext(), getResources().getString(R.string.AmicaleCursaDetalii_cod_inscris_succes), Toast.LENGTH_LONG).show();
			    		
						main.removeAllViews();
						main_pt_selectie.removeAllViews();

						update_activity_cursa_program(afdata_noua); 					
		    		}
					else { // a aparut o eroare
						Toast.makeText(getBaseContext(), mesaj_eroare, Toast.LENGTH_LONG).show();
						
					}

			    }

			    @Override
			    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e){
			        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
			    	Functii.eroare_incarcare(AmicaleCursaDetalii.this, statusCode);
			    }

			    @Override
			    public void onRetry(int retryNo){
			        // called when request is retried
			    }
			});
			break;
		// Switches the own box into edit mode: the dog name is replaced by the spinner, and the
		// edit icon by the save icon.
		case R.id.AmicaleCursaDetalii_ListaClubEditImg:
			
			clubCaineTv.setVisibility(View.GONE);
			AmicaleCursaDetalii_ListaClubCaineSpinner.setVisibility(View.VISIBLE);
			
			AmicaleCursaDetalii_ListaClubEditImg.setVisibility(View.GONE);
			AmicaleCursaDetalii_ListaClubSaveImg.setVisibility(View.VISIBLE);
			
			break;
		case R.id.AmicaleCursaDetalii_ListaClubSaveImg:
			
			// Reads both the id to send and the name to display on success; the name is captured
			// as final for use in the response handler.
			StringWithTag selected_item = (StringWithTag)AmicaleCursaDetalii_ListaClubCaineSpinner.getItemAtPosition(AmicaleCursaDetalii_ListaClubCaineSpinner.getSelectedItemPosition());
			final String id_selected_item = selected_item.tag;
			final String name_selected_item = selected_item.string;
			
			RequestParams params4 = new RequestParams();		
			params4.put("data", "amicalecursadetalii_schimba_caine");
			params4.put("id_cursa", id_cursa);
			params4.put("id_caine", id_selected_item);
			// The box slot found during rendering tells the server which of the race's dog
			// positions to change.
			params4.put("nr_caine_propriu", nr_caine_propriu);
			
			AsyncHttpClient client4 = new AsyncHttpClient();
			client4.setCookieStore(new PersistentCookieStore(this));
			client4.setEnableRedirects(true);
			client4.post("https://www.app-server.example/_m/data_m.php", params4, new AsyncHttpResponseHandler() {

			    @Override
			    public void onStart() {
			        // called before request is started
			    }

			    @Override
			    public void onSuccess(int statusCode, Header[] headers, byte[] response) {

			    	String response_cont = new String(response);

			    	String cod_eroare = "";

					try {
						JSONArray jArray = new JSONArray(response_cont);
						
						JSONObject jObject = jArray.getJSONObject(0);
						cod_eroare = jObject.getString("amicalecursadetalii_schc_status");

					} catch (JSONException e) {
						
					}


			    	
			    	// Only an ok status switches back to view mode and shows the new name; any
			    	// other status leaves the spinner and save icon visible with no message.
			    	if(cod_eroare.equals("amicalecursadetalii_schc_ok")){
			    		// cainele a fost schimbat
	        			AmicaleCursaDetalii_ListaClubCaineSpinner.setVisibility(View.GONE);
	        			clubCaineTv.setVisibility(View.VISIBLE);
	        			
	        			
	        			clubCaineTv.setText(name_selected_item);
	        			
	        			AmicaleCursaDetalii_ListaClubEditImg.setVisibility(View.VISIBLE);
	        			AmicaleCursaDetalii_ListaClubSaveImg.setVisibility(View.GONE);
	        			
		    		}

			    }

			    @Override
			    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e){
			        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
			    	Functii.eroare_incarcare(AmicaleCursaDetalii.this, statusCode);
			    }

			    @Override
			    public void onRetry(int retryNo){
			        // called when request is retried
			    }
			});
			
			break;
		}
		
	}

	
	// deconectare
	public void logout(View v) {

		// Plays the press sounds through button_pressed, then delegates to a new Login instance
		// with the base context.
		button_pressed(v);
		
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
