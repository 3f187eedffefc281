/*
 * Shows one race's programme, lets the player swap the dog entered for their own club, and lets
 * them build and place a bet on the first three places. The race id comes from the launching
 * intent. Every onResume posts a request to the game server, and the JSON array it returns is
 * rendered into two lists of six slots: a read-only race list and a betting list. Bet picks,
 * per-place odds and the product of those odds live in fields that button_pressed updates and
 * later sends with the bet. A step-by-step ShowcaseView tutorial, whose current step is kept in
 * SharedPreferences, runs after each render and moves forward as the player performs the actions
 * it points at.
 */
package ro.cyneto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle entry points and XML onClick handlers all share the instance fields below, so the
 * betting state persists across clicks until the activity is destroyed.
 */
public class CursaProgram extends AppCompatActivity {
	/**
	 * Static, so one tutorial overlay reference is shared by every instance of this screen;
	 * showHint replaces it each time a hint is built, and tutorial_urmatoarea_etapa hides it.
	 */
	static ShowcaseView showcaseView;
	/**
	 * Recreated on every press in button_pressed, after the previous pair has been released, so at
	 * most one pair of players is alive at a time.
	 */
	MediaPlayer click_sound, switch_sound;
	/**
	 * Race id read from the "id" intent extra; it is sent with the load, change-dog and place-bet
	 * requests.
	 */
	String id_cursa = "";
	/**
	 * nr_caine_propriu is the 1–6 slot of the player's own club in this race, or 0 when none
	 * matched. pariu_locN is the slot picked for place N, where 0 means no pick.
	 */
	int nr_caine_propriu = 0, pariu_loc1 = 0, pariu_loc2 = 0, pariu_loc3 = 0;
	/**
	 * Odds for each picked place; 1 stands for an unpicked place, so the product cota_totala
	 * counts only picked places. For example, picks with odds 2.5 and 1.8 and one empty place give
	 * 2.5 × 1.8 × 1 = 4.50.
	 */
	float cota1 = 1, cota2 = 1, cota3 = 1, cota_totala = 1;
	/**
	 * Maps "cota1".."cota6" to each slot's parsed odds; it is filled while the betting list is
	 * built, and button_pressed reads it when a place is picked.
	 */
	Map<String, Float> cota_caini_map = new HashMap<>();
	/**
	 * hint_afisat is "1" while a showcase is on screen and blocks a second one. The other values
	 * are the preference keys and page name used by the tutorial. showhint_prima_etapa records
	 * which first step tutorial() showed, so the first advance can be matched while the stored
	 * step is still "0".
	 */
	String hint_afisat = "0", showhint_categorie_key = "showhint_en_cursaprogram", showhint_pagina = "cursaprogram", showhint_prima_etapa = "";

