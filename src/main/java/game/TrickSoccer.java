/*
 * Runs the application as a state machine driven by one game thread: every 50 ms the run loop
 * reads the static state. START states build a screen and make it current, play states repaint the
 * current canvas and wait for the paint to finish, and STOP states drop the screen, record in
 * HighScoreScreen.gameMode which game ended and move on to the high-score screen, which in turn
 * leads back to the menu. Screens change the flow only through setAppState, which the loop picks
 * up on its next tick. The class also holds drawing helpers the game screens share: the status
 * bar, the results overlay, translucent fills and the shared full-screen off-screen buffer.
 */
package game;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BallSprite;
import unnamed.FootbagCanvas;
import unnamed.HighScoreScreen;
import unnamed.KickoffCanvas;
import unnamed.MenuScreen;
import unnamed.PenaltyScreen;
import unnamed.SoundManager;
import unnamed.StringTable;

public class TrickSoccer extends MIDlet implements Runnable {
    /**
     * Looked up through StringTable once, when the class loads; attemptStr carries a trailing
     * space so the attempt number can be appended directly.
     */
    public static final String resultStr =  StringTable.getString("RESULT_STR");
    public static final String bonusStr =  StringTable.getString("BONUS_STR");
    public static final String ballsLeftStr =  StringTable.getString("BALLS_LEFT_STR");
    public static final String totalStr =  StringTable.getString("TOTAL_STR");
    public static final String attemptStr =  StringTable.getString("ATTEMPT_STR") + " ";
    public static final String pressKeyStr =  StringTable.getString("PRESSKEY_STR");
    /**
     * Set on first start in startApp; the run loop uses it to make each new screen current, so no
     * START state may run before it is assigned.
     */
    public Display display;

    public MenuScreen menuScreen;
    public FootbagCanvas footbagScreen;
    public KickoffCanvas kickoffScreen;
    public PenaltyScreen penaltyScreen;
    public HighScoreScreen hiscoreScreen;

    /**
     * Play states (MENU, FOOTBAG, KICKOFF, PENALTY, HISCORE) repaint a screen each tick; START
     * states create a screen and switch to its play state; STOP states release it and continue to
     * START_HISCORE or, after the high scores, to START_MENU.
     */
    public static final int STATE_MENU           = 0;
    public static final int STATE_FOOTBAG        = 1;
    public static final int STATE_START_MENU     = 2;
    public static final int STATE_START_FOOTBAG  = 3;
    public static final int STATE_STOP_FOOTBAG   = 4;
    public static final int STATE_START_KICKOFF  = 5;
    public static final int STATE_STOP_KICKOFF   = 6;
    public static final int STATE_KICKOFF        = 7;
    public static final int STATE_START_PENALTY  = 8;
    public static final int STATE_STOP_PENALTY   = 9;
    public static final int STATE_PENALTY        = 10;
    public static final int STATE_HISCORE        = 11;
    public static final int STATE_START_HISCORE  = 12;
    public static final int STATE_STOP_HISCORE   = 13;
    public static final int STATE_QUIT           = 14;

    //difficulty index
    public static final byte DIFFICULTY_EASY    = 0;
    public static final byte DIFFICULTY_NORMAL  = 1;
    public static final byte DIFFICULTY_HARD    = 2;
    /**
     * Read by the game screens and by drawResults; difficultyName is printed in the results
     * header.
     */
    public static byte difficulty;
    public static String difficultyName;

    public static final int SOUND_INTRO         = 0;
    public static final int SOUND_WIN           = 1;
    public static final int SOUND_LOSE          = 2;

    /**
     * Static so that screens can change it through setAppState without a reference to the MIDlet;
     * the run loop reads it once per tick.
     */
    private static int state = STATE_MENU;
    /**
     * Cleared by pauseApp to end the run loop after its current tick.
     */
    private volatile boolean running;
    /**
     * Lets a thread left over from an earlier start see that it is no longer current and leave its
     * loop.
     */
    private volatile Thread gameThread;

