/*
 * Plays Kickoff from the main menu and checks how kicks spend the budget and score: four high
 * kicks on Easy, a budget too small for more than one kick, and a soft key that leaves without a
 * score. kickHigh holds UP and SELECT for whole frames, then waits for the canvas to count the
 * kick and return to its first phase.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import game.Phone;

public class KickoffCanvasTest extends Phone {
    private KickoffCanvas startKickoff(int difficulty) throws InterruptedException {
        toMenu();
        play(0, difficulty);
        return midlet.kickoffScreen;
    }

    /** Aims as high as it goes, kicks with full power and waits for the next kick. */
    private void kickHigh(KickoffCanvas kickoff) throws InterruptedException {
        int kicks = kickoff.kicksTaken;
        hold(UP, 20);
        hold(SELECT, 25);
        // Waits until the kick is counted and kickPhase is back at 0, where the next kick starts.
        while (kickoff.kicksTaken == kicks || kickoff.kickPhase != 0) {
            tick();
        }
    }

    @Test
    public void easyGameScoresTheZonesWhereTheBallLands() throws Exception {
        KickoffCanvas kickoff = startKickoff(0);
        assertEquals(125, kickoff.budget);
        for (int kick = 0; kick < 4; kick++) {
            assertFalse(kickoff.resultShown);
            kickHigh(kickoff);
        }
        // the highest aim lands between the first two pylons: 25 points on Easy
        assertArrayEquals(new int[] {25, 25, 25, 25}, KickoffCanvas.roundScores);
        assertEquals(100, kickoff.totalScore);
        // The budget fell from 125 to 25 over four kicks, 25 each.
        assertEquals(25, kickoff.budget);
        assertTrue(kickoff.resultShown);
        press(SELECT);
        highScores();
        assertEquals(0, HighScoreScreen.gameMode);
        assertEquals(100, HighScoreScreen.newScore);
        assertTrue(HighScoreScreen.enteringName);
    }

    @Test
    public void spendingTheBudgetEndsTheGameWithABonusPerKickLeft() throws Exception {
        KickoffCanvas kickoff = startKickoff(0);
        kickoff.budget = 20;
        kickHigh(kickoff);
        assertTrue(kickoff.resultShown);
        // With 20 left the one kick uses the rest, and the three of Easy's four kicks not taken
        // add 100 each: 25 + 300 = 325.
        assertEquals(25 + 3 * 100, kickoff.totalScore);
    }

    @Test
    public void aSoftKeyLeavesForTheHighScoresWithoutAScore() throws Exception {
        startKickoff(2);
        assertEquals(6, midlet.kickoffScreen.maxKicks);
        press(RIGHT_SOFT);
        highScores();
        assertEquals(-1, HighScoreScreen.newScore);
        assertFalse(HighScoreScreen.enteringName);
        assertEquals(3, HighScoreScreen.screenState);
        highScores();
        leaveHighScores();
        assertEquals(-1, midlet.menuScreen.screenState); // the title with its press-key line
        press(SELECT);
        assertEquals(0, midlet.menuScreen.screenState);
    }
}
