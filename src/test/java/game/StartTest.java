/*
 * Checks a fresh start on the phone: all three tunes are loaded with a MIDI header, and two SELECT
 * presses lead from the logo past the title to the main menu with its first item selected.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends Phone {
    @Test
    public void reachesTheMenuWithItsTunesLoaded() throws Exception {
        byte[][] trackData = tunes();
        assertEquals(3, trackData.length);
        for (int i = 0; i < 3; i++) {
            assertEquals("MThd", new String(trackData[i], 0, 4));
        }
        assertEquals(-3, midlet.menuScreen.screenState); // the logo
        press(SELECT);
        while (midlet.menuScreen.screenState != -1) {
            tick(); // fades out to the title and its press-key line
        }
        press(SELECT);
        assertEquals(0, midlet.menuScreen.screenState);
        assertEquals(0, midlet.menuScreen.selectedIndex);
    }
}
