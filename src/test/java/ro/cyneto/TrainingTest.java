package ro.cyneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ro.cyneto.server.Account;
import ro.cyneto.server.Dog;
import ro.cyneto.server.State;

/** Training (Antrenament, from menu3) and the custom training run (AntrenamentCustom), against the stand-in. */
public class TrainingTest extends ServerTest {

    /** Opens the training page as menu3 does (no extras), once logged in. */
    private static Antrenament openTraining(Account account) {
        logIn(account);
        return open(Antrenament.class, new Intent(app(), Antrenament.class));
    }

    /**
     * The list's children follow account.club.dogs, so row i belongs to dog i. The first test
     * checks this through the row count and each row's name.
     */
    private static View row(Antrenament screen, int i) {
        return ((LinearLayout) screen.findViewById(R.id.Antrenament_llCaini)).getChildAt(i);
    }

    /**
     * getDrawable gives a new Drawable on each call, so objects are not compared. Drawables loaded
     * from the same resource share one ConstantState, so equal states mean the same picture.
     */
    private static boolean shows(ImageView view, int drawable) {
        return view.getDrawable().getConstantState() == app().getDrawable(drawable).getConstantState();
    }

    @Test
    public void thePageShowsTheDogsAllTickedAndGreysATypeInItsPause() {
        Account account = newAccount("pagina");
        // Dog 1 gets 3 days of injury, so its row must show the injury icon while the others show
        // ok.
        account.club.dogs.get(1).zileAccidentare = 3;
        // Records a medium training 600 seconds ago, which keeps that type in its pause. The
        // remaining time must then read (00:4…, that is 40 to 49 minutes left in HH:MM:SS.
        account.club.antrenat.put("mediu", State.now() - 600);
        Antrenament screen = openTraining(account);

        LinearLayout list = screen.findViewById(R.id.Antrenament_llCaini);
        assertEquals(account.club.dogs.size(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            Dog dog = account.club.dogs.get(i);
            View row = row(screen, i);
            assertEquals(dog.nume, ((TextView) row.findViewById(R.id.Antrenament_ListaCaineNume)).getText().toString());
            assertEquals(dog.conditie, ((ProgressBar) row.findViewById(R.id.Antrenament_ListaCaineConditie)).getProgress());
            assertTrue(shows(row.findViewById(R.id.antrenament_cb_caine), R.drawable.checkbox_checked));
            assertTrue(shows(row.findViewById(R.id.Antrenament_ListaCaineStare), i == 1 ? R.drawable.accidentare : R.drawable.ok));
        }
        View mediu = screen.findViewById(R.id.antrenament_antMediu);
        // An alpha of 0.6 with no click marks a type still in its pause. The easy type stays
        // clickable and is the one ticked by default.
        assertEquals(0.6f, mediu.getAlpha(), 0.001);
        assertTrue(!mediu.isClickable());
        waitFor("countdown", () -> text(screen, R.id.Antrenament_AntMediuTimp).startsWith("(00:4"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Antrenament_AntMediuTimp).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.Antrenament_AntUsorTimp).getVisibility());
        assertTrue(screen.findViewById(R.id.antrenament_antUsor).isClickable());
        assertTrue(shows(screen.findViewById(R.id.antrenament_cb_antUsor), R.drawable.checkbox_checked));
                assertNotNull(hint(screen));
    }

