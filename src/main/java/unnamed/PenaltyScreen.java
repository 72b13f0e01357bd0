/*
 * Runs the penalty-kick game on a full-screen canvas whose paint both draws a frame and advances
 * the game, so it moves at the pace of the application's repaint loop. The player first stops a
 * horizontal arrow, then a vertical one; the second stop kicks, and the aim point is tested
 * against five boards whose point values, label offsets and hit radii are reshuffled before every
 * kick. The ball flies in 8-bit fixed point under gravity, scores once when it passes its board,
 * and each kick ends with a short pause and a reset. When the attempts run out or no points
 * remain, the results overlay is shown and the next key hands the score to the high-score screen.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import game.TrickSoccer;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PenaltyScreen extends Canvas {

    /**
     * Static, as are attemptScores and the target tables; the constructor sets attempts and
     * attemptScores again from the difficulty for each new screen, while the target tables keep
     * their shuffled order.
     */
    public static int attempts = 0; //kicks per round

    public int popupY = 0;
    public int popupX = 0;
    public boolean showPopup = false;

    /**
     * Board centres in screen pixels; these stay fixed while the three tables below are shuffled
     * in step, so a kick may find a different value on each board.
     */
    public static final int[] targetX = {49, 59, 80, 108, 129};
    public static final int[] targetY = {91, 112, 97, 104, 87};
    public static int[] targetPoints = {10, 25, 25, 50, 75};
    /**
     * Compared, less difficultyBonus, against a squared pixel distance in isInTarget.
     */
    public static int[] targetRadius = {80, 70, 70, 60, 50};
    //board offset Y
    public static int[] boardOffsets = {0, 10, 10, 20, 30};
    /**
     * One entry per attempt: -1 until kicked, then the points scored or 0 for a miss; drawResults
     * prints it.
     */
    public static int[] attemptScores;
    //kick animation offsets in the player image
    public static final int[] armOffsets = {0, -76, -152, -228, -304, -228, -76, -380};

    public Image bgImage;
    public Image fgImage;
    public Image penaltyManImage;
    public Image arrowImage;
    public Image boardImage;
    //used to draw the rotated arrow
    public DirectGraphics directGraphics;
    public int arrowX;
    public int arrowY;
    public int arrowDx;
    public int arrowDy;
    /**
     * speedBase is the arrow speed in pixels per frame; difficultyBonus shrinks every hit
     * threshold.
     */
    public int speedBase;
    public int difficultyBonus;
    public boolean ready = true;
    public boolean pendingReset = false;

    /**
     * Becomes 1 partway through the kick animation and stays 1 while the ball is in flight.
     */
    public int kicking = 0;
    public int attemptCount = 0;
    public int totalScore = 0;
    /**
     * Stays 0 until the current kick scores, which stops the same kick from being counted twice.
     */
    public int lastScore = 0;
    public int pointsLeft = 0;

    public int kickTimer = 0; //kick anim count
    public int targetIndex = 0;
    public int distSq = 0;
    public int bestDist = 0; // -1 once the target was hit

    public int shuffleIndex = 50;
    /**
     * Ball position and velocity in fixed point with 8 fractional bits: a value >> 8 gives pixels,
     * so 22 << 10 is pixel 88 and 45 << 10 is pixel 180.
     */
    public int ballX;
    public int ballY;
    public int velX;
    public int velY;
    public Random rng;

    public boolean roundOver = false;
    public int frameCount;

    public PenaltyScreen () {
        // Full-screen mode gives the canvas the whole 176×208 area that the shared buffer covers.
        setFullScreenMode(true);
        
        try {
            bgImage = Image.createImage("/kickoff_bg.png");
            fgImage = Image.createImage("/kickoff_fg.png");
            boardImage = Image.createImage("/board.png");
            arrowImage = Image.createImage("/arrow.png");
            penaltyManImage = Image.createImage("/penalty_man.png");

        } catch (IOException ex) {
        }

        totalScore = 0;
        lastScore = 0;
        kicking = 0;
        attemptCount = 0;

        rng = new Random();

        // Harder levels move the arrows faster, tighten the hit thresholds, set a higher points
        // target and allow more kicks; NORMAL, for example, gives speed 4, thresholds 5 smaller,
        // 200 points over 5 kicks.
        if (TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_EASY) {
            speedBase = 3;
            difficultyBonus = 0;
            pointsLeft = 125;
            attempts = 4;
        }
        else if (TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_NORMAL) {
            speedBase = 4;
            difficultyBonus = 5;
            pointsLeft = 200;
            attempts = 5;
        }
        else if (TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_HARD) {
            speedBase = 5;
            difficultyBonus = 10;
            pointsLeft = 300;
            attempts = 6;
        }

        // Every entry starts at -1 so unplayed attempts show as -- in the results.
        attemptScores = new int[attempts];
        for (int i = 0; i < attempts; i++) {
            attemptScores[i] = -1;
        }
    }
    //shuffle point values, board offsets and target radii together
    private void shuffleTargets() {
        for (int i = 0; i < 5; i++) {
            // Picks j from i to 4 and swaps: at i 0 a random -7 gives abs(-7 % 5) + 0 = 2, so
            // entries 0 and 2 trade places. The same index is used in all three tables, so a value
            // keeps its label offset and radius.
            shuffleIndex = Math.abs(rng.nextInt() % (5 - i)) + i;
            int temp = targetPoints[i];
            targetPoints[i] = targetPoints[shuffleIndex];
            targetPoints[shuffleIndex] = temp;
            temp = boardOffsets[i];
            boardOffsets[i] = boardOffsets[shuffleIndex];
            boardOffsets[shuffleIndex] = temp;
            temp = targetRadius[i];
            targetRadius[i] = targetRadius[shuffleIndex];
            targetRadius[shuffleIndex] = temp;
        }
    }

    /** Draws the point labels of the five boards.
     */
    private void drawBoard(Graphics g) {
        // Each 10×8 clip shows one label: the board image is shifted 106 pixels left and up by
        // that board's offset, so the shuffled offsets decide which value each board shows.
        g.setClip(58, 85, 10, 8);
        g.drawImage(boardImage, 58 - 106, 85 - boardOffsets[0], 20);
        g.setClip(40, 108, 10, 8);
        g.drawImage(boardImage, 40 - 106, 108 - boardOffsets[1], 20);
        g.setClip(90, 89, 10, 8);
        g.drawImage(boardImage, 90 - 106, 89 - boardOffsets[2], 20);
        g.setClip(116, 112, 10, 8);
        g.drawImage(boardImage, 116 - 106, 112 - boardOffsets[3], 20);
        g.setClip(129, 98, 10, 8);
        g.drawImage(boardImage, 129 - 106, 98 - boardOffsets[4], 20);
    }

    public final void paint(Graphics g) {
        // The frame is composed in the shared off-screen buffer and copied to the screen in one
        // call.
        Graphics bg = TrickSoccer.buffer.getGraphics();
        drawFrame(bg);
        g.drawImage(TrickSoccer.buffer, 0, 0, 0);
    }

    /** Draws one frame and advances the arrows and the ball.
     */
    private void drawFrame(Graphics g) {
        g.translate(0, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

        // The status bar is drawn first so it also appears on the pause frame, which returns
        // early.
        TrickSoccer.drawStats(g, attempts, attemptCount, totalScore, pointsLeft);
        //pause briefly, then prepare the next kick
        if (pendingReset) {
            // Sleeps 500 ms inside paint to hold the last image before the next kick. reset keeps
            // attemptCount and the score, so the end checks below see the whole round; for example
            // NORMAL with pointsLeft reaching 0 after 3 kicks adds 100 × (5 − 3) = 200.
            try {
                pendingReset = false;
                Thread.sleep(500);
                reset();
                if (attemptCount == attempts) { //used up all attempts
                    roundOver = true;
                    return;
                }
                if (pointsLeft <= 0) //no points left to win
                {
                    roundOver = true;
                    totalScore += 100 * (attempts - attemptCount); // bonus for unused attempts
                }
                return;
            } catch (Exception e) {
            }
        }
        //background
        g.setClip(0, 24+2, 176, 70);
        // Background and foreground are drawn in three clipped bands below the 26-pixel status
        // bar.
        g.drawImage(bgImage, -120, 0, 20);
        g.setClip(0, 24+2+64, 176, 32);
        g.drawImage(fgImage, 0, 90, 20);
        g.setClip(0, 24+2+96, 176, 86); //122
        g.drawImage(fgImage, 0, 112, 20);

        //covering max possible range
        g.setClip(0, 0, 176, 208);

        if (roundOver) {
            // While the round is over only the overlay is drawn; arrows, ball and player are no
            // longer updated.
            TrickSoccer.drawResults(g, attempts, attemptCount, totalScore, attemptScores);
        }
        else {
            //draw arrow tracks
            g.setColor(0x90CBFF);
            // Tracks for the two arrows in the status bar's three blues: a horizontal one above
            // the field and a vertical one at the right edge.
            g.fillRect(21, 6+36, 132, 2);
            g.fillRect(138+24+1, 18+42, 2, 75);

            g.setColor(0xA4DFFF);
            g.fillRect(21, 6+35, 132, 1);
            g.fillRect(138+24+1-1, 18+42, 1, 75);
            g.setColor(0x7CB7FF);
            g.fillRect(21, 6+38, 132, 1);
            g.fillRect(138+24+1+2, 18+42, 1, 75);
            g.setClip(arrowX, 35, 12, 18);
            directGraphics = DirectUtils.getDirectGraphics(g);
            // The horizontal arrow is the same image turned 90 degrees through DirectGraphics; the
            // vertical arrow is drawn unrotated.
            directGraphics.drawImage(arrowImage, arrowX, 35, 20, DirectGraphics.ROTATE_90);
            g.setClip(138 + 16, arrowY, 18, 12);
            g.drawImage(arrowImage, 154, arrowY, 20);
            //move arrow
            arrowX += arrowDx;
            arrowY += arrowDy;

            // Each arrow reverses after stepping past its range, x 28 to 135 and y 66 to 118; a
            // stopped arrow has speed 0 and stays put.
            if (arrowX > 135 || arrowX < 28) {
                arrowDx = -arrowDx;
            }
            if (arrowY > 118 || arrowY < 66) {
                arrowDy = -arrowDy;
            }
            //ball flight
            if (kicking > 0) {
                // Frames follow height: from pixel row 130 down, the frame is capped to 480 once
                // its index passes 15 and steps by 20 either way with the vertical direction;
                // higher up, before scoring and from row 90, rows below 100, 115 and 130 pick 576,
                // 544 and 512, otherwise 608.
                if ((ballY >> 8) >= 130) {
                    if ((BallSprite.frame >> 5) > 15) {
                        BallSprite.frame = 480;
                    }
                    if (velY < 0) {
                        BallSprite.frame += 20;
                    }
                    else {
                        BallSprite.frame -= 20;
                    }
                }
                else {
                    if ((ballY >> 8) >= 90 && lastScore == 0) {
                        if ((ballY >> 8) < 100) {
                            BallSprite.frame = 576;
                        }
                        else if ((ballY >> 8) < 115) {
                            BallSprite.frame = 544;
                        }
                        else if ((ballY >> 8) < 130) {
                            BallSprite.frame = 512;
                        }
                    }
                    else {
                        BallSprite.frame = 608;
                    }
                }

                // Gravity adds 42 per frame above pixel row 180; at or below it the ball stops
                // sideways and the vertical speed halves each frame until integer division reaches
                // 0, e.g. 300, 150, 75, 37, 18, 9, 4, 2, 1, 0, which lets the end check below
                // fire.
                ballX += velX;
                ballY += velY;
                if ((ballY >> 8) < 180) {
                    velY += 42;
                }
                else {
                    velX = 0;
                    velY /= 2;
                    BallSprite.frame = 0;
                }
                if (targetIndex > -1) {
                    // Squared pixel distance from ball to target centre; the popup starts at that
                    // centre.
                    distSq = (targetX[targetIndex] - (ballX >> 8)) * (targetX[targetIndex] - (ballX >> 8))
                            + (targetY[targetIndex] - (ballY >> 8)) * (targetY[targetIndex] - (ballY >> 8));
                    popupY = targetY[targetIndex];
                    popupX = targetX[targetIndex];
                    // While the distance keeps shrinking the ball is drawn over the board; on the
                    // first frame it grows, the ball has passed the board and is drawn clipped
                    // behind it.
                    if (distSq <= bestDist && bestDist != -1) {
                        //ball still approaching the target: draw it in front of the board
                        g.setClip(105 - 70, 78, 105, 45);
                        g.drawImage(boardImage, 105 - 70, 78 - 1, 20);
                        drawBoard(g);
                        //redraw ball on bg
                        BallSprite.drawBall(g, (ballX >> 8) - 6, (ballY >> 8) - 6);
                        bestDist = distSq;
                    }
                    else {
                        //ball passed the target: draw it behind the board
                        g.setClip(105 - 70, 78, 105, 45);
                        BallSprite.drawBallClipped(g, (ballX >> 8) - 6, (ballY >> 8) - 6);

                        g.setClip(105 - 70, 78, 105, 45);
                        g.drawImage(boardImage, 105 - 70, 78 - 1, 20);
                        drawBoard(g);

                        // The first passing frame sets lastScore, adds it to the total, takes it
                        // off pointsLeft, records it for this kick (attemptCount was already
                        // raised by the key press) and starts the popup.
                        if (lastScore == 0) {
                            lastScore = targetPoints[targetIndex];
                            totalScore += lastScore;
                            pointsLeft -= lastScore;
                            attemptScores[attemptCount - 1] = lastScore;
                            showPopup = true;
                            TrickSoccer.playSfx(TrickSoccer.SOUND_WIN);
                        }
                        bestDist = -1;
                    }


                }
                else if ((ballY >> 8) < (arrowY + 6) && velY < 0) {
                    // With no target, once the ball climbs above the aimed height it is sent back
                    // down and the kick is recorded as 0; velY is then positive, so this fires
                    // once.
                    velY = -velY; //bounce back on a miss
                    TrickSoccer.playSfx(TrickSoccer.SOUND_LOSE);
                    attemptScores[attemptCount - 1] = 0; //missed
                }
            }

            // When idle, or on a kick that missed every target, the board and ball are drawn here
            // with the ball on top.
            if ((kicking == 0 || targetIndex == -1)) {
                g.setClip(105 - 70, 78, 105, 46);
                g.drawImage(boardImage, 105 - 70, 78 - 1, 20);
                drawBoard(g);
                BallSprite.drawBall(g, (ballX >> 8) - 6, (ballY >> 8) - 6);
            }

            //ball stopped; take another attempt
            if ((ballY >> 8) > 180 && velY == 0 ||
                (ballY >> 8) > 123 && bestDist == -1) { //end
                // A kick ends when the ball has settled below row 180 or has passed its board and
                // dropped below row 123. The ball is put back at row 180, not below it, so the
                // condition cannot fire again; pendingReset makes the next frame pause and call
                // reset.
                arrowDx = speedBase;
                ballX = 22 << 10; //ball back to the start position
                ballY = 45 << 10;
                velX = 0;
                velY = 0;
                arrowX = 28;
                arrowY = 66;
                kicking = 0;
                bestDist = 99999;
                BallSprite.frame = 0;
                pendingReset = true; //reset on the next frame
            }

            // kickTimer runs from 1 up to 15 and then holds; the ball launches at step 4, and step
            // / 2 picks the player frame, so steps 14 and 15 both show offset -380.
            if (kickTimer > 0 && kickTimer <= 14) {
                kickTimer++;
            }
            if (kickTimer == 4) {
                kicking = 1;
            }
            g.setClip(54, 115, 38, 76);

            g.drawImage(penaltyManImage, 54 + 0, 115 + armOffsets[kickTimer / 2], 20);

            // The +points label rises 5 pixels per frame from the target centre until it passes
            // the top.
            if (showPopup && lastScore != 0) {
                g.setClip(popupX, popupY, 32, 32);
                g.setColor(0x0000DD00);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString("+" + lastScore, popupX, popupY, Graphics.TOP | Graphics.LEFT);
                popupY -= 5;
                if (popupY < 0) {
                    showPopup = false;
                }
            }
            // Counts frames drawn while the round is running.
            frameCount++;
        }

        g.translate(0, 0);
    }

    //true if the arrows point inside target i
    private boolean isInTarget(int i) {
        // Uses the aim point 6 pixels into each arrow. With NORMAL and a radius of 80 on target 0
        // at 49, 91, arrows at 40, 87 aim at 46, 93: 3² + 2² = 13 < 80 − 5, a hit.
        if (((targetX[i] - (arrowX+6)) * (targetX[i] - (arrowX+6)) +
                   (targetY[i] - (arrowY+6)) * (targetY[i] - (arrowY+6))) < targetRadius[i] - difficultyBonus) {
            return true;
        }
        return false;
    }

    /**
     * Prepares the next kick; the application calls it once after creating the screen and
     * drawFrame after every kick. It leaves attemptCount, the scores and the ball's velocity alone
     * and reshuffles the targets, so board values change before every kick.
     */
    public final void reset() {
        roundOver = false;
        pendingReset = false;
        ready = true;
        //character in place...
        BallSprite.posX = 70<<8;
        BallSprite.posY = 150<<8; //FIXED POINT
        BallSprite.frame = 0;
        BallSprite.spin = 0;
        BallSprite.groundY = 0xA000;
        //arrow back to start...
        arrowX = 28;
        arrowY = 66;
        arrowDx = speedBase;
        // The vertical arrow waits until the first key press gives it speedBase.
        arrowDy = 0; //(motionless)
        ballX = 22 << 10; //ball back to the start position
        ballY = 45 << 10;
        // With targetIndex -1 and kickTimer 0 the player stands at rest and the ball is drawn with
        // the board.
        targetIndex = -1;
        kickTimer = 0;


        shuffleTargets(); //randomize!
    }

    public final void keyPressed(int keyCode) {

        // After the round any key submits totalScore with name entry on and asks the application
        // to leave through STOP_PENALTY, which leads to the high-score screen.
        if (roundOver) {
            HighScoreScreen.newScore = totalScore;
            HighScoreScreen.enteringName = true;
            HighScoreScreen.screenState = 3;
            TrickSoccer.setAppState(TrickSoccer.STATE_STOP_PENALTY);
            return;
        }

        if (!ready) {
            return;
        }

        switch (keyCode) {
            case -7:
            case -6:
                // Keys -6 and -7 abandon the round with newScore -1.
                HighScoreScreen.newScore = -1;
                HighScoreScreen.screenState = 3;
                TrickSoccer.setAppState(TrickSoccer.STATE_STOP_PENALTY);
                break;

            case -5:
            case KEY_NUM5:
                //first press stops the horizontal arrow, second press kicks
                if (arrowDx == 0 && arrowDy == 0) {
                    return;
                }

                if (arrowDx != 0) {
                    arrowDx = 0;
                    arrowDy = speedBase;

                    return;
                }

                // The second press kicks: the attempt is counted now, so
                // attemptScores[attemptCount − 1] belongs to this kick.
                attemptCount++;


                arrowDy = 0;

                lastScore = 0;
                distSq = 0;
                bestDist = 9999999;
                kickTimer = 1;
                targetIndex = -1;

                ballX = 22 << 10;
                ballY = 45 << 10;

                // When the aim point falls inside several targets the highest index wins.
                for (int i = 0; i < 5; i++) {
                    if (isInTarget(i)) {
                        targetIndex = i;
                    }
                }
                if (targetIndex > -1) {
                    // A hit aims the velocity at the target: for x 108 and y 104, velX = -(692 −
                    // 864) = 172 and velY = -(1450 − 192) = -1258. A miss uses the aim point with
                    // its own factors, e.g. arrowX 100 gives velX = -(1000 − 1272) = 272.
                    velX = -(692 - targetX[targetIndex] * 8);
                    velY = -(1450 - (targetY[targetIndex] - 80) * 8);
                }
                else {
                    velX = -(1000 - (arrowX+6) * 12);
                    velY = -(1600 - ((arrowY+6) - 80) * 8);
                }


                for (int i = 0; i < 5; i++) {
                    if (isInTarget(i)) {
                        targetIndex = i;
                    }
                }
                break;
        }
    }
}