    //screen size and drawing area
    public static final int scr_width = 176, scr_height = 208;
    public static final int ox = 0, oy = 0, ow = scr_width, oh = scr_height;
    /**
     * One image the size of the whole screen; game canvases compose each frame in it and then copy
     * it to the display in a single call.
     */
    public static final Image buffer = Image.createImage(ow, oh);

    /** Shows the error on a form and halts the application.
     */
    private void showFatalError(Throwable e) {
        // Frees memory first so the error form can still be built, then never returns: the calling
        // thread keeps yielding forever, so the state machine stops with the message on screen.
        System.gc();
        Form f = new Form("FATAL ERROR");
        f.append(e.toString());
        
        Display.getDisplay(this).setCurrent(f);
        e.printStackTrace();
        while (true)
            Thread.yield();
    }

    public TrickSoccer() {
        try {
            // Only the ball image is loaded here; sounds and the menu wait until startApp.
            state = STATE_MENU;
            
            BallSprite.loadImage();
        } catch (Throwable e) {
            showFatalError(e);
        }
    }

    /** Starts sound and the menu on first launch, then the game thread.
     */
    public void startApp() throws MIDletStateChangeException {
        try {
            // Runs only on first launch: afterwards either the menu already exists or another
            // state is active, so a resume only restarts the game thread below.
            if (menuScreen == null && state == STATE_MENU) {
                SoundManager.loadAll();
                
                menuScreen = new MenuScreen();
                menuScreen.showLogo();
                
                display = Display.getDisplay(this);
                display.setCurrent(menuScreen);
                playSfx(SOUND_INTRO);
            }

            // A new thread is started only if the previous one was told to stop; it replaces
            // gameThread, so an old thread still sleeping exits at its next loop check.
            if (!running) {
                running = true;
                gameThread = new Thread(this);
                gameThread.start();
            }
        } catch (Throwable e) {
            showFatalError(e);
        }
    }

    /** Stops the game thread and the sound.
     */
    public void pauseApp() {
        // startApp starts a fresh thread on resume, since this one ends once it sees the flag
        // cleared.
        running = false;
        SoundManager.stop();
    }

    public void destroyApp(boolean unconditional) {
        try {
            // Stops the loop and the sound before releasing the sounds and telling the platform
            // the MIDlet is finished.
            pauseApp();
            SoundManager.unload();
            
            notifyDestroyed();
        } catch (Throwable e) {
            showFatalError(e);
        }
    }

    public void exit() {
        destroyApp(true);
    }