    @Test
    public void startTrainsTheTickedDogsWithTheOneChosenTypeAndNeedsADog() {
        Account account = newAccount("start");
        List<Dog> dogs = account.club.dogs;
        // Conditions are copied before the screen opens, because training changes the same Dog
        // objects the test holds.
        int[] before = new int[dogs.size()];
        for (int i = 0; i < before.length; i++) {
            before[i] = dogs.get(i).conditie;
        }
        Antrenament screen = openTraining(account);
        // The X on row 1 unticks that dog, so it is left out of the training.
        row(screen, 1).findViewById(R.id.Antrenament_ListaCaineX).performClick();
        assertTrue(shows(row(screen, 1).findViewById(R.id.antrenament_cb_caine), R.drawable.checkbox_unchecked));
        // Choosing hard unticks easy and medium, because only one type can be ticked.
        screen.findViewById(R.id.antrenament_antGreu).performClick();
        assertTrue(shows(screen.findViewById(R.id.antrenament_cb_antGreu), R.drawable.checkbox_checked));
        assertTrue(shows(screen.findViewById(R.id.antrenament_cb_antUsor), R.drawable.checkbox_unchecked));
        assertTrue(shows(screen.findViewById(R.id.antrenament_cb_antMediu), R.drawable.checkbox_unchecked));

        tap(screen, app().getString(R.string.Antrenament_buton));
        waitFor("training", () -> app().getString(R.string.Antrenament_cod_antrenament_efectuat)
                .equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < before.length; i++) {
            // Each ticked dog loses 20 condition for a hard training, so 80 becomes 60. Row 1
            // keeps its condition and records no training.
            int expected = i == 1 ? before[i] : before[i] - 20;
            assertEquals(expected, dogs.get(i).conditie);
            assertEquals(i == 1 ? List.of() : List.of("greu"), dogs.get(i).antrenamente);
            assertEquals(expected, ((ProgressBar) row(screen, i).findViewById(R.id.Antrenament_ListaCaineConditie)).getProgress());
        }
        assertEquals(0.6f, screen.findViewById(R.id.antrenament_antGreu).getAlpha(), 0.001);
        // A fresh hard training puts that type in a pause that reads just under three hours.
        waitFor("pause", () -> text(screen, R.id.Antrenament_AntGreuTimp).startsWith("(02:59:"));

        for (int i = 0; i < before.length; i++) {
            row(screen, i).findViewById(R.id.Antrenament_ListaCaineX).performClick();
        }
        // With every dog unticked, start must refuse with the choose-dogs toast. After 50 turns,
        // dog 0 still has only its one hard training.
        tap(screen, app().getString(R.string.Antrenament_buton));
        assertEquals(app().getString(R.string.Antrenament_cod_alege_cainii), ShadowToast.getTextOfLatestToast());
        turns(50);
        assertEquals(List.of("greu"), dogs.get(0).antrenamente);
    }

    @Test
    public void conditionPlusRaisesOneDogForItsPriceAndStoresTheAnswer() throws Exception {
        Account account = newAccount("plus");
        Dog dog = account.club.dogs.get(2);
        // Condition 60 plus one paid boost reaches 70 and costs 50,000 bani. The top bar shows
        // bani / 100 with US grouping, so 1,234,500 is shown as 12,345.
        dog.conditie = 60;
        long bani = account.club.bani;
        Antrenament screen = openTraining(account);
        row(screen, 2).findViewById(R.id.antrenament_ListaCainePlusCond).performClick();
        waitFor("condition", () -> ((ProgressBar) row(screen, 2).findViewById(R.id.Antrenament_ListaCaineConditie)).getProgress() == 70);
        assertEquals(70, dog.conditie);
        assertEquals(bani - 50_000, account.club.bani);
        waitFor("top bar", () -> text(screen, R.id.main_SusBani).equals(String.format(Locale.US, "%,d", account.club.bani / 100)));
        // The app keeps the server's answers in the varfile preferences. After the boost, both
        // stored pages must equal what the server answers now.
        SharedPreferences varfile = app().getSharedPreferences("varfile", 0);
        synchronized (server.state) {
            assertEquals(server.answer("main_afisare", account, Map.of()).toString(),
                    new JSONArray(varfile.getString("main_vars", "")).toString());
            assertEquals(server.answer("antrenament_afisare", account, Map.of()).toString(),
                    new JSONArray(varfile.getString("antrenament_vars", "")).toString());
        }
    }

