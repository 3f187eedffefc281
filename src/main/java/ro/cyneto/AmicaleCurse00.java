/*
 * Shows the friendly-race list from JSON cached in the "varfile" preferences instead of asking the
 * server. "amicale_vars" holds the races in the same nested-array shape, and element 2 of
 * "main_vars" fills the top status bar. The list is built once, in onCreate. Swipes only show a
 * toast naming their direction. The menu toggle and button handling release and recreate sound
 * players on each press, as in the networked list screen.
 */
package ro.cyneto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmicaleCurse00 extends AppCompatActivity
{
    /**
     * Container for the race rows; rows are appended to it and never cleared.
     */
    LinearLayout main;
    MediaPlayer click_sound, switch_sound;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amicale_curse);

        // Rendering happens only here, so the list is not refreshed when the screen returns to the
        // foreground.
        update_activity_amicale_curse();

        ScrollView scrollview = (ScrollView) findViewById(R.id.scrollprincipal);
        scrollview.setOnTouchListener(new OnSwipeTouchListenerWithClick(){

            @Override
            public boolean onSwipeLeft()
            {
                Toast.makeText(getBaseContext(), "left", Toast.LENGTH_SHORT).show();
                return true;
            }

            public boolean onSwipeTop() {
                Toast.makeText(getBaseContext(), "top", Toast.LENGTH_SHORT).show();
                return true;
            }
            public boolean onSwipeBottom() {
                Toast.makeText(getBaseContext(), "bottom", Toast.LENGTH_SHORT).show();
                return true;
            }
            public boolean onSwipeRight() {
                Toast.makeText(getBaseContext(), "right", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    private void update_activity_amicale_curse()
    {
        // A missing or malformed cached value makes the JSON parsing below throw, and the catch
        // block handles it.
        SharedPreferences varfile   = getBaseContext().getSharedPreferences("varfile",0);
        String response_str         = varfile.getString("amicale_vars", "");

        try
        {
            JSONArray  jsonarray_main    = new JSONArray(response_str);
            // Only element 0 of the outer array holds the race objects.
            JSONArray  amicale_curse     = jsonarray_main.getJSONArray(0);

            LayoutInflater ltInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            main                      = (LinearLayout)   findViewById(R.id.AmicaleCurse_llCurse);

            for (int i = 0; i < amicale_curse.length(); i++)
            {
                JSONObject cursa = amicale_curse.getJSONObject(i);

                View rowView = ltInflater.inflate(R.layout.amicale_curse_child_lista_amicale, null);

                LinearLayout cursa_x = (LinearLayout) rowView.findViewById(R.id.AmicaleCurse_ListaCursaX);
                cursa_x.setTag(cursa.getString("id"));

                TextView ziua = (TextView) rowView.findViewById(R.id.AmicaleCurse_ListaCursaZiua);
                ziua.setText (cursa.getString("ziua"));

                TextView nume_organizator = (TextView) rowView.findViewById(R.id.AmicaleCurse_ListaCursaOrg);
                nume_organizator.setText (cursa.getString("nume_organizator"));

                TextView nr_caini = (TextView) rowView.findViewById(R.id.AmicaleCurse_ListaCursaNrCaini);
                nr_caini.setText (cursa.getString("nr_caini"));

                TextView taxa = (TextView) rowView.findViewById(R.id.AmicaleCurse_ListaCursaTaxa);
                // Amounts are in hundredths and are truncated: 50075 is shown as "500".
                taxa.setText (Long.toString(cursa.getLong("taxa") / 100));

                TextView premiu_loc1 = (TextView) rowView.findViewById(R.id.AmicaleCurse_ListaCursaPremiu);
                premiu_loc1.setText (Long.toString(cursa.getLong("premiu_loc1") / 100));

                // Each row is appended after any views already in the container.
                main.addView(rowView);

            }

            //<myvars->update_status_club>
                    varfile             = getBaseContext().getSharedPreferences("varfile",0);
                    response_str        = varfile.getString("main_vars", "");

                    jsonarray_main              = new JSONArray(response_str);
                    // Element 2 of "main_vars" must be an object with bani_club, jetoane_club,
                    // ziua, zile_sezon and sezon.
                    JSONObject infojuc          = jsonarray_main.getJSONObject(2);
                    TextView SusBani            = (TextView)findViewById(R.id.main_SusBani);
                    TextView SusJetoane         = (TextView)findViewById(R.id.main_SusJetoane);
                    TextView SusZiua            = (TextView)findViewById(R.id.SusZiua);
                    TextView SusSezon            = (TextView)findViewById(R.id.SusSezon);

                    // The club's money is divided by 100 and grouped US-style: 123456789 becomes
                    // "1,234,567".
                    SusBani.setText(NumberFormat.getNumberInstance(Locale.US).format((infojuc.getLong("bani_club") / 100l)));
                    SusJetoane.setText(infojuc.getString("jetoane_club"));
                    // The day is shown against the season length, for example "12/30".
                    SusZiua.setText(infojuc.getString("ziua") + "/" + infojuc.getString("zile_sezon"));
                    SusSezon.setText(infojuc.getString("sezon"));
            //</myvars->update_status_club>

        }
        catch (JSONException e)
        {
            // The list and the status bar share one try block, so an error in the status bar still
            // leaves every race row on screen.
            Toast.makeText(getBaseContext(), "Eroare citire curse amicale", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Slides the side menu and its arrow by 149 dp. A left margin below -5 counts as hidden, so
     * both move right; otherwise both move left.
     */
    public void show_menu(View view)
    {
        button_pressed(view);

        RelativeLayout menu = (RelativeLayout)findViewById(R.id.menu_left);
        ImageView sageata       = (ImageView)findViewById(R.id.sageataMeniu);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu.getLayoutParams();
        ViewGroup.MarginLayoutParams params_sageata = (ViewGroup.MarginLayoutParams) sageata.getLayoutParams();

        // Get the pixels dpi of the screen
        DisplayMetrics dm       = getResources().getDisplayMetrics();
        // The width is converted from dp to pixels: at a density of 3.0 it is 447 px.
        int pixels = (int) (149 * dm.density);

        if(params.leftMargin< -5)
        {
            params.setMargins(params.leftMargin + pixels, 0, 0, 0);
            params_sageata.setMargins(params_sageata.leftMargin + pixels, 0, 0, 0);
            sageata.setImageResource(   R.drawable.arrow_left);
        }
        else
        {
            params.setMargins(params.leftMargin - pixels, 0, 0, 0);
            params_sageata.setMargins(params_sageata.leftMargin - pixels, 0, 0, 0);
            sageata.setImageResource(   R.drawable.arrow_right);
        }

        menu.setLayoutParams(params);
    }

    /**
     * Replaces the previous players with fresh ones, passes the base context to ButtonPressed, and
     * then dispatches on the view id.
     */
    public void button_pressed(View view)
    {
        if(click_sound  != null) click_sound.release();
        if(switch_sound != null) switch_sound.release();
        click_sound     = MediaPlayer.create(this.getBaseContext(), R.raw.select);
        switch_sound    = MediaPlayer.create(this.getBaseContext(), R.raw.switch_sound);

        ButtonPressed buttonPressed = new ButtonPressed();
        buttonPressed.button_pressed(view, this.getBaseContext(), click_sound, switch_sound);

        switch(view.getId())
        {
            case R.id.cursa1:
                // Only the cursa1 view has an action here: it opens CursaRezultat, and this screen
                // stays open.
                startActivity(new Intent(this.getBaseContext(), CursaRezultat.class));
                break;
        }
    }
    /**
     * Plays the press feedback first, then logs out through Login using the base context.
     */
    public void logout(View view)
    {
        button_pressed(view);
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
