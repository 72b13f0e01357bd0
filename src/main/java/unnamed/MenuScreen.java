/*
 * Drives the game's front end on a 176 by 208 canvas: a logo with a black fade, a press-key
 * splash, nested menus, scrolling help pages and a credits page. The byte screenState picks what
 * drawScreen paints and how keyPressed reacts. Menu selections move between states, and final
 * choices hand over to TrickSoccer by setting its difficulty and calling setAppState, or configure
 * HighScoreScreen first. Each frame is drawn into the shared TrickSoccer.buffer image and then
 * copied to the screen. Key input is debounced by keyReady, which keyReleased and hideNotify set
 * back.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import game.TrickSoccer;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen
extends Canvas {
    /**
     * Item count of each menu, indexed by screenState 0 to 5 and matching the rows of menuOptions;
     * there is no entry for state 7 or the help states, so only menu states may index it.
     */
    public final byte[] menuItemCounts = new byte[]{5, 4, 4, 4, 1, 4};
    public byte selectedIndex;
    public Image mainImage;
    public Image logoImage;
    /**
     * Screen codes used here: -3 logo, -1 press-key splash, 0 main menu, 1 game mode, 2
     * difficulty, 3 help topics, 4 please wait, 5 high score mode, 7 credits, 8 to 10 help pages
     * for kickoff, penalty and footbag.
     */
    public byte screenState = 0;
    /**
     * Game mode picked in menu 1 (0 kickoff, 1 penalty, 2 footbag), kept until the difficulty is
     * chosen in menu 2.
     */
    public byte modeChoice = 0;
    public DirectGraphics directGraphics;
    public int menuY;
    /**
     * Vertical shift of the help text in pixels; 0 shows the top, and it only goes negative,
     * changing by scrollSpeed each frame while a scroll key is held.
     */
    public int scrollOffset = 0;
    public int scrollSpeed = 0;
    public int lineHeight = 0;
    public int lineIndex = 0;
    public int wrapStart = 0;
    public int wrapLength = 0;
    /**
     * Fade alpha in sixteenths; each frame moves it by fadeDirection, so starting at 15 with -1
     * fades in from black over 15 frames.
     */
    public int fadeLevel = 15;
    public int fadeDirection = -1;
    /**
     * Outline of the menu box; drawScreen overwrites all four corners before it is used.
     */
    public int[] boxXPoints = new int[]{0, 0, 176, 176};
    public int[] boxYPoints = new int[]{0, 206, 206, 0};
    /**
     * Outline the fade overlay is filled with; reset to TrickSoccer's arrays every frame and
     * swapped to the menu box when a menu is drawn, so on menus the fade covers only the box.
     */
    public int[] xPoints;
    public int[] yPoints;
    /**
     * Labels per menu state, row 4 being the one-item wait message; read from StringTable once
     * when the class is initialised.
     */
    public static final String[][] menuOptions = new String[][]{{StringTable.getString("PLAY"), StringTable.getString("HISCORE"), StringTable.getString("HELP"), StringTable.getString("CREDIT"), StringTable.getString("QUIT")}, {StringTable.getString("KICKOFF_STR"), StringTable.getString("PENALTY_STR"), StringTable.getString("FOOTBAG_STR"), StringTable.getString("BACK")}, {StringTable.getString("EASY"), StringTable.getString("NORMAL"), StringTable.getString("HARD"), StringTable.getString("BACK")}, {StringTable.getString("KICKOFF_STR"), StringTable.getString("PENALTY_STR"), StringTable.getString("FOOTBAG_STR"), StringTable.getString("BACK")}, {"Please Wait", "", "", ""}, {StringTable.getString("KICKOFF_STR"), StringTable.getString("PENALTY_STR"), StringTable.getString("FOOTBAG_STR"), StringTable.getString("BACK")}};
    public static final String helpKickoff = StringTable.getString("HELP_KICKOFF");
    public static final String helpPenalty = StringTable.getString("HELP_PENALTY");
    public static final String helpFootbag = StringTable.getString("HELP_FOOTBAG");
    public static final String easyLabel = StringTable.getString("EASY");
    public static final String normalLabel = StringTable.getString("NORMAL");
    public static final String hardLabel = StringTable.getString("HARD");
    private static final String creditLine0 = StringTable.getString("CREDIT1LINE0");
    private static final String creditLine1 = StringTable.getString("CREDIT1LINE1");
    private static final String creditLine2 = StringTable.getString("CREDIT1LINE2");
    private static final String creditLine3 = StringTable.getString("CREDIT1LINE3");
    public static String helpText;
    /**
     * Help page being shown; points at one of the three cached vectors below.
     */
    public static Vector currentLines;
    /**
     * Wrapped help text per mode, filled on first view and reused; static, but replaced by each
     * constructor call.
     */
    public static Vector kickoffLines;
    public static Vector penaltyLines;
    public static Vector footbagLines;
    /**
     * False from a key press until its release or hideNotify, so a held key acts once.
     */
    public boolean keyReady;
    /**
     * Set when a key press moves the logo to the splash; the press-key prompt waits 3000 ms after
     * it.
     */
    public long splashStartTime;

    public MenuScreen()
    throws IOException {
        this.setFullScreenMode(true);
        this.selectedIndex = 0;
        this.keyReady = true;
        this.mainImage = Image.createImage("/main.png");
        this.logoImage = Image.createImage("/logoaim.png");
        kickoffLines = new Vector(5, 1);
        penaltyLines = new Vector(5, 1);
        footbagLines = new Vector(5, 1);
    }

    /**
     * Switches to the logo state; any fade in progress keeps running, and a key press then starts
     * the fade to black.
     */
    public final void showLogo() {
        this.screenState = -3;
    }

    // Splits the text into lines narrower than 166 pixels, once per vector.
    private void wrapText(Graphics graphics, String text, Vector lines) {
        // Result is cached in the vector, so only the first call per page does the work.
        if (lines.size() != 0) {
            return;
        }
        // Starts at -1 because the skip loop pre-increments; afterwards wrapStart is the first
        // non-space index.
        this.wrapStart = -1;
        this.wrapLength = 0;
        while (text.charAt(++this.wrapStart) == ' ') {
        }
        while (this.wrapStart < text.length()) {
            // Grows the line a word at a time: wrapLength moves to the next space, or to the end
            // of the text when indexOf finds none and the length turns negative. It stops once the
            // piece measures 166 px or more, or the text is used up.
            while (graphics.getFont().substringWidth(text, this.wrapStart, this.wrapLength) < 166 && this.wrapStart + this.wrapLength < text.length()) {
                this.wrapLength = text.indexOf(' ', this.wrapStart + this.wrapLength + 1) - this.wrapStart;
                if (this.wrapLength >= 0) continue;
                this.wrapLength = text.length() - this.wrapStart;
            }
            // Not at the end means the last word added made the line too wide, so it is cut back
            // to the space before that word. Example: for "ab cd ef gh" where "ab cd ef" is too
            // wide, the length goes 2, 5, 8, then lastIndexOf(' ', 7) gives 5, the line is "ab cd"
            // and the next starts at 6.
            if (this.wrapStart + this.wrapLength < text.length()) {
                this.wrapLength = text.lastIndexOf(' ', this.wrapStart + this.wrapLength - 1) - this.wrapStart;
            }
            lines.addElement(text.substring(this.wrapStart, this.wrapStart + this.wrapLength));
            // Skips the space that ended the line.
            this.wrapStart += this.wrapLength + 1;
            this.wrapLength = 0;
        }
    }

    public final void paint(Graphics g) {
        // Draws into the shared off-screen image first, then copies the finished frame in one
        // call.
        Image buffer = TrickSoccer.buffer;
        this.drawScreen(buffer.getGraphics());
        g.drawImage(buffer, 0, 0, 0);
    }

    private void drawScreen(Graphics graphics) {
        graphics.translate(0, 0);
        // Limits drawing to the 176 by 208 screen; the help page narrows the clip later in the
        // same frame.
        graphics.setClip(0, 0, 176, 208);
        this.directGraphics = DirectUtils.getDirectGraphics(graphics);
        // Default fade outline for this frame; menus replace it below.
        this.xPoints = TrickSoccer.xPointsFull;
        this.yPoints = TrickSoccer.yPointsFull;
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        if (this.screenState == -3) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 208);
            graphics.setColor(0xFFFFFF);
            // Centres the logo; anchor 20 is TOP|LEFT.
            graphics.drawImage(this.logoImage, 176 - this.logoImage.getWidth() >> 1, 208 - this.logoImage.getHeight() >> 1, 20);
        } else {
            graphics.drawImage(this.mainImage, 0, 0, 20);
            if (this.screenState >= 8) {
                if (this.screenState == 8) {
                    currentLines = kickoffLines;
                    helpText = helpKickoff;
                }
                if (this.screenState == 9) {
                    currentLines = penaltyLines;
                    helpText = helpPenalty;
                }
                if (this.screenState == 10) {
                    currentLines = footbagLines;
                    helpText = helpFootbag;
                }
                // Wraps with the small plain font set above, since widths depend on it.
                this.wrapText(graphics, helpText, currentLines);
                // Two triangles cover the screen in gray at alpha 0xC0, dimming the background
                // image.
                this.directGraphics.fillTriangle(0, 0, 176, 0, 0, 208, 0xC0606060);
                this.directGraphics.fillTriangle(176, 208, 176, 0, 0, 208, 0xC0606060);
                graphics.setColor(0xFFFF00);
                graphics.drawRect(0, 0, 175, 207);
                // Clips inside the yellow border so scrolled lines do not draw over it.
                graphics.setClip(2, 3, 174, 201);
                graphics.setColor(255, 255, 255);
                this.lineHeight = graphics.getFont().getHeight() + 4;
                for (this.lineIndex = 0; this.lineIndex < currentLines.size(); ++this.lineIndex) {
                    graphics.drawString((String)currentLines.elementAt(this.lineIndex), 5, 5 + this.lineIndex * this.lineHeight + this.scrollOffset, 20);
                }
                this.scrollOffset += this.scrollSpeed;
                // Undo the scroll step once the text would leave its bounds
                if (this.scrollOffset > 0 || 5 + this.lineIndex * this.lineHeight + this.scrollOffset < 160) {
                    this.scrollOffset -= this.scrollSpeed;
                }
            } else if (this.screenState != -1 && this.screenState != 7 && this.screenState != -7) {
                // Centres the box vertically: with 5 items menuY is 56, the box runs from 46 to
                // 185 and items sit 25 px apart from 56 to 156.
                this.menuY = 116 - 12 * this.menuItemCounts[this.screenState];
                this.xPoints = this.boxXPoints;
                this.yPoints = this.boxYPoints;
                this.boxXPoints[0] = 32;
                this.boxXPoints[1] = 32;
                this.boxXPoints[2] = 140;
                this.boxXPoints[3] = 140;
                this.boxYPoints[0] = this.menuY - 10;
                this.boxYPoints[1] = this.menuY + this.menuItemCounts[this.screenState] * 25 + 4;
                this.boxYPoints[2] = this.menuY + this.menuItemCounts[this.screenState] * 25 + 4;
                this.boxYPoints[3] = this.menuY - 10;
                // ARGB 0xC0606060 shades the box translucently.
                this.directGraphics.fillPolygon(this.xPoints, 0, this.yPoints, 0, 4, 0xC0606060);
                graphics.setColor(0xFFFF00);
                graphics.drawRect(32, this.menuY - 10, 108, this.menuItemCounts[this.screenState] * 25 + 14);
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                for (int i = 0; i < this.menuItemCounts[this.screenState]; ++i) {
                    // A black copy one pixel right and down shadows each label; anchor 17 centres
                    // it horizontally at its top.
                    graphics.setColor(0);
                    graphics.drawString(menuOptions[this.screenState][i], 87, this.menuY + 25 * i + 1, 17);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(menuOptions[this.screenState][i], 86, this.menuY + 25 * i, 17);
                }
                graphics.setColor(0xFFA000);
                // Redraws the selected label in orange over its white copy.
                graphics.drawString(menuOptions[this.screenState][this.selectedIndex], 86, this.menuY + 25 * this.selectedIndex, 17);
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            }
            if (this.screenState == 7) {
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                this.directGraphics.fillTriangle(0, 0, 176, 0, 0, 208, 0xC0606060);
                this.directGraphics.fillTriangle(176, 208, 176, 0, 0, 208, 0xC0606060);
                graphics.setColor(0xFFFF00);
                graphics.drawRect(0, 0, 175, 207);
                graphics.setColor(0xFFFFFF);
                MenuScreen.drawCredits(graphics, 0);
            }
        }
        // Fills the current outline with black whose alpha is fadeLevel << 28, so level 8 gives
        // 0x80000000; the fade stops at 0 or 15.
        if (this.fadeDirection != 0) {
            this.fadeLevel += this.fadeDirection;
            this.directGraphics.fillPolygon(this.xPoints, 0, this.yPoints, 0, 4, this.fadeLevel << 28);
            if (this.fadeLevel == 15 || this.fadeLevel == 0) {
                this.fadeDirection = 0;
            }
        }
        // Full black after fading up switches to the splash and starts fading back in.
        if (this.fadeLevel == 15) {
            this.fadeDirection = -1;
            this.screenState = -1;
        }
        // Four black copies offset by one pixel outline the red prompt text.
        if (this.screenState == -1 && System.currentTimeMillis() - this.splashStartTime > 3000L) {
            graphics.setColor(0);
            graphics.drawString(TrickSoccer.pressKeyStr, 87, 104, 17);
            graphics.drawString(TrickSoccer.pressKeyStr, 89, 104, 17);
            graphics.drawString(TrickSoccer.pressKeyStr, 88, 103, 17);
            graphics.drawString(TrickSoccer.pressKeyStr, 88, 105, 17);
            graphics.setColor(255, 50, 50);
            graphics.drawString(TrickSoccer.pressKeyStr, 88, 104, 17);
        }
        graphics.translate(0, 0);
    }

    /**
     * n shifts every line up and left by the same amount; the one caller passes 0.
     */
    private static void drawCredits(Graphics graphics, int n) {
        graphics.drawString(creditLine0, 88 - n, 68 - n, 17);
        graphics.drawString(creditLine1, 88 - n, 104 - n, 17);
        graphics.drawString(creditLine2, 88 - n, 122 - n, 17);
        graphics.drawString(creditLine3, 88 - n, 140 - n, 17);
    }

    public final void keyPressed(int keyCode) {
        // Ignores further presses until keyReady is set again.
        if (!this.keyReady) {
            return;
        }
        this.keyReady = false;
        // Any key leaves the credits for the main menu.
        if (this.screenState == 7) {
            this.screenState = 0;
            this.selectedIndex = 0;
            return;
        }
        if (this.screenState == -3) {
            // The first press starts the fade to black; a press while that fade runs jumps
            // straight to the splash, stamps its start time and restarts the fade from 0.
            if (this.fadeDirection == 1) {
                this.screenState = -1;
                this.splashStartTime = System.currentTimeMillis();
                this.fadeLevel = 0;
            }
            this.fadeDirection = 1;
            return;
        }
        // Any key leaves the splash for the main menu and cancels the fade.
        if (this.screenState == -1) {
            this.screenState = 0;
            this.fadeDirection = 0;
            this.fadeLevel = 0;
            return;
        }
        if (this.screenState >= 8) {
            // On help pages 8 and -2 move the text up, 2 and -1 move it down, until the key is
            // released; any other key returns to the help topics.
            switch (keyCode) {
                case -2: 
                case Canvas.KEY_NUM8: {
                    this.scrollSpeed = -4;
                    return;
                }
                case -1: 
                case Canvas.KEY_NUM2: {
                    this.scrollSpeed = 4;
                    return;
                }
            }
            this.screenState = 3;
            return;
        }
        switch (keyCode) {
            case -2: 
            case Canvas.KEY_NUM8: {
                // Down wraps from the last item to the first; up wraps from the first to the last.
                if (++this.selectedIndex <= this.menuItemCounts[this.screenState] - 1) {
                    return;
                }
                this.selectedIndex = 0;
                break;
            }
            case -1: 
            case Canvas.KEY_NUM2: {
                if (--this.selectedIndex >= 0) {
                    return;
                }
                this.selectedIndex = (byte)(this.menuItemCounts[this.screenState] - 1);
                return;
            }
            // Select keys act on the current menu; in menus 1, 2, 3 and 5 the fourth item is Back.
            case -5: 
            case -4: 
            case Canvas.KEY_NUM5: 
            case Canvas.KEY_NUM6: {
                switch (this.screenState) {
                    // Main menu items 0 to 4 lead to game mode, high scores, help topics, credits
                    // and quit.
                    case 0: {
                        if (this.selectedIndex == 0) {
                            this.screenState = 1;
                            break;
                        }
                        if (this.selectedIndex == 1) {
                            this.screenState = 5;
                            break;
                        }
                        if (this.selectedIndex == 2) {
                            this.screenState = 3;
                            break;
                        }
                        if (this.selectedIndex == 3) {
                            this.screenState = 7;
                            break;
                        }
                        if (this.selectedIndex != 4) break;
                        TrickSoccer.setAppState(TrickSoccer.STATE_QUIT);
                        break;
                    }
                    case 1: {
                        if (this.selectedIndex == 3) {
                            this.screenState = 0;
                            break;
                        }
                        // Remembers the mode, then asks for the difficulty.
                        this.screenState = 2;
                        this.modeChoice = this.selectedIndex;
                        break;
                    }
                    case 2: {
                        if (this.selectedIndex == 3) {
                            this.screenState = 1;
                            break;
                        }
                        // Shows the wait menu and sets TrickSoccer's difficulty and its label
                        // before starting the mode picked in menu 1.
                        this.screenState = 4;
                        TrickSoccer.difficulty = this.selectedIndex;
                        switch (this.selectedIndex) {
                            case 0: {
                                TrickSoccer.difficultyName = easyLabel;
                                break;
                            }
                            case 1: {
                                TrickSoccer.difficultyName = normalLabel;
                                break;
                            }
                            case 2: {
                                TrickSoccer.difficultyName = hardLabel;
                            }
                        }
                        if (this.modeChoice == 2) {
                            TrickSoccer.setAppState(TrickSoccer.STATE_START_FOOTBAG);
                        }
                        if (this.modeChoice == 0) {
                            TrickSoccer.setAppState(TrickSoccer.STATE_START_KICKOFF);
                        }
                        if (this.modeChoice == 1) {
                            TrickSoccer.setAppState(TrickSoccer.STATE_START_PENALTY);
                        }
                        break;
                    }
                    case 3: {
                        if (this.selectedIndex == 3) {
                            this.screenState = 0;
                            break;
                        }
                        // Topics 0 to 2 map to help pages 8 to 10, starting unscrolled and still.
                        this.screenState = (byte)(8 + this.selectedIndex);
                        this.scrollOffset = 0;
                        this.scrollSpeed = 0;
                        break;
                    }
                    case 5: {
                        if (this.selectedIndex == 3) {
                            this.screenState = 0;
                            break;
                        }
                        // Opens the high score screen on the chosen mode with name entry off.
                        HighScoreScreen.gameMode = this.selectedIndex;
                        HighScoreScreen.enteringName = false;
                        HighScoreScreen.screenState = 3;
                        TrickSoccer.setAppState(TrickSoccer.STATE_START_HISCORE);
                    }
                }
                // Each selection puts the highlight on the first item of the next menu.
                this.selectedIndex = 0;
                break;
            }
            case -7: {
                if (this.screenState != 7) break;
                this.screenState = 0;
            }
        }
    }

    public final void keyReleased(int keyCode) {
        // Re-arms key handling and stops help scrolling when a scroll key is let go.
        this.keyReady = true;
        if (this.screenState >= 8) {
            switch (keyCode) {
                case -2: 
                case -1: 
                case Canvas.KEY_NUM2: 
                case Canvas.KEY_NUM8: {
                    this.scrollSpeed = 0;
                    break;
                }
            }
        }
    }

    public final void hideNotify() {
        // Re-arms keys when the canvas is hidden, so a key held at that moment does not block
        // input afterwards.
        this.keyReady = true;
        super.hideNotify();
    }
}
