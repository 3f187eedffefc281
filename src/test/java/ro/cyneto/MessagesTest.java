/*
 * Robolectric tests build the inbox (Mesagerie) and a single message (MesagerieMesaj) directly,
 * after logging in to the test server from ServerTest. The inbox test taps each row, the side menu
 * and a menu entry; the message test records every text its timing button makes the message show.
 */
package ro.cyneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import ro.cyneto.server.Account;

/** The message screens, which nothing in the app opens: the inbox and one message with its timing button. */
public class MessagesTest extends ServerTest {

    private static int leftMargin(View view) {
        // The side menu slides by this left margin.
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
    }

    @Test
    public void theInboxRowsOpenTheMessageAndTheMenuWorks() {
        Account account = newAccount("posta");
        logIn(account);
        Mesagerie inbox = Robolectric.buildActivity(Mesagerie.class).setup().get();
        // Each of the four rows must start MesagerieMesaj, and waitForStart consumes each started
        // intent before the next tap.
        for (int id : new int[] {R.id.mesaj1, R.id.mesaj2, R.id.mesaj3, R.id.mesaj4}) {
            inbox.findViewById(id).performClick();
            waitForStart(MesagerieMesaj.class);
        }
        // Opening the inbox logs a visit that the server records as "Mesagerie/visit".
        waitFor("visit logged", () -> account.visits.contains("Mesagerie/visit"));

        View menu = inbox.findViewById(R.id.menu_left);
        inbox.findViewById(R.id.sageataMeniu).performClick();
        assertEquals(0, leftMargin(menu));
        inbox.findViewById(R.id.sageataMeniu).performClick();
        assertTrue(leftMargin(menu) < -5);
        inbox.findViewById(R.id.menu1).performClick();
        waitForStart(MainActivity.class);
        assertTrue(inbox.isFinishing());
    }

    @Test
    public void theTimingButtonShowsTheTimeTakenWithEachAnswer() {
        logIn(newAccount("cronometru"));
        MesagerieMesaj message = Robolectric.buildActivity(MesagerieMesaj.class, new Intent()).setup().get();
        TextView text = message.findViewById(R.id.textmesaj);
        assertEquals(app().getString(R.string.MesagerieMesaj_textmesaj), text.getText().toString());
        List<String> shown = new ArrayList<>();
        // The watcher records each text set on the message, one per server answer.
        text.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        tap(message, "Testează timpul");
        waitFor("both answers", () -> shown.size() == 2);
        String all = String.join("|", shown);
        // The two answers may come back in either order, so the pattern accepts login or program
        // in each slot, and the next line requires that both appear.
        assertTrue(all, all.matches("\\d+ ms: (login|program)\\.php\\|\\d+ ms: (login|program)\\.php"));
        assertTrue(all, all.contains("login.php") && all.contains("program.php"));
    }
}
