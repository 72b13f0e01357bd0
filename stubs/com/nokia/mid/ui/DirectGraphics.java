/*
 * Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves.
 * Only what Trick Soccer calls, drawn on MIDP 2.0's Graphics: ARGB fills that
 * blend over what lies below, and images drawn mirrored or turned.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
    /** Mirrors the image left to right. */
    public static final int FLIP_HORIZONTAL = 0x2000;
    /** Turns the image 90 degrees counter-clockwise. */
    public static final int ROTATE_90 = 90;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /** Fills the polygon with an ARGB colour: its alpha blends it over what lies below. */
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
        int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++) {
            top = Math.min(top, yPoints[yOffset + i]);
            bottom = Math.max(bottom, yPoints[yOffset + i]);
        }
        int[] crossings = new int[nPoints];
        int[] row = new int[0];
        for (int y = top; y < bottom; y++) {
            // where the edges cross the middle of this pixel row
            int count = 0;
            for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
                int x1 = xPoints[xOffset + j], y1 = yPoints[yOffset + j];
                int x2 = xPoints[xOffset + i], y2 = yPoints[yOffset + i];
                if ((y1 <= y) != (y2 <= y)) {
                    crossings[count++] = x1 + ((2 * (y - y1) + 1) * (x2 - x1)) / (2 * (y2 - y1));
                }
            }
            java.util.Arrays.sort(crossings, 0, count);
            for (int k = 0; k + 1 < count; k += 2) {
                int width = crossings[k + 1] - crossings[k];
                if (width <= 0) {
                    continue;
                }
                if (row.length < width) {
                    row = new int[width];
                    java.util.Arrays.fill(row, argbColor);
                }
                g.drawRGB(row, 0, width, crossings[k], y, width, 1, true);
            }
        }
    }

    /** Fills the triangle with an ARGB colour, blended like fillPolygon. */
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
        fillPolygon(new int[] {x1, x2, x3}, 0, new int[] {y1, y2, y3}, 0, 3, argbColor);
    }

    /** Draws the image at (x, y) by the MIDP anchor, mirrored or turned by manipulation. */
    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        int transform = Sprite.TRANS_NONE;
        if (manipulation == FLIP_HORIZONTAL) {
            transform = Sprite.TRANS_MIRROR;
        } else if (manipulation == ROTATE_90) {
            transform = Sprite.TRANS_ROT270;
        }
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }
}
