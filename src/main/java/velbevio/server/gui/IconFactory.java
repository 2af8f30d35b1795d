/*
 * Builds the program's icon images in memory by painting rectangles and ellipses onto a new
 * BufferedImage through its Graphics2D. Each call returns a new image whose screen area takes the
 * caller's color.
 */
package velbevio.server.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Draws the program's icon images.
 */
public final class IconFactory {

    /**
     * 20x40 small icon, with the screen drawn in the given color.
     */
    public static Image createSmallIcon(Color color) {
        // TYPE_INT_RGB has no alpha, so every pixel is opaque; the border and the gray fill
        // together cover the whole 20x40 canvas.
        BufferedImage bi = new BufferedImage(20, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = (Graphics2D) bi.getGraphics();

        //Draw some lines
        g2d.setColor(Color.BLACK);
        // A drawRect of width 19 and height 39 outlines pixels 0..19 by 0..39, the exact canvas
        // edge, so the fill below starts at 1,1.
        g2d.drawRect(0, 0, 19, 39);

        g2d.setColor(new Color(200, 200, 200));
        g2d.fillRect(1, 1, 18, 38);

        g2d.setColor(color);
        g2d.fillRect(2, 2, 16, 20);

        //Traffic lights...
        g2d.setColor(new Color(0, 200, 0));
        g2d.fillRect(2, 24, 5, 2);

        g2d.setColor(new Color(200, 0, 0));
        g2d.fillRect(12, 24, 5, 2);

        //fans...
        g2d.setColor(new Color(128, 128, 128));

        // Three rows of three 3x2 slots, at x = 2, 8, 14 and y = 28, 32, 36, each row 4 pixels
        // below the last.
        g2d.fillRect(2, 28, 3, 2);
        g2d.fillRect(8, 28, 3, 2);
        g2d.fillRect(14, 28, 3, 2);

        g2d.fillRect(2, 32, 3, 2);
        g2d.fillRect(8, 32, 3, 2);
        g2d.fillRect(14, 32, 3, 2);

        g2d.fillRect(2, 36, 3, 2);
        g2d.fillRect(8, 36, 3, 2);
        g2d.fillRect(14, 36, 3, 2);

        return bi;
    }

    /**
     * 40x60 big icon, with the screen drawn in the given color.
     */
    public static Image createLargeIcon(Color color) {
        // ARGB starts fully transparent, so pixels left unpainted, such as those beside the stand,
        // stay see-through.
        BufferedImage bi = new BufferedImage(40, 60, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D) bi.getGraphics();

        //Draw some lines
        g2d.setColor(Color.BLACK);
        g2d.drawRect(0, 0, 39, 29);

        g2d.setColor(new Color(230, 230, 230));
        g2d.fillRect(1, 1, 38, 28);

        g2d.setColor(color);
        g2d.fillRect(5, 5, 30, 20);

        // Stand in the screen color: a 4-wide neck at y 30..34, then a 10-wide base at y 35..38.
        g2d.fillRect(18, 30, 4, 5);
        g2d.fillRect(15, 35, 10, 4);

        // The color is still the caller's here, so the lower box's outline matches the screen,
        // spanning y 39..59.
        g2d.drawRect(0, 39, 39, 20);

        g2d.setColor(new Color(230, 230, 230));
        g2d.fillRect(1, 40, 38, 19);

        g2d.setColor(new Color(128, 128, 128));

        g2d.drawRect(3, 43, 15, 5);
        g2d.drawRect(3, 50, 15, 5);

        // A sweep from 0 to 360 degrees makes fillArc draw a full 10x5 ellipse.
        g2d.fillArc(20, 43, 10, 5, 0, 360);
        g2d.fillArc(20, 50, 10, 5, 0, 360);

        g2d.setColor(new Color(0, 200, 0));

        g2d.fillArc(32, 44, 4, 6, 0, 360);

        return bi;
    }

}
