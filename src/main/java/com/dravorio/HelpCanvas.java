/*
 * Shows a full-screen help image, and after FIRE an option bar across the bottom 30 pixels. While
 * that bar is shown, the left soft key or a tap on its left 80 pixels returns to the game's menu,
 * and the right soft key or a tap between x 160 and 240 exits. The single overlayVisible flag ties
 * the handlers together: FIRE toggles it, paint reads it to draw the bar, and the pointer and
 * soft-key paths act only while it is set.
 */
package com.dravorio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpCanvas extends Canvas
{
    private Image helpImage;
    private Pintu game;
    private boolean overlayVisible = false;

    public HelpCanvas(Pintu game)
    {
        setFullScreenMode(true);
        this.game = game;
        helpImage = ImageLoader.loadImage("/help/help.jpg");
    }

    protected final void paint(Graphics g)
    {
        g.drawImage(helpImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (overlayVisible)
        {
            // Draw the option bar semi-transparent by replacing its alpha channel.
            Image image = ImageLoader.loadImage("/help/cd.png");
            // An alpha of 180 out of 255 leaves the bar about 70 percent opaque. Every pixel keeps
            // its RGB bits and gets this value as its alpha.
            int alpha = 180;
            int width = image.getWidth();
            int height = image.getHeight();
            int[] rgb = new int[width * height];
            image.getRGB(rgb, 0, width, 0, 0, width, height);
            for (int i = 0; i < rgb.length; i++)
            {
                // The & binds before the |, so the old alpha byte is cleared and then replaced;
                // for example, 0x80102030 becomes 0xB4102030.
                rgb[i] = rgb[i] & 0xFFFFFF | alpha << 24;
            }
            // The bar covers the bottom 30 pixels.
            g.drawImage(Image.createRGBImage(rgb, width, height, true), 0, getHeight() - 30, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected final void pointerReleased(int x, int y)
    {
        // Taps do nothing while the bar is hidden, and also when they land outside its two
        // regions.
        if (overlayVisible)
        {
            if (x > 0 && x < 80 && y > getHeight() - 30 && y < getHeight()) game.showMenu();
            if (x > 160 && x < 240 && y > getHeight() - 30 && y < getHeight()) game.exit();
        }
    }

    protected final void keyPressed(int keyCode)
    {
        // Soft keys only act while the option bar is shown.
        if ((keyCode == -6 || keyCode == -7) && overlayVisible)
        {
            switch (keyCode)
            {
                case -6:
                    game.showMenu();
                    return;
                case -7:
                    game.exit();
                default:
                    break;
            }
        }
        else
        {
            switch (getGameAction(keyCode))
            {
                case Canvas.FIRE:
                    overlayVisible = !overlayVisible;
                    repaint();
                    break;
                default:
                    break;
            }
        }
    }
}