	CallbackManager callbackManager;
	private ShareButton shareButton;
	private int counter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application id is set before sdkInitialize so that the SDK starts with it.
		FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.cursa_program);
		Functii.send_last_visit("CursaProgram", "visit", getBaseContext());
		// The extras must carry "id"; getExtras() returns null when the intent has no extras, and
		// the next line would then fail.
		final Bundle extras = getIntent().getExtras();
		id_cursa = extras.getString("id");
		// Captured once, so the share click handler can hand the whole window's view tree to the
		// share helper.
		final View rootView = getWindow().getDecorView().getRootView();
		shareButton = (ShareButton) findViewById(R.id.share_btn);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Functii.seteazaContentToShare(getBaseContext(), rootView, counter, shareButton);
			}
		});
		Functii.facebook_share_enable_button(shareButton);
		callbackManager = CallbackManager.Factory.create();
		ShareDialog shareDialog = new ShareDialog(this);
		// Results from the share dialog arrive through callbackManager, which onActivityResult
		// feeds; only a successful share grants a reward, while cancel and error are ignored.
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				// The reward is described only by the two strings passed here; how it is applied
				// is decided inside Functii.
				Functii.ofera_recompensa_share(getBaseContext(), "bani", "20000");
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
		// Without this forwarding, the share dialog's result would never reach the callback
		// registered in onCreate.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The loading panel stays up until update_activity_cursa_program finishes rendering and
		// hides it.
		findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
		Functii.isInternetConnection(CursaProgram.this, "");
		// Reloading on every resume keeps odds, entrants and the own dog current after returning
		// from another screen.
		update_activity_cursa_program_CERERE();
	}
	/**
	 * Posts the "cursaprogram_afisare" request for id_cursa and renders the reply only when
	 * element 0 reports "cursaprogram_ok".
	 */
	private void update_activity_cursa_program_CERERE() {
		RequestParams params = new RequestParams();
		params.put("data", "cursaprogram_afisare");
		params.put("id", id_cursa);
		AsyncHttpClient client = new AsyncHttpClient();
		// The persistent cookie store sends the saved session cookies, so the server can tell
		// which player's club is asking.
		client.setCookieStore(new PersistentCookieStore(CursaProgram.this));
		client.setEnableRedirects(true);
		client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				// Functii.check_este_logat sees the raw reply before it is parsed, so the login
				// check does not depend on the reply being valid JSON.
				Functii.check_este_logat(getBaseContext(), result);

				String cursaprogram_status = "";
				JSONArray resultJSON;
				try {
					resultJSON = new JSONArray(result);
					cursaprogram_status = resultJSON.getJSONObject(0).getString("cursaprogram_status");
					resultJSON.getJSONObject(1).toString();
				} catch (JSONException ignored) {
				}
				// If parsing fails before the status is read, the status stays empty, and the
				// error branch runs instead of rendering.
				if (cursaprogram_status.equals("cursaprogram_ok")) {
					update_activity_cursa_program(result);
				} else {
					Functii.eroare_incarcare(CursaProgram.this, statusCode);
				}
			}
			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
				Functii.eroare_incarcare(CursaProgram.this, statusCode);
			}
			@Override
			public void onRetry(int retryNo) {
			}
		});
	}
	/**
	 * Expects a JSON array with element 0 holding the player's club ("club_propriu"), element 1
	 * holding race details with numbered per-slot keys 1–6, and element 2 listing the player's
	 * dogs that can be entered. Any missing key throws, which skips the rest of the rendering, but
	 * the loading panel is still hidden and the tutorial still runs.
	 */
	private void update_activity_cursa_program(String result) {
		TextView CursaProgram_CursaTip = (TextView) findViewById(R.id.CursaProgram_CursaTip);
		TextView CursaProgram_CursaZiua = (TextView) findViewById(R.id.CursaProgram_CursaZiua);
		TextView CursaProgram_CursaData = (TextView) findViewById(R.id.CursaProgram_CursaData);
		TextView CursaProgram_CursaNivel = (TextView) findViewById(R.id.CursaProgram_CursaNivel);
		TextView CursaProgram_CursaNumar = (TextView) findViewById(R.id.CursaProgram_CursaNumar);
		TextView CursaProgram_CursaLocatie = (TextView) findViewById(R.id.CursaProgram_CursaLocatie);
		TextView CursaProgram_CursaSuprafata = (TextView) findViewById(R.id.CursaProgram_CursaSuprafata);
		TextView CursaProgram_CursaVreme = (TextView) findViewById(R.id.CursaProgram_CursaVreme);
		TextView CursaProgram_CursaLungime = (TextView) findViewById(R.id.CursaProgram_CursaLungime);
		try {
			JSONArray resultJSON = new JSONArray(result);
			JSONObject info_club = resultJSON.getJSONObject(0);
			JSONObject info_cursa = resultJSON.getJSONObject(1);
			JSONArray info_inscrisi = resultJSON.getJSONArray(2);

			// "1" and "2" select the two race types' label and colour; any other value leaves the
			// label as it is in the layout.
			if (info_cursa.getString("tip_cursa").equals("1")) {
				CursaProgram_CursaTip.setText(getResources().getString(R.string.CursaProgram_cod_campionat));
				CursaProgram_CursaTip.setTextColor(getResources().getColor(R.color.culoareCampionat));
			} else if (info_cursa.getString("tip_cursa").equals("2")) {
				CursaProgram_CursaTip.setText(getResources().getString(R.string.CursaProgram_cod_amicala));
				CursaProgram_CursaTip.setTextColor(getResources().getColor(R.color.culoareAmical));
			}
			CursaProgram_CursaZiua.setText(info_cursa.getString("ziua"));
			SimpleDateFormat sdf_ziua = new SimpleDateFormat("d MMM yyyy");
			SimpleDateFormat sdf_ora = new SimpleDateFormat("HH:mm");
			// The server sends "data" in seconds; multiplying by 1000 gives the milliseconds Date
			// expects. For example, 1,700,000,000 becomes 1,700,000,000,000. Both formatters use
			// the device's default locale and time zone.
			String dateString = sdf_ziua.format(new Date(info_cursa.getLong("data") * 1000)); // seconds to milliseconds
			String oraString = sdf_ora.format(new Date(info_cursa.getLong("data") * 1000));

			CursaProgram_CursaData.setText(dateString + getResources().getString(R.string.CursaProgram_cod_ora) + oraString);
			CursaProgram_CursaNivel.setText(info_cursa.getString("nivel"));
			CursaProgram_CursaNumar.setText(info_cursa.getString("nr_cursa"));
			// Location, surface and weather are server codes mapped to localized strings by
			// resource name. For example, id_locatie "3" looks up the string named "Locatii_3".
			CursaProgram_CursaLocatie.setText(getResources().getString(Functii.getResourceIdFct("Locatii_" + info_cursa.getString("id_locatie"), "string", getPackageName(), this)));
			CursaProgram_CursaSuprafata.setText(getResources().getString(Functii.getResourceIdFct("Suprafete_" + info_cursa.getString("nume_suprafata"), "string", getPackageName(), this)));
			CursaProgram_CursaVreme.setText(getResources().getString(Functii.getResourceIdFct("Meteo_" + info_cursa.getString("nume_meteo_var"), "string", getPackageName(), this)));
			CursaProgram_CursaLungime.setText(info_cursa.getString("nume_lungime") + getResources().getString(R.string.CursaProgram_cod_um_lungime));
			LayoutInflater inflater = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			// Clearing the container first stops each onResume reload from appending a second set
			// of six rows.
			LinearLayout CursaProgram_llCluburi = findViewById(R.id.CursaProgram_llCluburi);
			if (CursaProgram_llCluburi != null) {
				CursaProgram_llCluburi.removeAllViews();
			}
			// There are always exactly six slots; slot N reads keys such as "nume_clubN",
			// "nume_caineN", "cotaN" and "id_clubN", and uses the drawable "boxaN".
			for (int i = 0; i < 6; i++) {
				int defaultId = getResources().getIdentifier("boxa" + (i + 1), "drawable", getPackageName());
				View child = inflater.inflate(R.layout.cursa_program_child_lista_cluburi, null);
				ImageView CursaProgram_ListaClubBoxa = (ImageView) child.findViewById(R.id.CursaProgram_ListaClubBoxa);
				CursaProgram_ListaClubBoxa.setImageResource(defaultId);
				TextView CursaProgram_ListaClubNume = (TextView) child.findViewById(R.id.CursaProgram_ListaClubNume);
				CursaProgram_ListaClubNume.setText(info_cursa.getString("nume_club" + (i + 1)));
				TextView CursaProgram_ListaClubCaine = (TextView) child.findViewById(R.id.CursaProgram_ListaClubCaine);
				CursaProgram_ListaClubCaine.setText(info_cursa.getString("nume_caine" + (i + 1)));
				TextView CursaProgram_ListaClubCota = (TextView) child.findViewById(R.id.CursaProgram_ListaClubCota);
				CursaProgram_ListaClubCota.setText(getResources().getString(R.string.CursaProgram_cod_cota) + info_cursa.getString("cota" + (i + 1)));
				LinearLayout CursaProgram_ListaClubEdit = (LinearLayout) child.findViewById(R.id.CursaProgram_ListaClubEdit);

				// The own club is found by comparing ids as strings; only that row gets the edit
				// controls and the dog spinner.
				if (info_club.getString("club_propriu").equals(info_cursa.getString("id_club" + (i + 1)))) {
					// Stored one-based, for example 4 for the fourth slot, and sent as
					// nr_caine_propriu when the dog is changed.
					nr_caine_propriu = (i + 1);
					CursaProgram_ListaClubEdit.setVisibility(View.VISIBLE);
					Spinner CursaProgram_ListaClubCaineSpinner = (Spinner) child.findViewById(R.id.CursaProgram_ListaClubCaineSpinner);
					TextView CursaProgram_ListaClubCaine2 = (TextView) child.findViewById(R.id.CursaProgram_ListaClubCaine);
					ImageView CursaProgram_ListaClubEditImg = (ImageView) child.findViewById(R.id.CursaProgram_ListaClubEditImg);
					ImageView CursaProgram_ListaClubSaveImg = (ImageView) child.findViewById(R.id.CursaProgram_ListaClubSaveImg);
					// The tags let button_pressed and tutorial() find these controls later with
					// findViewWithTag, because the inflated rows share the same view ids.
					CursaProgram_ListaClubCaineSpinner.setTag("club_propriu_sp");
					CursaProgram_ListaClubCaine2.setTag("club_propriu_tv");
					CursaProgram_ListaClubEditImg.setTag("club_propriu_edit");
					CursaProgram_ListaClubSaveImg.setTag("club_propriu_save");
					List<StringWithTag> lista_caini = new ArrayList<>();
					// The spinner lists every dog in element 2; each StringWithTag shows the name
					// and keeps the dog id as its tag, which is sent when the change is saved.
					for (int z = 0; z < info_inscrisi.length(); z++) {
						JSONObject caine = info_inscrisi.getJSONObject(z);
						lista_caini.add(new StringWithTag(caine.getString("nume"), caine.getString("id")));
					}
					ArrayAdapter<StringWithTag> adapter = new ArrayAdapter<>(getBaseContext(),android.R.layout.simple_spinner_item,lista_caini);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					CursaProgram_ListaClubCaineSpinner.setAdapter(adapter);
				}

				// The coloured strip uses the same race-type rule as the header, so both lists
				// match the race type.
				LinearLayout CursaProgram_ListaClubColor = (LinearLayout) child.findViewById(R.id.CursaProgram_ListaClubColor);
				if (info_cursa.getString("tip_cursa").equals("1")) {
					CursaProgram_ListaClubColor.setBackgroundColor(getResources().getColor(R.color.culoareCampionat));
				} else if (info_cursa.getString("tip_cursa").equals("2")) {
					CursaProgram_ListaClubColor.setBackgroundColor(getResources().getColor(R.color.culoareAmical));
				}

				CursaProgram_llCluburi.addView(child);
			}

			LayoutInflater inflater_PARIU = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			// Builds the betting list: the same six slots, plus three place icons per row.
			LinearLayout CursaProgram_llCluburiPARIU = findViewById(R.id.CursaProgram_llCluburiPARIU);
			if (CursaProgram_llCluburiPARIU != null) {
				CursaProgram_llCluburiPARIU.removeAllViews();
			}
			// If any "cotaN" is not a number, parseFloat throws NumberFormatException, which the
			// JSONException catch does not handle.
			for (int i = 0; i < 6; i++) {
				int defaultId = getResources().getIdentifier("boxa" + (i + 1), "drawable", getPackageName());
				View child = inflater_PARIU.inflate(R.layout.cursa_program_child_lista_cluburi_pariu, null);
				ImageView CursaProgram_ListaClubBoxa = (ImageView) child.findViewById(R.id.CursaProgram_ListaClubBoxa);
				CursaProgram_ListaClubBoxa.setImageResource(defaultId);
				TextView CursaProgram_ListaClubNume = (TextView) child.findViewById(R.id.CursaProgram_ListaClubNume);
				CursaProgram_ListaClubNume.setText(info_cursa.getString("nume_club" + (i + 1)));
				TextView CursaProgram_ListaClubCaine = (TextView) child.findViewById(R.id.CursaProgram_ListaClubCaine);
				CursaProgram_ListaClubCaine.setText(info_cursa.getString("nume_caine" + (i + 1)));
				TextView CursaProgram_ListaClubCota = (TextView) child.findViewById(R.id.CursaProgram_ListaClubCota);
				CursaProgram_ListaClubCota.setText(getResources().getString(R.string.CursaProgram_cod_cota) + info_cursa.getString("cota" + (i + 1)));
				// Cached as floats so that picking a place needs no further parsing; slot 3, for
				// example, is stored under "cota3".
				cota_caini_map.put("cota" + (i + 1), Float.parseFloat(info_cursa.getString("cota" + (i + 1))));
				LinearLayout CursaProgram_ListaClubColor = (LinearLayout) child.findViewById(R.id.CursaProgram_ListaClubColor);
				if (info_cursa.getString("tip_cursa").equals("1")) {
					CursaProgram_ListaClubColor.setBackgroundColor(getResources().getColor(R.color.culoareCampionat));
				} else if (info_cursa.getString("tip_cursa").equals("2")) {
					CursaProgram_ListaClubColor.setBackgroundColor(getResources().getColor(R.color.culoareAmical));
				}
				ImageView CursaProgram_ListaClubPariuLoc1 = (ImageView) child.findViewById(R.id.CursaProgram_ListaClubPariuLoc1);
				ImageView CursaProgram_ListaClubPariuLoc2 = (ImageView) child.findViewById(R.id.CursaProgram_ListaClubPariuLoc2);
				ImageView CursaProgram_ListaClubPariuLoc3 = (ImageView) child.findViewById(R.id.CursaProgram_ListaClubPariuLoc3);
				// Each tag encodes place and slot. For example, "loc2_4" is the place-2 icon in
				// slot 4. All place-2 icons share one view id, so the tag is what tells the click
				// handler which slot was tapped.
				CursaProgram_ListaClubPariuLoc1.setTag("loc1_" + (i + 1));
				CursaProgram_ListaClubPariuLoc2.setTag("loc2_" + (i + 1));
				CursaProgram_ListaClubPariuLoc3.setTag("loc3_" + (i + 1));

				CursaProgram_llCluburiPARIU.addView(child);
			}

			// update BARA de SUS
			Functii.updateBaraSus(CursaProgram.this);

		} catch (JSONException e) {
		}
		// Runs after the catch as well, so a partly failed render still removes the loading panel.
		findViewById(R.id.loadingPanel).setVisibility(View.GONE);
		// Called after rendering, because several tutorial steps point at views that only exist
		// once the lists are built.
		tutorial();
	}
	/**
	 * Slides the left menu and its arrow together by the same pixel amount, then flips the arrow
	 * image to show the direction of the next slide.
	 */
	public void show_menu(View v) {
		button_pressed(v);
		RelativeLayout menu_left = findViewById(R.id.menu_left);
		ImageView sageataMeniu = findViewById(R.id.sageataMeniu);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu_left.getLayoutParams();
		RelativeLayout.MarginLayoutParams marginParams = (RelativeLayout.MarginLayoutParams) sageataMeniu.getLayoutParams();
		float scale = getResources().getDisplayMetrics().density;
		// The density factor converts the fixed value to pixels. For example, at density 2.0 the
		// shift is 298 pixels.
		int pixels = (int) (149 * scale);
		// A left margin below -5 is treated as closed. At density 2.0, a margin of -298 opens to 0
		// with the arrow pointing left, and 0 closes back to -298.
		if(params.leftMargin < -5) {
			params.setMargins(params.leftMargin+pixels, 0, 0, 0);
			marginParams.setMargins(marginParams.leftMargin+pixels, 0, 0, 0);
			sageataMeniu.setImageResource(R.drawable.arrow_left);
		} else {
			params.setMargins(params.leftMargin-pixels, 0, 0, 0);
			marginParams.setMargins(marginParams.leftMargin-pixels, 0, 0, 0);
			sageataMeniu.setImageResource(R.drawable.arrow_right);
		}
		menu_left.setLayoutParams(params);

	}
	/**
	 * The shared click handler for the whole screen: it plays the press sounds, then dispatches on
	 * the clicked view's id. The own-club controls are found by their tags, so the edit and save
	 * cases need update_activity_cursa_program to have tagged them first.
	 */
	public void button_pressed(View v) {
		if (click_sound != null) {
			click_sound.release();
		}
		if (switch_sound != null) {
			switch_sound.release();
		}
		// The players are created from the application's base context and handed to ButtonPressed,
		// which decides which sound to play for this view.
		click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
		switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);
		new ButtonPressed().button_pressed(v, CursaProgram.this, click_sound, switch_sound);
		// Returns null when no row belongs to the player's club; only the own-club edit and save
		// cases use these views.
		Spinner CursaProgram_ListaClubCaineSpinner = (Spinner) findViewById(R.id.CursaProgram_llCluburi).findViewWithTag("club_propriu_sp");
		TextView CursaProgram_ListaClubCaine2 = (TextView) findViewById(R.id.CursaProgram_llCluburi).findViewWithTag("club_propriu_tv");
		ImageView CursaProgram_ListaClubEditImg = (ImageView) findViewById(R.id.CursaProgram_llCluburi).findViewWithTag("club_propriu_edit");
		ImageView CursaProgram_ListaClubSaveImg = (ImageView) findViewById(R.id.CursaProgram_llCluburi).findViewWithTag("club_propriu_save");
		LinearLayout CursaProgram_llPariu = (LinearLayout) findViewById(R.id.CursaProgram_llPariu);
		LinearLayout CursaProgram_llPlaseazaPariu = (LinearLayout) findViewById(R.id.CursaProgram_llPlaseazaPariu);
		LinearLayout CursaProgram_llCluburi = (LinearLayout) findViewById(R.id.CursaProgram_llCluburi);
		LinearLayout CursaProgram_llCluburiPARIU = (LinearLayout) findViewById(R.id.CursaProgram_llCluburiPARIU);
		LinearLayout CursaProgram_lltextcota = (LinearLayout) findViewById(R.id.CursaProgram_lltextcota);
		LinearLayout CursaProgram_llsumapariata = (LinearLayout) findViewById(R.id.CursaProgram_llsumapariata);
		TextView CursaProgram_textcotacifra = (TextView) findViewById(R.id.CursaProgram_textcotacifra);

		// Every place icon in a column shares one id, so each case reads v.getTag() to learn which
		// slot was clicked.
		switch (v.getId()) {
			case R.id.sageataMeniu:
				tutorial_urmatoarea_etapa("cursaprogram_gotobets1", false);
				break;
			case R.id.menu2:
				tutorial_urmatoarea_etapa("cursaprogram_gotobets2", false);
				break;
			// Picking a dog for place 1: the tapped row's place-1 icon becomes fully opaque and
			// that row's other place icons dim. Every other row's place-1 icon dims, but icons
			// that still mark a place-2 or place-3 pick keep their opacity. If the tapped dog was
			// already picked for place 2 or 3, that pick is cleared and its odds reset to 1, so
			// one dog holds at most one place.
			case R.id.CursaProgram_ListaClubPariuLoc1:
				String id1 = v.getTag().toString();
				for (int i = 0; i < 6; i++) {
					ImageView CursaProgram_ListaClubPariuLoc1a = (ImageView) findViewById(R.id.CursaProgram_llCluburiPARIU).findViewWithTag("loc1_" + (i + 1));
					ImageView CursaProgram_ListaClubPariuLoc2a = (ImageView) findViewById(R.id.CursaProgram_llCluburiPARIU).findViewWithTag("loc2_" + (i + 1));
					ImageView CursaProgram_ListaClubPariuLoc3a = (ImageView) findViewById(R.id.CursaProgram_llCluburiPARIU).findViewWithTag("loc3_" + (i + 1));
					// Compares the tapped tag with each slot's tag. For example, tag "loc1_5"
					// matches only when i is 4, which sets pariu_loc1 to 5.
					if (id1.equals("loc1_" + (i + 1))) {
						pariu_loc1 = (i + 1);
						cota1 = cota_caini_map.get("cota" + (i + 1));
						CursaProgram_ListaClubPariuLoc1a.setAlpha(1f);
						CursaProgram_ListaClubPariuLoc2a.setAlpha(0.4f);
						CursaProgram_ListaClubPariuLoc3a.setAlpha(0.4f);
						// For example, if slot 5 was the place-2 pick and is now chosen for place
						// 1, pariu_loc2 falls to 0 and cota2 to 1, which drops it from the
						// product.
						if (pariu_loc2 == (i + 1)) {
							pariu_loc2 = 0;
							cota2 = 1;
						}
						if (pariu_loc3 == (i + 1)) {
							pariu_loc3 = 0;
							cota3 = 1;
						}
					} else {
						CursaProgram_ListaClubPariuLoc1a.setAlpha(0.4f);
						if (pariu_loc2 != (i + 1)) {
							CursaProgram_ListaClubPariuLoc2a.setAlpha(0.4f);
						}
						if (pariu_loc3 != (i + 1)) {
							CursaProgram_ListaClubPariuLoc3a.setAlpha(0.4f);
						}
					}
				}
				// Recomputed from all three places after each pick. For example, odds of 3, 1
				// (after a pick was cleared) and 2 give 6.00.
				cota_totala = cota1 * cota2 * cota3;
				// String.format uses the default locale, so the decimal separator can be a comma
				// on some devices.
				CursaProgram_textcotacifra.setText(String.format("%.2f", cota_totala));
				break;
			// The same rules as place 1, applied to place 2: it clears the tapped dog's place-1 or
			// place-3 pick and keeps the other columns' highlights.
			case R.id.CursaProgram_ListaClubPariuLoc2:
				String id2 = v.getTag().toString();
				for (int i = 0; i < 6; i++) {
					ImageView CursaProgram_ListaClubPariuLoc1a = (ImageView) findViewById(R.id.CursaProgram_llCluburiPARIU).findViewWithTag("loc1_" + (i + 1));
					ImageView CursaProgram_ListaClubPariuLoc2a = (ImageView) findViewById(R.id.CursaProgram_llCluburiPARIU).findViewWithTag("loc2_" + (i + 1));
					ImageView CursaProgram_ListaClubPariuLoc3a = (ImageView) findViewById(R.id.CursaProgram_llCluburiPARIU).findViewWithTag("loc3_" + (i + 1));
					if (id2.equals("loc2_" + (i + 1))) {
						pariu_loc2 = (i + 1);
						cota2 = cota_caini_map.get("cota" + (i + 1));
						CursaProgram_ListaClubPariuLoc2a.setAlpha(1f);
						CursaProgram_ListaClubPariuLoc1a.setAlpha(0.4f);
						CursaProgram_ListaClubPariuLoc3a.setAlpha(0.4f);
						if (pariu_loc1 == (i + 1)) {
							pariu_loc1 = 0;
							cota1 = 1;
						}
						if (pariu_loc3 == (i + 1)) {
							pariu_loc3 = 0;
							cota3 = 1;
						}
					} else {
						CursaProgram_ListaClubPariuLoc2a.setAlpha(0.4f);
						if (pariu_loc1 != (i + 1)) {
							CursaProgram_ListaClubPariuLoc1a.setAlpha(0.4f);
						}
						if (pariu_loc3 != (i + 1)) {
							CursaProgram_ListaClubPariuLoc3a.setAlpha(0.4f);
						}
					}
				}
				cota_totala = cota1 * cota2 * cota3;
				CursaProgram_textcotacifra.setText(String.format("%.2f", cota_totala));
				break;
			// The same rules for place 3: it clears any place-1 or place-2 pick held by the tapped
			// dog.
			case R.id.CursaProgram_ListaClubPariuLoc3:
				String id3 = v.getTag().toString();
				for (int i = 0; i < 6; i++) {
					ImageView CursaProgram_ListaClubPariuLoc1a = (ImageView) findViewById(R.id.CursaProgram_llCluburiPARIU).findViewWithTag("loc1_" + (i + 1));
					ImageView CursaProgram_ListaClubPariuLoc2a = (ImageView) findViewById(R.id.CursaProgram_llCluburiPARIU).findViewWithTag("loc2_" + (i + 1));
					ImageView CursaProgram_ListaClubPariuLoc3a = (ImageView) findViewById(R.id.CursaProgram_llCluburiPARIU).findViewWithTag("loc3_" + (i + 1));
					if (id3.equals("loc3_" + (i + 1))) {
						pariu_loc3 = (i + 1);
						cota3 = cota_caini_map.get("cota" + (i + 1));
						CursaProgram_ListaClubPariuLoc3a.setAlpha(1f);
						CursaProgram_ListaClubPariuLoc1a.setAlpha(0.4f);
						CursaProgram_ListaClubPariuLoc2a.setAlpha(0.4f);
						if (pariu_loc1 == (i + 1)) {
							pariu_loc1 = 0;
							cota1 = 1;
						}
						if (pariu_loc2 == (i + 1)) {
							pariu_loc2 = 0;
							cota2 = 1;
						}
					} else {
						CursaProgram_ListaClubPariuLoc3a.setAlpha(0.4f);
						if (pariu_loc1 != (i + 1)) {
							CursaProgram_ListaClubPariuLoc1a.setAlpha(0.4f);
						}
						if (pariu_loc2 != (i + 1)) {
							CursaProgram_ListaClubPariuLoc2a.setAlpha(0.4f);
						}
					}
				}
				cota_totala = cota1 * cota2 * cota3;
				CursaProgram_textcotacifra.setText(String.format("%.2f", cota_totala));
				break;
			// Checks the stake in order: positive, affordable, at least one place picked, then
			// combined odds above zero and not every place at odds 1. The first failed check shows
			// a toast and sends nothing.
			case R.id.CursaProgram_llPlaseazaPariu:
				EditText CursaProgram_sumapariata = (EditText) findViewById(R.id.CursaProgram_sumapariata);
				String suma_pariata_string = CursaProgram_sumapariata.getText().toString();
				// Functii.parseaza_int turns the typed text into an int; the next check rejects
				// any result at or below zero.
				int suma_pariata = Functii.parseaza_int(suma_pariata_string);
				int bani_club = 0;
				try {
					// The club's funds come from the cached "main_vars" JSON in the "varfile"
					// preferences, element 2, key "bani_club". If that cache is missing or
					// malformed, bani_club stays 0, so any positive stake fails the funds check.
					SharedPreferences settings = getBaseContext().getSharedPreferences("varfile", 0);
					String vars = settings.getString("main_vars", "");
					JSONArray finalResult_int = new JSONArray(vars);
					bani_club = finalResult_int.getJSONObject(2).getInt("bani_club");
				} catch (JSONException e) {
				}
				if (suma_pariata <= 0) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.CursaProgram_cod_suma_pariata_invalida), Toast.LENGTH_SHORT).show();
				} else if (suma_pariata * 100L > bani_club) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.CursaProgram_cod_fonduri_insuficiente), Toast.LENGTH_SHORT).show();
				} else if (pariu_loc1 == 0 && pariu_loc2 == 0 && pariu_loc3 == 0) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.CursaProgram_cod_alege_pariul), Toast.LENGTH_SHORT).show();
				} else if (cota_totala <= 0) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.CursaProgram_cod_alege_pariul), Toast.LENGTH_SHORT).show();
				} else if (cota1 == 1 && cota2 == 1 && cota3 == 1) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.CursaProgram_cod_alege_pariul), Toast.LENGTH_SHORT).show();
				} else {
					// Sends the three slot picks, with 0 for an empty place, plus the stake and
					// the race id; the server's reply decides whether the bet is accepted.
					RequestParams params = new RequestParams();
					params.put("data", "cursaprogram_plaseaza_pariu");
					params.put("id_cursa", id_cursa);
					params.put("pariu_loc1", pariu_loc1);
					params.put("pariu_loc2", pariu_loc2);
					params.put("pariu_loc3", pariu_loc3);
					params.put("suma_pariata", suma_pariata);
					AsyncHttpClient client = new AsyncHttpClient();
					client.setCookieStore(new PersistentCookieStore(CursaProgram.this));
					client.setEnableRedirects(true);
					client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
						}
						@Override
						public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
							String result = new String(responseBody);
							String cursaprogram_status = "";
							String text_eroare = "";
							JSONArray resultJSON;
							try {
								resultJSON = new JSONArray(result);
								JSONObject info_login = resultJSON.getJSONObject(0);
								cursaprogram_status = info_login.getString("cursaprogram_plaseaza_pariu_status");
								text_eroare = info_login.getString("text_eroare");
							} catch (JSONException e) {
								Toast.makeText(getBaseContext(), getResources().getString(R.string.CursaProgram_cod_eroare_plasare_pariu_001), Toast.LENGTH_LONG).show();
							}
							if (cursaprogram_status.equals("cursaprogram_plaseaza_pariu_ok")) {
								Toast.makeText(getBaseContext(), getResources().getString(R.string.CursaProgram_cod_pariu_plasat), Toast.LENGTH_LONG).show();
							} else {
								// On any other status, the server's text_eroare is used as the
								// name of a string resource, and that resource is shown as the
								// message.
								Toast.makeText(getBaseContext(), getResources().getString(Functii.getResourceIdFct(text_eroare, "string", getPackageName(), getBaseContext())), Toast.LENGTH_LONG).show();
							}
						}
						@Override
						public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
							Functii.eroare_incarcare(CursaProgram.this, statusCode);
						}
						@Override
						public void onRetry(int retryNo) {
						}
					});
				}
				// Runs whether or not the bet passed validation, so tapping the button is enough
				// to move the tutorial past its place-bet step.
				tutorial_urmatoarea_etapa("cursaprogram_pariu_plaseaza", false);
				break;
			// Saving requires the own-club row to exist, because the spinner found by tag provides
			// the selected dog.
			case R.id.CursaProgram_ListaClubSaveImg:
				// The selected item is a StringWithTag: tag is the dog id sent to the server, and
				// string is the name shown once the change succeeds.
				StringWithTag obj = (StringWithTag) CursaProgram_ListaClubCaineSpinner.getItemAtPosition(CursaProgram_ListaClubCaineSpinner.getSelectedItemPosition());
				String id_caine = obj.tag;
				String nume_caine = obj.string;

				RequestParams params2 = new RequestParams();
				params2.put("data", "cursaprogram_schimba_caine");
				params2.put("id_cursa", id_cursa);
				params2.put("id_caine", id_caine);
				// nr_caine_propriu tells the server which of the six slots to change.
				params2.put("nr_caine_propriu", nr_caine_propriu);
				AsyncHttpClient client2 = new AsyncHttpClient();
				client2.setCookieStore(new PersistentCookieStore(CursaProgram.this));
				client2.setEnableRedirects(true);
				client2.post("https://www.app-server.example/_m/data_m.php", params2, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}
					@Override
					public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						String cursaprogram_schc_status = "";
						JSONArray resultJSON;
						try {
							resultJSON = new JSONArray(result);
							cursaprogram_schc_status = resultJSON.getJSONObject(0).getString("cursaprogram_schc_status");
						} catch (JSONException ignored) {
						}
						// Only a confirmed change turns the row back to read-only text with the
						// new name; on any other status, the spinner and save icon stay visible.
						if (cursaprogram_schc_status.equals("cursaprogram_schc_ok")) {
							CursaProgram_ListaClubCaineSpinner.setVisibility(View.GONE);
							CursaProgram_ListaClubCaine2.setVisibility(View.VISIBLE);
							CursaProgram_ListaClubCaine2.setText(nume_caine);
							CursaProgram_ListaClubEditImg.setVisibility(View.VISIBLE);
							CursaProgram_ListaClubSaveImg.setVisibility(View.GONE);
						}
					}
					@Override
					public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
						Functii.eroare_incarcare(CursaProgram.this, statusCode);
					}
					@Override
					public void onRetry(int retryNo) {
					}
				});

				// Advances the tutorial as soon as the request is sent, without waiting for the
				// reply.
				tutorial_urmatoarea_etapa("cursaprogram_schimbacaine", false);
				break;
			// Switches the own-club row into edit mode by showing the spinner and save icon in
			// place of the dog name and edit icon. Saving reverses this.
			case R.id.CursaProgram_ListaClubEditImg:
				CursaProgram_ListaClubCaine2.setVisibility(View.GONE);
				CursaProgram_ListaClubCaineSpinner.setVisibility(View.VISIBLE);
				CursaProgram_ListaClubEditImg.setVisibility(View.GONE);
				CursaProgram_ListaClubSaveImg.setVisibility(View.VISIBLE);
				break;
			// Replaces the race list with the betting list and reveals the odds and stake fields;
			// nothing in this handler switches back.
			case R.id.CursaProgram_llPariu:
				CursaProgram_llPariu.setVisibility(View.GONE);
				CursaProgram_llPlaseazaPariu.setVisibility(View.VISIBLE);
				CursaProgram_llCluburi.setVisibility(View.GONE);
				CursaProgram_llCluburiPARIU.setVisibility(View.VISIBLE);
				CursaProgram_lltextcota.setVisibility(View.VISIBLE);
				CursaProgram_llsumapariata.setVisibility(View.VISIBLE);
				tutorial_urmatoarea_etapa("cursaprogram_pariu_but", false);
				break;
		}
	}
	/**
	 * Plays the press sound, then hands logout to Login with the base context.
	 */
	public void logout(View v) {
		button_pressed(v);
		new Login().logout(CursaProgram.this.getBaseContext());
	}
	/**
	 * Shows the hint for the stored tutorial step of this page. The step name, read from
	 * "showhint_etapa_cursaprogram", chooses the view to highlight and the title and text
	 * resources. The view is scrolled into sight when needed, and then showHint builds the
	 * overlay. Nothing is shown when the page's category flag or the global enable flag is not
	 * "1".
	 */
	public void tutorial() {
		SharedPreferences settings;
		SharedPreferences.Editor editor;
		settings = getSharedPreferences("showhint_settings", 0);
		editor = settings.edit();
		String showhint_en = "not_set", showhint_categorie = "1", showhint_necesar = "0";
		try {
			showhint_categorie = settings.getString(showhint_categorie_key, "1");
			showhint_necesar = settings.getString("showhint_etapa_" + showhint_pagina, "0");
			showhint_en = settings.getString("showhint_enable", "not_set");
		} catch (Exception ignored) {
		}
		// On first run, the global flag is written as "1", so tutorials start switched on.
		if (showhint_en.equals("not_set")) {
			editor.putString("showhint_enable", "1");
			editor.commit();
			showhint_en = "1";
		}
		if (showhint_categorie.equals("1") && showhint_en.equals("1")) {
			String textul_pentru_hint_title = "", textul_pentru_hint_text = "";
			View campul_de_aratat = null;
			ScrollView CursaProgram_scroll = null;

			// A stored "0" means no step recorded yet, so the date hint is shown first. Because
			// showhint_prima_etapa is set here, tutorial_urmatoarea_etapa can recognise that first
			// step.
			if ((showhint_necesar.equals("cursaprogram_data")) || (showhint_necesar.equals("0"))) {
				showhint_prima_etapa = "cursaprogram_data";
				campul_de_aratat = findViewById(R.id.CursaProgram_CursaData);
				textul_pentru_hint_title = getResources().getString(R.string.Tutorial_CursaProgram_data_title);
				textul_pentru_hint_text = getResources().getString(R.string.Tutorial_CursaProgram_data_text);
			} else if (showhint_necesar.equals("cursaprogram_schimbacaine")) {
				CursaProgram_scroll = findViewById(R.id.CursaProgram_scroll);
				campul_de_aratat = findViewById(R.id.CursaProgram_llCluburi).findViewWithTag("club_propriu_edit");
				textul_pentru_hint_title = getResources().getString(R.string.Tutorial_CursaProgram_schimbacaine_title);
				textul_pentru_hint_text = getResources().getString(R.string.Tutorial_CursaProgram_schimbacaine_text);
			} else if (showhint_necesar.equals("cursaprogram_pariu_but")) {
				CursaProgram_scroll = findViewById(R.id.CursaProgram_scroll);
				campul_de_aratat = findViewById(R.id.CursaProgram_llPariu);
				textul_pentru_hint_title = getResources().getString(R.string.Tutorial_CursaProgram_pariu_but_title);
				textul_pentru_hint_text = getResources().getString(R.string.Tutorial_CursaProgram_pariu_but_text);
			} else if (showhint_necesar.equals("cursaprogram_pariu_alege")) {
				// If the betting panel is hidden, a tap on the bet button is simulated so the
				// place icons can be highlighted. That tap also reports "cursaprogram_pariu_but",
				// which does nothing because the stored step has already moved on.
				if (findViewById(R.id.CursaProgram_llPlaseazaPariu).getVisibility() != View.VISIBLE) {
					button_pressed(findViewById(R.id.CursaProgram_llPariu));
				}
				CursaProgram_scroll = findViewById(R.id.CursaProgram_scroll);
				// findViewById returns the first place-2 icon in the layout, because every row
				// shares that id.
				campul_de_aratat = findViewById(R.id.CursaProgram_ListaClubPariuLoc2);
				textul_pentru_hint_title = getResources().getString(R.string.Tutorial_CursaProgram_pariu_alege_title);
				textul_pentru_hint_text = getResources().getString(R.string.Tutorial_CursaProgram_pariu_alege_text);
			} else if (showhint_necesar.equals("cursaprogram_pariu_suma")) {
				CursaProgram_scroll = findViewById(R.id.CursaProgram_scroll);
				campul_de_aratat = findViewById(R.id.CursaProgram_sumapariata);
				textul_pentru_hint_title = getResources().getString(R.string.Tutorial_CursaProgram_pariu_suma_title);
				textul_pentru_hint_text = getResources().getString(R.string.Tutorial_CursaProgram_pariu_suma_text);
			} else if (showhint_necesar.equals("cursaprogram_pariu_plaseaza")) {
				CursaProgram_scroll = findViewById(R.id.CursaProgram_scroll);
				campul_de_aratat = findViewById(R.id.CursaProgram_llPlaseazaPariu);
				textul_pentru_hint_title = getResources().getString(R.string.Tutorial_CursaProgram_pariu_plaseaza_title);
				textul_pentru_hint_text = getResources().getString(R.string.Tutorial_CursaProgram_pariu_plaseaza_text);
			} else if (showhint_necesar.equals("cursaprogram_gotobets1")) {
				CursaProgram_scroll = findViewById(R.id.CursaProgram_scroll);
				campul_de_aratat = findViewById(R.id.sageataMeniu);
				textul_pentru_hint_title = getResources().getString(R.string.Tutorial_CursaProgram_gotobets1_title);
				textul_pentru_hint_text = getResources().getString(R.string.Tutorial_CursaProgram_gotobets1_text);
			} else if (showhint_necesar.equals("cursaprogram_gotobets2")) {
				// A left edge at or below 0 is taken to mean the menu is closed; it is opened so
				// the menu item can be highlighted. The view passed in matches no case in
				// button_pressed, so only the sounds play.
				if (findViewById(R.id.sageataMeniu).getLeft() <= 0) {
					show_menu(findViewById(R.id.CursaProgram_CursaZiua));
				}
				CursaProgram_scroll = findViewById(R.id.CursaProgram_scroll);
				campul_de_aratat = findViewById(R.id.menu2);
				textul_pentru_hint_title = getResources().getString(R.string.Tutorial_CursaProgram_gotobets2_title);
				textul_pentru_hint_text = getResources().getString(R.string.Tutorial_CursaProgram_gotobets2_text);
			}
			// The scroll is attempted only for steps that set the scroll view; any failure, such
			// as a null target, is swallowed, and the hint may still be shown.
			if (CursaProgram_scroll != null) {
				try {
					Functii.scrollTo(CursaProgram_scroll, campul_de_aratat.getBottom());
				} catch (Exception e) {
				}
			}
			// A step name matching no branch leaves the target null, so no overlay is built.
			if (campul_de_aratat != null) {
				showHint(showhint_necesar, CursaProgram.this, campul_de_aratat, textul_pentru_hint_title, textul_pentru_hint_text);
			}
			// For the change-dog step, the showcase button is moved to the top-left with a
			// 30-pixel margin.
			if (showhint_necesar.equals("cursaprogram_schimbacaine")) {
				RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lps.addRule(RelativeLayout.ALIGN_LEFT);
				lps.addRule(RelativeLayout.ALIGN_TOP);
				int margin = 30;
				lps.setMargins(margin, margin, margin, margin);
				showcaseView.setButtonPosition(lps);
			}
		}
	}
	/**
	 * Builds and shows a ShowcaseView around the given view only when no hint is already
	 * displayed. When the user dismisses it, the listener clears the flag and reports the step as
	 * completed, with inca_in_tutorial set to true, which moves the stored step on. The next hint
	 * appears only the next time tutorial() runs.
	 */
	public void showHint(final String showhint_necesar, Activity activitatea, View layoutul_de_aratat, String textul_pentru_hint_title, String textul_pentru_hint_text) {
		if (hint_afisat.equals("0")) {
			showcaseView = new ShowcaseView.Builder(activitatea)
					.setTarget(new ViewTarget(layoutul_de_aratat))
					.setContentTitle(textul_pentru_hint_title)
					.setContentText(textul_pentru_hint_text)
					.setStyle(R.style.CustomShowcaseTheme_edited)
					.setShowcaseEventListener(new SimpleShowcaseEventListener() {
						@Override
						public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
							hint_afisat = "0";
							tutorial_urmatoarea_etapa(showhint_necesar, true);
						}
					})
					.build();
			// Set after build(), so another call to showHint before dismissal does nothing, and
			// overlays never stack.
			hint_afisat = "1";
		}
	}
	/**
	 * Moves the stored tutorial step one place along the fixed chain data → schimbacaine →
	 * pariu_but → pariu_alege → pariu_suma → pariu_plaseaza → gotobets1 → gotobets2 → "0". It
	 * moves only when the step reported is the one currently stored, so actions taken out of order
	 * or repeated do nothing. User actions pass inca_in_tutorial as false, which also hides the
	 * current overlay.
	 */
	public void tutorial_urmatoarea_etapa(String din_cursaprogram, boolean inca_in_tutorial) {
		SharedPreferences settings;
		SharedPreferences.Editor editor;
		settings = getSharedPreferences("showhint_settings", 0);
		editor = settings.edit();
		String showhint_categorie = "1", in_tutorial = "1";
		try {
			showhint_categorie = settings.getString(showhint_categorie_key, "1");
			in_tutorial = settings.getString("showhint_enable", "1");
		} catch (Exception ignored) {
		}
		if (showhint_categorie.equals("1") && in_tutorial.equals("1")) {
			String urmatorul_punct = "", urmatorul_punct_ver = "0";
			// next tutorial step after the one just shown
			switch (din_cursaprogram) {
				// Finishing gotobets2 stores "0". The check near the end of the method then also
				// turns this page's category off, so the tutorial does not restart.
				case "cursaprogram_gotobets2":
					urmatorul_punct = "0";
					break;
				case "cursaprogram_gotobets1":
					urmatorul_punct = "cursaprogram_gotobets2";
					break;
				case "cursaprogram_pariu_plaseaza":
					urmatorul_punct = "cursaprogram_gotobets1";
					break;
				case "cursaprogram_pariu_suma":
					urmatorul_punct = "cursaprogram_pariu_plaseaza";
					break;
				case "cursaprogram_pariu_alege":
					urmatorul_punct = "cursaprogram_pariu_suma";
					break;
				case "cursaprogram_pariu_but":
					urmatorul_punct = "cursaprogram_pariu_alege";
					break;
				case "cursaprogram_schimbacaine":
					urmatorul_punct = "cursaprogram_pariu_but";
					break;
				case "cursaprogram_data":
					urmatorul_punct = "cursaprogram_schimbacaine";
					break;
				// A reported "0" continues as if the date step had just been shown.
				case "0":
					urmatorul_punct = "cursaprogram_schimbacaine";
					break;
			}
			try {
				urmatorul_punct_ver = settings.getString("showhint_etapa_" + showhint_pagina, "0");
			} catch (Exception ignored) {
			}
			// The second condition covers the first advance: the stored value is still "0", and
			// the step reported is the one tutorial() last showed first. For example, with "0"
			// stored, dismissing the date hint stores "cursaprogram_schimbacaine".
			if ((urmatorul_punct_ver.equals(din_cursaprogram)) || ((urmatorul_punct_ver.equals("0")) && (din_cursaprogram.equals(showhint_prima_etapa)))) {
				// The new step is committed before the overlay is hidden. If hiding calls the
				// dismiss listener, its repeated report of this step no longer matches the stored
				// one and changes nothing.
				editor.putString("showhint_etapa_" + showhint_pagina, "" + urmatorul_punct);
				editor.commit();
				// When the step was completed by the user's own action rather than by dismissing
				// the overlay, the overlay is closed here.
				if (!inca_in_tutorial) {
					if (showcaseView != null) {
						showcaseView.hide();
					}
				}
				// The chain has ended, so the category flag is set to "0"; tutorial() and this
				// method both require it to be "1".
				if (urmatorul_punct.equals("0")) {
					editor.putString(showhint_categorie_key, "0");
					editor.commit();
				}
			}
		}
	}

	/**
	 * Any sound players still held from the last press are released along with the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the last press's players are freed with the screen
		if (click_sound != null) click_sound.release();
		if (switch_sound != null) switch_sound.release();
	}
}
