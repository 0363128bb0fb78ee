/*
 * Splash screen that paints a loading image centred on white. A thread started in the constructor
 * waits about 1.5 seconds and then asks the game to show its menu. The width and height are read
 * once, after full-screen mode is set.
 */
package com.dravorio;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingCanvas extends Canvas implements Runnable
{
    private Image loadingImage;
    private final int width;
    private final int height;
    private Pintu game;
    private Thread thread;

    public LoadingCanvas(Pintu game)
    {
        this.game = game;
        setFullScreenMode(true);

        try
        {
            loadingImage = Image.createImage("/loading.jpg");
        }
        catch (IOException e) {}

        width = getWidth();
        height = getHeight();
        thread = new Thread(this);
        thread.start();
    }

    public final void run()
    {
        synchronized (this)
        {
            try
            {
                // A timed wait on this object's monitor serves as the delay. An interrupt ends it
                // early, and the menu is still shown.
                wait(1500L);
            }
            catch (InterruptedException e) {}
        }
        game.showMenu();
    }

    protected final void paint(Graphics g)
    {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);
        g.drawImage(loadingImage, width / 2, height / 2, Graphics.VCENTER | Graphics.HCENTER);
    }
}
