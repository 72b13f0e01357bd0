/*
 * Runs one footbag session on a full-screen canvas. Each paint updates the countdown clock, steps
 * the shared BallSprite motion, detects a dropped ball, animates the player and draws everything
 * into TrickSoccer's off-screen buffer before copying it to the screen. Key presses pick a kick
 * from the ball's height band and the player's facing; a kick whose ball sits in a narrow window
 * bounces it upward and scores that trick, and key releases re-arm input. The session ends when
 * the clock runs out or every ball is dropped; a results table follows, and the next key hands the
 * score to HighScoreScreen.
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

public final class FootbagCanvas extends Canvas {
   /**
    * Maps a pose number to a sprite-sheet cell: column is the value divided by 4 and row is the
    * value modulo 4, in cells 44 wide and 94 tall. For example, pose 6 gives 8, so column 2 and
    * row 0, and the sheet is drawn 88 pixels left of the player.
    */
   public static final byte[] poseFrames = new byte[]{0, 1, 4, 5, 4, 5, 8, 9, 8, 9, 11, 11, 12, 13, 14, 15, 7, 7, 7, 7, 6, 6, 2, 3, 10, 10};
   /**
    * Index order here is shared by trickPoints and trickCounts, so row i of the results table
    * pairs this label with those two entries.
    */
   public static final String[] partNames = new String[]{
      StringTable.getString("HEAD"),
      StringTable.getString("SHOULDER"),
      StringTable.getString("KNEE"),
      StringTable.getString("FOOT"),
      StringTable.getString("HEEL")
   };
   public static final String resultLabel = StringTable.getString("RESULT_STR") + ", ";
   public static final String bonusLabel = StringTable.getString("BONUS_STR");
   public static final String ballsLeftLabel = StringTable.getString("BALLS_LEFT_STR");
   public static final String totalLabel = StringTable.getString("TOTAL_STR");
   public static final int[] trickPoints = new int[]{20, 30, 20, 25, 30};
   /**
    * Static, so the counts outlive a canvas; resetGame zeroes them and each scoring kick
    * increments its own index.
    */
   public static int[] trickCounts = new int[]{0, 0, 0, 0, 0};
   public static int totalBalls = 0;
   /**
    * The pose the animation moves to next; the animation step copies it into pose, and walking or
    * a held kick toggles it between two frames.
    */
   public int nextPose = 0;
   public int pose = 0;
   /**
    * Cleared by each accepted key press, so only one action is taken per press; keyReleased or a
    * finished flourish sets it again.
    */
   public boolean inputEnabled = true;
   public int ballsDropped;
   public boolean showingResults = false;
   public boolean endPending = false;
   public DirectGraphics directGraphics;
   /**
    * Set when the ball reaches band 0, so a drop is counted once and the clock is frozen; a
    * successful foot, knee, shoulder or heel kick clears it.
    */
   public boolean ballMissed = false;
   /**
    * Kept in half pixels: the screen x is manX >> 1, so 140 means 70 pixels.
    */
   public int manX = 0;
   public int moveDir = 0;
   /**
    * Besides lifting the sprite, the value encodes the jump phase: -3 and -6 belong to the head
    * jump, -1 and -2 to the shoulder jump, and 0 means standing, which is the only state that
    * accepts keys.
    */
   public int jumpOffset = 0;
   public boolean facingRight = true;
   public int hitZone;
   public short rowIndex;
   public int minutesLeft;
   public int secondsLeft;
   /**
    * Compared against the truncated millisecond clock; the timer ticks once this moment has
    * passed.
    */
   public int nextTickMillis;
   public int nowMillis;
   private StringBuffer textBuffer = new StringBuffer();
   public int score;
   public int bonusPoints; 
   public int streak;
   public int missPenalty;
   /**
    * Counts down the flourishes that are still needed; reaching zero reloads it from
    * juggleCountdownReset and returns one dropped ball.
    */
   public int juggleCountdown;
   public int juggleCountdownReset;
   public Image backgroundImage;
   public Image manImage;
   public Random random;
   public int ballScreenX;
   public int idleFrames;
   /**
    * When set, the next frame clips to the whole screen instead of only the 12 by 12 box around
    * the ball.
    */
   public boolean fullRedraw;

   private String rowLabel;
   private String rowValue;
   private String totalText;
   private int labelX = 22;
   /**
    * The shadow copy of each string is drawn one pixel to the right, in black, under the coloured
    * text.
    */
   private int shadowLabelX = this.labelX + 1;
   private int valueX = 176 - this.labelX;
   private int shadowValueX = this.valueX + 1;
   private int rowY = 30;
   private int shadowRowY = this.rowY;
   public int frameCounter = 0;

   public FootbagCanvas() throws IOException {
      this.setFullScreenMode(true);
      this.backgroundImage = Image.createImage("/footbag_bg.png");
      this.manImage = Image.createImage("/footbag_man.png");
      this.random = new Random();
      this.nextTickMillis = (int)System.currentTimeMillis() + 1000;
      // Sets balls, clock, penalty and flourish count for the chosen difficulty. If the difficulty
      // matches none of the three, these fields keep their existing values.
      if(TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_EASY) {
         totalBalls = 4;
         minutesLeft = 0;
         secondsLeft = 45;
         missPenalty = 50;
         this.juggleCountdownReset = 10;
      } else if(TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_NORMAL) {
         totalBalls = 3;
         minutesLeft = 1;
         secondsLeft = 30;
         missPenalty = 50;
         this.juggleCountdownReset = 15;
      } else if(TrickSoccer.difficulty == TrickSoccer.DIFFICULTY_HARD) {
         totalBalls = 2;
         minutesLeft = 2;
         secondsLeft = 0;
         missPenalty = 50;
         this.juggleCountdownReset = 15;
      }

   }

   /**
    * Renders into the shared off-screen buffer first and then copies it whole, so only the
    * finished frame reaches the display.
    */
   public final void paint(Graphics g) {
      Image buffer = TrickSoccer.buffer;
      this.drawScreen(buffer.getGraphics());
      g.drawImage(buffer, 0, 0, 0);
   }

	/**
	 * Does one frame in order: clock tick, ball step and drop check, header band, end-of-game
	 * handling, then either the results table or the play screen.
	 */
	private void drawScreen(Graphics g) {
		g.translate(0, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		this.nowMillis = (int) System.currentTimeMillis();
		// The clock stands still while ballMissed is set, so the time taken to recover a dropped
		// ball is not counted.
		if (this.nowMillis > this.nextTickMillis && !this.ballMissed) {
			this.nextTickMillis = this.nowMillis + 1000;
			this.secondsLeft--;
			this.idleFrames = 0;
			// Seconds run past zero to -1 before rolling over; from 1:00 the next tick gives 0:59,
			// and from 0:00 it gives minutes -1, which ends the game and returns before anything
			// is drawn.
			if (this.secondsLeft == -1) {
				--this.minutesLeft;
				this.secondsLeft = 59;
				if (this.minutesLeft == -1) {
					TrickSoccer.playSfx(TrickSoccer.SOUND_WIN);
					this.endPending = true;
					return;
				}
			}
		}

		// Outside a full redraw, the background is repainted only under the ball's pixel position;
		// BallSprite positions carry 8 fractional bits, hence >> 8.
		if (this.fullRedraw) {
			g.setClip(0, 0, 176, 208);
			this.fullRedraw = false;
		} else {
			g.setClip(BallSprite.posX >> 8, BallSprite.posY >> 8, 12, 12);
		}

		g.drawImage(this.backgroundImage, 0, 25, 20);
		if (!this.showingResults) {
			BallSprite.update();
			// Band 0 counts as a drop. The third drop on normal (3 balls) makes ballsDropped equal
			// totalBalls and ends the game; each drop also costs missPenalty and clears the
			// streak.
			if (BallSprite.getHeightBand() == 0 && !this.ballMissed) {
				TrickSoccer.playSfx(TrickSoccer.SOUND_LOSE);
				this.ballsDropped++;
				this.streak = 0;
				this.ballMissed = true;
				this.score -= this.missPenalty;
				if (this.ballsDropped == totalBalls) {
					this.endPending = true;
				}
			}
		}

		// Header strip 26 pixels tall: a mid-blue fill with a lighter 4-pixel top edge and a
		// darker 4-pixel bottom edge.
		g.setClip(0, 0, 176, 26);
		g.setColor(144, 203, 255);
		g.fillRect(0, 0, 176, 26);
		g.setColor(164, 223, 255);
		g.fillRect(0, 0, 176, 4);
		g.setColor(124, 183, 255);
		g.fillRect(0, 22, 176, 4);
		// The flag is cleared before the one-second pause on this painting thread, so the results
		// bonus is added only once. For example, 3 balls with 1 dropped adds 200.
		if (this.endPending) {
			try {
				this.endPending = false;
				Thread.sleep(1000L);
				this.showingResults = true;
				this.score += 100 * (totalBalls - this.ballsDropped);
			} catch (Exception ignored) {
			}
		}

		if (this.showingResults) {
			g.setClip(0, 0, 176, 208);
			g.drawImage(this.backgroundImage, 0, 25, 20);
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			// Covers the whole screen with the shared four-point polygon in an ARGB colour whose
			// alpha byte leaves the background partly visible.
			dg.fillPolygon(TrickSoccer.xPointsFull, 0, TrickSoccer.yPointsFull, 0, 4, 0xC0606060);
			g.setColor(144, 203, 255);
			g.fillRect(0, 4, 176, 18);
			g.setColor(164, 223, 255);
			g.fillRect(0, 0, 176, 4);
			g.setColor(124, 183, 255);
			g.fillRect(0, 22, 176, 4);
			this.textBuffer.delete(0, this.textBuffer.length());
			this.textBuffer.append(resultLabel).append(TrickSoccer.difficultyName);
			g.setColor(0);
			// Anchor 17 is TOP plus HCENTER, which centres the heading on the screen's middle
			// column.
			g.drawString(this.textBuffer.toString(), 176 / 2, 6, 17);

			// Each of the five trick rows sits 22 pixels below the previous one, with the label
			// left-anchored (20) at labelX and the count right-anchored (24) at valueX.
			for (this.rowIndex = 0; this.rowIndex < 5; this.rowIndex++) {
				this.textBuffer.delete(0, this.textBuffer.length());
				this.textBuffer.append(partNames[this.rowIndex]).append(" ")
						.append(trickPoints[this.rowIndex]).append(" x");
				this.rowLabel = this.textBuffer.toString();
				this.rowValue = Integer.toString(trickCounts[this.rowIndex]);
				g.setColor(0);
				g.drawString(this.rowLabel, this.shadowLabelX,
						this.shadowRowY + 22 * this.rowIndex, 20);
				g.drawString(this.rowValue, this.shadowValueX,
						this.shadowRowY + 22 * this.rowIndex, 24);
				g.setColor(0xFFA000);
				g.drawString(this.rowLabel, this.labelX,
						this.rowY + 22 * this.rowIndex, 20);
				g.drawString(this.rowValue, this.valueX,
						this.rowY + 22 * this.rowIndex, 24);
			}

			// The bonus row shows the accumulated flourish points, and the balls row repeats the
			// 100-per-ball bonus that was already added to score.
			this.textBuffer.delete(0, this.textBuffer.length());
			this.textBuffer.append("+ ").append(this.bonusPoints);
			this.rowLabel = this.textBuffer.toString();
			this.textBuffer.delete(0, this.textBuffer.length());
			this.textBuffer.append("+ ").append(
					100 * (totalBalls - this.ballsDropped));
			this.rowValue = this.textBuffer.toString();
			this.totalText = Integer.toString(this.score);
			g.setColor(0);
			g.drawString(bonusLabel, this.shadowLabelX,
					this.shadowRowY + 111, 20);
			g.drawString(this.rowLabel, this.shadowValueX,
					this.shadowRowY + 111, 24);
			g.drawString(ballsLeftLabel, this.shadowLabelX,
					this.shadowRowY + 135, 20);
			g.drawString(this.rowValue, this.shadowValueX,
					this.shadowRowY + 135, 24);
			g.drawString(totalLabel, this.shadowLabelX,
					this.shadowRowY + 158, 20);
			g.drawString(this.totalText, this.shadowValueX,
					this.shadowRowY + 158, 24);
			g.setColor(0xFFA000);
			g.drawString(bonusLabel, this.labelX, this.rowY + 111, 20);
			g.drawString(this.rowLabel, this.valueX, this.rowY + 111, 24);
			g.setColor(0xFFA000);
			g.drawString(ballsLeftLabel, this.labelX, this.rowY + 135, 20);
			g.drawString(this.rowValue, this.valueX, this.rowY + 135, 24);
			g.setColor(0xFFFFFF);
			g.drawString(totalLabel, this.labelX, this.rowY + 158, 20);
			g.drawString(this.totalText, this.valueX, this.rowY + 158, 24);
		} else {
			g.setColor(0);
			this.textBuffer.delete(0, this.textBuffer.length());
			this.textBuffer.append(this.minutesLeft).append(":");
			g.drawString(this.textBuffer.toString(), 10, 6, 20);
			this.textBuffer.delete(0, this.textBuffer.length());
			// Pads the seconds to two digits, so 5 seconds shows as 1: and 05.
			if (this.secondsLeft < 10) {
				this.textBuffer.append("0").append(this.secondsLeft);
			} else {
				this.textBuffer.append(this.secondsLeft);
			}

			g.drawString(this.textBuffer.toString(), 23, 6, 20);
			g.setColor(0xFFFF00);
			// Right-anchored, so the score ends at a fixed x that is 40 pixels plus the width of a
			// four-digit clock string.
			g.drawString(Integer.toString(this.score),
					40 + g.getFont().stringWidth("88:88"), 6, 24);
			int remaining = totalBalls - this.ballsDropped;
			// The icons are drawn with a fixed frame, and the ball's own animation frame is
			// restored afterward so play is not disturbed.
			int savedBallFrame = BallSprite.frame;
			BallSprite.frame = 64;

			// The loop stops at 1, so it draws one fewer icon than balls left. With 3 left, icons
			// go at x 148 and 162.
			for (; remaining > 1; --remaining) {
				BallSprite.drawBall(g, 190 - remaining * 14, 7);
			}

			BallSprite.frame = savedBallFrame;
			// Erases the player at the old position and jump height before the animation step and
			// movement change them.
			g.setClip(this.manX >> 1, 100 + this.jumpOffset, 44, 100);
			g.drawImage(this.backgroundImage, 0, 25, 20);
			// Man animation state machine
			if ((this.frameCounter++ & 3) == 3) {
				// While walking, each animation step swaps between the two walk frames of the
				// current facing: 0 and 1 to the right, 14 and 15 to the left.
				if (this.moveDir != 0) {
					switch (this.nextPose) {
						case 0:
							this.nextPose = 1;
							break;
						case 1:
							this.nextPose = 0;
							break;
						case 14:
							this.nextPose = 15;
							break;
						case 15:
							this.nextPose = 14;
					}
				}

				// The head jump spans three steps. Facing right from pose 0 at -3, it goes to pose
				// 1 at -6, back to -3, and then returns to pose 0 at height 0.
				if (this.jumpOffset == -3) {
					if (this.facingRight) {
						if (this.pose == 0) {
							this.pose = 1;
							this.jumpOffset = -6;
						} else {
							this.pose = 0;
							this.nextPose = 0;
							this.jumpOffset = 0;
						}
					} else if (this.pose == 14) {
						this.pose = 15;
						this.jumpOffset = -6;
					} else {
						this.pose = 14;
						this.nextPose = 14;
						this.jumpOffset = 0;
					}
				} else if (this.jumpOffset == -6) {
					this.jumpOffset = -3;
					if (this.facingRight) {
						this.pose = 1;
					} else {
						this.pose = 15;
					}
				} else if (this.jumpOffset == -1) {
					// The shoulder jump starts at -1 with pose 0 or 14. The next step shows the
					// chosen shoulder pose at -2, the step after drops to -1, and a final step
					// lands in the standing pose.
					if (this.facingRight) {
						if (this.pose == 0) {
							this.jumpOffset = -2;
							this.pose = this.nextPose;
						} else {
							this.jumpOffset = 0;
							this.pose = 0;
							this.nextPose = 1;
						}
					} else if (this.pose == 14) {
						this.jumpOffset = -2;
						this.pose = this.nextPose;
					} else {
						this.jumpOffset = 0;
						this.pose = 14;
						this.nextPose = 15;
					}
				} else if (this.jumpOffset == -2) {
					if (this.facingRight) {
						this.nextPose = 1;
					} else {
						this.nextPose = 15;
					}

					this.jumpOffset = -1;
				} else if ((this.pose != 22 || this.nextPose != 0)
						&& (this.pose != 24 || this.nextPose != 14)) {
					// A pose pair plays both frames and then relaxes. For example, a held knee
					// kick starting at 6 and 7 shows 7, then 6 with nextPose 0, and then 0.
					if (this.pose != this.nextPose) {
						this.pose = this.nextPose;
					} else if (this.pose == 23) {
						this.pose = 22;
						this.nextPose = 0;
					} else if (this.pose == 25) {
						this.pose = 24;
						this.nextPose = 14;
					} else if (this.pose > 1 && this.pose < 12) {
						--this.pose;
						this.nextPose = 0;
					} else if (this.pose >= 16 && this.pose <= 19) {
						this.nextPose = 14;
					} else if (!this.facingRight && this.pose == 13) {
						this.pose = 14;
						this.nextPose = 15;
					} else if (this.facingRight && this.pose == 12) {
						this.pose = 0;
						this.nextPose = 1;
					}
				} else {
					// Reached once an up-key flourish has played both frames and returned to its
					// start pose. The streak grows by 2 each time, so three flourishes in a row
					// add 2, 4 and 6, totalling 12 to both score and bonus.
					this.streak += 2;
					this.score += this.streak;
					this.bonusPoints += this.streak;
					--this.juggleCountdown;
					if (this.juggleCountdown == 0) {
						this.juggleCountdown = this.juggleCountdownReset;
						--this.ballsDropped;
					}

					this.inputEnabled = true;
					this.pose = this.nextPose;
				}
			}

			// Moves 5 half pixels, or 2.5 pixels, per frame in the held direction.
			this.manX += this.moveDir * 5;
			g.setClip(this.manX >> 1, 100 + this.jumpOffset, 44, 94);
			this.directGraphics = DirectUtils.getDirectGraphics(g);
			// Poses without their own frame reuse a mirrored one
			if (this.pose != 2 && this.pose != 3 && this.pose != 6
					&& this.pose != 7 && this.pose != 16 && this.pose != 17
					&& this.pose != 20 && this.pose != 10) {
				// Plain frame
				g.drawImage(this.manImage, (this.manX >> 1) - 44
						* (poseFrames[this.pose] / 4), 100 - 94
						* (poseFrames[this.pose] % 4) + this.jumpOffset, 20);
			} else {
				// Mirrored frame plus a small unmirrored patch
				this.directGraphics.drawImage(this.manImage,
						((this.manX >> 1) - 44 * (poseFrames[this.pose] / 4)),
						(100 + this.jumpOffset - 94 * (poseFrames[this.pose] % 4)), 20, DirectGraphics.FLIP_HORIZONTAL);
				// After the mirrored frame, one small area is redrawn unflipped from a fixed part
				// of the sheet, with the patch placement chosen by pose.
				if (this.pose == 16 || this.pose == 17) {
					g.setClip((this.manX >> 1) + 17, 118, 12, 14);
					g.drawImage(this.manImage, (this.manX >> 1) + 3 - 132, -181, 20);
				} else if (this.pose == 20) {
					g.setClip((this.manX >> 1) + 14, 116, 12, 14);
					g.drawImage(this.manImage, (this.manX >> 1) - 132, -183, 20);
				} else {
					g.setClip((this.manX >> 1) + 17, 124, 10, 9);
					g.drawImage(this.manImage, (this.manX >> 1) + 2, 99, 20);
				}
			}

			BallSprite.drawBall(g, -1, -1);
			// Counts frames since the last clock tick, because the tick resets it to zero.
			++this.idleFrames;
		}

		g.translate(0, 0);
	}

   /**
    * Prepares a game: clears the score, streak, flags and trick counts, and places the ball and
    * player. Ball x 21760 is pixel 85, the groundY value 47104 is pixel 184, and manX 140 is pixel
    * 70.
    */
   public final void resetGame() {
      this.juggleCountdown = this.juggleCountdownReset;
      this.score = 0;
      this.bonusPoints = 0;
      this.streak = 0;
      this.idleFrames = 0;
      this.fullRedraw = true;
      this.showingResults = false;
      this.endPending = false;
      this.ballMissed = false;
      this.inputEnabled = true;
      this.ballsDropped = 0;
      BallSprite.posX = 21760;
      BallSprite.posY = 0;
      BallSprite.velX = 0;
      BallSprite.velY = 0;
      BallSprite.groundY = 47104;
      this.manX = 140;

      for(this.rowIndex = 0; this.rowIndex < 5; ++this.rowIndex) {
         trickCounts[this.rowIndex] = 0;
      }

   }

	public final void keyPressed(int keyCode) {
		// On the results table, any key records the score for name entry and leaves the game.
		if (this.showingResults) {
			HighScoreScreen.enteringName = true;
			HighScoreScreen.newScore = this.score;
			HighScoreScreen.screenState = 3;
			TrickSoccer.setAppState(TrickSoccer.STATE_STOP_FOOTBAG);
			return;
		}

		// Keys are ignored while a jump is under way or while an earlier press has not been
		// released.
		if (this.inputEnabled && this.jumpOffset == 0) {
			this.inputEnabled = false;
			switch (keyCode) {
			case -7: // soft keys
			case -6:
				// A soft key quits without a score, using -1 in place of the result.
				HighScoreScreen.newScore = -1;
				HighScoreScreen.screenState = 3;
				TrickSoccer.setAppState(TrickSoccer.STATE_STOP_FOOTBAG);
				break;
			case -5: // select
			case Canvas.KEY_NUM5:
				// Facing right, the height band picks the kick: bands 0 to 2 foot, 3 to 5 knee, 6
				// to 8 shoulder jump, and 9 and up head jump. Each kick scores only in a narrower
				// band and a horizontal window.
				if (this.facingRight) {
					this.hitZone = BallSprite.getHeightBand();
					this.ballScreenX = BallSprite.posX >> 8;
					if (this.hitZone <= 2) {
						// Compares the player's centre (cell 44 wide) with the ball's centre (12
						// wide). With manX 140 and the ball at x 90, 92 < 96 selects the 2 and 3
						// pose pair.
						if ((this.manX >> 1) + 22 < this.ballScreenX + 6) {
							this.pose = 2;
							this.nextPose = 3;
						} else if ((this.manX >> 1) + 22 >= this.ballScreenX + 6) {
							this.pose = 4;
							this.nextPose = 5;
						}
						if (this.hitZone <= 1
								&& this.ballScreenX < (this.manX >> 1) + 30
								&& this.ballScreenX > (this.manX >> 1) - 4) {
							// Halves the vertical speed, forces it upward, and adds 200 more lift;
							// a downward 600 becomes 300, then -300, then -500.
							BallSprite.velY >>= 1;
							if (BallSprite.velY > 0) {
								BallSprite.velY = -BallSprite.velY;
							}
							BallSprite.velY -= 200;
							if (this.hitZone == 0) {
								// A ball in band 0 is set one unit above the groundY value that
								// resetGame uses.
								BallSprite.posY = 47103;
							}
							// Spin falls in -4 to 3. The velX mask keeps bits 0, 2 and 3, so
							// values are -7, -6, -3, -2, 1, 2, 5 or 6, and the -7 case is turned
							// into 0.
							BallSprite.spin = (this.random.nextInt() & 7) - 4;
							BallSprite.velX = (this.random.nextInt() & 13) - 7;
							if (BallSprite.velX == -7) {
								BallSprite.velX = 0;
							}

							// A scoring kick adds that trick's points and count and clears the
							// flourish streak.
							this.score += trickPoints[3];
							++trickCounts[3];
							this.ballMissed = false;
							this.streak = 0;
							return;
						}
						break;
					}
					if (this.hitZone <= 5) {
						if ((this.manX >> 1) + 22 < this.ballScreenX + 6) {
							this.pose = 6;
							this.nextPose = 7;
						} else if ((this.manX >> 1) + 22 >= this.ballScreenX + 6) {
							this.pose = 8;
							this.nextPose = 9;
						}
						if (this.hitZone == 4
								&& this.ballScreenX < (this.manX >> 1) + 29
								&& this.ballScreenX > (this.manX >> 1) - 3) {
							BallSprite.velY >>= 1;
							if (BallSprite.velY > 0) {
								BallSprite.velY = -BallSprite.velY;
							}
							BallSprite.velY -= 200;
							BallSprite.spin = (this.random.nextInt() & 7) - 4;
							BallSprite.velX = (this.random.nextInt() & 13) - 7;
							if (BallSprite.velX == -7) {
								BallSprite.velX = 0;
							}
							this.score += trickPoints[2];
							++trickCounts[2];
							this.ballMissed = false;
							this.streak = 0;
							return;
						}
						break;
					}
					// The two limits differ by 10 pixels, so a ball centre between them starts no
					// jump and leaves the pose unchanged.
					if (this.hitZone <= 8) {
						if ((this.manX >> 1) + 27 < this.ballScreenX + 6) {
							this.pose = 0;
							this.nextPose = 10;
							this.jumpOffset = -1;
						} else if ((this.manX >> 1) + 17 >= this.ballScreenX + 6) {
							this.pose = 0;
							this.nextPose = 11;
							this.jumpOffset = -1;
						}
						if (this.hitZone == 7
								&& (this.nextPose == 11 || this.nextPose == 10)
								&& this.ballScreenX < (this.manX >> 1) + 28
								&& this.ballScreenX > (this.manX >> 1) - 2) {
							BallSprite.velY >>= 1;
							if (BallSprite.velY > 0) {
								BallSprite.velY = -BallSprite.velY;
							}
							BallSprite.velY -= 200;
							BallSprite.spin = (this.random.nextInt() & 7) - 4;
							BallSprite.velX = (this.random.nextInt() & 13) - 7;
							if (BallSprite.velX == -7) {
								BallSprite.velX = 0;
							}
							this.score += trickPoints[1];
							++trickCounts[1];
							this.ballMissed = false;
							this.streak = 0;
							return;
						}
						break;
					}
					// The head jump always starts in these bands, but it scores only in band 10
					// with the ball within an 11-pixel window over the player.
					if (this.hitZone >= 9) {
						this.pose = 0;
						this.nextPose = 0;
						this.jumpOffset = -3;
						if (this.hitZone == 10
								&& this.ballScreenX < (this.manX >> 1) + 21
								&& this.ballScreenX > (this.manX >> 1) + 10) {
							BallSprite.velY >>= 1;
							if (BallSprite.velY > 0) {
								BallSprite.velY = -BallSprite.velY;
							}
							BallSprite.velY -= 200;
							BallSprite.spin = (this.random.nextInt() & 7) - 4;
							BallSprite.velX = (this.random.nextInt() & 13) - 7;
							if (BallSprite.velX == -7) {
								BallSprite.velX = 0;
							}
							this.score += trickPoints[0];
							++trickCounts[0];
							this.streak = 0;
							return;
						}
					}
					break;
				}
				// Facing left, bands 1 to 3 give a heel kick, bands 6 to 8 a shoulder jump and
				// bands 9 and up a head jump; other bands do nothing until the key is released.
				this.hitZone = BallSprite.getHeightBand();
				this.ballScreenX = BallSprite.posX >> 8;
				if (this.hitZone != 1 && this.hitZone != 2
						&& this.hitZone != 3) {
					if (this.hitZone <= 8 && this.hitZone >= 6) {
						if ((this.manX >> 1) + 27 < this.ballScreenX + 6) {
							this.pose = 14;
							this.nextPose = 21;
							this.jumpOffset = -1;
						} else if ((this.manX >> 1) + 17 >= this.ballScreenX + 6) {
							this.pose = 14;
							this.nextPose = 20;
							this.jumpOffset = -1;
						}
						if (this.hitZone == 7
								&& (this.nextPose == 21 || this.nextPose == 20)
								&& this.ballScreenX < (this.manX >> 1) + 28
								&& this.ballScreenX > (this.manX >> 1) - 2) {
							BallSprite.velY >>= 1;
							if (BallSprite.velY > 0) {
								BallSprite.velY = -BallSprite.velY;
							}
							BallSprite.velY -= 200;
							BallSprite.spin = (this.random.nextInt() & 7) - 4;
							BallSprite.velX = (this.random.nextInt() & 13) - 7;
							if (BallSprite.velX == -7) {
								BallSprite.velX = 0;
							}
							this.score += trickPoints[1];
							++trickCounts[1];
							this.ballMissed = false;
							this.streak = 0;
							return;
						}
						break;
					}
					if (this.hitZone >= 9) {
						this.pose = 14;
						this.nextPose = 14;
						this.jumpOffset = -3;
						if (this.hitZone == 10
								&& this.ballScreenX < (this.manX >> 1) + 21
								&& this.ballScreenX > (this.manX >> 1) + 10) {
							BallSprite.velY >>= 1;
							if (BallSprite.velY > 0) {
								BallSprite.velY = -BallSprite.velY;
							}
							BallSprite.velY -= 200;
							BallSprite.spin = (this.random.nextInt() & 7) - 4;
							BallSprite.velX = (this.random.nextInt() & 13) - 7;
							if (BallSprite.velX == -7) {
								BallSprite.velX = 0;
							}
							this.score += trickPoints[0];
							++trickCounts[0];
							this.streak = 0;
							return;
						}
					}
					break;
				}
				// The heel kick picks its mirrored pose pair by the same centre test and scores in
				// bands 1 and 2.
				if ((this.manX >> 1) + 22 < this.ballScreenX + 6) {
					this.pose = 18;
					this.nextPose = 19;
				} else if ((this.manX >> 1) + 22 >= this.ballScreenX + 6) {
					this.pose = 16;
					this.nextPose = 17;
				}
				if (this.hitZone <= 2
						&& this.ballScreenX < (this.manX >> 1) + 30
						&& this.ballScreenX > (this.manX >> 1) - 4) {
					BallSprite.velY >>= 1;
					if (BallSprite.velY > 0) {
						BallSprite.velY = -BallSprite.velY;
					}
					BallSprite.velY -= 200;
					if (this.hitZone == 0) {
						BallSprite.posY = 47103;
					}
					BallSprite.spin = (this.random.nextInt() & 7) - 4;
					BallSprite.velX = (this.random.nextInt() & 13) - 7;
					if (BallSprite.velX == -7) {
						BallSprite.velX = 0;
					}
					this.score += trickPoints[4];
					++trickCounts[4];
					this.ballMissed = false;
					this.streak = 0;
					return;
				}
				break;
			case -4: // right
			case Canvas.KEY_NUM6:
				// Only sets the direction; the movement itself happens once per frame in
				// drawScreen until the key is released.
				this.moveDir = 1;
				return;
			case -3: // left
			case Canvas.KEY_NUM4:
				this.moveDir = -1;
				return;
			case -2: // down
			case Canvas.KEY_NUM8:
				// Turns around by playing a one-step turn pose pair; the animation step then
				// settles into the standing pose of the new facing.
				if (this.facingRight) {
					this.pose = 12;
					this.nextPose = 13;
					this.facingRight = false;
					return;
				}
				this.pose = 13;
				this.nextPose = 12;
				this.facingRight = true;
				return;
			case -1: // up
			case Canvas.KEY_NUM2:
				// The up-key flourish is refused while the ball is down, and input is re-armed at
				// once because keyReleased may not arrive in a useful order.
				if (!this.ballMissed) {
					if (this.facingRight) {
						this.pose = 22;
						this.nextPose = 23;
						return;
					}
					this.pose = 24;
					this.nextPose = 25;
					return;
				}
				this.inputEnabled = true;
				return;
			default:
				break;
			}
		}

	}

	/**
	 * Releasing a kick key re-arms input. Facing right, it sends a kick pose pair back toward
	 * standing by way of its first frame, and facing left it aims for pose 14.
	 */
	public final void keyReleased(int keyCode) {
		if (!this.showingResults) {
			switch (keyCode) {
				case -5:
				case -1:
				case Canvas.KEY_NUM2:
				case Canvas.KEY_NUM5:
					this.inputEnabled = true;
					if (!this.facingRight) {
						this.nextPose = 14;
					} else {
						switch (this.nextPose) {
						case 2:
						case 3:
							this.nextPose = 0;
							this.pose = 2;
							break;
						case 4:
						case 5:
							this.nextPose = 0;
							this.pose = 4;
							break;
						case 6:
						case 7:
							this.nextPose = 0;
							this.pose = 6;
							break;
						case 8:
						case 9:
							this.nextPose = 0;
							this.pose = 8;
							break;
						case 10:
						case 11:
							this.nextPose = 0;
						}
					}
					break;
				case -4:
				case -3:
				case Canvas.KEY_NUM4:
				case Canvas.KEY_NUM6:
					// Stops walking, then shares the input re-arming with the turn keys.
					this.moveDir = 0;
					// falls through
				case -2:
				case Canvas.KEY_NUM8:
					this.inputEnabled = true;
					break;
				default:
					break;
				}
			}
		}

}
