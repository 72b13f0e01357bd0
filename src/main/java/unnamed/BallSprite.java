/*
 * Moves and draws a single ball whose position and velocity use 8-bit fixed point. update()
 * applies velocity, adds gravity only while the ball is above the ground line, and damps it on
 * landing. getHeightBand() grades its height, and drawBall shows the current spin frame from a
 * vertical strip image through a 12×12 clip.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BallSprite {
   // Positions are fixed point with 8 fractional bits.
   public static int groundY = 47104;
   public static int posX = 0;
   public static int posY = 0;
   public static int velX = 0;
   public static int velY = 0;
   public static int frame = 0;
   public static int spin;
   /**
    * Frames are stacked 12 pixels apart in a vertical strip; frame >> 5 picks the row, so 32 frame
    * units advance one picture.
    */
   public static Image image;

   public static void loadImage() {
      try {
         image = Image.createImage("/ball.png");
      } catch (IOException e) {
         ;
      }
   }

   public static void drawBall(Graphics g, int x, int y) {
      // Negative x and y mean draw at the ball's own position, turned into pixels by >> 8; anchor
      // 20 is TOP|LEFT.
      if (x < 0 && y < 0) {
         g.setClip(posX >> 8, posY >> 8, 12, 12);
         g.drawImage(image, posX >> 8, (posY >> 8) - (frame >> 5 & 15) * 12, 20);
      } else {
         g.setClip(x, y, 12, 12);
         g.drawImage(image, x, y - (frame >> 5) * 12, 20);
      }
   }

   public static void drawBallClipped(Graphics g, int x, int y) {
      g.clipRect(x, y, 12, 12);
      g.drawImage(image, x, y - (frame >> 5) * 12, 20);
   }

   public static void update() {
      if (velY != 0) {
         posY += velY * 5;
         frame += spin * 3;
         if (frame >> 5 >= 16) {
            // Mask 480 keeps bits 5..8 and clears the fraction, so frame 520 (row 16) wraps to 0.
            frame &= 480;
         }
      }

      // Horizontal motion and gravity apply only while airborne.
      if (getHeightBand() > 0) {
         velY += 20;
         posX += velX * 6;
      }

      // Below the ground: bounce back with half the speed.
      if (getHeightBand() < 0) {
         // Reverses and halves: velY 100 becomes -50, while 30 becomes -15, which the check below
         // zeroes so small bounces stop.
         velY = -(velY >> 1);
         if (velY < 0 && velY > -20) {
            velY = 0;
         }

         posY = groundY;
         velX /= 2;
         spin /= 2;
      }

   }

   // -1 below the ground, 0 on it, 1..11 for rising heights above it.
   public static int getHeightBand() {
      if (posY > groundY) {
         return -1;
      } else if (posY == groundY) {
         return 0;
      } else if (posY >= 42752) {
         return 1;
      } else if (posY >= 41472) {
         return 2;
      } else if (posY >= 38912) {
         return 3;
      } else if (posY >= 34816) {
         return 4;
      } else if (posY >= 30720) {
         return 5;
      } else if (posY >= 29440) {
         return 6;
      } else if (posY >= 25856) {
         return 7;
      } else if (posY >= 25088) {
         return 8;
      } else if (posY >= 24576) {
         return 9;
      } else if (posY >= 21760) {
         return 10;
      } else {
         return 11;
      }
   }
}