    /**
     * Each tick runs one state step. Play states call serviceRepaints, so the canvas paint
     * finishes before the tick ends; PenaltyScreen's paint, for example, also moves its arrows and
     * ball, so game speed follows this loop.
     */
    public void run() {
        try {
            long start;
            long waitTime;

            while (running && gameThread == Thread.currentThread()) {
                start = System.currentTimeMillis();

                switch (state) {
                    // repaint only queues a paint; serviceRepaints waits until it has been done,
                    // so one frame is drawn per tick.
                    case STATE_MENU:
                        if (menuScreen != null) {
                            //draw the menu
                            menuScreen.repaint();
                            //force painting to the screen
                            menuScreen.serviceRepaints();
                        }
                    break;

                    case STATE_FOOTBAG:
                        if (footbagScreen != null) {
                            //draw the screen
                            footbagScreen.repaint();
                            //force painting to the screen
                            footbagScreen.serviceRepaints();
                        }
                    break;

                    case STATE_START_KICKOFF:
                        // The menu is dropped and memory collected before the new canvas is
                        // allocated, so the two screens are not held at once; START_MENU rebuilds
                        // the menu later when it finds it null.
                        menuScreen = null;
                        SoundManager.stop();
                        System.gc();
                        
                        kickoffScreen = new KickoffCanvas();
                        kickoffScreen.reset();
                        //start the canvas
                        display.setCurrent(kickoffScreen);
                        state = STATE_KICKOFF;
                    break;
                    
                    case STATE_KICKOFF:
                        if (kickoffScreen != null) {
                            //draw to the canvas
                            kickoffScreen.repaint();
                            //force painting to the screen
                            kickoffScreen.serviceRepaints();
                        }
                    break;

                    // gameMode tells the high-score screen which game ended: 0 for kickoff here, 1
                    // for penalty and 2 for footbag below.
                    case STATE_STOP_KICKOFF:
                        kickoffScreen = null;
                        HighScoreScreen.gameMode = 0; //kickoff
                        System.gc();
                        state = STATE_START_HISCORE;
                    break;

                    case STATE_START_MENU:
                        // A menu rebuilt after a game gets screenState -1, unlike the first
                        // launch, which calls showLogo.
                        if (menuScreen == null) {
                            menuScreen = new MenuScreen();
                            menuScreen.screenState = -1;
                        }
                        
                        display.setCurrent(menuScreen);
                        state = STATE_MENU;
                    break;

                    case STATE_START_FOOTBAG:
                        //discard menu
                        menuScreen = null;
                        SoundManager.stop();
                        System.gc();
                        //init the canvas
                        footbagScreen = new FootbagCanvas();
                        footbagScreen.resetGame();
                        //display the canvas
                        display.setCurrent(footbagScreen);
                        state = STATE_FOOTBAG;
                    break;
                    
                    case STATE_STOP_FOOTBAG:
                        footbagScreen = null;
                        HighScoreScreen.gameMode = 2;
                        System.gc();
                        state = STATE_START_HISCORE;
                    break;

                    case STATE_START_PENALTY:
                        menuScreen = null;
                        SoundManager.stop();
                        System.gc();
                        
                        penaltyScreen = new PenaltyScreen();
                        penaltyScreen.reset();
                        
                        //start the canvas
                        display.setCurrent(penaltyScreen);
                        state = STATE_PENALTY;
                    break;
                    
                    case STATE_PENALTY:
                        if (penaltyScreen != null) {
                            //draw to the canvas
                            penaltyScreen.repaint();
                            //force painting to the screen
                            penaltyScreen.serviceRepaints();
                        }
                    break;

                    case STATE_STOP_PENALTY:
                        penaltyScreen = null;
                        HighScoreScreen.gameMode = 1;
                        System.gc();
                        state = STATE_START_HISCORE;
                    break;

                    // Entered from each game's STOP state; a new high-score screen is built for
                    // every visit.
                    case STATE_START_HISCORE:
                        hiscoreScreen = new HighScoreScreen();
                        display.setCurrent(hiscoreScreen);
                        state = STATE_HISCORE;
                    break;
                    
                    case STATE_HISCORE:
                        if (hiscoreScreen != null) {
                            //draw to the canvas
                            hiscoreScreen.repaint();
                            //force painting to the screen
                            hiscoreScreen.serviceRepaints();
                        }
                    break;

                    case STATE_STOP_HISCORE:
                        // newScore is cleared so the next visit to the high-score screen does not
                        // carry the last game's score; the menu then comes back through
                        // START_MENU.
                        HighScoreScreen.newScore = 0;
                        hiscoreScreen = null;
                        System.gc();
                        state = STATE_START_MENU;
                    break;

                    // exit leads to pauseApp, which clears running, so the loop ends after this
                    // tick.
                    case STATE_QUIT:
                        exit();
                    break;
                }

                // Frame pacing: a tick that took 30 ms sleeps 20 ms, giving about 20 ticks a
                // second; a tick over 50 ms does not sleep at all. States with no case here simply
                // wait out the tick.
                long delta = 50 - (System.currentTimeMillis() - start);
                if (delta > 0)
                    Thread.sleep(delta);
            }
        } catch (Throwable e) {
            showFatalError(e);
        }
    }

    /** Sets the next application state (one of the STATE_ constants).
     */
    public static void setAppState(int nextState) {
        // Only stores the value; the transition happens on the game thread's next tick, up to
        // about 50 ms later.
        state = nextState;
    }
    
