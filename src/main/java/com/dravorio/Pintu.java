/*
 * MIDlet that owns the display and one menu canvas reused for every return. It also holds the
 * shared settings: level, musicOn and the chosen background image. startApp shows a loading screen
 * that moves on to the menu. The setting screens call setLevel, setMusicEnabled or setBackground,
 * each of which stores its value and returns to the menu. startGame builds a puzzle screen from
 * these settings and restarts the looping music when it is enabled.
 */
package com.dravorio;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Pintu extends MIDlet
{
    public Display display;
    private MenuCanvas menuCanvas;
    /**
     * 3 is the stored value for level option 0.
     */
    public int level = 3;
    public boolean musicOn = true;
    private Player player = null;
    private Image background;

    public Pintu()
    {
        display = Display.getDisplay(this);
        menuCanvas = new MenuCanvas(this);
        try
        {
            // The clip is realized and prefetched up front, and a loop count of -1 repeats it
            // until it is stopped. Failures here are swallowed; if no player was created, the null
            // checks below skip the music.
            InputStream is = getClass().getResourceAsStream("/paopao.wav");
            player = Manager.createPlayer(is, "audio/x-wav");
            player.realize();
            player.prefetch();
            is.close();
            player.setLoopCount(-1);
        }
        catch (Exception e) {}
    }

    protected final void showMenu()
    {
        display.setCurrent(menuCanvas);
    }

    protected final void startGame()
    {
        display.setCurrent(new PuzzleCanvas(this, background, level));
        if (musicOn && player != null)
            try
            {
                player.stop();
                player.start();
            }
            catch (MediaException e)
            {
                e.printStackTrace();
            }
    }

    public final void setMusicEnabled(int option)
    {
        // Option 0 turns music on, and any other value turns it off.
        musicOn = (option == 0);
        display.setCurrent(menuCanvas);
    }

    // The selected option 0..2 is stored offset by 3.
    public final void setLevel(int level)
    {
        this.level = level + 3;
        display.setCurrent(menuCanvas);
    }

    public final void setBackground(Image background)
    {
        this.background = background;
        display.setCurrent(menuCanvas);
    }

    public final void exit()
    {
        destroyApp(false);
        notifyDestroyed();
    }

    public final void stopMusic()
    {
        if (musicOn && player != null)
            try
            {
                player.stop();
            }
            catch (MediaException e)
            {
                e.printStackTrace();
            }
    }

    public void startApp()
    {
        display.setCurrent(new LoadingCanvas(this));
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }
}
