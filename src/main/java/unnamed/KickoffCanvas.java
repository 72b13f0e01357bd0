/*
 * A distance-kick minigame: the player aims an arc, charges power, kicks, and scores by the zone
 * between pylons where the ball lands. Each time paint runs, paintField both draws and advances
 * the state (aim angle, power, kick animation, BallSprite physics, scrolling). The key handlers
 * only set speeds and flags that later frames consume. After a landing, roundOver makes the next
 * paint pause, call reset and possibly end the round. Once the round has ended, any key hands the
 * score to HighScoreScreen.
 */
package unnamed;

import game.TrickSoccer;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class KickoffCanvas extends Canvas {
    // difficulty-dependent data
	public static final int easyOffsets[] = {0, 400, 600, 700, 800, 875, 1000, 1200, 1600};
	public static final int mediumOffsets[] = {0, 400, 700, 800, 1000, 1100, 1300, 1375, 1600};
	public static final int hardOffsets[] = {0, 400, 700, 850, 1000, 1100, 1175, 1375, 1600};
	/**
	 * Zone boundaries in world pixels, shifted on screen by fgScroll. Pylon i is drawn at
	 * offsets[i], and label i is centred between offsets[i] and offsets[i+1]. Both this and points
	 * stay null if the difficulty matches none of the three branches.
	 */
	public static int offsets[];
	public static final byte easyPoints[] = {0, 25, 50, -25, 100, -50, 25, 10, 0};
	public static final byte mediumPoints[] = {0, 0, 10, 50, -25, 10, 100, -50, 0};
	public static final byte hardPoints[] = {0, 0, 0, 50, -25, 100, -50, -50, 0};
	/**
	 * points[i] is the score for landing past boundary i. For example, on hard a ball at x 1120
	 * passes offsets[5]+5 = 1105 but not 1180, so it scores hardPoints[5] = 100.
	 */
	public static byte points[];
	
	// vertical frame offsets into the kicker sprite strip, indexed by kickPhase / 2
	public static final int manBobOffsets[] = {0, -82, -82, 0, -164, -164, -164, 0, 0};
	
	/**
	 * One entry per allowed kick, where -1 marks a kick not yet taken. It is static and
	 * reallocated by each constructor.
	 */
	public static int roundScores[];
	
	// (x, y) offsets of the aiming arc for each aim step
	public byte trailOffsets[] = {-3,  1,  -4, -1,  -5, -4,  -6, -7,  -7, -10, -8, -13, -9, -15, -11, -17, -13, -19, -16, -22, -19, -24, 
						   -19, -27, -23, -28, -25, -29, -28, -30, -30, -32};
	public Image bgImage;
	public Image fgImage;
	public Image manImage;
	public Image pylonImage;
	
	public boolean canKick = true;
	/**
	 * kickPhase 0 means aiming. Releasing fire sets it to 1, and paintField then counts it up to
	 * 17. angle moves in steps of 4 from 186 to 246, giving poseIndex 0 to 15, one (x, y) pair in
	 * trailOffsets.
	 */
	public int kickPhase = 0, redLevel, greenLevel, power, angle, angularSpeed, poseIndex, accel;
	
	public boolean roundOver = false;
	/**
	 * Each kick's score is subtracted from budget. On easy, kicks of 100 and then 50 leave -25,
	 * which ends the round early.
	 */
	public int kicksTaken = 0, maxKicks, totalScore = 0, lastKickScore = 0, budget = 0, moveSpeed = 0;
	
	// scroll positions in 8.8 fixed point
	public int bgScroll, fgScroll;
	
	public boolean resultShown = false;
	
	public int frameCount;
	
	public KickoffCanvas()
	throws IOException {
		super();
		setFullScreenMode(true);
		
		bgImage = Image.createImage("/kickoff_bg.png");
		fgImage = Image.createImage("/kickoff_fg.png");
		manImage = Image.createImage("/kickoff_man.png");
		pylonImage = Image.createImage("/pylon.png");
		totalScore = 0;
		lastKickScore = 0;
		kicksTaken = 0;
		
		if (TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_EASY) {
			budget = 125;
			maxKicks = 4;
			
			offsets = easyOffsets;
			points = easyPoints;
		} else if (TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_NORMAL) {
			budget = 250;
			maxKicks = 5;
			
			offsets = mediumOffsets;
			points = mediumPoints;
		} else if (TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_HARD) {
			budget = 400;
			maxKicks = 6;
			
			offsets = hardOffsets;
			points = hardPoints;
		}
		// Sized after the difficulty branch, because maxKicks is only known there.
		roundScores = new int[maxKicks];
		for (int i = 0; i < maxKicks; i++) {
			roundScores[i] = -1;
		}
	}
	
	public final void paint(Graphics g) {
		// Draws into the shared off-screen buffer and then blits it in one call.
		Image bi = TrickSoccer.buffer;
		Graphics off = bi.getGraphics();
		paintField(off);
		g.drawImage(bi, 0, 0, 0);
	}
	
	private void paintField(Graphics g) {
		g.translate(0, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		TrickSoccer.drawStats(g, maxKicks, kicksTaken, totalScore, budget);
		
		// Sleeps 1.5 s inside paint, then resets the kicker and ball. If the round is finished,
		// each unused kick adds 100 points; for example, on normal with 3 of 5 kicks used, that
		// gives +200. The early return skips the field for this frame.
		if (roundOver) {
			try {
				roundOver = false;
				Thread.sleep(1500);
				reset();
				if (kicksTaken == maxKicks || budget <= 0) {
					resultShown = true;
					totalScore += (maxKicks - kicksTaken) * 100;
				}
				return;
			} catch (Exception e) {
			}
		}
		g.setClip(0, 26, 176, 182);
		
		// The scroll values are 8.8 fixed point. Java's remainder keeps the sign of a negative
		// scroll, so a second copy one width to the right fills the gap.
		g.drawImage(bgImage, (bgScroll >> 8) % 328, 26, 20);
		g.drawImage(fgImage, (fgScroll >> 8) % 176, 115, 20);
		g.drawImage(bgImage, (bgScroll >> 8) % 328 + 328, 26, 20);
		g.drawImage(fgImage, (fgScroll >> 8) % 176 + 176, 115, 20);
		
		if (resultShown) {
			TrickSoccer.drawResults(g, maxKicks, kicksTaken, totalScore, roundScores);
		} else {
			if (kickPhase == 0) {
				// Colour shifts from green to red as power rises. At power 20, red is 127 and
				// green is 128.
				redLevel = 255 * power / 40;
				greenLevel = 255 - redLevel;
				
				g.setColor(redLevel / 2, greenLevel / 2, 0);
				g.fillArc(20 + trailOffsets[(poseIndex * 2)], 20 + trailOffsets[(poseIndex * 2 + 1)], 92, 92, angle - 2, 3);
				g.setColor(redLevel / 4, greenLevel / 4, 0);
				g.fillArc(20 + trailOffsets[(poseIndex * 2)], 20 + trailOffsets[(poseIndex * 2 + 1)], 92, 92, angle + 8, 3);
				g.setColor(redLevel, greenLevel, 0);
				g.fillArc(20 + trailOffsets[(poseIndex * 2)], 20 + trailOffsets[(poseIndex * 2 + 1)], 92, 92, angle, 9);
				
				// The angle only moves while it is inside its range, and poseIndex follows it. For
				// example, angle 226 gives poseIndex 10, which uses trailOffsets[20] and
				// trailOffsets[21].
				if ((angle > 186) && (angularSpeed < 0)) {
					angle += angularSpeed;
					poseIndex = ((angle - 186) / 4);
				}
				if ((angle < 246) && (angularSpeed > 0)) {
					angle += angularSpeed;
					poseIndex = ((angle - 186) / 4);
				}
			}
			g.setColor(255, 255, 0);
			for (int i = 0; i < 8; i++) {
				g.drawString("" + points[i], 10 + (fgScroll >> 8) + (offsets[i] + offsets[(i + 1)]) / 2, 155, 20);
			}
			g.setClip(0, 110, 176, 28);
			
			for (int i = 1; i <= 8; i++) {
				g.drawImage(pylonImage, (fgScroll >> 8) + offsets[i] + 25, 110, 20);
			}
			// Clips to a 68-pixel window so that only one frame of the kicker strip shows.
			g.setClip((fgScroll >> 8) % 176 + 50, 90, 68, 82);
			g.drawImage(manImage, (fgScroll >> 8) + 50, 90 + manBobOffsets[(kickPhase >> 1)], 20);
			
			if (kickPhase == 6) {
				// The launch happens exactly once, at phase 6. With power 40 and poseIndex 0, velX
				// is 55*17*5/3 = 1558 and velY is -55. A higher pose trades horizontal speed for
				// vertical speed.
				BallSprite.spin = power / 3;
				BallSprite.velX = (power + 15) * (17 - poseIndex) * 5 / 3;
				BallSprite.velY = -1 * (power + 15) * (poseIndex + 1);
			}
			if ((kickPhase > 0) && (kickPhase <= 16)) {
				kickPhase++;
			}
			// The ball counts as resting when it is on the ground with no vertical speed. It is
			// scored only once the kick animation has reached 16, so the idle ball before a kick
			// never scores.
			if ((BallSprite.velY == 0) && (BallSprite.posY == BallSprite.groundY)) {
				BallSprite.velX = 0;
				if (kickPhase >= 16) {
					lastKickScore = 0;
					for (int i = 1; i <= 8; i++) {
						// The last boundary passed wins. The +5 keeps a ball landing at a pylon in
						// the previous zone.
						if (BallSprite.posX >> 8 > offsets[i] + 5) {
							lastKickScore = points[i];
						}
					}
					totalScore += lastKickScore;
					if (lastKickScore > 0) {
						TrickSoccer.playSfx(TrickSoccer.SOUND_WIN);
					} else {
						TrickSoccer.playSfx(TrickSoccer.SOUND_LOSE);
					}
					roundScores[kicksTaken] = lastKickScore;
					// A negative score raises the budget.
					budget -= lastKickScore;
					kicksTaken = kicksTaken + 1;
					
					g.setClip(0, 0, 176, 26);
					TrickSoccer.drawStats(g, maxKicks, kicksTaken, totalScore, budget);
					
					roundOver = true;
				}
			} else {
				BallSprite.update();
			}
			// With accel at 2, power climbs from 0 to 40 in 20 frames.
			if (power < 40) {
				power += accel;
			}
			if (kickPhase == 0) {
				// Shows the aimed ball interpolated by power, from the rest point (15, 70) at
				// power 0 to the tip of the aim arc at power 40.
				BallSprite.drawBall(g, (15 * (40 - power) + (58 + trailOffsets[(poseIndex * 2)]) * power) / 40, (70 * (40 - power) + (63 + trailOffsets[(poseIndex * 2 + 1)]) * power) / 40);
			}
			if (kickPhase == 0) {
				BallSprite.drawBall(g, (fgScroll + 17920) >> 8, BallSprite.posY >> 8);
			} else {
				// After the kick, the ball stays at screen x 70 (17920 in 8.8) while the field
				// scrolls under it.
				BallSprite.drawBall(g, 70, BallSprite.posY >> 8);
			}
			g.setClip(0, 170, 176, 36);
			
			for (int i = 1; i <= 8; i++) {
				g.drawImage(pylonImage, (fgScroll >> 8) + offsets[i], 141, 20);
			}
			// While the ball is past x 70, the world scrolls with its speed. Otherwise, walking
			// scrolls between 0 and -369152. Hitting either limit stops the walk and re-enables
			// input.
			if (BallSprite.posX > 17920) {
				bgScroll -= BallSprite.velX * 3;
				fgScroll -= BallSprite.velX * 6;
			} else if (((fgScroll < 0) && (moveSpeed > 0)) || ((fgScroll > -369152) && (moveSpeed < 0))) {
				bgScroll += moveSpeed / 2;
				fgScroll += moveSpeed;
			} else {
				if (moveSpeed != 0) {
					canKick = true;
				}
				moveSpeed = 0;
			}
			frameCount += 1;
		}
		g.translate(0, 0);
	}
	
	public final void reset() {
		resultShown = false;
		bgScroll = 0;
		fgScroll = 0;
		canKick = true;
		angle = 186;
		angularSpeed = 0;
		poseIndex = 0;
		power = 0;
		accel = 0;
		BallSprite.posX = 17920;
		BallSprite.posY = 40960;
		BallSprite.velX = 0;
		BallSprite.velY = 0;
		BallSprite.spin = 0;
		BallSprite.frame = 0;
		BallSprite.groundY = 40960;
		kickPhase = 0;
	}
	
	public final void keyPressed(int keyCode) {
		// Any key on the results screen submits the score.
		if (resultShown) {
			HighScoreScreen.newScore = totalScore;
			HighScoreScreen.enteringName = true;
			HighScoreScreen.screenState = 3;
			TrickSoccer.setAppState(TrickSoccer.STATE_STOP_KICKOFF);
			return;
		}
		// canKick blocks new input while an aim, walk or charge is in progress.
		if (!canKick) {
			return;
		}
		switch (keyCode) {
			case -6:
			case -7:
				HighScoreScreen.enteringName = true;
				// A soft-key quit reports -1 in place of a score.
				HighScoreScreen.newScore = -1;
				HighScoreScreen.screenState = 3;
				TrickSoccer.setAppState(TrickSoccer.STATE_STOP_KICKOFF);
				break;
			
			case -2:
			case Canvas.KEY_NUM8:
				if ((kickPhase == 0) && (accel == 0)) {
					canKick = false;
					angularSpeed = -4;
					return;
				}
				return;
			
			case -1:
			case Canvas.KEY_NUM2:
				if ((kickPhase == 0) && (accel == 0)) {
					canKick = false;
					angularSpeed = 4;
					return;
				}
				return;
			
			case -3:
			case Canvas.KEY_NUM4:
				if ((kickPhase == 0) && (accel == 0)) {
					canKick = false;
					moveSpeed = 2048;
					return;
				}
				return;
			
			case -4:
			case Canvas.KEY_NUM6:
				if ((kickPhase == 0) && (accel == 0)) {
					canKick = false;
					moveSpeed = -2048;
					return;
				}
				return;
			
			case -5:
			case Canvas.KEY_NUM5:
				// Fire is accepted only when the ball has no horizontal speed. Away from the
				// start, it walks back there instead of charging.
				if (BallSprite.velX == 0) {
					canKick = false;
					if (fgScroll == 0) {
						accel = 2;
						return;
					}
					moveSpeed = 2048;
				}
				return;
		}
	}
	
	public final void keyReleased(int keyCode) {
		switch (keyCode) {
			case -1:
			case -2:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM8:
				canKick = true;
				angularSpeed = 0;
				return;
			
			case -3:
			case Canvas.KEY_NUM4:
				// Releasing key 4 leaves moveSpeed set, so the walk continues to the limit.
				canKick = true;
				return;
			
			case -4:
			case Canvas.KEY_NUM6:
				canKick = true;
				if (kickPhase == 0) {
					moveSpeed = 0;
				}
				return;
			
			case -5:
			case Canvas.KEY_NUM5:
				// The kick starts on release only if the fire press was accepted. The !canKick
				// check confirms that, and from then on power stays where it stopped.
				if ((fgScroll == 0) && (kickPhase == 0) && (!canKick)) {
					accel = 0;
					kickPhase = 1;
				}
				return;
		}
	}
}