    /**
     * Corners of the whole screen, used as the polygon that drawResults fills with translucent
     * grey.
     */
    public static final int[] xPointsFull = new int[] { 0, 0, scr_width, scr_width };
    public static final int[] yPointsFull = new int[] { 0, scr_height, scr_height, 0 };

    /** Draws the status bar at the top of the screen: score and remaining attempts.
     */
    public static void drawStats(Graphics g, int maxAttempts, int attempt,
               int displayTotal, int pointsLeft) {
        //fill bar top
        g.setColor(0x90CBFF);
        // The bar is 26 pixels high: a light 4-pixel strip at the top, an 18-pixel main band from
        // y 4 and a darker 4-pixel strip from y 22; drawResults repeats the same bands.
        g.fillRect(0, 4, scr_width, 18);
        g.setColor(0xA4DFFF);
        g.fillRect(0, 0, scr_width, 4);
        //fill bar bottom
        g.setColor(0x7CB7FF);
        g.fillRect(0, 4+18, scr_width, 4);
        //draw score
        g.setColor(0x00FFFF00);
        // Shows points so far over points reachable; for example a total of 35 with 90 points left
        // reads 35/125.
        g.drawString(displayTotal+"/"+
                (displayTotal+pointsLeft), 8, 1+3+2, Graphics.TOP|Graphics.LEFT);
        
        //draw one ball icon per remaining attempt
        int ballCount = (maxAttempts - attempt);
        // The ball sprite's shared frame is switched to a fixed frame for the icons and restored
        // afterwards, so drawing the bar does not disturb the ball animation.
        int saveFrame = BallSprite.frame;
        BallSprite.frame = 64;
        for (;ballCount > 0; ballCount--) {
            // Icons sit 15 pixels apart and end at the right edge: with 3 balls left they are
            // drawn at x 129, 144 and 159.
            BallSprite.drawBall(g, (scr_width-2)-(ballCount*15), 4+3);
        }
        BallSprite.frame = saveFrame;
    }

    /** Draws the overlay with the points of each attempt, the bonus and the total.
     */
    public static void drawResults(Graphics g, int maxAttempts, int attempt, int displayTotal,
                             int[] pointsMap) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // The ARGB colour 0xC0606060 has alpha 0xC0, so the game frame below stays faintly visible
        // through the grey.
        dg.fillPolygon(xPointsFull, 0, yPointsFull, 0, 4, 0xC0606060); //alpha
        
        // The clip is reset to the full screen because callers may leave a smaller clip from their
        // own drawing.
        g.setClip(0, 0, scr_width, scr_height);
        g.setColor(0x90CBFF);
        g.fillRect(0, 4, scr_width, 18);
        g.setColor(0xA4DFFF);
        g.fillRect(0, 0, scr_width, 4);
        g.setColor(0x7CB7FF);
        g.fillRect(0, 4+18, scr_width, 4);
        g.setColor(0);
        g.drawString(resultStr+", "+difficultyName, scr_width/2, 4+2, Graphics.TOP |Graphics.HCENTER);

        // Each attempt gets a row 22 pixels high from y 30, and every text is drawn twice, in
        // black one pixel right and down and then in colour, to give a shadow. pointsMap needs at
        // least maxAttempts entries; -1 marks an attempt never taken and shows as --.
        for (int i = 0; i < maxAttempts; i++) {
            g.setColor(0);
            g.drawString(attemptStr+(i+1), 19, 30+1+22*i, Graphics.TOP|Graphics.LEFT);
            if (pointsMap[i] != -1) {
                g.drawString(pointsMap[i] + "", 155, 30+1+22*i, Graphics.TOP|Graphics.RIGHT);
            } else {
                g.drawString("--", 155, 30+1+22*i, Graphics.TOP|Graphics.RIGHT);
            }
            g.setColor(0xFFA000);
            g.drawString(attemptStr+(i+1), 18, 30+22*i, Graphics.TOP|Graphics.LEFT);
            if (pointsMap[i] != -1) {
                g.drawString(pointsMap[i] + "", 154, 30+22*i, Graphics.TOP|Graphics.RIGHT);
            } else {
                g.drawString("--", 154, 30+22*i, Graphics.TOP|Graphics.RIGHT);
            }

        }
        

