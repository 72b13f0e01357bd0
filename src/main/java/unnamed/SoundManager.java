/*
 * Plays one of three MIDI tunes bundled as resources. loadAll reads each file into memory once;
 * play stops any current tune and starts a new Player on the stored bytes; stop releases that
 * Player; unload also drops the bytes. play needs loadAll to have run first, since it indexes
 * trackData.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager {
    private static final String[] trackPaths = new String[]{"/intro.mid", "/win.mid", "/lose.mid"};
    private static byte[][] trackData;
    private static Player player;

    public static void loadAll() throws IOException {
        // Loads only once; unload clears trackData so a later call reloads.
        if (trackData == null) {
            trackData = new byte[3][];
            for (int i = 0; i < 3; ++i) {
                InputStream is = trackData.getClass().getResourceAsStream(trackPaths[i]);
                byte[] tmp = new byte[is.available()];
                is.read(tmp);
                trackData[i] = tmp;
                is.close();
            }
        }
    }

    public static void unload() {
        SoundManager.stop();
        trackData = null;
        System.gc();
    }

    public static void play(int trackIndex) {
        SoundManager.stop();
        try {
            // One Player at a time: stop above has already released the previous one.
            player = Manager.createPlayer(new ByteArrayInputStream(trackData[trackIndex]), "audio/midi");
            player.realize();
            player.prefetch();
            player.start();
        } catch (IOException e) {
            player = null;
        } catch (MediaException e) {
            // If realize, prefetch or start fails, the player is closed; either way no player is
            // kept.
            if (player != null) {
                player.close();
            }
            player = null;
        }
    }

    public static void stop() {
        if (player != null) {
            try {
                // Each step lowers the state, so a started player is stopped, deallocated and
                // closed in turn; errors are ignored and the reference is still dropped.
                if (player.getState() == Player.STARTED) {
                    player.stop();
                }
                if (player.getState() == Player.PREFETCHED) {
                    player.deallocate();
                }
                if (player.getState() == Player.REALIZED) {
                    player.close();
                }
            } catch (MediaException e) {
            }
            player = null;
        }
    }
}
