/*
 * Single-message screen that shows a loading panel, offers the same sliding menu as the list
 * screen, and switches between three tab panels. Button handlers go through button_pressed, which
 * recycles the sound players and then applies the tab choice with the help of setTabNonActive.
 * testtime sends a login POST and a GET through one client, and writes the elapsed milliseconds
 * and each response body into the same text view.
 */
package ro.cyneto;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class MesagerieMesaj extends AppCompatActivity {

	/**
	 * As in the list screen, these hold the latest press's players, which are released on the next
	 * press and in onDestroy.
	 */
	MediaPlayer click_sound;
	MediaPlayer switch_sound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mesagerie_mesaj);

		findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);

		Functii.send_last_visit("MesagerieMesaj", "visit", getBaseContext());
	}

	public void show_menu(View view) {

		button_pressed(view);

		RelativeLayout menu = (RelativeLayout) findViewById(R.id.menu_left);
		ImageView sageata = (ImageView) findViewById(R.id.sageataMeniu);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menu.getLayoutParams();
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) sageata.getLayoutParams();

		final float ratio = getResources().getDisplayMetrics().density;
		// 149 dp converted to pixels, for example 149 × 3.0 = 447 px on a density-3 screen.
		int some_pixels = (int) (149 * ratio);

		// A margin under -5 means the menu is off screen, so it slides in; otherwise it slides out
		// by the same amount.
		if (lp.leftMargin < -5) {
			lp.setMargins((lp.leftMargin + some_pixels), 0, 0, 0);
			mlp.setMargins((mlp.leftMargin + some_pixels), 0, 0, 0);
			sageata.setImageResource(R.drawable.arrow_left);
		} else {
			lp.setMargins((lp.leftMargin - some_pixels), 0, 0, 0);
			mlp.setMargins((mlp.leftMargin - some_pixels), 0, 0, 0);
			sageata.setImageResource(R.drawable.arrow_right);
		}

		menu.setLayoutParams(lp);
	}

	@SuppressWarnings("deprecation")
	public void testtime(final View view) {

		// Taken once, before either request, so both callbacks measure from the same start.
		final long startTime = System.currentTimeMillis();

		RequestParams params = new RequestParams();
		params.put("accountUser", "USERNAME_PLACEHOLDER");
		params.put("accountPassword", "PASSWORD_PLACEHOLDER");
		params.put("cap", "1");

		AsyncHttpClient client = new AsyncHttpClient();
		// The persistent store keeps cookies across app restarts and sends the ones it holds with
		// requests from this client.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		client.setCookieStore(myCookieStore);
		// The call is asynchronous: post returns at once, and the callback runs when the server
		// answers.
		client.post("https://www.app-server.example/login.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				long endTime = System.currentTimeMillis();
				TextView textmesaj = (TextView) findViewById(R.id.textmesaj);
				String raspuns = new String(responseBody);
				// Shows the elapsed ms followed directly by the body, so a reply "OK" after 350 ms
				// shows as 350OK; the bytes are decoded with the platform default charset.
				textmesaj.setText(Long.toString(endTime - startTime) + raspuns);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}

			@Override
			public void onRetry(int retryNo) {
				// called when request is retried
			}
		});

		// Sent right after the POST without waiting for it, so the two replies can arrive in
		// either order, and whichever finishes last overwrites the text view.
		client.get("https://www.app-server.example/program.php", null, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				long endTime = System.currentTimeMillis();
				TextView textmesaj = (TextView) findViewById(R.id.textmesaj);
				String raspuns = new String(responseBody);
				textmesaj.setText(Long.toString(endTime - startTime) + raspuns);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}

			@Override
			public void onRetry(int retryNo) {
				// called when request is retried
			}
		});
	}

	public void button_pressed(View view) {

		if (click_sound != null) { click_sound.release(); }
		if (switch_sound != null) { switch_sound.release(); }
		click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
		switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);

		ButtonPressed buton = new ButtonPressed();
		buton.button_pressed(view, MesagerieMesaj.this, click_sound, switch_sound);

		switch(view.getId()) {
			case R.id.club_ButonTabCaini:
				// All tabs are reset first, and only then is the chosen button highlighted and its
				// panel shown, which leaves exactly one tab active; the reverse order would undo
				// the highlight.
				setTabNonActive();
				((LinearLayout) findViewById(R.id.club_ButonTabCaini)).setBackgroundColor(getResources().getColor(R.color.caineBgCalitati));
				((LinearLayout) findViewById(R.id.club_TabCaini)).setVisibility(View.VISIBLE);
				break;
			case R.id.club_ButonTabTransferuri:
				setTabNonActive();
				((LinearLayout) findViewById(R.id.club_ButonTabTransferuri)).setBackgroundColor(getResources().getColor(R.color.caineBgCalitati));
				((LinearLayout) findViewById(R.id.club_TabTransferuri)).setVisibility(View.VISIBLE);
				break;
			case R.id.club_ButonTabStatistici:
				setTabNonActive();
				((LinearLayout) findViewById(R.id.club_ButonTabStatistici)).setBackgroundColor(getResources().getColor(R.color.caineBgCalitati));
				((LinearLayout) findViewById(R.id.club_TabStatistici)).setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Puts every tab button back on its default background drawable and hides all three panels.
	 */
	@SuppressWarnings("deprecation")
	public void setTabNonActive() {
		((LinearLayout) findViewById(R.id.club_ButonTabCaini)).setBackgroundResource(R.drawable.caine_buton_tab_calitati);
		((LinearLayout) findViewById(R.id.club_TabCaini)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.club_ButonTabTransferuri)).setBackgroundResource(R.drawable.caine_buton_tab_calitati);
		((LinearLayout) findViewById(R.id.club_TabTransferuri)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.club_ButonTabStatistici)).setBackgroundResource(R.drawable.caine_buton_tab_calitati);
		((LinearLayout) findViewById(R.id.club_TabStatistici)).setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the last press's players are freed with the screen
		if (click_sound != null) click_sound.release();
		if (switch_sound != null) switch_sound.release();
	}
}