        g.setColor(0);
        g.drawString(ballsLeftStr, 19, 137+29, Graphics.TOP|Graphics.LEFT);
        // The bonus is 100 per unused attempt, e.g. 6 attempts with 4 used gives + 200; only the
        // figure is printed here, and PenaltyScreen adds the same bonus into the total it passes
        // as displayTotal.
        g.drawString("+ " + (100*(maxAttempts-attempt)), 155, 166, Graphics.TOP|Graphics.RIGHT);
        
        g.drawString(totalStr, 19, 189, Graphics.TOP|Graphics.LEFT);
        g.drawString(displayTotal+"", 155, 189, Graphics.TOP|Graphics.RIGHT);

        g.setColor(0xFFA000);
        g.drawString(ballsLeftStr, 18, 137+28, Graphics.TOP|Graphics.LEFT);
        g.drawString("+ " + (100*(maxAttempts-attempt)), 154, 165, Graphics.TOP|Graphics.RIGHT);
        g.setColor(0x00FFFFFF);
        // The total is drawn in white over its black shadow, unlike the orange rows above.
        g.drawString(totalStr, 18, 188, Graphics.TOP|Graphics.LEFT);
        g.drawString(displayTotal+"", 154, 188, Graphics.TOP|Graphics.RIGHT);
    }

    /** Draws a rectangle filled with an ARGB colour, in strips that fit the scratch buffer.
     */
    static public void drawTransparentRect(Graphics g, int dx, int dy, int dw, int dh, int col) {
        // Works in horizontal strips as tall as the 9152-entry scratch buffer allows: for a width
        // of 176 that is 52 rows, so a 208-row rect is drawn in four strips. dw must be positive
        // and no wider than the buffer.
        int blitHeight = Math.min(dh,(scratchBuffer.length/dw));
        
        // The buffer is filled once and every strip reuses the same pixels.
        fillRepeated(col, scratchBuffer,0,dw*blitHeight);
        
        int offy=0;
        while (offy < dh) {
            // The last strip is cut down to the rows that remain, e.g. 100 rows in strips of 52
            // gives 52 then 48.
            blitHeight = Math.min(blitHeight, dh-offy);
            // processAlpha is true, so the top byte of col is used as alpha.
            g.drawRGB(scratchBuffer,0,dw,dx,dy+offy,dw,blitHeight,true);
            offy += blitHeight;
        }
    }

    private final static int MAX_FILL = 128;
    /** Fills the first entries with elem, then copies them forward in blocks.
     */
    private static void fillRepeated(int elem, int dst[], int fromPos, int bytes) {
        int fillOffset;
        // Writes up to 128 entries one by one, then grows the filled range with array copies of at
        // most 128 entries taken from its start; for 300 entries that is 128 written, then copies
        // of 128 and 44.
        int copySize = fillOffset = Math.min(bytes,MAX_FILL);
        
        while (copySize-->0) {
            dst[copySize]=elem;
        }
        
        int part, destPos;
        while (fillOffset<bytes) {
            part = Math.min(MAX_FILL, bytes-fillOffset);
            destPos = (fromPos+fillOffset);
            System.arraycopy(dst, fromPos, dst, destPos, part);
            fillOffset+=part;
        }
    }

    /**
     * Shared by every drawTransparentRect call; 9152 entries hold 52 rows of 176 pixels.
     */
    private static int[] scratchBuffer = new int[9152];

    /** Plays one of the SOUND_ effects.
     */
    public static void playSfx (int sfx) {
        // Maps the SOUND_ constants onto SoundManager's sound indices; any other value plays
        // nothing.
        switch (sfx) {
            case SOUND_INTRO:
                SoundManager.play(0);
                break;
            case SOUND_WIN:
                SoundManager.play(1);
            break;
            case SOUND_LOSE:
                SoundManager.play(2);
            break;
        }
    }


}
