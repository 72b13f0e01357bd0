/*
 * Plays Penalty from the main menu, aiming each kick by stopping the moving arrows over a point,
 * and checks the scores of boards and misses, the bonus for reaching the score early, and that the
 * boards keep their sizes between kicks. The boards' positions, points and radii are read from
 * PenaltyScreen's statics, so the tests follow them wherever they are.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

import game.Phone;

public class PenaltyScreenTest extends Phone {
    private PenaltyScreen startPenalty(int difficulty) throws InterruptedException {
        toMenu();
        play(1, difficulty);
        return midlet.penaltyScreen;
    }

    /** Stops the arrows where they point at (x, y), which kicks, and waits for the next kick. */
    private void kickAt(PenaltyScreen penalty, int x, int y) throws InterruptedException {
        int attempt = penalty.attemptCount;
        // The arrows point 6 pixels past arrowX and arrowY; polling every 2 ms catches the arrow
        // within a pixel of the target before each SELECT stops it.
        while (Math.abs(penalty.arrowX + 6 - x) > 1) {
            poll();
        }
        press(SELECT);
        while (Math.abs(penalty.arrowY + 6 - y) > 1) {
            poll();
        }
        press(SELECT);
        assertEquals(attempt + 1, penalty.attemptCount);
        while (penalty.kickTimer != 0) { // until reset() readies the next kick
            tick();
        }
    }

    @Test
    public void kicksAtTheBoardsScoreTheirPoints() throws Exception {
        PenaltyScreen penalty = startPenalty(0);
        assertEquals(4, PenaltyScreen.attempts);
        int expected = 0;
        for (int kick = 0; kick < 4; kick++) {
            int target = 0; // the board worth least, so that the score is not reached before the last kick
            // Picks the lowest-valued of the five boards; on a tie the first one stays.
            for (int i = 1; i < 5; i++) {
                if (PenaltyScreen.targetPoints[i] < PenaltyScreen.targetPoints[target]) {
                    target = i;
                }
            }
            expected += PenaltyScreen.targetPoints[target];
            kickAt(penalty, PenaltyScreen.targetX[target], PenaltyScreen.targetY[target]);
            assertEquals(expected, penalty.totalScore);
        }
        while (!penalty.roundOver) {
            tick();
        }
        press(RIGHT_SOFT); // on the results any key, a soft key too, takes the score to the table
        highScores();
        assertEquals(1, HighScoreScreen.gameMode);
        assertEquals(expected, HighScoreScreen.newScore);
    }

    @Test
    public void aMissBouncesBackAndScoresNothing() throws Exception {
        PenaltyScreen penalty = startPenalty(1);
        kickAt(penalty, 34, 72);
        assertEquals(0, PenaltyScreen.attemptScores[0]);
        assertEquals(0, penalty.totalScore);
        assertFalse(penalty.roundOver);
    }

    @Test
    public void reachingTheScoreEndsTheGameWithABonusPerKickLeft() throws Exception {
        PenaltyScreen penalty = startPenalty(1);
        penalty.pointsLeft = 5;
        int points = PenaltyScreen.targetPoints[1];
        kickAt(penalty, PenaltyScreen.targetX[1], PenaltyScreen.targetY[1]);
        while (!penalty.roundOver) {
            tick();
        }
        // Only one kick is taken before pointsLeft 5 is reached, and each remaining kick adds 100:
        // four of them here.
        assertEquals(points + 4 * 100, penalty.totalScore);
    }

    @Test
    public void theBoardsKeepTheirSizeFromKickToKick() throws Exception {
        PenaltyScreen penalty = startPenalty(2);
        // Radii are compared sorted, so boards may move or swap but the set of sizes must not
        // change.
        int[] sizes = sorted(PenaltyScreen.targetRadius);
        for (int kick = 1; kick <= 2; kick++) {
            int points = PenaltyScreen.targetPoints[4];
            kickAt(penalty, PenaltyScreen.targetX[4], PenaltyScreen.targetY[4]);
            // The points are taken before the kick, so the check does not depend on the board at
            // index 4 after it.
            assertEquals(points, PenaltyScreen.attemptScores[kick - 1]);
            assertArrayEquals(sizes, sorted(PenaltyScreen.targetRadius));
        }
    }

    private static int[] sorted(int[] values) {
        // The clone keeps the sort from reordering PenaltyScreen's own array.
        int[] copy = (int[]) values.clone();
        Arrays.sort(copy);
        return copy;
    }
}
