/*
 * Walks the app's screens under Robolectric from the launcher activity and renders each one to a
 * PNG. Each pass waits three seconds of wall time, draws the window's decor view into a bitmap and
 * saves it. It then takes the next activity that the application started and builds that activity
 * from its intent. Classes already captured are skipped, so screens that only reopen one another
 * end the loop instead of repeating.
 */
package ro.cyneto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in game server and the app at its launcher under Robolectric,
 * follows the screens that the app opens by itself (each once) and writes a PNG of each to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Start extends ServerTest {

    @Test
    public void start() throws Exception {
        File folder = new File("target/screens");
        folder.mkdirs();
        Set<String> shown = new HashSet<>();
        Activity screen = Robolectric.buildActivity(SelectGame.class).setup().get();
        for (int n = 1; screen != null; n++) {
            long settle = System.currentTimeMillis() + 3000;
            // waitFor gets a pure wall-clock test, so it returns only once three seconds have
            // passed.
            waitFor("the screen to settle", () -> System.currentTimeMillis() > settle);
            View root = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // n numbers the files in visiting order, so the launcher gives 1-SelectGame.png.
            File png = new File(folder, n + "-" + screen.getClass().getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + png);
            shown.add(screen.getClass().getName());
            Intent next;
            // Drains the started-activity queue: intents for classes already captured are dropped.
            // The first new one, or null once the queue is empty, becomes the next screen.
            do {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (next != null && shown.contains(next.getComponent().getClassName()));
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
