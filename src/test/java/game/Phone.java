package game;

import java.lang.reflect.Field;

import org.junit.runner.RunWith;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import unnamed.HighScoreScreen;
import unnamed.SoundManager;

/** What a test does on the phone: press keys and wait for the game's frames.
 */
@RunWith(OnPhone.class)
public abstract class Phone {
    /**
     * Key codes handed to the display. The game reads these negative values as the arrows, select
     * and the two soft keys.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5,
            LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * This initializer runs when OnPhone creates the test, after startMIDlet. A later restart does
     * not update it.
     */
    protected TrickSoccer midlet = (TrickSoccer) MIDletBridge.getCurrentMIDlet();
    /**
     * One deadline for the whole test, not for each wait: every tick and poll shares the 120 s.
     */
    private final long deadline = System.currentTimeMillis() + 120000;

    /** Waits for one frame of the game loop; fails the test once it has waited too long. */
    protected void tick() throws InterruptedException {
        sleep(50);
    }

    /** Waits a little while, for what changes from one frame to the next. */
    protected void poll() throws InterruptedException {
        sleep(2);
    }

    private void sleep(int millis) throws InterruptedException {
        // The check comes before sleeping, so every waiting loop fails within one step of the
        // deadline instead of hanging.
        if (System.currentTimeMillis() > deadline) {
            throw new AssertionError("the phone did not get there in time");
        }
        Thread.sleep(millis);
    }

    protected void frames(int count) throws InterruptedException {
        while (count-- > 0) {
            tick();
        }
    }

    protected void hold(int keyCode, int frameCount) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // The key stays down for frameCount frames. The two frames after the release let the game
        // see it before the next key.
        display.keyPressed(keyCode);
        frames(frameCount);
        display.keyReleased(keyCode);
        frames(2);
    }

    protected void press(int keyCode) throws InterruptedException {
        hold(keyCode, 1);
    }

    /** Waits for the loop to open the high scores, and for them to take keys: from their tenth frame on. */
    protected HighScoreScreen highScores() throws InterruptedException {
        while (midlet.hiscoreScreen == null || midlet.hiscoreScreen.frameCount < 10) {
            tick();
        }
        return midlet.hiscoreScreen;
    }

    /** A key on the table closes the high scores; waits for the menu. */
    protected void leaveHighScores() throws InterruptedException {
        press(SELECT);
        // Waits for both: the high scores gone and the menu made.
        while (midlet.hiscoreScreen != null || midlet.menuScreen == null) {
            tick();
        }
    }

    /** The tunes that SoundManager holds, null once they are unloaded. */
    protected static byte[][] tunes() throws Exception {
        // The field is private and static, hence setAccessible and get(null).
        Field trackData = SoundManager.class.getDeclaredField("trackData");
        trackData.setAccessible(true);
        return (byte[][]) trackData.get(null);
    }

    /** From the logo, through the title, to the main menu. */
    protected void toMenu() throws InterruptedException {
        press(SELECT);
        // The first select leaves the logo. The second, on the title with its press-key line (-1),
        // opens the menu.
        while (midlet.menuScreen.screenState != -1) {
            tick();
        }
        press(SELECT);
    }

    /** Picks the n-th item of the menu on screen, counting from its first. */
    protected void choose(int item) throws InterruptedException {
        // Counts from the selection, so the selection must be on the first item.
        for (int i = 0; i < item; i++) {
            press(DOWN);
        }
        press(SELECT);
    }

    /** From the main menu: Play, the game (0 Kickoff, 1 Penalty, 2 Footbag), the difficulty;
     * then waits for the game's screen. */
    protected void play(int game, int difficulty) throws InterruptedException {
        choose(0);
        choose(game);
        choose(difficulty);
        // Any of the three screens ends the wait, so one loop serves every game.
        while (midlet.kickoffScreen == null && midlet.penaltyScreen == null && midlet.footbagScreen == null) {
            tick();
        }
    }
}
