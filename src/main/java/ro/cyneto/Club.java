/*
 * Shows one club's profile screen. On every resume it posts the club id from the launching intent
 * to the server and reads back a JSON array: element 0 is the club object, element 1 the dog list
 * and element 2 the transfer list. It fills the statistics, dogs and transfers tabs from these,
 * hides the loading panel, then runs a step-by-step hint tutorial. The tutorial saves its progress
 * in the "showhint_settings" preferences: tutorial() shows a showcase for the saved stage, and
 * tutorial_urmatoarea_etapa moves the saved stage on when a hint is dismissed or when its tab is
 * tapped. Layout buttons go through button_pressed, which plays the click sounds and switches
 * tabs, and a successful Facebook share grants a reward.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Club extends AppCompatActivity {
	/**
	 * Suffix of the preference key that stores this page's tutorial stage, giving
	 * "showhint_etapa_club".
	 */
	String showhint_pagina = "club";
	/**
	 * Set to "club_statistics" when tutorial() shows the first stage. A saved stage of "0" can
	 * then be advanced by a tap on the statistics tab.
	 */
	String showhint_prima_etapa="";
	/**
	 * Static, so it is shared by every instance of this screen. tutorial_urmatoarea_etapa hides it
	 * when the user advances by hand.
	 */
	static ShowcaseView showcaseView;
	/**
	 * Recreated on every button press and released before replacement or in onDestroy.
	 */
	MediaPlayer click_sound;
	MediaPlayer switch_sound;
	private ShareButton shareButton;
	/**
	 * Passed as it is to the share helper each time the share button is clicked.
	 */
	private int counter = 0;
	
	/**
	 * Created in onCreate. onActivityResult must feed it so the share dialog callback below gets
	 * called.
	 */
	CallbackManager callbackManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The application id is set before sdkInitialize so that initialization picks it up.
		FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
		FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.club);

		// Reports this visit to the server through the shared helper.
		Functii.send_last_visit("Club","visit",getBaseContext()); // trimite un update la baza de date

		// ads
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// share
		shareButton = (ShareButton) findViewById(R.id.share_btn);
		// The window's root view is captured once so the click listener can hand the whole screen
		// to the share helper.
		final View rootView = getWindow().getDecorView().getRootView();
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Functii.seteazaContentToShare(getBaseContext(),rootView,counter,shareButton);
			}
		});
		// The helper configures the share button after its click listener is in place.
		Functii.facebook_share_enable_button(shareButton);

		callbackManager = CallbackManager.Factory.create();
		// A successful share grants the "bani" reward of "20000" through the helper. Cancel and
		// error do nothing.
		ShareDialog shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(
				callbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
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
		// Without this forwarding, the share result coming back from the Facebook activity never
		// reaches the registered callback.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}




    @Override
    public void onResume() {
        super.onResume();
		
		// Shown on each resume and hidden at the end of update_activity_club, whether parsing
		// succeeds or fails.
		findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE); // incarca progress bar in asteptare
		Functii.isInternetConnection(this,"");
		// Data is reloaded on every resume, so coming back from a dog's screen shows current
		// values.
		update_activity_club_CERERE(); // trimite cerere de update la baza de date
		
    }

	/**
	 * Builds a POST with data="club_afisare" and the "id_club" intent extra. It expects the intent
	 * to carry extras. On success the body is checked for login and then rendered; on failure the
	 * status code goes to the shared error helper.
	 */
	private void update_activity_club_CERERE()
	{
		String id_club = getIntent().getExtras().getString("id_club");
		RequestParams params = new RequestParams();
		
		params.put("data","club_afisare");
		params.put("id_club",id_club);
				
		AsyncHttpClient client = new AsyncHttpClient();
		
		// The persistent cookie store keeps cookies across app runs, so the server's session
		// cookie is sent with this request.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore); 
		client.setEnableRedirects(true);
		
		// trimite cerere la baza de date
		client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
		    @Override
		    public void onStart() {
		        // called before request is started
		    }

		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		    	
		    	// Decodes the body with the platform default charset.
		    	String raspuns = new String(response);
		    	// The login check runs before rendering, on the raw response text.
		    	Functii.check_este_logat(getBaseContext(),raspuns);
		    	update_activity_club(raspuns); // executa update-ul cu datele primite 
		    	
		    }

		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
		    	Functii.eroare_incarcare(Club.this, statusCode);
		    }

		    @Override
		    public void onRetry(int retryNo) {
		        // called when request is retried
		    }
		});
	}	
	/**
	 * Parses the response and fills every view. A missing key, a wrong type or a short array
	 * throws JSONException, which shows a toast. Views set before the throw keep their new values,
	 * and the rest keep their old ones. In both cases the loading panel is hidden and tutorial()
	 * runs.
	 */
	private void update_activity_club(String raspuns_update)
	{
		// referinte
		TextView Club_GenClubNume = 		(TextView) findViewById(R.id.Club_GenClubNume);
		TextView Club_GenClubUserNume = 	(TextView) findViewById(R.id.Club_GenClubUserNume);
		TextView Club_GenClubTara = 		(TextView) findViewById(R.id.Club_GenClubTara);
		TextView Club_GenClubRegiune = 		(TextView) findViewById(R.id.Club_GenClubRegiune);
		TextView Club_GenClubLimba = 		(TextView) findViewById(R.id.Club_GenClubLimba);
		TextView Club_GenClubNrCaini = 		(TextView) findViewById(R.id.Club_GenClubNrCaini);
		TextView Club_GenClubDataInreg = 	(TextView) findViewById(R.id.Club_GenClubDataInreg);
		TextView Club_GenClubWR = 			(TextView) findViewById(R.id.Club_GenClubWR);
		
		TextView Club_StatSezLoc1 = 		(TextView) findViewById(R.id.Club_StatSezLoc1);
		TextView Club_StatSezLoc2 = 		(TextView) findViewById(R.id.Club_StatSezLoc2);
		TextView Club_StatSezLoc3 = 		(TextView) findViewById(R.id.Club_StatSezLoc3);
		TextView Club_StatSezPart = 		(TextView) findViewById(R.id.Club_StatSezPart);
		TextView Club_StatSezCast = 		(TextView) findViewById(R.id.Club_StatSezCast);
		
		TextView Club_StatCarLoc1 = 		(TextView) findViewById(R.id.Club_StatCarLoc1);
		TextView Club_StatCarLoc2 = 		(TextView) findViewById(R.id.Club_StatCarLoc2);
		TextView Club_StatCarLoc3 = 		(TextView) findViewById(R.id.Club_StatCarLoc3);
		TextView Club_StatCarPart = 		(TextView) findViewById(R.id.Club_StatCarPart);
		TextView Club_StatCarCast = 		(TextView) findViewById(R.id.Club_StatCarCast);
		
		try { // este JSON valid?
			
			// The top level must be a JSON array with the club object at 0, the dogs at 1 and the
			// transfers at 2.
			JSONArray  jsonarray_main = new JSONArray(raspuns_update);
			JSONObject club = jsonarray_main.getJSONObject(0);
			// This count, not the dog array's length, sets how many dog rows are built. If the
			// array holds fewer entries, getJSONObject throws and the toast path is taken.
			int nr_caini = club.getInt("nr_caini");
			
			Club_GenClubNume.setText(club.getString("nume_club"));
			Club_GenClubUserNume.setText("("+club.getString("nume_user")+")");
			// The country name comes from the string resource named "Tari_" plus tara_var. If no
			// such resource exists, the lookup helper decides the outcome.
			Club_GenClubTara.setText(getResources().getString(Functii.getResourceIdFct("Tari_"+club.getString("tara_var"),"string",getPackageName(),getBaseContext())));
			Club_GenClubRegiune.setText(club.getString("judet"));
			Club_GenClubLimba.setText(club.getString("limba"));
			Club_GenClubNrCaini.setText(club.getString("nr_caini"));
			String formatedDate = "";
			{
			    SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
			    // The server sends seconds, so the value is multiplied by 1000 to get
			    // milliseconds. The format uses the device's default locale and time zone.
			    Date d = new Date(club.getLong("data_inregistrarii")*1000);
			    formatedDate = sdf.format(d);
			}
			Club_GenClubDataInreg.setText(formatedDate);
			
			// Win ratio as season first places over season races, for example "4/17".
			Club_GenClubWR.setText(club.getString("loc1_sezon")+"/"+club.getString("curse_sezon"));
			String suffix = "";
			// The singular suffix is used only when the string is exactly "1". For example, "3"
			// gives "3" plus the Club_cod_clasari text.
			if (club.getString("loc1_sezon").equals("1"))
				suffix = getResources().getString(R.string.Club_cod_clasare);
			else
				suffix = getResources().getString(R.string.Club_cod_clasari);
			Club_StatSezLoc1.setText(club.getString("loc1_sezon")+suffix);
			
			suffix = "";
			if (club.getString("loc2_sezon").equals("1"))
				suffix = getResources().getString(R.string.Club_cod_clasare);
			else
				suffix = getResources().getString(R.string.Club_cod_clasari);
			Club_StatSezLoc2.setText(club.getString("loc2_sezon")+suffix);
			
			suffix = "";
			if (club.getString("loc3_sezon").equals("1"))
				suffix = getResources().getString(R.string.Club_cod_clasare);
			else
				suffix = getResources().getString(R.string.Club_cod_clasari);
			Club_StatSezLoc3.setText(club.getString("loc3_sezon")+suffix);
			
			suffix = "";
			// The race count uses Club_cod_curse for the plural and the same singular resource as
			// the placings.
			if (club.getString("curse_sezon").equals("1"))
				suffix = getResources().getString(R.string.Club_cod_clasare);
			else
				suffix = getResources().getString(R.string.Club_cod_curse);
		 	Club_StatSezPart.setText(club.getString("curse_sezon")+suffix);
			// Amounts are in hundredths, and long division drops the remainder. For example,
			// 123456 becomes 1234 and shows as "1,234" with US grouping, followed by the currency
			// suffix.
			Club_StatSezCast.setText(NumberFormat.getNumberInstance(Locale.US).format(club.getLong("castiguri_sezon")/100)+getResources().getString(R.string.Club_cod_castiguri_moneda));
			
		 	suffix = "";
			if (club.getString("loc1_total").equals("1"))
				suffix = getResources().getString(R.string.Club_cod_clasare);
			else
				suffix = getResources().getString(R.string.Club_cod_clasari);
			Club_StatCarLoc1.setText(club.getString("loc1_total")+suffix);
			suffix = "";
			if (club.getString("loc2_total").equals("1"))
				suffix = getResources().getString(R.string.Club_cod_clasare);
			else
				suffix = getResources().getString(R.string.Club_cod_clasari);
			Club_StatCarLoc2.setText(club.getString("loc2_total")+suffix);
			
			suffix = "";
			if (club.getString("loc3_total").equals("1"))
				suffix = getResources().getString(R.string.Club_cod_clasare);
			else
				suffix = getResources().getString(R.string.Club_cod_clasari);
			Club_StatCarLoc3.setText(club.getString("loc3_total")+suffix);
			
			suffix = "";
			// The career totals follow the same singular and plural rule as the season values.
			if (club.getString("curse_total").equals("1"))
				suffix = getResources().getString(R.string.Club_cod_clasare);
			else
				suffix = getResources().getString(R.string.Club_cod_curse);
			Club_StatCarPart.setText(club.getString("curse_total")+suffix);
			Club_StatCarCast.setText(NumberFormat.getNumberInstance(Locale.US).format(club.getLong("castiguri_total")/100)+getResources().getString(R.string.Club_cod_castiguri_moneda));
			
			// caini
			JSONArray  caini = jsonarray_main.getJSONArray(1);
			
			LayoutInflater inflater = (LayoutInflater)getSystemService
				      (LAYOUT_INFLATER_SERVICE);
				    // The list is cleared before refilling so that repeated resumes do not stack
				    // duplicate rows.
				    LinearLayout ll = (LinearLayout)findViewById(R.id.Club_llCaini);
				    if (ll != null)
				        ll.removeAllViews();
				     
				    ImageView Club_ListaCaineStare;
				    TextView Club_ListaCaineNume, Club_ListaCaineVarsta,  Club_ListaCaineSex, Club_ListaCaineWR;
				    LinearLayout Club_ListaCaineX;
				    
				    JSONObject caine;
				    View caineView;
				    // Each dog row is inflated from its own layout and filled from one JSON
				    // object.
				    for (int cnt = 0; cnt < nr_caini; cnt++) {
				    	
				    	caine = caini.getJSONObject(cnt);
				    	
				        caineView = inflater.inflate(R.layout.club_child_lista_caine, null);

				        Club_ListaCaineX = (LinearLayout) caineView.findViewById(R.id.Club_ListaCaineX);
				        Club_ListaCaineNume = (TextView) caineView.findViewById(R.id.Club_ListaCaineNume);
				        Club_ListaCaineVarsta = (TextView) caineView.findViewById(R.id.Club_ListaCaineVarsta);
						Club_ListaCaineStare = (ImageView) caineView.findViewById(R.id.Club_ListaCaineStare);
				        Club_ListaCaineSex = (TextView) caineView.findViewById(R.id.Club_ListaCaineSex);
				        Club_ListaCaineWR = (TextView) caineView.findViewById(R.id.Club_ListaCaineWR);
				        
				        // The dog id stored here is read back by button_pressed when this row is
				        // tapped, to open that dog's screen.
				        Club_ListaCaineX.setTag(caine.getString("id"));
				        // Age is in months and integer division makes it whole years. For example,
				        // 11 gives 0 and shows the under-one-year text, while 30 gives 2 followed
				        // by the years suffix.
				        Club_ListaCaineNume.setText(caine.getString("nume"));
				        // varsta este in luni
				        if ((caine.getInt("varsta") / 12) < 1)
				        	Club_ListaCaineVarsta.setText(getResources().getString(R.string.Club_cod_varsta_1an));
				        else
				        	Club_ListaCaineVarsta.setText((caine.getInt("varsta")/12)+getResources().getString(R.string.Club_cod_varsta_ani));
				        // Sex text is looked up by the resource name "Sex_" plus the server value.
				        Club_ListaCaineSex.setText(getResources().getString(Functii.getResourceIdFct("Sex_"+caine.getString("sex"), "string",getPackageName(), Club.this)));
				        Club_ListaCaineWR.setText(caine.getString("loc1_sezon")+"/"+caine.getString("curse_sezon"));
				        // Injury days of "0" or empty show the ok icon. Any other string shows the
				        // injury icon.
				        if (caine.getString("zile_accidentare").equals("0") || caine.getString("zile_accidentare").equals(""))
							Club_ListaCaineStare.setImageResource(R.drawable.ok);
				        else
							Club_ListaCaineStare.setImageResource(R.drawable.accidentare);
				        // Rows are added in the order the server sent them.
				        ll.addView(caineView);
				    }
				    
			// transferuri
			JSONArray  transferuri = jsonarray_main.getJSONArray(2);
			
			inflater = (LayoutInflater)getSystemService
				      (LAYOUT_INFLATER_SERVICE);
				    // Cleared for the same reason as the dog list.
				    ll = (LinearLayout)findViewById(R.id.Club_llTransferuri);
				    if (ll != null)
				        ll.removeAllViews();
				     
				    TextView Club_ListaTransfData,Club_ListaTransfCaine, Club_ListaTransfVanz, Club_ListaTransfCump, Club_ListaTransfPretVal;
				    
				    JSONObject transfer;
				    View transferView;
				    // Unlike the dogs, transfers are bounded by the array's own length.
				    for (int cnt = 0; cnt < transferuri.length(); cnt++) {
				    	
				    	transfer = transferuri.getJSONObject(cnt);
				    	
				        transferView = inflater.inflate(R.layout.club_child_lista_transferuri, null);

				        Club_ListaTransfData = (TextView) transferView.findViewById(R.id.Club_ListaTransfData);
				        
						// The same seconds timestamp is formatted twice and shown on two lines:
						// day.month above the year.
						String luna = new SimpleDateFormat("dd.MM").format(new Date(transfer.getLong("data")*1000));
						String anul = new SimpleDateFormat("yyyy").format(new Date(transfer.getLong("data")*1000));
				        Club_ListaTransfData.setText(luna+"\n"+anul);

				        Club_ListaTransfCaine = (TextView) transferView.findViewById(R.id.Club_ListaTransfCaine);
				        Club_ListaTransfCaine.setText(transfer.getString("nume_caine"));
				        // The dog, seller and buyer ids are kept as tags on their text views.
				        Club_ListaTransfCaine.setTag(transfer.getString("id_obiect"));

				        Club_ListaTransfVanz = (TextView) transferView.findViewById(R.id.Club_ListaTransfVanz);
				        Club_ListaTransfVanz.setText(transfer.getString("nume_vanzator"));
				        Club_ListaTransfVanz.setTag(transfer.getString("vanzator"));

				        Club_ListaTransfCump = (TextView) transferView.findViewById(R.id.Club_ListaTransfCump);
				        Club_ListaTransfCump.setText(transfer.getString("nume_cumparator"));
				        Club_ListaTransfCump.setTag(transfer.getString("cumparator"));
				        
				        Club_ListaTransfPretVal = (TextView) transferView.findViewById(R.id.Club_ListaTransfPretVal);
				        // Price and item value are both in hundredths and truncated. For example,
				        // pret 500000 and valoare_obiect 450099 give "5,000" and "4,500", each
				        // followed by the currency suffix, with the value in brackets.
				        Club_ListaTransfPretVal.setText(NumberFormat.getNumberInstance(Locale.US).format(transfer.getLong("pret")/100)+getResources().getString(R.string.Club_cod_transfer_pret_moneda)+" ("+
				        NumberFormat.getNumberInstance(Locale.US).format(transfer.getLong("valoare_obiect")/100)+getResources().getString(R.string.Club_cod_transfer_pret_moneda)+")");

				        
				        ll.addView(transferView);
				    }
			
			// Reached only when all three sections parsed without error.
			Functii.updateBaraSus(this); // baraSus = actualizeaza datele barii de sus
			
		} catch(JSONException e){
			Toast.makeText(getBaseContext(), getResources().getString(R.string.Functii_resursa_invalida), Toast.LENGTH_LONG).show();
		}
		
		// Runs after both the success path and the JSON error path.
		findViewById(R.id.loadingPanel).setVisibility(View.GONE); // scoate progres bar bara mare
		// The tutorial runs after rendering so its target views exist. The dogdetails stage
		// targets Club_ListaCaineNume, which exists only once dog rows are inflated. findViewById
		// returns the first row's view, or null when there are no dogs, and then no hint appears.
		tutorial();
	}
	
	
	/**
	 * Decides whether a hint should show and for which stage. This is the only place a hint is
	 * shown, so after a dismissal the next stage appears on the next resume.
	 */
	public void tutorial()
	{
		SharedPreferences settings = getSharedPreferences("showhint_settings", 0); 
		SharedPreferences.Editor editor = settings.edit();
		String showhint_categorie = "1";
		String showhint_enable;
		String showhint_etapa = "0";
		
		try
		{
			// cauta daca "showhint_categorie" exista (ex: showhint_categorie_ritualuri)
			showhint_categorie = settings.getString(showhint_categorie_key, "1");
			// Stage saved for this page, "0" when none has been saved yet.
			showhint_etapa = settings.getString("showhint_etapa_"+showhint_pagina, "0");
			// The "not_set" default tells a first launch apart from a user who turned hints off.
			showhint_enable = settings.getString("showhint_enable", "not_set");
		}catch(Exception e){
			// daca nu exista nimic inseamna ca tutorialul pe aceasta categorie nu a a inceput
			showhint_enable = "not_set";
		}
		
		// On first launch, hints are switched on globally by storing "1".
		if (showhint_enable.equals("not_set"))
		{
			//seteaza ca daca nu exista nicio valoare aici (prima pornire) => atunci "enable" nu a fost setat niciodata => deci setezi ca 1(activ)
			editor.putString("showhint_enable","1");
			editor.commit();
			showhint_enable = "1"; 
		}
		// A hint shows only while this page's category flag is "1" and hints are enabled globally.
		// The category flag is set to "0" after the last stage.
		if (showhint_categorie.equals("1") && showhint_enable.equals("1"))
		{
			String showhint_title = "";
			String showhint_text = "";
			
			View showhint_sursa = null;
			
			// "0" is treated as the first stage. Remembering it in showhint_prima_etapa lets a tap
			// on the statistics tab advance from a saved "0".
			if (showhint_etapa.equals("club_statistics") || showhint_etapa.equals("0"))
			{
				showhint_prima_etapa = "club_statistics";
				showhint_sursa = findViewById(R.id.club_ButonTabStatistici);
				
				showhint_title = getResources().getString(R.string.Tutorial_Club_statistics_title);
				showhint_text = getResources().getString(R.string.Tutorial_Club_statistics_text);
			}
			else if (showhint_etapa.equals("club_transfers")) // numele in functie de etapa [atentie la majuscule]
			{
				showhint_sursa = findViewById(R.id.club_ButonTabTransferuri);
				showhint_title = getResources().getString(R.string.Tutorial_Club_transfers_title);
				showhint_text = getResources().getString(R.string.Tutorial_Club_transfers_text);
			}
			else if (showhint_etapa.equals("club_dogs"))
			{
				showhint_sursa = findViewById(R.id.club_ButonTabCaini);				
				showhint_title = getResources().getString(R.string.Tutorial_Club_dogs_title);
				showhint_text = getResources().getString(R.string.Tutorial_Club_dogs_text);
			}
			else if (showhint_etapa.equals("club_dogdetails"))
			{
				showhint_sursa = findViewById(R.id.Club_ListaCaineNume);				
				showhint_title = getResources().getString(R.string.Tutorial_Club_dogdetails_title);
				showhint_text = getResources().getString(R.string.Tutorial_Club_dogdetails_text);
			}       
			// Null when the saved stage is not one of the four handled here, or when the target
			// view is not in the layout.
			if (showhint_sursa != null)
			{
				showHint(showhint_etapa,this,showhint_sursa,showhint_title,showhint_text);
			}
		}
	}
	
	/**
	 * "1" while a showcase is displayed, so a later call cannot stack a second one. It is reset
	 * when the showcase hides.
	 */
	String hint_afisat = "0";
	/**
	 * Per-page category flag: "1" or missing means the club tutorial is still active, and "0"
	 * means it has finished.
	 */
	String showhint_categorie_key = "showhint_en_club";//ex: showhint_en_ritualuri
	/**
	 * Builds the showcase over the target view. When it is dismissed, the flag is reset and the
	 * stage it showed is advanced with apel_automat set to true, because the view is already gone.
	 */
	public void showHint(final String etapa, Activity activity,View showhint_sursa,String title,String text)
	{
		if (hint_afisat.equals("0"))
		{
			//a inceput prima oara tutorialul, atunci incepe pe prima etapa salvata
			showcaseView = new ShowcaseView.Builder(activity)
			.setTarget(new ViewTarget(showhint_sursa))
			.setContentTitle(title)
			.setContentText(text)
			.setStyle(R.style.CustomShowcaseTheme_edited)
			.setShowcaseEventListener( new SimpleShowcaseEventListener() {
				
				@Override public void onShowcaseViewDidHide(ShowcaseView showcaseView) { 
					hint_afisat = "0";
					tutorial_urmatoarea_etapa(etapa,true);
				}
			})
			.build();
			// Set after build() so that only this showcase counts as displayed.
			hint_afisat = "1";
		}
	
	}
	
	/**
	 * Moves the saved stage on: "0" or club_statistics goes to club_transfers, then club_dogs,
	 * then club_dogdetails, then "0". It saves only when the saved stage equals etapa, or when the
	 * saved stage is "0" and etapa is the remembered first stage. A tab tapped out of order
	 * therefore changes nothing. For example, with "club_transfers" saved, tapping the dogs tab
	 * passes "club_dogs", which does not match, so nothing is saved.
	 */
	public void tutorial_urmatoarea_etapa(String etapa,boolean apel_automat)
	{
		SharedPreferences settings = getSharedPreferences("showhint_settings", 0);
		SharedPreferences.Editor editor = settings.edit();
		
		//1. prima data incearca sa citeasca cheia "showhint_categorie" care poate sa existe sau nu(daca nu a inceput tutorialul si pe aceasta categorie)
		
		String showhint_categorie = "1";
		String showhint_enable;
		try
		{
			// cauta daca "showhint_categorie" exista (ex: showhint_categorie_ritualuri)
			showhint_categorie = settings.getString(showhint_categorie_key, "1");
			// Here a missing enable flag defaults to "1", while tutorial() uses "not_set".
			showhint_enable = settings.getString("showhint_enable", "1");
		}catch(Exception e){
			// daca nu exista nimic inseamna ca tutorialul pe aceasta categorie nu a a inceput
			showhint_enable = "1";
		}

		if (showhint_categorie.equals("1") && showhint_enable.equals("1"))
		{
			// 2. Exista, atunci cauta etapa pe care se afla (ex: showhint_etapa_ritualuri)
			
			String urmatoarea_etapa = "";
			// A stage not listed in the switch leaves the next stage empty.
			switch (etapa)
			{
				case "0": // seteaza valorile (showcase 1)
				case "club_statistics":
					urmatoarea_etapa = "club_transfers";
				break;
				case "club_transfers":
					urmatoarea_etapa = "club_dogs";
				break;
				case "club_dogs":
					urmatoarea_etapa = "club_dogdetails";
				break;
				case "club_dogdetails":
					urmatoarea_etapa = "0";
				break;
			}

			
			// 3. daca "showhint_etapa_"+showhint_pagina" = "ritualuri_ziua1_start_ritual_2" si cheia "showhint_enable" = "1" , seteaz-o pe urmatoarea etapa si clearuieste mesajul
			
			String showhint_etapa_salvata = "0";
			try
			{
				showhint_etapa_salvata = settings.getString("showhint_etapa_"+showhint_pagina, "0");
			}catch(Exception e){}
			
			// On a first launch, tutorial() shows stage "0" and sets the first stage to
			// club_statistics. Dismissing that hint passes "0", which matches the saved "0" and
			// saves club_transfers. Tapping the statistics tab instead passes club_statistics,
			// which the second condition accepts.
			if (showhint_etapa_salvata.equals(etapa) || (showhint_etapa_salvata.equals("0") && etapa.equals(showhint_prima_etapa)))
			{
				editor.putString("showhint_etapa_"+showhint_pagina,urmatoarea_etapa);
				editor.commit();
				
				// A manual advance hides the open showcase. When its hide listener runs, it passes
				// the old stage, which no longer matches the newly saved one, so the stage does
				// not advance twice.
				if (!apel_automat)
				{
					// clearuieste mesajul
					if (showcaseView != null)
					{
						showcaseView.hide();
					}
				}
				
				if (urmatoarea_etapa.equals("0"))
				{
					//urmatoarea etapa = 0 => enable = 0
					editor.putString(showhint_categorie_key,"0");
					editor.commit();
				}
			}
		}
	}
	
	// \/\/\/\/\/\/ FUNCTII STANDARD DE BUTOANE
	
	public void show_menu(View view) 
	{
		// The sound runs first, then the left menu slides by 149 dp. For example, at density 2
		// that is 298 px.
		button_pressed(view);
		
    	RelativeLayout menu_left = (RelativeLayout) findViewById(R.id.menu_left);
    	ImageView sageatameniu = (ImageView) findViewById(R.id.sageataMeniu);
    	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)menu_left.getLayoutParams();
    	ViewGroup.MarginLayoutParams marginParams_sageata = (ViewGroup.MarginLayoutParams) sageatameniu.getLayoutParams();
        int lat = 149;
        final float scale = getResources().getDisplayMetrics().density;
        int pixels = (int) (lat * scale);

        // A left margin below -5 counts as hidden. The menu and arrow move right by the same pixel
        // amount and the arrow flips, and the opposite branch moves them back.
        if (layoutParams.leftMargin < -5) // afiseaza menu
        {
        	layoutParams.setMargins(layoutParams.leftMargin + pixels, 0, 0, 0);
        	marginParams_sageata.setMargins(marginParams_sageata.leftMargin + pixels, 0, 0, 0);
            sageatameniu.setImageResource(R.drawable.arrow_left);
        }
        else  // ascunde meniul
        {
        	layoutParams.setMargins(layoutParams.leftMargin - pixels, 0, 0, 0);
            marginParams_sageata.setMargins(marginParams_sageata.leftMargin - pixels, 0, 0, 0);
            sageatameniu.setImageResource(R.drawable.arrow_right);
        }
        menu_left.setLayoutParams(layoutParams);
	}
	
	public void button_pressed(View view)
	{
		// Players from the previous press are released before new ones are created, so at most one
		// pair is held at a time.
		if (click_sound != null) click_sound.release();
 		if (switch_sound != null) switch_sound.release();
 		click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
 		switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);
 		// Plays the press feedback before the view id is routed below.
 		new ButtonPressed().button_pressed(view,this,click_sound,switch_sound); //sunet
 		switch (view.getId())
 		{
 		// A dog row opens the dog screen on its general tab, using the id stored in the row's tag,
 		// then advances the dogdetails stage.
 		case R.id.Club_ListaCaineX:
 			String id_caine = view.getTag().toString();
 			
 			Intent i = new Intent(getBaseContext(), Caine.class);
 			i.putExtra("id_caine", id_caine);
 			i.putExtra("tab","general");
 			startActivity(i);
 			
 			tutorial_urmatoarea_etapa("club_dogdetails",false);
 			break;
 		case R.id.club_ButonTabCaini:
 			// All tabs are reset first, then only the tapped tab is highlighted and shown, and its
 			// tutorial stage is advanced.
 			setTabNonActive();
 			((LinearLayout)findViewById(R.id.club_ButonTabCaini)).setBackgroundColor(getResources().getColor(R.color.caineBgCalitati));
 			((LinearLayout)findViewById(R.id.club_TabCaini)).setVisibility(View.VISIBLE);
 			
 			tutorial_urmatoarea_etapa("club_dogs",false);
 			break;
 		case R.id.club_ButonTabStatistici:
 			setTabNonActive();
 			((LinearLayout)findViewById(R.id.club_ButonTabStatistici)).setBackgroundColor(getResources().getColor(R.color.caineBgCalitati));
 			((LinearLayout)findViewById(R.id.club_TabStatistici)).setVisibility(View.VISIBLE);
 			
 			tutorial_urmatoarea_etapa("club_statistics",false);
 			break;
 		case R.id.club_ButonTabTransferuri:
 			setTabNonActive();
 			((LinearLayout)findViewById(R.id.club_ButonTabTransferuri)).setBackgroundColor(getResources().getColor(R.color.caineBgCalitati));
 			((LinearLayout)findViewById(R.id.club_TabTransferuri)).setVisibility(View.VISIBLE);
 			
 			tutorial_urmatoarea_etapa("club_transfers",false);
 			break;
 		}
	}

	/**
	 * Gives all three tab buttons the inactive background and hides all three panels. The caller
	 * then activates one tab.
	 */
	public void setTabNonActive()
	{
		((LinearLayout)findViewById(R.id.club_ButonTabCaini)).setBackgroundResource(R.drawable.caine_buton_tab_calitati);
		((LinearLayout)findViewById(R.id.club_TabCaini)).setVisibility(View.GONE);
		
		((LinearLayout)findViewById(R.id.club_ButonTabTransferuri)).setBackgroundResource(R.drawable.caine_buton_tab_calitati);
		((LinearLayout)findViewById(R.id.club_TabTransferuri)).setVisibility(View.GONE);
		
		((LinearLayout)findViewById(R.id.club_ButonTabStatistici)).setBackgroundResource(R.drawable.caine_buton_tab_calitati);
		((LinearLayout)findViewById(R.id.club_TabStatistici)).setVisibility(View.GONE);
	}
	
	public void logout(View view)
	{
		// The press feedback runs before the stored login data is cleared.
		button_pressed(view);
		// sterge datele
		Login login = new Login();
		login.logout(getBaseContext());
	}

	public void button_pressed2(View view)
    {
    }

	@Override
	protected void onDestroy() {
		// Releases the last pair of players created by button_pressed.
		super.onDestroy();
		// the last press's players are freed with the screen
		if (click_sound != null) click_sound.release();
		if (switch_sound != null) switch_sound.release();
	}
}
