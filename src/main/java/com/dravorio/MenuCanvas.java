/*
 * Main menu that places six item images on a ring of radius 80 around the screen centre, with the
 * selected item's icon in the middle. An arrow key starts a thread that changes selectedIndex at
 * once, then turns every angle by one degree per frame for 60 frames, moving the ring one slot.
 * The running flag blocks further turns until that thread ends. FIRE acts on selectedIndex: it
 * starts the game, opens the music, level, photo or help screen, or exits.
 */
package com.dravorio;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas implements Runnable
{
    private Image background;
    private Image[] itemImages = new Image[6];
    private int selectedIndex;
    private int frame;
    /**
     * Holds each item's angle in degrees, counter-clockwise from the positive x axis, spaced 60
     * apart. A turn adds or subtracts 60 from all of them, so after every full turn the selected
     * item is the one at 330 degrees (mod 360). The values may leave 0..359, which cos and sin
     * accept.
     */
    private int[] angles = new int[]{330, 30, 90, 150, 210, 270};
    private int centerX;
    private int centerY;
    private boolean running;
    /**
     * 0 turns to the previous item and 1 to the next; keyPressed sets it before starting the
     * thread.
     */
    private int direction;
    private Image[] iconImages = new Image[6];
    private Pintu game;

    public MenuCanvas(Pintu game)
    {
        String[] names = new String[]{"\u65b0\u6e38\u620f", "\u80cc\u666f\u97f3\u4e50", "\u6e38\u620f\u96be\u5ea6", "\u9009\u62e9\u56fe\u7247", "\u6e38\u620f\u5e2e\u52a9", "\u9000\u51fa\u6e38\u620f"};
        selectedIndex = 0;
        frame = 0;
        running = false;
        this.game = game;
        setFullScreenMode(true);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        background = ImageLoader.loadImage("/bg.jpg");

        for (int i = 0; i < 6; i++)
        {
            try
            {
                itemImages[i] = Image.createImage(new StringBuffer("/").append(i + 1).append(".png").toString());
                iconImages[i] = Image.createImage(new StringBuffer("/menu/").append(i).append(".png").toString());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        Font.getDefaultFont();
    }

    protected final void paint(Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        g.drawLine(centerX, centerY, centerX, centerY);
        int radius = 80;
        // Screen y grows downward, so the sine term is subtracted. For example, with centre
        // (120,160), an angle of 90 gives (120,80), directly above.
        g.drawImage(itemImages[0], (int) (centerX + radius * Math.cos(Math.toRadians(angles[0]))), (int) (centerY - radius * Math.sin(Math.toRadians(angles[0]))), Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(itemImages[1], (int) (centerX + radius * Math.cos(Math.toRadians(angles[1]))), (int) (centerY - radius * Math.sin(Math.toRadians(angles[1]))), Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(itemImages[2], (int) (centerX + radius * Math.cos(Math.toRadians(angles[2]))), (int) (centerY - radius * Math.sin(Math.toRadians(angles[2]))), Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(itemImages[3], (int) (centerX + radius * Math.cos(Math.toRadians(angles[3]))), (int) (centerY - radius * Math.sin(Math.toRadians(angles[3]))), Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(itemImages[4], (int) (centerX + radius * Math.cos(Math.toRadians(angles[4]))), (int) (centerY - radius * Math.sin(Math.toRadians(angles[4]))), Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(itemImages[5], (int) (centerX + radius * Math.cos(Math.toRadians(angles[5]))), (int) (centerY - radius * Math.sin(Math.toRadians(angles[5]))), Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(iconImages[selectedIndex], getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
    }

    public final void keyPressed(int keyCode)
    {
        int action = getGameAction(keyCode);

        // Setting running here, as well as in run, stops a second key press from starting another
        // thread before the first is scheduled.
        if ((action == Canvas.DOWN || action == Canvas.RIGHT) && !running)
        {
            direction = 1;
            running = true;
            new Thread(this).start();
        }

        if ((action == Canvas.UP || action == Canvas.LEFT) && !running)
        {
            direction = 0;
            running = true;
            new Thread(this).start();
        }

        // FIRE is handled even during a turn, using the index that was already updated when the
        // turn began.
        if (action == Canvas.FIRE)
        {
            switch (selectedIndex)
            {
                case 0:
                    game.startGame();
                    break;
                case 1:
                    // Each submenu gets a fresh canvas that reads the game's current settings,
                    // such as musicOn or level.
                    game.display.setCurrent(new MusicCanvas(game));
                    break;
                case 2:
                    game.display.setCurrent(new LevelSelectCanvas(game));
                    break;
                case 3:
                    game.display.setCurrent(new PhotoSelectCanvas(game));
                    break;
                case 4:
                    game.display.setCurrent(new HelpCanvas(game));
                    break;
                case 5:
                    game.exit();
                default:
                    break;
            }
        }
    }

    // Rotates the item ring by 60 degrees, slower at the start and end of the turn.
    public final void run()
    {
        running = true;
        if (direction == 0)
        {
            // The selection changes before the animation, so the centre icon switches while the
            // ring is still turning. It wraps, for example from 0 to 5.
            selectedIndex--;
            if (selectedIndex < 0) selectedIndex = 5;
        }
        if (direction == 1)
        {
            selectedIndex++;
            if (selectedIndex > 5) selectedIndex = 0;
        }

        while (frame < 60)
        {
            for (int i = 0; i < angles.length; i++)
            {
                if (direction == 0)
                {
                    angles[i]++;
                }
                else
                {
                    angles[i]--;
                }
            }
            repaint();
            frame++;
            // The sleep is abs(30 - frame) milliseconds: 29 after the first frame, 0 at frame 30,
            // and 30 after the last. The ring therefore moves fastest mid-turn.
            int delay = Math.abs(30 - frame);

            try
            {
                Thread.sleep(delay);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // Resetting frame lets the next turn run its full 60 frames; clearing running then lets
        // keyPressed start another turn.
        frame = 0;
        running = false;
    }
}
