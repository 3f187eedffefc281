/*
 * Drives the launcher (SelectGame) and the race screen (JocCursa) through Robolectric against the
 * test game server. Each race test registers its own account and logs it in, then lets the
 * launcher store the club's level, taps the simple game and builds JocCursa from the intent the
 * launcher started. The checks then steer the dog, place rabbits, coins and bombs in its path by
 * hand, and compare the screen's counters with the account the server holds. Failures are forced
 * with answering and FAILING, and a race is ended by pausing its controller.
 */
package ro.cyneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import ro.cyneto.server.Account;

/** The launcher's two games and the arcade race (JocCursa), against the stand-in. */
public class SimpleGameTest extends ServerTest {

    /** Logs in, opens the launcher and waits until it has stored the club's level. */
    private static SelectGame launcher(Account account) {
        logIn(account);
        SelectGame launcher = Robolectric.buildActivity(SelectGame.class).setup().get();
        String level = Integer.toString(account.club.level());
        // Waiting until the level file holds the club's level means a tap that follows starts the
        // race with that level rather than with an empty value.
        waitFor("level", () -> level.equals(app().getSharedPreferences("level_file", 0).getString("level_var", "")));
        return launcher;
    }

    /** A level 1 player taps the simple game; the race's screen opens and counts down to the start. */
    private static ActivityController<JocCursa> race(String user) {
        Account account = newAccount(user);
        // 500 exp keeps the club at level 1, which fixes the numbers of rabbits, coins and bombs
        // that the race test expects.
        account.club.exp = 500;
        launcher(account).findViewById(R.id.SelectGame_SimpleGame).performClick();
        // Robolectric records the start without opening the screen, so the started intent is taken
        // off the list and used to build JocCursa.
        ActivityController<JocCursa> race = Robolectric.buildActivity(JocCursa.class, waitForStart(JocCursa.class)).setup();
        LinearLayout lives = race.get().findViewById(R.id.JocCursa_llViataBombs);
        // The hearts appear in the lives row once the countdown is over, and by then the game's
        // index is expected to have reached 450.
        waitFor("start", () -> lives.getChildCount() > 0);
        assertTrue(race.get().index >= 450);
        return race;
    }

