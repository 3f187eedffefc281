package ro.cyneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ro.cyneto.server.Account;
import ro.cyneto.server.GameServer;

/** Tests that run the app against a fresh stand-in game server, started for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        assertEquals("requests over plain http", 0, server.plainRequests);
    }

    /** Runs the main looper n turns (20 ms of its clock each). */
    protected static void turns(int n) {
        int[] left = {n};
        waitFor(n + " turns", () -> --left[0] <= 0);
    }

    /** An answer that the stand-in turns into an error status. */
    protected static final GameServer.Operation FAILING = r -> {
        throw new IllegalStateException("told to fail");
    };

    /** Runs the steps while the stand-in answers the operation (or a path, starting with /) so, then as before. */
    protected static void answering(String operation, GameServer.Operation answer, Runnable steps) {
        boolean path = operation.startsWith("/");
        GameServer.Operation before = path ? server.page(operation, answer) : server.operation(operation, answer);
        try {
            steps.run();
        } finally {
            if (path) {
                server.page(operation, before);
            } else {
                server.operation(operation, before);
            }
        }
    }

    /** Opens the screen while its load fails: the loading panel goes and the user is told. */
    protected static <T extends Activity> T openFailing(Class<T> cls, Intent intent, String operation) {
        Object[] screen = new Object[1];
        answering(operation, FAILING, () -> {
            ShadowToast.reset();
            screen[0] = open(cls, intent);
            waitForToast(R.string.Functii_resursa_invalida);
        });
        return cls.cast(screen[0]);
    }

    /**
     * Runs the main looper, where loopj hands over its answers, until the condition holds; the looper's clock moves
     * on 20 ms a turn, so timers and animations run too.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A new account on the stand-in (the test's own arrangement, not a job). */
    protected static Account newAccount(String user) {
        synchronized (server.state) {
            return server.state.register("Ion " + user, user, "parola1", user + "@mail.example", "Clubul " + user);
        }
    }

    /** Logs the account in as the app does with saved credentials: Login sends it, stores `all`, opens home. */
    protected static void logIn(Account account) {
        app().getSharedPreferences("varfile", 0).edit().putString("user", account.user)
                .putString("parola", account.parola).putString("auto_login", "1").commit();
        Robolectric.buildActivity(Login.class).setup();
        Intent home = waitForStart(MainActivity.class);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits until an activity of the class is started, and takes its intent off the list of started ones. */
    protected static Intent waitForStart(Class<? extends Activity> cls) {
        waitFor("start of " + cls.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                    && !next.getComponent().getClassName().equals(cls.getName())) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next != null;
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen with the intent, as the app started it, and waits until its content is loaded. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        View panel = activity.findViewById(R.id.loadingPanel);
        if (panel != null) {
            waitFor(cls.getSimpleName() + " loaded", () -> panel.getVisibility() == View.GONE);
        }
        return activity;
    }

    /** The first view under the root that shows the text. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view of the screen that shows the text. */
    protected static void tap(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            fail("no view shows " + text);
        }
        view.performClick();
    }

    /** The first-visit hint (a ShowcaseView) that the screen shows over its content, or null. */
    protected static ShowcaseView hint(Activity screen) {
        return showcase(screen.getWindow().getDecorView());
    }

    private static ShowcaseView showcase(View view) {
        if (view instanceof ShowcaseView && ((ShowcaseView) view).isShowing()) {
            return (ShowcaseView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ShowcaseView found = showcase(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a view in a row (or any part of a screen). */
    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits until the latest message shown is the string. */
    protected static void waitForToast(int message) {
        String text = app().getString(message);
        waitFor("message " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
