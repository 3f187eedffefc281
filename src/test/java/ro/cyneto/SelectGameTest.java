package ro.cyneto;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens with its layout: the top bar and the two game buttons. */
@RunWith(RobolectricTestRunner.class)
public class SelectGameTest {

    @Test
    public void launcherOpensWithTopBarAndGameButtons() {
        SelectGame activity = Robolectric.buildActivity(SelectGame.class).setup().get();
        assertTrue(activity.findViewById(R.id.main_SusBani) instanceof TextView);
        assertTrue(activity.findViewById(R.id.main_SusJetoane) instanceof TextView);
        assertTrue(activity.findViewById(R.id.SusZiua) instanceof TextView);
        assertTrue(activity.findViewById(R.id.SusSezon) instanceof TextView);
        assertTrue(activity.findViewById(R.id.SelectGame_LvlProgressBar) instanceof ProgressBar);
        assertNotNull(activity.findViewById(R.id.SelectGame_SimpleGame));
        assertNotNull(activity.findViewById(R.id.SelectGame_AdvancedGame));
    }
}
