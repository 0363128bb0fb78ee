/*
 * Chooses whether background music plays. Option 0 or 1 is shown as an image above centre, starts
 * from game.musicOn, and is changed by the arrow keys or by tapping just above or below that
 * centre. With the option bar toggled on by FIRE, the left soft key or a left tap passes the
 * option to setMusicEnabled, which treats 0 as on. The right soft key or a right tap returns to
 * the menu.
 */
package com.dravorio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MusicCanvas extends Canvas
{
    private Image background;
    private int selectedOption = 0;
    private Image[] optionImages = new Image[2];
    private boolean overlayVisible = false;
    private Pintu game;

    public MusicCanvas(Pintu game)
    {
        setFullScreenMode(true);
        this.game = game;
        // This is the inverse of setMusicEnabled, where 0 means on.
        selectedOption = game.musicOn ? 0 : 1;
        background = ImageLoader.loadImage("/music/music.jpg");

        // The post-increment inside append builds m0.png for slot 0 and m1.png for slot 1.
        for (int i = 0; i < 2;)
        {
            optionImages[i] = ImageLoader.loadImage(new StringBuffer("/music/m").append(i++).append(".png").toString());
        }
    }

    protected final void paint(Graphics g)
    {
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(optionImages[selectedOption], getWidth() / 2, getHeight() / 2 - 10, Graphics.VCENTER | Graphics.HCENTER);
        if (overlayVisible) g.drawImage(ImageLoader.loadImage("/leval/cd1.png"), 0, getHeight() - 30, Graphics.TOP | Graphics.LEFT);
    }

    protected final void pointerPressed(int x, int y) {}

    protected final void pointerReleased(int x, int y)
    {
        if (overlayVisible)
        {
            if (x > 0 && x < 80 && y > getHeight() - 30 && y < getHeight()) game.setMusicEnabled(selectedOption);
            if (x > 160 && x < 240 && y > getHeight() - 30 && y < getHeight()) game.showMenu();
        }
        // Two 40-pixel bands meet at cy = height/2 - 10: above selects 0 and below selects 1, and
        // a tap exactly on cy selects neither. For example, with a height of 320, y 140 gives 0
        // and y 160 gives 1.
        if (x > getWidth() / 2 - 60 && x < getWidth() / 2 + 60 && y > getHeight() / 2 - 10 - 40 && y < getHeight() / 2 - 10)
        {
            selectedOption = 0;
            repaint();
        }
        if (x > getWidth() / 2 - 60 && x < getWidth() / 2 + 60 && y > getHeight() / 2 - 10 && y < getHeight() / 2 - 10 + 40)
        {
            selectedOption = 1;
            repaint();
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
                    game.setMusicEnabled(selectedOption);
                    return;
                case -7:
                    game.showMenu();
                default:
                    break;
            }
        }
        else
        {
            switch (getGameAction(keyCode))
            {
                // The arrow keys step the option and clamp it to 0..1 instead of wrapping.
                case Canvas.UP:
                case Canvas.LEFT:
                    selectedOption--;
                    if (selectedOption < 0) selectedOption = 0;
                    repaint();
                    break;
                case Canvas.RIGHT:
                case Canvas.DOWN:
                    selectedOption++;
                    if (selectedOption > 1) selectedOption = 1;
                    repaint();
                    break;
                case Canvas.FIRE:
                    overlayVisible = !overlayVisible;
                    repaint();
                default:
                    break;
            }
        }
    }
}
