package ro.cyneto;

import android.app.Application;

import org.robolectric.shadows.ShadowMediaPlayer;

/** The tests' application: gives the raw sounds a length, so that MediaPlayer.create plays them under Robolectric. */
public class TestApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }
}
