/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: draws ARGB4444 pixel
 * arrays and images on the MIDP Graphics it wraps. Only format 4444 and manipulation 0 (none) are
 * drawn, the only ones the game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {
    public static final int TYPE_USHORT_4444_ARGB = 4444;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /**
     * Pixel (i, j) of the area is pixels[offset + j * scanlength + i]. With transparency, a pixel
     * whose alpha is 0 is skipped; every other pixel is drawn opaque.
     */
    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
            int x, int y, int width, int height, int manipulation, int format) {
        int color = g.getColor();
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int p = pixels[offset + j * scanlength + i] & 0xFFFF;
                if (transparency && (p & 0xF000) == 0) {
                    continue;
                }
                // each 4-bit channel n becomes the 8-bit n * 17
                g.setColor(((p >> 8) & 0xF) * 17, ((p >> 4) & 0xF) * 17, (p & 0xF) * 17);
                g.fillRect(x + i, y + j, 1, 1);
            }
        }
        g.setColor(color);
    }

    public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
        g.drawImage(image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }
}
