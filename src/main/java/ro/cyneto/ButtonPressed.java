/*
 * Shared click handler that activities call with the pressed view and two sound players. It picks
 * a click or switch sound by view id. For the money and token buttons and the menu entries, it
 * also finishes the calling activity and opens the target screen. Ids not listed fall through the
 * switch and do nothing, so callers can pass every press here and handle their own ids afterwards.
 */
package ro.cyneto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

public class ButtonPressed {

    /**
     * The context must be an Activity for the navigation cases, because it is cast to finish the
     * current screen. The players are only started here; their release is left to the caller.
     */
    public void button_pressed(View v, Context context, MediaPlayer click_sound, MediaPlayer switch_sound) {
        Intent intent;
        // There is no default branch, so an unlisted id plays no sound and starts nothing.
        switch (v.getId()) {

            //sound select
            //notificare1, notificare2, notificare3, notificare4
            case R.id.notificare1:
            case R.id.notificare2:
            case R.id.notificare3:
            case R.id.notificare4:
                // These cases only play a sound; any navigation for them is done by the calling
                // activity.
                click_sound.start(); break;

            //sound switch_sound
            case R.id.logout:
            case R.id.sageataMeniu:
                switch_sound.start(); break;

            // main acitvity
            case R.id.main_UltimInfoCursa:
            case R.id.main_editUrmCursa:
                click_sound.start(); break;

            // cainii mei activity
            case R.id.CainiiMei_ListaCaineX:
            case R.id.ListaCaine1:
                click_sound.start(); break;

            // amicale - curse activity
            case R.id.AmicaleCurse_to_left:
            case R.id.AmicaleCurse_to_right:
                switch_sound.start(); break;

            // transferuri activity
            case R.id.Transferuri_to_right:
            case R.id.Transferuri_LicitatiileMele_to_left:
                switch_sound.start(); break;
            case R.id.Transferuri_ListaTransferX:
                click_sound.start(); break;

            // caine
            case R.id.SusButonBani:
            case R.id.SusButonJetoane:
                click_sound.start();
                ((Activity)context).finish();
                // finish() only schedules the close, so the same context can still start the next
                // activity right after it.
                intent = new Intent(context, Finante.class);
                // Every navigation case adds FLAG_ACTIVITY_NEW_TASK to the intent before starting
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            // The six tab buttons only play the click sound here.
            case R.id.caine_ButonTabGeneral:
            case R.id.caine_ButonTabAptitudini:
            case R.id.caine_ButonTabStatistici:
            case R.id.caine_ButonTabOferte:
            case R.id.caine_ButonTabTransferuri:
            case R.id.caine_ButonTabVindeDoneaza:
                click_sound.start(); break;

            // menu left
            case R.id.menu1:
                click_sound.start();
                ((Activity)context).finish();
                intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.menu2:
                click_sound.start();
                ((Activity)context).finish();
                intent = new Intent(context, Pariuri.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.menu21:
                click_sound.start();
                ((Activity)context).finish();
                intent = new Intent(context, Club.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Club is opened with id_club "0000" from this menu entry.
                intent.putExtra("id_club", "0000");
                context.startActivity(intent);
                break;
            case R.id.menu3:
                click_sound.start();
                ((Activity)context).finish();
                intent = new Intent(context, Antrenament.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.menu4:
                click_sound.start();
                ((Activity)context).finish();
                intent = new Intent(context, Transferuri.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.menu5:
                click_sound.start();
                ((Activity)context).finish();
                intent = new Intent(context, Curse.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.menu6:
                click_sound.start();
                ((Activity)context).finish();
                intent = new Intent(context, Clasament.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.menu7:
                click_sound.start();
                ((Activity)context).finish();
                intent = new Intent(context, AmicaleCurse.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.menu8:
                click_sound.start();
                ((Activity)context).finish();
                // SusButonBani, SusButonJetoane and menu8 all open Finante in the same way.
                intent = new Intent(context, Finante.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
        }
    }

}
