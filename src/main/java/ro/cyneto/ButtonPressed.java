package ro.cyneto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

public class ButtonPressed {

    public void button_pressed(View v, Context context, MediaPlayer soundID, MediaPlayer soundID2) {
        Intent intent;
        switch (v.getId()) {

            //sound select
            //notificare1, notificare2, notificare3, notificare4
            case R.id.notificare1:
            case R.id.notificare2:
            case R.id.notificare3:
            case R.id.notificare4:
                soundID.start(); break;

            //sound switch_sound
            case R.id.logout:
            case R.id.sageataMeniu:
                soundID2.start(); break;

            // main acitvity
            case R.id.main_UltimInfoCursa:
            case R.id.main_editUrmCursa:
                soundID.start(); break;

            // cainii mei activity
            case R.id.CainiiMei_ListaCaineX:
            case R.id.ListaCaine1:
                soundID.start(); break;

            // amicale - curse activity
            case R.id.AmicaleCurse_to_left:
            case R.id.AmicaleCurse_to_right:
                soundID2.start(); break;

            // transferuri activity
            case R.id.Transferuri_to_right:
            case R.id.Transferuri_LicitatiileMele_to_left:
                soundID2.start(); break;
            case R.id.Transferuri_ListaTransferX:
                soundID.start(); break;

            // caine
            case R.id.SusButonBani:
            case R.id.SusButonJetoane:
                soundID.start();
                ((Activity)context).finish();
                intent = new Intent(context, Finante.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.caine_ButonTabGeneral:
            case R.id.caine_ButonTabAptitudini:
            case R.id.caine_ButonTabStatistici:
            case R.id.caine_ButonTabOferte:
            case R.id.caine_ButonTabTransferuri:
            case R.id.caine_ButonTabVindeDoneaza:
                soundID.start(); break;

            // menu left
            case R.id.menu1:
                soundID.start();
                ((Activity)context).finish();
                intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.menu2:
                soundID.start();
                ((Activity)context).finish();
                intent = new Intent(context, Pariuri.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.menu21:
                soundID.start();
                ((Activity)context).finish();
                intent = new Intent(context, Club.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id_club", "0000");
                context.startActivity(intent);
                break;
            case R.id.menu3:
                soundID.start();
                ((Activity)context).finish();
                intent = new Intent(context, Antrenament.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.menu4:
                soundID.start();
                ((Activity)context).finish();
                intent = new Intent(context, Transferuri.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.menu5:
                soundID.start();
                ((Activity)context).finish();
                intent = new Intent(context, Curse.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.menu6:
                soundID.start();
                ((Activity)context).finish();
                intent = new Intent(context, Clasament.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.menu7:
                soundID.start();
                ((Activity)context).finish();
                intent = new Intent(context, AmicaleCurse.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.menu8:
                soundID.start();
                ((Activity)context).finish();
                intent = new Intent(context, Finante.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
        }
    }

}
