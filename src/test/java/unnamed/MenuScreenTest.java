/*
 * Checks the menu's screens through key presses: wrap-around selection in the main menu and the
 * games list, the help texts, the credits, quitting, and pausing and resuming the game loop. Each
 * test starts from the main menu and reads the screen's state and selection after the keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.microemu.MIDletBridge;

import game.Phone;

public class MenuScreenTest extends Phone {
    @Test
    public void upAndDownWrapSelectOpensBackReturns() throws Exception {
        toMenu();
        MenuScreen menu = midlet.menuScreen;
        press(UP);
        // UP from the first of the five items wraps to the last.
        assertEquals(4, menu.selectedIndex); // Quit
        press(DOWN);
        assertEquals(0, menu.selectedIndex); // Play again
        press(SELECT);
        assertEquals(1, menu.screenState); // the games
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        // Four DOWNs on the four-item games list wrap back to the first.
        assertEquals(0, menu.selectedIndex);
        press(UP);
        assertEquals(3, menu.selectedIndex); // Back
        frames(3); // the menu still draws
        press(SELECT);
        assertEquals(0, menu.screenState);
    }

    @Test
    public void helpShowsEachGamesTextWrappedAndScrolled() throws Exception {
        toMenu();
        MenuScreen menu = midlet.menuScreen;
        choose(2);
        assertEquals(3, menu.screenState);
        Font font = Font.getFont(0, 0, 8);
        for (int game = 0; game < 3; game++) {
            choose(game);
            // Help on game n opens state 8 + n: 8, 9 and 10.
            assertEquals(8 + game, menu.screenState);
            frames(2);
            assertTrue(MenuScreen.currentLines.size() > 3);
            for (int i = 0; i < MenuScreen.currentLines.size(); i++) {
                // Every wrapped line must be narrower than 166 pixels in the small plain font
                // asked for above.
                assertTrue(font.stringWidth((String) MenuScreen.currentLines.elementAt(i)) < 166);
            }
            hold(DOWN, 10);
            int scrolled = menu.scrollOffset;
            // Holding DOWN scrolls the text up, a negative offset; UP moves it back toward 0.
            assertTrue(scrolled < 0);
            hold(UP, 5);
            assertTrue(menu.scrollOffset > scrolled);
            press(LEFT_SOFT);
            assertEquals(3, menu.screenState);
            assertEquals(0, menu.selectedIndex);
        }
    }

    @Test
    public void creditShowsItsLinesUntilAKey() throws Exception {
        toMenu();
        choose(3);
        assertEquals(7, midlet.menuScreen.screenState);
        press(RIGHT);
        assertEquals(0, midlet.menuScreen.screenState);
    }

    @Test
    public void quitEndsTheMIDlet() throws Exception {
        toMenu();
        choose(4);
        frames(3);
        assertNull(tunes());
        // Quitting unloads the tunes, and the emulator no longer runs this MIDlet.
        assertFalse(MIDletBridge.getCurrentMIDlet() == midlet);
    }

    @Test
    public void pauseStopsTheLoopAndStartResumesIt() throws Exception {
        toMenu();
        play(0, 0);
        KickoffCanvas kickoff = midlet.kickoffScreen;
        MIDletBridge.getMIDletAccess().pauseApp();
        frames(2);
        int frame = kickoff.frameCount;
        frames(5);
        // While paused the frame counter stays put; startApp brings the same canvas back on the
        // display and its frames go on.
        assertEquals(frame, kickoff.frameCount);
        MIDletBridge.getMIDletAccess().startApp();
        frames(5);
        assertTrue(kickoff.frameCount > frame);
        assertSame(kickoff, midlet.display.getCurrent());
    }
}
