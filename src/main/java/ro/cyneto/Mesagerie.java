/*
 * Screen with a slide-in left menu and four message entries, each of which opens the
 * single-message screen. Tap handlers go through button_pressed, which swaps in fresh click and
 * switch sound players and hands them, with the tapped view, to ButtonPressed. show_menu runs that
 * first and then moves the menu by a fixed width. The players are kept in fields so that the next
 * press and onDestroy can release them.
 */
package ro.cyneto;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class Mesagerie extends AppCompatActivity {

	/**
	 * Players made on the latest press; null until the first press.
	 */
	MediaPlayer click_sound;
	MediaPlayer switch_sound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mesagerie);

		Functii.send_last_visit("Mesagerie", "visit", getBaseContext());
	}

	public void show_menu(View view) {

		button_pressed(view);

		RelativeLayout menu = (RelativeLayout) findViewById(R.id.menu_left);
		ImageView sageata = (ImageView) findViewById(R.id.sageataMeniu);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menu.getLayoutParams();
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) sageata.getLayoutParams();

		final float ratio = getResources().getDisplayMetrics().density;
		// Menu width of 149 dp in pixels; at density 2.0 this is 298 px, truncated toward zero.
		int some_pixels = (int) (149 * ratio);

		// A left margin below -5 counts as hidden, so the menu and the arrow slide right by the
		// width; otherwise they slide left by it, which makes the button a toggle.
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

	public void button_pressed(View view) {

		// Releasing the old pair before creating the new one keeps at most one pair of players
		// alive for this screen.
		if (click_sound != null) { click_sound.release(); }
		if (switch_sound != null) { switch_sound.release(); }
		click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
		switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);

		ButtonPressed buton = new ButtonPressed();
		buton.button_pressed(view, Mesagerie.this, click_sound, switch_sound);

		// All four message ids open the same screen with no extras; any other id gets only the
		// sound handling above.
		switch(view.getId()) {
			case R.id.mesaj1:
				Intent i = new Intent(getBaseContext(), MesagerieMesaj.class);
				startActivity(i);
				break;
			case R.id.mesaj2:
				i = new Intent(getBaseContext(), MesagerieMesaj.class);
				startActivity(i);
				break;
			case R.id.mesaj3:
				i = new Intent(getBaseContext(), MesagerieMesaj.class);
				startActivity(i);
				break;
			case R.id.mesaj4:
				i = new Intent(getBaseContext(), MesagerieMesaj.class);
				startActivity(i);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the last press's players are freed with the screen
		if (click_sound != null) click_sound.release();
		if (switch_sound != null) switch_sound.release();
	}
}