    private static int heartsLeft(JocCursa game) {
        LinearLayout lives = game.findViewById(R.id.JocCursa_llViataBombs);
        int left = 0;
        for (int i = 0; i < lives.getChildCount(); i++) {
            // Only visible children are counted, so a heart hidden by a hit no longer adds to the
            // total.
            left += lives.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return left;
    }

    /** Puts the item where the player's dog runs; the next turns of the race meet it. */
    private static void meet(View dog, View item) {
        // Centres the item on the dog, 2 px to the right, so the race's next leftward step still
        // lands on it. A dog at x 100 that is 60 wide and an item 20 wide give x = 100 + 30 − 10 +
        // 2 = 122.
        float x = dog.getX() + dog.getWidth() / 2f - item.getWidth() / 2f + 2;
        item.setX(x);
        item.setY(dog.getY() + dog.getHeight() / 2f - item.getHeight() / 2f);
        // The item's x dropping below the placed value shows that at least one turn of the race
        // has moved it.
        waitFor("met", () -> item.getX() < x);
    }

    /** Puts the bombs and obstacles back behind the right edge; true, to run before a condition. */
    private static boolean clear(FrameLayout frame) {
        // The loop stops at the first missing tag, so it moves only an unbroken run of tags from
        // bomb0 on, each to twice the frame's width.
        for (int i = 0; frame.findViewWithTag("bomb" + i) != null; i++) {
            frame.findViewWithTag("bomb" + i).setX(frame.getWidth() * 2);
        }
        // Returning true lets the call lead a waitFor condition joined with &&, so the track is
        // cleared on every turn.
        return true;
    }

    private static void touch(View view, int action, float y) {
        // x is fixed at 100, and only y matters to these checks.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theLauncherOpensHomeAndTheSimpleGameWithTheStoredLevelWhichEndsWhenLeft() {
        Account account = newAccount("alege");
        // The test expects 2250 exp to give level 3, 25 per cent of the way to the next level.
        account.club.exp = 2250;
        SelectGame launcher = launcher(account);
        // The advanced game starts MainActivity rather than a game screen.
        launcher.findViewById(R.id.SelectGame_AdvancedGame).performClick();
        assertNotNull(waitForStart(MainActivity.class));
        launcher.findViewById(R.id.SelectGame_SimpleGame).performClick();
        Intent intent = waitForStart(JocCursa.class);
        assertEquals("3", intent.getStringExtra("level"));
        assertEquals("25", intent.getStringExtra("procent_pb"));

        ActivityController<JocCursa> race = Robolectric.buildActivity(JocCursa.class, intent).setup();
        JocCursa game = race.get();
        waitFor("countdown", () -> game.index > 20);
        // Pausing is how the player leaves the race. The screen must finish, its counter must stop
        // within five turns and the lives row must stay empty.
        race.pause();
        assertTrue(game.isFinishing());
        turns(5);
        int index = game.index;
        turns(50);
        assertEquals(index, game.index);
        assertEquals(0, ((LinearLayout) game.findViewById(R.id.JocCursa_llViataBombs)).getChildCount());
    }

    @Test
    public void aRaceFollowsTouchesAndBonusesAndAtTheFinishSendsThePointsAndCoins() {
        ActivityController<JocCursa> race = race("cursa");
        JocCursa game = race.get();
        // the own dog losing ground moves the others forward
        float[] avantaj = ReflectionHelpers.getField(game, "avantaj");
        float ahead = avantaj[1];
        // Calling aplica_avantaj on the player's own dog with −6 must raise the others' lead, read
        // from the private avantaj array, by exactly 6.
        game.aplica_avantaj(game.caine_propriu, -6);
        assertEquals(ahead + 6, avantaj[1], 0);
        // These are the server's figures before the race, and the prize is checked against them at
        // the end.
        Account account = server.state.accounts.get("cursa");
        long bani = account.club.bani;
        int exp = account.club.exp;
        assertNotNull(hint(game));
        assertEquals(3, heartsLeft(game));
        FrameLayout frame = game.findViewById(R.id.frame);
        // level 1: 4 rabbits and 3 coins, 3 bombs and 2 kinds of obstacle
        assertNotNull(frame.findViewWithTag("rabbit6"));
        assertNull(frame.findViewWithTag("rabbit7"));
        assertNotNull(frame.findViewWithTag("bomb4"));
        assertNull(frame.findViewWithTag("bomb5"));

        GifImageView dog = game.findViewById(R.id.box4);
        View other = game.findViewById(R.id.box);
        // Each bonus can be used once: after a tap its button is no longer clickable. Bonus 2 also
        // shows a cross and fades the dog to alpha 80.
        game.findViewById(R.id.JocCursa_bonus2).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.JocCursa_bonus2_x).getVisibility());
        assertFalse(game.findViewById(R.id.JocCursa_bonus2).isClickable());
        waitFor("invisible", () -> dog.getImageAlpha() == 80);
        game.findViewById(R.id.JocCursa_bonus1).performClick();
        assertFalse(game.findViewById(R.id.JocCursa_bonus1).isClickable());
        // Bonus 1 acts through the race's turns, so the check waits until another dog is more than
        // 10 px behind the player's.
        waitFor("others fall behind", () -> other.getX() < dog.getX() - 10);
        game.findViewById(R.id.JocCursa_bonus3).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.JocCursa_bonus3_bg).getVisibility());
        assertFalse(game.findViewById(R.id.JocCursa_bonus3).isClickable());

        View track = game.findViewById(R.id.frame2);
        float y = dog.getY();
        // A press 40 px above the dog draws it upwards. After the finger lifts, the dog gets two
        // turns to settle and must then keep its y.
        touch(track, MotionEvent.ACTION_DOWN, y - 40);
        waitFor("dog up", () -> dog.getY() < y - 10);
        touch(track, MotionEvent.ACTION_UP, y - 40);
        turns(2);
        float stopped = dog.getY();
        turns(10);
        assertEquals(stopped, dog.getY(), 0);

        game.findViewById(R.id.JocCursa_llJump).performClick();
        // Frame 7 is read through ShadowGifInfoHandle, which keeps the index given to seekToFrame.
        waitFor("jump", () -> dog.getY() < stopped - 30 && ((GifDrawable) dog.getDrawable()).getCurrentFrameIndex() == 7);
        // Landing is exact: the dog must return to the y it had before the jump.
        waitFor("landed", () -> dog.getY() == stopped);

        int points = game.nr_puncte, coins = game.nr_puncte_coins;
        // rabbit0 must add at least 10 points and rabbit4, one of the coins, at least one coin.
        // The >= checks leave room for anything the race adds in the meantime.
        meet(dog, frame.findViewWithTag("rabbit0"));
        assertTrue(game.nr_puncte >= points + 10);
        meet(dog, frame.findViewWithTag("rabbit4"));
        assertTrue(game.nr_puncte_coins >= coins + 1);
        // Meeting bomb0 at this point must leave all three hearts.
        meet(dog, frame.findViewWithTag("bomb0"));
        assertEquals(3, heartsLeft(game));

        LinearLayout score = game.findViewById(R.id.finishscore);
        View line = game.findViewById(R.id.linie_finish);
        // the bombs and obstacles are kept off the track ahead, so that the dog runs the whole race
        waitFor("finish line", () -> clear(frame) && line.getVisibility() == View.VISIBLE);
        waitFor("finish", () -> clear(frame) && score.getVisibility() == View.VISIBLE);
        String place = ((TextView) game.findViewById(R.id.finishscore_txt)).getText().toString();
        // The place is read as the first character of the finish text.
        int loc = Integer.parseInt(place.substring(0, 1));
        LinearLayout prize = (LinearLayout) score.getChildAt(1);
        int won = game.nr_puncte, wonCoins = game.nr_puncte_coins;
        // The table, indexed by place, holds the extra coins expected for it: 50 for first, 30 for
        // second, 10 for third and 0 otherwise, on top of the one coin already met. Finishing
        // second therefore needs at least 31.
        assertTrue(wonCoins >= 1 + new int[] {0, 50, 30, 10, 0, 0, 0}[loc]);
        // The points label is awaited because it may not show the final sum at once. Child 2 holds
        // the coins.
        waitFor("points counted", () -> ((TextView) prize.getChildAt(0)).getText().toString().equals("+" + won));
        assertEquals("+" + wonCoins, ((TextView) prize.getChildAt(2)).getText().toString());
        // On the server the prize adds the coins won to exp and 100 times the points to bani, so
        // 40 points add 4000.
        waitFor("prize sent", () -> account.club.exp == exp + wonCoins);
        assertEquals(bani + 100L * won, account.club.bani);
        ProgressBar level = game.findViewById(R.id.JocCursaProgressBar);
        // Progress is the per cent of 1000 exp: with 500 exp and 51 coins won, (500 + 51) × 100 /
        // 1000 gives 55 after integer division.
        waitFor("level progress", () -> level.getProgress() == (exp + wonCoins) * 100 / 1000);
    }

    @Test
    public void bombsAndObstaclesTakeLivesAndTheLastOneEndsTheRaceWithNothingSent() {
        ActivityController<JocCursa> race = race("bombe");
        JocCursa game = race.get();
        Account account = server.state.accounts.get("bombe");
        long bani = account.club.bani;
        int exp = account.club.exp;
        FrameLayout frame = game.findViewById(R.id.frame);
        View dog = game.findViewById(R.id.box4);
        View gameover = game.findViewById(R.id.gameover);
        // Items are met in turn until the game-over view shows, and each meeting must cost at
        // least one heart.
        for (String item : new String[] {"bomb0", "bomb3", "bomb1", "bomb2"}) {
            if (gameover.getVisibility() == View.VISIBLE) {
                break;
            }
            int hearts = heartsLeft(game);
            meet(dog, frame.findViewWithTag(item));
            assertTrue(item, heartsLeft(game) < hearts);
        }
        assertEquals(View.VISIBLE, gameover.getVisibility());
        assertEquals(0, heartsLeft(game));
        // After game over the counter must stop, and neither a finish score nor a prize may reach
        // the account.
        turns(5);
        int index = game.index;
        turns(50);
        assertEquals(index, game.index);
        assertEquals(View.GONE, game.findViewById(R.id.finishscore).getVisibility());
        assertEquals(bani, account.club.bani);
        assertEquals(exp, account.club.exp);
    }

    @Test
    public void aFailedLevelOrPrizeRequestIsTold() {
        Account account = newAccount("esec");
        account.club.exp = 500;
        SelectGame launcher = launcher(account);
        // The list carries the race's controller out of the lambda, so the second block and the
        // final pause can reach it.
        List<ActivityController<JocCursa>> game = new ArrayList<>();
        // While the level request fails, the race screen must still open and show the
        // Functii_resursa_invalida message.
        answering("joccursa_get_level_attributes", FAILING, () -> {
            ShadowToast.reset();
            launcher.findViewById(R.id.SelectGame_SimpleGame).performClick();
            game.add(Robolectric.buildActivity(JocCursa.class, waitForStart(JocCursa.class)).setup());
            waitForToast(R.string.Functii_resursa_invalida);
        });
        answering("joccursa_send_premiu", FAILING, () -> {
            ShadowToast.reset();
            // send_premiu is called directly, with no finished race, so that only the failing
            // prize request is tested.
            game.get(0).get().send_premiu();
            waitForToast(R.string.Functii_resursa_invalida);
        });
        // Pausing ends the race, as leaving it does in the first test.
        game.get(0).pause();
    }
}
