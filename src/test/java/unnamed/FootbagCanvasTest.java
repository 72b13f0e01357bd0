/*
 * Plays Footbag on Easy from the main menu and checks its scoring: a juggle, kicks from a ball at
 * rest, a trick chosen by the ball's height band, and the end of the game when the balls run out
 * or the clock is emptied. Each test reads the canvas's fields and BallSprite's statics directly
 * between frames.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import game.Phone;

public class FootbagCanvasTest extends Phone {
    private FootbagCanvas startFootbag() throws InterruptedException {
        toMenu();
        play(2, 0);
        return midlet.footbagScreen;
    }

    /**
     * Ticks until the canvas has counted at least drops fallen balls, and returns at once if that
     * many have already fallen.
     */
    private void waitForDrop(FootbagCanvas footbag, int drops) throws InterruptedException {
        while (footbag.ballsDropped < drops) {
            tick();
        }
    }

    @Test
    public void jugglesAndKicksUntilTheBallsRunOut() throws Exception {
        FootbagCanvas footbag = startFootbag();
        press(UP);
        while (footbag.bonusPoints == 0) {
            tick(); // the juggle ends
        }
        assertEquals(2, footbag.score);
        waitForDrop(footbag, 1);
        for (int kick = 1; kick <= 3; kick++) {
            // Waiting for velY 0 and posY at groundY makes each SELECT below a kick from rest.
            while (BallSprite.velY != 0 || BallSprite.posY != BallSprite.groundY) {
                tick(); // the ball comes to rest on the ground
            }
            press(SELECT); // a kick with the foot
            waitForDrop(footbag, kick + 1);
        }
        while (!footbag.showingResults) {
            tick();
        }
        assertArrayEquals(new int[] {0, 0, 0, 3, 0}, FootbagCanvas.trickCounts);
        // The expected score is 2 from the juggle, plus 25 for each of the three ground kicks,
        // less 50 for each of the four dropped balls: 2 + 75 - 200 = -123, the score the table
        // receives below.
        assertEquals(2 + 3 * 25 - 4 * 50, footbag.score);
        press(SELECT);
        highScores();
        assertEquals(2, HighScoreScreen.gameMode);
        assertEquals(-123, HighScoreScreen.newScore);
        assertFalse(HighScoreScreen.enteringName);
    }

    @Test
    public void theBallsHeightPicksTheTrick() throws Exception {
        FootbagCanvas footbag = startFootbag();
        while (BallSprite.getHeightBand() != 4) {
            poll(); // falling past the knee
        }
        press(SELECT);
        assertArrayEquals(new int[] {0, 0, 1, 0, 0}, FootbagCanvas.trickCounts);
        assertEquals(20, footbag.score);
        assertTrue(BallSprite.velY < 0);
    }

    @Test
    public void theGameEndsWhenTheClockRunsOut() throws Exception {
        FootbagCanvas footbag = startFootbag();
        footbag.secondsLeft = 0;
        while (!footbag.showingResults) {
            tick();
        }
        assertEquals(-1, footbag.minutesLeft);
        assertTrue(footbag.ballsDropped < FootbagCanvas.totalBalls);
        // every ball left is worth 100 points, less 50 for each that fell
        assertEquals(100 * (FootbagCanvas.totalBalls - footbag.ballsDropped) - 50 * footbag.ballsDropped, footbag.score);
    }
}
