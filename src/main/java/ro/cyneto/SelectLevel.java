/*
 * Shows the country selection for the race game, with progress kept as strings in the "varfile"
 * preferences. set_unlock turns saved levels into lasting unlock flags and makes the matching
 * tiles clickable. Both onCreate and onResume run it, so a level reached in a game takes effect on
 * return. A press on a country tile plays a click and starts JocCursa with the country name as the
 * "tara" extra.
 */
package ro.cyneto;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SelectLevel extends AppCompatActivity   {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_level);
        // Runs before any tile can be pressed, so the locked countries start non-clickable.
        set_unlock();
        set_level_text();
        LinearLayout llbg = findViewById(R.id.llbg);
        LinearLayout bb = new LinearLayout(this);
        bb.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100,100);
        LinearLayout bottomButtons = new LinearLayout(this);
        bottomButtons.setOrientation(LinearLayout.HORIZONTAL);
        bottomButtons.setLayoutParams(params);
        bottomButtons.setGravity(4);
        bottomButtons.setBackgroundResource(R.drawable.button_corner);
        bottomButtons.setPadding(20, 0, 20, 0);


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both refreshes repeat here so that levels saved while this screen was in the background
        // are reflected.
        set_level_text();
        set_unlock();
    }

    /**
     * A new player is created on every press and started only for the three country ids; unlike
     * SelectGame, no level extra is sent, only the country.
     */
    public void button_pressed(View view) {
        MediaPlayer buton_sound = MediaPlayer.create(getBaseContext(),R.raw.select);
        switch (view.getId()) {

            case R.id.llchina:
                buton_sound.start();
                Intent intent_china = new Intent(getBaseContext(),JocCursa.class);
                intent_china.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_china.putExtra("tara", "china");
                startActivity(intent_china);
                break;

            case R.id.llitalia:
                buton_sound.start();
                Intent intent_italia = new Intent(getBaseContext(),JocCursa.class);
                intent_italia.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_italia.putExtra("tara", "italia");
                startActivity(intent_italia);

                break;

            case R.id.llgermania:
                buton_sound.start();
                Intent intent_germania = new Intent(getBaseContext(),JocCursa.class);
                intent_germania.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_germania.putExtra("tara", "germania");
                startActivity(intent_germania);
                break;


        }
    }

    /**
     * Reads the same per-country level keys as set_unlock, defaulting to "0", and looks up the
     * three level labels.
     */
    public void set_level_text(){

        SharedPreferences prefs = getBaseContext().getSharedPreferences("varfile",0);
        SharedPreferences.Editor editor = prefs.edit();
        String level_china = prefs.getString("level_china", "0");
        String level_italia = prefs.getString("level_italia", "0");
        String level_germania = prefs.getString("level_germania", "0");
        String level_usa = prefs.getString("level_usa", "0");
        String level_anglia = prefs.getString("level_anglia", "0");

        TextView levelchina = (TextView) findViewById(R.id.levelchina);
        TextView levelitalia = (TextView) findViewById(R.id.levelitalia);
        TextView levelgermania = (TextView) findViewById(R.id.levelgermania);

    }



    /**
     * Italy opens once China's level is at least 5, and Germany once Italy's is at least 8; for
     * example, a saved level_china of "6" passes 6 >= 5. An opened country is written back as "1",
     * so the flag keeps it open even if the level check later fails.
     */
    public void set_unlock(){
        SharedPreferences prefs = getBaseContext().getSharedPreferences("varfile",0);
        SharedPreferences.Editor editor = prefs.edit();
        String level_china = prefs.getString("level_china", "0");
        String level_italia = prefs.getString("level_italia", "0");
        String level_germania = prefs.getString("level_germania", "0");
        String level_usa = prefs.getString("level_usa", "0");
        String level_anglia = prefs.getString("level_anglia", "0");

        String unlock_china = prefs.getString("unlock_china", "1");
        String unlock_italia = prefs.getString("unlock_italia", "0");
        String unlock_germania = prefs.getString("unlock_germania", "0");
        String unlock_usa = prefs.getString("unlock_usa", "0");
        String unlock_anglia = prefs.getString("unlock_anglia", "0");

        LinearLayout llchina = (LinearLayout) findViewById(R.id.llchina);
        LinearLayout llitalia = (LinearLayout) findViewById(R.id.llitalia);
        LinearLayout llgermania = (LinearLayout) findViewById(R.id.llgermania);
        // Both tiles are reset to non-clickable on every call so that only the checks below
        // re-enable them; the China tile keeps whatever the layout defines.
        llitalia.setClickable(false);
        llgermania.setClickable(false);

        // parseInt throws NumberFormatException if a stored level is not a plain integer.
        if (Integer.parseInt(level_china)>=5||unlock_italia.equals("1"))
        {
            llitalia.setClickable(true);
            findViewById(R.id.imglockitalia).setVisibility(View.GONE);
            editor.putString("unlock_italia","1");
            // commit writes synchronously, and it repeats on every call once the country is open.
            editor.commit();
        }
        if (Integer.parseInt(level_italia)>=8||unlock_germania.equals("1"))
        {
            llgermania.setClickable(true);
            findViewById(R.id.imglockgermania).setVisibility(View.GONE);
            editor.putString("unlock_germania","1");
            editor.commit();
        }


    }

}