    @Test
    public void theCustomRunFollowsTouchesAndEachFullBarRecordsATraining() {
        Account account = newAccount("joc");
        Dog dog = account.club.dogs.get(0);
        // The six attributes are summed and passed as a string extra, and the run derives its bomb
        // count from this sum.
        int suma = dog.fitness + dog.viteza + dog.acceleratie + dog.rezistenta + dog.reactie + dog.atitudine;
        Antrenament screen = openTraining(account);
        row(screen, 0).findViewById(R.id.antrenament_ListaCaineAntrCustom).performClick();
        Intent intent = waitForStart(AntrenamentCustom.class);
        assertEquals(dog.id, intent.getStringExtra("id_caine"));
        assertEquals(Integer.toString(suma), intent.getStringExtra("suma_atribute"));

        ActivityController<AntrenamentCustom> run = Robolectric.buildActivity(AntrenamentCustom.class, intent).setup();
        AntrenamentCustom game = run.get();
        ShowcaseView hint = hint(game);
        assertNotNull(hint);
        withClass(hint, Button.class).performClick();
        waitFor("hint closed", () -> hint(game) == null);

        FrameLayout frame = game.findViewById(R.id.frame);
        // There are suma / 60 bombs, less one when that quotient is 7 or more. Both suma 400
        // (quotient 6) and suma 450 (quotient 7, less 1) give 6 bombs, tagged bomb0 to bomb5.
        int bombs = suma / 60 >= 7 ? suma / 60 - 1 : suma / 60;
        assertNotNull(frame.findViewWithTag("bomb" + (bombs - 1)));
        assertNull(frame.findViewWithTag("bomb" + bombs));
        View bg = game.findViewById(R.id.bg_pista);
        ImageView box = game.findViewById(R.id.box);
        // The track's background moving left past -30 shows that scrolling has begun before any
        // touch is sent.
        waitFor("scrolling", () -> bg.getX() < -30);
        // The dog is kept between frame height / 2.6 and frame height / 1.15 minus its own height.
        // A 1150 px frame gives about 442 and 1000 minus the box height. A tap above the dog sends
        // it to the top, and a tap below sends it to the bottom.
        float top = (float) (frame.getHeight() / 2.6);
        float bottom = (float) (frame.getHeight() / 1.15 - box.getHeight());
        touch(game, MotionEvent.ACTION_DOWN, box.getY() - 60);
        waitFor("dog up", () -> box.getY() <= top + 1);
        touch(game, MotionEvent.ACTION_DOWN, box.getY() + 60);
        waitFor("dog down", () -> box.getY() >= bottom - 1);

        ProgressBar bar = game.findViewById(R.id.AntrenamentCustomProgressBar);
        View rabbit = frame.findViewWithTag("rabbit1");
        // Feeds the rabbit into the dog's path until the bar reaches 40. The 100-try cap makes a
        // stuck run fail at the checks rather than loop.
        for (int n = 0; n < 100 && bar.getProgress() < 40; n++) {
            catchItem(box, rabbit);
        }
        // exploded_bomb is the activity's private record of bombs already used, read by
        // reflection. Only a bomb not yet exploded can be a real hit.
        boolean[] exploded = ReflectionHelpers.getField(game, "exploded_bomb");
        View[] bomb = new View[1];
        waitFor("a bomb that has not hit the dog yet", () -> {
            for (int i = 0; i < bombs && bomb[0] == null; i++) {
                bomb[0] = exploded[i] ? null : frame.findViewWithTag("bomb" + i);
            }
            return bomb[0] != null;
        });
        int before = bar.getProgress();
        catchItem(box, bomb[0]);
        // Catching a live bomb must cost at least 16 points of progress.
        assertTrue(before + " -> " + bar.getProgress(), bar.getProgress() <= before - 16);

        // the dog moves while the finger is down and stops when it is lifted
        touch(game, MotionEvent.ACTION_DOWN, box.getY() - 60);
        waitFor("dog going up", () -> box.getY() < bottom - 10);
        // After the finger lifts, the dog's y must stay the same over 10 turns.
        touch(game, MotionEvent.ACTION_UP, box.getY() - 60);
        float lifted = box.getY();
        turns(10);
        assertEquals(lifted, box.getY(), 0);

        // Rabbits are caught, up to 200 tries, until a full bar records a training on the dog. The
        // bar is below 100 afterwards, so it does not stay full.
        for (int n = 0; n < 200 && dog.antrenamente.isEmpty(); n++) {
            catchItem(box, rabbit);
        }
        waitFor("training recorded", () -> dog.antrenamente.contains("custom"));
        assertTrue(bar.getProgress() < 100);

        // Pausing finishes the run, and the track must stop: the background's x stays the same
        // across 20 more turns.
        run.pause();
        assertTrue(game.isFinishing());
        turns(5);
        float x = bg.getX();
        turns(20);
        assertEquals(x, bg.getX(), 0);
    }

    /** Puts the item where the dog runs, and waits until the run has taken it (pushed back or exploded). */
    private static void catchItem(View box, View item) {
        // The item is placed 2 px right of the dog at its height. Items move leftward, so once it
        // is more than 4 px left of the dog the run has dealt with it.
        item.setX(box.getX() + 2);
        item.setY(box.getY());
        waitFor("item reached", () -> item.getX() < box.getX() - 4);
    }

    private static void touch(android.app.Activity activity, int action, float y) {
        // The event is recycled after dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 100, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Searches depth first. It returns the view itself if it is of cls, else the first match among
     * its descendants in child order, or null.
     */
    private static View withClass(View view, Class<?> cls) {
        if (cls.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withClass(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
