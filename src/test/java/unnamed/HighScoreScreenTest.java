/*
 * Drives the high-score screen by setting the statics a finished game would leave and switching
 * the app to that game's stop state, then pressing keys on its letter grid. The tests cover
 * entering a name with OK and DEL, hints for names that break a rule, a lower score that only
 * shows the table, the soft key that resets it, and scores that outlast a restart in a new class
 * loader.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import game.OnPhone;
import game.Phone;
import game.TrickSoccer;

public class HighScoreScreenTest extends Phone {
    /** Hands a score on to the high scores as a game does at its results, from its stop state. */
    private HighScoreScreen endGame(int stopState, int score) throws InterruptedException {
        // These statics are set first, then setAppState hands control to the loop; highScores()
        // waits for the screen's tenth frame before any key is pressed.
        HighScoreScreen.newScore = score;
        HighScoreScreen.enteringName = true;
        HighScoreScreen.screenState = 3;
        TrickSoccer.setAppState(stopState);
        return highScores();
    }

    /** Types the letters, each reached with right from the one before, starting on the selected one. */
    private void typeRun(int letters) throws InterruptedException {
        // The first letter is typed where the cursor stands and each further one moves right
        // first, so typeRun(5) from A gives ABCDE.
        press(SELECT);
        for (int i = 1; i < letters; i++) {
            press(RIGHT);
            press(SELECT);
        }
    }

    /** From a letter or digit, down to OK or DEL, then to OK. */
    private void downToOk(HighScoreScreen screen) throws InterruptedException {
        // In selectedChar '(' stands for OK and ')' for DEL, as the assertions in enterAbcd show.
        while (screen.selectedChar != '(' && screen.selectedChar != ')') {
            press(DOWN);
        }
        if (screen.selectedChar == ')') {
            press(LEFT);
        }
    }

    private HighScoreScreen enterAbcd(int stopState, int score) throws InterruptedException {
        HighScoreScreen screen = endGame(stopState, score);
        assertTrue(HighScoreScreen.enteringName);
        assertEquals('A', screen.selectedChar);
        // From A this types ABCDE; DEL then removes the last letter and OK accepts ABCD, which
        // ends name entry and leaves the table in state 3.
        typeRun(5);
        assertEquals("ABCDE", screen.enteredName);
        downToOk(screen);
        press(RIGHT);
        assertEquals(')', screen.selectedChar); // DEL
        press(SELECT);
        assertEquals("ABCD", screen.enteredName);
        press(LEFT);
        press(SELECT); // OK
        assertFalse(HighScoreScreen.enteringName);
        assertEquals(3, HighScoreScreen.screenState);
        return screen;
    }

    @Test
    public void aTopScoreAsksForTheNameAndShowsItFirst() throws Exception {
        toMenu();
        HighScoreScreen screen = enterAbcd(TrickSoccer.STATE_STOP_KICKOFF, 500);
        assertEquals("ABCD", HighScoreScreen.kickoffNames[0].trim());
        assertEquals(500, HighScoreScreen.kickoffScores[0]);
        highScores();
        leaveHighScores();
        assertEquals(0, midlet.menuScreen.screenState);
        // the next top score starts from the last name entered
        screen = endGame(TrickSoccer.STATE_STOP_KICKOFF, 600);
        assertEquals("ABCD", screen.enteredName);
    }

    @Test
    public void okOnANameThatBreaksARuleShowsItsHint() throws Exception {
        toMenu();
        HighScoreScreen screen = endGame(TrickSoccer.STATE_STOP_FOOTBAG, 500);
        // ABC is the name OK rejects below; SELECT on the hint returns to name entry in state 3
        // with ABC kept.
        typeRun(3);
        downToOk(screen);
        press(SELECT);
        assertEquals(4, HighScoreScreen.screenState); // the first word is too short
        highScores();
        press(SELECT);
        assertEquals(3, HighScoreScreen.screenState);
        assertTrue(HighScoreScreen.enteringName);
        assertEquals("ABC", screen.enteredName);
        highScores();
        // UP from OK lands on the digit 3, as the run of seven below types 3456789, one digit past
        // the limit of six.
        press(UP); // from OK to the digits
        typeRun(7);
        assertEquals("ABC3456789", screen.enteredName);
        downToOk(screen);
        press(SELECT);
        assertEquals(5, HighScoreScreen.screenState); // more than 6 digits
        highScores();
        press(SELECT);
        screen.enteredName = "ABCD EF"; // the keypad has no space: a name kept from elsewhere
        highScores();
        press(SELECT);
        assertEquals(6, HighScoreScreen.screenState); // a second word
        assertEquals(0, HighScoreScreen.footbagScores[0]);
    }

    @Test
    public void aLowerScoreShowsTheTableAndTheMenuResetsIt() throws Exception {
        toMenu();
        enterAbcd(TrickSoccer.STATE_STOP_PENALTY, 300);
        highScores();
        leaveHighScores();
        endGame(TrickSoccer.STATE_STOP_PENALTY, 200);
        assertFalse(HighScoreScreen.enteringName);
        assertEquals(300, HighScoreScreen.penaltyScores[0]);
        leaveHighScores();
        choose(1); // Hiscore
        choose(1); // Penalty
        highScores();
        assertEquals("Penalty", HighScoreScreen.currentTitle);
        assertFalse(HighScoreScreen.enteringName);
        // RIGHT_SOFT on the table resets Penalty's scores to 0 and its names to padded PLAYER,
        // while the screen stays open.
        press(RIGHT_SOFT);
        assertEquals(0, HighScoreScreen.penaltyScores[0]);
        assertEquals("PLAYER    ", HighScoreScreen.penaltyNames[0]);
        assertTrue(midlet.hiscoreScreen != null);
    }

    @Test
    public void scoresAndTheLastNameOutlastARestart() throws Exception {
        toMenu();
        enterAbcd(TrickSoccer.STATE_STOP_KICKOFF, 500);
        // The game is loaded anew in a new class loader, so its classes differ from the ones this
        // test was compiled against and are read through reflection below.
        MIDlet again = (MIDlet) OnPhone.startMIDlet();
        assertFalse(again == midlet);
        press(SELECT);
        frames(20); // the logo fades out
        press(SELECT);
        choose(1); // Hiscore
        choose(0); // Kickoff
        Field hiscoreScreen = again.getClass().getField("hiscoreScreen");
        Object screen;
        while ((screen = hiscoreScreen.get(again)) == null) {
            tick();
        }
        Class table = screen.getClass();
        assertEquals(500, ((int[]) table.getField("kickoffScores").get(null))[0]);
        assertEquals("ABCD", ((String[]) table.getField("kickoffNames").get(null))[0].trim());
        assertEquals("ABCD", table.getField("lastName").get(screen));
    }
}
