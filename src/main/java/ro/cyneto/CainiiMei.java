/*
 * Shows the player's list of cainii from the server. On every resume it requests the list,
 * rebuilds one inflated row per entry, and hides the loading panel. Each row is tagged with its
 * id, and a tap on it passes through button_pressed, which opens Caine for that id. show_menu
 * slides the left menu in or out, and button_pressed recreates the two sound players on each press
 * before handing the view to ButtonPressed.
 */
package ro.cyneto;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CainiiMei extends AppCompatActivity {

    /**
     * Only the players from the latest press are kept; button_pressed releases the previous pair
     * before creating new ones.
     */
    MediaPlayer click_sound, switch_sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cainii_mei);

        //trimite last visit
        Functii.send_last_visit("Cainii mei", "visit", getBaseContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The panel is shown before the request and hidden at the end of
        // update_activity_cainii_mei, including when parsing fails.
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        Functii.isInternetConnection(CainiiMei.this, "");
        //afiseaza informatiile din activitate
        //get value from server and put them on screen
        update_activity_cainii_mei_CERERE();
    }

    ////////////////////////////////////////////////////
    ////////funtion to be excuted on every resume for each activity
    ////////////////////////////////////////////////////
    private void update_activity_cainii_mei_CERERE() {
        // get value from server
        RequestParams params = new RequestParams();
        // The same data endpoint is used as at login, but with the request key that selects this
        // list.
        params.put("data", "cainii_mei_afisare");
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(this));
        client.setEnableRedirects(true);
        client.post("https://www.app-server.example/_m/data_m.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String raspuns = new String(responseBody);
                // The reply goes to Functii.check_este_logat and is then parsed, in that order, on
                // every success.
                Functii.check_este_logat(CainiiMei.this.getBaseContext(), raspuns);
                update_activity_cainii_mei(raspuns);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Functii.eroare_incarcare(CainiiMei.this, statusCode);
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    private void update_activity_cainii_mei(String raspuns) {
        try {
            // Only the first element of the reply array is read as the list. Any JSONException
            // jumps to the catch, which leaves the rows added so far and skips updateBaraSus.
            JSONArray main_array = new JSONArray(raspuns);
            JSONArray jArray_cainii = main_array.getJSONArray(0);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;
            JSONObject objectCaine = null;

            LinearLayout llCaini = (LinearLayout) findViewById(R.id.CainiiMei_llCaini);
            // Old rows are cleared so that repeated resumes do not duplicate the list.
            if (llCaini != null)
                llCaini.removeAllViews();

            for (int i = 0; i < jArray_cainii.length(); i++) {

                objectCaine = jArray_cainii.getJSONObject(i);

                // A new row is inflated for each entry. The tag set on the row holds the entry's
                // id as text, which button_pressed later reads back.
                v = inflater.inflate(R.layout.cainii_mei_child_lista_caine, null);
                ((LinearLayout) v.findViewById(R.id.CainiiMei_ListaCaineX)).setTag(objectCaine.getString("id"));
                ((TextView) v.findViewById(R.id.CainiiMei_ListaCaineNume)).setText(objectCaine.getString("nume"));
                // varsta is divided by 12 with integer division. For example, 23 gives 1 and 0
                // gives 0, and both show the one-year text. 30 gives 2, which is shown as "2"
                // followed by the years text.
                if (objectCaine.getInt("varsta") / 12 <= 1)
                    ((TextView) v.findViewById(R.id.CainiiMei_ListaCaineVarsta)).setText(getResources().getString(R.string.CainiiMei_cod_varsta_1an));
                else
                    ((TextView) v.findViewById(R.id.CainiiMei_ListaCaineVarsta)).setText(objectCaine.getInt("varsta") / 12 + getResources().getString(R.string.CainiiMei_cod_varsta_ani));
                // The sex value picks a string resource named "Sex_" plus that value.
                int idResource = Functii.getResourceIdFct("Sex_" + objectCaine.getString("sex"), "string", getPackageName(), CainiiMei.this);
                ((TextView) v.findViewById(R.id.CainiiMei_ListaCaineSex)).setText(getResources().getString(idResource));
                ((TextView) v.findViewById(R.id.CainiiMei_ListaCaineWR)).setText(objectCaine.getString("loc1_sezon") + "/" + objectCaine.getString("curse_sezon"));
                // A value of "0" or "" shows the ok icon; any other text shows the accidentare
                // icon.
                ImageView imViewAccidentare = ((ImageView) v.findViewById(R.id.CainiiMei_ListaCaineStare));
                if (objectCaine.getString("zile_accidentare").equals("0") || objectCaine.getString("zile_accidentare").equals(""))
                    imViewAccidentare.setImageResource(R.drawable.ok);
                else
                    imViewAccidentare.setImageResource(R.drawable.accidentare);
                ((ProgressBar) v.findViewById(R.id.CainiiMei_ListaCaineConditie)).setProgress(objectCaine.getInt("conditie"));
                // The pe_TL block is shown only when the value is not "0"; otherwise it keeps the
                // layout's default visibility.
                if (!objectCaine.getString("pe_TL").equals("0"))
                    ((LinearLayout) v.findViewById(R.id.CainiiMei_ListaCainellPeTL)).setVisibility(LinearLayout.VISIBLE);
                llCaini.addView(v);
            }
            // The top bar is refreshed only after every row has been built without error.
            Functii.updateBaraSus(CainiiMei.this);
        } catch (JSONException e) {
            // A malformed reply shows the invalid-resource message instead of the list.
            Toast.makeText(getBaseContext(), getResources().getString(R.string.Functii_resursa_invalida), Toast.LENGTH_LONG).show();
        }

        findViewById(R.id.loadingPanel).setVisibility(View.GONE);
    }

    //////////////////////////////////////
    //////////////////////////////////////
    //////////////////////////////////////
    // CATRE CELALTE ACTIVITATI
    //////////////////////////////////////
    //////////////////////////////////////
    //////////////////////////////////////
    // menu left afisare/ascundere
    public void show_menu(View v){
        // Plays the arrow's switch sound through ButtonPressed before the menu moves.
        button_pressed(v);

        RelativeLayout menu_left = (RelativeLayout) findViewById(R.id.menu_left);
        ImageView sageataMeniu = (ImageView) findViewById(R.id.sageataMeniu);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu_left.getLayoutParams();
        ViewGroup.MarginLayoutParams imageMargin = (ViewGroup.MarginLayoutParams) sageataMeniu.getLayoutParams();

        float scale = getResources().getDisplayMetrics().density;
        // 149 density-independent pixels are converted to pixels. For example, at density 2.0 the
        // menu moves 298 px.
        int margin_size = (int) (149*scale);

        // A left margin below -5 means the menu is pushed off-screen, so it is moved right into
        // view. Otherwise it is moved left by the same amount. The arrow is moved with it and its
        // image is flipped.
        if(params.leftMargin<-5){
            params.setMargins(params.leftMargin+margin_size,0,0,0);
            imageMargin.setMargins(imageMargin.leftMargin+margin_size, 0, 0, 0);
            sageataMeniu.setImageResource(R.drawable.arrow_left);
        }else{
            params.setMargins(params.leftMargin-margin_size,0,0,0);
            imageMargin.setMargins(imageMargin.leftMargin-margin_size, 0, 0, 0);
            sageataMeniu.setImageResource(R.drawable.arrow_right);
        }
        menu_left.setLayoutParams(params);
    }
    public void button_pressed(View v) {
        // The previous players are released before new ones are created, so repeated presses do
        // not accumulate players.
        if(click_sound!=null)
            click_sound.release();
        if(switch_sound!=null)
            switch_sound.release();
        click_sound = MediaPlayer.create(getBaseContext(), R.raw.select);
        switch_sound = MediaPlayer.create(getBaseContext(), R.raw.switch_sound);
        // ButtonPressed handles sounds and menu navigation first. The switch below adds only this
        // screen's own row action.
        new ButtonPressed().button_pressed(v, CainiiMei.this, click_sound, switch_sound);
        switch (v.getId()) {
            //////////////////////////////////////////
            case R.id.CainiiMei_ListaCaineX:
                // The row's tag holds the id set when the list was built. It opens Caine on the
                // general tab, and this activity is not finished.
                String caine_id = v.getTag().toString();
                Intent intent = new Intent(getBaseContext(), Caine.class);
                intent.putExtra("id_caine", caine_id);
                intent.putExtra("tab", "general");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    public void logout(View v) {
        button_pressed(v);
        // After the button sound plays, the logout is handed to Login.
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
